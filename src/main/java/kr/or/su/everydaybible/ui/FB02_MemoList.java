/*
 * Memo list screen with three tabs: Bible verse memos, dated notes and GBS memos, each loaded from
 * BibleBookmarkDB. setCurrentPage highlights the chosen tab, stores it in mCurrentType and
 * rebuilds the rows through showMemoList. onResume calls setCurrentPage with mCurrentType, so the
 * list is queried again every time the screen comes back, starting from the SET_PAGE extra read in
 * initActivity. Tapping a row opens a detail screen for that entry; note and GBS rows first check
 * the IS_PURCHASE flag. Long-pressing a verse memo offers deletion.
 */
package kr.or.su.everydaybible.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleGBSMemoData;
import kr.or.su.everydaybible.adapter.BibleMemoData;
import kr.or.su.everydaybible.adapter.BibleNoteData;
import kr.or.su.everydaybible.adapter.Date;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.utils.Common;

public class FB02_MemoList extends AAxx_BasicActivity {

    /**
     * The tab currently shown, one of the Common.MEMO_LIST_* constants; it is seeded from the
     * intent and updated on every tab switch, so onResume restores the last tab.
     */
    int mCurrentType = Common.MEMO_LIST_BIBLE;
    LinearLayout mBA07_biblelistLL;

    BibleBookmarkDB mBibleBookmarkDB;

    FrameLayout memo_bible_layout, memo_note_layout, memo_gqs_layout;

