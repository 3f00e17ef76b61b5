/*
 * Shows the chapters of the book chosen in BA01_BibleList as a grid of five numbered squares per
 * row, marking chapters that the bookmark database reports as read. The whole screen is rebuilt in
 * onResume rather than initActivity, so it is redrawn with fresh read marks each time the activity
 * comes back to the foreground. Chapter numbers are turned into padded index strings through the
 * inherited getChapterIndex, compared against stored records, and passed with the book code to
 * BA03_BibleContentsView on tap.
 */
package kr.or.su.everydaybible.ui;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleBookmarkData;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.utils.PotUtil;

public class BA02_BibleChapterList extends AAxx_BasicActivity {

    /**
     * Replaced with a new instance on each onResume.
     */
    BibleBookmarkDB mBibleBookmarkDB;
    /**
     * 화면 구성은 onResume 에서 한다.
     */
    @Override
    public void initActivity() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        String bibleNameKo = getIntent().getStringExtra("BIBLE_NAME_KO");
        String bibleNameEn = getIntent().getStringExtra("BIBLE_NAME_EN");
        // Defaults to 1 if the extra is missing, which gives a single chapter square.
        int bibleCount = getIntent().getIntExtra("BIBLE_COUNT", 1);

        setMainTitle(bibleNameKo + " (" + bibleNameEn + ")");

        View _thisV = getLayoutInflater().inflate(R.layout.viewgroup_ba0x_bible_list, null);
        // Clears whatever a previous onResume added, so repeated resumes do not stack copies of
        // the screen.
        mAAxxContentsParentV.removeAllViews();
        mAAxxContentsParentV.addView(_thisV);

        LinearLayout ba0x_biblelistLL = (LinearLayout)_thisV.findViewById(R.id.ba0x_biblelistLL);
        ba0x_biblelistLL.removeAllViews();

        mBibleBookmarkDB = new BibleBookmarkDB(getApplicationContext());
        // Read records for this book, looked up by the book code converted to a string; each
        // record's chapter index is compared with the cells below.
        ArrayList<BibleBookmarkData> bibleReadDatas = mBibleBookmarkDB.getReadByBookIndex(String.valueOf(getBookcodeByBibleName(bibleNameKo)));

        Log.d("bibleReadDatas : " + bibleReadDatas.size());

        // Rounded up to whole rows: 23 chapters give (23+4)/5 = 5 rows, and the last row
        // holds chapters 21–23; 50 chapters give 10.
        int multiListCount = (bibleCount + 4)/5;
        for(int i=0; i<multiListCount; i++){ // 한 줄에 5개씩

            View oneLineV = getLayoutInflater().inflate(R.layout.item_ba02_one_line, null);

            // set five item set
            TextView[] tvItemView = new TextView[5];
            tvItemView[0] = (TextView)oneLineV.findViewById(R.id.ba02_item1TV);
            tvItemView[1] = (TextView)oneLineV.findViewById(R.id.ba02_item2TV);
            tvItemView[2] = (TextView)oneLineV.findViewById(R.id.ba02_item3TV);
            tvItemView[3] = (TextView)oneLineV.findViewById(R.id.ba02_item4TV);
            tvItemView[4] = (TextView)oneLineV.findViewById(R.id.ba02_item5TV);

            //set dp value

            int itemWidth = (PotUtil.getDisplayWidth(BA02_BibleChapterList.this)
                    - PotUtil.dpToPixel(BA02_BibleChapterList.this, 20) * 2
                    - PotUtil.dpToPixel(BA02_BibleChapterList.this, 13) * 5) / 5;
            // itemWidth takes the display width, removes two 20 dp side margins and five 13 dp
            // gaps, and splits the rest five ways; e.g. a 360 px display where 20 dp is 20 px and
            // 13 dp is 13 px gives (360 − 40 − 65) / 5 = 51 px, used for both width and height so
            // each cell is square.
            for(int k = 0; k < tvItemView.length; k++){
                // The cast requires each item TextView to sit directly inside a ConstraintLayout
                // in item_ba02_one_line.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvItemView[k].getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemWidth;

                tvItemView[k].setLayoutParams(layoutParams);
            }

            for(int j=0; j<5; j++){ // 장 수를 넘는 칸은 채우지 않는다.
                int itemChapter = j+1;
                // Chapter number for column j of row i; row 2, column 3 gives 3 + 10 = 13.
                final int constItemChapter = itemChapter + (i*5);
                if(constItemChapter > bibleCount)
                    break;
                tvItemView[j].setText(String.valueOf(constItemChapter));
                tvItemView[j].setVisibility(View.VISIBLE);

                // Linear scan of the read records: the first match paints the cell as read and
                // stops, and a cell with no match keeps its layout default.
                for(int k=0; k<bibleReadDatas.size(); k++){
                    String bibleChapterIndexInDB  = bibleReadDatas.get(k).getBibleChapterIndex();
                    String bibleChapterIndexInLoop = String.valueOf(getChapterIndex(bibleNameKo, constItemChapter));

                    // 4자리 미만이면 3자리로 0을 채운다.
                    if(bibleChapterIndexInLoop.length() < 4) {
                        // Pads to three digits so it matches the stored form: 5 becomes "005" and
                        // 45 becomes "045", while 123 and values of four or more digits stay as
                        // they are.
                        bibleChapterIndexInLoop = String.format("%03d", getChapterIndex(bibleNameKo, constItemChapter));
                    }
                    Log.d(bibleChapterIndexInDB);
                    Log.d(bibleChapterIndexInLoop);
                    if(bibleChapterIndexInDB.equals(bibleChapterIndexInLoop)){
                        tvItemView[j].setBackgroundResource(R.drawable.page_comp);
                        tvItemView[j].setTextColor(getResources().getColor(R.color.white));
                        break;
                    }
                }

                tvItemView[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rebuilds the same padded index as the read check, so BA03 receives the
                        // string form used in the database.
                        String bibleChapterIndex = String.valueOf(getChapterIndex(bibleNameKo, constItemChapter));
                        if(bibleChapterIndex.length() < 4)
                            bibleChapterIndex = String.format("%03d", getChapterIndex(bibleNameKo, constItemChapter));

                        Intent intent = new Intent(getApplicationContext(), BA03_BibleContentsView.class);
                        intent.putExtra("BIBLE_BOOK_INDEX", String.valueOf(getBookcodeByBibleName(bibleNameKo)));
                        intent.putExtra("BIBLE_CHAPTER_INDEX", bibleChapterIndex);
                        Log.d("BOOK : " + String.valueOf(getBookcodeByBibleName(bibleNameKo))
                                +  " CHAPTER : " + bibleChapterIndex);
                        startActivity(intent);
                    }
                });
            }

            // The row is added only after all of its cells are bound.
            ba0x_biblelistLL.addView(oneLineV);
        }
    }
}
