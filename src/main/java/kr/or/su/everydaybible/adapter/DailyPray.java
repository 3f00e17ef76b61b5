/*
 * Carries one day's QT prayer, a date string plus a list of QTPray items, as a Parcelable.
 * writeToParcel writes the date then the list, and CREATOR's createFromParcel calls the Parcel
 * constructor, which reads them in the same order.
 */
package kr.or.su.everydaybible.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * QT 기도
 */
public class DailyPray implements Parcelable{

    private String mDate;
    private ArrayList<QTPray> mQTPrays;

    public DailyPray(String date, ArrayList<QTPray> QTPrays) {
        mDate = date;
        mQTPrays = QTPrays;
    }

    protected DailyPray(Parcel in) {
        mDate = in.readString();
        // Passing QTPray's class loader lets readArrayList recreate each list element.
        mQTPrays = in.readArrayList(QTPray.class.getClassLoader());
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public ArrayList<QTPray> getQTPrays() {
        return mQTPrays;
    }

    public void setQTPrays(ArrayList<QTPray> mQTPrays) {
        this.mQTPrays = mQTPrays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be matched in the Parcel constructor, or later fields are
        // read from the wrong position.
        dest.writeString(mDate);
        dest.writeList(mQTPrays);
    }

    public static final Creator<DailyPray> CREATOR = new Creator<DailyPray>() {
        @Override
        public DailyPray createFromParcel(Parcel in) {
            return new DailyPray(in);
        }

        @Override
        public DailyPray[] newArray(int size) {
            return new DailyPray[size];
        }
    };
}
