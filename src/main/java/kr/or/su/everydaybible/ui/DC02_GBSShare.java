/*
 * Shows the group Bible study memo for the year, month and week given in the launching intent,
 * lets the user edit, save and share it, and reads the screen aloud. initActivity builds the view
 * once, loads any stored memo for that week from BibleBookmarkDB, and fills the date, heading and
 * memo fields. The save button writes the memo back with a fresh timestamp and closes the screen.
 * ttsContents is filled from those fields during initActivity, and ttsSpeak queues each entry to
 * the engine in order.
 */
package kr.or.su.everydaybible.ui;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleGBSMemoData;

public class DC02_GBSShare extends AAxx_BasicActivityWithTTS {
    /**
     * These three values key the memo in BibleBookmarkDB; each is read from the intent and
     * defaults to 0 when the extra is absent.
     */
    public int mYear;
    public int mMonth;
    public int mWeek;

    TextView DC02DateTV;
    EditText DC02MemoET;
    TextView DC02TimeTV;
    Button share_button;
    Button save_button;

    private ArrayList<String> ttsContents;

    @Override
    public void initActivity() {
        View v = getLayoutInflater().inflate(R.layout.viewgroup_dc02_gbsshare, null);
        mAAxxContentsParentV.addView(v);

        // The long form, with localized year, month, day, hour, minute and second words, is used
        // only for the input-date string stored on save; formatter2 is the short form shown on
        // screen.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy" + getString(R.string.year) + " MM" + getString(R.string.month) + " dd" + getString(R.string.day) + " EEEE HH" + getString(R.string.hour) + " mm" + getString(R.string.minute) + " ss" + getString(R.string.second), Locale.KOREAN);
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy/MM/dd (E) ah:mm", Locale.KOREAN);

        this.setMainTitle(R.string.share);

        mYear = this.getIntent().getIntExtra("YEAR", 0);
        mMonth = this.getIntent().getIntExtra("MONTH", 0);
        mWeek = this.getIntent().getIntExtra("WEEK", 0);

        DC02DateTV = (TextView) v.findViewById(R.id.dc02_dateTV);
        DC02TimeTV = (TextView) v.findViewById(R.id.dc02_timeTV);
        share_button = (Button) v.findViewById(R.id.share_button);
        save_button = (Button) v.findViewById(R.id.save_button);
        DC02MemoET = (EditText) v.findViewById(R.id.dc02_memoET);

        // Null means no memo is stored for this week, so the date field shows the current time and
        // the memo box stays empty.
        BibleGBSMemoData gbsMemoData = new BibleBookmarkDB(this).getGBSMemoByDate(mYear, mMonth, mWeek);
        DC02TimeTV.setText(mMonth + getString(R.string.month) + " " + mWeek + getString(R.string.week) + " " + getString(R.string.group_bible_study));
        if (gbsMemoData == null) {
            String strDate = formatter2.format(new Date(System.currentTimeMillis()));
            DC02DateTV.setText(strDate);
        } else {
            DC02DateTV.setText(gbsMemoData.getInputDateSimpleType2());
            DC02MemoET.setText(gbsMemoData.getMemo());
            // Moves the cursor to the end of the loaded memo, so typing continues after the
            // existing text.
            DC02MemoET.setSelection(gbsMemoData.getMemo().length());
        }


        // The spoken texts are copied from the fields once, here; edits made to the memo
        // afterwards are not part of what ttsSpeak reads.
        ttsContents = new ArrayList<String>();

        ttsContents.add(DC02DateTV.getText().toString());
        ttsContents.add(DC02TimeTV.getText().toString());
        ttsContents.add(DC02MemoET.getText().toString());

        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the memo text is shared, without the date or heading.
                contentsShare(DC02MemoET.getText().toString());
            }
        });

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the memo with the current time formatted by formatter, and finish then
                // closes the screen, so the user leaves right after saving.
                new BibleBookmarkDB(DC02_GBSShare.this).setGBSMemo(mYear, mMonth, mWeek,
                        formatter.format(new Date(System.currentTimeMillis())), DC02MemoET.getText().toString());
                finish();
            }
        });

        mAAxxRighttop1Bt.setVisibility(View.VISIBLE);
        mAAxxRighttop1Bt.setImageResource(R.drawable.aaxx_title_font_size);
        mAAxxRighttop1Bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSizeChange();
                // Applies the size chosen by fontSizeChange to the heading and the memo; the date
                // field keeps its size.
                DC02TimeTV.setTextSize(mApp.gContentsTextSize);
                DC02MemoET.setTextSize(mApp.gContentsTextSize);
            }
        });

        mAAxxRighttop2Bt.setVisibility(View.VISIBLE);
        mAAxxRighttop2Bt.setImageResource(R.drawable.aaxx_title_tts);
        mAAxxRighttop2Bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakByTTS();
            }
        });
    }

    @Override
    protected void ttsSpeak() {
        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                mTTSUniqueID);

        // the utterance id is only passed with the last item
        for (int i = 0; i < ttsContents.size(); ) {
            // The first entry flushes anything the engine is already saying, and later entries
            // queue behind it. i is advanced inside the body so the check below can spot the last
            // entry: with three entries, index 0 flushes, 1 adds, and 2 adds with the utterance
            // id.
            int mode = i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
            String content = ttsContents.get(i);
            if (++i == ttsContents.size()) {
                getTTS().speak(content, mode, myHashAlarm);
            } else {
                getTTS().speak(content, mode, null);
            }
        }
        // This is checked right after queueing; if the engine does not report that it is speaking,
        // a short toast tells the user that playback failed.
        if (!getTTS().isSpeaking()) {
            Toast.makeText(this, R.string.cannot_not_tts_play, Toast.LENGTH_SHORT).show();
        }
    }
}
