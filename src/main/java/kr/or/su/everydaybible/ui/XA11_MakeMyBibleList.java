/*
 * Builds and shows a reading schedule for the whole Bible. Each onResume starts a MakeMyBibleTask.
 * Its onPreExecute inflates a fresh layout into viewHolder. doInBackground reads the saved
 * chapters-per-day and start time, then walks every chapter in order. For each chapter it assigns
 * a date, a book name and a chapter number within that book, marks chapters found in the
 * read-records database, and groups the entries by day. onPostExecute shows the first and last
 * dates, fills the RecyclerView and scrolls to the day of the last read chapter.
 */
package kr.or.su.everydaybible.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleBookmarkData;
import kr.or.su.everydaybible.adapter.MakeMyBibleDailyAdapter;
import kr.or.su.everydaybible.adapter.MakeMyBibleInfo;

public class XA11_MakeMyBibleList extends AAxx_BasicActivity {

    /**
     * Replaced on every onResume, because onPreExecute inflates a new layout each time.
     */
    ButterknifeViewHolder viewHolder;
    MakeMyBibleDailyAdapter mAdapter;

    @Override
    public void initActivity() {
        setMainTitle(R.string.my_bibile_read_table);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AsyncTask instances run only once, so each resume needs a new task. Each run rebuilds
        // the whole schedule and its read marks.
        MakeMyBibleTask mTask = new MakeMyBibleTask();
        mTask.execute();
    }

    // 내성경 만들기 가져오기
    class MakeMyBibleTask extends AsyncTask<Void, Void, Void> {

        /**
         * The outer list holds one entry per day and each inner list holds that day's chapters.
         * The lists are filled on the background thread and read only in onPostExecute.
         */
        ArrayList<ArrayList<MakeMyBibleInfo>> allMakeMyBible = new ArrayList<ArrayList<MakeMyBibleInfo>>();
        ArrayList<MakeMyBibleInfo> dailyMakeMyBible = new ArrayList<MakeMyBibleInfo>();
        /**
         * Index of the day group that held the most recently matched read chapter; 0 if nothing
         * matched.
         */
        int scrollPositionForRead = 0;

        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();

            // 뷰
            View contentsView = getLayoutInflater().inflate(R.layout.viewgroup_xa11_makemybiblelist, null);
            viewHolder = new ButterknifeViewHolder(contentsView);

            // Clearing first keeps repeated resumes from stacking one layout on another.
            mAAxxContentsParentV.removeAllViews();
            mAAxxContentsParentV.addView(contentsView);
        }

