/*
 * Shows one saved memo for the book, chapter and verse named in the launching Intent, and rebuilds
 * the screen on every onResume so that edits made on another screen appear on return. onResume
 * looks the memo up in BibleBookmarkDB and closes the screen if none exists. Otherwise it fills in
 * a date line, a verse heading with the verse text, and the memo, and copies those three strings
 * into ttsContents. The title-bar buttons resize the text or start speech, and the save button
 * opens BA04_1_BibleMemoWrite with the same keys plus the current contents and memo. ttsSpeak, an
 * override of the base class, queues the collected strings for the speech engine in order.
 */
package kr.or.su.everydaybible.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleMemoData;
import kr.or.su.everydaybible.utils.Log;

public class BA04_2_BibleMemo extends AAxx_BasicActivityWithTTS {
    /**
     * Strings read aloud by ttsSpeak in this order: date, verse heading with text, memo. The list
     * is rebuilt on every onResume, so it is null until the first onResume reaches it.
     */
    private ArrayList<String> ttsContents;

    @Override
    public void initActivity() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Views of the single memo row, kept as fields so the click listeners created in onResume can
     * read and resize them later.
     */
    TextView oneBA04MemoET,oneBA04ContentTV,oneBA04MemoTV;
    @Override
    protected void onResume() {
        super.onResume();
        String bookName = getIntent().getStringExtra("BOOK");
        // A missing CHAPTER or VERSE extra falls back to 0 and is passed to the database lookup as
        // is.
        int chapterIndex = getIntent().getIntExtra("CHAPTER", 0);
        int verseIndex = getIntent().getIntExtra("VERSE", 0);
        View ba04 = getLayoutInflater().inflate(R.layout.viewgroup_ba04_memo, null);
        // Clearing the container first stops repeated onResume calls from stacking a second copy
        // of the layout.
        mAAxxContentsParentV.removeAllViews();
        mAAxxContentsParentV.addView(ba04);

        setMainTitle(R.string.memo);
        mAAxxRighttop1Bt.setVisibility(View.VISIBLE);
        mAAxxRighttop1Bt.setImageResource(R.drawable.aaxx_title_font_size);

        mAAxxRighttop2Bt.setVisibility(View.VISIBLE);
        mAAxxRighttop2Bt.setImageResource(R.drawable.aaxx_title_tts);

        LinearLayout mainLayoutLL = ba04.findViewById(R.id.ba04_mainLayoutLL);

        TextView dateTV = ba04.findViewById(R.id.date_textview);

        Button btSave = ba04.findViewById(R.id.save_button);
        Button btShare = ba04.findViewById(R.id.share_button);

        btSave.setBackgroundResource(R.drawable.modified_btn);
        BibleBookmarkDB db = new BibleBookmarkDB(getApplicationContext());
        BibleMemoData memoData = db.getMemo(bookName,chapterIndex,verseIndex);
        // The memo is gone (removed from the memo list): there is nothing left to show.
        if(memoData == null){
            finish();
            return;
        }

        // memoData is non-null past the early return, so the block below always runs and the three
        // row views are assigned before the setTextSize calls after it.
        ttsContents = new ArrayList<>();
        if(memoData != null){
            View one = getLayoutInflater().inflate(R.layout.item_ba04_one_memo, null);
            oneBA04ContentTV =  one.findViewById(R.id.ba04_onecontentsTV);
            oneBA04MemoTV = one.findViewById(R.id.ba04_onememoTV);
            oneBA04MemoET = one.findViewById(R.id.ba04_onememoET);
            oneBA04MemoTV.setVisibility(View.VISIBLE);
            oneBA04MemoET.setVisibility(View.GONE);
            // Locale.KOREAN renders the weekday (E) and the AM/PM marker (a) in Korean, and h
            // gives a 12-hour value without a leading zero.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd (E) ah:mm", Locale.KOREAN);
            String datetime = sdf.format(memoData.getTimeMillis());
            Log.d("memoData.getDate(), memoData.getDate2() " + datetime);
            dateTV.setText(datetime);
            // For chapter 3, verse 16 the first line reads the book name followed by "3:16", and
            // the verse text goes on a new line.
            oneBA04ContentTV.setText(memoData.getBibleBookName() + " " + memoData.getBibleChapterIndex()
                    + ":" + memoData.getBibleVerseIndex() + "\n" + memoData.getBibleContents());
            // OR-ing in FAKE_BOLD_TEXT_FLAG keeps any paint flags already set and makes the whole
            // heading and verse bold.
            oneBA04ContentTV.setPaintFlags(oneBA04ContentTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            oneBA04MemoTV.setText(memoData.getBibleMemo());

            mainLayoutLL.addView(one);
            // The spoken strings are read back from the views after they are filled, so speech
            // matches exactly what is shown.
            ttsContents.add(dateTV.getText().toString());
            ttsContents.add(oneBA04ContentTV.getText().toString());
            ttsContents.add(oneBA04MemoTV.getText().toString());
        }

        // Applies the shared text size held in mApp, so this screen uses the same size as the
        // other screens that read it.
        oneBA04MemoTV.setTextSize(mApp.gContentsTextSize);
        oneBA04MemoET.setTextSize(mApp.gContentsTextSize);
        oneBA04ContentTV.setTextSize(mApp.gContentsTextSize);


        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the memo over for editing. On return, onResume reloads it from the
                // database, so the saved changes are shown.
                Intent intent  = new Intent(BA04_2_BibleMemo.this,BA04_1_BibleMemoWrite.class);
                intent.putExtra("BOOK", bookName);
                intent.putExtra("CHAPTER", chapterIndex);
                intent.putExtra("VERSE", verseIndex);
                intent.putExtra("CONTENTS", memoData.getBibleContents());
                intent.putExtra("MEMO", memoData.getBibleMemo());
                startActivity(intent);
            }
        });

        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the memo text is shared; the date and the verse are left out.
                contentsShare(oneBA04MemoTV.getText().toString());
            }
        });

        mAAxxRighttop1Bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After fontSizeChange, the shown views are resized from mApp.gContentsTextSize
                // again.
                fontSizeChange();
                oneBA04MemoTV.setTextSize(mApp.gContentsTextSize);
                oneBA04MemoTV.setTextSize(mApp.gContentsTextSize);
                oneBA04ContentTV.setTextSize(mApp.gContentsTextSize);
            }
        });

        mAAxxRighttop2Bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakByTTS();

            }
        });
    }

    @Override
    protected void ttsSpeak() {
        // The utterance id is attached only to the last speak call, so completion is reported for
        // the whole sequence once.
        HashMap<String, String> currentHashmap = new HashMap<String, String>();
        currentHashmap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mTTSUniqueID);
        for(int contentsIndex  = 0 ; contentsIndex<ttsContents.size() ;contentsIndex++){
            int queueMode;
            // The first string flushes anything still queued, so pressing the button again
            // restarts from the date; the later strings are appended behind it.
            if(contentsIndex == 0){
                queueMode = TextToSpeech.QUEUE_FLUSH;
            }else {
                queueMode = TextToSpeech.QUEUE_ADD;
            }
            String content = ttsContents.get(contentsIndex);
            // only the last utterance carries the id so completion is reported once
            if(contentsIndex+1 == ttsContents.size()){
                getTTS().speak(content, queueMode, currentHashmap);
            }else{
                getTTS().speak(content, queueMode, null);
            }

        }
        // Checked right after queuing. If the engine is not speaking at this point, the user gets
        // a toast saying playback is not possible.
        if(!getTTS().isSpeaking()){
            Toast.makeText(BA04_2_BibleMemo.this, R.string.cannot_not_tts_play, Toast.LENGTH_SHORT).show();

        }
    }
}
