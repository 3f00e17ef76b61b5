/*
 * Holds one meditation note for Gson: a long time value, the note text and an int rate, all stored
 * as given.
 */
package kr.or.su.everydaybible.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 성경 묵상글 데이터 구조 클래스임.
 */

public class BibleNoteDataForJson implements Serializable {

    @SerializedName("date_timemillis")
    private long mDate;// 입력일
    @SerializedName("note")
    private String mNote;
    /**
     * No range is enforced here, so any int rate is kept, and a missing key reads back as 0.
     */
    @SerializedName("rate")
    private int mRate;

    public BibleNoteDataForJson(long date, String note, int rate) {
        mDate = date;
        mNote = note;
        mRate = rate;
    }

    public long getDate() {
        return mDate;
    }

    public String getNote() {
        return mNote;
    }

    public int getRate() {
        return mRate;
    }
}