    @Override
    public void initActivity() {
        View v = getLayoutInflater().inflate(R.layout.viewgroup_fb02_memo_list, null);
        mAAxxContentsParentV.addView(v);
        setMainTitle(R.string.memo);
        mBA07_biblelistLL = (LinearLayout) v.findViewById(R.id.ba0x_biblelistLL);
        mBA07_biblelistLL.setOrientation(LinearLayout.VERTICAL);
        memo_bible_layout = (FrameLayout) v.findViewById(R.id.memo_bible_layout);
        memo_note_layout = (FrameLayout) v.findViewById(R.id.memo_note_layout);
        memo_gqs_layout = (FrameLayout) v.findViewById(R.id.memo_gqs_layout);
        memo_bible_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPage(Common.MEMO_LIST_BIBLE);
            }
        });
        memo_note_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPage(Common.MEMO_LIST_NOTE);
            }
        });
        memo_gqs_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPage(Common.MEMO_LIST_GQS);
            }
        });

        // The database and the starting tab are both set here, before onResume first calls
        // setCurrentPage, which needs both.
        mBibleBookmarkDB = new BibleBookmarkDB(getApplicationContext());
        // SET_PAGE picks the starting tab; without the extra, the Bible memo tab is shown.
        mCurrentType = getIntent().getIntExtra("SET_PAGE", Common.MEMO_LIST_BIBLE);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume refreshes the list after returning from a detail screen where
        // an entry may have changed.
        setCurrentPage(mCurrentType);
    }

    //----------------------------------------------------------
    private void showMemoList(int type) {
        // Rows are rebuilt from scratch on each call, so earlier rows and their listeners are
        // dropped first; a type matching none of the three constants leaves the list empty.
        mBA07_biblelistLL.removeAllViews();
        if (type == Common.MEMO_LIST_BIBLE) {
            final ArrayList<BibleMemoData> memoes = mBibleBookmarkDB.getAllMemo();
            for (int i = 0; i < memoes.size(); i++) {
                final BibleMemoData memo = memoes.get(i);
                View bv = getLayoutInflater().inflate(R.layout.item_ba07_one_line, null);

                View groupLL = bv.findViewById(R.id.ba07_groupLL);
                TextView item1TV = (TextView) bv.findViewById(R.id.ba07_item1TV);
                TextView item2TV = (TextView) bv.findViewById(R.id.ba07_item2TV);

                groupLL.setBackgroundResource(getBackgroundByPos(i));

                // 선택된 책/장
                final String bookName = memo.getBibleBookName();
                // Chapter and verse indexes are stored as strings; a value that is not a plain
                // integer makes parseInt throw NumberFormatException, which aborts the whole list
                // build.
                final int chapterNumber = Integer.parseInt(memo.getBibleChapterIndex());
                final int verseNumber = Integer.parseInt(memo.getBibleVerseIndex());

                item1TV.setText(bookName +
                        " " + chapterNumber + getString(R.string.chapter) +
                        " " + verseNumber + getString(R.string.verse));
                item2TV.setText(memo.getDateSimple());

                bv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The memo detail screen is located by book name plus integer chapter and
                        // verse, the same three values the long-press removal uses.
                        Intent intent = new Intent(getApplicationContext(), BA04_2_BibleMemo.class);
                        intent.putExtra("BOOK", bookName);
                        intent.putExtra("CHAPTER", chapterNumber);
                        intent.putExtra("VERSE", verseNumber);
                        startActivity(intent);
                    }
                });
                bv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setRemovefunc(bookName, chapterNumber, verseNumber);
                        // Returning true consumes the long press, so the normal click does not
                        // also open the memo.
                        return true;
                    }
                });

                mBA07_biblelistLL.addView(bv);
            }

        } else if (type == Common.MEMO_LIST_NOTE) {
            final ArrayList<BibleNoteData> memoes = mBibleBookmarkDB.getAllNote();
            for (int i = 0; i < memoes.size(); i++) {
                final BibleNoteData bibleNoteData = memoes.get(i);
                View bv = getLayoutInflater().inflate(R.layout.item_ba07_one_line, null);

                View groupLL = bv.findViewById(R.id.ba07_groupLL);
                TextView item1TV = (TextView) bv.findViewById(R.id.ba07_item1TV);
                TextView item2TV = (TextView) bv.findViewById(R.id.ba07_item2TV);

                groupLL.setBackgroundResource(getBackgroundByPos(i));
                item1TV.setText(bibleNoteData.getNote());
                // Month and day are zero-padded to two digits, so a note from month 3, day 5 shows
                // as <year>/03/05.
                item2TV.setText(String.format("%d/%02d/%02d", bibleNoteData.getYear(), bibleNoteData.getMonth(), bibleNoteData.getDay()));

                bv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EverydayBibleApplication globalApplication = getGlobalApplication();
                        SharedPreferences pref = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Context.MODE_PRIVATE);
                        boolean isPurchase = pref.getBoolean("IS_PURCHASE", false);
                        // Opening a note requires IS_PURCHASE; without it, only a toast is shown.
                        if (isPurchase == false) {
                            Toast.makeText(getApplicationContext(), R.string.use_after_billing, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // SET_YEAR and SET_MONTH fall back to 0 when they were never saved.
                        int year = pref.getInt("SET_YEAR", 0);
                        int month = pref.getInt("SET_MONTH", 0);
                        Date date = new Date();
                        date.setYear(bibleNoteData.getYear());
                        date.setMonth(bibleNoteData.getMonth());
                        date.setDay(bibleNoteData.getDay());

                        // A note opens only when its year equals SET_YEAR and its month equals
                        // SET_MONTH or the month after it. With SET_MONTH 3, notes from months 3
                        // and 4 open, while a month-5 note shows the need_set_month alert instead.
                        if (year == date.getYear()) {
                            if (month == date.getMonth() || month + 1 == date.getMonth()) {
                                // The chosen date is handed over through the application's
                                // mCrrDate field rather than the intent, and the content screen is
                                // opened with SET_PAGE 2.
                                globalApplication.mCrrDate = date;
                                Intent next = new Intent(FB02_MemoList.this, AAxx_ContentsActivity.class);
                                next.putExtra("SET_PAGE", 2);
                                startActivity(next);
                            } else {
                                AlertMessage(FB02_MemoList.this, getString(R.string.info), getString(R.string.need_set_month));
                            }

                        } else {
                            AlertMessage(FB02_MemoList.this, getString(R.string.info), getString(R.string.need_set_month));
                        }
                        return;
                    }
                });

                mBA07_biblelistLL.addView(bv);
            }

        } else if (type == Common.MEMO_LIST_GQS) {
            final ArrayList<BibleGBSMemoData> memoes = mBibleBookmarkDB.getAllGBSMemo();
            for (int i = 0; i < memoes.size(); i++) {
                final BibleGBSMemoData bibleGBSMemoData = memoes.get(i);
                View bv = getLayoutInflater().inflate(R.layout.item_ba07_one_line, null);

                View groupLL = bv.findViewById(R.id.ba07_groupLL);
                TextView item1TV = (TextView) bv.findViewById(R.id.ba07_item1TV);
                TextView item2TV = (TextView) bv.findViewById(R.id.ba07_item2TV);

                groupLL.setBackgroundResource(getBackgroundByPos(i));
                // The localized labels are joined into the format string itself, so its two %d
                // slots take month and week; month 4, week 2 gives "4" + month label + " 2" + week
                // label + " " + gbs label.
                item1TV.setText(String.format("%d" + getString(R.string.month) + " %d" + getString(R.string.week) + " " + getString(R.string.gbs),
                        bibleGBSMemoData.getMonth(), bibleGBSMemoData.getWeek()));
                item2TV.setText(bibleGBSMemoData.getInputDateSimple());

                bv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences pref = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Context.MODE_PRIVATE);
                        boolean isPurchase = pref.getBoolean("IS_PURCHASE", false);
                        if (!isPurchase) {
                            Toast.makeText(getApplicationContext(), R.string.use_after_billing, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A GBS memo is identified by year, month and week, passed as extras to
                        // the share screen.
                        Intent intent = new Intent(FB02_MemoList.this, DC02_GBSShare.class);
                        intent.putExtra("YEAR", bibleGBSMemoData.getYear());
                        intent.putExtra("MONTH", bibleGBSMemoData.getMonth());
                        intent.putExtra("WEEK", bibleGBSMemoData.getWeek());
                        startActivity(intent);
                    }
                });
                mBA07_biblelistLL.addView(bv);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //-------------------------------------------삭제
    private void setRemovefunc(final String bookName, final int chapterNumber, final int verseNumber) {
        // The menu has a single entry, so which is 0 whenever an item is picked.
        String[] list = new String[]{getString(R.string.to_remove)};
        new AlertDialog.Builder(this).setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        new BibleBookmarkDB(FB02_MemoList.this).removeMemo(bookName, chapterNumber, verseNumber);
                        // Calling onResume reruns setCurrentPage with mCurrentType, so the same
                        // tab is rebuilt without the removed memo.
                        onResume();
                        break;
                }
            }
        }).show();
    }

    /**
     * The selected tab gets its "on" drawable and the other two a fully transparent colour; an
     * unknown type changes no background but still clears the list through showMemoList.
     */
    private void setCurrentPage(int type) {
        mCurrentType = type;
        if (type == Common.MEMO_LIST_BIBLE) {
            memo_bible_layout.setBackgroundResource(R.drawable.memo_tab_btn1_on);
            memo_note_layout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            memo_gqs_layout.setBackgroundColor(Color.parseColor("#00FFFFFF"));

        } else if (type == Common.MEMO_LIST_NOTE) {
            memo_bible_layout.setBackgroundColor(  Color.parseColor("#00FFFFFF"));
            memo_note_layout.setBackgroundResource(R.drawable.memo_tab_btn2_on);
            memo_gqs_layout.setBackgroundColor(Color.parseColor("#00FFFFFF"));

        } else if (type == Common.MEMO_LIST_GQS) {
            memo_bible_layout.setBackgroundColor(  Color.parseColor("#00FFFFFF"));
            memo_note_layout.setBackgroundColor(   Color.parseColor("#00FFFFFF"));
            memo_gqs_layout.setBackgroundResource(R.drawable.memo_tab_btn3_on);
        }

        showMemoList(type);
    }

    //----------------------------------------------------------------- Background Selector
    private int getBackgroundByPos(int pos) {
        // Rows 0 to 5 get six distinct backgrounds, and every row from 6 onward reuses the first;
        // for example, pos 7 gives memo_list_btn1, so the pattern does not cycle.
        int resId = 0;
        switch (pos) {
            case 0:
                resId = R.drawable.memo_list_btn1;
                break;
            case 1:
                resId = R.drawable.memo_list_btn2;
                break;
            case 2:
                resId = R.drawable.memo_list_btn3;
                break;
            case 3:
                resId = R.drawable.memo_list_btn4;
                break;
            case 4:
                resId = R.drawable.memo_list_btn5;
                break;
            case 5:
                resId = R.drawable.memo_list_btn6;
                break;
            default:
                resId = R.drawable.memo_list_btn1;
                break;
        }
        return resId;
    }

}
