package kr.or.su.everydaybible.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kr.or.su.everydaybible.HostTest;
import kr.or.su.everydaybible.ui.Main00;

/** Small helpers for the start, home, notice and drawer tests. */
abstract class HomeHostTest extends HostTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The info file as Intro leaves it in app storage. */
    static void copyInfoFile(Context context) throws IOException {
        Files.copy(new File(System.getProperty("user.dir"), "stubs/content/DailyBible/NewDailyBibleInfo.xml").toPath(),
                context.getFileStreamPath("NewDailyBibleInfo.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Main00 as Intro starts it. */
    static Main00 startMain(boolean showDailyBody) {
        Intent intent = new Intent(app(), Main00.class).putExtra("SET_BOOK", true)
                .putExtra("show_daily_body_when_app_start", showDailyBody);
        return Robolectric.buildActivity(Main00.class, intent).setup().get();
    }

    /** Runs the main looper (100 ms steps) while background work goes on, until the condition holds (bound: real seconds). */
    static boolean idleUntil(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return condition.call();
    }

    static void idle(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The next activity started by anyone (activities and the application context share the record). */
    static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    static void clearStarted(Activity activity) {
        while (nextStarted(activity) != null) {
        }
    }
}
