/*
 * Shows a whole year of daily Bible readings as one scrolling list of day rows, with a month
 * header above each first day. initActivity reads the stored year and month and makes sure the
 * bundled SQLite file exists. It then starts BibleReadTableTask, which loads the year's rows and
 * hands one built view per day to the UI thread. If the table does not hold a full year and no
 * import has happened yet, downloadNewEverydayBibleList fetches a CSV for that year on a thread,
 * imports it into mDb and runs the task again. The month buttons scroll to computed offsets, and
 * tapping a day opens its contents only for the stored year and month or the month after it.
 */
package kr.or.su.everydaybible.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleReadTableDB;
import kr.or.su.everydaybible.adapter.BibleReadTableData;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.comm.HttpGet;
import kr.or.su.everydaybible.utils.GlobalStatic;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.utils.PotUtil;

public class BA06_BibleReadTable extends AAxx_BasicActivity{

	public static final int THIS_YEAR 	= 2014;

	private BibleReadTableDB mDb;
	private boolean mListImported;

	private LinearLayout mBA06biblelistLL;
	SharedPreferences mPref;
	int mSetMonth;
	int mSetYear;

	private ScrollView main_scrollview;

	LinearLayout month_btn_layout;
	Button button_1;
	Button button_2;
	Button button_3;
	Button button_4;
	Button button_5;
	Button button_6;
	Button button_7;
	Button button_8;
	Button button_9;
	Button button_10;
	Button button_11;
	Button button_12;

	int scroll_1;
	int scroll_2;
	int scroll_3;
	int scroll_4;
	int scroll_5;
	int scroll_6;
	int scroll_7;
	int scroll_8;
	int scroll_9;
	int scroll_10;
	int scroll_11;
	int scroll_12;

	// Scrolls to the first day of the chosen month: days before it plus one month header per earlier month
	View.OnClickListener monthButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A month header row is counted as kButtonGap tall and a day row as kOneOfDays tall,
			// both converted from dp to pixels for the current screen.
			int kButtonGap = PotUtil.dpToPixel( BA06_BibleReadTable.this, 67.45f);
			int kOneOfDays = PotUtil.dpToPixel( BA06_BibleReadTable.this, 75);
			int kDisTable = 0;
			switch(v.getId()) {
				case R.id.button_1:
					kDisTable = (kOneOfDays*0);
					break;
				case R.id.button_2:
					// Each month's offset is the number of day rows before it plus one header for
					// each earlier month. For March, 31 + 28 = 59 day rows and 2 headers give 59 *
					// kOneOfDays + 2 * kButtonGap. The day counts follow a 365-day year.
					kDisTable = (kOneOfDays*31) + (kButtonGap*1);
					break;
				case R.id.button_3:
					kDisTable = (kOneOfDays*59) + (kButtonGap*2);
					break;
				case R.id.button_4:				
					kDisTable = (kOneOfDays*90) + (kButtonGap*3);
					break;
				case R.id.button_5:				
					kDisTable = (kOneOfDays*120) + (kButtonGap*4);
					break;				
				case R.id.button_6:				
					kDisTable = (kOneOfDays*151) + (kButtonGap*5);
					break;
				case R.id.button_7:				
					kDisTable = (kOneOfDays*181) + (kButtonGap*6);
					break;				
				case R.id.button_8:				
					kDisTable = (kOneOfDays*212) + (kButtonGap*7);
					break;
				case R.id.button_9:				
					kDisTable = (kOneOfDays*243) + (kButtonGap*8);
					break;
				case R.id.button_10:				
					kDisTable = (kOneOfDays*273) + (kButtonGap*9);
					break;
				case R.id.button_11:				
					kDisTable = (kOneOfDays*304) + (kButtonGap*10);
					break;
				case R.id.button_12:				
					kDisTable = (kOneOfDays*334) + (kButtonGap*11);
					break;
				default:
					// Only the twelve month buttons get this listener, so this case is reached
					// only if it is attached to some other view; it then scrolls down one day row.
					kDisTable = kOneOfDays;
					break;
			}
			
