/*
 * Drives the bookshelf activity under Robolectric against the served content files and a billing
 * binder. It checks the book list per edition, the year picker, a refused purchase, the download
 * of an owned book, opening a downloaded book and removal by long press. Each test first copies
 * the info file into app storage. open() then registers a store binder, starts the shelf and waits
 * for its list. Book state is set up by writing files to app storage and settings to the shared
 * preferences the app reads. Lists, covers and downloads finish asynchronously, so every check
 * polls with idle() up to a bound before it asserts.
 */
package kr.or.su.everydaybible.shelf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.UnpaidBillingService;
import kr.or.su.everydaybible.HostTest;
import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.adapter.BookShelfListAdapter;
import kr.or.su.everydaybible.ui.AAxx_ContentsActivity;
import kr.or.su.everydaybible.ui.CA00_BookShelf;
import kr.or.su.everydaybible.ui.Main00;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The bookshelf on the content server's info file and books (2026: Sep/Oct and Nov/Dec in three
 * editions; 2027: Jan/Feb), shown for 2026: open() picks it when the shelf opens on another year.
 */
public class BookShelfTest extends HostTest {

    /**
     * Title endings that row() matches; SEP and NOV close the titles of the Sep/Oct and Nov/Dec
     * 2026 books in each of the three editions shown.
     */
    private static final String SEP = "2026년도 9,10월호";
    private static final String NOV = "2026년도 11,12월호";
    /**
     * File stem of the served Nov/Dec book: served() appends an edition suffix and ".xml", so
     * "_SUN" gives NEW.DAILY.BIBLE_2026_11_12_SUN.xml.
     */
    private static final String BOOK = "NEW.DAILY.BIBLE_2026_11_12";

    private Application app;
    /**
     * The activity started by open(). list(), row(), assertShelf() and pick() all read it, so
     * open() must run before them.
     */
    private CA00_BookShelf shelf;

    /**
     * Runs before each test and replaces any existing copy, so every test starts from the served
     * info file.
     */
    @Before
    public void infoFile() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Files.copy(server("NewDailyBibleInfo.xml").toPath(), app.getFileStreamPath("NewDailyBibleInfo.xml").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void listsTheYearsBooksPerEditionWithCoverAndStateButton() throws Exception {
        // The book file and its settings are in place before the shelf starts, so the header names
        // NOV and its row shows the label for the current book.
        servedCurrent();
        open(new UnpaidBillingService());

        assertEquals(NOV + " 선택됨", text(shelf, R.id.ca00_setyearmonthTV));
        assertShelf("개역개정 매일성경\n" + SEP, "개역개정 매일성경\n" + NOV);
        assertEquals("구매", row(SEP).item_one_book_button.getText().toString());
        assertEquals("기본 설정", row(NOV).item_one_book_button.getText().toString());
        // The cover loads asynchronously, so this polls up to 250 idles (about 5 seconds of sleep)
        // before asserting.
        for (int i = 0; i < 250 && row(NOV).item_one_book_imageview.getDrawable() == null; i++) {
            idle();
        }
        assertNotNull(row(NOV).item_one_book_imageview.getDrawable());

        // Switching edition reloads the list. Only the default edition's NOV book is installed, so
        // here the NOV row shows "구매" like the unowned SEP row.
        shelf.findViewById(R.id.esv_books_layout).performClick();
        assertShelf("영한 매일성경\n" + SEP, "영한 매일성경\n" + NOV);
        assertEquals("구매", row(NOV).item_one_book_button.getText().toString());
        idle();
        shelf.findViewById(R.id.soon_books_layout).performClick();
        assertShelf("순 매일성경\n" + SEP, "순 매일성경\n" + NOV);
    }

    @Test
    public void yearButtonPicksAYearAndTheListReloads() throws Exception {
        open(new UnpaidBillingService());
        assertShelf("개역개정 매일성경\n" + SEP, "개역개정 매일성경\n" + NOV);

        // pick() waits for a new adapter object, so the assertion below sees the 2027 list and not
        // the stale one.
        pick(2027);
        assertShelf("개역개정 매일성경\n2027년도 1,2월호");
        assertEquals("2027", text(shelf, R.id.ca00_yearsetBt));
    }

    @Test
    public void buyingABookNotOwnedIsRefusedAndSaid() throws Exception {
        open(new UnpaidBillingService());
        assertShelf("개역개정 매일성경\n" + SEP, "개역개정 매일성경\n" + NOV);

        // UnpaidBillingService answers every buy request with code 4, so the click ends in a toast
        // rather than a download; the loop polls until a toast exists.
        row(SEP).item_one_book_button.performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }

        assertEquals(app.getString(R.string.cancel_purchase), ShadowToast.getTextOfLatestToast());
        // A refused purchase must leave no book file behind.
        assertFalse(app.getFileStreamPath("NEW.DAILY.BIBLE_2026_09_10.xml").exists());
        assertEquals("구매", row(SEP).item_one_book_button.getText().toString());
    }

