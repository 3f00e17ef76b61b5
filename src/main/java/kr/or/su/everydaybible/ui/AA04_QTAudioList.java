/*
 * Builds the saved-audio list screen: a background task scans the app's private files directory
 * for names starting with "QTA_", parses a date and title out of each, and shows one tappable row
 * per file. Tapping a row posts a play event on EventBus, a long press offers removal, and
 * deleting reruns the scan so the rows match the directory again. mAudioItems is shared by the
 * scan, the row builder and onMessageEvent. onMessageEvent walks that same list to answer next and
 * previous requests, so its order decides what plays next.
 */
package kr.or.su.everydaybible.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.QTAudioData;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.models.EventMessage;
import kr.or.su.everydaybible.utils.CommonDef;
import kr.or.su.everydaybible.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AA04_QTAudioList extends AAxx_BasicActivity {
    EverydayBibleApplication mApp;
    LinearLayout mAA04_biblelistLL;
    /**
     * Filled in the order listFiles returned; rows are built from it by index and next/previous
     * navigation steps through that same order.
     */
    ArrayList<QTAudioData> mAudioItems;
    boolean mIsQTAudioPlay=false;

    @Override
    public void initActivity() {
        View view = getLayoutInflater().inflate(R.layout.viewgroup_aa04_qtaudiolist, null);
        mAAxxContentsParentV.addView(view);

        setMainTitle(R.string.storage_box);
        mApp = getGlobalApplication();

        mAA04_biblelistLL = (LinearLayout)view.findViewById(R.id.ba0x_biblelistLL);
        mAA04_biblelistLL.setOrientation(LinearLayout.VERTICAL);

        // execute() runs onPreExecute on this thread before returning, so mAudioItems is non-null
        // by the time the subscription in onResume can deliver events.
        makeFileList();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Subscribed only while in the foreground, paired with the unregister in onPause; EventBus
        // throws if the same subscriber registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    /**
     * Each call starts a fresh task that swaps in a new empty list, refills it off the main
     * thread, then rebuilds every row on the main thread in onPostExecute. It is rerun after a
     * delete.
     */
    private void makeFileList(){
        new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mAudioItems = new ArrayList<>();
            }
            @Override
            protected Boolean doInBackground(Void... params) {
                // listFiles returns null on an I/O error, which leaves the list empty. Its order
                // is not guaranteed to be alphabetical or by date.
                File[] files = getFilesDir().listFiles();
                Log.d("list size : " + (files != null ? files.length : 0));
                if(null!=files) {
                    for (int i = 0; i < files.length; i++) {
                        String fileNamePlusExt = files[i].getName();
                        Log.d("comparing " + fileNamePlusExt);
                        // Audio files are named QTA_<yyyyMMdd>_<title> with a 4-character extension
                        if (files[i].getName().startsWith("QTA_")) {
                            Log.d("file name : " + files[i]);
                            // Example: for "QTA_12345678_Morning.mp3", the date is chars 4..11,
                            // "12345678".
                            String fileDate = fileNamePlusExt.substring(4, 12);
                            Log.d("date : " + fileDate);
                            // The title is everything after "QTA_<date>_" less the 4-character
                            // extension, so "Morning" here, and a title containing "_" is kept whole.
                            String title = fileNamePlusExt.substring(13, fileNamePlusExt.length()-4);
                            mAudioItems.add(new QTAudioData(fileDate, title, fileNamePlusExt));
                        }
                    }
                }
                return true;
            }
            @Override
            protected void onPostExecute(Boolean result){
                super.onPostExecute(result);
                // Cleared first so that a rerun after a delete replaces the rows instead of
                // appending a second copy.
                mAA04_biblelistLL.removeAllViews();
                for(int i=0; i < mAudioItems.size(); i++) {
                    final QTAudioData audioData = mAudioItems.get(i);
                    View view = getLayoutInflater().inflate(R.layout.item_aa04_one_file, null);
                    View layout = view.findViewById(R.id.aa04_one_item_layout);
                    // Backgrounds cycle every six rows by index: the eighth row has i = 7, so 7 %
                    // 6 = 1 and it takes the case 1 drawable. The value set before the switch
                    // matches case 0.
                    int modulo = i%6;
                    int res = R.drawable.rounded_borderline_layout_65bba3;
                    switch (modulo){
                        case 0 :
                            res = R.drawable.rounded_borderline_layout_65bba3;
                            break;
                        case 1 :
                            res = R.drawable.rounded_borderline_layout_71a7bf;
                            break;
                        case 2 :
                            res = R.drawable.rounded_borderline_layout_96cdef;
                            break;
                        case 3 :
                            res = R.drawable.rounded_borderline_layout_6b9e8e;
                            break;
                        case 4 :
                            res = R.drawable.rounded_borderline_layout_71a7bf;
                            break;
                        case 5 :
                            res = R.drawable.rounded_borderline_layout_65b6de;
                            break;
                    }
                    layout.setBackgroundResource(res);
                    TextView textView = (TextView) view.findViewById(R.id.aa04_dateTV);
                    // The eight-character date is split into year, month and day strings and
                    // joined with the localized unit strings. For "12345678" this gives "1234",
                    // "56" and "78", followed by the audio-file label.
                    textView.setText(String.format("%s" + getString(R.string.year) + " %s" + getString(R.string.month) + " %s" + getString(R.string.day), audioData.getDate().substring(0, 4), audioData.getDate().substring(4, 6), audioData.getDate().substring(6, 8)) + " " + getString(R.string.qt_audio_file));
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            setRemovefunc(audioData);
                            // Returning true consumes the long press, so the tap listener does
                            // not also fire on release.
                            return true;
                        }
                    });
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("audioData.getTitle() : " + audioData.getTitle());
                            Log.d("audioData.getDate() : " + audioData.getDate());
                            // Playback is not started here. The title and date go out as an event
                            // for whichever subscriber handles EVENT_MESSAGE_SOUND_PLAY_TEXT.
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_SOUND_PLAY_TEXT, audioData.getTitle(), audioData.getDate()));
                        }
                    });
                    mAA04_biblelistLL.addView(view);
                }
            }
        }.execute();
    }

    /**
     * Shows a one-entry menu, so index 0 is the only choice that can arrive in onClick.
     */
    private void setRemovefunc(final QTAudioData audioData){
        String[] itemtitle = new String[1];
        itemtitle[0] = getString(R.string.to_remove);
        new AlertDialog.Builder(this).setItems(itemtitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which ==0) {
                    // getFileStreamPath resolves the stored name inside the same files directory
                    // the scan reads. The delete result is ignored, and the rescan shows whatever
                    // is actually left.
                    getFileStreamPath(audioData.getFileName()).delete();
                    makeFileList();
                }
            }
        }).show();
    }

    @Override
    @Subscribe
    public void onMessageEvent(EventMessage e) {
        super.onMessageEvent(e);
        // 100013 plays the next item, 100012 the previous one
        if (e.messageCode == EventMessage.EVENT_MESSAGE_SOUND_NEXT_TEXT
                || e.messageCode == EventMessage.EVENT_MESSAGE_SOUND_PREV_TEXT) {
            Log.d("CommonDef.QTAUDIO_TITLE : " + CommonDef.QTAUDIO_TITLE);
            // Finds the row whose title equals the globally stored current title, then plays its
            // neighbour in list order. After playing it returns, so at most one track starts per
            // event.
            for(int i=0;i<mAudioItems.size();i++){
                if(mAudioItems.get(i).getTitle().equals(CommonDef.QTAUDIO_TITLE)){
                    if (e.messageCode == EventMessage.EVENT_MESSAGE_SOUND_NEXT_TEXT && (i + 1) < mAudioItems.size()) {
                        showAudioLayout();
                        stopQTAudio();
                        playQTAudio(
                                mAudioItems.get(i + 1).getTitle(),
                                mAudioItems.get(i + 1).getDate()
                        );
                        return;
                    }
                    if (e.messageCode == EventMessage.EVENT_MESSAGE_SOUND_PREV_TEXT && (i - 1) >= 0) {
                        showAudioLayout();
                        stopQTAudio();
                        playQTAudio(
                                mAudioItems.get(i - 1).getTitle(),
                                mAudioItems.get(i - 1).getDate()
                        );
                        return;
                    }
                    // Reached when the match is at the end requested (for example, NEXT on the
                    // last of three items, where i + 1 = 3 is not < 3). The loop keeps scanning,
                    // so a later item with the same title can still match.
                    Log.d(mAudioItems.get(i).toString() + " is not matched");
                }
            }
        }
    }

    protected void playQTAudio(String title){}

    @Override
    public void stopQTAudio(){}
}
