/*
 * Covers the app start. Intro loads info from the content server and hands over to Main00. Home
 * shows the book cover, fades it, and then opens a screen that depends on the installed book and
 * on the setting to show the daily body at start. Intro is built first where a test needs its real
 * hand-off intent; otherwise startMain supplies one. The last test puts a socket that never
 * answers on the content server's port, to reach the retry and failure path.
 */
package kr.or.su.everydaybible.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.ContentServer;
import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.ui.AAxx_ContentsActivity;
import kr.or.su.everydaybible.ui.CA00_BookShelf;
import kr.or.su.everydaybible.ui.Intro;
import kr.or.su.everydaybible.ui.Main00;
import kr.or.su.everydaybible.ui.NoticeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends HomeHostTest {

    @Test
    public void firstRunOpensBookshelf() throws Exception {
        // No book is installed, so home sends the user to the bookshelf.
        Main00 main = startMain(false);

        Intent next = awaitNextStarted(main, 5);

        assertNotNull(next);
        assertEquals(CA00_BookShelf.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void coverShowsAndFadesThenContentsOpenWhenSettingIsOn() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        // The setting is stored before Intro is built, so it is in place for the whole start.
        app().getSharedPreferences(TestBooks.PREFS, 0).edit().putBoolean("show_daily_body_when_app_start", true).commit();
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        Intent toMain = awaitNextStarted(intro, 10);
        Main00 main = Robolectric.buildActivity(Main00.class, toMain).setup().get();

        ImageView cover = main.findViewById(R.id.main00BookcoverIV);
        // The cover is visible and has a drawable right after setup, before any waiting.
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertNotNull(cover.getDrawable());

        // While this waits, the cover fades out and the contents screen is started on page 0.
        Intent next = awaitNextStarted(main, 5);

        assertEquals(View.GONE, cover.getVisibility());
        assertNotNull(next);
        assertEquals(AAxx_ContentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("SET_PAGE", -1));
    }

    @Test
    public void coverOfABookOutsideTodayLeadsToBookshelfAndSettingOffStaysHome() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        // the current book is the one two months back (its cover in storage too)
        int month = TestBooks.bookMonth() == 1 ? 11 : TestBooks.bookMonth() - 2;
        int year = TestBooks.bookMonth() == 1 ? TestBooks.year() - 1 : TestBooks.year();
        // The id holds the four-digit year, then the month and the month after it in two digits
        // each.
        String other = String.format("NEW.DAILY.BIBLE_%04d_%02d_%02d", year, month, month + 1);
        // Copies the current book's cover and xml, so the older book exists in storage under its
        // own id.
        Files.copy(new File(app().getFilesDir(), TestBooks.bookId("") + ".png").toPath(), new File(app().getFilesDir(), other + ".png").toPath());
        Files.copy(new File(app().getFilesDir(), TestBooks.bookId("") + ".xml").toPath(), new File(app().getFilesDir(), other + ".xml").toPath());
        // SET_YEAR and SET_MONTH make the older book the current one.
        app().getSharedPreferences(TestBooks.PREFS, 0).edit().putInt("SET_YEAR", year).putInt("SET_MONTH", month).commit();

        // With the setting on, a book not for today leads to the bookshelf instead of the contents
        // screen, and the cover is gone.
        Main00 main = startMain(true);
        Intent next = awaitNextStarted(main, 5);

        assertEquals(View.GONE, main.findViewById(R.id.main00BookcoverIV).getVisibility());
        assertNotNull(next);
        assertEquals(CA00_BookShelf.class.getName(), next.getComponent().getClassName());

        // setting off: the cover fades and home stays
        app().getSharedPreferences(TestBooks.PREFS, 0).edit().putInt("SET_YEAR", TestBooks.year()).putInt("SET_MONTH", TestBooks.bookMonth()).commit();
        // With the current month restored and the setting off, home may start only the notice; the
        // loop drains starts until 4 seconds pass with none.
        Main00 again = startMain(false);
        assertEquals(View.VISIBLE, again.findViewById(R.id.main00BookcoverIV).getVisibility());
        Intent started;
        while ((started = awaitNextStarted(again, 4)) != null) {
            assertEquals(NoticeActivity.class.getName(), started.getComponent().getClassName());
        }
        assertEquals(View.GONE, again.findViewById(R.id.main00BookcoverIV).getVisibility());

        // a cover file that does not decode (null, as on a device): home shows without it
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(new File(app().getFilesDir(), TestBooks.bookId("") + ".png").toPath(), new byte[] {1, 2, 3});
        Main00 third = startMain(false);
        // Drains every start, whatever it is, until 4 seconds pass with none.
        while (awaitNextStarted(third, 4) != null) {
        }
        assertEquals(View.GONE, third.findViewById(R.id.main00BookcoverIV).getVisibility());
    }

    @Test
    public void serverThatNeverAnswersGivesRetriesThenFailureDialog() throws Exception {
        // Stops the content server so the silent socket can take its port.
        ContentServer.stop();
        // connections are completed in the backlog; nothing reads or answers them
        ServerSocket silent = new ServerSocket(8083, 50, InetAddress.getByName("127.0.0.1"));
        try {
            final Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
            // Intro shows its loading text and progress bar while the request is pending.
            assertEquals(intro.getString(R.string.new_info_loading),
                    ((TextView) intro.findViewById(R.id.introAppnameTV)).getText().toString());
            assertEquals(View.VISIBLE, intro.findViewById(R.id.introLoadingPB).getVisibility());

            final List<String> toasts = new ArrayList<>();
            // Each poll records the latest toast text once and skips repeats, and the wait ends
            // when any alert dialog exists or 60 real seconds pass.
            boolean failed = idleUntil(() -> {
                String toast = ShadowToast.getTextOfLatestToast();
                if (toast != null && !toasts.contains(toast)) {
                    toasts.add(toast);
                }
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }, 60);

            assertTrue(failed);
            // Exactly three distinct toasts are expected, and the last must end in (3/3).
            assertEquals(3, toasts.size());
            assertTrue(toasts.get(2), toasts.get(2).endsWith("(3/3)"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(intro.getString(R.string.fail_network_fail),
                    Shadows.shadowOf(dialog).getMessage().toString());
            // A failed load must not hand over to home.
            assertNull(nextStarted(intro));
            // The dialog's positive button finishes Intro.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
            assertTrue(intro.isFinishing());
        } finally {
            // Closes the socket and restarts the content server even when an assertion fails, so
            // later tests find the server running.
            silent.close();
            ContentServer.start();
        }
    }
}
