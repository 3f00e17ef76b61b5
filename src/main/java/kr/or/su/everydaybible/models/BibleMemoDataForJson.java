/*
 * Holds one verse memo for Gson: a long time value, the book's name rather than an index, chapter
 * and verse indices as strings, the verse text itself and the memo text. Fields are set only by
 * the constructor or by Gson and are exposed through getters, with no setters.
 */
package kr.or.su.everydaybible.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BibleMemoDataForJson implements Serializable {

    @SerializedName("date_timemillis")
    private long mDate;
    @SerializedName("bible_book_name")
    private String mBibleBookName;
    @SerializedName("bible_chapter_index")
    private String mBibleChapterIndex;
    @SerializedName("bible_verse_index")
    private String mBibleVerseIndex;
    @SerializedName("bible_contents")
    private String mBibleContents;
    @SerializedName("bible_memo")
    private String mBibleMemo;

    /**
     * Five String parameters come in a row after the date, so swapping, for example, chapter and
     * verse still compiles and silently stores them in the wrong fields; callers must keep this
     * order.
     */
    public BibleMemoDataForJson(long date, String bibleBookName, String bibleChapterIndex,
                                String bibleVerseIndex, String bibleContents, String bibleMemo) {
        mDate = date;
        mBibleBookName = bibleBookName;
        mBibleChapterIndex = bibleChapterIndex;
        mBibleVerseIndex = bibleVerseIndex;
        mBibleContents = bibleContents;
        mBibleMemo = bibleMemo;
    }

    public long getDate() {
        return mDate;
    }

    public String getBibleBookName() {
        return mBibleBookName;
    }

    public String getBibleChapterIndex() {
        return mBibleChapterIndex;
    }

    public String getBibleVerseIndex() {
        return mBibleVerseIndex;
    }

    public String getBibleContents() {
        return mBibleContents;
    }

    public String getBibleMemo() {
        return mBibleMemo;
    }
}
