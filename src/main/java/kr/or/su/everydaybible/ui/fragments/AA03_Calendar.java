/*
 * Shows one month as a 42-cell grid and lets a user with the purchase flag open the reading screen
 * for a tapped day. showCalendar runs on every resume and on a refresh broadcast; it resets the
 * displayed month to the current one and calls getCalendar. getCalendar fills mDayList with the
 * last days of the previous month, this month's days carrying note rates from BibleBookmarkDB, and
 * the first days of the next month, then rebuilds the adapter. The month buttons shift
 * mThisMonthCalendar in place and rebuild the grid, and a tapped day is stored in the
 * application's mCrrDate only when it lies in the saved reading year and in the saved month or the
 * month after it.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleNoteData;
import kr.or.su.everydaybible.adapter.Date;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.calendar.CalendarAdapter;
import kr.or.su.everydaybible.calendar.DayInfo;
import kr.or.su.everydaybible.ui.AAxx_ContentsActivity;
import kr.or.su.everydaybible.utils.Log;

public class AA03_Calendar extends Fragment {
	/**
	 * Receiving this action reruns showCalendar, which also jumps the grid back to the current
	 * month and rereads the notes.
	 */
	public final static String INTENT_BROADCAST_CALEANDAR_REFRESH = "kr.or.su.everydaybible.CALEANDAR_REFRESH";
	public final static String INTENT_BROADCAST_CHANGE_DATE = "kr.or.su.everydaybible.SET_DATE";
	private GridView mGvCalendar;
	private CalendarAdapter mCalendarAdapter;
	private ArrayList<DayInfo> mDayList;

	private Date mDate;
	/**
	 * Holds the displayed month, kept at day 1; the month buttons and getCalendar change this one
	 * object in place rather than replacing it.
	 */
	Calendar mThisMonthCalendar;
	Calendar mLastMonthCalendar;
	Calendar mNextMonthCalendar;

	/**
	 * Fragment Argument Keys
	 */
	public final static String ARG_DATE = "DATE";

	protected TextView mAA03DateYearTV;
	protected TextView mAA03DateTV;
	protected Button mAA03PrevMonthBt;
	protected Button mAA03NextMonthBt;

	BibleBookmarkDB mBibleBookmarkDB;

	/**
	 * 일, 월, 화, 수, 목, 금, 토에 대한 값
	 */
	public static int SUNDAY = 1;
	/**
	 * The values match Calendar.DAY_OF_WEEK numbering, so SUNDAY can be compared directly with
	 * calendar.get(Calendar.DAY_OF_WEEK) in getCalendar.
	 */
	public static int MONDAY = 2;
	public static int TUESDAY = 3;
	public static int WEDNSESDAY = 4;
	public static int THURSDAY = 5;
	public static int FRIDAY = 6;
	public static int SATURDAY = 7;

	/**
	 * Stores the date string under ARG_DATE, which showCalendar reads back without a null check,
	 * so the fragment must be built here for getArguments() to be non-null there.
	 */
	public static AA03_Calendar newInstance(String set_date) {
		AA03_Calendar calendar_frag = new AA03_Calendar();
		Bundle args = new Bundle();
		args.putString(ARG_DATE, set_date);
		calendar_frag.setArguments(args);
		return calendar_frag;
	}

	/**
	 * Fragment 에서는 LayoutInflater 만 가지고 들어오게 되며,
	 * 데이터 인플레이션의 책임(Responsibility)은 Fragment 에게 넘어가게 된다. 이 부분에서
	 * Activity 가 했던 역할이 넘어가게 된다.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/**
		 * LayoutInflator.inflate() 사용시에는
		 * attachToRoot 에 반드시 false 를 넣어주어야 한다.
		 * 반드시 true 로 할 경우 inflator.inflate() 메소드 호출시
		 * 인자로 받은 id 리소스의 요소가 이미 routing 된(?연결된) 상태에서
		 * 해당 fragment 로 routing 하려 하기 때문에 발생하는 문제이다.
		 */
		View rootView = inflater.inflate(R.layout.fragment_aa03_calendar,
				container, false);
		mAA03PrevMonthBt = (Button) rootView.findViewById(R.id.aa03_prevmonthBt);
		mAA03NextMonthBt = (Button) rootView.findViewById(R.id.aa03_nextmonthBt);
		mAA03DateYearTV = (TextView) rootView.findViewById(R.id.aa03_date_yearTV);
		mAA03DateTV = (TextView) rootView.findViewById(R.id.aa03_dateTV);
		mAA03PrevMonthBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// getLastMonth returns the same object it is given, so this assignment keeps
				// mThisMonthCalendar pointing at that object.
				mThisMonthCalendar = getLastMonth(mThisMonthCalendar);
				getCalendar(mThisMonthCalendar);
			}
		});

		mAA03NextMonthBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mThisMonthCalendar = getNextMonth(mThisMonthCalendar);
				getCalendar(mThisMonthCalendar);
			}

		});

		mGvCalendar = (GridView) rootView.findViewById(R.id.gv_calendar_activity_gv_calendar);
		IntentFilter filter = new IntentFilter();
		filter.addAction(INTENT_BROADCAST_CALEANDAR_REFRESH);
		// Registered each time the view is created and unregistered in onDestroyView, so the two
		// calls must stay paired to keep one registration per view.
		getActivity().registerReceiver(mBroadcastReceiver, filter);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("onResume");
		// Runs on every resume, so coming back to this screen shows the current month again rather
		// than the one last browsed.
		showCalendar();
	}

	/**
	 * 어플리케이션을 실행시켰을 때, 현재 달의 달력이 보여지도록 함.
	 */
	private void showCalendar() {

		mGvCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) {
				EverydayBibleApplication application = (EverydayBibleApplication)getActivity().getApplication();

				SharedPreferences prefs = getActivity().getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Context.MODE_PRIVATE);

				// 구매하지 않은 경우 사용 불가
				if ( !prefs.getBoolean("IS_PURCHASE", false)) {
					// The purchase flag is checked before anything else, so without it even the
					// filler cells show this toast.
					Toast.makeText(getActivity().getApplicationContext(),
							R.string.use_after_billing, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// A missing setting reads as 0, which never equals a real calendar year, so an
				// unset period always ends in the need_set_month alert.
				int set_year = prefs.getInt("SET_YEAR", 0);
				int set_month = prefs.getInt("SET_MONTH", 0);

				// Filler cells from the neighbouring months are ignored, because their day text
				// would otherwise be read as a day of this month.
				if(mDayList.get(position).isInMonth() == false) {
					return;
				}

				Date new_date = new Date();
				new_date.setYear(mThisMonthCalendar.get(Calendar.YEAR));
				new_date.setMonth(mThisMonthCalendar.get(Calendar.MONTH)+1);
				new_date.setDay(Integer.parseInt(mDayList.get(position).getDay()));

				// Allows the saved month and the month after it in the saved year; for example,
				// SET_YEAR 2017 with SET_MONTH 3 accepts March and April 2017, while May shows the
				// alert. Months here are 1-based because of the +1 above.
				if(set_year == new_date.getYear() && (set_month == new_date.getMonth() || set_month + 1 == new_date.getMonth())) {

					application.mCrrDate = new_date;

					Intent i = new Intent(getActivity(), AAxx_ContentsActivity.class);
					i.putExtra("SET_PAGE", 0);

					getActivity().startActivity(i);
					// The calendar activity is closed and the transition animation suppressed, so
					// the contents screen replaces it directly.
					getActivity().finish();
					getActivity().overridePendingTransition(0, 0);
				}
				else {
					AlertMessage(getString(R.string.info), getString(R.string.need_set_month));
				}
			}
		});

		// A fresh list is made here, and getCalendar ends by building a new adapter around it, so
		// the grid picks up this list.
		mDayList = new ArrayList<>();

		String set_date = getArguments().getString(ARG_DATE);
		mDate = new Date(set_date);

		mThisMonthCalendar = Calendar.getInstance();
		// Day 1 is required: dayOfWeek in getCalendar must be the weekday of the first, and the
		// month round trip there returns to the same date only when no day clamping occurs.
		mThisMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);	// 항상 달력 첫번째는 1일로 시작

		getCalendar(mThisMonthCalendar);
	}

	/**
	 * 해당 월에 표시할 일 수 구함
	 * 
	 * @param calendar
	 */
	private void getCalendar(Calendar calendar) {
		// Notes are fetched for the 1-based month and keyed by day of month, matching the lookup
		// with i below. Every caller shown passes mThisMonthCalendar as calendar, so the field and
		// the parameter are the same object.
		mBibleBookmarkDB = new BibleBookmarkDB(getActivity());
		HashMap<Integer, BibleNoteData> notesByDay = mBibleBookmarkDB.getNoteByMonth(mThisMonthCalendar.get(Calendar.YEAR), (mThisMonthCalendar.get(Calendar.MONTH) + 1));
		mDayList.clear();

		int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); 	// 이번달 마지막 날짜
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);				// 시작 요일

		// Stepping back a month and forward again from day 1 restores the same date, so calendar
		// is unchanged after last month's length is read.
		calendar.add(Calendar.MONTH, -1); 									// 한달 전으로 설정 ( 지난달을 구하기 위해 )
		int last_month_endday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); 	// 지난달 마지막 날짜
		calendar.add(Calendar.MONTH, 1); 									// 이번달로 재설정

		int previousMonthDays = 0;

		// The number of leading filler cells is previousMonthDays - 1: a Wednesday first (4) gives
		// 3 cells, while a Sunday first gives 8 - 1 = 7, a full week, instead of none.
		if (dayOfWeek == SUNDAY) {
			previousMonthDays = dayOfWeek + 7; // 1일이 일요일이면 지난달 한 주를 앞에 표시함
		} else {
			previousMonthDays = dayOfWeek;
		}

		mAA03DateYearTV.setText(String.valueOf(mThisMonthCalendar.get(Calendar.YEAR)));
		mAA03DateTV.setText(String.valueOf(mThisMonthCalendar.get(Calendar.MONTH)+1));

		for(int i=0; i<previousMonthDays - 1; i++){
			DayInfo day = new DayInfo();
			// Starts at last_month_endday - (previousMonthDays - 2); with a 31-day previous month
			// and a Wednesday first, this yields 29, 30 and 31.
			day.setDay(Integer.toString((last_month_endday - ( previousMonthDays - 2 ))+i));
			day.setInMonth(false);
			mDayList.add(day);
		}
		for (int i = 1; i <= lastDay; i++) {
			DayInfo day = new DayInfo();
			day.setDay(Integer.toString(i));
			Calendar calendar2 = new GregorianCalendar();
			calendar2.set(Calendar.YEAR, mThisMonthCalendar.get(Calendar.YEAR));
			calendar2.set(Calendar.MONTH, mThisMonthCalendar.get(Calendar.MONTH));
			calendar2.set(Calendar.DAY_OF_MONTH, i);
			// calendar2 starts at the current time, so only its date fields are replaced and the
			// time of day stays the current one.
			day.setTimeMillis(calendar2.getTimeInMillis());
			day.setInMonth(true);
			if (notesByDay.size() != 0) {
				BibleNoteData data = notesByDay.get(i);
				if (data != null) {
					day.setRate(data.getRate());
				}
			}
			mDayList.add(day);
		}

		int nextMonthDay = 1;
		// Runs 42 - (lastDay + previousMonthDays - 1) times to pad the grid to six weeks; a 30-day
		// month starting on a Wednesday has 3 + 30 cells, so 9 days of the next month follow.
		// There are at most 7 leading cells and 31 month days, so the count stays positive.
		for(int i=1; i<(6*7)-(lastDay+previousMonthDays-1)+1; i++){
			DayInfo day = new DayInfo();
			day.setDay(Integer.toString(nextMonthDay++));
			day.setInMonth(false);
			mDayList.add(day);
		}

		initCalendarAdapter();
	}

	/** 
	 * 지난달
	 */ 
	private Calendar getLastMonth(Calendar calendar) {

		// Moving to day 1 before the month step stops add from clamping; for example, March 31
		// minus one month would otherwise land on the last day of February.
		calendar.set(calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), 1);		// 1일

		calendar.add(Calendar.MONTH, -1);				// 지난 달

		// These read mThisMonthCalendar, which is the shifted object only because the callers pass
		// that field in; getCalendar sets the same labels again afterwards.
		mAA03DateYearTV.setText(String.valueOf(mThisMonthCalendar.get(Calendar.YEAR)));
		mAA03DateTV.setText(String.valueOf(mThisMonthCalendar.get(Calendar.MONTH)+1));

		return calendar;
	}

	/** 
	 * 다음달
	 */ 
	private Calendar getNextMonth(Calendar calendar) {

		calendar.set(calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), 1);		// 1일 

		calendar.add(Calendar.MONTH, 1);				// 다음 달 

		mAA03DateYearTV.setText(String.valueOf(mThisMonthCalendar.get(Calendar.YEAR)));
		mAA03DateTV.setText(String.valueOf(mThisMonthCalendar.get(Calendar.MONTH)+1));
		return calendar; 
	}
	

	/**
	 * Adapter 생성
	 */
	private void initCalendarAdapter() {

		// A new adapter is built on every rebuild and is given the current time in milliseconds
		// along with the day list.
		mCalendarAdapter = 	new CalendarAdapter(getActivity(), R.layout.day, mDayList, System.currentTimeMillis());
		mGvCalendar.setAdapter(mCalendarAdapter);
	}

	/**
	 * AAxx_ContentsActivity 실행
	 */
	public void broadcastSetTabByIntent() {
		// Opens the contents screen with no extras and leaves this activity running, unlike the
		// day tap, which finishes it.
		Intent i = new Intent(getActivity(), AAxx_ContentsActivity.class);
		startActivity(i);
	}

	/**
	 * 달력 새로고침 브로드캐스트를 받으면 달력을 다시 표시하는 broadcastReceiver
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {		   
			String action = intent.getAction();

			if (action.equals(AA03_Calendar.INTENT_BROADCAST_CALEANDAR_REFRESH)) {

				showCalendar();	
			}
		}
	};

	public void AlertMessage(String title, String message) {

		// The single button only cancels the dialog; nothing else happens on confirm.
		new AlertDialog.Builder(getActivity()).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setMessage(message).setTitle(title).show();
	}

	/**
	 * date 형식의 날짜에서 일을 가져옴
	 * @param date (2017-04-04)
	 */
	public int getDayFromDateString(String date){

		// Expects yyyy-MM-dd: for "2017-04-04" the substring from index 8 is "04", giving 4;
		// shorter or non-numeric input throws.
		return (Integer.parseInt(date.substring(8)));
	}

	/**
	 * date 형식의 날짜에서 월을 가져옴
	 * @param date (2017-04-04)
	 */
	public int getMonthFromDateString(String date){

		// Characters 5 and 6 hold the month, so "2017-04-04" gives 4.
		return (Integer.parseInt(date.substring(5, 7)));
	}

	/**
	 * date 형식의 날짜에서 년을 가져옴
	 * @param date (2017-04-04)
	 */
	public int getYearFromDateString(String date){

		// The first four characters hold the year, giving 2017 for the example.
		return (Integer.parseInt(date.substring(0, 4)));
	}

	public String setDateForm(int year, int month, int day){

		// Builds the form the three parsers read: (2017, 4, 4) becomes "2017-04-04", with month
		// and day zero-padded to two digits and the year not padded.
		return year+"-"+String.format("%02d", month)+"-"+String.format("%02d", day);
	}
}
