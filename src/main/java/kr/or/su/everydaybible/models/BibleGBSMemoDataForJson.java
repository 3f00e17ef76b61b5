/*
 * Holds one group-study memo for Gson: year, month and week as ints, a long input time and the
 * memo text, stored as given with no range checks.
 */
package kr.or.su.everydaybible.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 공동체성경묵상 말씀 데이터 구조 클래스임.
 */

public class BibleGBSMemoDataForJson implements Serializable {

    /**
     * The constructor accepts any int, so a month of 13 or a week of 0 is kept unchanged, and an
     * absent key reads back as 0.
     */
    @SerializedName("year")
    private int mYear;
    @SerializedName("month")
    private int mMonth;
    @SerializedName("week")
    private int mWeek;

    @SerializedName("input_date_timemillis")
    private long mInputDate;// 입력일

    @SerializedName("gbs_memo")
    private String mMemo;

    public BibleGBSMemoDataForJson(int year, int month, int week, long inputDate, String memo) {
        mYear = year;
        mMonth = month;
        mWeek = week;
        mInputDate = inputDate;
        mMemo = memo;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getWeek() {
        return mWeek;
    }

    public long getInputDate() {
        return mInputDate;
    }

    public String getMemo() {
        return mMemo;
    }
}
