/*
 * Checks the home screen Main00 under Robolectric: the date header, today's passage and new-book
 * strip, the title and tile text that depend on the edition, the tiles that start other screens,
 * and the first-run backup prompt. Home is built either as Intro starts it, through startMain, or
 * with FORCE_MAIN_SHOW through homeScreen. homeScreen keeps the ActivityController so a test can
 * later pause and resume the activity. Content loads while the main looper runs, so checks wait
 * through idleUntil. Started activities and alert dialogs are read from Robolectric's shadows, and
 * clearStarted empties the record before a click is checked.
 */
package kr.or.su.everydaybible.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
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
import kr.or.su.everydaybible.ui.Main00;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends HomeHostTest {

    /**
     * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so index 0
     * is never read; a Wednesday gives 4 and the wed_en string.
     */
    private static final int[] WEEKDAYS = {0, R.string.sun_en, R.string.mon_en, R.string.tue_en, R.string.wed_en,
            R.string.thu_en, R.string.fri_en, R.string.sat_en};

    /** Main00 as the drawer's home entry opens it (no cover). */
    private static Main00 openHome() {
        return homeScreen().get();
    }

    /**
     * Returns the controller after setup, which takes the activity from create through resume;
     * keeping the controller lets a test drive later lifecycle steps.
     */
    private static ActivityController<Main00> homeScreen() {
        Intent intent = new Intent(app(), Main00.class).putExtra("FORCE_MAIN_SHOW", true);
        return Robolectric.buildActivity(Main00.class, intent).setup();
    }

    /**
     * Casts the found view to TextView, so every id passed here must name a text view.
     */
    private static String text(Main00 main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTodaysPassageAndNewBooks() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        // Puts the info file in app storage where Intro leaves it, so home starts as it would
        // after a normal start.
        copyInfoFile(app());
        final Main00 main = startMain(false);
        final View content = main.findViewById(R.id.todays_bible_content_textview);
        final LinearLayout strip = main.findViewById(R.id.centerbook_viewgroup);
        // Counts the children up to and including the seventh new-book image; anything at this
        // index or later was added by the screen.
        final int fixed = strip.indexOfChild(main.findViewById(R.id.new_book_7_imageview)) + 1;
        // Waits up to 10 seconds until the passage is visible, exactly three children follow the
        // fixed ones, and the first and third of them have drawables.
        assertTrue(idleUntil(() -> content.getVisibility() == View.VISIBLE && strip.getChildCount() == fixed + 3
                && ((ImageView) strip.getChildAt(fixed + 2)).getDrawable() != null
                && ((ImageView) strip.getChildAt(fixed)).getDrawable() != null, 10));

        Calendar today = Calendar.getInstance();
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), text(main, R.id.year_textview));
        // Calendar months start at 0, hence the +1: on 5 March the header reads 3 / 5.
        assertEquals((today.get(Calendar.MONTH) + 1) + " / " + today.get(Calendar.DAY_OF_MONTH), text(main, R.id.date_textview));
        assertEquals(main.getString(WEEKDAYS[today.get(Calendar.DAY_OF_WEEK)]), text(main, R.id.weekday_textview));
        assertEquals(main.getString(R.string.revision) + " " + main.getString(R.string.everydaybible), text(main, R.id.title_textview));
        assertEquals(main.getString(R.string.gqs_home_worship), text(main, R.id.main00ToGBS));
        // The subtitle, title and passage text are those of the installed test book.
        assertEquals("부제 2", text(main, R.id.main00subtitleTV));
        assertEquals(TestBooks.title(0), text(main, R.id.main00titleTV));
        assertEquals("1 본문 첫째 절 2", text(main, R.id.todays_bible_content_textview));
        // With a book installed, the sample image stays hidden; the no-book case in the next test
        // makes it visible.
        assertEquals(View.GONE, main.findViewById(R.id.sample_bible_content_imageview).getVisibility());

        // play: the player bar opens with today's passage
        main.findViewById(R.id.play_button).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.sound_layout).getVisibility());
        assertEquals(TestBooks.title(0), text(main, R.id.sound_title_textview));
        // The player pads month and day to two digits, unlike the header: 5 March reads 03/05.
        assertEquals(String.format("%02d/%02d", today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)),
                text(main, R.id.sound_date_textview));

        // a tap on a new book opens its page
        clearStarted(main);
        // Taps the middle one of the three added children and expects the second new book's page.
        strip.getChildAt(fixed + 1).performClick();
        Intent page = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://contents.example:8083/DailyBible/newbook2.html", page.getDataString());
    }

    @Test
    public void titleAndGbsTileFollowTheEdition() throws Exception {
        // Each edition gets a fresh home screen, and each test waits for the passage text, so the
        // title and tile are read after loading.
        TestBooks.installCurrentBook(app(), "_NIV");
        Main00 niv = openHome();
        assertTrue(idleUntil(() -> niv.findViewById(R.id.todays_bible_content_textview).getVisibility() == View.VISIBLE, 5));
        assertEquals(niv.getString(R.string.esv) + " " + niv.getString(R.string.everydaybible), text(niv, R.id.title_textview));
        assertEquals(niv.getString(R.string.gqs_weekend_reflection), text(niv, R.id.main00ToGBS));

        TestBooks.installCurrentBook(app(), "_SUN");
        Main00 soon = openHome();
        assertTrue(idleUntil(() -> soon.findViewById(R.id.todays_bible_content_textview).getVisibility() == View.VISIBLE, 5));
        assertEquals(soon.getString(R.string.soon) + " " + soon.getString(R.string.everydaybible), text(soon, R.id.title_textview));
        assertEquals(soon.getString(R.string.gbs), text(soon, R.id.main00ToGBS));

        // no book: the sample
        app().getSharedPreferences(TestBooks.PREFS, 0).edit().clear().commit();
        Main00 none = openHome();
        assertTrue(idleUntil(() -> none.findViewById(R.id.sample_bible_content_imageview).getVisibility() == View.VISIBLE, 5));
        assertEquals(none.getString(R.string.sample_title), text(none, R.id.main00subtitleTV));
        assertEquals(none.getString(R.string.everydaybible), text(none, R.id.title_textview));
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        Main00 main = openHome();
        idle(0);
        clearStarted(main);
        // Rows are {tile id, expected activity, expected SET_PAGE or null}; both the centre book
        // strip and the new-book tile lead to EA00_NewBooks.
        Object[][] tiles = {
                {R.id.main00ToBody, AAxx_ContentsActivity.class, 0},
                {R.id.main00ToExplation, AAxx_ContentsActivity.class, 1},
                {R.id.main00ToNote, AAxx_ContentsActivity.class, 2},
                {R.id.main00ToBible, BA00_Bible.class, null},
                {R.id.main00ToBookshelf, CA00_BookShelf.class, null},
                {R.id.main00ToHelp, DA00_Help.class, null},
                {R.id.main00ToReadMaterial, DB00_ReadingMaterial.class, null},
                {R.id.main00ToGBS, DC00_GBS.class, null},
                {R.id.main00ToInfo, EA01_IntroduceSU.class, null},
                {R.id.main00ToBranch, EA02_SUBranchInfo.class, null},
                {R.id.main00ToGuide, FA00_Guide.class, null},
                {R.id.main00ToSettings, FB00_Settings.class, null},
                {R.id.centerbook_layout, EA00_NewBooks.class, null},
                {R.id.main00ToNewbook, EA00_NewBooks.class, null},
        };
        for (Object[] tile : tiles) {
            // Unlike the drawer entries, only the component and page are checked here, not the
            // flags.
            main.findViewById((Integer) tile[0]).performClick();
            Intent started = nextStarted(main);
            String name = main.getResources().getResourceEntryName((Integer) tile[0]);
            assertNotNull(name, started);
            assertEquals(name, ((Class<?>) tile[1]).getName(), started.getComponent().getClassName());
            if (tile[2] != null) {
                assertEquals(name, tile[2], started.getIntExtra("SET_PAGE", -1));
            }
        }
        // Donation is kept out of the table because it starts an ACTION_VIEW intent to the
        // url_donation string rather than a component.
        main.findViewById(R.id.main00ToDonation).performClick();
        Intent donation = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, donation.getAction());
        assertEquals(main.getString(R.string.url_donation), donation.getDataString());
    }

    @Test
    public void firstRunBackupPromptAnswers() throws Exception {
        // cancel: a hint, and the prompt is not shown again
        Main00 main = openHome();
        // On a first run the prompt is shown during setup, so it is already the latest dialog once
        // openHome returns.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.backup_noti), Shadows.shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.you_should_set_dbx_in_setting_menu), Shadows.shadowOf(hint).getMessage().toString());
        // Reset forgets the recorded dialogs; a null latest dialog after building a new home then
        // shows the prompt was not shown again.
        ShadowAlertDialog.reset();
        openHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // setting: the Dropbox sign-in starts
        app().getSharedPreferences(TestBooks.PREFS, 0).edit().clear().commit();
        ActivityController<Main00> screen = homeScreen();
        Main00 again = screen.get();
        clearStarted(again);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive answer must start Dropbox's AuthActivity and dismiss the prompt.
        Intent signIn = nextStarted(again);
        assertNotNull(signIn);
        assertEquals("com.dropbox.core.android.AuthActivity", signIn.getComponent().getClassName());
        assertFalse(prompt.isShowing());

        // back without signing in: no second sign-in
        screen.pause().resume();
        idle(0);
        assertNull(nextStarted(again));
    }
}
