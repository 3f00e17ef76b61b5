/*
 * Holds one daily Bible reading record: the plan's start and end dates, the reading date, its
 * title and subtitle, a numeric book code and chapter number, and a content title, verse and body
 * text plus a tag. All values come in through the single constructor and are read through getters,
 * since there are no setters. Implementing Serializable lets the whole record be written and read
 * back with Java serialization.
 */
package kr.or.su.everydaybible.adapter;

import java.io.Serializable;

public class QTBible implements Serializable {
    /**
     * These initial values are always overwritten, because the only constructor assigns every
     * field. A null argument therefore stays null, including for mTag, whose "" default does not
     * survive.
     */
    String mDailyBibleStartDate = null;
    String mDailyBibleEndDate = null;
    String mBibleDate = null;
    String mBibleTitle = null;
    String mBibleSubtitle = null;
    /**
     * getBookCode returns this field; the ints hold whatever the constructor gets, with no range
     * check.
     */
    int mBibleBookCode = 0;
    int mChapterNumber = 0;

    String mContentsTitle = null;
    String mContentsVerse = null;
    String mContentsContent = null;
    String mTag = "";

    public QTBible(String mDailyBibleStartDate,
                   String mDailyBibleEndDate,
                   String mBibleDate,
                   String mBibleTitle,
                   String mBibleSubtitle,
                   int mBibleBookCode,
                   int mChapterNumber,
                   String mContentsTitle,
                   String mContentsVerse,
                   String mContentsContent,
                   String mTag) {
        this.mDailyBibleStartDate = mDailyBibleStartDate;
        this.mDailyBibleEndDate = mDailyBibleEndDate;
        this.mBibleDate = mBibleDate;
        this.mBibleTitle = mBibleTitle;
        this.mBibleSubtitle = mBibleSubtitle;
        this.mBibleBookCode = mBibleBookCode;
        this.mChapterNumber = mChapterNumber;
        this.mContentsTitle = mContentsTitle;
        this.mContentsVerse = mContentsVerse;
        this.mContentsContent = mContentsContent;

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

    public int getBookCode() {
        return  mBibleBookCode;
    }

    public int getChapterNumber() {
        return  mChapterNumber;
    }

    public String getContentsTitle() {
        return mContentsTitle;
    }

    public String getContentsVerse() {
        return mContentsVerse;
    }

    public String getContentsContent() {
        return mContentsContent;
    }

    public String getTag() {
        return mTag;
    }

}