        protected Void doInBackground(Void... params) {

            SharedPreferences setMakeMyBibleSP = getSharedPreferences("kr.or.su.everydaybible.SET_MAKE_MY_BIBLE", MODE_PRIVATE);
            // Both settings default to 0 when never saved, which the check below treats as no
            // plan.
            int myBiblePages = setMakeMyBibleSP.getInt("pages", 0);
            long myBibleTimeInMillis = setMakeMyBibleSP.getLong("timemillis", 0);

            if (myBiblePages == 0 || myBibleTimeInMillis == 0) {
                finish();
            }

            String[] oldBibleKoList = getResources().getStringArray(R.array.old_bible_ko_list);
            String[] newBibleKoList = getResources().getStringArray(R.array.new_bible_ko_list);
            // Loaded lazily on the first old-testament chapter, then reused.
            String[] allBibleCount = null;

            GregorianCalendar mGregorianCalendar = new GregorianCalendar();
            mGregorianCalendar.setTimeInMillis(myBibleTimeInMillis);

            BibleBookmarkDB mBibleDB = new BibleBookmarkDB(XA11_MakeMyBibleList.this);
            ArrayList<BibleBookmarkData> mAllReadData = mBibleDB.getAllReadData();
            // The query orders the codes as text ("1000" before "101"); the matching below needs number order.
            Collections.sort(mAllReadData, (a, b) -> Integer.parseInt(a.getBibleChapterIndex()) - Integer.parseInt(b.getBibleChapterIndex()));

            /*******************************************************************************
             *                                여기서부터 메인루프                            *
             *******************************************************************************/
            int readDailyCount = 0;
            // Time of the day group being filled; 0 means no group has started yet.
            long readTimeInMillis = 0;
            // Position in the sorted read list, advanced in step with the chapter walk; -1 once
            // every read entry has been matched.
            int readBibleIndex = 0;
            // Chapter number within the current book, reset to 1 whenever the walk enters a new
            // book.
            int dayCount = 0;
            // Index over the old-testament books followed by the new-testament books, so
            // new-testament book k is at oldBibleKoList.length + k.
            int crrBibleIndex = 0;
            // count is zero-based, while crrTotalChapter is the one-based running chapter number
            // across both testaments.
            for (int count = 0; count < getAllBothChapterCount(); count++) {
                dayCount++;
                int crrTotalChapter = count + 1;
                readDailyCount++;
                // 하루 분량을 채우면 다음 날로 넘어감.
                if (readDailyCount > myBiblePages) {
                    // The date moves before this chapter's entry is built, so the chapter past a
                    // day's share starts the next day. With pages = 3, chapters 1 to 3 get the
                    // start date and chapter 4 gets the next day.
                    mGregorianCalendar.add(GregorianCalendar.DATE, 1);
                    readDailyCount = 1;
                }

                MakeMyBibleInfo mBible;
                // Because count is zero-based, the pass where count equals getAllOldChapterCount()
                // still takes the else branch. If that value is the old-testament total, this pass
                // is the first new-testament chapter, and the last-book check there moves it into
                // the new testament.
                if (count > getAllOldChapterCount()) {
                    // 신약임.
                    // 다음 신약이 신약의 총길이를 넘는가?
                    if (crrBibleIndex - oldBibleKoList.length + 1 < newBibleKoList.length
                            && crrTotalChapter >= getChapterIndex(newBibleKoList[crrBibleIndex - oldBibleKoList.length + 1], 1)) {
                        // 다음 권으로 넘어감.
                        crrBibleIndex++;
                        dayCount = 1;
                    }
                    mBible = new MakeMyBibleInfo(mGregorianCalendar.getTimeInMillis(), newBibleKoList[crrBibleIndex - oldBibleKoList.length], dayCount, crrTotalChapter);
                } else {
                    // 구약임
                    if (allBibleCount == null) {
                        // Per-book chapter counts. Only the last old-testament book needs one,
                        // because it has no next book whose start could be compared.
                        allBibleCount = getResources().getStringArray(R.array.old_bible_count_list);
                    }

                    int nextBibleIndex = crrBibleIndex + 1;

                    // 다음 권의 시작 장에 이르렀거나 구약 마지막 권을 다 읽었으면 다음 권으로 넘어감.
                    if ((nextBibleIndex < oldBibleKoList.length && crrTotalChapter >= getChapterIndex(oldBibleKoList[nextBibleIndex], 1))
                            || (nextBibleIndex == oldBibleKoList.length && dayCount - 1 == Integer.parseInt(allBibleCount[crrBibleIndex]))) {
                        dayCount = 1;
                    } else {
                        // No book change: stay in the current book.
                        nextBibleIndex = crrBibleIndex;
                    }

                    // Reached only after the last old-testament book, so nextBibleIndex -
                    // oldBibleKoList.length is 0, the first new-testament book.
                    if (nextBibleIndex >= oldBibleKoList.length) {
                        mBible = new MakeMyBibleInfo(mGregorianCalendar.getTimeInMillis(), newBibleKoList[nextBibleIndex - oldBibleKoList.length], dayCount, crrTotalChapter);
                    } else {
                        mBible = new MakeMyBibleInfo(mGregorianCalendar.getTimeInMillis(), oldBibleKoList[nextBibleIndex], dayCount, crrTotalChapter);
                    }
                    crrBibleIndex = nextBibleIndex;
                }

                // DAY Count 넘는치 0이 아니면 이양반은 새로운 날 시작임.
                if (readTimeInMillis != mGregorianCalendar.getTimeInMillis()) {
                    // 날짜가 넘어감.
                    if(readTimeInMillis != 0) {
                        // 첫번째 인덱스가 아니면 여기서 데일리 추가한다.
                        allMakeMyBible.add(dailyMakeMyBible);
                        dailyMakeMyBible = new ArrayList<MakeMyBibleInfo>();
                    }
                    readTimeInMillis = mGregorianCalendar.getTimeInMillis();
                }

                if (mAllReadData.size() > 0) {
                    // Both sequences ascend, and the pointer moves only on a match. Example: read
                    // codes 3 and 5. Chapter 3 matches and the pointer moves to 5; chapter 5
                    // matches and the pointer becomes -1.
                    if (readBibleIndex != -1 && Integer.parseInt(mAllReadData.get(readBibleIndex).getBibleChapterIndex()) == mBible.getStackedChapter()) {
                        mBible.setRead(true);
                        // 최근 읽은 성경이 있다는 것.
                        readBibleIndex++;
                        if (readBibleIndex == mAllReadData.size()) {
                            readBibleIndex = -1;
                        }
                        // The group being filled is not yet in allMakeMyBible, so its index is the
                        // current size.
                        scrollPositionForRead = allMakeMyBible.size();
                    }
                }
                dailyMakeMyBible.add(mBible);
            }
            // Adds the last day group, which no later date change would close.
            allMakeMyBible.add(dailyMakeMyBible);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideLoading();

            GregorianCalendar firstDateCalendar = new GregorianCalendar();
            // Needs at least one chapter. The first entry of the first and of the last day group
            // give the start and end dates.
            firstDateCalendar.setTimeInMillis(allMakeMyBible.get(0).get(0).getTimeMillis());
            GregorianCalendar lastDateCalendar = new GregorianCalendar();
            lastDateCalendar.setTimeInMillis(allMakeMyBible.get(allMakeMyBible.size() - 1).get(0).getTimeMillis());

            viewHolder.make_my_bible_start_end_date_textview.setVisibility(View.VISIBLE);
            // Calendar MONTH is zero-based, hence the +1 for display.
            String startEndDateTxt = String.format(getString(R.string.format_make_my_bible_start_end_date),
                    firstDateCalendar.get(GregorianCalendar.YEAR), (firstDateCalendar.get(GregorianCalendar.MONTH) + 1), firstDateCalendar.get(GregorianCalendar.DAY_OF_MONTH),
                    lastDateCalendar.get(GregorianCalendar.YEAR), (lastDateCalendar.get(GregorianCalendar.MONTH) + 1), lastDateCalendar.get(GregorianCalendar.DAY_OF_MONTH)
                    );
            viewHolder.make_my_bible_start_end_date_textview.setText(startEndDateTxt);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(XA11_MakeMyBibleList.this);
            viewHolder.my_bible_recylerview.setLayoutManager(mLayoutManager);

            mAdapter = new MakeMyBibleDailyAdapter(XA11_MakeMyBibleList.this, allMakeMyBible);
            viewHolder.my_bible_recylerview.setAdapter(mAdapter);

            // 500밀리초 후에 작동
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    viewHolder.my_bible_recylerview.scrollToPosition(scrollPositionForRead);
                }
            }, 500);
        }
    }

    /**
     * Fields filled by the matching _ViewBinding class, whose lookups assign to these exact field
     * names.
     */
    class ButterknifeViewHolder {
        TextView make_my_bible_start_end_date_textview;

        RecyclerView my_bible_recylerview;

        public ButterknifeViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
