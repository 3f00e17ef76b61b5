/*
 * Builds a two-tab book picker: initActivity inflates the layout into the inherited contents area,
 * fills an old list and a new list with rows of three cards each from parallel string-array
 * resources (Korean name, English name, count), and wires the two header images to switch tabs.
 * setOldBibleSelect and setNewBibleSelect mirror each other, toggling the selector images, the
 * title label pairs, underline flags and which list is shown, so only one list is visible at a
 * time. Tapping a card opens BA02_BibleChapterList with the card's names and its count parsed as
 * an int.
 */
package kr.or.su.everydaybible.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.or.su.everydaybible.R;

public class BA01_BibleList extends AAxx_BasicActivity {

    /**
     * Type selector passed to setChapterItem; it picks which set of resource arrays and which
     * background ranges a row uses.
     */
    public static final int OLD = 0;
    public static final int NEW = 1;

    /**
     * Containers for the old and new rows; after either select method runs, exactly one is VISIBLE
     * and the other GONE.
     */
    private LinearLayout mBA01OldBibleListLL;
    private LinearLayout mBA01NewBibleListLL;

    /**
     * Selector images, bottom labels and title labels come in old/new pairs that the two select
     * methods always set to opposite visibilities.
     */
    private ImageView old_bible_selector_imageview;
    private ImageView new_bible_selector_imageview;

    private TextView old_bible_on_bottom_textview;
    private TextView new_bible_on_bottom_textview;

    private TextView old_bible_textview;
    private TextView new_bible_textview;

    private ImageView old_bible_imageview;
    private ImageView new_bible_imageview;

