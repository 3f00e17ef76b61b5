/*
 * Robolectric tests of the Bible menu's reading-plan screens: the month list of a yearly plan, the
 * yearly read table, and the make-my-bible plan list. Each test plants read marks or settings
 * first, either through BibleBookmarkDB or in shared preferences, and then taps through the
 * screens. It waits for lists that are filled asynchronously, then checks row texts, button
 * colors, started intents and rows stored in the database. The helpers at the end rebuild the
 * expected day labels and date ranges from Calendar, and find a read mark by the background
 * drawable of a chapter cell.
 */
package kr.or.su.everydaybible.bible;

import android.content.Intent;
import android.graphics.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.adapter.*;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.ui.*;
import kr.or.su.everydaybible.utils.PotUtil;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static kr.or.su.everydaybible.R.id.*;
import static org.junit.Assert.*;

/** Issue #12: reading plans — the year by month, the yearly read table, make-my-bible. */
public class PlanJobsTest extends BibleScreens {

    @Test
    public void marchListsItsDaysWithChaptersAndReadMarksAndOpensOne() throws Exception {
        BA00_Bible menu = bibleMenu();
        // The second argument counts chapters across the whole Bible: Joshua 7 is read later from
        // chapter 194 of book 6, so this marks Joshua 8, the chapter after it, as read.
        new BibleBookmarkDB(menu).setRead("6", "195", "2026년 03월 01일", "여호수아 8장");
        BA05_YearsReadTable year = tap(menu, ba00_yearsreadtableBt, BA05_YearsReadTable.class).get();
        ActivityController<BA05_1_MonthBibleSelect> monthC =
                tap(year, ba05_to_MarbibltBt, BA05_1_MonthBibleSelect.class);
        BA05_1_MonthBibleSelect month = monthC.get();
        ViewGroup days = month.findViewById(ba0x_biblelistLL);
        // March has 31 days, one row each, and the rows are added after the screen opens, so the
        // test polls for them.
        await(() -> days.getChildCount() == 31);

        View first = days.getChildAt(0); // 2014-03-01 of perusal_2020
        Button josh7 = first.findViewById(ba05_1_item1Bt);
        assertEquals("수\n7", josh7.getText().toString());
        int white = month.getResources().getColor(R.color.white);
        // The first day's second button is drawn white because its chapter was marked read above,
        // while Joshua 7 on the same day is not yet marked.
        assertEquals(white, ((Button) first.findViewById(ba05_1_item2Bt)).getCurrentTextColor());
        assertNotEquals(white, josh7.getCurrentTextColor());

        BA03_BibleContentsView page = tap(month, josh7, BA03_BibleContentsView.class).get();
        // Pausing the month screen as the chapter page opens over it makes the later resume
        // refresh the list.
        monthC.pause();
        assertEquals("여호수아 7장", title(page));
        assertEquals(versesInFile(6, 194), verses(page));
        click(page, ba03_isread);

        // On resume the list is rebuilt in place, so the contents parent still holds a single
        // child and again has 31 rows, with Joshua 7 now white.
        monthC.resume(); // back: one list, Joshua 7 marked
        assertEquals(1, ((ViewGroup) month.findViewById(aaxx_contentsparentV)).getChildCount());
        await(() -> ((ViewGroup) month.findViewById(ba0x_biblelistLL)).getChildCount() == 31);
        assertEquals(white, ((Button) month.findViewById(ba05_1_item1Bt)).getCurrentTextColor());
    }

    @Test
    public void readTableIsFetchedShownByMonthAndOpensADayOfTheBook() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        Main00 home = Robolectric.buildActivity(Main00.class).setup().get();
        click(home, aaxx_sideslidemenuBt);
        BA00_Bible menu = tap(home, lsmToBible, BA00_Bible.class).get();
        BA06_BibleReadTable table = tap(menu, ba00_biblereadtableBt, BA06_BibleReadTable.class).get();
        ViewGroup days = table.findViewById(ba0x_biblelistLL);
        // The table has one row per day of the year, 365 in all, from Genesis 1-4 on the first day
        // to Revelation 20-22 on the last.
        await(() -> days.getChildCount() == 365);
        View jan1 = days.getChildAt(0);
        assertEquals("1월 January " + TestBooks.year(), text(jan1, ba_0x_bible_1st_text_TV));
        assertEquals("창1-4", text(jan1, ba_06_bibleoneitemreadinfoTV));
        assertEquals("계20-22", text(days.getChildAt(364), ba_06_bibleoneitemreadinfoTV));

