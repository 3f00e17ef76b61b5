/*
 * Holds one bookmark entry for Gson: book and chapter indices kept as strings, a long time value
 * and a verse label. Fields are set by the constructor or by Gson and are read only through
 * getters, since there are no setters.
 */
package kr.or.su.everydaybible.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 말씀 북마크 데이터 구조 클래스임.
 */

public class BibleBookmarkDataForJson implements Serializable {

    /**
     * Gson matches the JSON keys, not the field names, so renaming a field is harmless, while
     * changing a key leaves that field empty when older saved JSON is read.
     */
    @SerializedName("bible_book_index")
    private String mBibleBookIndex;
    @SerializedName("bible_chapter_index")
    private String mBibleChapterIndex;
    @SerializedName("date_timemillis")
    private long mDate;

    @SerializedName("bible_verse_name")
    private String mBibleVerseName;

    public BibleBookmarkDataForJson(String bibleBookIndex, String bibleChapterIndex, long date, String bibleVerseName) {
        mBibleBookIndex = bibleBookIndex;
        mBibleChapterIndex = bibleChapterIndex;
        mDate = date;
        mBibleVerseName = bibleVerseName;
    }

    public String getBibleBookIndex() {
        return mBibleBookIndex;
    }

    public String getBibleChapterIndex() {
        return mBibleChapterIndex;
    }

    public long getDate() {
        return mDate;
    }

    public String getBibleVerseName() {
        return mBibleVerseName;
    }
}
