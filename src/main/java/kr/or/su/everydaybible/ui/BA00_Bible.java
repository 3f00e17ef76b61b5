/*
 * Shows the bible menu screen behind a purchase check: when checkPurchase fails, initActivity
 * returns before anything is inflated or titled. Otherwise it adds the menu layout to the shared
 * content container, sets the title and binds five buttons. Each button starts one activity: the
 * book list, the years read table, the bible read table, bookmarks or the personal bible settings.
 */
package kr.or.su.everydaybible.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import kr.or.su.everydaybible.R;

/**
 * @note 성경 선택 메인
 */
public class BA00_Bible extends AAxx_BasicActivity {

    /** 성경 책 리스트 버튼 */
    private Button mBA00BibleBt;

    /** 연속 읽기표 버튼 */
    private Button mBA00YearsReadTableBt;

    /** 성경 통독표 버튼 */
    private Button mBA00BibleReadtableBt;

    /** 성경 책갈피 버튼 */
    private Button mBA00BookmarkBt;

    /** 나만의 성경 설정 **/
    private Button mBA00MakeMyBible;

    private FrameLayout mBA00BibleMainLayoutRL;


    @Override
    public void initActivity() {

        // Nothing below runs without a passed purchase check, so in that case the screen gets no
        // layout and no buttons.
        if (!checkPurchase()) {
            return;
        }

        View contentV = getLayoutInflater()
                .inflate(R.layout.viewgroup_ba00_bible_2nd, null);
        // The layout goes into the container from the base activity rather than becoming the
        // content view itself.
        mAAxxContentsParentV.addView(contentV);

        setMainTitle(R.string.bible);

        mBA00BibleBt = (Button) contentV.findViewById(R.id.ba00_bibleBt);
        mBA00YearsReadTableBt = (Button) contentV.findViewById(R.id.ba00_yearsreadtableBt);
        mBA00BibleReadtableBt = (Button) contentV.findViewById(R.id.ba00_biblereadtableBt);
        mBA00BookmarkBt = (Button) contentV.findViewById(R.id.ba00_bookmarkBt);
        mBA00MakeMyBible = (Button) contentV.findViewById(R.id.ba00_mybiblereadtableBt);

        // Each listener only starts its activity; this screen passes no extras and waits for no
        // result.
        mBA00BibleBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BA00_Bible.this, BA01_BibleList.class);
                startActivity(intent);
            }
        });

        mBA00YearsReadTableBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BA00_Bible.this, BA05_YearsReadTable.class);
                startActivity(intent);

            }
        });

        mBA00BibleReadtableBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BA00_Bible.this, BA06_BibleReadTable.class);
                startActivity(intent);
            }
        });

        mBA00BookmarkBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BA00_Bible.this, BA07_BibleBookmark.class);
                startActivity(intent);
            }
        });
        mBA00MakeMyBible.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(BA00_Bible.this, XA09_MakeMyBibleSetting.class);
                startActivity(intent);
            }
        });

    }

}
