/*
 * Lists new books read from NewDailyBibleInfo.xml in the app's private file storage, one card per
 * book. initActivity adds the empty container and starts NewBookSearchTask. The task shows a
 * progress dialog, parses the file off the main thread into a list of NewBookInfoData, then on the
 * main thread dismisses the dialog and inflates a card for each entry. Each card shows the title,
 * author, a coloured price line and a description, loads the cover with Glide, and opens the
 * book's detail URL when tapped.
 */
package kr.or.su.everydaybible.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.NewBookInfoData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EA00_NewBooks extends AAxx_BasicActivity {

    /**
     * The task appends one card per book to this container.
     */
    LinearLayout EA00MainContentsLL;

    @Override
    public void initActivity() {
        setMainTitle(R.string.scripture_union_new_book_introduce);
        View v = getLayoutInflater().inflate(R.layout.viewgroup_ea00_newbooks, null);
        mAAxxContentsParentV.addView(v);

        EA00MainContentsLL = (LinearLayout) v.findViewById(R.id.ea00_mainContentsLL);

        // Parsing runs on a background thread, so the empty layout shows while the file is read.
        NewBookSearchTask newBookSearchTask = new NewBookSearchTask();
        newBookSearchTask.execute();
    }

    /**
     * The fields are shared across the task's steps: onPreExecute creates the dialog,
     * doInBackground fills newBookInfoDatas, and onPostExecute reads both on the main thread.
     */
    public class NewBookSearchTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        ArrayList<NewBookInfoData> newBookInfoDatas;
        XmlPullParser parser;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EA00_NewBooks.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.search_for_newbooks));
            // The dialog is cancelable, so the user can close it with back; nothing here cancels
            // the task, so parsing continues and onPostExecute still runs.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // openFileInput reads from the app's private files directory. If the file is not
                // there, a FileNotFoundException is thrown before the list is created, which
                // leaves the list null.
                FileInputStream xmlData = openFileInput("NewDailyBibleInfo.xml");

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                parser = factory.newPullParser();

                // A null encoding lets the parser detect the encoding itself.
                parser.setInput(xmlData, null);
                newBookInfoDatas = new ArrayList<>();
                int eventType = parser.getEventType();
                // Walks every parse event until the end of the document; only START_TAG does any
                // work, and the other cases fall through to parser.next().
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tag_name = parser.getName();
                            if (tag_name.equals("book")){
                                // Each book element is read by attribute position, not by name.
                                // Positions 1 to 7 fill the seven constructor arguments and
                                // position 0 is skipped, so the file's attribute order must match
                                // the constructor's parameter order. A book with fewer than eight
                                // attributes throws here and ends the parse, keeping the books
                                // read so far.
                                NewBookInfoData newBookInfoData = new NewBookInfoData(parser.getAttributeValue(1).toString()
                                        ,parser.getAttributeValue(2).toString()
                                        ,parser.getAttributeValue(3).toString()
                                        ,parser.getAttributeValue(4).toString()
                                        ,parser.getAttributeValue(5).toString()
                                        ,parser.getAttributeValue(6).toString()
                                        ,parser.getAttributeValue(7).toString());
                                newBookInfoDatas.add(newBookInfoData);
                            }else if(tag_name.equals("NewBooksInfo")){

                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;
                    }
                    eventType = parser.next();
                }
                xmlData.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }




            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This runs on the main thread after parsing, so views can be touched here.
            progressDialog.dismiss();
            // the list stays null when the info file could not be opened
            if (newBookInfoDatas == null) {
                return;
            }
            for(int i = 0; i < newBookInfoDatas.size(); i++){
                final NewBookInfoData newBookInfoData = newBookInfoDatas.get(i);
                View v = getLayoutInflater().inflate(R.layout.item_ea00_one_book, null);
                ImageView ea00_onebookIV = (ImageView) v.findViewById(R.id.ea00_onebookIV);
                TextView ea00_onebooktitleTV = (TextView) v.findViewById(R.id.ea00_onebooktitleTV);
                TextView ea00_onebookinfoTV = (TextView) v.findViewById(R.id.ea00_onebookinfoTV);
                TextView ea00_onebookpriceTV = (TextView) v.findViewById(R.id.ea00_onebookpriceTV);
                TextView ea00_onebookdescTV = (TextView) v.findViewById(R.id.ea00_onebookdescTV);

                ea00_onebooktitleTV.setText(newBookInfoData.getBookTitle());
                ea00_onebooktitleTV.setPaintFlags(ea00_onebooktitleTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

                ea00_onebookinfoTV.setText(getString(R.string.author) + newBookInfoData.getBookAuthor());
                // The text ends with an opening "(" before the discount, which is closed by the
                // ")" added below.
                String priceStr = getString(R.string.price) + newBookInfoData.getBookPrice() + getString(R.string.won) + " (" + getString(R.string.discount);
                // The discount must be a plain integer string, since a value that doesn't parse
                // throws NumberFormatException here. It is printed with grouping separators, so
                // "12000" becomes "12,000", followed by the won string.
                String discountStr = String.format("%,d", Integer.parseInt(newBookInfoData.getBookDiscount())) + getString(R.string.won);
                SpannableStringBuilder sb = new SpannableStringBuilder(priceStr + discountStr+")");
                // Three colour runs: the price prefix, the discount amount and the closing ")". If
                // priceStr is 20 chars and discountStr is 7, the runs are 0–20, 20–27 and 27–28.
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subtitle_text_color)), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_text_color)), priceStr.length(), priceStr.length() + discountStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.subtitle_text_color)), priceStr.length() + discountStr.length(), priceStr.length() + discountStr.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ea00_onebookpriceTV.setText(sb);

                ea00_onebookdescTV.setText(newBookInfoData.getBookDescript());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = newBookInfoData.getBookDetailURL();
                        Toast.makeText(EA00_NewBooks.this, R.string.webpage_loading, Toast.LENGTH_LONG).show();
                        // The toast is shown before the view intent starts, and ACTION_VIEW lets
                        // the system choose an app for the URL.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                });

                // Glide loads the cover into this card's image view asynchronously, tied to the
                // activity's lifecycle.
                Glide
                        .with(EA00_NewBooks.this)
                        .load(newBookInfoData.getBookImage())
                        .into(ea00_onebookIV);

                // Cards are appended in list order, which matches the order of the book elements
                // in the file.
                EA00MainContentsLL.addView(v);
            }
        }
    }
}
