/*
 * Holds one prayer record (date, title, subtitle, body and tag) set by the constructor. isEqual
 * compares two records field by field, and toString joins the five values.
 */
package kr.or.su.everydaybible.adapter;

import java.io.Serializable;

public class QTPray implements Serializable {
    String mBibleDate = null;
    String mPrayTitle = null;
    String mPraySubtitle = null;
    String mPrayContent = null;
    String mTag = "";

    public QTPray(String mBibleDate,
                   String mPrayTitle,
                   String mPraySubtitle,
                   String mPrayContent,
                   String mTag) {
        this.mBibleDate = mBibleDate;
        this.mPrayTitle = mPrayTitle;
        this.mPraySubtitle = mPraySubtitle;
        this.mPrayContent = mPrayContent;

        this.mTag = mTag;
    }

    public String getBibleDate() {
        return mBibleDate;
    }

    public String getPrayTitle() {
        return mPrayTitle;
    }

    public String getPraySubtitle() {
        return mPraySubtitle;
    }

    public String getPrayContent() {
        return mPrayContent;
    }

    public String getTag() {
        return mTag;
    }

    /**
     * Returns true only when all five fields match by String.equals, checked in order and stopping
     * at the first mismatch. A null field on this record or a null argument can throw
     * NullPointerException, while a null field only on the argument gives false.
     */
    public boolean isEqual(QTPray qtPray){
        return this.mBibleDate.equals(qtPray.getBibleDate())
                && this.mPrayTitle.equals(qtPray.getPrayTitle())
                && this.mPraySubtitle.equals(qtPray.getPraySubtitle())
                && this.mPrayContent.equals(qtPray.getPrayContent())
                && this.mTag.equals(qtPray.getTag());
    }
    @Override
    public String toString() {
        // Joins the five values with ", " in declaration order, and null fields print as "null".
        return getBibleDate() + ", " + getPrayTitle() + ", " + getPraySubtitle() + ", " + getPrayContent() + ", " + getTag();

    }

}