    @Test
    public void ownedSoonBookDownloadsBookCoverAndReadingImagesThenOffersOpen() throws Exception {
        // OwnedStore reports the SUN Nov/Dec product as bought, so that row offers "다시 받기" while
        // SEP stays unowned.
        open(new OwnedStore("new.daily.bible_2026_11_12_sun"));
        shelf.findViewById(R.id.soon_books_layout).performClick();
        assertShelf("순 매일성경\n" + SEP, "순 매일성경\n" + NOV);
        assertEquals("구매", row(SEP).item_one_book_button.getText().toString());
        assertEquals("다시 받기", row(NOV).item_one_book_button.getText().toString());

        row(NOV).item_one_book_button.performClick();
        // The download ends asynchronously; the label turning to "열기" marks it done.
        for (int i = 0; i < 250 && !"열기".contentEquals(row(NOV).item_one_book_button.getText()); i++) {
            idle();
        }

        assertEquals("열기", row(NOV).item_one_book_button.getText().toString());
        // Each downloaded file must match the served one byte for byte: the book XML, its cover
        // and two reading images.
        for (String name : new String[] {"NEW.DAILY.BIBLE_2026_11_12_SUN.xml", "NEW.DAILY.BIBLE_2026_11_12_SUN.png",
                "NEW_READ_2026_11_12_1_SUN.jpg", "NEW_READ_2026_11_12_2_SUN.jpg"}) {
            assertArrayEquals(name, Files.readAllBytes(server("contents/" + name).toPath()),
                    Files.readAllBytes(app.getFileStreamPath(name).toPath()));
        }
        // A third reading image must be absent, so the download fetches no more than these two.
        assertFalse(app.getFileStreamPath("NEW_READ_2026_11_12_3_SUN.jpg").exists());

        // The row rebound, as scrolling does, to another downloaded book that is the current one
        // keeps no "open" of this book.
        BookShelfListAdapter.ViewHolder nov = row(NOV);
        // Binding the NOV holder at SEP's position reuses the holder the way RecyclerView does.
        int sep = row(SEP).getAdapterPosition();
        // A one-byte file stands in app storage for the downloaded SEP book, and the preferences
        // make it current for the SUN edition.
        Files.write(app.getFileStreamPath("NEW.DAILY.BIBLE_2026_09_10_SUN.xml").toPath(), new byte[1]);
        app.getSharedPreferences(TestBooks.PREFS, 0).edit().putInt("SET_YEAR", 2026).putInt("SET_MONTH", 9)
                .putBoolean("IS_SOON", true).commit();
        ((BookShelfListAdapter) list().getAdapter()).onBindViewHolder(nov, sep);
        assertEquals("기본 설정", nov.item_one_book_button.getText().toString());
        nov.item_one_book_button.performClick();
        // Opening a book finishes the shelf (the next test checks this), so an unfinished shelf
        // shows the click ran no open.
        assertFalse(shelf.isFinishing());
    }

