/*
 * Lists one month of the reading plan: one row per day, each with up to five chapter buttons,
 * built in the background and added to the screen row by row. onPreExecute reads MONTH from the
 * Intent, defaulting to 1, and sets the title. doInBackground copies the perusal_2020 database
 * from assets when it is absent, loads the month's entries and the map of read chapters, inflates
 * a row for each day and publishes it. onProgressUpdate appends each row on the UI thread.
 * Chapters already read get a checked background, and tapping a chapter opens
 * BA03_BibleContentsView.
 */
package kr.or.su.everydaybible.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleBookmarkData;
import kr.or.su.everydaybible.adapter.BibleYearDB;
import kr.or.su.everydaybible.adapter.BibleYearData;

public class BA05_1_MonthBibleSelect extends AAxx_BasicActivity {
	private LinearLayout mBA05_1_biblelistLL;
	private BibleBookmarkDB mBibleBookmarkDB;
	private BibleYearDB mBibleYearDB;
	/**
	 * Month number sent by BA05_YearsReadTable (1 to 12). It is set in onPreExecute, before
	 * doInBackground uses it.
	 */
	private int mMonth;

	@Override
	public void initActivity() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		View ba05_1 = getLayoutInflater().inflate(R.layout.viewgroup_ba0x_bible_list, null);
		// The list is cleared and the task runs again on every resume, so read marks made on the
		// chapter screen show up on return.
		mAAxxContentsParentV.removeAllViews();
		mAAxxContentsParentV.addView(ba05_1);
		mBA05_1_biblelistLL = (LinearLayout) ba05_1.findViewById(R.id.ba0x_biblelistLL);
		mBA05_1_biblelistLL.setOrientation(LinearLayout.VERTICAL);


		new AsyncTask<Void, View,Void>(){
			ArrayList<BibleYearData> datas;
			HashMap<String, BibleBookmarkData> bibleBookmarkDatas;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mMonth = getIntent().getIntExtra("MONTH", 1);
				setMainTitle(mMonth + getResources().getString(R.string.month));
			}

			@Override
			protected Void doInBackground(Void... params) {
				try 
				{
					// A failed copy is only printed, and the database is then opened anyway.
					if(isCheckDB(getApplicationContext(), "perusal_2020")==false) 
						copyDBFromAsset(getApplicationContext(), "perusal_2020");
				}catch (Exception e) {e.printStackTrace();}

				mBibleYearDB = new BibleYearDB(getApplicationContext(), "perusal_2020");
				mBibleBookmarkDB = new BibleBookmarkDB(getApplicationContext());
				datas = mBibleYearDB.getVerseInfoByMonth(mMonth);
				// Map keyed by chapter code; a non-null entry means that chapter counts as read.
				bibleBookmarkDatas = mBibleBookmarkDB.putAllReadToMapByChapterCode();

				for(int listIndex = 0 ; listIndex < datas.size() ; listIndex ++){
					final BibleYearData data = datas.get(listIndex);
					final View perusal_year_oneline = getLayoutInflater().inflate(R.layout.item_ba05_1_one_line, null);
					TextView dayTV = (TextView) perusal_year_oneline.findViewById(R.id.ba05_1_dayTV);
					Button[] perusalButtons = new Button[5];
					// The day label is the list position plus one, so the first entry is shown as
					// day 1 whatever its stored date.
					dayTV.setText((1 + listIndex) + getResources().getString(R.string.day));
					dayTV.setGravity(Gravity.CENTER);
					dayTV.setTextColor(getResources().getColor(R.color.default_focused_color));

					perusalButtons[0] = (Button) perusal_year_oneline.findViewById(R.id.ba05_1_item1Bt);
					perusalButtons[1] = (Button) perusal_year_oneline.findViewById(R.id.ba05_1_item2Bt);
					perusalButtons[2] = (Button) perusal_year_oneline.findViewById(R.id.ba05_1_item3Bt);
					perusalButtons[3] = (Button) perusal_year_oneline.findViewById(R.id.ba05_1_item4Bt);
					perusalButtons[4] = (Button) perusal_year_oneline.findViewById(R.id.ba05_1_item5Bt);
					// Button positions 0 to 4 map to getChapter(1) to getChapter(5).
					for(int buttonIndex = 0 ; buttonIndex < 5;buttonIndex++){
						String chapter = data.getChapter(buttonIndex+1);
						if(chapter != null && !chapter.equals("")){
							perusalButtons[buttonIndex].setVisibility(View.VISIBLE);
							// entry format: name^chapterIndex^bookIndex
							StringTokenizer tokenizer = new StringTokenizer(chapter, "^");
							// An entry with fewer than three '^'-separated parts makes nextElement
							// throw NoSuchElementException.
							final String chapterName = tokenizer.nextElement().toString();
							final String chapterIndex = tokenizer.nextElement().toString();
							final String bookIndex = tokenizer.nextElement().toString();
							try{
								// The chapter index token is the lookup key. The catch keeps a
								// null map from stopping the row; the button then stays unmarked.
								if(bibleBookmarkDatas.get(chapterIndex)!= null){
									perusalButtons[buttonIndex].setBackgroundResource(R.drawable.day_check_on);
									perusalButtons[buttonIndex].setTextColor(getResources().getColor(R.color.white));
								}
							}catch (NullPointerException e){}

							// The button shows the results of getOnlyCharacter and getOnlyDigit on
							// the chapter name, on two lines.
							perusalButtons[buttonIndex].setText(getOnlyCharacter(chapterName) +"\n"+ getOnlyDigit(chapterName));

							perusalButtons[buttonIndex].setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getApplicationContext(), BA03_BibleContentsView.class);
									// Both indexes are passed as String extras, in the form they
									// had in the token.
									intent.putExtra("BIBLE_CHAPTER_INDEX", chapterIndex);
									intent.putExtra("BIBLE_BOOK_INDEX", bookIndex);
									startActivity(intent);
								}
							});
						}else{
							// INVISIBLE rather than GONE keeps the empty slot's space, so the
							// buttons stay in columns across rows.
							perusalButtons[buttonIndex].setVisibility(View.INVISIBLE);
						}
					}
					// Passes the finished row to onProgressUpdate on the UI thread, so rows appear
					// while later days are still being built.
					publishProgress(perusal_year_oneline);
				}
				return null;
			}

			@Override
			protected void onProgressUpdate(View... progress) {
				super.onProgressUpdate(progress);
				// Rows are appended in publish order, which follows the day order of the list.
				mBA05_1_biblelistLL.addView(progress[0]);
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

			}
		}.execute();
	}



}