    @Override
    public void initActivity() {
        // Inflated without a parent and attached to the inherited contents container on the next
        // line.
        View _thisV = getLayoutInflater().inflate(R.layout.viewgroup_ba01_bible_list, null);
        mAAxxContentsParentV.addView(_thisV); // 생성된 뷰를 contents 영역에 물린다.

        setMainTitle(R.string.bible);

        // These lengths only drive the row loops below; setChapterItem loads the arrays again
        // itself.
        int oldbible_len = getResources().getStringArray(R.array.old_bible_ko_list).length;
        int newbible_len = getResources().getStringArray(R.array.new_bible_ko_list).length;

        mBA01OldBibleListLL = (LinearLayout)_thisV.findViewById(R.id.ba01_oldbiblelistLL);
        // Steps by three because each inflated row shows three consecutive entries: entries 0–2
        // form the first row, 3–5 the second, and so on.
        for(int i=0; i<oldbible_len; i+=3) {
            View _oneLineV = getLayoutInflater().inflate(R.layout.item_ba01_one_line, null);

            setChapterItem(_oneLineV, i, OLD);

            // list 의 한 줄분 영역을 mBA01OldBibleListLL 에 추가.
            mBA01OldBibleListLL.addView(_oneLineV);
        }

        mBA01NewBibleListLL = (LinearLayout)_thisV.findViewById(R.id.ba01_newbiblelistLL);
        for(int i=0; i<newbible_len; i+=3) {
            View _oneLineV = getLayoutInflater().inflate(R.layout.item_ba01_one_line, null);

            setChapterItem(_oneLineV, i, NEW);

            // list 의 한 줄분 영역을 mBA01NewBibleListLL 에 추가.
            mBA01NewBibleListLL.addView(_oneLineV);
        }

        // The views touched by the select methods are looked up here, so any call to those methods
        // must come after these assignments.
        old_bible_selector_imageview = (ImageView)_thisV.findViewById(R.id.old_bible_selector_imageview);
        new_bible_selector_imageview = (ImageView)_thisV.findViewById(R.id.new_bible_selector_imageview);

        old_bible_on_bottom_textview = (TextView)_thisV.findViewById(R.id.old_bible_on_bottom_textview);
        new_bible_on_bottom_textview = (TextView)_thisV.findViewById(R.id.new_bible_on_bottom_textview);

        old_bible_textview = (TextView)_thisV.findViewById(R.id.old_bible_textview);
        new_bible_textview = (TextView)_thisV.findViewById(R.id.new_bible_textview);

        old_bible_imageview = (ImageView) _thisV.findViewById(R.id.old_bible_imageview);
        // Each header image switches the tab; tapping the tab that is already shown just reapplies
        // the same state.
        old_bible_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOldBibleSelect();
            }
        });

        new_bible_imageview = (ImageView) _thisV.findViewById(R.id.new_bible_imageview);
        new_bible_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNewBibleSelect();
            }
        });

        // Shows the old list first; this must run last because it touches every field assigned
        // above.
        setOldBibleSelect();
    }

    /**
     * Shows the old tab: its selector and top title appear and its bottom label hides, while the
     * new side gets the reverse, so each pair always has one visible member.
     */
    private void setOldBibleSelect() {
        old_bible_selector_imageview.setVisibility(View.VISIBLE);
        new_bible_selector_imageview.setVisibility(View.INVISIBLE);

        old_bible_on_bottom_textview.setVisibility(View.INVISIBLE);
        old_bible_textview.setVisibility(View.VISIBLE);

        new_bible_on_bottom_textview.setVisibility(View.VISIBLE);
        new_bible_textview.setVisibility(View.INVISIBLE);

        old_bible_textview.setPaintFlags(old_bible_textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // OR-ing the flag and then XOR-ing it clears just the underline bit whatever its prior
        // state, the same as flags & ~UNDERLINE_TEXT_FLAG; all other paint flags are kept.
        new_bible_textview.setPaintFlags((new_bible_textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG)
                        ^ Paint.UNDERLINE_TEXT_FLAG);

        mBA01OldBibleListLL.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden list takes no layout space.
        mBA01NewBibleListLL.setVisibility(View.GONE);
    }

    /**
     * Mirror of setOldBibleSelect with every old/new state swapped.
     */
    private void setNewBibleSelect() {
        old_bible_selector_imageview.setVisibility(View.INVISIBLE);
        new_bible_selector_imageview.setVisibility(View.VISIBLE);

        old_bible_on_bottom_textview.setVisibility(View.VISIBLE);
        old_bible_textview.setVisibility(View.INVISIBLE);

        new_bible_on_bottom_textview.setVisibility(View.INVISIBLE);
        new_bible_textview.setVisibility(View.VISIBLE);

        // Clears the old title's underline with the same OR-then-XOR step used in
        // setOldBibleSelect.
        old_bible_textview.setPaintFlags((old_bible_textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG)
                ^ Paint.UNDERLINE_TEXT_FLAG);
        new_bible_textview.setPaintFlags(new_bible_textview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mBA01OldBibleListLL.setVisibility(View.GONE);
        mBA01NewBibleListLL.setVisibility(View.VISIBLE);
    }

    /**
         한 줄(oneLineView)에 startIndex 부터 3개의 성경 아이템을 바인딩한다.
         typeIndex 로 구약(OLD) / 신약(NEW) 목록을 구분한다.
     */
    private void setChapterItem(View oneLineView, int startIndex, int typeIndex) {
        // All six arrays are read on every call whatever typeIndex is; only the set matching
        // typeIndex is used.
        String[] ko_name_array = getResources().getStringArray(R.array.old_bible_ko_list);
        String[] en_name_array = getResources().getStringArray(R.array.old_bible_en_list);
        String[] count_array = getResources().getStringArray(R.array.old_bible_count_list);

        String new_ko_name_array[] = getResources().getStringArray(R.array.new_bible_ko_list);
        String new_en_name_array[] = getResources().getStringArray(R.array.new_bible_en_list);
        String new_count_array[] = getResources().getStringArray(R.array.new_bible_count_list);

        //리니어 레이아웃.
        LinearLayout[] llLayout = new LinearLayout[3];
        // The three slots of one row, addressed by index i in the loop below; the Korean, English
        // and count views follow the same 0–2 order.
        llLayout[0] = (LinearLayout)oneLineView.findViewById(R.id.item_1st_layout);
        llLayout[1] = (LinearLayout)oneLineView.findViewById(R.id.item_2nd_layout);
        llLayout[2] = (LinearLayout)oneLineView.findViewById(R.id.item_3rd_layout);

        //위에 타이틀. 한글제목.
        AppCompatTextView[] tvKoTitle = new AppCompatTextView[3];
        tvKoTitle[0] = (AppCompatTextView)oneLineView.findViewById(R.id.item_1st_ko_title);
        tvKoTitle[1] = (AppCompatTextView)oneLineView.findViewById(R.id.item_2nd_ko_title);
        tvKoTitle[2] = (AppCompatTextView)oneLineView.findViewById(R.id.item_3rd_ko_title);

        //아래 타이틀. 영문제목.
        AppCompatTextView[] tvEnTitle = new AppCompatTextView[3];
        tvEnTitle[0] = (AppCompatTextView)oneLineView.findViewById(R.id.item_1st_en_title);
        tvEnTitle[1] = (AppCompatTextView)oneLineView.findViewById(R.id.item_2nd_en_title);
        tvEnTitle[2] = (AppCompatTextView)oneLineView.findViewById(R.id.item_3rd_en_title);

        //아래 표시부분. 장 수.
        AppCompatTextView[] tvSubTitle = new AppCompatTextView[3];
        tvSubTitle[0] = (AppCompatTextView)oneLineView.findViewById(R.id.item_1st_count);
        tvSubTitle[1] = (AppCompatTextView)oneLineView.findViewById(R.id.item_2nd_count);
        tvSubTitle[2] = (AppCompatTextView)oneLineView.findViewById(R.id.item_3rd_count);

        // These stay null if typeIndex is neither OLD nor NEW, so callers pass only those two
        // constants.
        String constKo = null;
        String constEn = null;
        String constCount = null;

        for(int i=0; i<3; i++) {
            if(typeIndex == OLD) {
                // The three arrays are parallel: the same position gives one entry's Korean name,
                // English name and count.
                constKo = ko_name_array[startIndex + i];
                constEn = en_name_array[startIndex + i];
                constCount = count_array[startIndex + i];

                tvKoTitle[i].setText(constKo);
                tvKoTitle[i].setPaintFlags(tvKoTitle[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tvEnTitle[i].setText(constEn);
                tvSubTitle[i].setText(constCount);

                // 백그라운드 컬러를 바꾸는 부분.
                if (startIndex + i < 5) {
                    // The background depends on the absolute list position startIndex + i: 0–4,
                    // 5–16, 17–21 and 22 onward each get their own drawable; e.g. startIndex 15
                    // with i 2 gives 17 and the third drawable.
                    llLayout[i].setBackgroundResource(R.drawable.rounded_button_d3c4ef_button);
                } else if (startIndex + i < 17) {
                    llLayout[i].setBackgroundResource(R.drawable.rounded_button_d7efce_button);
                } else if (startIndex + i < 22) {
                    llLayout[i].setBackgroundResource(R.drawable.rounded_button_caddf0_button);
                } else {
                    llLayout[i].setBackgroundResource(R.drawable.rounded_button_f5faae_button);
                }
            } else if(typeIndex == NEW) {
                constKo = new_ko_name_array[startIndex + i];
                constEn = new_en_name_array[startIndex + i];
                constCount = new_count_array[startIndex + i];

                tvKoTitle[i].setText(constKo);
                tvKoTitle[i].setPaintFlags(tvKoTitle[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tvEnTitle[i].setText(constEn);
                tvSubTitle[i].setText(constCount);

                // 백그라운드 컬러를 바꾸는 부분.
                if (startIndex + i < 4) {
                    // New-list positions fall into 0–3, exactly 4, 5–23, 24–25 and 26 onward, and
                    // the first and last ranges share one drawable; e.g. startIndex 24 with i 1
                    // gives 25 and the fourth drawable.
                    llLayout[i].setBackgroundResource(R.drawable.rounded_button_d6fdc6_button);
                } else if (startIndex + i == 4) {
                    llLayout[i].setBackgroundResource(R.drawable.rounded_button_7fcaf8_button);
                } else if (startIndex + i < 24) {
                    llLayout[i].setBackgroundResource(R.drawable.rounded_button_e3e5e5_button);
                } else if (startIndex + i < 26) {
                    llLayout[i].setBackgroundResource(R.drawable.rounded_button_d1d1f5_button);
                } else {
                    llLayout[i].setBackgroundResource(R.drawable.rounded_button_d6fdc6_button);
                }
            }

            //  모든 아이템의 클릭 리스너를 추가한다.
            final String constBibleNameKo = constKo;
            // Copied into final locals because the anonymous listener captures them, while
            // constKo, constEn and constCount change on each pass of the loop.
            final String constBibleNameEn = constEn;
            // The count is parsed once at bind time, so the resource entry must be a plain integer
            // string, or binding the row throws NumberFormatException.
            final int constBibleCount = Integer.parseInt(constCount);
            llLayout[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 선택한 성경의 장 목록 화면으로 이동한다.
                    Intent intent = new Intent(BA01_BibleList.this, BA02_BibleChapterList.class);
                    // These three extra keys are what BA02_BibleChapterList reads in onResume; the
                    // count is sent as an int.
                    intent.putExtra("BIBLE_NAME_KO", constBibleNameKo);
                    intent.putExtra("BIBLE_NAME_EN", constBibleNameEn);
                    intent.putExtra("BIBLE_COUNT", constBibleCount);
                    startActivity(intent);
                }
            });
        }
    }
}
