/*
 * Carries one day's QT explanation, a date string plus a list of QTExplain items, and makes it
 * Parcelable so it can be passed through Intents or Bundles. writeToParcel writes the date and
 * then the list, and the Parcel constructor, reached via CREATOR, reads them back in that same
 * order.
 */
package kr.or.su.everydaybible.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * QT 해설
 */
public class DailyExplain implements Parcelable{

    private String mDate;
    private ArrayList<QTExplain> mQTExplains;

    public DailyExplain(String date, ArrayList<QTExplain> QTExplains) {
        mDate = date;
        mQTExplains = QTExplains;
    }

    protected DailyExplain(Parcel in) {
        mDate = in.readString();
        // Must mirror writeToParcel's order, date before list; the QTExplain class loader is
        // needed to recreate the list elements.
        mQTExplains = in.readArrayList(QTExplain.class.getClassLoader());
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public ArrayList<QTExplain> getQTExplains() {
        return mQTExplains;
    }

    public void setQTExplain(ArrayList<QTExplain> QTExplains) {
        mQTExplains = QTExplains;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDate);
        dest.writeList(mQTExplains);
    }

    /**
     * Android requires this static field, under exactly this name, to rebuild a DailyExplain from
     * a Parcel.
     */
    public static final Creator<DailyExplain> CREATOR = new Creator<DailyExplain>() {
        @Override
        public DailyExplain createFromParcel(Parcel in) {
            return new DailyExplain(in);
        }

        @Override
        public DailyExplain[] newArray(int size) {
            return new DailyExplain[size];
        }
    };
}
