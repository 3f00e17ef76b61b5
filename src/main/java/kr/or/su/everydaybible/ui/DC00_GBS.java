/*
 * Shows a screen of week buttons for a stored year and month and downloads the content files those
 * buttons open. initActivity inflates the layout, binds it through ButterknifeViewHolder, adjusts
 * images and title from the IS_NIV and IS_SOON preferences, and starts GBSListCreateTask with type
 * 0; tapping either bible image starts a new task with type 0 or 1. The task reads week counts
 * from the stored NewDailyBibleInfo.xml and fetches missing week files into app storage on a
 * background thread. Back on the UI thread, it shows one button per week whose file exists.
 */
package kr.or.su.everydaybible.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.utils.GlobalStatic;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.utils.PotUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DC00_GBS extends AAxx_BasicActivity {

    ButterknifeViewHolder viewHolder;

    class ButterknifeViewHolder {
        // Views and click handlers are wired up by DC00_GBS$ButterknifeViewHolder_ViewBinding
        View old_bible_selector_imageview;
        View old_bible_imageview;
        View new_bible_selector_imageview;
        View new_bible_imageview;
        View gqs_for_soon_view;

        List<Button> DC00GBSBt;

        /**
         * Marks the old-bible image as selected and rebuilds the button list with type 0, which
         * reads the gbs1 and gbs2 counts.
         */
        public void oldBibleSelectorView() {
            old_bible_selector_imageview.setVisibility(View.VISIBLE);
            new_bible_selector_imageview.setVisibility(View.INVISIBLE);
            Log.d("OnClick oldBible");
            new GBSListCreateTask(0).execute();
        }

        /**
         * Type 1 reads the gbs3 and gbs4 counts, except for years before 2019, where
         * doInBackground uses gbs1 and gbs2 instead.
         */
        public void newBibleSelectorView() {
            old_bible_selector_imageview.setVisibility(View.INVISIBLE);
            new_bible_selector_imageview.setVisibility(View.VISIBLE);
            Log.d("OnClick newBible");
            new GBSListCreateTask(1).execute();
        }

        public ButterknifeViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void initActivity() {

        // Without a purchase nothing is inflated or bound and no task is started.
        if (checkPurchase() == false) {
            return;
        }

        setMainTitle(R.string.gqs_home_worship);

        View view = getLayoutInflater().inflate(R.layout.viewgroup_dc00_gqs_home, null);
        viewHolder = new ButterknifeViewHolder(view);
        mAAxxContentsParentV.addView(view);

        SharedPreferences setEveryDayBibleDate = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Activity.MODE_PRIVATE);

        // IS_NIV is checked first: when both flags are true only this branch runs, though the task
        // still reads both flags separately.
        if (setEveryDayBibleDate.getBoolean("IS_NIV", false)) {
            viewHolder.new_bible_selector_imageview.setBackgroundResource(R.drawable.week_eng);
            viewHolder.new_bible_imageview.setBackgroundResource(R.drawable.week_eng_off);
            setMainTitle(R.string.gqs_weekend_reflection);
        } else if (setEveryDayBibleDate.getBoolean("IS_SOON", false)) {
            setMainTitle(R.string.gbs);
            viewHolder.gqs_for_soon_view.setVisibility(View.VISIBLE);
            viewHolder.old_bible_imageview.setVisibility(View.GONE);
            viewHolder.new_bible_imageview.setVisibility(View.GONE);
            viewHolder.new_bible_selector_imageview.setVisibility(View.GONE);
            viewHolder.old_bible_selector_imageview.setVisibility(View.GONE);
        }

        // The first list is built with type 0, the same as tapping the old-bible image but without
        // changing selector visibility.
        new GBSListCreateTask(0).execute();

    }

    /**
     * The params are unused and the result is always null, so all output passes through fields
     * written in doInBackground and read in onPostExecute.
     */
    public class GBSListCreateTask extends AsyncTask<String, Integer, Long> {
        ProgressDialog progressDialog;

        /**
         * Week counts for the set month and the month after it; their sum is the number of week
         * files to fetch and buttons to show.
         */
        int prevMonthCount = 0;
        int nextMonthCount = 0;
        /**
         * These stay 0 when the info file is missing, unreadable or has no matching entry, which
         * leaves every button hidden.
         */
        int gbs1CountInInfoXML;
        int gbs2CountInInfoXML;
        int gbs3CountInInfoXML;
        int gbs4CountInInfoXML;

        int setYear;
        int setMonth;
        int type;
        boolean isNIV;
        boolean isSoon;

        public GBSListCreateTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // ProgressDialog
            progressDialog = new ProgressDialog(DC00_GBS.this);
            // The user can dismiss the dialog, but no cancel listener is set, so the task keeps
            // running and onPostExecute cancels the dialog anyway.
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.ready_for_gbs));
            progressDialog.setCancelable(true);
            progressDialog.show();

        }

        @Override
        protected Long doInBackground(String... params) {
            // Settings are read on the worker thread, so a task uses the values stored when it
            // starts running.
            SharedPreferences setEveryDayBibleDate = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Activity.MODE_PRIVATE);
            setYear = setEveryDayBibleDate.getInt("SET_YEAR", 0);
            setMonth = setEveryDayBibleDate.getInt("SET_MONTH", 0);
            isNIV = setEveryDayBibleDate.getBoolean("IS_NIV", false);
            isSoon = setEveryDayBibleDate.getBoolean("IS_SOON", false);

            try {
                InputStream inputStream = openFileInput("NewDailyBibleInfo.xml");
                XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();

                xmlPullParser.setInput(inputStream, null);
                // True only between the start and end tags of DailyBibleContentsInfo, so content
                // elements outside that block are ignored.
                boolean subPart = false;

                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if (xmlPullParser.getName().equals("DailyBibleContentsInfo"))
                            subPart = true;
                        if (subPart && xmlPullParser.getName().equals("content")) {
                            // The first attribute of a content element carries its date:
                            // characters 16 to 19 are parsed as the year and 21 to 22 as the
                            // month. A shorter value or non-digits throw, which the outer catch
                            // prints, and parsing ends with the counts still at 0.
                            String attrValue = xmlPullParser.getAttributeValue(0).toString();
                            if (setYear == Integer.parseInt(attrValue.substring(16, 20))
                                    && setMonth == Integer.parseInt(attrValue.substring(21, 23))) {
                                Log.d((isNIV == false && attrValue.length() < 27),
                                        (isNIV && attrValue.length() > 26),
                                        (isSoon && attrValue.length() > 26),
                                        attrValue);

                                // Chooses the edition by suffix: with neither flag set, entries
                                // ending in NIV or SUN are skipped; with IS_NIV only NIV entries
                                // match, and with IS_SOON only SUN entries match.
                                if ((isNIV == false && !attrValue.endsWith("NIV") && isSoon == false && !attrValue.endsWith("SUN"))
                                        || (isNIV && attrValue.endsWith("NIV"))
                                        || (isSoon && attrValue.endsWith("SUN"))) {
                                    // Attributes are matched by name, so their order in the
                                    // element does not matter; a count that is absent keeps its
                                    // earlier value.
                                    for (int index = 0; index < xmlPullParser.getAttributeCount(); index++) {
                                        if (xmlPullParser.getAttributeName(index).equals("gbs1Count")) {
                                            gbs1CountInInfoXML = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                        } else if (xmlPullParser.getAttributeName(index).equals("gbs2Count")) {
                                            gbs2CountInInfoXML = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                        } else if (xmlPullParser.getAttributeName(index).equals("gbs3Count")) {
                                            gbs3CountInInfoXML = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                        } else if (xmlPullParser.getAttributeName(index).equals("gbs4Count")) {
                                            gbs4CountInInfoXML = Integer.parseInt(xmlPullParser.getAttributeValue(index));
                                        }
                                    }

                                    Log.i("BIBLEAPP", "gbs1CountInInfoXML = " + gbs1CountInInfoXML + " gbs2CountInInfoXML = " + gbs2CountInInfoXML);
                                    Log.i("BIBLEAPP", "gbs3CountInInfoXML = " + gbs3CountInInfoXML + " gbs4CountInInfoXML = " + gbs4CountInInfoXML);
                                    // Leaves the parse loop at the first matching entry, so a
                                    // later entry for the same month and edition is never read.
                                    break;
                                }
                            }
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xmlPullParser.getName().equals("DailyBibleContentsInfo"))
                            subPart = false;
                    }
                    eventType = xmlPullParser.next();
                }

                inputStream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Chooses which pair of counts applies; for example, type 1 with setYear 2018 uses
            // gbs1 and gbs2, while type 1 with 2019 uses gbs3 and gbs4.
            if (type == 0 || (type == 1 && setYear < 2019)) {
                prevMonthCount = gbs1CountInInfoXML;
                nextMonthCount = gbs2CountInInfoXML;
            } else if (type == 1) {
                prevMonthCount = gbs3CountInInfoXML;
                nextMonthCount = gbs4CountInInfoXML;
            }

            for (int index = 0; index < prevMonthCount + nextMonthCount; index++) {
                String fileName = null;
                try {
                    int changedMonth;
                    int changedWeek;

                    // Maps a flat index to month and week: with prevMonthCount 4 and
                    // nextMonthCount 5, indices 0 to 3 give weeks 1 to 4 of setMonth, and indices
                    // 4 to 8 give weeks 1 to 5 of setMonth + 1.
                    if (index < prevMonthCount) {
                        changedMonth = setMonth;
                        changedWeek = index + 1;
                    } else {
                        changedMonth = setMonth + 1;
                        changedWeek = index + 1 - prevMonthCount;
                    }
                    fileName = getGQSFileName(type, setYear, changedMonth, changedWeek, isNIV, isSoon);

                    Log.d("fileName : " + fileName);
                    // Files already in app storage are not fetched again, so a run only downloads
                    // weeks that were never saved.
                    if (getFileStreamPath(fileName).exists() == false) {
                        URL nowDailyBibleContents = new URL("http://contents.example:8083/" + GlobalStatic.SU_DIRECTORY + "contents/" + fileName);
                        InputStream finalDailyBibleContentsURLResponse = nowDailyBibleContents.openStream();
                        File nowFile = getFileStreamPath(fileName);
                        OutputStream writeContentsToInternalMemory = new FileOutputStream(nowFile);
                        int contentsByte;
                        // Copies one byte per read call until the stream reports end of data with
                        // -1.
                        while ((contentsByte = finalDailyBibleContentsURLResponse.read()) != -1) {
                            writeContentsToInternalMemory.write(contentsByte);
                        }
                        writeContentsToInternalMemory.flush();
                        writeContentsToInternalMemory.close();
                        finalDailyBibleContentsURLResponse.close();
                    }
                } catch (FileNotFoundException e) {
                    // A failure on one week is printed and the loop moves on, so one failed file
                    // does not stop the remaining downloads.
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    getFileStreamPath(fileName).delete(); // a download cut off leaves no partial file
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            progressDialog.cancel();

            // Every button is hidden first, so buttons left over from an earlier, longer list do
            // not stay visible.
            for (int index = 0; index < viewHolder.DC00GBSBt.size(); index++) {
                viewHolder.DC00GBSBt.get(index).setVisibility(View.GONE);
            }

            // Also bounded by the number of buttons, so at most twelve weeks are shown even if the
            // two counts add up to more.
            for (int index = 0; index < prevMonthCount + nextMonthCount && index < viewHolder.DC00GBSBt.size(); index++) {
                viewHolder.DC00GBSBt.get(index).setVisibility(View.VISIBLE);
                int changedMonth;
                int changedWeek;
                // Same index mapping as in doInBackground; the two background drawables tell the
                // set month apart from the following one.
                if (index < prevMonthCount) {
                    changedMonth = setMonth;
                    viewHolder.DC00GBSBt.get(index).setBackgroundResource(R.drawable.rounded_button_99d37ce5_button);
                    changedWeek = index + 1;
                } else {
                    changedMonth = setMonth + 1;
                    viewHolder.DC00GBSBt.get(index).setBackgroundResource(R.drawable.rounded_button_9979c7f8_button);
                    changedWeek = index + 1 - prevMonthCount;
                }

                // The label has two lines, month then week. The span split at month.length() sizes
                // the month line at 14dp and the week line, including nothing before it, at 17dp.
                String month = changedMonth + getString(R.string.month) + "\n";
                String week = changedWeek + getString(R.string.week);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(month + week);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(PotUtil.dpToPixel(DC00_GBS.this, 14)), 0, month.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(PotUtil.dpToPixel(DC00_GBS.this, 17)), month.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.DC00GBSBt.get(index).setText(spannableStringBuilder);
                // changedMonth and changedWeek are assigned once per iteration, so each listener
                // captures its own button's month and week along with the task's year, flags and
                // type.
                viewHolder.DC00GBSBt.get(index).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent dc01GBSIntent = new Intent(DC00_GBS.this, DC01_GBSContents.class);
                        dc01GBSIntent.putExtra("YEAR", setYear);
                        dc01GBSIntent.putExtra("MONTH", changedMonth);
                        dc01GBSIntent.putExtra("WEEK", changedWeek);
                        dc01GBSIntent.putExtra("IS_NIV", isNIV);
                        dc01GBSIntent.putExtra("IS_SOON", isSoon);
                        dc01GBSIntent.putExtra("GBS_TYPE", type);
                        startActivity(dc01GBSIntent);
                    }
                });

                try {
                    String fileName = getGQSFileName(type, setYear, changedMonth, changedWeek, isNIV, isSoon);

                    // A week whose file is not in app storage, for example after a failed
                    // download, has its button hidden again after it was set up.
                    if (getFileStreamPath(fileName).exists() == false) {
                        viewHolder.DC00GBSBt.get(index).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
