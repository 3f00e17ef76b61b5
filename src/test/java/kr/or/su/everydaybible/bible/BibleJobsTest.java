/*
 * Runs the Bible reader from the BA00 menu: choosing a book and chapter, verse text checked
 * against the shipped per-book database, font size, reading aloud, read marks, bookmarks and verse
 * memos kept in BibleBookmarkDB. Each screen is opened from the intent the screen before it
 * started, and screens below are paused and resumed by hand to stand for going back. Chapter codes
 * count on across books: "628" shows Psalms 150 and "1189" Revelation 22. So the tests check both
 * the page title and the code stored.
 */
package kr.or.su.everydaybible.bible;

import android.speech.tts.TextToSpeech;
import android.view.*;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.*;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.ui.*;
import kr.or.su.everydaybible.utils.CommonDef;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static kr.or.su.everydaybible.R.id.*;
import static org.junit.Assert.*;

/** Issue #11: the Bible reader, verse memos and bookmarks. */
public class BibleJobsTest extends BibleScreens {

    @Test
    public void choosesPsalmsChapterReadsItsVersesAndMarksIt() throws Exception {
        BA00_Bible menu = bibleMenu();
        BA01_BibleList books = tap(menu, ba00_bibleBt, BA01_BibleList.class).get();
        ViewGroup oldList = books.findViewById(ba01_oldbiblelistLL);
        ViewGroup newList = books.findViewById(ba01_newbiblelistLL);
        // The New Testament list stays hidden until its image is tapped; the Old Testament one is
        // tapped back before Psalms is picked.
        assertEquals(View.GONE, newList.getVisibility());
        click(books, new_bible_imageview);
        assertEquals("마태복음", text(newList.getChildAt(0), item_1st_ko_title));
        click(books, old_bible_imageview);
        // Child 6 of the Old Testament list shows Psalms in its first slot.
        View psalms = oldList.getChildAt(6);
        assertEquals("시편", text(psalms, item_1st_ko_title));

        ActivityController<BA02_BibleChapterList> chaptersC =
                tap(books, psalms.findViewById(item_1st_layout), BA02_BibleChapterList.class);
        BA02_BibleChapterList chapters = chaptersC.get();
        // The chapter grid shows one visible cell per chapter: 150 for Psalms.
        assertEquals(150, cells(chapters).size());
        // as in a fresh process (the flag is static; Robolectric's engine never calls onInit)
        CommonDef.IS_TTS_INITIALIZING = false;
        BA03_BibleContentsView page = tap(chapters, cells(chapters).get(149), BA03_BibleContentsView.class).get();
        // The engine never calls back itself, so the test reports a successful init to let the
        // page speak.
        Shadows.shadowOf(page.getTTS()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Paused as the chapter list would be when the page covers it, and resumed later to stand
        // for going back.
        chaptersC.pause();
        assertEquals("시편 150장", title(page));
        // Book 19's file holds the chapter under code 628; the page must show those verses in row
        // order.
        List<String> psalm150 = versesInFile(19, 628);
        assertEquals(psalm150, verses(page));

        click(page, aaxx_righttop1Bt); // font size: next step, page rebuilt
        TextView verse1 = page.findViewById(ba03_biblelistLL).findViewById(btv_contentsTV);
        // One step up the font scale gives 23sp, which TextView reports in pixels: 23 ×
        // scaledDensity.
        assertEquals(23f * page.getResources().getDisplayMetrics().scaledDensity, verse1.getTextSize(), 0.01f);
        click(page, aaxx_righttop2Bt); // read aloud: title, then each verse
        // Index 5 is the chapter's last verse, so the last thing spoken shows every verse was read
        // after the title.
        assertEquals(psalm150.get(5), Shadows.shadowOf(page.getTTS()).getLastSpokenText());

        BibleBookmarkDB db = new BibleBookmarkDB(page);
        click(page, ba03_isread);
        click(page, ba03_bookmark);
        // The read mark and the bookmark are both stored against chapter code 628, the bookmark
        // under the chapter's title.
        assertTrue(db.hasReadOfChapterCode("628"));
        assertEquals("시편 150장", db.getAllBookmarks().get(0).getBibleVerseName());

        click(page, ba03_nextBt); // last chapter: asks for another book
        // On the last chapter, next asks about moving to another book; the negative answer keeps
        // the page open.
        assertTrue(answer(BUTTON_NEGATIVE).startsWith("마지막 장"));
        click(page, ba03_prevBt);
        assertEquals("시편 149장", title(page));
        // Previous goes to code 627, Psalms 149, and reloads its verses.
        assertEquals(versesInFile(19, 627), verses(page));

        chaptersC.resume(); // back on the list: 150 read, once
        // The resumed list still has a single child under its content parent, and cell 150 is now
        // drawn white.
        assertEquals(1, ((ViewGroup) chapters.findViewById(aaxx_contentsparentV)).getChildCount());
        assertEquals(chapters.getResources().getColor(R.color.white), cells(chapters).get(149).getCurrentTextColor());
    }

    @Test
    public void chapterStepsStayInTheBookAndPromptAtItsEnds() throws Exception {
        bibleMenu();
        BA03_BibleContentsView page = chapter("1", "001").get();
        click(page, ba03_prevBt);
        // Previous on Genesis 1 asks about the first chapter; answering no keeps the page open.
        assertTrue(answer(BUTTON_NEGATIVE).startsWith("첫 장"));
        assertFalse(page.isFinishing());
        click(page, ba03_nextBt);
        assertEquals("창세기 2장", title(page));

        // Code 1188 opens Revelation 21, so one step reaches 22 and a second step hits the end of
        // the book.
        page = chapter("66", "1188").get(); // New Testament counts
        click(page, ba03_nextBt);
        assertEquals("요한계시록 22장", title(page));
        click(page, ba03_nextBt);
        // At the Bible's end the positive answer closes the page.
        assertTrue(answer(BUTTON_POSITIVE).startsWith("마지막 장"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void longPressWritesMemoThenVerseShowsItAndItIsEditedAndDeleted() throws Exception {
        bibleMenu();
        // Code 1000 opens John 3; index 15 of its verses is verse 16.
        ActivityController<BA03_BibleContentsView> pageC = chapter("43", "1000"); // John 3
        BA03_BibleContentsView page = pageC.get();
        String verse16 = verses(page).get(15);

        memoOf(page, 16);
        BA04_1_BibleMemoWrite write = open(page, BA04_1_BibleMemoWrite.class).get();
        pageC.pause();
        // The memo screen shows the reference line "book chapter:verse", a newline, then the verse
        // text.
        assertEquals("요한복음 3:16\n" + verse16, text(write, ba04_onecontentsTV));
        click(write, aaxx_righttop2Bt); // read aloud while the page's engine is still starting
        assertTrue(Shadows.shadowOf(write.getTTS()).getSpokenTextList().contains("요한복음 3:16\n" + verse16));
        // The spaces around the typed memo let the shown memo below prove it is stored trimmed.
        type(write, ba04_onememoET, "  하나님의 'agape' 사랑 ");
        click(write, save_button);
        assertTrue(write.isFinishing());
        pageC.resume();
        // Back on the page, verse 16 carries the memo mark.
        assertEquals(View.VISIBLE, verse(page, 16).findViewById(btv_ismemoIV).getVisibility()); // memo mark

        memoOf(page, 16);
        ActivityController<BA04_2_BibleMemo> shownC = open(page, BA04_2_BibleMemo.class);
        BA04_2_BibleMemo shown = shownC.get();
        assertEquals("하나님의 'agape' 사랑", text(shown, ba04_onememoTV));

        // On the memo view the save button opens the edit screen, filled with the stored memo.
        BA04_1_BibleMemoWrite edit = tap(shown, save_button, BA04_1_BibleMemoWrite.class).get();
        shownC.pause();
        assertEquals("하나님의 'agape' 사랑", text(edit, ba04_onememoET));
        type(edit, ba04_onememoET, "고친 메모");
        click(edit, save_button);
        shownC.resume();
        // Resuming the memo view shows the edited text.
        assertEquals("고친 메모", text(shown, ba04_onememoTV));

        click(shown, aaxx_sideslidemenuBt); // delete: the memo list, long press
        FB02_MemoList list = tap(shown, lsmToMemolist, FB02_MemoList.class).get();
        ViewGroup rows = list.findViewById(ba0x_biblelistLL);
        assertEquals("요한복음 3장 16절", text(rows.getChildAt(0), ba07_item1TV));
        rows.getChildAt(0).performLongClick();
        choose(0);
        // Entry 0 of the long-press dialog deletes the memo, from the list and from the database.
        assertEquals(0, rows.getChildCount());
        assertTrue(new BibleBookmarkDB(page).getAllMemo().isEmpty());
        shownC.pause().resume(); // back on the screen of the removed memo: it closes
        assertTrue(shown.isFinishing());
        pageC.pause().resume();
        // The verse's memo mark goes back to INVISIBLE once the page resumes.
        assertEquals(View.INVISIBLE, verse(page, 16).findViewById(btv_ismemoIV).getVisibility());
    }

    @Test
    public void bookmarksListWithDatesOpenOneAndRemoveOneAfterLongPress() throws Exception {
        BA00_Bible menu = bibleMenu();
        // Two chapters at the Bible's ends are bookmarked: Genesis 1 (code 001) and Revelation 22
        // (code 1189).
        chapter("1", "001").get().findViewById(ba03_bookmark).performClick();
        chapter("66", "1189").get().findViewById(ba03_bookmark).performClick();

        BA07_BibleBookmark list = tap(menu, ba00_bookmarkBt, BA07_BibleBookmark.class).get();
        ViewGroup rows = list.findViewById(ba0x_biblelistLL);
        assertEquals("창세기 1장", text(rows.getChildAt(0), ba07_item1TV));
        // Each row shows the day the bookmark was made in yyyy/MM/dd form, here today.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(rows.getChildAt(0), ba07_item2TV));
        assertEquals("요한계시록 22장", text(rows.getChildAt(1), ba07_item1TV));

        BA03_BibleContentsView page = tap(list, rows.getChildAt(1), BA03_BibleContentsView.class).get();
        assertEquals("요한계시록 22장", title(page));
        // Opening a row shows that chapter's page with the verses from book 66's file.
        assertEquals(versesInFile(66, 1189), verses(page));

        holdAndLift(rows.getChildAt(0)); // opens no chapter on release
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());
        choose(0);
        assertEquals(1, rows.getChildCount());
        // Removing the first row leaves one row and deletes the Genesis 1 bookmark from the
        // database.
        assertFalse(new BibleBookmarkDB(list).hasBookmarkOfChapterCode("001"));
    }

    static void memoOf(BA03_BibleContentsView page, int number) {
        // A long press on the verse text opens a list dialog; entry 1 leads to the memo screens.
        verse(page, number).findViewById(btv_contentsTV).performLongClick();
        choose(1);
    }

    static View verse(BA03_BibleContentsView page, int number) {
        // Verses are numbered from 1, so verse n is child n − 1 of the verse list.
        return ((ViewGroup) page.findViewById(ba03_biblelistLL)).getChildAt(number - 1);
    }

    /** The numbered chapter cells of BA02, in order. */
    static List<TextView> cells(BA02_BibleChapterList chapters) {
        ViewGroup rows = chapters.findViewById(ba0x_biblelistLL);
        List<TextView> cells = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            // Each grid row holds five cells; only the VISIBLE ones are kept, so a row with unused
            // slots adds only the chapters it shows.
            for (int c = 0; c < 5; c++) {
                TextView cell = (TextView) ((ViewGroup) rows.getChildAt(r)).getChildAt(c);
                if (cell.getVisibility() == View.VISIBLE) {
                    cells.add(cell);
                }
            }
        }
        return cells;
    }
}
