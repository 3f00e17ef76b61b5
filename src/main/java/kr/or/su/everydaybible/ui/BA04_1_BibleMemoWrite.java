/*
 * Lets the user write a memo on one verse. The screen shows the verse passed in the intent, the
 * current time and an editable memo, and the memo can be saved, shared or read aloud. initActivity
 * builds the view once, fixes the date and time strings at that moment and fills ttsContents. Save
 * adds a new memo through BibleBookmarkDB and closes the screen, and ttsSpeak speaks the strings
 * captured in ttsContents.
 */
package kr.or.su.everydaybible.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;

public class BA04_1_BibleMemoWrite extends AAxx_BasicActivityWithTTS {
	
	/**
	 * These fields are filled from the intent; CHAPTER and VERSE default to 0 when the extra is
	 * absent.
	 */
	public String mBookName;
	public int mChapterNumber;
	public int mVerseNumber;
	public String mContents;
	public String mMemo;
	TextView oneBA04MemoTV, oneBA04ContentTV;
	EditText oneBA04MemoET;
	
	/**
	 * Texts that ttsSpeak speaks, in order: the display date, the verse text, then the memo.
	 */
	private ArrayList<String> ttsContents;
	
	@Override
	public void initActivity() {
		
		Intent intent = getIntent();
		
		mBookName = intent.getStringExtra("BOOK");
		mChapterNumber = intent.getIntExtra("CHAPTER", 0);
		mVerseNumber = intent.getIntExtra("VERSE", 0);
		mContents = intent.getStringExtra("CONTENTS");
		mMemo = intent.getStringExtra("MEMO");

		View contentsView = getLayoutInflater().inflate(R.layout.viewgroup_ba04_memo, null);
		mAAxxContentsParentV.addView(contentsView);
		setMainTitle(R.string.memo);
		
		mAAxxRighttop1Bt.setVisibility(View.VISIBLE);
		mAAxxRighttop1Bt.setImageResource(R.drawable.aaxx_title_font_size);
		
		mAAxxRighttop2Bt.setVisibility(View.VISIBLE);
		mAAxxRighttop2Bt.setImageResource(R.drawable.aaxx_title_tts);
				
		LinearLayout mainLayout = (LinearLayout)contentsView.findViewById(R.id.ba04_mainLayoutLL);
		
		TextView dateTextView = (TextView)contentsView.findViewById(R.id.date_textview);
		
		Button btn_save = (Button)contentsView.findViewById(R.id.save_button);
		Button btn_share = (Button)contentsView.findViewById(R.id.share_button);
		
		View itemOneMemoLayout = getLayoutInflater().inflate(R.layout.item_ba04_one_memo, null);		
		
		oneBA04ContentTV = (TextView)itemOneMemoLayout.findViewById(R.id.ba04_onecontentsTV);
		oneBA04MemoTV = (TextView)itemOneMemoLayout.findViewById(R.id.ba04_onememoTV);
		oneBA04MemoET = (EditText)itemOneMemoLayout.findViewById(R.id.ba04_onememoET);
		
		// Only the EditText is visible here; the hidden TextView is still resized by the font
		// button.
		oneBA04MemoTV.setVisibility(View.GONE);
		oneBA04MemoET.setVisibility(View.VISIBLE);

		ttsContents = new ArrayList<String>();
		
		// A memo passed in is shown again, with the cursor placed after its last character.
		if(mMemo != null){
			oneBA04MemoET.setText(mMemo);
			oneBA04MemoET.setSelection(mMemo.length());
		}
		
		// The stored date and time are fixed when the screen opens, so a memo saved later keeps
		// the opening time, not the save time.
		final SimpleDateFormat writeDateFormat = new SimpleDateFormat("yyyy"+getString(R.string.year)+" MM"+
				getString(R.string.month)+" dd"+getString(R.string.day), Locale.KOREAN);
		final SimpleDateFormat writeTimeFormat = new SimpleDateFormat("EEEE HH"+getString(R.string.hour)+" mm"+
				getString(R.string.minute)+" ss"+getString(R.string.second), Locale.KOREAN);
		// The on-screen form differs from the stored one: it shows slashes, the weekday, an AM/PM
		// marker and a 12-hour clock.
		SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy/MM/dd (E) ah:mm", Locale.KOREAN);

		Date nowDate = new Date(System.currentTimeMillis());
		final String writeDate = writeDateFormat.format(nowDate);
		final String writeTime = writeTimeFormat.format(nowDate);
		
		String displayDate = displayFormat.format(nowDate); // 값을 넣는다.
		dateTextView.setText(displayDate);
		
		// The first line reads "<book> <chapter>:<verse>", e.g. chapter 3 and verse 16 give "3:16"
		// after the book name, and the verse text follows on the next line.
		oneBA04ContentTV.setText(mBookName+" "+mChapterNumber+":"+mVerseNumber+"\n"+mContents);
		// ORs the fake-bold flag into the existing paint flags, so the other flags are kept.
		oneBA04ContentTV.setPaintFlags( oneBA04ContentTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		mainLayout.addView(itemOneMemoLayout);
		
		btn_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BibleBookmarkDB memoDB= new BibleBookmarkDB(BA04_1_BibleMemoWrite.this);
				// The memo is trimmed before storing; addMemo binds it as a parameter, so quotes are
				// kept as typed. Every press adds a new memo and closes the screen.
				memoDB.addMemo(writeDate, writeTime, mBookName, mChapterNumber, mVerseNumber, mContents, oneBA04MemoET.getText().toString().trim());
				finish();
			}
		});
		
		oneBA04MemoET.setTextSize(mApp.gContentsTextSize);
		oneBA04ContentTV.setTextSize(mApp.gContentsTextSize);

		btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Sharing sends the memo text as typed, without trimming.
				contentsShare(oneBA04MemoET.getText().toString());
			}
		});
		
		mAAxxRighttop1Bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// fontSizeChange runs first, so the three views take the updated
				// mApp.gContentsTextSize.
				fontSizeChange();
				oneBA04MemoTV.setTextSize(mApp.gContentsTextSize);	
				oneBA04MemoET.setTextSize(mApp.gContentsTextSize);
				oneBA04ContentTV.setTextSize(mApp.gContentsTextSize);				
			}
		});
		
		mAAxxRighttop2Bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				speakByTTS();
			}
		});

		// Captured once, so speech reads the memo as it was when the screen opened; later edits
		// are not spoken.
		ttsContents.add(dateTextView.getText().toString());
		ttsContents.add(oneBA04ContentTV.getText().toString());
		ttsContents.add(oneBA04MemoET.getText().toString());
	}

	@Override
	protected void ttsSpeak() {
		@SuppressWarnings("deprecation")
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mTTSUniqueID);		
		
		for(int i = 0 ; i < ttsContents.size() ; i++){
			// The first item flushes any speech in progress, and each later item queues behind it.
			int mode = (i == 0)?TextToSpeech.QUEUE_FLUSH:TextToSpeech.QUEUE_ADD;
			// Only the last item carries the utterance ID, which marks the end of the sequence.
			if(i+1 == ttsContents.size()){
				getTTS().speak(ttsContents.get(i), mode, params);
			}else{
				getTTS().speak(ttsContents.get(i), mode, null);
			}
		}
		
		// Checked right after queuing; if the engine is silent, a toast says playback is
		// unavailable.
		if(!getTTS().isSpeaking()){
			Toast.makeText(this, R.string.cannot_not_tts_play, Toast.LENGTH_SHORT).show();
		}
	}


}
