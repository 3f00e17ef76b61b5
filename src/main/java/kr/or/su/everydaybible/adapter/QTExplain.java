/*
 * Holds one daily explanation record: the plan's start and end dates, the reading date, its title
 * and subtitle, a content title, and the explanation's song, verse and body text plus a tag.
 * Values arrive through the constructor and are read by getters. The content title is the only
 * field with a setter, so it alone can change after construction. Serializable allows the record
 * to be written with Java serialization.
 */
package kr.or.su.everydaybible.adapter;

import java.io.Serializable;

public class QTExplain implements Serializable {
    String mDailyBibleStartDate = null;
    String mDailyBibleEndDate = null;
    String mBibleDate = null;
    String mBibleTitle = null;
    String mBibleSubtitle = null;

    String mContentsTitle = null;
    String mExplainationSong = null;
    String mExplainationVerse = null;
    String mExplainationContent = null;
    /**
     * The constructor always overwrites this "" default, so passing null leaves the tag null.
     */
    String mTag = "";

    public QTExplain(String mDailyBibleStartDate,
                     String mDailyBibleEndDate,
                     String mBibleDate,
                     String mBibleTitle,
                     String mBibleSubtitle,
                     String mContentsTitle,
                     String mExplainationSong,
                     String mExplainationVerse,
                     String mExplainationContent,
                     String mTag) {
        this.mDailyBibleStartDate = mDailyBibleStartDate;
        this.mDailyBibleEndDate = mDailyBibleEndDate;
        this.mBibleDate = mBibleDate;
        this.mBibleTitle = mBibleTitle;
        this.mBibleSubtitle = mBibleSubtitle;
        this.mContentsTitle = mContentsTitle;
        this.mExplainationSong = mExplainationSong;
        this.mExplainationVerse = mExplainationVerse;
        this.mExplainationContent = mExplainationContent;

        this.mTag = mTag;
    }

    public String getDailyBibleStartDate() {
        return mDailyBibleStartDate;
    }

    public String getDailyBibleEndDate() {
        return mDailyBibleEndDate;
    }

    public String getBibleDate() {
        return mBibleDate;
    }

    public String getBibleTitle() {
        return mBibleTitle;
    }

    public String getBibleSubtitle() {
        return mBibleSubtitle;
    }


    public String getContentsTitle() {
        return mContentsTitle;
    }

    /**
     * Replaces only the content title, and later getContentsTitle calls return the new value.
     */
    public void setContentsTitle(String v) { this.mContentsTitle = v; }

    public String getExplainationSong() {
        return mExplainationSong;
    }

    public String getExplainationVerse() {
        return mExplainationVerse;
    }

    public String getExplainationContent() {
        return mExplainationContent;
    }

    public String getTag() {
        return mTag;
    }

}
