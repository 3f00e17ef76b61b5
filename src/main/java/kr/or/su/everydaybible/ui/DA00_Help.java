/*
 * Builds a list of help entries for the stored reading year and month and for the month after,
 * read from XML files kept in app-private storage. A file is downloaded from the content server
 * only when it is not already stored. initActivity passes the purchase check, creates the shared
 * list mHelpData and starts ContentsDownloadTask. The task shows a blocking progress dialog and
 * calls readContents twice on a background thread, and both calls append to the list. On the UI
 * thread it then adds one row per entry, and tapping a row opens Dx01_HelpContents with that
 * entry's year, month, title and text.
 */
package kr.or.su.everydaybible.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.utils.GlobalStatic;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DA00_Help extends AAxx_BasicActivity {
    /**
     * Created in initActivity before the task starts, filled only by readContents on the
     * background thread, and read in onPostExecute once both reads have finished.
     */
    private ArrayList<HelpData> mHelpData;


    @Override
    public void initActivity() {
        // When the purchase check fails, the method returns before the list or the task exists, so
        // no content is loaded.
        if (!checkPurchase()) return;

        setMainTitle(R.string.qr_summary);

        mHelpData = new ArrayList<>();
        new ContentsDownloadTask().execute();
    }


    /**
     * Builds the cached file name from the edition flags, and isNIV takes priority over isSoon.
     * For example, 2024 and 3 with isNIV give NEW_Help_2024_03_NIV.xml, and the month is not
     * wrapped, so 13 gives _13.
     */
    public void readContents(int setYear, int setMonth, boolean isNIV, boolean isSoon) {
        String fileName;

        if (isNIV) {
            fileName = "NEW_Help_" + setYear + "_" + String.format("%02d", setMonth) + "_NIV.xml";
        } else if (isSoon) {
            fileName = "NEW_Help_" + setYear + "_" + String.format("%02d", setMonth) + "_SUN.xml";
        } else {
            fileName = "NEW_Help_" + setYear + "_" + String.format("%02d", setMonth) + ".xml";
        }

        try {
            File helpFile = getFileStreamPath(fileName);

            // A file that is already stored is reused, so each name is fetched at most once while
            // it stays on disk.
            if (!helpFile.exists()) {
                InputStream is = new URL("http://appcontents.example:8083/" + GlobalStatic.SU_DIRECTORY + "contents/" + fileName).openStream();

                // 다운 받은 파일 저장
                OutputStream os = new FileOutputStream(helpFile);
                int i;
                // Copies the response one byte at a time until read returns -1 at end of stream.
                while ((i = is.read()) != -1) {
                    os.write(i);
                }
                os.flush();
                os.close();
            }

            FileInputStream fis = new FileInputStream(helpFile);
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = parserFactory.newPullParser();

            xpp.setInput(fis, null);
            String tagname = null;
            String tagtitle = null;

            int eventType = xpp.getEventType();

            // The pull loop remembers the name of the latest start tag, and for a help tag also
            // its first attribute as the title. Text events that fall under a help tag become
            // entries carrying that title.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagname = xpp.getName();
                    if (xpp.getName().equals("help")) {
                        // Takes the attribute at index 0 whatever its name, so the title must be
                        // the first attribute of each help element.
                        tagtitle = xpp.getAttributeValue(0).toString();
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Skips text that is blank after trimming, such as the whitespace between
                    // elements.
                    if (xpp.getText().trim().endsWith("\t") || xpp.getText().trim().equals("") || xpp.getText().trim().equals(null))
                        ;
                    else {
                        // tagname keeps the latest start tag even after its end tag, so text that
                        // follows a closed help element is also counted as help text.
                        if (tagname.equals("help")) {
                            String contents = xpp.getText();
                            mHelpData.add(new HelpData(setYear, setMonth, tagtitle, contents));
                        }
                    }
                }
                eventType = xpp.next();
            }
            fis.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            getFileStreamPath(fileName).delete(); // a download cut off leaves no partial file
        }
    }


    /**
     * Holds one help element, its title from the first attribute and its text, tagged with the
     * year and month it was read for.
     */
    class HelpData {
        int mYear;
        int mMonth;
        String mTitle;
        String mContents;

        public HelpData(int mYear, int mMonth, String mTitle, String mContents) {
            this.mYear = mYear;
            this.mMonth = mMonth;
            this.mTitle = mTitle;
            this.mContents = mContents;
        }


        public int getYear() {
            return mYear;
        }

        public int getMonth() {
            return mMonth;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getContents() {
            return mContents;
        }
    }


    public class ContentsDownloadTask extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog progressDialog;
        /**
         * Set in doInBackground and read in onPostExecute to build the date line.
         */
        int setYear, setMonth;
        boolean isNIV, isSoon;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DA00_Help.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.ready_for_help));
            // The dialog cannot be dismissed, so the screen stays blocked until both reads finish.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            SharedPreferences sf = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Activity.MODE_PRIVATE);

            // Both values default to 0 when no date has been saved.
            setYear = sf.getInt("SET_YEAR", 0);
            setMonth = sf.getInt("SET_MONTH", 0);
            isNIV = sf.getBoolean("IS_NIV", false);
            isSoon = sf.getBoolean("IS_SOON", false);

            // setYear, setMonth, setMonth + 1 해서 2개의 Help 읽음
            readContents(setYear, setMonth, isNIV, isSoon);
            // Reads the following month into the same list, so its entries come after those of the
            // first month.
            readContents(setYear, setMonth + 1, isNIV, isSoon);

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            progressDialog.cancel();

            View rootView = getLayoutInflater().inflate(R.layout.viewgroup_db00_readingmeterial, null);
            mAAxxContentsParentV.addView(rootView);

            TextView dateTV = (TextView) rootView.findViewById(R.id.dx00_dateTV);
            // With year 2024 and month 3, this shows 2024, the year string, a space, 3/4, the
            // month string, a space and the summary title.
            dateTV.setText(setYear + getString(R.string.year) + " "
                    + setMonth + "/" + (setMonth + 1)
                    + getString(R.string.month) + " "
                    + getString(R.string.qr_summary));

            // help
            LinearLayout mainLayoutLL = (LinearLayout) rootView.findViewById(R.id.dx00_mainLayoutLL);
            // Clears any children that come with the inflated layout before the rows are added.
            mainLayoutLL.removeAllViews();

            // An empty list adds no rows, which leaves only the date line.
            if (mHelpData.size() != 0) {
                for (int i = 0; i < mHelpData.size(); i++) {
                    View itemView = getLayoutInflater().inflate(R.layout.item_help_title, null);
                    View itemLayout = itemView.findViewById(R.id.item_help_layout);

                    TextView helpTitle = (TextView) itemView.findViewById(R.id.item_help2_textview);
                    helpTitle.setText(mHelpData.get(i).getTitle());

                    // Copies the values into finals so each row's listener keeps its own entry.
                    final int year = mHelpData.get(i).getYear();
                    final int month = mHelpData.get(i).getMonth();
                    final String title = mHelpData.get(i).getTitle();
                    final String contents = mHelpData.get(i).getContents();

                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DA00_Help.this, Dx01_HelpContents.class);

                            intent.putExtra("YEAR", year);
                            intent.putExtra("MONTH", month);
                            intent.putExtra("TITLE", title);
                            intent.putExtra("CONTENTS", contents);

                            startActivity(intent);
                        }
                    });

                    mainLayoutLL.addView(itemView);
                }
            }
        }
    }
}
