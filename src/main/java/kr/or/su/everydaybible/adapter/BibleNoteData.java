/*
 * Daily note record with numeric year, month and day, the note text and an integer rating,
 * serialized by Gson under the keys below and also Serializable.
 */
package kr.or.su.everydaybible.adapter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BibleNoteData implements Serializable {
    @SerializedName("year")
    private int mYear;

    @SerializedName("month")
    private int mMonth;

    @SerializedName("day")
    private int mDay;

    @SerializedName("note")
    private String mNote;

    @SerializedName("rate")
    private int mRate;

    /**
     * The values are stored as given, with no range check on the date parts or on the rating.
     */
    public BibleNoteData(int mYear, int mMonth, int mDay, String mNote, int mRate) {
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mDay = mDay;
        this.mNote = mNote;
        this.mRate = mRate;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    public String getNote() {
        return mNote;
    }

    public int getRate() {
        return mRate;
    }
}
