/*
 * Shows the wait_for_ready toast and finishes itself inside initActivity, so this screen never
 * displays any content.
 */
package kr.or.su.everydaybible.ui;

import android.widget.LinearLayout;
import android.widget.Toast;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;

public class FB03_StorageBox extends AAxx_BasicActivity {

    LinearLayout mBA07_biblelistLL;
    BibleBookmarkDB mBibleBookmarkDB;

    @Override
    public void initActivity() {

        Toast.makeText(this, R.string.wait_for_ready, Toast.LENGTH_SHORT).show();
        finish();
    }
}