			main_scrollview.smoothScrollTo(0, kDisTable);
		}
	};

	@Override
	public void initActivity() {
		// When nothing has been stored yet, both values read as 0. The year query and the month
		// check in the row click handler then use 0.
		mPref = getSharedPreferences( "kr.or.su.everydaybible.SET_BIBLE_DATE", MODE_PRIVATE);
		mSetYear = mPref.getInt("SET_YEAR", 0);
		mSetMonth = mPref.getInt("SET_MONTH", 0);

		View view = getLayoutInflater().inflate(R.layout.viewgroup_ba0x_bible_list, null);
		mAAxxContentsParentV.addView(view);

		// The asset copy of the database is made only when no database file exists yet, so rows
		// imported later from a CSV survive a restart.
		if (!getDatabasePath( "DailyBible.sqlite").exists()) {
			copyDBFromAsset(getApplicationContext(), "DailyBible.sqlite");
		}
		setMainTitle(R.string.bible);
		main_scrollview = (ScrollView)view.findViewById(R.id.main_scrollview);
		
		mBA06biblelistLL = (LinearLayout)view.findViewById(R.id.ba0x_biblelistLL);
		mBA06biblelistLL.setOrientation(LinearLayout.VERTICAL);
		
		month_btn_layout = (LinearLayout)view.findViewById(R.id.month_btn_layout);
		month_btn_layout.setVisibility(View.VISIBLE);
		button_1 = (Button)view.findViewById(R.id.button_1);
		button_2 = (Button)view.findViewById(R.id.button_2);
		button_3 = (Button)view.findViewById(R.id.button_3);
		button_4 = (Button)view.findViewById(R.id.button_4);
		button_5 = (Button)view.findViewById(R.id.button_5);
		button_6 = (Button)view.findViewById(R.id.button_6);
		button_7 = (Button)view.findViewById(R.id.button_7);
		button_8 = (Button)view.findViewById(R.id.button_8);
		button_9 = (Button)view.findViewById(R.id.button_9);
		button_10 = (Button)view.findViewById(R.id.button_10);
		button_11 = (Button)view.findViewById(R.id.button_11);
		button_12 = (Button)view.findViewById(R.id.button_12);
		
		button_1.setOnClickListener(monthButtonListener);
		button_2.setOnClickListener(monthButtonListener);
		button_3.setOnClickListener(monthButtonListener);
		button_4.setOnClickListener(monthButtonListener);
		button_5.setOnClickListener(monthButtonListener);
		button_6.setOnClickListener(monthButtonListener);
		button_7.setOnClickListener(monthButtonListener);
		button_8.setOnClickListener(monthButtonListener);
		button_9.setOnClickListener(monthButtonListener);
		button_10.setOnClickListener(monthButtonListener);
		button_11.setOnClickListener(monthButtonListener);
		button_12.setOnClickListener(monthButtonListener);

		// This must run after mBA06biblelistLL has been looked up, because onProgressUpdate adds
		// every built row to it.
		new BibleReadTableTask().execute();
	}

	/**
	 * Loads the rows for mSetYear in the background and publishes each built day view as a
	 * progress item. Its Boolean result says whether a full year was found.
	 */
	class BibleReadTableTask extends AsyncTask<Void, View, Boolean> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog( BA06_BibleReadTable.this);
			progressDialog.setIndeterminate(true);
			progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.ready_for_contents));
			progressDialog.setCancelable(true);
			if( !isFinishing())
				progressDialog.show();
			// A new helper is created on each run, on the UI thread, before doInBackground reads
			// from it. The download thread later imports into this same mDb.
			mDb = new BibleReadTableDB(getApplicationContext(), "DailyBible.sqlite");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ArrayList<BibleReadTableData> list = mDb.getAllVerseAtThisYear(mSetYear);
			// Only a complete year of 365 or 366 rows is shown. A null list or any other size
			// builds nothing and returns false, which can lead to a download.
			if (list != null && (list.size() == 365 || list.size() == 366)) {
				int i;
				for (i = 0; i < list.size(); i++) {
					BibleReadTableData row = list.get(i);
					String date = row.getDate();
					String readinfo = row.getReadinfo();
					// The date is taken as fixed-position yyyyMMdd text. For example, "20140305"
					// gives year 2014, month 3 and day 5.
					int d_year = Integer.parseInt(date.substring(0, 4));
					int d_month = Integer.parseInt(date.substring(4, 6));
					int d_date = Integer.parseInt(date.substring(6, 8));

					// Rows are inflated here, on the worker thread, and passed to the UI thread
					// through publishProgress. i % 6 cycles the row background through six
					// colours: day 7 gets index 0 again.
					publishProgress( makeOneBibleView(getLayoutInflater(), d_year, d_month, d_date, readinfo, i % 6));
				}
				return true;
			} else {
				return false;
			}
		}

		protected void onProgressUpdate(View... item) {
			super.onProgressUpdate(item);
			// Each update carries one view, and they are added in row order, so the list order
			// matches the order the database returns.
			mBA06biblelistLL.addView(item[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if( progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

 			// A false result starts a download only while nothing has been imported in this
 			// activity.
 			if( result == false && !mListImported) {
				downloadNewEverydayBibleList(mSetYear);
			}
		}
	}

	private void downloadNewEverydayBibleList(final int year) {
		// The year is formatted with %4d, so the file name becomes, for example,
		// NewDailyBibleEntired_2014.csv.
		final String contentFilename = String.format("NewDailyBibleEntired_%4d.csv", year);
		final String contentURL = "http://appcontents.example:8083/" + GlobalStatic.SU_DIRECTORY + contentFilename;
		Log.d( "contentFilename : " + contentFilename);
		Log.d( "contentURL : " + contentURL);
		// The CSV is saved in the app's private files directory. The import reads it back by the
		// same file name.
		final File ContentFile = getFileStreamPath( contentFilename);
		// The download and import run on a plain thread. The reload is posted back with
		// runOnUiThread because an AsyncTask has to be started from the UI thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					// false: the server has no table for the year; stop rather than ask again and again.
					if (!HttpGet.getDownload( contentURL, ContentFile)) return;
					if (!mDb.setEverydayBibleContentsByCSV( contentFilename, year)) return;
					mListImported = true; // imported once: a table still short is not fetched again
					runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							new BibleReadTableTask().execute();
						}
					});

				} catch (Exception e) {
					// Any failure is only printed. No retry is made and the user sees nothing
					// beyond the empty list.
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Builds the view for one day. For a month's first day it also records the list's current
	 * height in that month's scroll field and shows the month header. The click handler captures
	 * year, month and day.
	 */
	private View makeOneBibleView(LayoutInflater inflater, final int year, final int month, final int day, String readInfo, int colorIndex) {

		if( day == 1) {
			if(month==1) {
				scroll_1 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			} else if(month==2){
				scroll_2 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			}else if(month==3){
				scroll_3 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			}else if(month==4){
				scroll_4 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			}else if(month==5){
				scroll_5 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			}else if(month==6){
				scroll_6 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			}else if(month==7){
				scroll_7 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			}else if(month==8){
				scroll_8 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			}else if(month==9){
				scroll_9 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			}else if(month==10){
				scroll_10 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			}else if(month==11){
				scroll_11 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			}else if(month==12){
				scroll_12 = mBA06biblelistLL.getHeight();
				Log.d( "scroll : " + mBA06biblelistLL.getHeight(), month);
			}
		}
		View view = inflater.inflate(R.layout.item_ba06_one_day, null);
		View onedayLL 	= view.findViewById(R.id.ba_06_bibleoneitemday_layout);

		TextView onedayTV 		= (TextView)view.findViewById(R.id.ba_06_bibleoneitemdayTV);
		TextView onereadinfoTV 	= (TextView)view.findViewById(R.id.ba_06_bibleoneitemreadinfoTV);
		View year_month_Layout = view.findViewById(R.id.ba_0x_bible_layout);
		// colorIndex is expected to be 0 to 5. Any other value leaves the layout's own background
		// unchanged.
		switch (colorIndex) {
		case 0:
			onedayLL.setBackgroundResource(R.drawable.list_one_day_bible_1);
			break;
		case 1:
			onedayLL.setBackgroundResource(R.drawable.list_one_day_bible_2);
			break;
		case 2:
			onedayLL.setBackgroundResource(R.drawable.list_one_day_bible_3);
			break;
		case 3:
			onedayLL.setBackgroundResource(R.drawable.list_one_day_bible_4);
			break;
		case 4:
			onedayLL.setBackgroundResource(R.drawable.list_one_day_bible_5);
			break;
		case 5:
			onedayLL.setBackgroundResource(R.drawable.list_one_day_bible_6);
			break;
		default:
			// nothing to do
			break;
		}

		onedayTV.setText(day + getString(R.string.day));
		onereadinfoTV.setText(readInfo);

		// Only the first day of a month shows the header. Other days use GONE, so the header takes
		// no space, which is why the scroll offsets add exactly one header height per month.
		if( day == 1) {
			makeMonthSeparateView( year_month_Layout, month);
			year_month_Layout.setVisibility(View.VISIBLE);
		} else {
			year_month_Layout.setVisibility(View.GONE);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EverydayBibleApplication app = getGlobalApplication();
				// A day opens only when it is in the stored year and in the stored month or the
				// month after. With stored month 3, March and April days open. With stored month
				// 12, the value 13 never matches, so only December days open.
				if( mSetYear == year && (mSetMonth == month || mSetMonth+1 == month)){
					app.mCrrDate.setYear(year);
					app.mCrrDate.setMonth(month);
					app.mCrrDate.setDay(day);

					Intent intent = new Intent( BA06_BibleReadTable.this, AAxx_ContentsActivity.class);
					// SET_PAGE 1 is passed to the contents screen, which takes the day from
					// mCrrDate set just above.
					intent.putExtra("SET_PAGE", 1);
					startActivity( intent);
				} else
				{
					new AlertDialog.Builder( BA06_BibleReadTable.this)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					})
					.setMessage( R.string.need_set_month)
					.setTitle(R.string.info)
					.show();
				}
			}
		});

		return view;
	}

	/**
	 * The caller passes the header layout itself, and findViewById matches the view's own id
	 * first, so year_month_layout is that same view. The title uses mSetYear, not the row's year.
	 * A month outside 1 to 12 leaves the text empty and the background unchanged.
	 */
	private void makeMonthSeparateView(View monthLayout, int month) {
		View year_month_layout = monthLayout.findViewById( R.id.ba_0x_bible_layout);
		TextView tv1 = (TextView) monthLayout.findViewById( R.id.ba_0x_bible_1st_text_TV);
		
		String strMonth = "";
		switch( month){
		case 1:
			strMonth = getString(R.string.jan) + " "+ getString(R.string.jan_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_1);
			break;
		case 2:
			strMonth = getString(R.string.feb)+ " "+ getString(R.string.feb_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_2);
			break;
		case 3:
			strMonth = getString(R.string.mar)+ " "+ getString(R.string.mar_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_3);
			break;
		case 4:
			strMonth = getString(R.string.apr)+ " "+ getString(R.string.apr_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_4);
			break;
		case 5:
			strMonth = getString(R.string.may)+ " "+ getString(R.string.may_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_5);
			break;
		case 6:
			strMonth = getString(R.string.jun)+ " "+ getString(R.string.jun_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_6);
			break;
		case 7:
			strMonth = getString(R.string.jul)+ " "+ getString(R.string.jul_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_7);
			break;
		case 8:
			strMonth = getString(R.string.aug)+ " "+ getString(R.string.aug_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_8);
			break;
		case 9:
			strMonth = getString(R.string.sep)+ " "+ getString(R.string.sep_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_9);
			break;
		case 10:
			strMonth = getString(R.string.oct)+ " "+ getString(R.string.oct_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_10);
			break;
		case 11:
			strMonth = getString(R.string.nov)+ " "+ getString(R.string.nov_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_11);
			break;
		case 12:
			strMonth = getString(R.string.dec)+ " "+ getString(R.string.dec_en)+" "+ String.valueOf(mSetYear);
			year_month_layout.setBackgroundResource( R.drawable.rounded_button_year_table_12);
			break;
		}

		tv1.setText( strMonth);
	}
}
