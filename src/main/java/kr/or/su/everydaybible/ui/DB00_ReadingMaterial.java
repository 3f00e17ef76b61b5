/*
 * Uses the same stored, download-once monthly XML files as the help screen, but collects the text
 * of ReadContent elements as reading materials for the stored month and the month after. Each
 * entry's first line becomes its row title, and the rest is passed as the body to
 * Dx01_HelpContents. For the Sun edition it also lists reading images already stored for that
 * month pair, using a title taken from the readCommic attribute in NewDailyBibleInfo.xml.
 * ContentsDownloadTask reads the preferences and both months in the background and then builds all
 * rows on the UI thread from the shared list mReadingMaterialData.
 */
package kr.or.su.everydaybible.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.utils.GlobalStatic;
import kr.or.su.everydaybible.utils.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DB00_ReadingMaterial extends AAxx_BasicActivity {
    /**
     * Filled on the background thread by the two readContents calls, and read in onPostExecute
     * after they finish.
     */
    private ArrayList<ReadingMaterialData> mReadingMaterialData;


    @Override
    public void initActivity() {
        if (!checkPurchase()) return;

        setMainTitle(R.string.reading_material);

        mReadingMaterialData = new ArrayList<>();
        new ContentsDownloadTask().execute();
    }


    /**
     * Opens the same NEW_Help_ files as the help screen, because the reading text sits in
     * ReadContent elements of those files.
     */
    private void readContents(int setYear, int setMonth, boolean isNIV, boolean isSoon) {
        String fileName;

        if (isNIV) {
            fileName = "NEW_Help_" + setYear + "_" + String.format("%02d", setMonth) + "_NIV.xml";
        } else if (isSoon) {
            fileName = "NEW_Help_" + setYear + "_" + String.format("%02d", setMonth) + "_SUN.xml";
        } else {
            fileName = "NEW_Help_" + setYear + "_" + String.format("%02d", setMonth) + ".xml";
        }

        Log.d("filename : " + fileName);

        try {
            File helpFile = getFileStreamPath(fileName);

            if (!helpFile.exists()) {
                InputStream is = new URL("http://appcontents.example:8083/" + GlobalStatic.SU_DIRECTORY + "contents/" + fileName).openStream();

                // 다운 받은 파일 저장
                OutputStream os = new FileOutputStream(helpFile);
                int i;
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

            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    tagname = xpp.getName();
                    if (xpp.getName().equals("help")) {
                        xpp.getAttributeValue(0).toString();
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    if (xpp.getText().trim().endsWith("\t") || xpp.getText().trim().equals("") || xpp.getText().trim().equals(null))
                        ;
                    else {
                        // Each non-blank text event under ReadContent becomes a separate entry,
                        // tagged with the year and month passed in.
                        if (tagname.equals("ReadContent")) {
                            String contents = xpp.getText();
                            mReadingMaterialData.add(new ReadingMaterialData(setYear, setMonth, contents));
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
            // Because an IOException can also come from reading a stored file, a file that cannot
            // be read is deleted and fetched again on the next call.
            getFileStreamPath(fileName).delete(); // a download cut off leaves no partial file
        }
    }

    /**
     * Scans the locally stored NewDailyBibleInfo.xml for a content element that matches the saved
     * edition, year and month, and returns its readCommic attribute. It returns an empty string
     * when nothing matches or when any exception stops the scan.
     */
    private String getImageTitle() {
        SharedPreferences sf = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Activity.MODE_PRIVATE);

        int year = sf.getInt("SET_YEAR", 0);
        int month = sf.getInt("SET_MONTH", 0);
        boolean isNIV = sf.getBoolean("IS_NIV", false);
        boolean isSoon = sf.getBoolean("IS_SOON", false);

        try {
            InputStream is = openFileInput("NewDailyBibleInfo.xml");
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = parserFactory.newPullParser();

            xpp.setInput(is, null);

            // Set to true only between the start and end tags of DailyBibleContentsInfo, so
            // content elements outside that block are ignored.
            boolean check = false;

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("DailyBibleContentsInfo")) {
                        check = true;
                    }

                    if (check) {
                        if (xpp.getName().equals("content")) {
                            String id = xpp.getAttributeValue(0).toString();

                            // The edition is chosen by the length of the id. Non-NIV accepts ids
                            // of up to 26 characters, while NIV and Sun accept 27 or more. When
                            // isSoon is set without isNIV, an id of any length passes.
                            if ((!isNIV && id.length() < 27) || (isNIV && id.length() > 26) || (isSoon && id.length() > 26)) {
                                // Characters 16 to 19 of the id are read as the year and 21 to 22
                                // as the month. A non-numeric or too-short id throws, and the
                                // generic catch then ends the scan with an empty result.
                                if (year == Integer.parseInt(id.substring(16, 20)) && month == Integer.parseInt(id.substring(21, 23))) {
                                    for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                        if (xpp.getAttributeName(i).equals("readCommic")) {
                                            // Returns the first matching element's readCommic
                                            // value and stops reading.
                                            return xpp.getAttributeValue(i);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (xpp.getName().equals("DailyBibleContentsInfo")) {
                        check = false;
                    }
                }

                eventType = xpp.next();
            }

            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Holds the raw text of one ReadContent element along with the year and month it was read for.
     */
    class ReadingMaterialData {
        int mYear;
        int mMonth;
        String mContents;

        public ReadingMaterialData(int mYear, int mMonth, String mContents) {
            this.mYear = mYear;
            this.mMonth = mMonth;
            this.mContents = mContents;
        }


        public int getYear() {
            return mYear;
        }

        public int getMonth() {
            return mMonth;
        }

        public String getContents() {
            return mContents;
        }
    }


    public class ContentsDownloadTask extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog progressDialog;
        /**
         * Set in doInBackground and read in onPostExecute for the date line and the Sun image
         * check.
         */
        int setYear, setMonth;
        boolean isNIV, isSoon;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DB00_ReadingMaterial.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.ready_for_help));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            SharedPreferences sf = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Activity.MODE_PRIVATE);

            setYear = sf.getInt("SET_YEAR", 0);
            setMonth = sf.getInt("SET_MONTH", 0);
            isNIV = sf.getBoolean("IS_NIV", false);
            isSoon = sf.getBoolean("IS_SOON", false);

            // setYear, setMonth, setMonth + 1 해서 2개의 Help 읽음
            readContents(setYear, setMonth, isNIV, isSoon);
            // Appends the second month's entries after the first month's in the same list.
            readContents(setYear, setMonth + 1, isNIV, isSoon);

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Closes the dialog first, so the screen is usable again before the rows are built.
            progressDialog.cancel();

            View rootView = getLayoutInflater().inflate(R.layout.viewgroup_db00_readingmeterial, null);
            mAAxxContentsParentV.addView(rootView);

            TextView dateTV = (TextView) rootView.findViewById(R.id.dx00_dateTV);
            dateTV.setText(setYear + getString(R.string.year) + " "
                    + setMonth + "/" + (setMonth + 1)
                    + getString(R.string.month) + " "
                    + getString(R.string.reading_material));

            LinearLayout mainLayoutLL = (LinearLayout) rootView.findViewById(R.id.dx00_mainLayoutLL);
            mainLayoutLL.removeAllViews();

            if (mReadingMaterialData.size() != 0) {
                for (int i = 0; i < mReadingMaterialData.size(); i++) {
                    View itemView = getLayoutInflater().inflate(R.layout.item_help_title, null);
                    View itemLayout = itemView.findViewById(R.id.item_help_layout);

                    TextView helpTitle = (TextView) itemView.findViewById(R.id.item_help2_textview);

                    final int year = mReadingMaterialData.get(i).getYear();
                    final int month = mReadingMaterialData.get(i).getMonth();
                    // Trimming first keeps a leading line break from producing an empty title.
                    String contents = mReadingMaterialData.get(i).getContents().trim();
                    // first line is the title, the rest is the body
                    final String showContents = contents.substring(contents.indexOf("\n")).trim();
                    // For the text "Title\nBody", the title becomes Title and the body becomes
                    // Body, with the trimmed break removed.
                    final String title = contents.substring(0, contents.indexOf("\n")).trim();
                    helpTitle.setText(title);

                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(DB00_ReadingMaterial.this, Dx01_HelpContents.class);

                            intent.putExtra("YEAR", year);
                            intent.putExtra("MONTH", month);
                            intent.putExtra("CONTENTS", showContents);
                            intent.putExtra("SUB_TITLE", title);

                            startActivity(intent);
                        }
                    });

                    mainLayoutLL.addView(itemView);
                }

                // Runs only when there is at least one entry, and uses the first entry's month
                // pair and text for every image row.
                if (isSoon) {
                    int year = mReadingMaterialData.get(0).getYear();
                    int month = mReadingMaterialData.get(0).getMonth();
                    String contents = mReadingMaterialData.get(0).getContents();

                    // count the consecutive reading images stored locally
                    int imageLength = 0;
                    String fileName;

                    // Counts images numbered from 1 upward and stops at the first missing number,
                    // at most 100. For example, for 2024 and 3 it checks
                    // NEW_READ_2024_03_04_1_SUN.jpg, then _2_, and so on. If 1 and 2 exist but 3
                    // does not, the count is 2 even when 4 exists.
                    for (int i = 0; i < 100; i++) {
                        fileName = String.format("NEW_READ_%04d_%02d_%02d_%d_SUN.jpg", year, month, month + 1, i + 1);

                        File imageFile = getFileStreamPath(fileName);
                        if (!imageFile.exists()) {
                            break;
                        }

                        imageLength++;
                    }

                    for (int i = 0; i < imageLength; i++) {
                        View itemView = getLayoutInflater().inflate(R.layout.item_help_title, null);
                        View itemLayout = itemView.findViewById(R.id.item_help_layout);

                        TextView helpTitle = (TextView) itemView.findViewById(R.id.item_help2_textview);

                        // Parses the info file again for each row on the UI thread, and each call
                        // returns the same title.
                        String title = getImageTitle();

                        // A single image shows the plain title, while several images get numbered
                        // titles such as title 1 and title 2.
                        if (imageLength == 1) {
                            helpTitle.setText(title);
                        } else {
                            helpTitle.setText(title + " " + (i + 1));
                        }

                        // Kept final so each listener rebuilds the file name of its own image.
                        final int count = i;

                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String readImageFileName = String.format("NEW_READ_%04d_%02d_%02d_%d_SUN.jpg", year, month, month + 1, count + 1);
                                File imageFile = getFileStreamPath(readImageFileName);
                                // Passes a file URI of the stored image together with the first
                                // entry's text and the unnumbered title.
                                String imageUri = Uri.fromFile(imageFile).toString();

                                Intent intent = new Intent(DB00_ReadingMaterial.this, Dx01_HelpContents.class);

                                intent.putExtra("YEAR", year);
                                intent.putExtra("MONTH", month);
                                intent.putExtra("CONTENTS", contents);
                                intent.putExtra("TITLE", title);
                                intent.putExtra("IMAGE_URL", imageUri);

                                startActivity(intent);
                            }
                        });

                        mainLayoutLL.addView(itemView);
                    }
                }
            }
        }
    }
}