        ScrollView scroll = table.findViewById(main_scrollview);
        // button_3 jumps to March; row 59 is its first day, because January (31 days) plus
        // February (28 days) fills rows 0 to 58.
        click(table, button_3); // to March 1 (row 59)
        View decor = table.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Drawing the decor view on each poll keeps layout and scrolling moving; two pixels of
        // slack allow for rounding in the scroll position.
        await(() -> { decor.draw(screen); return scroll.getScrollY() >= days.getChildAt(59).getTop() - 2; });
        assertTrue(scroll.getScrollY() < days.getChildAt(59).getBottom());

        // This picks a day outside the book's month: the last row when the book is January,
        // otherwise the first row, which then falls in January.
        days.getChildAt(TestBooks.bookMonth() == 1 ? 364 : 0).performClick(); // outside the book
        assertEquals(table.getString(R.string.need_set_month), answer(BUTTON_POSITIVE));

        // DAY_OF_YEAR starts at 1 and rows start at 0, so today's row is DAY_OF_YEAR - 1.
        days.getChildAt(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1).performClick(); // today
        Intent next = Shadows.shadowOf(table).getNextStartedActivity();
        assertEquals(AAxx_ContentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("SET_PAGE", 0)); // the explanation page, on that day:
        assertEquals(TestBooks.day(0), ((EverydayBibleApplication) table.getApplication()).mCrrDate.toString().substring(0, 10));

