/*
 * Lists the saved bookmarks as tappable rows and rebuilds the list from BibleBookmarkDB every time
 * the screen resumes. A tap opens BA03_BibleContentsView at the bookmark's book and chapter index.
 * A long press offers a single remove option, which deletes by chapter index and then rebuilds the
 * list by calling onResume directly.
 */
package kr.or.su.everydaybible.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleBookmarkData;
import kr.or.su.everydaybible.utils.PotUtil;

public class BA07_BibleBookmark extends AAxx_BasicActivity {

	BibleBookmarkDB mBibleBookmarkDB;
	LinearLayout mBA07_biblelistLL;	

	ScrollView main_scrollview;
	
	@Override
	public void initActivity() {
		View view = getLayoutInflater().inflate(R.layout.viewgroup_ba0x_bible_list, null);
		mAAxxContentsParentV.addView(view);
		setMainTitle(R.string.bookmark);

		main_scrollview = (ScrollView)view.findViewById(R.id.main_scrollview);


		// Top padding of 50dp is set on the scroll view, and 40dp of side padding on the list
		// below.
		main_scrollview.setPadding(0, PotUtil.dpToPixel( this, 50), 0, 0);
		
		mBA07_biblelistLL = (LinearLayout)view.findViewById(R.id.ba0x_biblelistLL);
		mBA07_biblelistLL.setOrientation(LinearLayout.VERTICAL);
		mBA07_biblelistLL.setPadding(PotUtil.dpToPixel( this, 40), 0, PotUtil.dpToPixel( this, 40), 0);//왼,위,우,아래
		mBibleBookmarkDB = new BibleBookmarkDB(getApplicationContext());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The old rows are cleared first. Otherwise every resume, including the direct call after
		// a removal, would append a second copy of the rows.
		mBA07_biblelistLL.removeAllViews();
		ArrayList<BibleBookmarkData> bookmarks = mBibleBookmarkDB.getAllBookmarks();
		for (int i = 0; i < bookmarks.size(); i++) {
			final BibleBookmarkData bibleBookmarkData = bookmarks.get(i);
			View view = getLayoutInflater().inflate(R.layout.item_ba07_one_line, null);
			View onebooknameLL = view.findViewById(R.id.ba07_groupLL);
			TextView onebooknameTV = (TextView)view.findViewById(R.id.ba07_item1TV);
			TextView onedateTV = (TextView)view.findViewById(R.id.ba07_item2TV);
			
			// The position picks the row background. Rows 0 to 4 each get their own drawable, and
			// every later row shares the sixth.
			int resId = getBackgroundByPos(i);
			onebooknameLL.setBackgroundResource(resId);
			
			onebooknameTV.setText(bibleBookmarkData.getBibleVerseName());
			onedateTV.setText(bibleBookmarkData.getDateSimple());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					Intent intent = new Intent(getApplicationContext(), BA03_BibleContentsView.class);
					intent.putExtra("BIBLE_BOOK_INDEX", bibleBookmarkData.getBibleBookIndex());
					intent.putExtra("BIBLE_CHAPTER_INDEX", bibleBookmarkData.getBibleChapterIndex());
					startActivity(intent);
				}
			});
			
			view.setOnLongClickListener( new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View longClickedView) {
					setRemovefunc( bibleBookmarkData);
					// Returning true consumes the long press, so the tap listener does not also
					// open the bookmark.
					return true;
				}
			});
			
			mBA07_biblelistLL.addView(view);
		}

		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setRemovefunc( final BibleBookmarkData bibleBookmarkData) {
		String[] nameString;
		nameString = new String[1];
		nameString[0] = getString( R.string.to_remove);

		
		new AlertDialog.Builder( this).setItems(nameString, 
		new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if( which == 0){
					// A fresh BibleBookmarkDB is created for the removal, keyed on the chapter
					// index alone. Index 0 is the only item in the dialog.
					new BibleBookmarkDB( BA07_BibleBookmark.this).removeBookmark( bibleBookmarkData.getBibleChapterIndex());
					onResume();
				}
			}
		})
		.show();
	}
	
	/**
	 * Maps a list position to a background drawable. Any value outside 0 to 4, including a
	 * negative one, falls to the sixth drawable.
	 */
	private int getBackgroundByPos(int position) {
		int backgroundLD;
		switch (position) {
		case 0:
			backgroundLD = R.drawable.bookmark_button_1;
			break;
		case 1:
			backgroundLD = R.drawable.bookmark_button_2;
			break;
		case 2:
			backgroundLD = R.drawable.bookmark_button_3;
			break;
		case 3:
			backgroundLD = R.drawable.bookmark_button_4;
			break;
		case 4:			
			backgroundLD = R.drawable.bookmark_button_5;
			break;
		default:
			backgroundLD = R.drawable.bookmark_button_6;
			break;
		}
		return backgroundLD;
	}
}
