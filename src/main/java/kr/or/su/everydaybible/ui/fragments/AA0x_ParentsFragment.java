package kr.or.su.everydaybible.ui.fragments;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.models.EventMessage;
import kr.or.su.everydaybible.ui.AAxx_BasicActivity;
import kr.or.su.everydaybible.ui.AAxx_ContentsActivity;
import kr.or.su.everydaybible.utils.Log;

import org.greenrobot.eventbus.EventBus;

public abstract class AA0x_ParentsFragment extends Fragment {
	protected String className;

	private final int NOTIFICATION_MESSAGE_ID = 12213;

	/**
	 * Fragment Argument Keys
	 */
	public final static String ARG_DATE = "DATE";
	public final static String ARG_QTA_PLAY = "QTA_PLAY";

	protected String mTTSUniqueID;	// Text-To-Speech Unique id
	
	protected boolean mIsAudioFileDownloading = false;
	
	protected TextView mAA0xDateTV;
	protected TextView mAA0xTitleTV;
	protected TextView mAA0xChapterTitleTV;
	protected Button mAA0xPrevDayBt;
	protected Button mAA0xNextDayBt;
	protected Button mAA0xChapterTitlePlayBt;
	protected LinearLayout mAA0xBodytextLL;

	protected EverydayBibleApplication mApp = null;
	
	protected boolean mIsQTAPlay = false;
	
