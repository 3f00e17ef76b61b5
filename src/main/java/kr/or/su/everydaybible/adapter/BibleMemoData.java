/*
 * Per-verse memo record. Gson and Java serialization carry the string fields. The constructor also
 * builds a calendar from the date string (year, month, day) and from the date2 string (hour,
 * minute, second), so getTimeMillis can give a single number for ordering memos.
 */
package kr.or.su.everydaybible.adapter;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class BibleMemoData implements Serializable {
    @SerializedName("bible_book_name")
    private String mBibleBookName;

    @SerializedName("bible_chapter_index")
    private String mBibleChapterIndex;

    @SerializedName("date")
    private String mDate;

    @SerializedName("date2")
    private String mDate2;

    @SerializedName("bible_verse_index")
    private String mBibleVerseIndex;

    @SerializedName("bible_contents")
    private String mBibleContents;

    @SerializedName("bible_memo")
    private String mBibleMemo;

    private GregorianCalendar calendar;


    /**
     * The two date strings come first here, in a different order from the fields, so callers must
     * pass arguments in this order.
     */
    public BibleMemoData(String date, String date2, String bibleBookName, String bibleChapterIndex, String bibleVerseIndex, String bibleContents, String bibleMemo) {
        mBibleBookName = bibleBookName;
        mBibleChapterIndex = bibleChapterIndex;
        mDate = date;
        mDate2 = date2;
        mBibleVerseIndex = bibleVerseIndex;
        mBibleContents = bibleContents;
        mBibleMemo = bibleMemo;

        // The calendar starts at the current time, and only year through second are overwritten;
        // the milliseconds of the construction moment remain, so equal strings can give slightly
        // different getTimeMillis values.
        calendar = new GregorianCalendar();
        calendar.set(Calendar.YEAR, Integer.parseInt(mDate.substring(0, 4)));
        // Month is zero-based in Calendar, hence the −1.
        calendar.set(Calendar. MONTH, Integer.parseInt(mDate.substring(6, 8)) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(mDate.substring(10, 12)));
        // The time comes from date2 at offsets 4–5, 8–9 and 12–13; a shorter or non-numeric date2
        // makes the constructor throw.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mDate2.substring(4,6)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(mDate2.substring(8,10)));
        calendar.set(Calendar.SECOND, Integer.parseInt(mDate2.substring(12,14)));

    }

    public String getBibleBookName() {
        return mBibleBookName;
    }

    public String getBibleChapterIndex() {
        return mBibleChapterIndex;
    }

    public String getDate() {
        return mDate;
    }

    public String getDate2() {
        return mDate2;
    }

    /**
     * Keeps characters 0–3, 6–7 and 10–11 of mDate, for example "2015AB03CD15" → "2015/03/15".
     */
    public String getDateSimple() {
        return mDate.substring(0,4) + "/" + mDate.substring(6,8) + "/" + mDate.substring(10,12) ;
    }

    public String getBibleContents() {
        return mBibleContents;
    }

    public String getBibleVerseIndex() {
        return mBibleVerseIndex;
    }

    public String getBibleMemo() {
        return mBibleMemo;
    }

    /**
     * 1970 년 1월 1일 부터 시작 된 시간을 ms 단위로 Long 형태로 반환
     */
    public long getTimeMillis() {
        // The calendar uses the default time zone, so the same strings map to different instants
        // on devices set to different zones.
        return calendar.getTimeInMillis();
    }
}
