/*
 * Holds one day's QT scripture entry, made of a date string, a title and a list of QTBible
 * passages, and lets Android move it between components as a Parcel. writeToParcel flattens the
 * three fields, and CREATOR rebuilds the object through the Parcel constructor.
 */
package kr.or.su.everydaybible.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * QT 성구 (1 Day = 1 QT)
 */
public class DailyBible implements Parcelable{

    private String mDate;
    private String mTitle;
    /**
     * Stored and returned by reference in both the constructor and the getter, so a caller that
     * edits the list changes this entry.
     */
    private ArrayList<QTBible> mQTBibles;

    public DailyBible(String date, String title, ArrayList<QTBible> QTBibles) {
        mDate = date;
        mTitle = title;
        mQTBibles = QTBibles;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: date, title, then the list.
     * Changing one order without the other shifts every later value.
     */
    protected DailyBible(Parcel in) {
        mDate = in.readString();
        mTitle = in.readString();
        // The class loader lets readArrayList instantiate each QTBible element that writeList
        // wrote.
        mQTBibles = in.readArrayList(QTBible.class.getClassLoader());
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public ArrayList<QTBible> getQTBibles() {
        return mQTBibles;
    }

    public void setQTBibles(ArrayList<QTBible> QTBibles) {
        mQTBibles = QTBibles;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this exact static field name to unmarshal a DailyBible; newArray serves
     * typed array creation.
     */
    public static final Creator<DailyBible> CREATOR = new Creator<DailyBible>() {
        @Override
        public DailyBible createFromParcel(Parcel in) {
            return new DailyBible(in);
        }

        @Override
        public DailyBible[] newArray(int size) {
            return new DailyBible[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDate);
        dest.writeString(mTitle);
        dest.writeList(mQTBibles);
    }
}
