/*
 * These Robolectric tests cover the "more" screens: the new-book list, the introduction tabs, the
 * branch list, the guide pages, settings and the memo list. Each test stages content through
 * `JobTest`, opens a screen and drives it with clicks, dialog buttons and looper idles. It then
 * checks views, started intents, toasts, `SharedPreferences` and `bookmark.sqlite` rows. `seed`
 * fills every table of the bookmark database plus the reading-plan preferences, and `everything`
 * snapshots that same state as one list, so a backup round trip compares in a single assertion.
 */
package kr.or.su.everydaybible.more;

import android.content.*;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.*;

import java.util.*;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.adapter.*;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.ui.*;
import kr.or.su.everydaybible.ui.fragments.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/** #15: new books, introduction, branches, guide, settings (Dropbox, switches, read table reset,
 *  backup data) and the memo lists. */
public class MoreJobsTest extends JobTest {

    static int res(Drawable d) {
        // Backgrounds and images are compared by the resource id they were created from, not by
        // drawable instance.
        return Shadows.shadowOf(d).getCreatedFromResId();
    }

    /** Bound buttons share one debounce: a tap per frame. */
    static void tap(View v) {
        // Idling first lets the previous frame pass so the shared debounce accepts this tap, and
        // idling after lets the click's posted work run.
        ShadowLooper.idleMainLooper();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newBooksListAndOpenTheirLink() throws Exception {
        // The list is built from the info file when the screen starts, so the file is installed
        // before `open`.
        installInfo();
        EA00_NewBooks books = open(EA00_NewBooks.class, null);
        LinearLayout list = books.findViewById(R.id.ea00_mainContentsLL);
        assertEquals(3, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals(asList("매일 묵상의 기쁨", "저자: 김은혜", "정가: 15000원 (할인가: 13,500원)", "하루 한 장, 말씀과 함께 여는 아침"), texts(first,
                R.id.ea00_onebooktitleTV, R.id.ea00_onebookinfoTV, R.id.ea00_onebookpriceTV, R.id.ea00_onebookdescTV));
        // The cover image loads asynchronously, so the test waits for it before tapping the row.
        until(() -> ((ImageView) first.findViewById(R.id.ea00_onebookIV)).getDrawable() != null);
        first.performClick();
        assertEquals("웹 페이지를 여는 중입니다…", ShadowToast.getTextOfLatestToast());
        // The tap both shows a toast and starts a VIEW intent for the book's page.
        Intent link = next(books);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("http://contents.example:8083/DailyBible/newbook1.html"), link.getData());
    }

    @Test
    public void introductionTabsShowTheirPages() throws Exception {
        EA01_IntroduceSU intro = open(EA01_IntroduceSU.class, null);
        View tabIntro = intro.findViewById(R.id.su_intro_textview), tabWork = intro.findViewById(R.id.su_work_textview);
        // The introduction fragment is the one shown on start, with its tab marked selected.
        assertTrue(intro.getSupportFragmentManager().findFragmentById(R.id.contents_layout) instanceof EA01_1_SUIntroduceFragment);
        assertEquals(R.drawable.su_intro_selected, res(tabIntro.getBackground()));
        tap(intro.findViewById(R.id.ea01_menu2Bt));
        assertEquals(R.drawable.ea01_layer2, res(intro.findViewById(R.id.ea01_detailBt).getBackground()));

        tap(tabWork);
        assertTrue(intro.getSupportFragmentManager().findFragmentById(R.id.contents_layout) instanceof EA01_2_SUWorkFragment);
        assertEquals(R.drawable.su_intro_selected, res(tabWork.getBackground()));
        tap(intro.findViewById(R.id.su_vision_textview));
        assertTrue(intro.getSupportFragmentManager().findFragmentById(R.id.contents_layout) instanceof EA01_3_SUVisionFragment);
        tap(intro.findViewById(R.id.su_history_textview));
        RecyclerView images = intro.findViewById(R.id.image_recyclerview);
        // The history tab's image list holds seven items, the first being the first history
        // picture.
        assertEquals(7, images.getAdapter().getItemCount());
        assertEquals(R.drawable.su_history_1_1, res(((ImageView) images.getChildAt(0).findViewById(R.id.item_imageview)).getDrawable()));
    }

    @Test
    public void branchesOfferCallAndLink() throws Exception {
        installInfo();
        EA02_SUBranchInfo branches = open(EA02_SUBranchInfo.class, null);
        RecyclerView list = branches.findViewById(R.id.branch_recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        View seoul = list.getChildAt(0);
        assertEquals(asList("서울지부", "서울특별시 중구 예시로 12, 3층", "02-000-0001"),
                texts(seoul, R.id.ea02_branchnameTV, R.id.ea02_branchaddressTV, R.id.ea02_branchphoneTV));
        // Tapping the phone number starts a dial intent carrying that number, not a direct call.
        seoul.findViewById(R.id.ea02_branchphoneTV).performClick();
        Intent call = next(branches);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:02-000-0001"), call.getData());
        Uri site = Uri.parse("http://contents.example:8083/DailyBible/branch/seoul.html");
        // The address and the event button both open the same branch page.
        seoul.findViewById(R.id.ea02_branchaddressTV).performClick();
        assertEquals(site, next(branches).getData());
        seoul.findViewById(R.id.ea02_brancheventBt).performClick();
        assertEquals(site, next(branches).getData());

        // The row rebound to a branch without an address shows and opens none of Seoul's.
        new BranchAdapter(branches, new ArrayList<>(asList(new BranchInfoData("대구지부", "", "053-000-0004", "", "", ""))))
                .onBindViewHolder((BranchAdapter.ViewHolder) list.getChildViewHolder(seoul), 0);
        assertEquals("", texts(seoul, R.id.ea02_branchaddressTV).get(0));
        // `performClick` returns false when no listener is attached, so the address is no longer
        // clickable.
        assertFalse(seoul.findViewById(R.id.ea02_branchaddressTV).performClick());
    }

    @Test
    public void guideOpensSixImagePagesAndPrivacyLink() throws Exception {
        FA00_Guide guide = open(FA00_Guide.class, null);
        int[] buttons = {R.id.fa00_guide1Bt, R.id.fa00_guide2Bt, R.id.fa00_guide3Bt, R.id.fa00_guide4Bt, R.id.fa00_guide5Bt, R.id.fa00_guide6Bt};
        // Button i starts the detail guide, whose WebView HTML must reference asset `fa0i.png`.
        // The second check makes sure that asset actually ships.
        for (int i = 1; i <= 6; i++) {
            guide.findViewById(buttons[i - 1]).performClick();
            WebView web = open(FA0x_DetailGuide.class, next(guide)).findViewById(R.id.fa0x_guideWV);
            assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("file:///android_asset/fa0" + i + ".png"));
            assertTrue(asList(app().getAssets().list("")).contains("fa0" + i + ".png"));
        }
        TextView privacy = guide.findViewById(R.id.fa00_guidePrivate);
        // The privacy text must carry a URLSpan; indexing `[0]` throws when it has none.
        URLSpan link = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), URLSpan.class)[0];
        assertEquals("https://app.example:8888/help/privacy", link.getURL());
        assertTrue(privacy.getMovementMethod() instanceof LinkMovementMethod);
    }

    static SharedPreferences prefs(String name) {
        // Mode 0 is `MODE_PRIVATE`.
        return app().getSharedPreferences(name, 0);
    }

    static SharedPreferences plan() {
        return prefs("kr.or.su.everydaybible.SET_MAKE_MY_BIBLE");
    }

    static void press(int button) {
        // Clicks a button of the dialog opened by the last action, then idles so its handler runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A row in every table, dated as the app's screens write them, and a reading plan. */
    static BibleBookmarkDB seed() {
        // The dates use the Korean form the screens write, so the rows look as if the app had
        // stored them. The GBS memo uses `Y` and `M` so it belongs to today's book.
        BibleBookmarkDB db = new BibleBookmarkDB(app());
        db.setBookmark("1", "1001", "2026년 12월 01일", "창세기 1장");
        db.setRead("1", "1001", "2026년 12월 02일", "창세기 1장");
        db.setRead("43", "43021", "2026년 12월 03일", "요한복음 21장");
        db.setNote(new BibleNoteData(2026, 12, 16, "어제의 노트", 4));
        db.addMemo("2026년 12월 17일", "목요일 09시 30분 05초", "창세기", 1, 3, "빛이 있으라", "첫 메모");
        db.setGBSMemo(Y, M, 2, "2026년 12월 10일 목요일 20시 15분 00초", "나눔 메모");
        plan().edit().putInt("pages", 3).putLong("timemillis", 1796000000000L).commit();
        return db;
    }

    static List<Object> everything() {
        // Table rows come first, then the two plan values in a fixed order, so two snapshots
        // compare table by table. Missing plan keys read as 0.
        return asList(rows("bookmark"), rows("read"), rows("biblenote"), rows("memo"), rows("gbs_memo"),
                plan().getInt("pages", 0), plan().getLong("timemillis", 0));
    }

    @Test
    public void backupAndRestoreReachDropbox() throws Exception {
        FB00_Settings settings = open(FB00_Settings.class, null);
        // With no stored token, backup first asks whether to set the service up.
        click(settings, R.id.setting_backup_data);
        assertEquals("드롭박스가 설정되어 있지 않습니다. 지금 설정하시겠습니까?", message());
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming starts the service's sign-in screen, which is seen through the application's
        // shadow.
        assertEquals("com.dropbox.core.android.AuthActivity", Shadows.shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // A value under `access-token` makes the settings screen treat backup as configured.
        prefs("dropbox-everydaybible").edit().putString("access-token", "stored-token").commit();
        click(settings, R.id.setting_backup_data);
        // With a token but empty tables, backup stops before any upload.
        assertEquals("백업할 내용이 없습니다.", message());
        seed();
        click(settings, R.id.setting_backup_data);
        // With data present the upload runs in the background; the test waits for its failure
        // message.
        until(() -> "드롭박스에 백업하지 못했습니다.".equals(message()));
        // The loading fragment must be gone before restore starts, so the restore's message is not
        // mixed up with the backup's.
        until(() -> settings.getSupportFragmentManager().findFragmentByTag("loading") == null);
        click(settings, R.id.setting_restore_data);
        until(() -> "드롭박스에서 복원하지 못했습니다.".equals(message()));
    }

    @Test
    public void switchesAndReadTableReset() throws Exception {
        seed();
        FB00_Settings settings = open(FB00_Settings.class, null);
        click(settings, R.id.setting_show_daily_body_when_app_start_switch);
        assertTrue(prefs(TestBooks.PREFS).getBoolean("show_daily_body_when_app_start", false));

        SharedPreferences dropbox = prefs("dropbox-everydaybible");
        dropbox.edit().putString("access-token", "stored-token").commit();
        // The monthly backup reminder is stored in the backup service's preferences, which already
        // hold a token for this step.
        click(settings, R.id.setting_show_backup_noti_switch);
        assertTrue(dropbox.getBoolean("show_dbx_backup_alert_monthly", false));
        click(settings, R.id.setting_show_backup_noti_switch);
        assertFalse(dropbox.getBoolean("show_dbx_backup_alert_monthly", true));

        click(settings, R.id.setting_reset_yearly_readtable);
        assertEquals("성경 읽기표를 초기화하시겠습니까?", message());
        // In this dialog the negative button carries out the reset. Afterwards both plan keys are
        // gone and the bookmark and read tables are empty.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(plan().contains("pages") || plan().contains("timemillis"));
        assertTrue(rows("bookmark").isEmpty() && rows("read").isEmpty());
    }

    @Test
    public void backupDataRoundTripKeepsEverything() throws Exception {
        FB00_Settings settings = open(FB00_Settings.class, null);
        // With nothing stored, export returns null rather than an empty document.
        assertNull(settings.getBookmarkDBToJson());
        BibleBookmarkDB db = seed();
        List<Object> before = everything();
        String json = settings.getBookmarkDBToJson();
        // Every table and the plan preferences are emptied, so the restore must rebuild all of it
        // from the JSON alone.
        db.removeAllBookmark();
        db.removeAllRead();
        db.removeAllNote();
        db.removeAllMemo();
        db.removeAllGBSMemo();
        plan().edit().clear().commit();
        settings.setBookmarkDBFromJson(json);
        assertEquals(before, everything());
    }

    static List<String> row(LinearLayout list) {
        // Fails unless the list holds exactly one row, then returns its two texts.
        assertEquals(1, list.getChildCount());
        return texts(list, R.id.ba07_item1TV, R.id.ba07_item2TV);
    }

    @Test
    public void memoListsOpenAndRemove() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        Calendar now = Calendar.getInstance();
        // `Calendar.MONTH` counts from 0, hence the `+ 1`.
        int month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
        BibleBookmarkDB db = seed();
        // The seeded note is replaced with one dated today so that opening it lands on the current
        // book's page.
        db.removeAllNote();
        db.setNote(new BibleNoteData(Y, month, day, "오늘의 노트", 4));
        FB02_MemoList memos = open(FB02_MemoList.class, null);
        LinearLayout list = memos.findViewById(R.id.ba0x_biblelistLL);

        // The memo tab is shown first; its date is stored in Korean form and shown as
        // `yyyy/MM/dd`.
        assertEquals(asList("창세기 1장 3절", "2026/12/17"), row(list));
        list.getChildAt(0).performClick();
        Intent memo = next(memos);
        assertScreen(BA04_2_BibleMemo.class, memo);
        assertEquals("창세기", memo.getStringExtra("BOOK"));
        assertEquals(asList(1, 3), ints(memo, "CHAPTER", "VERSE"));
        holdAndLift(list.getChildAt(0));
        assertNull(Shadows.shadowOf(memos).getNextStartedActivity()); // the press asks to remove and opens nothing
        // The first item of the long-press dialog removes the memo from both the list and the
        // table.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(0, list.getChildCount());
        assertTrue(rows("memo").isEmpty());

        click(memos, R.id.memo_note_layout);
        assertEquals(asList("오늘의 노트", String.format("%d/%02d/%02d", Y, month, day)), row(list));
        list.getChildAt(0).performClick();
        Intent note = next(memos);
        assertScreen(AAxx_ContentsActivity.class, note);
        // Opening a note starts the contents screen at page 2 and moves the app's current date to
        // the note's day.
        assertEquals(2, note.getIntExtra("SET_PAGE", 0));
        assertEquals(day, ((EverydayBibleApplication) app()).mCrrDate.getDay());

        click(memos, R.id.memo_gqs_layout);
        // The GBS memo row is titled by month and week and dated from its stored timestamp.
        assertEquals(asList(M + "월 2주 GBS", "2026/12/10"), row(list));
        list.getChildAt(0).performClick();
        Intent gbs = next(memos);
        assertScreen(DC02_GBSShare.class, gbs);
        assertEquals(asList(Y, M, 2), ints(gbs, "YEAR", "MONTH", "WEEK"));
    }
}
