/*
 * Checks that a notice named in the info file reaches the user: home starts NoticeActivity with
 * the image URL, and a tap on the image stops it from coming back on the next home start. Home is
 * built from the intent Intro starts, so it runs as after a normal app start. awaitNotice skips
 * other started screens until a NoticeActivity intent turns up or none comes within the bound.
 */
package kr.or.su.everydaybible.home;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.ui.Intro;
import kr.or.su.everydaybible.ui.Main00;
import kr.or.su.everydaybible.ui.NoticeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class NoticeTest extends HomeHostTest {

    /** The first NoticeActivity the home screen starts within the given seconds, or null. */
    private static Intent awaitNotice(Main00 main, int seconds) throws Exception {
        // Takes starts one by one and skips any that are not NoticeActivity. It returns null once
        // awaitNextStarted yields null within the bound.
        Intent started;
        while ((started = awaitNextStarted(main, seconds)) != null) {
            if (NoticeActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void newNoticeFromInfoFileShowsOnceUntilTapped() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        // Main00 is created from Intro's own start intent, so it carries whatever extras Intro
        // sets.
        Main00 main = Robolectric.buildActivity(Main00.class, awaitNextStarted(intro, 10)).setup().get();

        Intent toNotice = awaitNotice(main, 4);

        assertNotNull(toNotice);
        assertEquals("http://contents.example:8083/DailyBible/notice.png", toNotice.getStringExtra("everyday_bible_notice_url"));
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, toNotice).setup().get();
        final ImageView image = notice.findViewById(R.id.notice_imageview);
        assertTrue(idleUntil(() -> image.getDrawable() != null, 5));

        // The tap finishes the notice; the null result below shows the tap is also remembered.
        image.performClick();
        assertTrue(notice.isFinishing());

        // the next start of the home screen shows no notice
        Main00 next = Robolectric.buildActivity(Main00.class, new Intent(app(), Main00.class).putExtra("SET_BOOK", true)).setup().get();
        // A fresh home built with SET_BOOK must start no notice within 4 seconds.
        assertEquals(null, awaitNotice(next, 4));
    }
}
