/*
 * Shows and edits the personal note, with a leaf rating, for the day's devotional passage, and
 * shares, posts or reads that note aloud. showBodyText rebuilds the page each time it runs: it
 * picks the daily entry matching the app's current date, inflates the note layout below the date
 * header, loads the stored note for that date and wires the buttons. setNoteEditMode and
 * setNoteViewMode switch between the editor and the read-only text, and most actions read
 * whichever is visible. The EventBus subscription lasts from onCreate to onDestroy, while the
 * text-size receiver is tied to the view.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleNoteData;
import kr.or.su.everydaybible.adapter.DailyBible;
import kr.or.su.everydaybible.adapter.Date;
import kr.or.su.everydaybible.adapter.QTBible;
import kr.or.su.everydaybible.facebook.android.DialogError;
import kr.or.su.everydaybible.facebook.android.Facebook;
import kr.or.su.everydaybible.facebook.android.FacebookError;
import kr.or.su.everydaybible.models.EventMessage;
import kr.or.su.everydaybible.ui.AA04_QTAudioList;
import kr.or.su.everydaybible.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class AA02_Note extends AA0x_ParentsFragmentWithTTS {
    /**
     * Actions for the app-wide broadcasts this fragment sends; the two keyboard actions ask a
     * receiver elsewhere to show or hide the soft keyboard, and the refresh action follows each
     * save from the save button.
     */
    public static final String INTENT_BROADCAST_KEYBOARD_FORCE_SHOW = "kr.or.su.everydaybible.KEYBOARD_FORCE_SHOW";
    public static final String INTENT_BROADCAST_KEYBOARD_FORCE_HIDE = "kr.or.su.everydaybible.KEYBOARD_FORCE_HIDE";
    public static final String INTENT_BROADCAST_CALEANDAR_REFRESH = "kr.or.su.everydaybible.CALEANDAR_REFRESH";
    /**
     * These view references are replaced every time showBodyText inflates a fresh note page, so
     * handlers always see the latest page.
     */
    TextView mAA02NoteSaveModifyIV;
    TextView mAA02StorageBoxIV;
    TextView mAA02SharingIV;
    TextView mAA02QTShareIV;
    TextView mAA02Facebook;
    EditText mAA02NoteET;
    TextView mAA02NoteTV;
    RatingBar mAA02LeafRatingRB;
    LinearLayout mAA02NotePageLL;

    private BibleBookmarkDB mBibleBookmarkDB;
    /**
     * Daily entries searched for the current date; showBodyText overwrites this with the
     * activity's list before using it.
     */
    ArrayList<DailyBible> mDailyBibles;

    /**
     * One client kept for the fragment's lifetime so that a valid session lets FacebookLogin post
     * straight away.
     */
    private Facebook mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
    public AA02_Note() {
    }

    /**
     * The list given here is not used for display: onCreateView replaces it from the arguments or
     * with an empty list.
     */
    public AA02_Note(ArrayList<DailyBible> mDailyBibles) {
        this.mDailyBibles = mDailyBibles;
    }

    /**
     * Only the date is put in the arguments, so with this factory onCreateView finds no "bibles"
     * key and starts from an empty list.
     */
    public static AA02_Note newInstance(String strKrDate) {
        AA02_Note af = new AA02_Note();

        Bundle args = new Bundle();
        args.putString("DATE", strKrDate);
        af.setArguments(args);

        return af;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so note events still reach the fragment
        // while its view is recreated.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);

        // getArguments() must be non-null here, which holds for instances made by newInstance.
        if (getArguments().containsKey("bibles")) {
            mDailyBibles = getArguments().getParcelableArrayList("bibles");
        }else{
            mDailyBibles = new ArrayList<DailyBible>();
        }

        if (mDailyBibles == null) Log.d("mDailyBibles size : null");
        else Log.d("mDailyBibles size : " + mDailyBibles.size());

        showBodyText();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus returns to the editor when the fragment comes back in edit mode. There is no editor
        // when showBodyText found no daily list.
        if(mAA02NoteET != null && mAA02NoteET.getVisibility() == View.VISIBLE) mAA02NoteET.requestFocus();
    }

    @Override
    public void showBodyText(boolean append) {

        // The activity's list is the one that counts; without it there is nothing to show, so the
        // host activity is closed instead of drawing an empty page.
        mDailyBibles = getBasicActivity().getDailyBibles();
        if (mDailyBibles == null) {
            getBasicActivity().finish();
            return;
        }

        Log.d("showBodyText");

        // Text typed in the visible editor is kept across the rebuild and put back into the new
        // editor at the end of this method.
        String strNote = "";
        if(mAA02NoteET != null && mAA02NoteET.getVisibility() == View.VISIBLE && !mAA02NoteET.getText().toString().equals("")){
            strNote = mAA02NoteET.getText().toString();
        }

        // The parent's body-text area is emptied and hidden; the note page replaces it visually.
        mAA0xBodytextLL.removeAllViews();
        mAA0xBodytextLL.setVisibility(View.GONE);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        // Relies on the layout nesting: the third ancestor of the body-text container must be a
        // RelativeLayout holding the date header.
        RelativeLayout srcParentView = (RelativeLayout)mAA0xBodytextLL.getParent().getParent().getParent();

        View dateHeader = srcParentView.findViewById(R.id.aa0x_bodydateRL);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, dateHeader.getId());

        // The note page is added to that ancestor, below the date header, and fills the rest of
        // it.
        // A page from an earlier call is removed first: left under the new one, its editor would
        // still take taps and focus.
        srcParentView.removeView(mAA02NotePageLL);
        srcParentView.addView(layout, params);
        mAA02NotePageLL = layout;
        layout.setBackgroundResource(R.drawable.note_bg);

        ArrayList<QTBible> tmpQTBibles = null;
        String tmpStrDate = null;
        // The first entry whose date string is a prefix of the current date's text wins, and the
        // loop stops there.
        for(int i=0; i<mDailyBibles.size(); i++) {

            if (mApp.mCrrDate.toString().startsWith(mDailyBibles.get(i).getDate())) {
                tmpQTBibles = mDailyBibles.get(i).getQTBibles();
                tmpStrDate = mDailyBibles.get(i).getDate();
                break;
            }
        }
        // No match falls back to the first entry, so the list is assumed to hold at least one day.
        if(tmpQTBibles == null) {
            tmpQTBibles = mDailyBibles.get(0).getQTBibles();
            tmpStrDate = mDailyBibles.get(0).getDate();
        }

        // Title and header date come from the first passage of the chosen day.
        mAA0xTitleTV.setText(tmpQTBibles.get(0).getBibleSubtitle());
        mAA0xDateTV.setText((new Date(tmpStrDate)).toStringKoreanType());

        View v = getActivity().getLayoutInflater().inflate(R.layout.viewgroup_aa02_note, null, false);
        layout.addView(v);

        // note 설정
        TextView tv = (TextView) v.findViewById(R.id.aa02_notetitleTV);
        tv.setText(tmpQTBibles.get(0).getBibleTitle());
        tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        // A stored note is keyed by year, month and day of the app's current date, not by the
        // matched entry's date.
        mBibleBookmarkDB = new BibleBookmarkDB(getActivity());
        BibleNoteData data = mBibleBookmarkDB.getNoteByDate(mApp.mCrrDate.getYear(), mApp.mCrrDate.getMonth(), mApp.mCrrDate.getDay());

        // 저장/수정
        mAA02NoteSaveModifyIV = (TextView) v.findViewById(R.id.aa02_savemodifyIV);
        mAA02NoteSaveModifyIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button acts as Modify in view mode, which opens the editor, and as Save
                // in edit mode.
                if (mAA02NoteET.getVisibility() == View.GONE) {
                    sendBroadcastKeyboardForceShow();

                    setNoteEditMode();
                } else {
                    String note = mAA02NoteET.getText().toString();
                    // The rating is truncated to a whole number, so 3.5 leaves is saved as 3.
                    int rating = (int) mAA02LeafRatingRB.getRating();

                    BibleNoteData data = new BibleNoteData(mApp.mCrrDate.getYear(), mApp.mCrrDate.getMonth(), mApp.mCrrDate.getDay(),
                            note, rating);

                    // Saving replaces the note for the current date, then tells the calendar to
                    // refresh before returning to view mode.
                    mBibleBookmarkDB.setNote(data);
                    Intent i = new Intent();
                    i.setAction(INTENT_BROADCAST_CALEANDAR_REFRESH);
                    getActivity().sendBroadcast(i);

                    setNoteViewMode(note);
                }
            }
        });

        // QT 오디오 목록 이동
        mAA02StorageBoxIV = (TextView) v.findViewById(R.id.aa02_cabinetIV);
        mAA02StorageBoxIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AA04_QTAudioList.class);
                startActivity(intent);

            }
        });

        // 공유하기
        mAA02SharingIV = (TextView) v.findViewById(R.id.aa02_sharingIV);
        mAA02SharingIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");

                // While editing, the user must confirm saving first, because the shared text is
                // taken from the view-mode text that setNoteViewMode fills with the saved note.
                if (mAA02NoteET.getVisibility() == View.VISIBLE) {
                    new AlertDialog.Builder(getActivity()).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            // 저장하기
                            String note = mAA02NoteET.getText().toString();
                            int rating = (int) mAA02LeafRatingRB.getRating();

                            BibleNoteData data = new BibleNoteData(mApp.mCrrDate.getYear(), mApp.mCrrDate.getMonth(), mApp.mCrrDate.getDay(),
                                    note, rating);
                            mBibleBookmarkDB.setNote(data);

                            setNoteViewMode(note);

                            // 공유하기
                            emailIntent.putExtra(Intent.EXTRA_TEXT, mAA02NoteTV.getText().toString());
                            startActivity(Intent.createChooser(emailIntent, getActivity().getString(R.string.do_share)));
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setMessage(R.string.to_save_note_at_typing).setTitle(R.string.info).show();

                } else {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, mAA02NoteTV.getText().toString());
                    startActivity(Intent.createChooser(emailIntent, getActivity().getString(R.string.do_share)));
                }
            }
        });

        // facebook 페이지 열기
        mAA02QTShareIV = (TextView) v.findViewById(R.id.aa02_distributeIV);
        // Opens a fixed public page in whatever app handles a VIEW intent for it.
        mAA02QTShareIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/DailyQT"));
                    startActivity(intent);
            }
        });

        mAA02NoteET = (EditText) v.findViewById(R.id.aa02_noteET);
        mAA02NoteTV = (TextView) v.findViewById(R.id.aa02_noteTV);
        // Text size follows the app-wide content size and is updated later by mBroadcastReceiver.
        if(mApp !=null) {
            mAA02NoteET.setTextSize(mApp.gContentsTextSize);
            mAA02NoteTV.setTextSize(mApp.gContentsTextSize);
        }

        mAA02LeafRatingRB = (RatingBar) v.findViewById(R.id.aa02_ratingRB);

        // A missing or empty stored note, or unsaved typing kept from before, opens in edit mode.
        if (data == null || data.getNote().length() == 0 || strNote.length() > 0) {
            setNoteEditMode();
        }else{
            setNoteViewMode(data.getNote());
        }

        // The stored rating is applied only when a note row exists; otherwise the bar keeps its
        // layout default.
        if(data != null) mAA02LeafRatingRB.setRating(data.getRate());

        // Registered on every rebuild and removed in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("kr.or.su.everydaybible.CHANGE_TEXTSIZE");
        getActivity().registerReceiver(mBroadcastReceiver, filter);

        // This runs after the mode is set, so the editor ends up with the kept typing, or empty
        // when there was none; setNoteEditMode reloads it from the read-only text when Modify is
        // pressed later.
        mAA02NoteET.setText(strNote);
        mAA02NoteET.setSelection(strNote.length());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered: showBodyText found no daily list and returned before registering it.
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilding the page reloads the note and rating from the database.
     */
    protected void saveFileToClient() {
        showBodyText();
    }

    /**
     * The rating becomes display-only, the editor is hidden and the button reads Modify.
     */
    private void setNoteViewMode(String noteStrng) {
        mAA02LeafRatingRB.setIsIndicator(true);
        mAA02NoteET.setVisibility(View.GONE);
        mAA02NoteTV.setVisibility(View.VISIBLE);
        mAA02NoteSaveModifyIV.setText(R.string.modify);

        // A null argument keeps whatever text the read-only view already holds.
        if(noteStrng!=null) mAA02NoteTV.setText(noteStrng);
    }

    /**
     * Makes the rating editable, shows the editor and turns the button into Save.
     */
    private void setNoteEditMode() {

        mAA02LeafRatingRB.setIsIndicator(false);
        mAA02NoteTV.setVisibility(View.GONE);
        mAA02NoteET.setVisibility(View.VISIBLE);
        mAA02NoteET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcastKeyboardForceShow();
            }
        });
        mAA02NoteSaveModifyIV.setText(R.string.save);
        // The editor starts from the read-only text, so Modify resumes from the last shown note,
        // and the cursor is put at its end.
        String note = mAA02NoteTV.getText().toString();
        mAA02NoteET.setText(note);
        mAA02NoteET.setSelection(note.length());
        mAA02NoteET.requestFocus();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the text-size action is handled; both widgets take the current global size.
            if (intent.getAction().equals("kr.or.su.everydaybible.CHANGE_TEXTSIZE")) {
                if (mApp != null) {
                    mAA02NoteET.setTextSize(mApp.gContentsTextSize);
                    mAA02NoteTV.setTextSize(mApp.gContentsTextSize);
                }
            }
        }
    };

    // facebook 연동
    protected void FacebookLogin() {
        // Posts at once with a valid session; otherwise authorisation runs first and
        // AuthorizeListener.onComplete starts the post.
        if (mFacebook.isSessionValid()) {
            FacebookFeed();
        } else {
            mFacebook
                    .authorize(getActivity(),
                            new String[]{"publish_stream, user_photos, email"},
                            new AuthorizeListener());
        }
    }

    private void FacebookFeed() {
        new FeedTask().execute();
    }

    // facebook 연동
    public class AuthorizeListener implements Facebook.DialogListener {

        /**
         * A successful login goes straight to posting the note.
         */
        public void onComplete(Bundle values) {
            Log.v("SUKOREA", "::: onComplete ::: LOG-IN IS ALL RIGHT!!");
            FacebookFeed();
        }

        /**
         * Errors, Facebook errors and cancellation are all ignored, so no post and no message
         * follow.
         */
        public void onError(DialogError e) { }

        public void onFacebookError(FacebookError error) { }

        public void onCancel() { }
    }

    /**
     * Holds fields parsed from a feed request reply; each stays "" when absent from the reply.
     */
    public class FacebookResponse {
        public String ID = "";
        public String ERROR = "";
        public String MESSAGE = "";
        public String TYPE = "";
        public String CODE = "";
        public Vector<FacebookResponse_ERROR_LIST> mList = new Vector<FacebookResponse_ERROR_LIST>();

        public FacebookResponse() { }

        /**
         * Parses the reply twice in separate try blocks so a missing "id" does not stop the error
         * fields from being read; for example a reply carrying only an id sets ID and leaves
         * MESSAGE "".
         */
        public int init(String result) {
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    this.ID = json.getString("id");
                }
            } catch (JSONException e) { }

            // Any missing key inside "error" leaves the fields read before it set and the rest "".
            try {
                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    JSONObject error;

                    error = json.getJSONObject("error");
                    this.MESSAGE = error.getString("message");
                    this.TYPE = error.getString("type");
                    this.CODE = error.getString("code");
                }
            } catch (JSONException e) { }

            // The return value is always 0, whatever was parsed.
            return 0;
        }
    }

    public class FacebookResponse_ERROR_LIST {
        String message = "";
        String type = "";
        String code = "";
    }

    /**
     * Posts the note to the user's feed on a background thread, showing a progress dialog until
     * onPostExecute reports success or failure in a toast.
     */
    public class FeedTask extends AsyncTask <String, Integer, Long> {

        NumberFormat nf = NumberFormat.getInstance();
        ProgressDialog progressDialog;
        String ret = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog can be dismissed by the user, but that does not stop the request.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.registering_facebook));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Long doInBackground(String... params) {

            try {
                Bundle bundle = new Bundle();
                // Posts the text the user currently sees: the read-only note in view mode,
                // otherwise the editor's contents.
                if(mAA02NoteET.getVisibility() == View.GONE) {
                    bundle.putString("message", mAA02NoteTV.getText().toString());
                }else{
                    bundle.putString("message", mAA02NoteET.getText().toString());
                }
                bundle.putString("picture", "");

                // ret stays "" when the request throws, which onPostExecute treats as failure.
                ret = mFacebook.request("me/feed", bundle, "POST");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Long result) {
            // The dialog closes before the result is judged, on success and failure alike.
            progressDialog.cancel();

            Log.i("SUKOREA", ret);

            FacebookResponse mFacebookResponse = new FacebookResponse();
            mFacebookResponse.init(ret);

            // A failure is recognised by an empty result (the request threw) or by the "error": key
            // appearing after the first character. The toast appends the parsed message, which is ""
            // when none was found.
            if (ret.length() == 0 || ret.indexOf("\"error\":") > 0) {
                Toast.makeText(getActivity(), getString(R.string.register_facebook_fail) + mFacebookResponse.MESSAGE, Toast.LENGTH_LONG).show();
            } else{
                Toast.makeText(getActivity(), getString(R.string.register_facebook_complete), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sent before edit mode starts and on each tap in the editor, so the keyboard appears for
     * typing.
     */
    private void sendBroadcastKeyboardForceShow() {
        Intent i = new Intent();
        i.setAction(INTENT_BROADCAST_KEYBOARD_FORCE_SHOW);
        getActivity().sendBroadcast(i);
    }

    private void sendBroadcastKeyboardForceHide() {
        Intent i = new Intent();
        i.setAction(INTENT_BROADCAST_KEYBOARD_FORCE_HIDE);
        getActivity().sendBroadcast(i);
    }

    /**
     * Handles EventBus messages posted while the fragment is registered, from onCreate to
     * onDestroy.
     */
    @Subscribe
    public void onMessageEvent(EventMessage msg) {

        // The note TTS message reads the note aloud. The remove message clears both note widgets
        // only, and the stored note is left as it is.
        if(msg.messageCode == EventMessage.EVENT_MESSAGE_RUN_TTS_NOTE_TEXT) {
            speakByTTS();
        }else if(msg.messageCode == EventMessage.EVENT_MESSAGE_REMOVE_NOTE_TEXT) {
            mAA02NoteET.setText("");
            mAA02NoteTV.setText("");
        }
    }

    @Override
    protected void ttsSpeak() {
        // The utterance id lets the TTS callbacks recognise this utterance.
        HashMap<String, String> myHashAlarm = new HashMap<String, String>();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mTTSUniqueID);

        // Reads the read-only note text, so while editing the last shown note is spoken, not the
        // typing.
        getTTS().speak(mAA02NoteTV.getText().toString(), TextToSpeech.QUEUE_FLUSH, myHashAlarm);

        // If the engine is not speaking right after the request, playback is treated as failed and
        // a short toast tells the user.
        if (!getTTS().isSpeaking()) {
            Toast.makeText(getBasicActivity(), R.string.cannot_not_tts_play, Toast.LENGTH_SHORT).show();
        }
    }

}
