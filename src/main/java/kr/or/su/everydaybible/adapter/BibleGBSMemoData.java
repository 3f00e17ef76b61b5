/*
 * Group Bible study memo record, serialized by Gson and Java serialization, with year, month, a
 * week value, an input-date string and the memo text. The two date helpers slice the input date at
 * fixed character offsets.
 */
package kr.or.su.everydaybible.adapter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import kr.or.su.everydaybible.utils.Log;

public class BibleGBSMemoData implements Serializable {
    @SerializedName("year")
    private int mYear;

    @SerializedName("month")
    private int mMonth;

    /**
     * The third value is stored as mWeek but uses the JSON key "day", so this key must stay
     * unchanged to read existing data.
     */
    @SerializedName("day")
    private int mWeek;

    @SerializedName("gbs_memo_input_date")
    private String mInputDate;

    @SerializedName("gbs_memo")
    private String mMemo;


    public BibleGBSMemoData(int mYear, int mMonth, int mWeek, String mInputDate, String mMemo) {
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mWeek = mWeek;
        this.mInputDate = mInputDate;
        this.mMemo = mMemo;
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

    public String getInputDate() {
        return mInputDate;
    }

    /**
     * Keeps characters 0–3, 6–7 and 10–11, so "2015AB03CD15" becomes "2015/03/15"; a shorter
     * string throws.
     */
    public String getInputDateSimple() {
        return mInputDate.substring(0,4) + "/" + mInputDate.substring(6,8) + "/" + mInputDate.substring(10,12) ;
    }

    /**
     * Parses the year (0–3), month (6–7), day (10–11), hour (18–19), minute (22–23) and second
     * (26–27) from fixed offsets, so the input must have at least 28 characters with digits at
     * those places, or parsing throws.
     */
    public String getInputDateSimpleType2() {
        String year = mInputDate.substring(0,4);
        String month = mInputDate.substring(6,8);
        String day = mInputDate.substring(10,12);
        // With the Korean locale, "E" gives the short weekday and "a" the AM/PM marker, and "h" is
        // an unpadded 1–12 hour; for 2015-03-15 14:05 the result is "2015/03/15 (일) 오후2:05".
        SimpleDateFormat format1 = new SimpleDateFormat ("yyyy/MM/dd (E) ah:mm", Locale.KOREAN);
        GregorianCalendar   cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, Integer.parseInt(year));
        // Calendar months are zero-based, so "03" is stored as 2.
        cal.set(Calendar. MONTH, Integer.parseInt(month) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mInputDate.substring(18,20)));
        cal.set(Calendar.MINUTE, Integer.parseInt(mInputDate.substring(22,24)));
        cal.set(Calendar.SECOND, Integer.parseInt(mInputDate.substring(26,28)));
        Log.d("cal : " + cal.toString());
        return format1.format(new Date(cal.getTimeInMillis()));
    }

    public String getMemo() {
        return mMemo;
    }
}
