/*
 * Fragment that shows one day's QT passage and reads it aloud. showBodyText takes the activity's
 * DailyBible list, picks the day matching the app's current date (or the first day), and fills the
 * title views plus one BibleTextView per verse under section headings. The fragment stays
 * registered on EventBus from onCreate to onDestroy. Body-text events start ttsSpeak, which queues
 * spoken text. While the fragment is resumed, next-day and previous-day events change the day and
 * replay audio through a delayed runnable.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.DailyBible;
import kr.or.su.everydaybible.adapter.Date;
import kr.or.su.everydaybible.adapter.QTBible;
import kr.or.su.everydaybible.models.EventMessage;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.utils.PotUtil;
import kr.or.su.everydaybible.widget.BibleTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AA00_BodyText extends AA0x_ParentsFragmentWithTTS {

	private boolean mIsQTAudioPlay = false;
	ArrayList<DailyBible> mDailyBibles;
	/**
	 * Kept from the last showBodyText call for the play button and QTAAudioPlay.
	 */
	ArrayList<QTBible> todayBible = null;
	String today = null;

	/**
	 * True only between onResume and onPause; gates day-change events.
	 */
	boolean isShownFragment = false;

	/**
	 * Stores the date and play flag under DATE and QTA_PLAY in the arguments.
	 */
	static public AA00_BodyText newInstance(String date, boolean IsQTPlay) {
		AA00_BodyText fragment = new AA00_BodyText();

		Bundle args = new Bundle();
		args.putString("DATE", date);
		args.putBoolean("QTA_PLAY", IsQTPlay);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		if(getArguments() == null) {
			Log.d("getArguments is null");
		} else {
			// newInstance puts no "bibles" entry, so fragments it creates start with an empty list
			// here.
			if(getArguments().containsKey("bibles")) {
				mDailyBibles = getArguments().getParcelableArrayList("bibles");
			} else {
				mDailyBibles = new ArrayList<DailyBible>();
			}
			if(mDailyBibles == null) {
				Log.d("mDailyBibles size : null");
			} else {
				Log.d("mDailyBibles size : " + mDailyBibles.size());
			}
			mIsQTAPlay = getArguments().getBoolean("QTA_PLAY");
		}

		return view;
	}

	@Override
	public void showBodyText() {
		showBodyText(false);
	}

	@Override
	public void showBodyText(boolean isTTSStart) {
		// Each call replaces the list with the activity's current one.
		mDailyBibles = getBasicActivity().getDailyBibles();
		if (mDailyBibles == null) {
			// mDailyBibles == null 일때는 에러상황이다.
			getBasicActivity().finish();
			return;
		}

		mAA0xBodytextLL.removeAllViews();
		mAA0xDateTV.setText(mApp.mCrrDate.toStringKoreanType());
		Log.d("DATE : " + mApp.mCrrDate);

		for (int count = 0; count < mDailyBibles.size(); count++) {

			// A day matches when the current date's string starts with that day's date string.
			if (mApp.mCrrDate.toString().startsWith(mDailyBibles.get(count).getDate())) {
				Log.d("JHCHOI", "showBodyText count :: " + count);
				todayBible = mDailyBibles.get(count).getQTBibles();
				today = mDailyBibles.get(count).getDate();
				break;
			}
		}

		// Falls back to the first day; an empty list would make get(0) throw.
		if (todayBible == null) {
			// 어떤 오류던 하루치 데이터는 항상 가져오자.
			todayBible = mDailyBibles.get(0).getQTBibles();
			today = mDailyBibles.get(0).getDate();
		}

		mAA0xDateTV.setText(new Date(today).toStringKoreanType());

		mAA0xTitleTV.setText(todayBible.get(0).getBibleSubtitle());
		mAA0xChapterTitleTV.setText(todayBible.get(0).getBibleTitle());
		// Example: gContentsTextSize 20 gives 20 + 2 + 2 = 24.
		mAA0xChapterTitleTV.setTextSize(mApp.gContentsTextSize + (mApp.gContentsTextSize / 10) + 2);
		// 성경제목 굵게 표시
		mAA0xChapterTitleTV.setPaintFlags(mAA0xChapterTitleTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

		mAA0xChapterTitlePlayBt.setVisibility(View.VISIBLE);

		todayBible.get(0).getBibleDate();
		// The listener captures this list, so its button keeps playing this day's title.
		final ArrayList<QTBible> tmpTodayBible = todayBible;

		String tmpContentsTitle = "";

		for (int count = 0; count < todayBible.size(); count++) {
			// 소구분제목 추가
			if (!tmpContentsTitle.equals(todayBible.get(count).getContentsTitle())) {
				tmpContentsTitle = todayBible.get(count).getContentsTitle();
				if (tmpContentsTitle.length() != 0) {
					TextView contentsTitleTV = new TextView(getActivity());
					contentsTitleTV.setText(tmpContentsTitle);
					contentsTitleTV.setTextSize(mApp.gContentsTextSize);
					contentsTitleTV.setTextColor(getResources().getColor(R.color.title_text_new_ver_color4));

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(0, PotUtil.dpToPixel(getActivity(), 23), 0, PotUtil.dpToPixel(getActivity(), 10));

					contentsTitleTV.setLayoutParams(layoutParams);

					mAA0xBodytextLL.addView(contentsTitleTV);
				}
			}

			String bookKoName = getBibleNameByBookcode(todayBible.get(count).getBookCode());
			int chapterNumber = todayBible.get(count).getChapterNumber();
			// If getOnlyDigit returns an empty string, parseInt throws.
			int verseNumber = Integer.parseInt(getOnlyDigit(todayBible.get(count).getContentsVerse()));
			String contentBody = todayBible.get(count).getContentsContent().trim();

			BibleTextView bibleTextView = new BibleTextView(getActivity(), bookKoName, chapterNumber, verseNumber, contentBody);
			bibleTextView.setContentsTextSize(mApp.gContentsTextSize);
			mAA0xBodytextLL.addView(bibleTextView);

		}

	    //오디오 플레이어 시작
		if (isTTSStart) {
			EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_SOUND_PLAY_TEXT, todayBible.get(0).getBibleTitle()));
		}

		mAA0xChapterTitlePlayBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_SOUND_PLAY_TEXT, tmpTodayBible.get(0).getBibleTitle()));
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		isShownFragment = true;

		// Used as the utterance id in ttsSpeak.
		mTTSUniqueID = getClass().getSimpleName();
	}

	@Override
	public void onPause() {
		super.onPause();
		isShownFragment = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onMessageEvent(EventMessage event) {
		// The body TTS message speaks even when this fragment is hidden. Day changes act only while
		// it is resumed, so a paused fragment ignores them.
		if (event.messageCode == EventMessage.EVENT_MESSAGE_RUN_TTS_BODY_TEXT) {
			Log.d("message : " + event.messageCode);
			speakByTTS();
		}
		else if (event.messageCode == EventMessage.EVENT_MESSAGE_SOUND_NEXT_TEXT && isShownFragment) {
			//다음날
			Log.d("NEXT DAY");
			setNextDay();
			// Stops current QT audio before the new day's playback is scheduled.
			getContentsActivity().stopQTAudio();
			// Removing pending runs first means rapid day changes leave a single playback 50 ms
			// after the last one.
			mPlayHandler.removeCallbacks(QTAudioPlayRunnable);
			mPlayHandler.postDelayed(QTAudioPlayRunnable, 50);

			Log.d("QTA PLAY");
		} else if (event.messageCode == EventMessage.EVENT_MESSAGE_SOUND_PREV_TEXT && isShownFragment) {
			//전날
			Log.d("PREV DAY");
			setPrevDay();
			getContentsActivity().stopQTAudio();
			mPlayHandler.removeCallbacks(QTAudioPlayRunnable);
			mPlayHandler.postDelayed(QTAudioPlayRunnable, 50);

			Log.d("QTA PLAY");
		}
	}

	@Override
	protected void ttsSpeak() {

		ArrayList<QTBible> ttsBible = new ArrayList<QTBible>();
		// Finds the day the same way as showBodyText; with no match, ttsBible stays empty and
		// nothing is queued.
		for (int count = 0; count < mDailyBibles.size(); count++) {

			if (mApp.mCrrDate.toString().startsWith(mDailyBibles.get(count).getDate())) {
				Log.d("JHCHOI", "showBodyText count :: " + count);
				ttsBible = mDailyBibles.get(count).getQTBibles();
				break;
			}
		}

		HashMap<String, String> ttsParams = new HashMap<String, String>();
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mTTSUniqueID);


		String _bibleDate = "";
		String _subTitle = "";
		String _title = "";
		String _contentTitle = "";
		String _verse = "";
		String _content = "";

		for(int i = 0; i < ttsBible.size(); i++){
			QTBible tmp = ttsBible.get(i);
			// The date is spoken once, with QUEUE_FLUSH on the first verse clearing earlier
			// speech. After that, _bibleDate equals the text and the date is skipped.
			if(!_bibleDate.equals(mAA0xDateTV.getText().toString())) {
				if (i == 0)
					getTTS().speak(mAA0xDateTV.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
				else
					getTTS().speak(mAA0xDateTV.getText().toString(), TextToSpeech.QUEUE_ADD, null);
				_bibleDate = mAA0xDateTV.getText().toString();
			}
			// Each field below is spoken only when it differs from the previous verse's value, so
			// repeated subtitles, titles and section titles are read once.
			if(!_subTitle.equals(tmp.getBibleSubtitle())){
				getTTS().speak(tmp.getBibleSubtitle(), TextToSpeech.QUEUE_ADD, null);
				_subTitle = tmp.getBibleSubtitle();
			}
			if(!_title.equals(tmp.getBibleTitle())){
				getTTS().speak(tmp.getBibleTitle(), TextToSpeech.QUEUE_ADD, null);
				_title = tmp.getBibleTitle();
			}
			if(!_contentTitle.equals(tmp.getContentsTitle())){
				getTTS().speak(tmp.getContentsTitle(),TextToSpeech.QUEUE_ADD, null);
				_contentTitle = tmp.getContentsTitle();
			}
			if(!_verse.equals(tmp.getContentsVerse())){
				getTTS().speak(tmp.getContentsVerse(), TextToSpeech.QUEUE_ADD, null);
				_verse = tmp.getContentsVerse();
			}
			if(!_content.equals(tmp.getContentsContent())){

				// Only the final content utterance carries ttsParams, so only it has the utterance
				// id.
				if (i + 1 == ttsBible.size())
					getTTS().speak(tmp.getContentsContent(), TextToSpeech.QUEUE_ADD, ttsParams);
				else
					getTTS().speak(tmp.getContentsContent(), TextToSpeech.QUEUE_ADD, null);
				_content = tmp.getContentsContent();
			}

		}
		// Checked right after queuing; if the engine is not speaking, a toast reports that TTS
		// cannot play.
		if(getTTS().isSpeaking()==false){
			Toast.makeText(getBasicActivity(), R.string.cannot_not_tts_play, Toast.LENGTH_SHORT).show();
		}
	}

	Runnable QTAudioPlayRunnable = new Runnable() {
		public void run() {
			QTAAudioPlay();
		}
	};

	/**
	 * Uses todayBible from the last showBodyText, which is null before the first call.
	 */
	public void QTAAudioPlay() {
		//오디오 플레이어 시작
		EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_SOUND_PLAY_TEXT, todayBible.get(0).getBibleTitle()));
	}

	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructed it.
	 */
	private Handler mPlayHandler = new Handler();


}
