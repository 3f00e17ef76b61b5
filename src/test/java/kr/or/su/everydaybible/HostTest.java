package kr.or.su.everydaybible;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import host.ContentServer;
import kr.or.su.everydaybible.ui.AAxx_BasicActivity;
import kr.or.su.everydaybible.utils.CommonDef;
import kr.or.su.everydaybible.utils.FileFunction;
import kr.or.su.everydaybible.utils.GlobalStatic;
import kr.or.su.everydaybible.utils.dbx.DropboxClientFactory;

import org.greenrobot.eventbus.EventBus;

/** The host's part for each test: SoLoader in test mode before the Application, the content server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class HostTest {

    /** Classes whose static fields hold the app's process state (EventBus: its default bus). */
    private static final Class<?>[] PROCESS_STATE = {CommonDef.class, GlobalStatic.class, FileFunction.class,
            DropboxClientFactory.class, AAxx_BasicActivity.class, EventBus.class};
    private static Map<Field, Object> newProcess;

    @Before
    public void startHost() throws Exception {
        newProcess();
        SoLoader.setInTestMode();
        ContentServer.start();
    }

    /**
     * Each test starts as a new process of the app would: Robolectric keeps the app's classes, and
     * so their static fields, from one test to the next.
     */
    private static void newProcess() throws IllegalAccessException {
        if (newProcess == null) {
            newProcess = new HashMap<>();
            for (Class<?> type : PROCESS_STATE) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        newProcess.put(field, field.get(null));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> entry : newProcess.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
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

    /** A finger held on the view past the long-press time, then lifted. */
    protected static void holdAndLift(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout(), TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }
}
