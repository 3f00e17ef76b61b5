/*
 * Every QT audio test starts with the current two-month book installed around today and no audio
 * playing. Each test builds screens through track, which adds them to the shared screens list so
 * closeScreens can end them afterwards. until drives the main looper while background threads run.
 * The remaining helpers turn a day offset from today into the dates, URLs, file names and labels
 * the screens should show.
 */
package kr.or.su.everydaybible.audio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.or.su.everydaybible.HostTest;
import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.ui.AAxx_ContentsActivity;
import kr.or.su.everydaybible.ui.Main00;
import kr.or.su.everydaybible.utils.CommonDef;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part for the QT audio tests: the current book around today, the screens to close, helpers. */
public abstract class AudioTestBase extends HostTest {

    /**
     * Static, so it is cleared after each test.
     */
    static final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Robolectric media info: 60000 ms long, taking 100 ms to prepare.
     */
    static final ShadowMediaPlayer.MediaInfo ONE_MINUTE = new ShadowMediaPlayer.MediaInfo(60000, 100);
    Application app;
    File placed;

    @Before
    public void setUpBook() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Starts each test with nothing playing and no audio title.
        CommonDef.IS_QTAUDIO_PLAY = false;
        CommonDef.QTAUDIO_TITLE = "";
        // The "" suffix installs the plain edition, not the NIV or SUN one.
        TestBooks.installCurrentBook(app, "");
    }

    @After
    public void closeScreens() {
        // Removes only a file that serveToday copied in, never one that was already served.
        if (placed != null) {
            placed.delete();
        }
        for (ActivityController<?> c : screens) {
            try {
                // A screen the test already finished may throw here; ignoring it lets the rest
                // still close.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        screens.clear();
    }

    static <T extends ActivityController<?>> T track(T controller) {
        screens.add(controller);
        return controller;
    }

    static Main00 home() throws InterruptedException {
        Main00 main = track(Robolectric.buildActivity(Main00.class).setup()).get();
        // Main00 counts as ready once its title shows today's chapter title, title(0).
        until(() -> TestBooks.title(0).equals(text(main, R.id.main00titleTV)));
        return main;
    }

    static AAxx_ContentsActivity passage(Intent intent) throws InterruptedException {
        AAxx_ContentsActivity contents = track(Robolectric.buildActivity(AAxx_ContentsActivity.class, intent).setup()).get();
        until(() -> contents.findViewById(R.id.aa0x_chapterTitlePlayBt) != null);
        // Extra main-looper time after the play button appears, for work the screen posts after
        // building its views.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return contents;
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms main-looper time plus a 20 ms real sleep, so background
        // threads can progress; the assert fails if the condition is still false after that.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static String yyyyMMdd(int offset) {
        return TestBooks.day(offset).replace("-", "");
    }

    /**
     * Layout is mp3/yyyy/yyyyMMdd.mp3 under the audio host, the same path serveToday uses under
     * the content root.
     */
    static String url(int offset) {
        return "http://audio.example/mp3/" + yyyyMMdd(offset).substring(0, 4) + "/" + yyyyMMdd(offset) + ".mp3";
    }

    static void assertBar(Activity a, int offset) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.sound_layout).getVisibility());
        // The bar shows the date as MM/dd, taken from characters 4–5 and 6–7 of yyyyMMdd.
        assertEquals(yyyyMMdd(offset).substring(4, 6) + "/" + yyyyMMdd(offset).substring(6), text(a, R.id.sound_date_textview));
        assertEquals(TestBooks.title(offset), text(a, R.id.sound_title_textview));
    }

    /** The requests sent to QTPlayService since the last call, as "ACTION PATH". */
    static List<String> started(Application app) {
        List<String> actions = new ArrayList<>();
        // Reading a started service also removes it, so each call sees only the requests made
        // since the previous one.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            actions.add(i.getStringExtra("ACTION") + " " + i.getStringExtra("PATH"));
        }
        return actions;
    }

    /** Clicks a view as a user would after the previous tap was handled (the bar's buttons debounce). */
    static void click(Activity a, int id) {
        // Running pending main-looper work first lets the previous tap's debounce end before this
        // click.
        ShadowLooper.idleMainLooper();
        a.findViewById(id).performClick();
    }

    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at the centre of the view, and the event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int image(Activity a, int id) {
        // The resource ID the shown drawable was made from, read through its Robolectric shadow.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String fileName(int offset) {
        // The saved name is "QTA_" + yyyyMMdd + "_" + the day's title + ".mp3".
        return "QTA_" + yyyyMMdd(offset) + "_" + TestBooks.title(offset) + ".mp3";
    }

    static String rowText(int offset) {
        String d = yyyyMMdd(offset);
        // The download row reads as yyyy년 MM월 dd일 followed by the fixed label.
        return d.substring(0, 4) + "년 " + d.substring(4, 6) + "월 " + d.substring(6) + "일 큐티 음성 파일";
    }

    /** Players the service makes from now on; a local file plays as the source "local file". */
    static List<ShadowMediaPlayer> localPlayers() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every file descriptor source becomes "local file", so the 60000 ms media info above
        // applies to any locally played file.
        DataSource.setFileDescriptorTransform((fd, offset) -> "local file");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("local file"), ONE_MINUTE);
        // Each player is added to the returned list as it is created, so a test can inspect the
        // service's players after they exist.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    static File contentRoot() {
        // The content.root system property overrides the default directory stubs/content under the
        // working directory.
        return new File(System.getProperty("content.root", System.getProperty("user.dir") + "/stubs/content"));
    }

    static File anyServedMp3() {
        // Takes whichever file the listing returns first, from the first year folder under mp3.
        return new File(contentRoot(), "mp3").listFiles()[0].listFiles()[0];
    }

    /** Today's file on the audio server: a served mp3 is copied into place (and removed after the test) if missing. */
    File serveToday() throws Exception {
        File today = new File(contentRoot(), "mp3/" + yyyyMMdd(0).substring(0, 4) + "/" + yyyyMMdd(0) + ".mp3");
        if (!today.exists()) {
            today.getParentFile().mkdirs();
            Files.copy(anyServedMp3().toPath(), today.toPath());
            // Remembered so closeScreens deletes the copy after the test.
            placed = today;
        }
        return today;
    }
}
