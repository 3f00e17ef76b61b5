/*
 * Drives QT audio playback through the player bar on the home screen and the passage page. Each
 * time, QTPlayService is built from the intent the app just started and given commands in order
 * with rising start ids. The main looper is advanced in virtual time so the bar's clock and seek
 * bar follow the shadow player. The tests cover pause, resume, seek and completion, screens left
 * below the passage page, stepping to another day, and a stream that fails to open.
 */
package kr.or.su.everydaybible.audio;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.service.QTPlayService;
import kr.or.su.everydaybible.ui.AA04_QTAudioList;
import kr.or.su.everydaybible.ui.AAxx_ContentsActivity;
import kr.or.su.everydaybible.ui.FB00_Settings;
import kr.or.su.everydaybible.ui.Main00;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** QT audio through the player bar and QTPlayService: home and passage page, and a failing stream. */
public class QTAudioPlayTest extends AudioTestBase {

    @Test
    public void homePlayButtonStreamsTodayWithBarProgressPauseSeekHideAndCompletion() throws Exception {
        Main00 main = home();
        main.findViewById(R.id.play_button).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        // The PATH extra carries the stream URL for today, offset 0.
        assertEquals(url(0), play.getStringExtra("PATH"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(0)), ONE_MINUTE);
        ServiceController<QTPlayService> service = Robolectric.buildService(QTPlayService.class, play).create().startCommand(0, 1);
        // 2.1 s of virtual time shows as 0:02 against a one-minute length.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertBar(main, 0);
        assertEquals("0:02", text(main, R.id.sound_playtime_textview));
        assertEquals("1:00", text(main, R.id.sound_last_playtime_textview));
        SeekBar seekBar = main.findViewById(R.id.sound_seekbar);
        // Progress is a share of the length: 2.1 s of 60 s is 3.5 percent, shown as 3. The same
        // scale gives 50 at 0:30 below.
        assertEquals(3, seekBar.getProgress());
        assertEquals(R.drawable.sound_pause, image(main, R.id.sound_play_pause_button));

        // pause: the time stands still; play again goes on from there
        click(main, R.id.sound_play_pause_button);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals(R.drawable.sound_play, image(main, R.id.sound_play_pause_button));
        // Three seconds pass while paused and the clock stays at 0:02.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("0:02", text(main, R.id.sound_playtime_textview));
        click(main, R.id.sound_play_pause_button);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        // After resuming, 1.1 s more brings the clock from 0:02 to 0:03.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("0:03", text(main, R.id.sound_playtime_textview));

        // a touch in the middle of the seek bar goes to 0:30
        touch(seekBar, MotionEvent.ACTION_DOWN);
        touch(seekBar, MotionEvent.ACTION_UP);
        // The seek reaches the service as the fourth command.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 4);
        // Half of the one-minute length is 0:30, which is 50 on the bar.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("0:30", text(main, R.id.sound_playtime_textview));
        assertEquals(50, seekBar.getProgress());

        // the home play button hides the bar while it shows; completion resets it
        main.findViewById(R.id.play_button).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.sound_layout).getVisibility());
        // Hiding the bar does not stop playback: 0:30 plus 31 s passes the one-minute end.
        // Completion then resets the clock, progress and play icon.
        ShadowLooper.idleMainLooper(31000, TimeUnit.MILLISECONDS);
        assertEquals(0, seekBar.getProgress());
        assertEquals("0:00", text(main, R.id.sound_playtime_textview));
        assertEquals(R.drawable.sound_play, image(main, R.id.sound_play_pause_button));
        service.destroy();
    }

    /** Screens left below the passage page (settings, storage box) must not take the play request as a second tap (pause). */
    @Test
    public void passagePagePlaysOnceOverScreensBelowAndMovesToAnotherDay() throws Exception {
        // Builds a stack of settings, then storage box, then passage page, each opened through the
        // side menu of the one before.
        ActivityController<FB00_Settings> settings = track(Robolectric.buildActivity(FB00_Settings.class).setup());
        ActivityController<AA04_QTAudioList> box = track(Robolectric.buildActivity(AA04_QTAudioList.class,
                sideMenu(settings, R.id.lsmToStoageBoxAudio)).setup());
        AAxx_ContentsActivity contents = passage(sideMenu(box, R.id.lsmToBodytext));
        contents.findViewById(R.id.aa0x_chapterTitlePlayBt).performClick();
        // Exactly one PLAY for day 0's URL, with no pause sent by the screens still alive below.
        assertEquals(List.of("PLAY " + url(0)), started(app));
        assertBar(contents, 0);

        // previous day (or next, on the book's first day): the player stops and plays that day
        int m = Integer.parseInt(TestBooks.day(-1).substring(5, 7));
        // If yesterday falls in the book's month or the month after, the test steps back a day;
        // otherwise it steps forward, since yesterday lies outside the book.
        int offset = m == TestBooks.bookMonth() || m == TestBooks.bookMonth() + 1 ? -1 : 1;
        click(contents, offset < 0 ? R.id.sound_prev_button : R.id.sound_next_button);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Moving to another day sends two STOPs before PLAY of that day's URL.
        assertEquals(List.of("STOP null", "STOP null", "PLAY " + url(offset)), started(app));
        assertBar(contents, offset);
    }

    /** Opens the side menu, taps an item and leaves the screen for the one it starts. */
    static Intent sideMenu(ActivityController<? extends Activity> screen, int item) {
        // Opens the side menu, then taps the item inside it.
        click(screen.get(), R.id.aaxx_sideslidemenuBt);
        click(screen.get(), item);
        // Paused and stopped as a covered screen would be, so it stays alive below the next one.
        screen.pause().stop();
        // Returns the intent of the screen the item started, ready to be built.
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    @Test
    public void failingStreamShowsNoticeAndHidesBar() throws Exception {
        // Opens the passage page at page 0.
        Intent page = new Intent(app, AAxx_ContentsActivity.class).putExtra("SET_PAGE", 0);
        AAxx_ContentsActivity contents = passage(page);
        contents.findViewById(R.id.aa0x_chapterTitlePlayBt).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        // Registered after the tap but before the service exists, so the shadow player throws when
        // the service opens day 0's URL.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url(0)), new IOException("unreachable"));
        Robolectric.buildService(QTPlayService.class, play).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The failure shows the not-ready notice in an alert dialog.
        assertEquals(app.getString(R.string.not_ready_yet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, contents.findViewById(R.id.sound_layout).getVisibility());
    }
}
