/*
 * Robolectric tests of the daily contents screen and its four pager pages (passage, explanation,
 * note and calendar), run over a book that TestBooks installs before each test. The @Before method
 * also resets the static speech state in CommonDef. Every screen started through start is
 * recorded, and all of them are torn down newest first after the test. open waits for the book to
 * be read off the main thread until the pager has children, then reports the speech engine as
 * ready. Expectations tied to other days use step() so that day moves stay inside the book's
 * month. Saved notes are checked straight in bookmark.sqlite.
 */
package kr.or.su.everydaybible.contents;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kr.or.su.everydaybible.HostTest;
import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.DailyBible;
import kr.or.su.everydaybible.adapter.Date;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.calendar.DayInfo;
import kr.or.su.everydaybible.ui.AA04_QTAudioList;
import kr.or.su.everydaybible.ui.AAxx_ContentsActivity;
import kr.or.su.everydaybible.ui.BA04_1_BibleMemoWrite;
import kr.or.su.everydaybible.ui.BA04_2_BibleMemo;
import kr.or.su.everydaybible.ui.Main00;
import kr.or.su.everydaybible.ui.fragments.AA00_BodyText;
import kr.or.su.everydaybible.ui.fragments.AA01_Explain;
import kr.or.su.everydaybible.ui.fragments.AA02_Note;
import kr.or.su.everydaybible.ui.fragments.AA03_Calendar;
import kr.or.su.everydaybible.utils.Common;
import kr.or.su.everydaybible.utils.CommonDef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The daily contents screen: passage, explanation, note and calendar pages on a current book. */
public class ContentsTest extends HostTest {

