/*
 * Tests in this package share these Robolectric helpers, which handle staging content, starting
 * screens and reading results back. `installInfo` and `provide` copy served content files into the
 * app's private files directory, so they must run before a screen opens and reads them. `open`
 * starts an activity and then waits through `settle` until its progress dialog is gone. `until` is
 * the one waiting primitive under both, and it fails the test if its condition never holds. The
 * remaining helpers read what a screen did: started intents, view texts, the latest alert message
 * and sorted rows of `bookmark.sqlite`.
 */
package kr.or.su.everydaybible.more;

import android.app.*;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import kr.or.su.everydaybible.HostTest;
import kr.or.su.everydaybible.TestBooks;

import static org.junit.Assert.*;

abstract class JobTest extends HostTest {

    /**
     * Resolved against the working directory of the test run, so the stub content is only found
     * when tests run from the module root.
     */
    static final File SERVED = new File(System.getProperty("user.dir"), "stubs/content/DailyBible");
    /**
     * Read once when the class loads, so every test compares against the same year and book month.
     */
    static final int Y = TestBooks.year(), M = TestBooks.bookMonth();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The served info file, its 2026 November/December entries standing for today's book (the
     *  same book until the date leaves it; after that they come before any served entry of today's). */
    static void installInfo() throws Exception {
        // The served info carries a fixed book id; swapping in `TestBooks.bookId("")` makes its
        // entries belong to the book installed for today. Read and written as UTF-8 because the
        // entries hold Korean text.
        String info = new String(Files.readAllBytes(new File(SERVED, "NewDailyBibleInfo.xml").toPath()), "UTF-8")
                .replace("NEW.DAILY.BIBLE_2026_11_12", TestBooks.bookId(""));
        // The screens look for the info file in the app's private files directory; `Files.write`
        // replaces any earlier copy.
        Files.write(app().getFileStreamPath("NewDailyBibleInfo.xml").toPath(), info.getBytes("UTF-8"));
    }

    static void copy(File from, File to) throws Exception {
        // `REPLACE_EXISTING` lets a test stage the same file twice without a
        // `FileAlreadyExistsException`.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** format takes year, month, month + 1, week */
    static String name(String format, int year, int month, int week) {
        // Indices that a format does not use are ignored, so `name("NEW_GBS_%1$04d_%2$02d_%4$02d",
        // 2030, 3, 1)` gives `NEW_GBS_2030_03_01` and ignores the `month + 1` argument. The month
        // is passed through as given, without wrapping.
        return String.format(Locale.US, format, year, month, month + 1, week);
    }

    /** Today's book's file is served; once the date has left the served 2026 November/December
     *  book, that book's file is put into files/ under today's name instead. */
    static void provide(String format, int monthOffset, int week) throws Exception {
        // Example: with `M` = 3, offset 1, week 2 and the GBS format, `today` is the April week-2
        // name. If the served directory lacks it, the served November/December file with offset 1
        // (the December week-2 file) is copied in under that name.
        String today = name(format, Y, M + monthOffset, week);
        if (!new File(SERVED, "contents/" + today).exists()) {
            copy(new File(SERVED, "contents/" + name(format, 2026, 11 + monthOffset, week)), app().getFileStreamPath(today));
        }
    }

    static void until(BooleanSupplier condition) throws Exception {
        // Polls at most 300 times with a 20 ms sleep, about six seconds in all. It idles the main
        // looper on each pass so callbacks posted by background tasks get to run.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A final idle lets work posted by the last state change run, and the assertion then fails
        // the test when the loop ran out instead.
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the screen and waits for its background task (its progress dialog) to end. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // `setup` takes the activity through create, start, resume and visible. A null intent is
        // replaced with a plain one aimed at the screen.
        T activity = Robolectric.buildActivity(screen, intent != null ? intent : new Intent(app(), screen)).setup().get();
        settle();
        return activity;
    }

    static void settle() throws Exception {
        // Only the most recent dialog is checked; the wait ends at once when no dialog was ever
        // shown.
        until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    static Intent next(Activity from) {
        // `getNextStartedActivity` removes the intent it returns, so each call yields the next
        // started screen, and the assertion fails when none was started.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static List<Integer> ints(Intent intent, String... keys) {
        List<Integer> values = new ArrayList<>();
        // A missing key reads as 0, so an absent extra and a zero extra look the same here.
        for (String key : keys) values.add(intent.getIntExtra(key, 0));
        return values;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> texts(android.view.View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(((TextView) root.findViewById(id)).getText().toString());
        return texts;
    }

    static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown yet; `String.valueOf` turns the message into
        // plain text for comparison.
        return d == null ? null : String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    /** A table of bookmark.sqlite, one "a|b|c|" string per row, sorted. */
    static List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        // Flag 0 opens the app's database file read-write. Try-with-resources closes the cursor
        // and then the database even when an assertion fails inside.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("bookmark.sqlite").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                // Each column is followed by `'|'`, so a two-column row reads `a|b|`; a NULL
                // column comes back from `getString` as null and is appended as `null`.
                for (int i = 0; i < c.getColumnCount(); i++) row.append(c.getString(i)).append('|');
                rows.add(row.toString());
            }
        }
        // Natural-order sorting makes the result independent of insertion and query order.
        rows.sort(null);
        return rows;
    }
}
