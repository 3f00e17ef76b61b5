/*
 * Helpers for the Bible tests that open screens the way the app does: they read the intent the
 * current screen started and build its target with Robolectric. They also read titles, verse lists
 * and dialog messages back out. Each helper idles the main looper before reading intents or
 * dialogs, so work posted by a click has run first. versesInFile reads the expected verses
 * straight from the installed database, so assertions compare against the shipped text instead of
 * copies of it.
 */
package kr.or.su.everydaybible.bible;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.*;
import android.widget.TextView;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kr.or.su.everydaybible.HostTest;
import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.ui.BA00_Bible;
import kr.or.su.everydaybible.ui.BA03_BibleContentsView;

import static org.junit.Assert.*;

/** Opens the Bible screens as the app starts them; reads what they show. */
abstract class BibleScreens extends HostTest {

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** BA00, behind the purchase check as the bookshelf leaves it (current book installed). */
    static BA00_Bible bibleMenu() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        return Robolectric.buildActivity(BA00_Bible.class).setup().get();
    }

    static <T extends Activity> ActivityController<T> tap(Activity from, View view, Class<T> cls) {
        // performClick returns false when no click listener is set, so a tap on a view that does
        // nothing fails here.
        assertTrue(view.performClick());
        return open(from, cls);
    }

    static <T extends Activity> ActivityController<T> tap(Activity from, int id, Class<T> cls) {
        return tap(from, from.findViewById(id), cls);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // The click may post the activity start, so the looper runs first; otherwise the intent
        // would not be recorded yet.
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        // Checks the started screen is the expected class before building it, so a wrong
        // navigation fails here and not in a later lookup.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as a real launch does.
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** A chapter page opened with the extras BA02, BA05_1, BA07 and XA11 send. */
    static ActivityController<BA03_BibleContentsView> chapter(String book, String chapterCode) {
        // Both extras are strings: the book number and the chapter code counted across the Bible.
        Intent intent = new Intent(app(), BA03_BibleContentsView.class)
                .putExtra("BIBLE_BOOK_INDEX", book).putExtra("BIBLE_CHAPTER_INDEX", chapterCode);
        return Robolectric.buildActivity(BA03_BibleContentsView.class, intent).setup();
    }

    /** Runs the main looper (background work goes on) until the check holds. */
    static void await(Callable<Boolean> check) throws Exception {
        // At most 300 rounds, each 50 ms of virtual time plus a real 20 ms sleep that gives
        // background threads time to work. That is about 6 s of real time and 15 s of virtual time
        // before giving up.
        for (int i = 0; i < 300 && !check.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // The check is made once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", check.call());
    }

    static List<String> verses(Activity page) {
        ViewGroup list = page.findViewById(R.id.ba03_biblelistLL);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), R.id.btv_contentsTV));
        }
        return texts;
    }

    /** The verse texts of a chapter code in the shipped SuBibleDB<book>.db. */
    static List<String> versesInFile(int book, int chapterCode) {
        // Opens the installed copy read-only, e.g. SuBibleDB19.db for book 19.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app()
                .getDatabasePath("SuBibleDB" + book + ".db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> texts = new ArrayList<>();
        // The verse text is column hnv of table suBibleT<book>, filtered by chapter code and kept
        // in rowid order, which is the order the page must show.
        try (Cursor c = db.rawQuery("SELECT hnv FROM suBibleT" + book + " WHERE chapter = " + chapterCode + " ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                texts.add(c.getString(0));
            }
        }
        db.close();
        return texts;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches from the decor view so any view in the window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String title(Activity activity) {
        return text(activity, R.id.aaxx_mainTitleTV);
    }

    /** The message of the latest dialog, which is then answered with the button. */
    static String answer(int button) {
        // Runs posted work so the dialog exists before it is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the click, because the click dismisses the dialog.
        String message = Shadows.shadowOf(dialog).getMessage().toString();
        dialog.getButton(button).performClick();
        // Lets work posted by the answer, such as a finish or a page change, run before the test
        // goes on.
        ShadowLooper.idleMainLooper();
        return message;
    }

    /** Picks an entry of the latest list dialog. */
    static void choose(int item) {
        // The list dialog is opened by posted work, so the looper runs first; running it again
        // afterwards applies the chosen entry.
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }
}