    /**
     * Controllers of every screen started through start, closed in reverse order by closeScreens;
     * a test that closes a screen itself must remove it from this list first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;

    @Before
    public void currentBook() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A fresh process: no speech engine is starting or playing.
        CommonDef.IS_TTS_INITIALIZING = false;
        CommonDef.TTS_STATUS = Common.TTS_STATUS_STOP;
        CommonDef.TTS_LOAD = "";
        // The book must be in place before any screen starts, because the contents screen reads it
        // on open.
        TestBooks.installCurrentBook(app, "");
    }

    @After
    public void closeScreens() {
        // Going from newest to oldest closes a screen started from another screen before the
        // screen that started it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void passageFromHomeTileShowsVersesWithCopyMemoAndShareMenu() throws Exception {
        // The memo is stored for John 2:2 before the screen opens, so only the second verse row
        // shows the memo icon.
        new BibleBookmarkDB(app).addMemo("2026년 01월 01일", "목요일 10시 20분 30초", "요한복음", 2, 2, "본문 둘째 절 2", "메모");
        Main00 home = start(Main00.class, null);
        home.findViewById(R.id.main00ToBody).performClick();
        AAxx_ContentsActivity screen = open(Shadows.shadowOf(home).getNextStartedActivity());

        View page = page(screen, AA00_BodyText.class);
        assertEquals(TestBooks.title(0), text(page, R.id.aa0x_chaptertitleTV));
        assertEquals("부제 2", text(page, R.id.aa0x_titleTV));
        assertEquals(new Date(TestBooks.day(0)).toStringKoreanType(), text(page, R.id.aa0x_dateTV));
        // Each day of the month maps to its own drawable, for example the 17th to day17.
        assertEquals(R.drawable.day17, new Date("2026-12-17").getDayRes()); // each day has its image
        ViewGroup rows = (ViewGroup) page.findViewById(R.id.aa0x_bodytextLL);
        // The first child of the body is the subheading; the verses start at child 1.
        assertEquals("소제목 2", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("1 본문 첫째 절 2", verse(rows.getChildAt(1)));
        assertEquals("2 본문 둘째 절 2", verse(rows.getChildAt(2)));
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.btv_ismemoIV).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.btv_ismemoIV).getVisibility());

        AlertDialog menu = longPress(rows.getChildAt(1));
        assertEquals(Arrays.asList("복사하기", "메모하기", "공유하기"), items(menu));
        Shadows.shadowOf(menu).clickOnItem(0);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Copy places only the verse text on the clipboard, without its verse number.
        assertEquals("본문 첫째 절 2", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Memo on a verse without a memo opens the writer with book, chapter and verse extras,
        // while on verse 2, which has a memo, it opens the memo list instead.
        Shadows.shadowOf(longPress(rows.getChildAt(1))).clickOnItem(1);
        Intent memo = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(BA04_1_BibleMemoWrite.class.getName(), memo.getComponent().getClassName());
        assertEquals("요한복음", memo.getStringExtra("BOOK"));
        assertEquals(2, memo.getIntExtra("CHAPTER", 0));
        assertEquals(1, memo.getIntExtra("VERSE", 0));
        Shadows.shadowOf(longPress(rows.getChildAt(2))).clickOnItem(1);
        assertEquals(BA04_2_BibleMemo.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Shadows.shadowOf(longPress(rows.getChildAt(1))).clickOnItem(2);
        // Share starts a chooser; the ACTION_SEND intent with the verse text is wrapped inside it
        // as EXTRA_INTENT.
        Intent share = Shadows.shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("본문 첫째 절 2", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void explanationFromDrawerShowsHymnParagraphsAndPrayers() throws Exception {
        AAxx_ContentsActivity screen = open(contents(0));
        screen.findViewById(R.id.aaxx_sideslidemenuBt).performClick();
        screen.findViewById(R.id.lsmToExplation).performClick();
        // The drawer closes and the pager changes page on posted work, so the main looper runs for
        // 500 ms first.
        idle(500);

        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());
        View page = page(screen, AA01_Explain.class);
        assertEquals("부제 2", text(page, R.id.aa0x_titleTV));
        assertEquals(TestBooks.title(0), text(page, R.id.aa0x_chaptertitleTV));
        assertEquals(View.GONE, page.findViewById(R.id.aa0x_chapterTitlePlayBt).getVisibility());
        // The body runs as: hymn, hymn note, explanation title, verse range, paragraph, prayer
        // heading, a line reading "today", and the prayer text.
        assertEquals(Arrays.asList("찬송 2장", "찬송 설명", "해설 제목", "1-2", "해설 문단 2", "기도", "오늘", "기도문 2"),
                texts((ViewGroup) page.findViewById(R.id.aa0x_bodytextLL)));

        // The day's passage, explanation and prayer come back whole from a Parcel (saved state).
        DailyBible bible = screen.getDailyBibles().get(1);
        assertEquals(bible.getQTBibles().get(1).getContentsContent(), reparceled(bible).getQTBibles().get(1).getContentsContent());
        assertEquals("해설 문단 2", reparceled(screen.getDailyExplains().get(1)).getQTExplains().get(0).getExplainationContent());
        assertEquals("기도문 2", reparceled(screen.getDailyPrays().get(1)).getQTPrays().get(0).getPrayContent());
    }

    /**
     * The item is written, the parcel is rewound to position 0 so the read starts at the
     * beginning, then it is read back with the item's own class loader, and the parcel is
     * recycled.
     */
    private static <T extends Parcelable> T reparceled(T item) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(item, 0);
        parcel.setDataPosition(0);
        T back = parcel.readParcelable(item.getClass().getClassLoader());
        parcel.recycle();
        return back;
    }

    @Test
    public void explanationShowsFirstDayWhenTodayLacksOneAndNoPrayersWhenAllAreBlank() throws Exception {
        // Today has no explanation paragraph; the day a button moves to has only blank prayers.
        int step = step();
        File book = new File(app.getFilesDir(), TestBooks.bookId("") + ".xml");
        String xml = new String(Files.readAllBytes(book.toPath()), "UTF-8");
        // This removes today's explanation paragraph, and leaves the day a move of step lands on
        // with a prayer that is only a space.
        Files.write(book.toPath(), xml.replace("<content>해설 문단 2</content>", "")
                .replace("기도문 " + (step + 2) + "</pray>", " </pray>").getBytes("UTF-8"));
        AAxx_ContentsActivity screen = open(contents(1));
        View page = page(screen, AA01_Explain.class);
        // With today's paragraph gone, the page opens on TestBooks.day(-1) instead of today.
        assertEquals(new Date(TestBooks.day(-1)).toStringKoreanType(), text(page, R.id.aa0x_dateTV));
        assertEquals(TestBooks.title(-1), text(page, R.id.aa0x_chaptertitleTV));

        page.findViewById(step > 0 ? R.id.aa0x_nextdayBt : R.id.aa0x_prevdayBt).performClick();
        idle(100);
        // After the move the list ends at that day's paragraph: with all prayers blank, neither
        // the prayer heading nor any prayer lines are added.
        assertEquals(Arrays.asList("찬송 " + (step + 2) + "장", "찬송 설명", "해설 제목", "1-2", "해설 문단 " + (step + 2)),
                texts((ViewGroup) page.findViewById(R.id.aa0x_bodytextLL)));
    }

    @Test
    public void screenRecreatedBeforeItsBookIsReadClosesWithoutCrash() throws Exception {
        open(contents(2));
        ActivityController<?> controller = screens.get(screens.size() - 1);
        // Turned like a rotation; the pages come back before the book has been read again.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        controller.recreate();
        assertTrue(controller.get().isFinishing());
        // The controller is closed here and dropped from screens so that closeScreens does not
        // destroy it a second time.
        screens.remove(controller);
        controller.pause().stop().destroy();
    }

    @Test
    public void noteIsSavedWithRatingShownAgainOnItsDaySharedAndCleared() throws Exception {
        Main00 home = start(Main00.class, null);
        home.findViewById(R.id.main00ToNote).performClick();
        AAxx_ContentsActivity screen = open(Shadows.shadowOf(home).getNextStartedActivity());
        ViewGroup page = (ViewGroup) page(screen, AA02_Note.class);

        View note = notePanel(screen);
        assertEquals(TestBooks.title(0), text(note, R.id.aa02_notetitleTV));
        // The button reads save before a note exists and modify once one is saved; saving also
        // swaps the editor for a text view.
        assertEquals("저장", text(note, R.id.aa02_savemodifyIV));
        ((EditText) note.findViewById(R.id.aa02_noteET)).setText("오늘의 '노트'");
        ((RatingBar) note.findViewById(R.id.aa02_ratingRB)).setRating(3);
        note.findViewById(R.id.aa02_savemodifyIV).performClick();
        idle(100);
        // The single quotes in the note come back unchanged from the database, and the rating is
        // stored as its text "3".
        assertEquals(Arrays.asList("오늘의 '노트'", "3"), storedNote());
        assertEquals("수정", text(note, R.id.aa02_savemodifyIV));
        assertEquals("오늘의 '노트'", text(note, R.id.aa02_noteTV));
        assertEquals(View.GONE, note.findViewById(R.id.aa02_noteET).getVisibility());

        note.findViewById(R.id.aa02_sharingIV).performClick();
        Intent share = Shadows.shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("오늘의 '노트'", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", share.getType());
        note.findViewById(R.id.aa02_cabinetIV).performClick();
        assertEquals(AA04_QTAudioList.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        int step = step();
        // The day moved to has no note, so its panel shows the editor; moving back shows the saved
        // note and its rating again.
        page.findViewById(step > 0 ? R.id.aa0x_nextdayBt : R.id.aa0x_prevdayBt).performClick();
        idle(100);
        assertEquals(TestBooks.title(step), text(notePanel(screen), R.id.aa02_notetitleTV));
        assertEquals(View.VISIBLE, notePanel(screen).findViewById(R.id.aa02_noteET).getVisibility());
        page.findViewById(step > 0 ? R.id.aa0x_prevdayBt : R.id.aa0x_nextdayBt).performClick();
        idle(100);
        note = notePanel(screen);
        assertEquals("오늘의 '노트'", text(note, R.id.aa02_noteTV));
        assertEquals(3, (int) ((RatingBar) note.findViewById(R.id.aa02_ratingRB)).getRating());
        // A tap on the shown note opens no editor (none of the other day's, left underneath).
        tap(screen, note.findViewById(R.id.aa02_noteTV));
        // The real touch goes to the top panel only, so no view gains focus and the soft keyboard
        // stays hidden.
        assertNull(page.findFocus());
        assertFalse(Shadows.shadowOf((InputMethodManager) app.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        // Modify reopens the editor filled with the saved text; saving an empty text clears both
        // the shown note and the stored one.
        note.findViewById(R.id.aa02_savemodifyIV).performClick();
        EditText editor = (EditText) note.findViewById(R.id.aa02_noteET);
        assertEquals("오늘의 '노트'", editor.getText().toString());
        editor.setText("");
        note.findViewById(R.id.aa02_savemodifyIV).performClick();
        assertEquals("", text(note, R.id.aa02_noteTV));
        assertEquals("", storedNote().get(0));
    }

    @Test
    public void calendarShowsRatingsOfSavedNotesAndOpensTappedDay() throws Exception {
        Main00 home = start(Main00.class, null);
        home.findViewById(R.id.aaxx_sideslidemenuBt).performClick();
        home.findViewById(R.id.lsmToCalendar).performClick();
        AAxx_ContentsActivity screen = open(Shadows.shadowOf(home).getNextStartedActivity());
        // The calendar is pager page 3, opened straight from the home drawer.
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());

        View note = notePanel(screen);
        ((EditText) note.findViewById(R.id.aa02_noteET)).setText("노트");
        ((RatingBar) note.findViewById(R.id.aa02_ratingRB)).setRating(2);
        note.findViewById(R.id.aa02_savemodifyIV).performClick();
        idle(100);

        View calendar = page(screen, AA03_Calendar.class);
        Calendar today = Calendar.getInstance();
        assertEquals("" + today.get(Calendar.YEAR), text(calendar, R.id.aa03_date_yearTV));
        assertEquals("" + (today.get(Calendar.MONTH) + 1), text(calendar, R.id.aa03_dateTV));
        GridView grid = (GridView) calendar.findViewById(R.id.gv_calendar_activity_gv_calendar);
        // The grid always has 42 cells, six weeks of seven days, including days from the months on
        // either side.
        assertEquals(42, grid.getAdapter().getCount());
        // A rating of 2 shows four hearts with the first two on; 1 + day % 28 is always another
        // day from 1 to 28 (28 gives 1), and that day has no note, so it shows no hearts.
        assertEquals(Arrays.asList(true, true, false, false), hearts(cell(grid, today.get(Calendar.DAY_OF_MONTH))));
        assertEquals(Arrays.asList(), hearts(cell(grid, 1 + today.get(Calendar.DAY_OF_MONTH) % 28)));
        // Today's cell reused (as convertView) for a day of one heart shows that one alone.
        View shown = cell(grid, today.get(Calendar.DAY_OF_MONTH));
        // The adapter position is the child's index plus the first visible position.
        int at = grid.getFirstVisiblePosition() + grid.indexOfChild(shown);
        ((DayInfo) grid.getAdapter().getItem(at)).setRate(1);
        // Binding a reused cell resets each heart, so the two hearts left on by the earlier rating
        // of 2 do not carry over.
        assertEquals(Arrays.asList(true, false, false, false), hearts(grid.getAdapter().getView(at, shown, grid)));

        // This taps a neighbouring day inside the book: the day before, or the day after on the
        // 1st; the screen finishes and reopens on the passage page for that day.
        int offset = today.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1;
        tapDay(calendar, today.get(Calendar.DAY_OF_MONTH) + offset);
        Intent opened = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(0, opened.getIntExtra("SET_PAGE", -1));
        assertTrue(screen.isFinishing());
        View passage = page(open(opened), AA00_BodyText.class);
        assertEquals(TestBooks.title(offset), text(passage, R.id.aa0x_chaptertitleTV));
    }

    @Test
    public void movesOutsideTheBookAreRefusedAndUnpaidCalendarOpensNoDay() throws Exception {
        AAxx_ContentsActivity screen = open(contents(3));
        View calendar = page(screen, AA03_Calendar.class);
        boolean firstMonth = Calendar.getInstance().get(Calendar.MONTH) + 1 == TestBooks.bookMonth();
        // This moves one month away in the direction that leaves the book, so tapping day 1 there
        // shows the set-the-month message and opens nothing.
        calendar.findViewById(firstMonth ? R.id.aa03_prevmonthBt : R.id.aa03_nextmonthBt).performClick();
        tapDay(calendar, 1);
        assertEquals("책장에서 먼저 월을 설정해 주세요.", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());

        app.getSharedPreferences(TestBooks.PREFS, 0).edit().putBoolean("IS_PURCHASE", false).commit();
        // With the purchase flag cleared, the calendar is moved back: one step when the first move
        // was to the previous month, otherwise two steps back, ending one month before the current
        // one.
        calendar.findViewById(firstMonth ? R.id.aa03_nextmonthBt : R.id.aa03_prevmonthBt).performClick();
        if (!firstMonth) {
            calendar.findViewById(R.id.aa03_prevmonthBt).performClick();
        }
        tapDay(calendar, 1);
        assertEquals("구매 후에 이용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());

        app.getSharedPreferences(TestBooks.PREFS, 0).edit().putBoolean("IS_PURCHASE", true).commit();
        // Once paid, day 1 opens; the previous-day button on day 1 is refused, and the app's
        // current date stays on the 1st of the book's month.
        tapDay(calendar, 1);
        View passage = page(open(Shadows.shadowOf(screen).getNextStartedActivity()), AA00_BodyText.class);
        passage.findViewById(R.id.aa0x_prevdayBt).performClick();
        assertEquals("책장에서 먼저 월을 설정해 주세요.", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Date day = ((EverydayBibleApplication) app).mCrrDate;
        assertEquals(Arrays.asList(TestBooks.bookMonth(), 1), Arrays.asList(day.getMonth(), day.getDay()));
    }

    @Test
    public void dayButtonsMoveThroughBookAndFontButtonCyclesSizeOnEveryPage() throws Exception {
        AAxx_ContentsActivity screen = open(contents(1));
        int step = step();
        View explain = page(screen, AA01_Explain.class);

        // A single day move updates all three pages at once: the explanation date and title, the
        // passage title and the note title.
        explain.findViewById(step > 0 ? R.id.aa0x_nextdayBt : R.id.aa0x_prevdayBt).performClick();
        idle(100);
        assertEquals(new Date(TestBooks.day(step)).toStringKoreanType(), text(explain, R.id.aa0x_dateTV));
        assertEquals(TestBooks.title(step), text(explain, R.id.aa0x_chaptertitleTV));
        assertEquals(TestBooks.title(step), text(page(screen, AA00_BodyText.class), R.id.aa0x_chaptertitleTV));
        assertEquals(TestBooks.title(step), text(notePanel(screen), R.id.aa02_notetitleTV));
        explain.findViewById(step > 0 ? R.id.aa0x_prevdayBt : R.id.aa0x_nextdayBt).performClick();
        idle(100);
        assertEquals(TestBooks.title(0), text(explain, R.id.aa0x_chaptertitleTV));
        assertEquals(TestBooks.title(0), text(page(screen, AA00_BodyText.class), R.id.aa0x_chaptertitleTV));

        // Each tap of the font button moves to the next size, 23 sp and then 27 sp, compared in
        // pixels within 0.1; explanation child 4 is the paragraph.
        for (int size : new int[]{23, 27}) {
            screen.findViewById(R.id.aaxx_righttop1Bt).performClick();
            idle(100);
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, app.getResources().getDisplayMetrics());
            ViewGroup verses = (ViewGroup) page(screen, AA00_BodyText.class).findViewById(R.id.aa0x_bodytextLL);
            assertEquals(px, ((TextView) verses.getChildAt(1).findViewById(R.id.btv_contentsTV)).getTextSize(), 0.1);
            ViewGroup paragraphs = (ViewGroup) page(screen, AA01_Explain.class).findViewById(R.id.aa0x_bodytextLL);
            assertEquals(px, ((TextView) paragraphs.getChildAt(4)).getTextSize(), 0.1);
            assertEquals(px, ((TextView) notePanel(screen).findViewById(R.id.aa02_noteET)).getTextSize(), 0.1);
        }
    }

    @Test
    public void screenClosedWhileTheBookIsReadBuildsNoPages() throws Exception {
        // closed lets the blocking task end only after the screen is destroyed; read counts down
        // once every task queued before it has run.
        CountDownLatch closed = new CountDownLatch(1), read = new CountDownLatch(1);
        // The serial executor runs one task at a time, so the screen's book read queued after this
        // task cannot start until closed is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { // the reading waits until the screen is closed
            try { closed.await(); } catch (InterruptedException ignored) { }
        });
        ActivityController<AAxx_ContentsActivity> c = Robolectric.buildActivity(AAxx_ContentsActivity.class, contents(0)).setup();
        c.pause().stop().destroy();
        closed.countDown();
        // Queued behind the book read, this task runs only after that read has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        assertTrue(read.await(30, TimeUnit.SECONDS));
        idle(100);
        // The read finished after the screen was destroyed, and no pager was built from it.
        assertNull(c.get().findViewById(R.id.pager));
    }

    @Test
    public void readAloudButtonSpeaksThePageAndCyclesPlayLoopStop() throws Exception {
        AAxx_ContentsActivity screen = open(contents(0));
        ImageButton button = (ImageButton) screen.findViewById(R.id.aaxx_righttop2Bt);
        // The shadow of the screen's speech engine records every text spoken.
        ShadowTextToSpeech engine = Shadows.shadowOf(screen.getTTS());

        button.performClick();
        // The date, subtitle, title and subheading are spoken first, then each verse number and
        // verse text as separate utterances.
        List<String> passage = Arrays.asList(new Date(TestBooks.day(0)).toStringKoreanType(), "부제 2", TestBooks.title(0),
                "소제목 2", "1", "본문 첫째 절 2", "2", "본문 둘째 절 2");
        assertEquals(passage, engine.getSpokenTextList());
        assertEquals(R.drawable.aaxx_title_tts2, image(button));

        // The second tap switches to looping: main-looper tasks run one by one, at most 50, until
        // the passage begins again, and the second round must match the first.
        button.performClick();
        assertEquals(R.drawable.aaxx_title_tts3, image(button));
        for (int i = 0; i < 50 && engine.getSpokenTextList().size() == passage.size(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(passage, engine.getSpokenTextList().subList(passage.size(), 2 * passage.size()));

        // The third tap stops reading, restores the first icon and sets the shared status to stop.
        button.performClick();
        assertEquals(R.drawable.aaxx_title_tts, image(button));
        assertEquals(Common.TTS_STATUS_STOP, CommonDef.TTS_STATUS);

        // After aaxx_page2 is tapped, the read-aloud button reads that page, which ends with the
        // prayer text.
        screen.findViewById(R.id.aaxx_page2).performClick();
        button.performClick();
        assertEquals("기도문 2", engine.getLastSpokenText());
        // Work still posted by the speech engine runs here before the screen is closed.
        idle(500);
    }

    // ---------------------------------------------------------------------------------------

    /** A day move that stays in the book: back, or forward on its first day. */
    private static int step() {
        Calendar today = Calendar.getInstance();
        // The move is +1 only on the first day of the book's month, where moving back would leave
        // the book; otherwise it is -1.
        return today.get(Calendar.MONTH) + 1 == TestBooks.bookMonth() && today.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1;
    }

    /**
     * A real down/up touch at the view's centre reaches whichever view is on top at that point,
     * unlike performClick on a chosen view.
     */
    private static void tap(android.app.Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    private Intent contents(int page) {
        // SET_PAGE chooses the pager page: 0 passage, 1 explanation, 3 calendar.
        return new Intent(app, AAxx_ContentsActivity.class).putExtra("SET_PAGE", page);
    }

    private <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start and resume; the controller is recorded so the test tears it
        // down.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Starts the contents screen and waits until the book is read and the pages are shown. */
    private AAxx_ContentsActivity open(Intent intent) throws InterruptedException {
        AAxx_ContentsActivity screen = start(AAxx_ContentsActivity.class, intent);
        // The book is read off the main thread, so this polls up to 250 times, 20 ms of looper
        // time plus 20 ms of sleep each, about 10 s in all, until the pager has children.
        for (int i = 0; i < 250; i++) {
            ViewGroup pager = (ViewGroup) screen.findViewById(R.id.pager);
            if (pager != null && pager.getChildCount() > 0) {
                break;
            }
            idle(20);
            Thread.sleep(20);
        }
        idle(100);
        // The engine never calls back on its own here, so the test reports success to the screen's
        // init listener directly.
        if (screen.getTTS() != null) {
            // The speech engine answers that it is ready.
            Shadows.shadowOf(screen.getTTS()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        return screen;
    }

    private static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * This returns the view of the first fragment of the given class, or null if there is none.
     */
    private static View page(FragmentActivity screen, Class<? extends Fragment> cls) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** The note panel the user sees: the top one on the note page. */
    private static View notePanel(FragmentActivity screen) {
        ViewGroup root = (ViewGroup) page(screen, AA02_Note.class);
        // Panels for several days can be stacked on the note page; the last child is drawn on top.
        return root.getChildAt(root.getChildCount() - 1);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String verse(View row) {
        return text(row, R.id.btv_verseTV) + " " + text(row, R.id.btv_contentsTV);
    }

    private static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static AlertDialog longPress(View row) {
        // The long press goes to the verse text view, which carries the menu, not to the row.
        row.findViewById(R.id.btv_contentsTV).performLongClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> out = new ArrayList<>();
        for (CharSequence item : Shadows.shadowOf(dialog).getItems()) {
            out.add(item.toString());
        }
        return out;
    }

    /** Today's row of table biblenote in bookmark.sqlite: note and rate. */
    private List<String> storedNote() {
        Calendar c = Calendar.getInstance();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("bookmark.sqlite").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The query matches today's year, month and day passed as strings, must find exactly one
        // row, and closes the database in finally.
        try (Cursor cursor = db.rawQuery("SELECT note, rate FROM biblenote WHERE year = ? AND month = ? AND day = ?",
                new String[]{"" + c.get(Calendar.YEAR), "" + (c.get(Calendar.MONTH) + 1), "" + c.get(Calendar.DAY_OF_MONTH)})) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getCount());
            return Arrays.asList(cursor.getString(0), cursor.getString(1));
        } finally {
            db.close();
        }
    }

    /** The calendar cell of this day of the shown month. */
    private static View cell(GridView grid, int day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            DayInfo info = (DayInfo) grid.getAdapter().getItem(i);
            // Only in-month cells are matched, so the repeated numbers of neighbouring months are
            // skipped; the adapter index is turned into a child index by subtracting the first
            // visible position.
            if (info.isInMonth() && info.getDay().equals("" + day)) {
                return grid.getChildAt(i - grid.getFirstVisiblePosition());
            }
        }
        return null;
    }

    private static void tapDay(View calendar, int day) {
        // The looper runs first so the grid is laid out after a month change, before its cells are
        // looked up.
        idle(100);
        GridView grid = (GridView) calendar.findViewById(R.id.gv_calendar_activity_gv_calendar);
        View cell = cell(grid, day);
        grid.performItemClick(cell, grid.getFirstVisiblePosition() + grid.indexOfChild(cell), 0);
    }

    /** The shown hearts of a calendar cell, each true when it is on. */
    private static List<Boolean> hearts(View cell) {
        List<Boolean> out = new ArrayList<>();
        // Only visible hearts are listed, so a day without a rating gives an empty list, and a
        // rating of 2 gives four entries with the first two true.
        for (int id : new int[]{R.id.first_star_imageview, R.id.second_star_imageview, R.id.third_star_imageview, R.id.forth_star_imageview}) {
            ImageView heart = (ImageView) cell.findViewById(id);
            if (heart.getVisibility() == View.VISIBLE) {
                out.add(image(heart) == R.drawable.rating_heart_on_for_small);
            }
        }
        return out;
    }

    private static int image(ImageView view) {
        // The image is identified by the resource id its drawable was created from.
        return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
