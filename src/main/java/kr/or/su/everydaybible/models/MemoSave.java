/*
 * Gathers five saved lists plus an int and a long setting into one object that Gson can write or
 * read as a single JSON document under the keys shown. The constructor and setters keep the lists
 * by reference without copying, so changes the caller makes later show up in what gets serialized.
 * Bookmarks and read records share the same element type and differ only in their JSON key.
 */
package kr.or.su.everydaybible.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MemoSave implements Serializable {
    @SerializedName("memo")
    public ArrayList<BibleMemoDataForJson> dbMemo;
    @SerializedName("bookmark")
    public ArrayList<BibleBookmarkDataForJson> dbBookmark;
    @SerializedName("read")
    public ArrayList<BibleBookmarkDataForJson> dbRead;
    @SerializedName("biblenote")
    public ArrayList<BibleNoteDataForJson> dbBibleNote;
    @SerializedName("gbs_memo")
    public ArrayList<BibleGBSMemoDataForJson> dbGBSMemo;

    /**
     * These two values have no getters or setters, so code reads and writes the public fields
     * directly, and absent keys read back as 0.
     */
    @SerializedName("mybible_daily_read_chapter")
    public int dailyReadChapter;
    @SerializedName("mybible_start_day_timemillis")
    public long startDayTimemillis;

    /**
     * The parameter order differs from the field order, and dbBookmark and dbRead share a type, so
     * swapping those two arguments compiles silently.
     */
    public MemoSave(ArrayList<BibleNoteDataForJson> dbBibleNote, ArrayList<BibleBookmarkDataForJson> dbBookmark, ArrayList<BibleGBSMemoDataForJson> dbGBSMemo,
                    ArrayList<BibleMemoDataForJson> dbMemo, ArrayList<BibleBookmarkDataForJson> dbRead,
                    int dailyReadChapter, long startDayTimemillis) {
        this.dbBibleNote = dbBibleNote;
        this.dbBookmark = dbBookmark;
        this.dbGBSMemo = dbGBSMemo;
        this.dbMemo = dbMemo;
        this.dbRead = dbRead;

        this.dailyReadChapter = dailyReadChapter;
        this.startDayTimemillis = startDayTimemillis;
    }

    /**
     * The getters return the stored list itself, not a copy. A list whose key is missing from the
     * JSON comes back null, so check it before iterating.
     */
    public ArrayList<BibleNoteDataForJson> getDbBibleNote() {
        return dbBibleNote;
    }

    public void setDbBibleNote(ArrayList<BibleNoteDataForJson> dbBibleNote) {
        this.dbBibleNote = dbBibleNote;
    }

    public ArrayList<BibleBookmarkDataForJson> getDbBookmark() {
        return dbBookmark;
    }

    public void setDbBookmark(ArrayList<BibleBookmarkDataForJson> dbBookmark) {
        this.dbBookmark = dbBookmark;
    }

    public ArrayList<BibleGBSMemoDataForJson> getDbGBSMemo() {
        return dbGBSMemo;
    }

    public void setDbGBSMemo(ArrayList<BibleGBSMemoDataForJson> dbGBSMemo) {
        this.dbGBSMemo = dbGBSMemo;
    }

    public ArrayList<BibleMemoDataForJson> getDbMemo() {
        return dbMemo;
    }

    public void setDbMemo(ArrayList<BibleMemoDataForJson> dbMemo) {
        this.dbMemo = dbMemo;
    }

    public ArrayList<BibleBookmarkDataForJson> getDbRead() {
        return dbRead;
    }

    public void setDbRead(ArrayList<BibleBookmarkDataForJson> dbRead) {
        this.dbRead = dbRead;
    }
}