        // At hdpi one dp is 1.5 px, so 67.45 dp gives 101.175, and the expected pixel count is
        // 101.
        RuntimeEnvironment.setQualifiers("+hdpi"); // the month buttons' gap, 67.45 dp at 1.5 px a dp
        assertEquals(101, PotUtil.dpToPixel(app(), 67.45f));
    }

    @Test
    public void readTableOfAYearTheServerLacksIsAskedForOnce() throws Exception {
        BA00_Bible menu = bibleMenu();
        // Year 2025 and month 11 select a read table the server does not have, so the screen's
        // fetch comes back empty.
        menu.getSharedPreferences(TestBooks.PREFS, 0).edit().putInt("SET_YEAR", 2025).putInt("SET_MONTH", 11).commit();
        BA06_BibleReadTable table = tap(menu, ba00_biblereadtableBt, BA06_BibleReadTable.class).get();
        // This gives the background fetch about four seconds, 60 rounds of 50 ms looper time plus
        // 20 ms of sleep, for any retry to show up.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // one "preparing" spinner, no retry loop
        assertEquals(0, ((ViewGroup) table.findViewById(ba0x_biblelistLL)).getChildCount());

        // An import stopped by a short line leaves the table open to the next import and to readers.
        Files.write(app().getFileStreamPath("bad.csv").toPath(), "1,20250101,a\n1,20250102\n".getBytes("UTF-8"));
        // The bad file's second line has only two fields and stops its import; the good file holds
        // one complete row for the same year.
        Files.write(app().getFileStreamPath("good.csv").toPath(), "1,20250101,a\n".getBytes("UTF-8"));
        BibleReadTableDB db = new BibleReadTableDB(app(), "DailyBible.sqlite");
        db.setEverydayBibleContentsByCSV("bad.csv", 2025);
        db.setEverydayBibleContentsByCSV("good.csv", 2025);
        // The read runs on its own thread with a five-second limit, so a table left locked by the
        // stopped import would fail the test by timeout instead of hanging it.
        FutureTask<List<BibleReadTableData>> read = new FutureTask<>(() -> db.getAllVerseAtThisYear(2025));
        new Thread(read).start();
        assertEquals(1, read.get(5, TimeUnit.SECONDS).size());
    }

    @Test
    public void makeMyBibleGivesThePlanDayByDayWithReadMarksAndOpensAChapter() throws Exception {
        BA00_Bible menu = bibleMenu();
        BibleBookmarkDB db = new BibleBookmarkDB(menu);
        // Chapter numbers run across the whole Bible: 1 is Genesis 1, 628 is Psalm 150 and 1189 is
        // Revelation 22, the last one.
        db.setRead("1", "001", "2026년 01월 02일", "창세기 1장");
        db.setRead("19", "628", "2026년 01월 02일", "시편 150장");
        db.setRead("66", "1189", "2026년 01월 02일", "요한계시록 22장");

        XA09_MakeMyBibleSetting setting = tap(menu, ba00_mybiblereadtableBt, XA09_MakeMyBibleSetting.class).get();
        Calendar start = Calendar.getInstance();
        // A non-digit chapters-per-day value is refused with a toast, and no list screen is
        // started.
        type(setting, page_edittext, "셋");
        type(setting, date_edittext, String.format(Locale.US, "%tY%<tm%<td", start));
        click(setting, make_my_bible_button);
        ShadowLooper.idleMainLooper();
        assertEquals(setting.getString(R.string.not_accepted_value), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(setting).getNextStartedActivity());
        type(setting, page_edittext, "3");
        click(setting, make_my_bible_button);
        XA11_MakeMyBibleList list = open(setting, XA11_MakeMyBibleList.class).get();

        RecyclerView days = list.findViewById(my_bible_recylerview);
        await(() -> days.getAdapter() != null && days.getChildCount() > 0);
        // 1189 chapters at 3 a day is 396 full days plus one day holding the single chapter left
        // over, so 397 rows.
        assertEquals(397, days.getAdapter().getItemCount()); // 1189 chapters, 3 a day
        Calendar end = (Calendar) start.clone();
        // The last row is index 396, so the plan ends 396 days after the start date.
        end.add(Calendar.DATE, 396);
        assertEquals(ymd(start) + " ~ " + ymd(end), text(list, make_my_bible_start_end_date_textview));

        GridView last = dayShown(days, 396);
        assertEquals("계22", text(last.getChildAt(0), chapter_textview));
        assertTrue(marked(last.getChildAt(0)));
        // Row 209 starts after 209 × 3 = 627 chapters, so it holds chapters 628 to 630; only the
        // first of these, Psalm 150, was marked read.
        GridView psalms150 = dayShown(days, 209); // chapters 628-630
        assertEquals("시150", text(psalms150.getChildAt(0), chapter_textview));
        assertTrue(marked(psalms150.getChildAt(0)));
        assertFalse(marked(psalms150.getChildAt(1)));
        GridView first = dayShown(days, 0);
        assertEquals(3, first.getChildCount());
        assertTrue(marked(first.getChildAt(0)));

        // Position 1 of the first day is its second chapter, Genesis 2, which opens in the chapter
        // page.
        first.performItemClick(first.getChildAt(1), 1, 0);
        BA03_BibleContentsView page = open(list, BA03_BibleContentsView.class).get();
        assertEquals("창세기 2장", title(page));
        assertEquals(versesInFile(1, 2), verses(page));
    }

    @Test
    public void makeMyBiblePlanCoversEveryChapterAndDatesEachDayForAnyChaptersPerDay() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        // Names and counts come from matching old- and new-testament arrays, so the same index
        // gives one book's name and its chapter count.
        String[] names = concat(R.array.old_bible_ko_list, R.array.new_bible_ko_list);
        String[] counts = concat(R.array.old_bible_count_list, R.array.new_bible_count_list);
        Calendar start = Calendar.getInstance();
        // The start lies near the end of February, so the day labels must roll over into March.
        start.set(2026, Calendar.FEBRUARY, 27);
        // 1189 chapters split into 1189, 595, 170 and 41 days for these values; at 29 a day every
        // day is full, and at 7 a day the last day has 6 chapters.
        for (int pages : new int[]{1, 2, 7, 29}) {
            // These are the preferences the list screen reads for its chapters per day and its
            // start time.
            app().getSharedPreferences("kr.or.su.everydaybible.SET_MAKE_MY_BIBLE", 0).edit()
                    .putInt("pages", pages).putLong("timemillis", start.getTimeInMillis()).commit();
            RecyclerView days = Robolectric.buildActivity(XA11_MakeMyBibleList.class).setup().get().findViewById(my_bible_recylerview);
            await(() -> days.getAdapter() != null);
            MakeMyBibleDailyAdapter adapter = (MakeMyBibleDailyAdapter) days.getAdapter();
            assertEquals((1189 + pages - 1) / pages, adapter.getItemCount());
            // One holder is bound in turn to every position, so all days are checked without
            // scrolling the RecyclerView.
            MakeMyBibleDailyAdapter.ViewHolder row = adapter.onCreateViewHolder(days, 0);
            int book = 0, chapter = 0, stacked = 0;
            Calendar day = (Calendar) start.clone();
            for (int d = 0; d < adapter.getItemCount(); d++, day.add(Calendar.DATE, 1)) {
                adapter.onBindViewHolder(row, d);
                assertEquals(pages + "/day " + d, label(day), row.one_day_textview.getText().toString());
                ListAdapter cells = row.one_day_gridview.getAdapter();
                // Each day holds pages chapters, except the last day, which holds only what
                // remains of 1189.
                assertEquals(Math.min(pages, 1189 - stacked), cells.getCount());
                for (int c = 0; c < cells.getCount(); c++) {
                    // This walks book and chapter in step with the cells: once the chapter passes
                    // the book's count, the walk moves to chapter 1 of the next book.
                    if (++chapter > Integer.parseInt(counts[book])) {
                        book++;
                        chapter = 1;
                    }
                    MakeMyBibleInfo info = (MakeMyBibleInfo) cells.getItem(c);
                    assertEquals(++stacked, info.getStackedChapter());
                    assertEquals(names[book] + " " + chapter, info.getChapterName() + " " + info.getChapter());
                }
            }
            assertEquals("요한계시록 22", names[book] + " " + chapter);
        }
    }

    /**
     * Both arrays are joined with commas and split again into one array, old testament first.
     */
    static String[] concat(int oldArray, int newArray) {
        return (String.join(",", app().getResources().getStringArray(oldArray)) + ","
                + String.join(",", app().getResources().getStringArray(newArray))).split(",");
    }

    static String ymd(Calendar c) {
        // Months are shifted to start at 1, and no part is zero-padded, matching the list's start
        // and end text.
        return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DATE);
    }

    /** A make-my-bible day label: "M / d" and the weekday. */
    static String label(Calendar day) {
        // The resource order follows DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday,
        // hence the index minus 1.
        int[] weekdays = {R.string.sun, R.string.mon, R.string.tue, R.string.wed, R.string.thr, R.string.fri, R.string.sat};
        return (day.get(Calendar.MONTH) + 1) + " / " + day.get(Calendar.DATE) + "\n" + app().getString(weekdays[day.get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /** Scrolls the day into view and returns its chapter grid, laid out. */
    static GridView dayShown(RecyclerView days, int position) throws Exception {
        // The holder exists only once the row is laid out; the one-element array lets the polling
        // lambda hand the grid back.
        days.scrollToPosition(position);
        GridView[] grid = new GridView[1];
        await(() -> days.findViewHolderForAdapterPosition(position) != null
                && (grid[0] = days.findViewHolderForAdapterPosition(position).itemView.findViewById(one_day_gridview)).getChildCount() > 0);
        return grid[0];
    }

    static boolean marked(View cell) {
        // A read chapter is detected by the resource id its text view's background was created
        // from.
        return Shadows.shadowOf(cell.findViewById(chapter_textview).getBackground()).getCreatedFromResId() == R.drawable.makemybible_onechapter_read;
    }
}
