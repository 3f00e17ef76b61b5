/*
 * Bookmark record that Gson reads and writes under the snake_case keys below and that Java
 * serialization can also carry; every value, including the indexes, is kept as a String.
 */
package kr.or.su.everydaybible.adapter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BibleBookmarkData implements Serializable {
    @SerializedName("bible_book_index")
    private String mBibleBookIndex;

    @SerializedName("bible_chapter_index")
    private String mBibleChapterIndex;

    @SerializedName("date")
    private String mDate;

    @SerializedName("bible_verse_name")
    private String mBibleVerseName;

    public BibleBookmarkData(String mBibleBookIndex, String mBibleChapterIndex, String mDate, String mBibleVerseName) {
        this.mBibleBookIndex = mBibleBookIndex;
        this.mBibleChapterIndex = mBibleChapterIndex;
        this.mDate = mDate;
        this.mBibleVerseName = mBibleVerseName;
    }

    public String getBibleBookIndex() {
        return mBibleBookIndex;
    }

    public String getBibleChapterIndex() {
        return mBibleChapterIndex;
    }

    public String getDate() {
        return mDate;
    }

    /**
     * Keeps characters 0–3, 6–7 and 10–11 and drops 4–5 and 8–9, so "2015AB03CD15" becomes
     * "2015/03/15"; a date shorter than 12 characters throws StringIndexOutOfBoundsException.
     */
    public String getDateSimple() {
        return mDate.substring(0,4) + "/" + mDate.substring(6,8) + "/" + mDate.substring(10,12) ;
    }

    public String getBibleVerseName() {
        return mBibleVerseName;
    }
}