	public AA0x_ParentsFragment() {
		className = this.getClass().getSimpleName();
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This sets mApp, which setNextDay and setPrevDay read through mCrrDate, so it must run
		// before those can be used.
		mApp = (EverydayBibleApplication)getActivity().getApplication();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	/**
	 * Fragment 에서는 LayoutInflater 만 가지고 들어오게 되며,
	 * 데이터 인플레이션의 책임(Responsibility)은 Fragment가 담당한다.
	 * */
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
		View rootView = inflater.inflate(
				R.layout.fragment_aa0x_contents, container, false);
		mAA0xPrevDayBt = (Button) rootView.findViewById(R.id.aa0x_prevdayBt);
		mAA0xNextDayBt = (Button) rootView.findViewById(R.id.aa0x_nextdayBt);
		mAA0xDateTV = (TextView) rootView.findViewById(R.id.aa0x_dateTV);
		mAA0xTitleTV = (TextView) rootView.findViewById(R.id.aa0x_titleTV);
		mAA0xChapterTitleTV = (TextView) rootView.findViewById(R.id.aa0x_chaptertitleTV);
		mAA0xChapterTitlePlayBt = (Button) rootView.findViewById(R.id.aa0x_chapterTitlePlayBt);
		mAA0xBodytextLL = (LinearLayout) rootView.findViewById(R.id.aa0x_bodytextLL);


		mAA0xPrevDayBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_REMOVE_NOTE_TEXT, null));
				setPrevDay();
			}
		});

		mAA0xNextDayBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_REMOVE_NOTE_TEXT, null));
				setNextDay();
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction("kr.or.su.everydaybible.SET_DATE");
		filter.addAction("kr.or.su.everydaybible.CHANGE_TEXTSIZE");
		getActivity().registerReceiver(mBroadcastReceiver, filter);

		// The fragment must be created with arguments, or this call throws.
		mIsQTAPlay = getArguments().getBoolean(ARG_QTA_PLAY);
		
		return rootView;
	}

	/**
	 * Activity가 처음에 올라갔을 때, 혹은 홈 버튼을 누르는 등 완전히 화면을 가렸었다가 띄웠을 때 실행
	 */
	@Override
	public void onResume() {
		super.onResume();		

		// AA02_Note skips the body redraw on resume.
		if(!getClass().getSimpleName().equals("AA02_Note")) {
			Log.d("onResume showBodyText");	
			showBodyText(mIsQTAPlay);
		}
		
		// Audio play is requested only on the first resume after the view is created. Later
		// resumes redraw without it.
		mIsQTAPlay = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This must stay paired with the registration in onCreateView.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * 성경읽기 다음날로 이동.
	 * 다음과 같은 기준에 의해 실행 여부가 달라짐.
	 * 1) 설정된 년/월 확인  
	 * 2) 다음 날짜가 현재 설정된 두 달 기간에 포함된 날짜인지, 아닌지
	 */
	public void setNextDay() {
		SharedPreferences prefs = getActivity().getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Context.MODE_PRIVATE);		

		int set_year = prefs.getInt("SET_YEAR", 0);
		int set_month = prefs.getInt("SET_MONTH", 0);

		// A zero in SET_YEAR or SET_MONTH means no period has been chosen, so no day move is
		// attempted.
		if(set_year != 0 && set_month != 0) {			
			int before_date_month = mApp.mCrrDate.getMonth()+1;		//기존 월
			mApp.mCrrDate.setNextDay();
			int after_date_month = mApp.mCrrDate.getMonth()+1;		// 이동한 다음날 월

			// The move is kept only when both month values give the same result under integer
			// division by 2. For example, 4 and 5 both give 2, but 5 and 6 give 2 and 3, so the
			// day is moved back and the alert is shown.
			if(before_date_month/2 == after_date_month/2) {
				sendBroadcastDate();
			}
			else {
				mApp.mCrrDate.setPreviousDay();
				AlertMessage(getString(R.string.info), getString(R.string.need_set_month));
			}
			// Unlike setPrevDay, this redraws directly even when the move was undone. On a kept
			// move, the SET_DATE broadcast received by this fragment redraws the body as well.
			showBodyText();
		}
		else {
			AlertMessage(getString(R.string.info), getString(R.string.need_set_month));
		}			
	}

	/**
	 * 성경읽기 이전날로 이동.
	 * 다음과 같은 기준에 의해 실행 여부가 달라짐.
	 * 1) 설정된 년/월 확인  
	 * 2) 이전 날짜가 현재 설정된 두 달 기간에 포함된 날짜인지, 아닌지
	 */
	public void setPrevDay() {
		SharedPreferences prefs = getActivity().getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Context.MODE_PRIVATE);		

		int set_year = prefs.getInt("SET_YEAR", 0);
		int set_month = prefs.getInt("SET_MONTH", 0);

		if(set_year != 0 && set_month != 0) {			
			int before_date_month = mApp.mCrrDate.getMonth()+1;		//기존 월
			mApp.mCrrDate.setPreviousDay();
			int after_date_month = mApp.mCrrDate.getMonth()+1;		// 이동한 이전날 월

			if(before_date_month/2 == after_date_month/2) {
				sendBroadcastDate();
			}
			else {
				mApp.mCrrDate.setNextDay();
				AlertMessage(getString(R.string.info), getString(R.string.need_set_month));
			}
		}
		else {
			AlertMessage(getString(R.string.info), getString(R.string.need_set_month));
		}	
	}

	/**
	 * 날짜 변경 브로드캐스트 전송
	 */
	private void sendBroadcastDate() {
		Intent intent = new Intent();
		intent.setAction("kr.or.su.everydaybible.SET_DATE");
		getActivity().sendBroadcast(intent);
	}

	protected abstract void showBodyText(boolean isAudioPlay);

	protected void showBodyText() {
		showBodyText(false);
	}

	/**
	 * 신구약 문자열 값에 대응하는 숫자 값 리턴
	 * 예) 클릭 시, 창세기 onReadContent(bookcode) 얻을 수 있음
	 * @param String bible_name
	 * @return int bookcode
	 */
	protected int getBibleNameToBookcode(String bible_name) {
		String[] old_bible_name_list = getResources().getStringArray(R.array.old_bible_ko_list);
		String[] old_bible_engname_list = getResources().getStringArray(R.array.old_bible_en_list);
		String[] new_bible_name_list = getResources().getStringArray(R.array.new_bible_ko_list);
		String[] new_bible_engname_list = getResources().getStringArray(R.array.new_bible_en_list);


		for(int i = 0; i < old_bible_name_list.length; i++) {
			if(old_bible_name_list[i].equals(bible_name) || old_bible_engname_list[i].equals(bible_name)) {					
				// Book codes are 1-based. New-testament codes continue after the last
				// old-testament code, and 0 means no Korean or English name matched.
				return (i + 1);
			}				
		}		

		for(int i = 0; i < new_bible_name_list.length; i++) {
			if(new_bible_name_list[i].equals(bible_name) || new_bible_engname_list[i].equals(bible_name)) {
				return (i + 1 + old_bible_name_list.length);
			}
		}

		return 0;
	}

	/**
	 * 성경 이름과 장에 대응하는 전체 장 인덱스 리턴
	 * @param String bible_name
	 * @param int chapter
	 * @return int chapter index
	 */
	protected int getChapterIndex(String bible_name, int chapter) {
		String[] old_bible_name_list = getResources().getStringArray(R.array.old_bible_ko_list);
		String[] old_bible_chapter_list = getResources().getStringArray(R.array.old_bible_count_list);
		String[] new_bible_name_list = getResources().getStringArray(R.array.new_bible_ko_list);
		String[] new_bible_chapter_list = getResources().getStringArray(R.array.new_bible_count_list);

		int cnt  = 0;

		for(int i = 0; i < old_bible_name_list.length; i++) {
			if(old_bible_name_list[i].equals(bible_name)) {								
				// Each earlier book adds its chapter count minus 1, and i adds 1 per earlier book,
				// so the result is a 1-based index across all chapters. With a first book of 50
				// chapters, chapter 1 of the second book gives 49 + 1 + 1 = 51. Only the Korean
				// names match here.
				return cnt + (i + chapter);
			}
			cnt += Integer.parseInt(old_bible_chapter_list[i])-1;
		}		

		// i restarts at 0 in the next loop, so the old-testament book count is added here to keep
		// the same running sum.
		cnt += old_bible_chapter_list.length;

		for(int i = 0; i < new_bible_name_list.length; i++) {
			if(new_bible_name_list[i].equals(bible_name)) {
				return cnt + (i + chapter);
			}
			cnt += Integer.parseInt(new_bible_chapter_list[i])-1;
		}
		return 0;
	}
	/**
	 * 신구약 문자열 값을 비교하여 해당되는 resource값을 찾음
	 * @param String bible_name
	 * @return Resource id
	 */
	protected int getBibleNameResourceToAbbreviationResource(String bible_name) {

		// Only the text before the first "_" is kept, with "_Abbreviation" appended, to look up a
		// string resource id.
		String abbreviation = bible_name.split("_")[0]+"_Abbreviation";

		return getActivity().getResources().getIdentifier(abbreviation, "string", getActivity().getPackageName());	
	}

	/**
	 * 성경의 창1과 같은 형식으로만 되어 있는 값을 이미지, 레퍼런스 등에 사용되는 Abbreviation 값으로 변경.
	 * @param String bible_title
	 * @return String bible title abbreviation value
	 */
	protected String getBibleNameToAbbreviation(String bible_title) {

		int resource = getBibleNameResourceToAbbreviationResource(bible_title);
		return getResources().getString(resource);
	}

	/**
	 * abbreviation을 이용해서 성경 title (창,  창세기)을
	 * 성경 full title을 (창세기)를 비교하여 return
	 * @param String abbreviation
	 * @return String bible title
	 */
	protected String getBibleAbbreviationFullName(String abbreviation) {
		String[] old_bible_name_list = getResources().getStringArray(R.array.old_bible_abbreviation_list);

		for(int i = 0; i < old_bible_name_list.length; i++) {
			if(old_bible_name_list[i].equals(abbreviation)) {	
				// The abbreviation arrays must stay index-aligned with the Korean name arrays.
				// null is returned when nothing matches.
				return getResources().getStringArray(R.array.old_bible_ko_list)[i];
			}
		}

		String[] new_bible_name_list = getResources().getStringArray(R.array.new_bible_abbreviation_list);

		for(int i = 0; i < new_bible_name_list.length; i++) {
			if(new_bible_name_list[i].equals(abbreviation)) {
				return getResources().getStringArray(R.array.new_bible_ko_list)[i];
			}
		}
		return null;
	}
	
	/**
	 * 문자열에서 숫자만 추출함.
	 * @param String text_str
	 * @return String 
	 */
	protected String getOnlyDigit(String text_str) {

		String result="";

		// null or empty input returns an empty string.
		if(text_str == null || text_str.length() == 0) {
			return result;
		}

		char[] c = text_str.toCharArray();
		for (char ch : c) {
			if (Character.isDigit(ch)) {
				result += ch;
			}
		}
		return result;
	}

	/**
	 * 문자열에서 숫자를 제외한 문자열만 추출함.
	 * @param String str
	 * @return String 
	 */
	protected String getOnlyCharacter(String str) {
		String result="";

		if(str == null || str.length() == 0) {
			return result;
		}

		char[] c = str.toCharArray();

		for (char ch : c) {
			if (!Character.isDigit(ch)) {
				result += ch;
			}
		}
		return result;
	}
	
	public void AlertMessage(String title, String message) {
		new AlertDialog.Builder(getActivity()).
		setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setMessage(message).setTitle(title).show();
	}

	/**
	 * 성경 bookcode로  이름(창 등)을 리턴.
	 * @param int bookcode
	 * @return String
	 */
	protected String getBibleNameByBookcode(int bookcode) {
		String[] old_bible_name_list = getResources().getStringArray(R.array.old_bible_ko_list);
		String[] new_bible_name_list = getResources().getStringArray(R.array.new_bible_ko_list);

		// Valid codes run from 1 to the combined number of books. Anything outside that indexes
		// out of the arrays and throws.
		if(bookcode - 1 < old_bible_name_list.length) {
			return old_bible_name_list[bookcode-1];
		}
		else {
			return new_bible_name_list[bookcode - 1 -old_bible_name_list.length];
		}	
	}

	/**
	 * 부모 액티비티.
	 * PopBibleList 등 해당 Activity 내의 UI와 연동할 때, 부모 액티비티의 메소드를 호출하기 위함.
	 * @return AAxx_ContentsActivity
	 */
	protected AAxx_ContentsActivity getContentsActivity() {
		// This throws ClassCastException if the host activity is not an AAxx_ContentsActivity.
		return (AAxx_ContentsActivity)getActivity();
	}

	/**
	 * 부모 액티비티.
	 * PopBibleList 등 해당 Activity 내의 UI와 연동할 때, 부모 액티비티의 메소드를 호출하기 위함.
	 * @return AAxx_BasicActivity
	 */
	protected AAxx_BasicActivity getBasicActivity() {
		return (AAxx_BasicActivity)getActivity();
	}

	/**
	 * 날짜 변경, 글자 크기 변경 브로드캐스트를 받으면 본문을 다시 표시하는 broadcastReceiver
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {	
			String action = intent.getAction();		

			if (action.equals("kr.or.su.everydaybible.SET_DATE")) {

				showBodyText();
			}
			else if(action.equals("kr.or.su.everydaybible.CHANGE_TEXTSIZE") && className.equals("AA02_Note") == false) {

				Log.d("class name : "+className);
				showBodyText();
			}

		}
	};
}