    @Test
    public void openingADownloadedBookSetsItCurrentAndShowsItsContents() throws Exception {
        // Puts the SUN book file in app storage the way a download would, so its row offers "열기"
        // without the store owning it.
        served("_SUN");
        TestBooks.installCurrentBook(app, "");
        open(new UnpaidBillingService());
        shelf.findViewById(R.id.soon_books_layout).performClick();
        assertShelf("순 매일성경\n" + SEP, "순 매일성경\n" + NOV);
        assertEquals("열기", row(NOV).item_one_book_button.getText().toString());
        // a long press only offers removal
        holdAndLift(row(NOV).item_one_book_button);
        assertNull(Shadows.shadowOf(shelf).getNextStartedActivity());
        // Closes the removal dialog before the plain click.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        row(NOV).item_one_book_button.performClick();

        // The defaults are the opposite of every expected value (0, 0, true, false, false), so a
        // missing key fails the check.
        SharedPreferences pref = app.getSharedPreferences(TestBooks.PREFS, 0);
        assertEquals(Arrays.asList(2026, 11, false, true, true), Arrays.asList(pref.getInt("SET_YEAR", 0),
                pref.getInt("SET_MONTH", 0), pref.getBoolean("IS_NIV", true), pref.getBoolean("IS_SOON", false),
                pref.getBoolean("IS_PURCHASE", false)));
        Intent home = Shadows.shadowOf(shelf).getNextStartedActivity();
        assertEquals(Main00.class.getName(), home.getComponent().getClassName());
        // Masking with both flags checks that both are set, whatever other flags the intent
        // carries.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, home.getFlags() & clearTask);
        assertTrue(shelf.isFinishing());
        // Main00 is built from the captured intent. It starts the contents screen, which is
        // followed the same way.
        Main00 main = Robolectric.buildActivity(Main00.class, home).setup().get();
        Intent contents = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AAxx_ContentsActivity.class.getName(), contents.getComponent().getClassName());
        AAxx_ContentsActivity screen = Robolectric.buildActivity(AAxx_ContentsActivity.class, contents).setup().get();
        // The pager fills asynchronously; this polls until it exists and holds a page.
        for (int i = 0; i < 250 && (screen.findViewById(R.id.pager) == null
                || ((ViewGroup) screen.findViewById(R.id.pager)).getChildCount() == 0); i++) {
            idle();
        }
        assertEquals("순 매일성경", text(screen, R.id.aaxx_mainTitleTV));
        // Today if the book has it (Dec 17, 18), else its first entry (outside Nov/Dec 2026 the code asks for Nov 1).
        assertEquals("2026-12-18".equals(TestBooks.day(0)) ? "누가복음 2장 15-20절" : "누가복음 2장 8-14절",
                text(screen, R.id.aa0x_chaptertitleTV));
    }

    @Test
    public void longPressRemovesTheCurrentBookAfterConfirmAndClearsTheSetting() throws Exception {
        servedCurrent();
        open(new UnpaidBillingService());
        assertShelf("개역개정 매일성경\n" + SEP, "개역개정 매일성경\n" + NOV);

        // A long press opens a menu whose first item is removal, and choosing it opens a
        // confirmation.
        row(NOV).item_one_book_button.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("삭제하기", menu.getListView().getAdapter().getItem(0).toString());
        Shadows.shadowOf(menu).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.question_book_remove), Shadows.shadowOf(confirm).getMessage().toString());
        // Checked before confirming, so the later absence shows that the confirmation deleted it.
        assertTrue(app.getFileStreamPath(BOOK + ".xml").exists());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the removal and the list refresh run before the checks.
        idle();

        assertFalse(app.getFileStreamPath(BOOK + ".xml").exists());
        SharedPreferences pref = app.getSharedPreferences(TestBooks.PREFS, 0);
        // All four keys must be removed, not just reset to defaults.
        assertFalse(pref.contains("SET_YEAR") || pref.contains("SET_MONTH") || pref.contains("IS_NIV") || pref.contains("IS_SOON"));
        assertEquals("설정된 책이 없습니다", text(shelf, R.id.ca00_setyearmonthTV));
        // The file is gone but the row stays, now offering the download again.
        assertEquals("다시 받기", row(NOV).item_one_book_button.getText().toString());
    }

    @Test
    public void shelfClosedWhileItsListLoadsStaysQuiet() throws Exception {
        // No book files or settings are set up, so the list comes from the info file alone.
        UnpaidBillingService.install(app, new UnpaidBillingService());
        ActivityController<CA00_BookShelf> controller = Robolectric.buildActivity(CA00_BookShelf.class).setup();
        shelf = controller.get();
        for (int i = 0; i < 250 && list().getAdapter() == null; i++) {
            idle();
        }
        shelf.findViewById(R.id.esv_books_layout).performClick();
        // Destroys the activity while the list for the new edition may still be loading. The idles
        // let that load finish with no screen, and the test passes if nothing throws.
        controller.pause().stop().destroy();
        for (int i = 0; i < 50; i++) {
            idle();
        }
    }

    /**
     * Path of a served file under stubs/content/DailyBible in the working directory; the tests
     * compare downloads with these files.
     */
    private static File server(String name) {
        return new File(System.getProperty("user.dir"), "stubs/content/DailyBible/" + name);
    }

    /** The served Nov/Dec 2026 book of this edition in app files, as a download leaves it. */
    private void served(String suffix) throws Exception {
        // Files.copy without REPLACE_EXISTING throws if the target exists, so served() runs at
        // most once per suffix in a test.
        Files.copy(server("contents/" + BOOK + suffix + ".xml").toPath(), app.getFileStreamPath(BOOK + suffix + ".xml").toPath());
    }

    /** The served Nov/Dec 2026 book, set current as the bookshelf does. */
    private void servedCurrent() throws Exception {
        served("");
        // Nov 2026, with neither IS_NIV nor IS_SOON (the default edition) and purchased: these are
        // the keys the opening test checks the shelf writes.
        app.getSharedPreferences(TestBooks.PREFS, 0).edit().putInt("SET_YEAR", 2026).putInt("SET_MONTH", 11)
                .putBoolean("IS_NIV", false).putBoolean("IS_SOON", false).putBoolean("IS_PURCHASE", true).commit();
    }

    /** Registers the store the billing bind reaches, starts the bookshelf and shows 2026. */
    private void open(IBinder store) throws InterruptedException {
        // Registered before the activity starts, so the activity's billing bind reaches this
        // binder.
        UnpaidBillingService.install(app, store);
        shelf = Robolectric.buildActivity(CA00_BookShelf.class).setup().get();
        // Waits for the first adapter, bounded at 250 idles.
        for (int i = 0; i < 250 && list().getAdapter() == null; i++) {
            idle();
        }
        if (!"2026".equals(text(shelf, R.id.ca00_yearsetBt))) {
            pick(2026);
        }
    }

    /** Picks the year in the year button's dialog; waits for the new list. */
    private void pick(int year) throws InterruptedException {
        shelf.findViewById(R.id.ca00_yearsetBt).performClick();
        // Lets the dialog appear before it is fetched as the latest one.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The picker is found by its type in the dialog's view tree.
        find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(year);
        // Kept so the wait below can tell when the list has a new adapter object.
        Object shown = list().getAdapter();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 250 && list().getAdapter() == shown; i++) {
            idle();
        }
    }

    private RecyclerView list() {
        return (RecyclerView) shelf.findViewById(R.id.contents_list_recyclerview);
    }

    private static void idle() throws InterruptedException {
        // Runs queued main-looper work for 20 ms, then sleeps 20 ms of real time so that
        // background work can progress. Callers loop it, and 250 rounds come to about 5 seconds of
        // sleep.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Thread.sleep(20);
    }

    /** Waits until the shelf shows these book titles, in order. */
    private void assertShelf(String... titles) throws InterruptedException {
        // Starts null so that the loop runs at least once.
        List<String> shown = null;
        for (int i = 0; i < 250 && !Arrays.asList(titles).equals(shown); i++) {
            idle();
            shown = new ArrayList<>();
            RecyclerView list = list();
            for (int p = 0; p < list.getChildCount(); p++) {
                BookShelfListAdapter.ViewHolder h = (BookShelfListAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(p));
                // Rows whose card is not visible are skipped, so only the books shown are counted.
                if (h.item_one_book_cardview.getVisibility() == View.VISIBLE) {
                    shown.add(h.item_one_book_title_textview.getText().toString());
                }
            }
        }
        // When the bound runs out, the last snapshot is asserted, so the failure reports what was
        // shown.
        assertEquals(Arrays.asList(titles), shown);
    }

    /** The shown row whose title ends with this text. */
    private BookShelfListAdapter.ViewHolder row(String title) {
        RecyclerView list = list();
        for (int p = 0; p < list.getChildCount(); p++) {
            BookShelfListAdapter.ViewHolder h = (BookShelfListAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(p));
            // Matches on the ending because each title starts with the edition name and a newline,
            // as in "순 매일성경\n" + NOV.
            if (h.item_one_book_title_textview.getText().toString().endsWith(title)) {
                return h;
            }
        }
        // Only attached children are searched, so a row outside the visible list is not found
        // either.
        throw new AssertionError("no row " + title);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first view of the type, the view itself included, or
     * null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
