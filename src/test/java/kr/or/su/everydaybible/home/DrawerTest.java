/*
 * Drives the side drawer of the app's screens under Robolectric and checks where each entry leads.
 * The drawer counts as open when the home entry view is shown. openDrawer taps the title-bar
 * button only when the drawer is closed, then runs the main looper once. Started activities are
 * read through the record shared in HomeHostTest, so each test first empties it with clearStarted
 * and then takes one intent with nextStarted after each click. Tests install a current book first
 * where the screen needs one.
 */
package kr.or.su.everydaybible.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.ui.AA04_QTAudioList;
import kr.or.su.everydaybible.ui.AAxx_ContentsActivity;
import kr.or.su.everydaybible.ui.BA00_Bible;
import kr.or.su.everydaybible.ui.CA00_BookShelf;
import kr.or.su.everydaybible.ui.DA00_Help;
import kr.or.su.everydaybible.ui.DB00_ReadingMaterial;
import kr.or.su.everydaybible.ui.DC00_GBS;
import kr.or.su.everydaybible.ui.EA00_NewBooks;
import kr.or.su.everydaybible.ui.EA01_IntroduceSU;
import kr.or.su.everydaybible.ui.EA02_SUBranchInfo;
import kr.or.su.everydaybible.ui.FA00_Guide;
import kr.or.su.everydaybible.ui.FB00_Settings;
import kr.or.su.everydaybible.ui.FB02_MemoList;
import kr.or.su.everydaybible.ui.Main00;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DrawerTest extends HomeHostTest {

    /**
     * Uses the home entry as the open test: isShown is true only while that view and every
     * ancestor are visible and attached, so a hidden drawer panel makes it false.
     */
    private static boolean drawerOpen(Activity activity) {
        return activity.findViewById(R.id.lsmToHome).isShown();
    }

    /** Opens the drawer with the title-bar button. */
    private static void openDrawer(Activity activity) {
        // The guard means a call while the drawer is already open taps nothing; the assertion
        // below holds either way.
        if (!drawerOpen(activity)) {
            activity.findViewById(R.id.aaxx_sideslidemenuBt).performClick();
            // Runs the tasks already due on the main looper, without moving the clock, so the
            // click's effects apply before the check.
            idle(0);
        }
        assertTrue(drawerOpen(activity));
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        FA00_Guide guide = Robolectric.buildActivity(FA00_Guide.class).setup().get();
        // Setup of the guide screen may start activities itself; draining them here keeps any of
        // them from being read as the first entry's result.
        clearStarted(guide);
        assertFalse(drawerOpen(guide));
        // Each row is {view id, expected activity class or null, expected SET_PAGE extra, or a
        // string resource with the URL when the class is null}. For example, the notes entry must
        // start AAxx_ContentsActivity with SET_PAGE 2, and the donation entry must start an
        // ACTION_VIEW intent whose data equals the url_donation string.
        Object[][] entries = {
                {R.id.lsmToHome, Main00.class, null},
                {R.id.lsmToBodytext, AAxx_ContentsActivity.class, 0},
                {R.id.lsmToExplation, AAxx_ContentsActivity.class, 1},
                {R.id.lsmToNote, AAxx_ContentsActivity.class, 2},
                {R.id.lsmToCalendar, AAxx_ContentsActivity.class, 3},
                {R.id.lsmToHelp, DA00_Help.class, null},
                {R.id.lsmToReadingMaterial, DB00_ReadingMaterial.class, null},
                {R.id.lsmToGBS, DC00_GBS.class, null},
                {R.id.lsmToMemolist, FB02_MemoList.class, 0},
                {R.id.lsmToNotelist, FB02_MemoList.class, 1},
                {R.id.lsmToGQSMemolist, FB02_MemoList.class, 2},
                {R.id.lsmToStoageBoxAudio, AA04_QTAudioList.class, null},
                {R.id.lsmToBookShelf, CA00_BookShelf.class, null},
                {R.id.lsmToBible, BA00_Bible.class, null},
                {R.id.lsmToSciptureUnion, EA01_IntroduceSU.class, null},
                {R.id.lsmToBranchIntroduce, EA02_SUBranchInfo.class, null},
                {R.id.lsmToNewBooks, EA00_NewBooks.class, null},
                {R.id.lsmToOperationGuide, FA00_Guide.class, null},
                {R.id.lsmToSettings, FB00_Settings.class, null},
                {R.id.lsmToSUYoutube, null, R.string.url_su_youtube},
                {R.id.lsmToEducationEvent, null, R.string.url_education_and_event},
                {R.id.lsmToDonation, null, R.string.url_donation},
        };
        for (Object[] entry : entries) {
            // The resource entry name is the message of every assertion, so a failure names the
            // entry that broke.
            String name = guide.getResources().getResourceEntryName((Integer) entry[0]);
            // Called on every pass, so the loop works whether or not the previous click closed the
            // drawer.
            openDrawer(guide);
            guide.findViewById((Integer) entry[0]).performClick();
            Intent started = nextStarted(guide);
            assertNotNull(name, started);
            // A null class marks an external link: only the action and the URL are checked, with
            // no flags or extras.
            if (entry[1] == null) {
                assertEquals(name, Intent.ACTION_VIEW, started.getAction());
                assertEquals(name, guide.getString((Integer) entry[2]), started.getDataString());
                continue;
            }
            assertEquals(name, ((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            // Internal entries must carry FLAG_ACTIVITY_CLEAR_TOP; the bitwise AND tests that one
            // bit whatever other flags are set.
            assertTrue(name, (started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            // Rows without a page skip this check. Otherwise the default of -1 makes a missing
            // extra fail against any expected page.
            if (entry[2] != null) {
                assertEquals(name, entry[2], started.getIntExtra("SET_PAGE", -1));
            }
        }
    }

    @Test
    public void onContentsScreenPageEntriesSwitchThePage() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        // Opens the contents screen on page 0, so every switch starts from a known page.
        final AAxx_ContentsActivity contents = Robolectric.buildActivity(AAxx_ContentsActivity.class,
                new Intent(app(), AAxx_ContentsActivity.class).putExtra("SET_PAGE", 0)).setup().get();
        // The pager is read only after it exists, polling for up to 5 real seconds while the main
        // looper runs.
        assertTrue(idleUntil(() -> contents.findViewById(R.id.pager) != null, 5));
        ViewPager pager = contents.findViewById(R.id.pager);
        clearStarted(contents);
        // Pairs of entry id and expected pager item, ordered so that each click changes the page:
        // 0 to 1, 2, 3 and back to 0.
        int[][] entries = {{R.id.lsmToExplation, 1}, {R.id.lsmToNote, 2}, {R.id.lsmToCalendar, 3}, {R.id.lsmToBodytext, 0}};
        for (int[] entry : entries) {
            openDrawer(contents);
            contents.findViewById(entry[0]).performClick();
            // Advances the main looper by 500 ms so work posted by the click has run before the
            // page is read.
            idle(500);
            assertEquals(entry[1], pager.getCurrentItem());
            // On this screen the page entries switch pages in place, so no activity may be
            // started.
            assertNull(nextStarted(contents));
        }
    }

    @Test
    public void homeButtonOpensDrawerAndBackClosesItBeforeLeaving() throws Exception {
        Main00 main = Robolectric.buildActivity(Main00.class, new Intent(app(), Main00.class).putExtra("FORCE_MAIN_SHOW", true)).setup().get();
        // The button is looked up inside the contents parent view, so the copy in that container
        // is the one clicked.
        View button = main.findViewById(R.id.aaxx_contentsparentV).findViewById(R.id.aaxx_sideslidemenuBt);
        button.performClick();
        assertTrue(drawerOpen(main));

        // The first back press only closes the drawer and leaves the activity running; only the
        // second finishes it.
        main.onBackPressed();
        assertFalse(drawerOpen(main));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
