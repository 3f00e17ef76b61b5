/*
 * Drives the launch screen against the test content server and checks what it leaves behind: the
 * next screen, the downloaded info file and the static state it sets.
 */
package kr.or.su.everydaybible;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import kr.or.su.everydaybible.ui.Intro;
import kr.or.su.everydaybible.ui.Main00;
import kr.or.su.everydaybible.utils.CommonDef;
import kr.or.su.everydaybible.utils.GlobalStatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class IntroTest extends HostTest {

    /**
     * Waits up to 20 seconds, that is 200 rounds of 100 ms of main-looper time, for Intro to start
     * another activity.
     */
    @Test
    public void downloadsInfoFileThenStartsMain00WithSetBook() throws Exception {
        // Started through the package's launcher intent, as the home screen would start it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intro intro = Robolectric.buildActivity(Intro.class, launcher).setup().get();

        Intent next = awaitNextStarted(intro, 20);

        assertNotNull(next);
        assertEquals(Main00.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("SET_BOOK", false));
        // The info file must have been written into app files storage, where getFileStreamPath
        // looks.
        assertTrue(intro.getFileStreamPath("NewDailyBibleInfo.xml").exists());
        // The notice URL must point at the test content server's notice image once startup has
        // finished.
        assertEquals("http://contents.example:8083/DailyBible/notice.png", CommonDef.NEW_DAILY_BIBLE_NOTICE_URL);
        assertTrue(GlobalStatic.NEW_DAILY_BIBLE_INFO_UPDATE_FLAG);
    }
}
