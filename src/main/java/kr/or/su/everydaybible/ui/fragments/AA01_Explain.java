/*
 * Renders one day's commentary and prayer topics as TextViews in a vertical layout and collects
 * the same strings, in display order, for text-to-speech. showBodyText pulls both lists from the
 * host activity and picks the entry whose date begins the app's current date, or else the first
 * entry. It then builds the song, section, verse, content and prayer views while appending each
 * spoken string to mTTSTextList. ttsSpeak later queues that list on the shared TTS engine. The
 * EventBus subscription, registered in onCreate and removed in onDestroy, starts speech when the
 * explain-text message arrives.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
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
import kr.or.su.everydaybible.adapter.DailyExplain;
import kr.or.su.everydaybible.adapter.DailyPray;
import kr.or.su.everydaybible.adapter.Date;
import kr.or.su.everydaybible.adapter.QTExplain;
import kr.or.su.everydaybible.adapter.QTPray;
import kr.or.su.everydaybible.models.EventMessage;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.utils.PotUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AA01_Explain extends AA0x_ParentsFragmentWithTTS {

	/**
	 * No-argument constructor used by newInstance; Android needs it to recreate the fragment, and
	 * data then comes from arguments or the activity.
	 */
	public AA01_Explain() {
	}

	/**
	 * Sets the lists directly, but onCreateView replaces them when arguments exist and
	 * showBodyText replaces them again from the activity.
	 */
	public AA01_Explain(ArrayList<DailyExplain> DailyExplainDatas, ArrayList<DailyPray> DailyPrayDatas) {
		this.mDailyExplain = DailyExplainDatas;
		this.mDailyPray = DailyPrayDatas;
	}

	/**
	 * Only DATE and QTA_PLAY are stored, so onCreateView finds no "explain" or "pray" key for
	 * fragments made here and sets both lists to empty ones.
	 */
	public static AA01_Explain newInstance(String date, boolean isQTAPlay) {
		AA01_Explain f = new AA01_Explain();

		Bundle args = new Bundle();
		args.putString("DATE", date);
		args.putBoolean("QTA_PLAY", isQTAPlay);
		f.setArguments(args);

		return f;
	}

	// 해설 본문
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view comes from the parent class; this override only loads data from the arguments.
		View v = super.onCreateView(inflater, container, savedInstanceState);


		if (getArguments() == null) {
			Log.d("getArguments is null");
		} else {
			// A missing key gives an empty list rather than null, but a key stored with a null
			// value still leaves the field null, hence the null checks in the logging below.
			if (getArguments().containsKey("explain")) {
				mDailyExplain = getArguments().getParcelableArrayList("explain");
			} else {
				mDailyExplain = new ArrayList<DailyExplain>();
			}

			if (getArguments().containsKey("pray")) {
				mDailyPray = getArguments().getParcelableArrayList("pray");
			} else {
				mDailyPray = new ArrayList<DailyPray>();
			}

			if (mDailyExplain == null)	Log.d("mDailyExplain size : null");
			else						Log.d("mDailyExplain size : "+mDailyExplain.size());

			if (mDailyPray == null) 	Log.d("mDailyPray size : null");
			else 						Log.d("mDailyPray size : "+mDailyPray.size());

			// getBoolean yields false when QTA_PLAY was never put.
			mIsQTAPlay = getArguments().getBoolean("QTA_PLAY");
		}

		return v;
	}

	@Override
	public void showBodyText(boolean isDataReload) {

		// Whatever the constructor or arguments set is discarded here; the activity's lists are
		// the source used for display.
		mDailyExplain = getBasicActivity().getDailyExplains();
		mDailyPray = getBasicActivity().getDailyPrays();

		// Without both lists there is nothing to show, so the whole screen is closed instead of
		// drawing a partial page.
		if (mDailyExplain == null || mDailyPray == null) {
			getBasicActivity().finish();
			return;
		}

		// 파라미터 : 한글 번역본, 기도제목보기여부
		SharedPreferences prefs =
				getActivity().getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Activity.MODE_PRIVATE);
		boolean isNiv = prefs.getBoolean("IS_NIV", false);
		boolean isSoon = prefs.getBoolean("IS_SOON", false);

		// Clearing the views and starting a new TTS list keeps repeated calls from stacking a
		// second copy of the page or speech text.
		mAA0xBodytextLL.removeAllViews(); // 본문 삭제
		mTTSTextList = new ArrayList<>();

		ArrayList<QTExplain> datasQTE = null;
		ArrayList<QTPray> datasQTP = null;
		LinearLayout.LayoutParams params;
		String viewDate = null;

		// 해설 load
		for (int i=0; i < mDailyExplain.size(); i++) {
			// Matching is by prefix: an entry matches when the string form of mCrrDate starts with
			// the entry's date string, and the first match wins.
			if (mApp.mCrrDate.toString().startsWith(mDailyExplain.get(i).getDate())){
				datasQTE = mDailyExplain.get(i).getQTExplains();
				viewDate = mDailyExplain.get(i).getDate();
				break;
			}
		}
		// load pray
		for (int i=0; i < mDailyPray.size(); i++) {
			if (mApp.mCrrDate.toString().startsWith(mDailyPray.get(i).getDate())){
				// Prayers with null or empty content are dropped. If the matched day has none
				// left, datasQTP is an empty list, not null, so no fallback happens and the prayer
				// section is skipped later.
				datasQTP = new ArrayList<>();
				for (QTPray qtd : mDailyPray.get(i).getQTPrays()) {
					if (qtd.getPrayContent() != null && !qtd.getPrayContent().equals("")) {
						datasQTP.add(qtd);
					}
				}
				Log.d(datasQTP.size() + " ");
				break;
			}
		}

		// 데이터 없을때 처리
		if (datasQTE == null || datasQTP == null) {
			datasQTE = mDailyExplain.get(0).getQTExplains();
			datasQTP = mDailyPray.get(0).getQTPrays();
			viewDate = mDailyExplain.get(0).getDate();
		}

		mAA0xTitleTV.setText(datasQTE.get(0).getBibleSubtitle());
		mAA0xDateTV.setText(new Date(viewDate).toStringKoreanType());
		mTTSTextList.add(new Date(viewDate).toStringKoreanType());
		mTTSTextList.add(datasQTE.get(0).getBibleSubtitle());	// 소제목

		// 해설제목 성경[스가랴 12장]
		String qtTitle = datasQTE.get(0).getBibleTitle();
		mAA0xChapterTitleTV.setText(qtTitle); // 제목
		// Title size is base + (base / 10 + 2); with a base of 20 that is 20 + (2 + 2) = 24.
		mAA0xChapterTitleTV.setTextSize(mApp.gContentsTextSize + (mApp.gContentsTextSize / 10 + 2));
		mAA0xChapterTitleTV.setPaintFlags(mAA0xChapterTitleTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		mAA0xChapterTitlePlayBt.setVisibility(View.GONE); // 제목 TTS 버튼

		mTTSTextList.add(datasQTE.get(0).getBibleTitle());

		String explanationSong = datasQTE.get(0).getExplainationSong();
		// linePos is the first newline index, -1 when there is none, and 0 when the song is null,
		// so both of those cases show the song unsplit.
		int linePos = (explanationSong != null) ? explanationSong.indexOf("\n") : 0;

		// 해설찬송 150장. 세상에 있는 모든 생명
		TextView songBoldTextTV = new TextView(getActivity());
		Log.d("viewDate : " + viewDate);
		// The year is parsed from the first four characters of viewDate. NIV with a year up to
		// 2018 shows the whole song as one plain black block; every other case splits it into a
		// styled heading and a body.
		if (isNiv && Integer.parseInt(viewDate.substring(0, 4)) <= 2018) {
			songBoldTextTV.setText(explanationSong);
			songBoldTextTV.setTextColor(getResources().getColor(R.color.black));
			songBoldTextTV.setTextSize(mApp.gContentsTextSize);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(
					0,
					PotUtil.dpToPixel(getActivity(), 8),
					0,
					0);
			songBoldTextTV.setLayoutParams(params);
			mAA0xBodytextLL.addView(songBoldTextTV);
		} else {
			// Only a newline after position 0 splits off the first line as the heading; otherwise
			// the full text becomes the heading.
			if (linePos > 0) {
				songBoldTextTV.setText(explanationSong.substring(0, linePos));
			} else {
				songBoldTextTV.setText(explanationSong);
			}
			songBoldTextTV.setTextSize(mApp.gContentsTextSize);
			songBoldTextTV.setTextColor(getResources().getColor(R.color.white));
			songBoldTextTV.setBackgroundResource(R.drawable.bible_explain_title_bg);
			songBoldTextTV.setPadding(PotUtil.dpToPixel(getActivity(), 8), PotUtil.dpToPixel(getActivity(), 4), PotUtil.dpToPixel(getActivity(), 8), PotUtil.dpToPixel(getActivity(), 4));
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(
					0,
					PotUtil.dpToPixel(getActivity(), 8),
					0,
					0);
			songBoldTextTV.setLayoutParams(params);
			mAA0xBodytextLL.addView(songBoldTextTV);

			// 해설찬송 내용 : 1. 작곡가
			if (linePos > 0) {
				TextView songMessageTextTV = new TextView(getActivity());
				// The substring starts at the newline itself, so trim removes it along with any
				// other edge whitespace.
				songMessageTextTV.setText(explanationSong.substring(linePos, explanationSong.length()).trim());
				songMessageTextTV.setTextColor(getResources().getColor(R.color.black));
				songMessageTextTV.setTextSize(mApp.gContentsTextSize);
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(
						0,
						PotUtil.dpToPixel(getActivity(), 22),
						0,
						0);
				songMessageTextTV.setLayoutParams(params);

				// A body that is only whitespace after the first line is not added.
				if (songMessageTextTV.getText().toString().trim().length() > 0) {
					mAA0xBodytextLL.addView(songMessageTextTV);
				}
			}
		}
		// The full song text is spoken whichever layout branch ran.
		mTTSTextList.add(explanationSong);

		// 해설
		String temp_contentsTitle = "";
		String temp_explanationContent = "";

		// A section title is drawn only when it differs from the previous item's, so consecutive
		// items with the same title share one header, which is spoken once.
		for (int i = 0; i < datasQTE.size(); i++) {
			// 소제목
			if (!temp_contentsTitle.equals(datasQTE.get(i).getContentsTitle())) {
				temp_contentsTitle = datasQTE.get(i).getContentsTitle();
                TextView contentsTitleTV = new TextView(getActivity());
				contentsTitleTV.setText(temp_contentsTitle.trim());
				contentsTitleTV.setTextSize(mApp.gContentsTextSize);
				contentsTitleTV
						.setTextColor(getResources().getColor(R.color.title_text_new_ver_color4));
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(
						0,
						PotUtil.dpToPixel(getActivity(), 20),
						0,
						0);
				contentsTitleTV.setLayoutParams(params);
				mAA0xBodytextLL.addView(contentsTitleTV);
				mTTSTextList.add(temp_contentsTitle);
			}

			TextView explainVerseTV = new TextView(getActivity());
			explainVerseTV.setTextColor(getActivity().getResources().getColor(R.color.title_text_new_ver_color4));
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(
					0,
					PotUtil.dpToPixel(getActivity(), 10),
					0,
					0);
			explainVerseTV.setLayoutParams(params);
			// Verse text is smaller than the body: base - (base / 10 + 2), so a base of 20 gives
			// 16.
			explainVerseTV.setTextSize(mApp.gContentsTextSize - (mApp.gContentsTextSize / 10 + 2));

			// 해설 내용
			TextView explainContentTV = new TextView(getActivity());

			explainVerseTV.setText(datasQTE.get(i).getExplainationVerse());
			// The verse is queued for speech before the "." check, so it is spoken even for rows
			// whose verse view never gets added.
			mTTSTextList.add(datasQTE.get(i).getExplainationVerse());

			// Content that trims to "." marks a row with no commentary; neither the verse view nor
			// the content view is added for it.
			if (datasQTE.get(i).getExplainationContent().trim().equals(".") == false) {
				temp_explanationContent = datasQTE.get(i).getExplainationContent();
				explainContentTV.setText(temp_explanationContent.trim());
				explainContentTV.setTextColor(
						getActivity().getResources().getColor(R.color.black));
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(
						0,
						PotUtil.dpToPixel(getActivity(), 10),
						0,
						0);
				explainContentTV.setLayoutParams(params);
				// Returning false leaves the long press unconsumed, so the default handling still
				// runs.
				explainContentTV.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
				explainContentTV.setTextSize(mApp.gContentsTextSize);
				// The verse view is added only when the verse text is non-null and non-empty.
				if (datasQTE.get(i).getExplainationVerse() != null) {
					if (datasQTE.get(i).getExplainationVerse().equals("") == false) {
						mAA0xBodytextLL.addView(explainVerseTV);
					}
				}
				if (datasQTE.get(i).getExplainationContent().trim() != null) {
					if (datasQTE.get(i).getExplainationContent().trim().equals("") == false) {
						mAA0xBodytextLL.addView(explainContentTV);
					}
				}
				mTTSTextList.add(datasQTE.get(i).getExplainationContent().trim());
			}
		}

		// 기도제목
		if (datasQTP.isEmpty()) return;
		// The prayer heading comes from the first kept prayer only; later items' titles are not
		// read.
		String temp_PrayTitle = datasQTP.get(0).getPrayTitle();

		TextView prayTitleTV = new TextView(getActivity());
		prayTitleTV.setText(temp_PrayTitle.trim());
		prayTitleTV.setTextSize(mApp.gContentsTextSize);
		prayTitleTV.setTextColor(getResources().getColor(R.color.title_text_new_ver_color4));
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(
				0,
				PotUtil.dpToPixel(getActivity(), 20),
				0,
				0);
		prayTitleTV.setLayoutParams(params);
		mAA0xBodytextLL.addView(prayTitleTV);
		mTTSTextList.add(temp_PrayTitle);

		for (int i = 0; i < datasQTP.size(); i++) {
			// 기도 소제목
			String temp_PraySubTitle = datasQTP.get(i).getPraySubtitle();

			// Blank subtitles produce no view and no speech.
			if (temp_PraySubTitle.trim().length() > 0) {
				TextView praySubTitleTV = new TextView(getActivity());
				praySubTitleTV.setText(temp_PraySubTitle.trim());
				// Subtitles equal to one of three string resources get the smaller accent-colored
				// style used for verses; the rest use the black body style.
				if (temp_PraySubTitle.equals(getActivity().getString(R.string.community))
						|| temp_PraySubTitle.equals(getActivity().getString(R.string.global_country))
						|| temp_PraySubTitle.equals(getActivity().getString(R.string.global_country2))) {
					praySubTitleTV.setTextColor(getResources().getColor(R.color.title_text_new_ver_color4));
					praySubTitleTV.setTextSize(mApp.gContentsTextSize - (mApp.gContentsTextSize / 10 + 2));
				} else {
					praySubTitleTV.setTextColor(getResources().getColor(R.color.black));
					praySubTitleTV.setTextSize(mApp.gContentsTextSize);
				}
				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(
						0,
						PotUtil.dpToPixel(getActivity(), 10),
						0,
						0);
				praySubTitleTV.setLayoutParams(params);
				mAA0xBodytextLL.addView(praySubTitleTV);
				mTTSTextList.add(temp_PraySubTitle);
			}

			// 기도 내용
			if (datasQTP.get(i).getPrayContent().trim().equals(".") == false) {
				TextView prayContentTV = new TextView(getActivity());
				prayContentTV.setTextSize(mApp.gContentsTextSize);
				prayContentTV.setText(datasQTP.get(i).getPrayContent().trim());
				prayContentTV.setTextColor(getResources().getColor(R.color.black));

				params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(
						0,
						PotUtil.dpToPixel(getActivity(), 10),
						0,
						0);
				prayContentTV.setLayoutParams(params);

				// 기도 내용을 길게 눌렀을 경우
				prayContentTV.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
				mAA0xBodytextLL.addView(prayContentTV);

				mTTSTextList.add(datasQTP.get(i).getPrayContent().trim());
			}
		}
	}

	/**
	 * Shows a one-item dialog; choosing that item (index 0) copies the given text through the
	 * legacy text ClipboardManager.
	 */
	private void setLongPressfunc(final String prayText) {
		String[] items = {getActivity().getString(R.string.do_copy)};
		new AlertDialog.Builder(getActivity()).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// 클립보드 핸들러
							android.text.ClipboardManager clipMgr =
									(android.text.ClipboardManager) getActivity().getSystemService(
											Context.CLIPBOARD_SERVICE);
							// 클립보드에 복사하기
							clipMgr.setText(prayText);
						}

					}
				}).show();
	}

	/**
	 * Set by the constructor, by onCreateView and finally by showBodyText from the activity.
	 */
	ArrayList<DailyExplain> mDailyExplain;
	ArrayList<DailyPray> mDailyPray;
	/**
	 * Null until showBodyText runs; ttsSpeak reads it in order.
	 */
	ArrayList<String> mTTSTextList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here and unregistering in onDestroy keeps the fragment subscribed for its
		// whole lifetime, not just while resumed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// eventBus용 key배정
		mTTSUniqueID = this.getClass().getSimpleName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// This method will be called when a MessageEvent is posted
	@Subscribe
	public void onMessageEvent(EventMessage msg) {
		// Other message codes are ignored; this one starts speech through speakByTTS from the
		// parent class.
		if(msg.messageCode == EventMessage.EVENT_MESSAGE_RUN_TTS_EXPLAIN_TEXT) {
			Log.d("message : "+msg.messageCode);
			speakByTTS();
		}
	}

	@Override
	protected void ttsSpeak() {

		// TTS 재생
		for (int i = 0; i < mTTSTextList.size(); ) {
			int queueMode = -1;
			// The first string flushes anything already queued on the engine; the rest are
			// appended behind it.
			if (i==0) {
				queueMode = TextToSpeech.QUEUE_FLUSH;
			} else {
				queueMode = TextToSpeech.QUEUE_ADD;
			}
			String ttsText = mTTSTextList.get(i);
			Log.d(ttsText);

			HashMap<String, String> myHashAlarm = new HashMap<>();
			myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mTTSUniqueID);

			i++;
			// 마지막 문장에만 utterance id 지정
			if (i==mTTSTextList.size()) {
				getTTS().speak(ttsText, queueMode, myHashAlarm);
			} else {
				getTTS().speak(ttsText, queueMode, null);
			}
		}

		// If the engine is not speaking right after queueing, playback is taken to have failed and
		// a short toast is shown.
		if (!getTTS().isSpeaking()) {
			Toast.makeText(getBasicActivity(), R.string.cannot_not_tts_play, Toast.LENGTH_SHORT).show();
		}
	}
}
