/*
 * Shows one week's study text for a chosen year, month and week. The activity reads those values
 * from its launching intent. A background task then picks an XML file name, downloads the file
 * into app-private storage if no copy exists yet, parses it into heading/body pairs, and rebuilds
 * the content area from the result. The font-size button reruns the whole task so every view is
 * rebuilt at the new size. Each rebuild also refills ttsContents in display order for ttsSpeak,
 * and a long press on a body text offers to copy it.
 */
package kr.or.su.everydaybible.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.utils.GlobalStatic;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.utils.PotUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DC01_GBSContents extends AAxx_BasicActivityWithTTS {

    public static final String SET_YEAR = "SET_YEAR";
    public static final String SET_MONTH = "SET_MONTH";

    /**
     * Read from the launching intent in initActivity, each defaulting to 0 when the extra is
     * absent; they decide both the file name and which parsing and layout branches run.
     */
    public int mYear,mMonth,mWeek;
    public boolean mIsNIV;
    public boolean mIsSoon;
    /**
     * A value of 1 selects the home-worship or weekend-reflection variant; every other value
     * follows the study branches for the title and parsing, though onPostExecute sets the date
     * line only for 0 and 1.
     */
    public int mGBSTYPE;
    /**
     * Strings to speak, in the order they are shown; cleared and refilled on each onPostExecute so
     * it tracks the current screen.
     */
    ArrayList<String> ttsContents;

    TextView DC01GBSTitleTV;
    TextView DC01GBSSongTV;
    TextView DC01GBSRefTV;

    @Override
    public void initActivity() {

        mYear = getIntent().getIntExtra("YEAR", 0);
        mMonth = getIntent().getIntExtra("MONTH", 0);
        Log.d("mMonth : "+ mMonth);

        mWeek = getIntent().getIntExtra("WEEK", 0);
        mIsNIV = getIntent().getBooleanExtra("IS_NIV", false);

        mIsSoon = getIntent().getBooleanExtra("IS_SOON", false);

        mGBSTYPE = getIntent().getIntExtra("GBS_TYPE", 0);

        // Type 1 with mIsNIV uses weekend_reflection and type 1 without it uses home_worship; any
        // other type uses the gbs title.
        if (mGBSTYPE == 1) {
            if (mIsNIV) {
                setMainTitle(R.string.weekend_reflection);
            } else {
                setMainTitle(R.string.home_worship);
            }
        } else {
            setMainTitle(R.string.gbs);
        }

        ttsContents = new ArrayList<>();


        // Runs the load, parse and render task once the header buttons are set up; its
        // onPostExecute replaces the content area.
        new GBSBodyReadTask().execute();

        mAAxxRighttop1Bt.setVisibility(View.VISIBLE);
        mAAxxRighttop1Bt.setImageResource(R.drawable.aaxx_title_font_size);
        mAAxxRighttop1Bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size must change before the task reruns because onPostExecute reads
                // mApp.gContentsTextSize when it builds the views; the file is cached by then, so
                // the rerun parses the local copy without downloading.
                mApp.contentsTextSizeChange();
                new GBSBodyReadTask().execute();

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
    protected void onResume() {
        super.onResume();

    }

    /**
     * Loads one week's XML off the UI thread. The title, song, ref, gbsContents and homePrayTitle
     * fields are written in doInBackground and read in onPostExecute, which runs after it on the
     * UI thread.
     */
    public class GBSBodyReadTask extends AsyncTask<String, Integer, Long> {

        ProgressDialog progressDialog;
        String title;
        String song;
        String ref;

        ArrayList<GBSContents> gbsContents;

        /**
         * Starts empty, so a type-1 file from 2019 or later with no HomePray element gives a blank
         * date line rather than null.
         */
        String homePrayTitle = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(DC01_GBSContents.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.download_gbs));
            // The user can dismiss the spinner, but that does not stop the task, and onPostExecute
            // still renders when loading ends.
            progressDialog.setCancelable(true);
            progressDialog.show();

        }

        @Override
        protected Long doInBackground(String... params) {


            String filename = null;
            try {



                // mIsNIV is checked before mIsSoon. Example: year 2019, month 3, week 2, type 1
                // with mIsNIV gives NEW_HOMEPRAY_2019_03_02_NIV.xml, while type 0 gives
                // NEW_GBS_2019_03_02_NIV.xml. The mIsSoon branch builds a NEW_GBS name even for
                // type 1.
                if(mIsNIV){
                    if (mGBSTYPE == 1 && mYear >= 2019) {
                        filename = "NEW_HOMEPRAY_" + String.format("%04d", mYear) + "_" + String.format("%02d", mMonth) + "_" + String.format("%02d", mWeek) + "_NIV.xml";
                    } else {
                        Log.d("NIV");
                        filename = "NEW_GBS_" + String.format("%04d", mYear) + "_" + String.format("%02d", mMonth) + "_" + String.format("%02d", mWeek) + "_NIV.xml";
                    }
                }else if(mIsSoon){
                    Log.d("SOON");
                    filename = "NEW_GBS_" + String.format("%04d", mYear) + "_" + String.format("%02d", mMonth) + "_" + String.format("%02d", mWeek) + "_SUN.xml";
                }else{
                    if (mGBSTYPE == 1 && mYear >= 2019) {
                        filename = "NEW_HOMEPRAY_" + String.format("%04d", mYear) + "_" + String.format("%02d", mMonth) + "_" + String.format("%02d", mWeek) + ".xml";

                    } else {
                        Log.d("NORMAL");
                        filename = "NEW_GBS_" + String.format("%04d", mYear) + "_" + String.format("%02d", mMonth) + "_" + String.format("%02d", mWeek) + ".xml";
                    }

                }

                Log.d("filename : " + filename);

                // download once and cache in the app's private files
                if (!getFileStreamPath(filename).exists()) {

                    // The chosen file name is appended to a fixed server path that includes
                    // GlobalStatic.SU_DIRECTORY, so the cached file and the remote one share a
                    // name.
                    URL url = new URL("http://contents.example:8083/" + GlobalStatic.SU_DIRECTORY + "contents/" + filename);
                    InputStream input = url.openStream();
                    File file = getFileStreamPath(filename);

                    OutputStream output = new FileOutputStream(file);
                    int read;
                    // Copies one byte at a time until read returns -1 at end of stream.
                    while ((read = input.read()) != -1) {
                        output.write(read);
                    }
                    output.flush();
                    output.close();
                    input.close();

                }

                // Parsing always reads the local copy, whether it was just downloaded or already
                // cached; a null encoding lets the parser detect it from the document.
                InputStream input = openFileInput(filename);
                XmlPullParserFactory parserFactory;
                parserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = parserFactory.newPullParser();
                parser.setInput(input, null);

                int eventType = parser.getEventType();
                String content = null;
                // Created only after the file has opened, so it stays null if the download or the
                // open throws, and onPostExecute then closes the screen.
                gbsContents = new ArrayList<GBSContents>();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {

                        case XmlPullParser.START_DOCUMENT:
                            break;

                        case XmlPullParser.END_DOCUMENT:
                            break;

                        case XmlPullParser.END_TAG:
                            break;

                        case XmlPullParser.START_TAG:
                            // Files from before 2019 and every non-type-1 file carry a Gbs element
                            // whose title, song and ref attributes fill the header. Type-1 files
                            // from 2019 on carry a HomePray element whose first attribute becomes
                            // the date line.
                            if (mYear < 2019 || mGBSTYPE != 1) {
                                if (parser.getName().equals("Gbs")) {
                                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                                        if (parser.getAttributeName(i).equals("title")) {
                                            title = parser.getAttributeValue(i);
                                        } else if (parser.getAttributeName(i).equals("song")) {
                                            song = parser.getAttributeValue(i);
                                        } else if (parser.getAttributeName(i).equals("ref")) {
                                            ref = parser.getAttributeValue(i);
                                        }

                                        Log.i("GBS_PARSE", "title = " + title + " ref = " + ref + " song = " + song);
                                    }
                                } else if (parser.getName().equals("content")) {
                                    // The first attribute of each content element becomes the
                                    // current heading. A heading longer than 20 characters is also
                                    // stored on its own with an empty body, while a shorter one
                                    // appears only beside the TEXT entries that follow it.
                                    content = parser.getAttributeValue(0).toString();
                                    if (parser.getAttributeValue(0).toString().length() > 20) {
                                        gbsContents.add(new GBSContents(content, ""));
                                    }
                                }
                            } else {
                                if(parser.getName().equals("HomePray")){
                                    homePrayTitle = parser.getAttributeValue(0).toString();
                                }else if (parser.getName().equals("content")) {
                                    content = parser.getAttributeValue(0).toString();
                                    // In this branch, standalone headings are stored only when
                                    // mIsNIV is false.
                                    if (parser.getAttributeValue(0).toString().length() > 20 && !mIsNIV) {
                                        gbsContents.add(new GBSContents(content, ""));
                                    }
                                }

                            }
                            break;

                        case XmlPullParser.TEXT:
                            String text = parser.getText();

                            // Before 2019, one text holds both sections and is split on the
                            // home_worship string, which counts only past index 0. Example: marker
                            // at index 30 and last '.' before it at 24: type 0 keeps characters 0
                            // to 23, type 1 keeps from index 29 on. Type 1 drops text without the
                            // marker.
                            if (mYear < 2019) {
                                if (mGBSTYPE == 0) {
                                    if (text.indexOf(getString(R.string.home_worship)) > 0) {

                                        String homeW = text.substring(0, text.indexOf(getString(R.string.home_worship)));

                                        Log.d(". : " + homeW.lastIndexOf("."));
                                        text = homeW.substring(0, homeW.lastIndexOf("."));
                                    }
                                } else if (mGBSTYPE == 1) {

                                    if (text.indexOf(getString(R.string.home_worship)) > 0) {

                                        String homeW = text.substring(0, text.indexOf(getString(R.string.home_worship)));

                                        Log.d(". : " + homeW.lastIndexOf("."));
                                        text = parser.getText().substring(homeW.lastIndexOf(".") + 5);
                                        Log.d("text : " + text);
                                    } else {
                                        text = null;
                                    }
                                }
                            }

                            // Skips null and whitespace-only text, such as indentation between
                            // tags. Each kept piece becomes a new entry paired with the latest
                            // content heading, which is null if no content element has been seen
                            // yet.
                            if (text != null && !text.trim().endsWith("\t") && !text.trim().equals("")
                                    && !text.trim().equals(null)) {

                                Log.i("TEXT", text);
                                if (!"".equals(text)) {
                                    gbsContents.add(new GBSContents(content, text + "\r\n"));
                                }

                                Log.d("gbsContents size : " + gbsContents.size());

                            }
                            break;


                    }


                    // Advances to the next event; the loop ends when the parser reports
                    // END_DOCUMENT.
                    eventType = parser.next();
                }

                input.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {

                e.printStackTrace();
                getFileStreamPath(filename).delete(); // a download cut off leaves no partial file

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
                // Any other failure closes the screen. finish only marks the activity to close, so
                // onPostExecute still runs afterwards.
                finish();
            }


            // The Long result is not used; onPostExecute reads the task's fields instead.
            return null;
        }


        @Override
        protected void onPostExecute(Long result) {


            // Clears the previous render and the spoken list first, so rerunning the task after a
            // size change replaces the content instead of appending to it.
            progressDialog.cancel();
            mAAxxContentsParentV.removeAllViews();
            ttsContents.clear();

            View v = getLayoutInflater().inflate(R.layout.viewgroup_dc01_gbscontents, null);
            mAAxxContentsParentV.addView(v);

            TextView dateTV = (TextView)v.findViewById(R.id.dc01_dateTV);
            View shareBt = v.findViewById(R.id.dc01_shareBt);
            LinearLayout contentsLL = (LinearLayout)v.findViewById(R.id.dc01_mainContentLL);

            // Type 0 shows month, week and the study label. Type 1 shows the HomePray title from
            // 2019 on, or a month and week label before that.
            if(mGBSTYPE == 0) {
                dateTV.setText(mMonth+getString(R.string.month)+" "+mWeek+getString(R.string.week)+" "+getString(R.string.group_bible_study));
            }else if(mGBSTYPE == 1) {
                if(mYear >= 2019){
                    dateTV.setText(homePrayTitle);
                }else{
                    dateTV.setText(mMonth+getString(R.string.month)+" "+mWeek+getString(R.string.week)+" "+getString(R.string.home_worship));
                }
            }

            shareBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DC01_GBSContents.this, DC02_GBSShare.class);
                    intent.putExtra("YEAR", mYear);
                    intent.putExtra("MONTH", mMonth);
                    intent.putExtra("WEEK", mWeek);
                    startActivity(intent);
                }
            });

            DC01GBSTitleTV = (TextView)v.findViewById(R.id.dc01_gbstitleTV);
            DC01GBSSongTV = (TextView)v.findViewById(R.id.dc01_gbssongTV);
            DC01GBSRefTV = (TextView)v.findViewById(R.id.dc01_gbsrefTV);

            // Offsets from the shared base size: with a base of 18, the title is 20, the song 16
            // and the ref 14.
            DC01GBSTitleTV.setTextSize(mApp.gContentsTextSize+2);
            DC01GBSSongTV.setTextSize(mApp.gContentsTextSize-2);
            DC01GBSRefTV.setTextSize(mApp.gContentsTextSize-4);

            // Hides the ref line and its background when the file gave no ref or an empty one.
            if (ref == null || ref.length() == 0) {
                DC01GBSRefTV.setVisibility(View.GONE);
                DC01GBSRefTV.setBackgroundResource(0);
                Log.d("DC01GBSRefTV is null");
            } else {
                DC01GBSRefTV.setVisibility(View.VISIBLE);
                DC01GBSRefTV.setBackgroundResource(R.drawable.bible_explain_title_bg);
                Log.d("DC01GBSRefTV is NOT null");
            }

            // Only type 0 shows the header, and its three strings are queued first so they are
            // spoken before the body.
            if(mGBSTYPE == 0){
                DC01GBSTitleTV.setPaintFlags(DC01GBSTitleTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                DC01GBSTitleTV.setText(title);
                DC01GBSSongTV.setText(song);
                DC01GBSSongTV.setPaintFlags(DC01GBSTitleTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                DC01GBSRefTV.setText(ref != null ? ref.trim() : null);

                ttsContents.add(title);
                ttsContents.add(song);
                ttsContents.add(ref);

            }else{
                DC01GBSTitleTV.setVisibility(View.GONE);
                DC01GBSSongTV.setVisibility(View.GONE);
                DC01GBSRefTV.setVisibility(View.GONE);
            }

            // Null means the file never opened, so the screen closes; the header above has already
            // been filled from whatever fields were set.
            if(gbsContents == null) {
                finish();
                return;
            }

            for (int i = 0; i < gbsContents.size(); i++) {

                TextView contentTitle = new TextView(getApplicationContext());
                TextView contentTV = new TextView(getApplicationContext());


                // Headings are shown and spoken for type 0 and for type-1 files from 2019 on. For
                // older type-1 files only the body views are added.
                if(mGBSTYPE == 0 || (mGBSTYPE == 1 && mYear >= 2019)){
                    contentTitle.setTextColor(getResources().getColor(R.color.title_text_new_ver_color4));
                    contentTitle.setTextSize(mApp.gContentsTextSize);
                    contentTitle.setText(gbsContents.get(i).getTitle());

                    ttsContents.add(gbsContents.get(i).getTitle());

                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.setMargins(0, 0, 0, PotUtil.dpToPixel(DC01_GBSContents.this, 10));
                    contentTitle.setLayoutParams(linearLayoutParams);

                }

                contentTV.setTextColor(getResources().getColor(R.color.normal_text_color));
                contentTV.setTextSize(mApp.gContentsTextSize);

                // Entries with a blank body still add an empty view but contribute nothing to the
                // spoken list.
                if(gbsContents.get(i).getContents() != null && gbsContents.get(i).getContents().trim().length() != 0) {
                    contentTV.setText(gbsContents.get(i).getContents().trim());

                    ttsContents.add(gbsContents.get(i).getContents());
                }

                if(mGBSTYPE == 0 || (mGBSTYPE == 1 && mYear >= 2019)) {
                    LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams1.setMargins(0, 0, 0, PotUtil.dpToPixel(DC01_GBSContents.this, 20));
                    contentTV.setLayoutParams(linearLayoutParams1);
                }

                // Empty-body entries are the standalone headings stored during parsing, so only
                // their heading views get the copy menu.
                if (gbsContents.get(i).getContents().equals("")) {
                    contentTitle.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            setLongPressfunc(v);
                            return false;
                        }
                    });
                }

                contentTV.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setLongPressfunc(v);
                        return false;
                    }
                });
                if (mGBSTYPE == 0 || (mGBSTYPE == 1 && mYear >= 2019)){
                    contentsLL.addView(contentTitle);
                }
                contentsLL.addView(contentTV);
            }

        }
    }

    class GBSContents{

        String mTitle;
        String mContents;

        public GBSContents(String title, String contents){
            mTitle = title;
            mContents = contents;
        }

        public String getTitle(){
            return mTitle;
        }
        public String getContents(){
            return mContents;
        }

    }

    /**
     * Shows a one-item menu; choosing the item copies the pressed TextView's text using the older
     * text-only ClipboardManager.
     */
    protected void setLongPressfunc(View v) {
        String[] item = new String[1];
        item[0] = getString(R.string.do_copy);

        new AlertDialog.Builder(DC01_GBSContents.this)
                .setItems(item, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {

                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                            clipboardManager.setText(((TextView) v).getText().toString());
                        }
                    }
                }).show();
    }

    @Override
    protected void ttsSpeak() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, mTTSUniqueID);

        for (int i = 0; i < ttsContents.size(); i++) {
            // The first call flushes anything still queued from an earlier reading, and the rest
            // queue behind it, so the list plays in display order.
            int queueMode = i == 0? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
            String contents = ttsContents.get(i);

            // only the last utterance carries the id, so completion fires once at the end
            if(i + 1 == ttsContents.size()) {
                getTTS().speak(contents, queueMode, params);
            }else{
                getTTS().speak(contents, queueMode, null);
            }
        }

        // Checked right after queueing: if the engine does not report that it is speaking, a short
        // toast tells the user playback failed.
        if (!getTTS().isSpeaking()) {
            Toast.makeText(this, R.string.cannot_not_tts_play, Toast.LENGTH_SHORT).show();
        }
    }


}
