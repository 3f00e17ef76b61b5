/*
 * Startup screen that sets up crash reporting, loads the saved font size into the application
 * object, and then runs InfoDownloadTask. The task reads the last update dates from the
 * SET_BIBLE_DATE preferences and downloads an info XML into private storage. It parses that file
 * to raise update flags in GlobalStatic and set the notice URL in CommonDef, then stores the
 * download hour. Its onPostExecute either starts a new task that carries the timeout count
 * forward, gives up with a dialog after three retries, or opens Main00 after a short pause. The
 * task reads mPref and mEditor, so onCreate must assign them before executing it.
 */
package kr.or.su.everydaybible.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.utils.CommonDef;
import kr.or.su.everydaybible.utils.FileFunction;
import kr.or.su.everydaybible.utils.GlobalStatic;
import kr.or.su.everydaybible.utils.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Intro extends Activity {
    protected TextView mIntroTitleTV;
    protected ProgressBar mIntroLoadingPB;
    /**
     * Holds the last update dates that the download task reads and the download hour it writes;
     * the inner task reaches it through the outer instance.
     */
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarding on isInitialized keeps Fabric from being set up again when the activity is
        // recreated.
        if (!Fabric.isInitialized()) {
            Fabric.with(this, new Crashlytics());
            Crashlytics.setBool("IS_DEV_MODE", CommonDef.IS_DEV_MODE);
        }
        setContentView(R.layout.intro);
        mIntroTitleTV = (TextView) this.findViewById(R.id.introAppnameTV);
        mIntroLoadingPB = (ProgressBar) findViewById(R.id.introLoadingPB);
        mPref = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE",
                MODE_PRIVATE);
        mEditor = mPref.edit();

        EverydayBibleApplication app = (EverydayBibleApplication) getApplication();

        Log.d("gContentsTextSize : " + FileFunction.getIntPreference(this, "font_size"));
        // A stored size below 1 is treated as unset and replaced with 17.
        app.gContentsTextSize = FileFunction.getIntPreference(this, "font_size");
        if (app.gContentsTextSize < 1) {
            app.gContentsTextSize = 17;
            Log.d("app.gContentsTextSize : " + app.gContentsTextSize);
        }
        Log.d("app.gContentsTextSize : " + app.gContentsTextSize);

        // Started last so the views and preferences the task touches are already assigned.
        new InfoDownloadTask().execute();
    }

    /**
     * Calls android.os.FileUtils.setPermissions through reflection, passing -1 for the owner and
     * group arguments, and returns its int result. A missing class or method, or a failure inside
     * the call, reaches the caller as an exception.
     */
    public int changePermissions(File path, int mode)
            throws Exception {
        Class fileUtils = Class.forName("android.os.FileUtils");
        Method setPermissions =
                fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);
        return (Integer) setPermissions.invoke(null, path.getAbsolutePath(), mode, -1, -1);
    }

    /**
     * Keeps only the digit characters, in order; for example "2012-01-01" gives "20120101", and
     * null or empty input gives an empty string.
     */
    protected String getOnlyDigit(String param) {
        String result = "";
        if (param == null || param.length() == 0) {
            return result;
        }
        char[] chars = param.toCharArray();

        for (char char1 : chars) {
            if (Character.isDigit(char1)) {
                result += char1;
            }
        }
        return result;
    }

    /**
     * Posts the toast to the UI thread so it can be called from a background thread such as
     * doInBackground.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Each instance makes one download-and-parse attempt. A retry is a fresh instance because an
     * AsyncTask can execute only once.
     */
    public class InfoDownloadTask extends AsyncTask<String, Integer, Long> {

        /**
         * Set true only after the file has been parsed and the download hour saved; onPostExecute
         * uses it to tell success from failure.
         */
        private boolean isInfoFileReady = false;
        private XmlPullParser xmlPullParser;
        private String lastNewBookInfoUpdateDate;
        private String lastBookCaseInfoUpdateDate;
        /**
         * Counts attempts that ended in a socket timeout. The count is copied into each retry task
         * so the limit covers all attempts together.
         */
        private int retryCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mIntroTitleTV.setText(R.string.new_info_loading);
            mIntroLoadingPB.setVisibility(View.VISIBLE);
        }

        @Override
        protected Long doInBackground(String... arg0) {
            // A missing or empty date falls back to 2012-01-01, so any later date in the XML
            // counts as new.
            lastNewBookInfoUpdateDate = mPref.getString("BOOK_UPDATE_DATE", "2012-01-01");
            if (lastNewBookInfoUpdateDate == null || lastNewBookInfoUpdateDate.isEmpty()) {
                lastNewBookInfoUpdateDate = "2012-01-01";
            }

            lastBookCaseInfoUpdateDate = mPref.getString("BOOKCASE_UPDATE_DATE", "2012-01-01");
            if (lastBookCaseInfoUpdateDate == null || lastBookCaseInfoUpdateDate.isEmpty()) {
                lastBookCaseInfoUpdateDate = "2012-01-01";
            }

            Log.i("SUKOREA", lastNewBookInfoUpdateDate);
            Log.i("SUKOREA", lastBookCaseInfoUpdateDate);

            try {
                URL url = new URL("http://files.example:8083/" + GlobalStatic.SU_DIRECTORY + "NewDailyBibleInfo.xml");
                URLConnection urlConn = url.openConnection();
                // Both timeouts are 10 seconds. Exceeding either throws SocketTimeoutException,
                // which is the only failure that raises retryCount.
                urlConn.setConnectTimeout(10000);
                urlConn.setReadTimeout(10000);
                InputStream is = urlConn.getInputStream();
                OutputStream output = new FileOutputStream(getFileStreamPath("NewDailyBibleInfo.xml"));
                int read;
                // Copies one byte at a time into the app's private file, replacing any earlier
                // copy.
                while ((read = is.read()) != -1) {
                    output.write(read);
                }
                output.flush();
                output.close();
                is.close();
                File newBibleInfoXML = getFileStreamPath("NewDailyBibleInfo.xml");
                // Any failure from here on, including the reflective call, lands in the generic
                // catch and leaves isInfoFileReady false.
                changePermissions(newBibleInfoXML, 493);

                // The parser reads the saved file rather than the network stream, so the whole
                // download finishes before parsing begins.
                InputStream in = openFileInput("NewDailyBibleInfo.xml");
                xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
                xmlPullParser.setInput(in, null);

                int parserEvent = xmlPullParser.getEventType();
                while (parserEvent != XmlPullParser.END_DOCUMENT) {
                    switch (parserEvent) {
                        case XmlPullParser.START_TAG:
                            xmlPullParser.getName();
                            // For NewBooksInfo, attribute 1 must be YES and attribute 2 is a
                            // dash-separated date. For example, "2013-05-10" becomes 20130510,
                            // which beats the default 20120101 and raises
                            // NEW_BOOKS_INFO_UPDATE_FLAG. Both flags are only ever set to true
                            // here.
                            if (xmlPullParser.getName().equals(
                                    "NewBooksInfo")) {
                                Log.i("SUKOREA",
                                        xmlPullParser.getAttributeValue(1).toString() + " "
                                                + xmlPullParser.getAttributeValue(2).toString() + " "
                                                + lastNewBookInfoUpdateDate);

                                if (xmlPullParser.getAttributeValue(1).toString().equals("YES")) {
                                    if (Integer.parseInt(xmlPullParser.getAttributeValue(2).toString().replace("-", "")) > Integer
                                            .parseInt(lastNewBookInfoUpdateDate.replace("-", ""))) {

                                        Log.i("SUKOREA", "lastNewBookInfoUpdateDate : "
                                                + lastNewBookInfoUpdateDate);

                                        GlobalStatic.NEW_BOOKS_INFO_UPDATE_FLAG = true;
                                    }
                                }
                            } else if (xmlPullParser.getName().equals(
                                    "NewDailyBibleInfo")) {
                                Log.i("SUKOREA",
                                        xmlPullParser.getAttributeValue(0).toString() + " "
                                                + xmlPullParser.getAttributeValue(1).toString() + " "
                                                + lastBookCaseInfoUpdateDate);

                                if (xmlPullParser.getAttributeValue(0).toString().equals("YES")) {
                                    if (Integer.parseInt(xmlPullParser.getAttributeValue(1).toString().replace("-", "")) > Integer
                                            .parseInt(lastBookCaseInfoUpdateDate.replace("-", ""))) {

                                        Log.i("SUKOREA", "lastBookCaseInfoUpdateDate : "
                                                + lastBookCaseInfoUpdateDate);

                                        GlobalStatic.NEW_DAILY_BIBLE_INFO_UPDATE_FLAG = true;
                                    }
                                }
                            } else if (xmlPullParser.getName().equals("content")) {
                            } else if (xmlPullParser.getName().equals("NewDailyBibleNotice")) {
                                // Finds isUrl by attribute name rather than by position, so it may
                                // appear anywhere in the tag.
                                for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
                                    Log.d("NewDailyBibleNotice parser.getAttributeName(" + i + ") : " + xmlPullParser.getAttributeName(i));
                                    if (xmlPullParser.getAttributeName(i).equals("isUrl")) {
                                        String url_temp = xmlPullParser.getAttributeValue(i);
                                        Log.d(url_temp);
                                        CommonDef.NEW_DAILY_BIBLE_NOTICE_URL = url_temp;
                                    }
                                }
                            }
                            break;
                    }
                    parserEvent = xmlPullParser.next();
                }
                in.close();
                // Reached only when the download, the permission change and the parsing all
                // succeed.
                isInfoFileReady = true;

                // The hour is stored as an int in yyyyMMddHH form; for example, 2013-05-10 at
                // 14:xx gives 2013051014, which still fits in an int.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
                String lastInfoDownloadDateStr = sdf.format(System.currentTimeMillis());
                int lastInfoDownloadTime = Integer.parseInt(lastInfoDownloadDateStr.toString());
                mEditor.putInt("LAST_INFO_DOWNLOAD_TIME", lastInfoDownloadTime);
                mEditor.commit();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                // Only a timeout raises the count. Any other failure on a first attempt leaves the
                // count at zero, so onPostExecute goes on to Main00 as it would after a success.
                retryCount++;
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Example: the first timeout makes retryCount 1, so a toast shows (1/3) and a new task
            // runs with a count of 1. A fourth timeout brings the count to 4, and the dialog
            // appears instead of another retry.
            if (retryCount > 0 && !isInfoFileReady) { // 다시하기
                if (retryCount < 4) {
                    Toast.makeText(
                            Intro.this,
                            getString(R.string.fail_network_retry) + "(" + retryCount + "/"
                                    + "3" + ")", Toast.LENGTH_LONG).show();
                    // the retry task continues counting from this attempt
                    InfoDownloadTask retryTask = new InfoDownloadTask();
                    retryTask.retryCount = retryCount;
                    retryTask.execute();
                } else {
                    new AlertDialog.Builder(Intro.this)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the dialog closes Intro without opening Main00.
                                    finish();
                                }
                            }).setMessage(R.string.fail_network_fail)
                            .setTitle(R.string.info).show();
                }
            } else {
                // Reached on success, or after a non-timeout failure when no timeout has been
                // counted.
                mIntroLoadingPB.setVisibility(View.GONE);
                (new Handler()).postDelayed(new Runnable() { // 인트로 리소스를 본 후
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(getApplicationContext(), Main00.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // SET_BOOK is always true from here. The daily-body option comes from the
                        // same SET_BIBLE_DATE preferences and defaults to false.
                        mainIntent.putExtra("SET_BOOK", true);
                        mainIntent.putExtra("show_daily_body_when_app_start",
                                mPref.getBoolean("show_daily_body_when_app_start", false)
                        );
                        Intro.this.startActivity(mainIntent);// 위 인텐트를 실행
                        Intro.this.finish();// 인트로액티비티 종료
                    }
                }, 500);
            }
        }
    }
}
