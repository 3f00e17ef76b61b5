/*
 * These Robolectric tests cover the study screens: QR summary, reading material, the GBS week
 * list, the GBS sheet and the GBS memo. They also check downloads that break off. Content files
 * for both months of today's book are staged with `provide` before a screen opens, so the screens
 * find them locally. `openCutOff` temporarily replaces the content server with a socket that sends
 * a truncated chunked reply, after which the tests check that no partial file is left in the files
 * directory. `HELP`, `GBS` and `HOME` are name formats fed to `JobTest.name`.
 */
package kr.or.su.everydaybible.more;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.*;

import host.ContentServer;
import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.TestBooks;
import kr.or.su.everydaybible.ui.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/** #14: QR summary, reading material, GBS week list, GBS sheet, GBS memo. */
public class StudyJobsTest extends JobTest {

    /**
     * `HELP` uses only the year and month, so `name(HELP, 2030, 4, 0)` gives `NEW_Help_2030_04`.
     * `GBS` and `HOME` add the week as `%4$02d`.
     */
    static final String HELP = "NEW_Help_%1$d_%2$02d", GBS = "NEW_GBS_%1$04d_%2$02d_%4$02d", HOME = "NEW_HOMEPRAY_%1$04d_%2$02d_%4$02d";

    static void provideHelp(String suffix) throws Exception {
        // Week 0 is passed only because the help names have no week.
        provide(HELP + suffix + ".xml", 0, 0);
        provide(HELP + suffix + ".xml", 1, 0);
    }

    static List<String> titles(Activity screen) {
        LinearLayout list = screen.findViewById(R.id.dx00_mainLayoutLL);
        List<String> titles = new ArrayList<>();
        // Collects the title texts of every row; a row without a title view throws.
        for (int i = 0; i < list.getChildCount(); i++) titles.addAll(texts(list.getChildAt(i), R.id.item_help2_textview));
        return titles;
    }

    static Intent tapRow(Activity screen, int row) {
        ((LinearLayout) screen.findViewById(R.id.dx00_mainLayoutLL)).getChildAt(row).findViewById(R.id.item_help_layout).performClick();
        return next(screen);
    }

    @Test
    public void qrSummaryListsBothMonthsAndShowsOne() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        provideHelp("");
        DA00_Help help = open(DA00_Help.class, null);
        // The header names both months of the book, `M` and `M + 1`.
        assertEquals(Y + "년 " + M + "/" + (M + 1) + "월 QR 요약", text(help, R.id.dx00_dateTV));
        assertEquals(asList("11월 1-2주 요약", "11월 3-4주 요약", "12월 1-2주 요약", "12월 3-4주 요약"), titles(help));

