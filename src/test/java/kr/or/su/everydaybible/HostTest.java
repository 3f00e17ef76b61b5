package kr.or.su.everydaybible;

import android.app.Activity;
import android.content.Intent;

import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.ContentServer;

/** The host's part for each test: SoLoader in test mode before the Application, the content server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class HostTest {

    @Before
    public void startHost() throws Exception {
        SoLoader.setInTestMode();
        ContentServer.start();
    }

    /** Runs the main looper (and lets background work go on) until the activity starts another one. */
    protected static Intent awaitNextStarted(Activity activity, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