        // Row 3 is the fourth entry: the second half of the second month.
        Dx01_HelpContents page = open(Dx01_HelpContents.class, tapRow(help, 3));
        assertEquals(Y + "년 " + (M + 1) + "월 12월 3-4주 요약 QR 요약", text(page, R.id.dx01_dateTV));
        String summary = "말씀이 육신이 되어 우리 가운데 오셨습니다.\n목자들은 아기 예수를 보고 기쁨으로 소식을 전했습니다.";
        TextView body = page.findViewById(R.id.dx01_mainContentTV);
        assertEquals(summary, body.getText().toString());
        float size = body.getTextSize();
        click(page, R.id.aaxx_righttop1Bt);
        // The first top-right button enlarges the body text.
        assertTrue(body.getTextSize() > size);
        click(page, R.id.aaxx_righttop2Bt);
        // Speech is queued line by line, so the spoken list equals the summary split at newlines.
        assertEquals(asList(summary.split("\n")), Shadows.shadowOf(page.getTTS()).getSpokenTextList());
    }

    @Test
    public void readingMaterialListsTextsAndSoonImages() throws Exception {
        TestBooks.installCurrentBook(app(), "_SUN");
        installInfo();
        provideHelp("_SUN");
        // The image is named for month `M` with the `_1_SUN` suffix and staged from the served
        // file.
        String image = name("NEW_READ_%1$04d_%2$02d_%3$02d_1_SUN.jpg", Y, M, 0); // as the bookshelf leaves it
        copy(new File(SERVED, "contents/NEW_READ_2026_11_12_1_SUN.jpg"), app().getFileStreamPath(image));
        DB00_ReadingMaterial reading = open(DB00_ReadingMaterial.class, null);
        List<String> titles = titles(reading);
        assertEquals(asList("감사의 계절 (순)", "성탄을 기다리며 (순)"), titles.subList(0, 2));
        // The two text entries come first, and the image entry follows with a title of fixed
        // prefix.
        assertTrue(titles.get(2).startsWith("그림으로 만나는 "));

        Dx01_HelpContents page = open(Dx01_HelpContents.class, tapRow(reading, 0));
        assertEquals("감사의 계절 (순)", text(page, R.id.dx01_dateTV));
        Spanned body = (Spanned) ((TextView) page.findViewById(R.id.dx01_mainContentTV)).getText();
        assertTrue(body.toString().startsWith("감사는 기억에서 시작됩니다.\n본문과 함께 읽기"));
        ForegroundColorSpan[] heading = body.getSpans(0, body.length(), ForegroundColorSpan.class);
        // The first colored span ends exactly where the heading text begins.
        assertEquals(body.toString().indexOf("본문과 함께 읽기"), body.getSpanEnd(heading[0]));

        page = open(Dx01_HelpContents.class, tapRow(reading, 2));
        assertEquals(titles.get(2), text(page, R.id.dx01_dateTV));
        WebView web = page.findViewById(R.id.dx01_forImageWebView);
        // The WebView's HTML refers to the staged image through its `file:` URI.
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + Uri.fromFile(app().getFileStreamPath(image)) + "\""));
    }

    static void provideWeeks(String format) throws Exception {
        for (int week = 1; week <= 4; week++) {
            provide(format, 0, week);
            provide(format, 1, week);
        }
    }

    static void assertWeeks(Activity gbs) {
        List<String> shown = new ArrayList<>(), weeks = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Buttons are found by name, `dc00_gbs1Bt` through `dc00_gbs12Bt`.
            Button b = gbs.findViewById(gbs.getResources().getIdentifier("dc00_gbs" + i + "Bt", "id", gbs.getPackageName()));
            if (b.getVisibility() == View.VISIBLE) shown.add(b.getText().toString());
            // Only the first eight buttons should be visible. Buttons 1–4 are month `M` weeks 1–4
            // and buttons 5–8 are month `M + 1`; for example i = 6 gives month `M + 1`, week 2.
            if (i <= 8) weeks.add((M + (i - 1) / 4) + "월\n" + ((i - 1) % 4 + 1) + "주");
        }
        assertEquals(weeks, shown);
    }

    @Test
    public void gbsWeekListFetchesWeeksOfBothTypes() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        installInfo();
        provideWeeks(GBS + ".xml");
        provideWeeks(HOME + ".xml");
        DC00_GBS gbs = open(DC00_GBS.class, null);
        // The title shows which study type the screen starts with.
        assertEquals("가정예배", text(gbs, R.id.aaxx_mainTitleTV));
        assertWeeks(gbs);

        // Switching type fetches the other type's weeks, so the test waits for the progress dialog
        // again before checking.
        click(gbs, R.id.new_bible_imageview);
        settle();
        assertEquals(View.VISIBLE, gbs.findViewById(R.id.new_bible_selector_imageview).getVisibility());
        assertWeeks(gbs);
        click(gbs, R.id.dc00_gbs6Bt);
        Intent sheet = next(gbs);
        assertScreen(DC01_GBSContents.class, sheet);
        // Button 6 is week 2 of month `M + 1`, and the type is 1 after the switch.
        assertEquals(asList(Y, M + 1, 2, 1), ints(sheet, "YEAR", "MONTH", "WEEK", "GBS_TYPE"));
    }

    @Test
    public void gbsSheetShowsCopiesResizesSpeaksShares() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        provide(GBS + ".xml", 0, 1);
        DC01_GBSContents sheet = open(DC01_GBSContents.class, new Intent(app(), DC01_GBSContents.class)
                .putExtra("YEAR", Y).putExtra("MONTH", M).putExtra("WEEK", 1).putExtra("GBS_TYPE", 0));
        assertEquals(M + "월 1주 그룹 성경공부", text(sheet, R.id.dc01_dateTV));
        List<String> top = asList("약속을 기억하라", "찬송가 545장", "창세기 12:1-4");
        assertEquals(top, texts(sheet.findViewById(R.id.dc01_gbstitleTV).getRootView(), R.id.dc01_gbstitleTV, R.id.dc01_gbssongTV, R.id.dc01_gbsrefTV));
        LinearLayout sections = sheet.findViewById(R.id.dc01_mainContentLL);
        // The sheet expects eight section views, and child 3 is a question.
        assertEquals(8, sections.getChildCount());
        String question = "아브람은 어디로 가라는 말씀을 들었습니까?";
        assertEquals(question, ((TextView) sections.getChildAt(3)).getText().toString());

        sections.getChildAt(3).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The long-press menu offers copying as its first item.
        assertEquals("복사하기", Shadows.shadowOf(menu).getItems()[0].toString());
        Shadows.shadowOf(menu).clickOnItem(0);
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(question, clip.getPrimaryClip().getItemAt(0).getText().toString());

        float size = ((TextView) sections.getChildAt(1)).getTextSize();
        click(sheet, R.id.aaxx_righttop1Bt);
        // Resizing rebuilds the sections, so the layout is looked up again below.
        settle();
        sections = sheet.findViewById(R.id.dc01_mainContentLL);
        assertTrue(((TextView) sections.getChildAt(1)).getTextSize() > size);
        click(sheet, R.id.aaxx_righttop2Bt);
        // Speech starts with the title, the hymn and the passage reference, in that order.
        assertEquals(top, Shadows.shadowOf(sheet.getTTS()).getSpokenTextList().subList(0, 3));

        click(sheet, R.id.dc01_shareBt);
        Intent share = next(sheet);
        assertScreen(DC02_GBSShare.class, share);
        assertEquals(asList(Y, M, 1), ints(share, "YEAR", "MONTH", "WEEK"));
    }

    /** Opens the screen while the content server answers each file with a few bytes and then breaks off. */
    static void openCutOff(Class<? extends Activity> screen, Intent intent) throws Exception {
        // The real server is stopped first so the stand-alone socket can bind the same port on
        // loopback.
        ContentServer.stop();
        ServerSocket server = new ServerSocket(8083, 50, InetAddress.getByName("127.0.0.1"));
        Thread cutter = new Thread(() -> {
            while (true) {
                try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
                    // Reads the request once, up to 8192 bytes, before replying.
                    s.getInputStream().read(new byte[8192]);
                    // The header announces a chunked body, and a single 6-byte chunk follows. The
                    // socket then closes without the final zero-length chunk, so the client sees
                    // the body end early.
                    out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n6\r\n<?xml \r\n".getBytes("US-ASCII"));
                } catch (IOException e) {
                    return;
                }
            }
        });
        cutter.start();
        try {
            open(screen, intent);
        } finally {
            server.close();
            cutter.join(); // the port is free once the accepting thread has left
            // Running in `finally` brings the content server back even when opening the screen
            // throws.
            ContentServer.start();
        }
    }

    @Test
    public void brokenOffDownloadsLeaveNoFile() throws Exception {
        TestBooks.installCurrentBook(app(), "");
        installInfo();
        String help = name(HELP + ".xml", Y, M, 0), nextHelp = name(HELP + ".xml", Y, M + 1, 0);
        openCutOff(DA00_Help.class, null);
        // Neither month's help file may survive the broken download.
        assertFalse(app().getFileStreamPath(help).exists() || app().getFileStreamPath(nextHelp).exists());
        openCutOff(DB00_ReadingMaterial.class, null);
        assertFalse(app().getFileStreamPath(help).exists() || app().getFileStreamPath(nextHelp).exists());
        openCutOff(DC00_GBS.class, null);
        for (int week = 1; week <= 4; week++) {
            assertFalse(app().getFileStreamPath(name(GBS + ".xml", Y, M, week)).exists());
            assertFalse(app().getFileStreamPath(name(GBS + ".xml", Y, M + 1, week)).exists());
        }
        openCutOff(DC01_GBSContents.class, new Intent(app(), DC01_GBSContents.class)
                .putExtra("YEAR", Y).putExtra("MONTH", M).putExtra("WEEK", 1).putExtra("GBS_TYPE", 0));
        // The sheet's own fetch must leave no file for its week either.
        assertFalse(app().getFileStreamPath(name(GBS + ".xml", Y, M, 1)).exists());
    }

    @Test
    public void gbsMemoIsSavedShownAgainAndShared() throws Exception {
        Intent intent = new Intent(app(), DC02_GBSShare.class).putExtra("YEAR", Y).putExtra("MONTH", M).putExtra("WEEK", 2);
        DC02_GBSShare memo = open(DC02_GBSShare.class, intent);
        assertEquals(M + "월 2주 그룹 성경공부", text(memo, R.id.dc02_timeTV));
        String words = "서로의 기도 제목을 나누었다";
        ((EditText) memo.findViewById(R.id.dc02_memoET)).setText(words);
        click(memo, R.id.save_button);
        // Saving closes the screen.
        assertTrue(memo.isFinishing());
        // The stored row is year, month, week 2, a timestamp of any form and then the memo text.
        assertTrue(rows("gbs_memo").get(0).matches(Y + "\\|" + M + "\\|2\\|.*\\|" + words + "\\|"));

        memo = open(DC02_GBSShare.class, intent);
        assertEquals(words, text(memo, R.id.dc02_memoET));
        // The date line starts with today's date.
        assertTrue(text(memo, R.id.dc02_dateTV).startsWith(new SimpleDateFormat("yyyy/MM/dd", Locale.KOREAN).format(new Date())));
        click(memo, R.id.share_button);
        Intent chooser = next(memo);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing starts a chooser whose wrapped intent carries the memo as `EXTRA_TEXT`.
        assertEquals(words, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
