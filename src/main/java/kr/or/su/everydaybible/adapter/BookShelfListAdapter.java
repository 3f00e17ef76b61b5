/*
 * Shows the user's book collection as a RecyclerView for CA00_BookShelf. Each BookShelfInfo
 * becomes a row with a cover loaded by Glide, a title built from the book's id, and one action
 * button. On every bind, the button's label and listeners are chosen from three things: whether
 * the book's XML file exists in app-private storage, the year, month and type flags saved in the
 * SET_BIBLE_DATE preferences, and the billing Inventory. Buying or reinstalling runs
 * downloadContents on an AsyncTask. Opening a book runs setBibleTime and then setBible, and
 * finishes the activity. A long press leads through setRemovefunc to showBookRemoveAlert.
 */
package kr.or.su.everydaybible.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.comm.HttpGet;
import kr.or.su.everydaybible.ui.CA00_BookShelf;
import kr.or.su.everydaybible.ui.util.IabHelper;
import kr.or.su.everydaybible.ui.util.IabResult;
import kr.or.su.everydaybible.ui.util.Inventory;
import kr.or.su.everydaybible.ui.util.Purchase;
import kr.or.su.everydaybible.ui.util.SkuDetails;
import kr.or.su.everydaybible.utils.Common;
import kr.or.su.everydaybible.utils.CommonDef;
import kr.or.su.everydaybible.utils.FileFunction;
import kr.or.su.everydaybible.utils.GlobalStatic;
import kr.or.su.everydaybible.utils.Log;

public class BookShelfListAdapter extends RecyclerView.Adapter<BookShelfListAdapter.ViewHolder>{

    /**
     * Typed as the activity, not a plain Context, because the adapter calls showLoading,
     * hideLoading, resetBookSetting, goMainContent and finish on it.
     */
    private CA00_BookShelf mContext;
    private ArrayList<BookShelfInfo> mbookList;

    private IabHelper mIabHelper;
    /**
     * May be null, in which case prices show the placeholder text and books that are not installed
     * get no button action.
     */
    private Inventory mInventories;

    public BookShelfListAdapter(CA00_BookShelf context, ArrayList<BookShelfInfo> bookList, IabHelper iabHelper, Inventory inventories) {
        mContext = context;
        mbookList = bookList;
        mIabHelper = iabHelper;
        mInventories = inventories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bookshelf, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // Only positions 0 to 5 get one of the six shelf backgrounds here. getItemCount makes sure
        // at least these six rows exist.
        switch (position){
            case 0:
                viewHolder.item_one_bookshelf_top.setBackgroundResource(R.drawable.bookself_bg1);
                break;
            case 1:
                viewHolder.item_one_bookshelf_top.setBackgroundResource(R.drawable.bookself_bg2);
                break;
            case 2:
                viewHolder.item_one_bookshelf_top.setBackgroundResource(R.drawable.bookself_bg3);
                break;
            case 3:
                viewHolder.item_one_bookshelf_top.setBackgroundResource(R.drawable.bookself_bg4);
                break;
            case 4:
                viewHolder.item_one_bookshelf_top.setBackgroundResource(R.drawable.bookself_bg5);
                break;
            case 5:
                viewHolder.item_one_bookshelf_top.setBackgroundResource(R.drawable.bookself_bg6);
                break;
        }

        // Positions at or past mbookList.size() are the padding rows added by getItemCount; they
        // hide both the card and the button.
        if(position < mbookList.size()) {
            viewHolder.item_one_book_cardview.setVisibility(View.VISIBLE);
            viewHolder.item_one_book_button.setVisibility(View.VISIBLE);
            // Holders are recycled, so the old listeners are cleared first. The default_setting
            // branch and the early return below set no listener, and without this clearing they
            // would keep the previous book's action.
            viewHolder.item_one_book_button.setOnClickListener(null);
            viewHolder.item_one_book_button.setOnLongClickListener(null);

            final BookShelfInfo contents = mbookList.get(position);
            final int year;
            final int month;
            final boolean isNiv;
            final boolean isSoon;
            Log.d("item : " + contents.toString());

            // The cover file name is the upper-cased id plus ".png", fetched from the content
            // server's contents folder under GlobalStatic.SU_DIRECTORY. downloadContents saves the
            // cover locally under the same name.
            String imageName = contents.getId().toUpperCase() + ".png";
            String imageUrl = "http://contents.example:8083/" + GlobalStatic.SU_DIRECTORY + "contents/" + imageName;
            Log.d("IMAGE URL : " + imageUrl);
            Glide.with(mContext)
                    .load(imageUrl)
                    .into(viewHolder.item_one_book_imageview);
            // The year and month are the second and third underscore-separated fields of the id.
            // For example, an id "A_2017_3_B" gives year 2017 and month 3. An id with fewer
            // fields, or with non-numeric fields there, throws during binding.
            String[] texts = contents.getId().split("_");
            year = Integer.parseInt(texts[1]);
            month = Integer.parseInt(texts[2]);
            // The book type comes from the last three characters of the id, ignoring case: "niv"
            // sets isNiv and "sun" sets isSoon. When neither matches, the title uses the revision
            // label.
            isNiv = contents.getId().substring(contents.getId().length() - 3, contents.getId().length()).equalsIgnoreCase("niv");
            isSoon = contents.getId().substring(contents.getId().length() - 3, contents.getId().length()).equalsIgnoreCase("sun");
            Log.d("YEAR : " + year);
            Log.d("MONTH : " + month);
            Log.d("IS NIV : " + isNiv, contents.getId().substring(contents.getId().length() - 3));
            Log.d("IS SOON : " + isSoon, contents.getId().substring(contents.getId().length() - 3));
            // Each book spans two months. For year 2017 and month 3, the second line reads "2017"
            // + yeardo + " 3,4" + monthho.
            String name = (isNiv ? mContext.getString(R.string.esv) : isSoon ? mContext.getString(R.string.soon) : mContext.getString(R.string.revision)) + " " + mContext.getString(R.string.everydaybible)
                    + "\n" + year + mContext.getString(R.string.yeardo) + " " + month + "," + ( month + 1 ) + mContext.getString(R.string.monthho);
            viewHolder.item_one_book_title_textview.setText(name);

            // The lower-cased id is used as the SKU to look up a price. This text is only a first
            // value; the installed and purchased branches below overwrite it.
            SkuDetails details = null;
            if(mInventories != null)
                details = mInventories.getSkuDetails(contents.getId().toLowerCase());
            if(details != null){
                viewHolder.item_one_book_button.setText(details.getPrice());
            }
            else
                viewHolder.item_one_book_button.setText(R.string.iab_how_much);

            // These four values identify the book the user last set as default; when nothing is
            // saved they read as 0 and false.
            SharedPreferences preference = mContext.getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            int setYear = preference.getInt("SET_YEAR", 0);
            int setMonth = preference.getInt("SET_MONTH", 0);
            boolean setNIV = preference.getBoolean("IS_NIV", false);
            boolean setSoon = preference.getBoolean("IS_SOON", false);
            Log.d("setNIV : " + setNIV, "setSoon : " + setSoon);
            Log.d("setYear : " + setYear, "setMonth : " + setMonth);

            // A book counts as installed when its XML file exists in the app's file directory.
            // downloadContents writes that file, and showBookRemoveAlert deletes it.
            if(mContext.getFileStreamPath(contents.getId().toUpperCase() + ".xml").exists()){
                // All four saved values match this book, so it is the current default. It gets a
                // label but no click action.
                if(setYear == year && setMonth == month && setNIV == isNiv && setSoon == isSoon ){
                    viewHolder.item_one_book_button.setText(R.string.default_setting);
                    Log.d("default_setting");
                }
                else {
                    Log.d("open");
                    viewHolder.item_one_book_button.setText(R.string.open);
                    viewHolder.item_one_book_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opening stores the chosen year and month in the static CommonDef
                            // fields and in preferences, updates the reading time, and saves this
                            // book as the default. The activity then finishes.
                            CommonDef.SET_BIBLE_YEAR = year;
                            CommonDef.SET_BIBLE_MONTH = month;
                            FileFunction.saveIntPreference(mContext, "set_bible_year", year);
                            FileFunction.saveIntPreference(mContext, "set_bible_month", month);
                            setBibleTime();
                            viewHolder.item_one_book_button.setText(R.string.default_setting);
                            setBible(contents);
                            //화면 갱신
                            mContext.finish();
                        }
                    });
                }

                // Only installed books get a long-press action, which offers removal.
                viewHolder.item_one_book_button.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setRemovefunc(contents, viewHolder);
                        return true;
                    }
                });

            }
            else{
                // Without an Inventory there is no way to tell whether the book was bought, so the
                // row keeps the price placeholder and gets no listeners.
                if(mInventories == null){
                    return;
                }
                else{
                    final String sku = contents.getId().toLowerCase();
                    // The book was bought but has no XML file, for example after a removal, so it
                    // is offered for download again without a new purchase.
                    if(mInventories.hasPurchase(sku)){
                        viewHolder.item_one_book_button.setText(R.string.reinstall);
                        viewHolder.item_one_book_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                downloadContents(contents, year, month, viewHolder);
                            }
                        });

                    }
                    else {
                        viewHolder.item_one_book_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                mContext.showLoading();
                                // The button is disabled for one second so that repeated taps do
                                // not start the purchase flow more than once.
                                v.setEnabled(false);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        v.setEnabled(true);
                                    }
                                }, 1000);

                                final String sku = contents.getId().toLowerCase();
                                Log.d("SKU : " + sku);
                                // 10001 is the request code passed to launchPurchaseFlow. The
                                // listener runs once billing reports a result.
                                mIabHelper.launchPurchaseFlow(mContext, sku, 10001, new IabHelper.OnIabPurchaseFinishedListener(){
                                    @Override
                                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                        Log.d("result.getResponse() : " + result.getResponse() + ", "
                                                + result);
                                        // Any failure, including a purchase the user cancelled,
                                        // shows the cancel_purchase toast and hides the loading
                                        // indicator that was shown on the tap.
                                        if (result.isFailure()) {
                                            Toast.makeText(mContext, R.string.cancel_purchase, Toast.LENGTH_SHORT).show();
                                            mContext.hideLoading();
                                            return;
                                        }

                                        Log.d("Order ID : " + info.getOrderId());
                                        Log.d("SKU : " + info.getSku());

                                        // After a successful purchase the content is downloaded
                                        // right away; the row's button is updated in
                                        // downloadContents.onPostExecute.
                                        downloadContents(contents, year, month, viewHolder);
                                    }

                                });
                            }
                        });
                    }
                }
            }
        }
        else{
            viewHolder.item_one_book_cardview.setVisibility(View.GONE);
            viewHolder.item_one_book_button.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The list is padded to six rows so the shelf never looks empty. For example, 2 books give
        // 6 rows (rows 2 to 5 hidden), 8 books give 8 rows, and a null list gives 0.
        if(mbookList == null){
            return 0;
        }
        else
            return mbookList.size() < 6 ? 6 : mbookList.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View item_one_bookshelf_top;
        public ImageView item_one_book_imageview;
        public TextView item_one_book_title_textview;
        public Button item_one_book_button;
        public FrameLayout item_one_book_cardview;

        public ViewHolder(View v) {
            super(v);
            item_one_bookshelf_top = v.findViewById(R.id.bookshelf_top);
            item_one_book_imageview = (ImageView) v.findViewById(R.id.item_one_book_imageview);
            item_one_book_title_textview = (TextView) v.findViewById(R.id.item_one_book_title_textview);
            item_one_book_button = (Button) v.findViewById(R.id.item_one_book_button);
            item_one_book_cardview = (FrameLayout) v.findViewById(R.id.item_one_book_cardview);
        }
    }

    /**
     * Shows a one-item list dialog; choosing item 0 opens the removal confirmation.
     */
    private void setRemovefunc(final BookShelfInfo contents, final ViewHolder viewHolder) {
        String[] items = {mContext.getString(R.string.to_remove)};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:     // 삭제
                        showBookRemoveAlert(contents, viewHolder);
                        break;
                }
            }
        }).show();
    }

    /**
     * Asks for confirmation before removing a book. Confirming deletes the book's XML file, clears
     * the default setting if this book was the default, and turns the button into a reinstall
     * button that downloads the book again.
     */
    private void showBookRemoveAlert(final BookShelfInfo contents, final ViewHolder viewHolder){
        AlertDialog.Builder bookRemoveAlert = new AlertDialog.Builder(mContext);
        bookRemoveAlert.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences preference = mContext.getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preference.edit();
                dialog.cancel();
                String xmlName = contents.getId().toUpperCase() + ".xml";
                // Only the XML file is deleted. The downloaded cover and any page images stay in
                // the file directory.
                mContext.getFileStreamPath(xmlName).delete();
                // Here the saved values are compared with the BookShelfInfo getters, while
                // onBindViewHolder compares them with values parsed from the id.
                if(preference.getInt("SET_YEAR", 0) == contents.getYear()
                        &&  preference.getInt("SET_MONTH", 0) == contents.getMonth()
                        && preference.getBoolean("IS_NIV", false) == (contents.getType() == Common.BIBLE_NIV)
                        && preference.getBoolean("IS_SOON", false) == (contents.getType() == Common.BIBLE_SOON)){
                    mContext.resetBookSetting();
                }
                viewHolder.item_one_book_button.setText(R.string.reinstall);
                viewHolder.item_one_book_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The year and month are parsed from the id exactly as in
                        // onBindViewHolder, because this listener has no access to those local
                        // values.
                        String[] texts = contents.getId().split("_");
                        int year = Integer.parseInt(texts[1]);
                        int month = Integer.parseInt(texts[2]);
                        downloadContents(contents, year, month, viewHolder);
                    }
                });
            }
        });
        bookRemoveAlert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        bookRemoveAlert.setMessage(R.string.question_book_remove)
                .setTitle(R.string.info)
                .show();
    }

    /**
     * Sets CommonDef.BIBLE_TIME_MILLIS for the chosen book. It uses now if today falls in one of
     * the book's two months, and otherwise the first day of the book's first month.
     */
    private void setBibleTime() {
        long curTime = System.currentTimeMillis();
        GregorianCalendar crrTime = new GregorianCalendar();
        crrTime.setTimeInMillis(curTime);

        // Calendar.MONTH is zero-based, hence the +1. For a book of 2017 month 3, any day in March
        // or April 2017 counts as in range.
        if (crrTime.get(Calendar.YEAR) == CommonDef.getBibleYear(mContext) &&
                    (crrTime.get(Calendar.MONTH) + 1 == CommonDef.getBibleMonth(mContext)
                    || crrTime.get(Calendar.MONTH) + 1 == CommonDef.getBibleMonth(mContext) + 1)){
            // 같은 달이다.
            CommonDef.BIBLE_TIME_MILLIS = curTime;
            Log.d("TODAT IS MONTH");
        }
        else{
            // 같은 달이 아니다.
            crrTime.set(Calendar.YEAR, CommonDef.getBibleYear(mContext));
            // If out of range, for example when viewing the 2017 month 3 book in June 2017, the
            // time moves to 2017-03-01. It keeps the current time of day, since only year, month
            // and date are set.
            crrTime.set(Calendar.MONTH, CommonDef.getBibleMonth(mContext) - 1);
            crrTime.set(Calendar.DATE, 1);
            CommonDef.BIBLE_TIME_MILLIS = crrTime.getTimeInMillis();
            Log.d("TODAT IS NOT MONTH");
        }

        Log.d(CommonDef.getBibleYear(mContext));
        Log.d(CommonDef.getBibleMonth(mContext));
        Log.d("CommonDef.BIBLE_TIME_MILLIS : " + CommonDef.BIBLE_TIME_MILLIS);
        Log.d(crrTime.get(Calendar.YEAR));
        Log.d(crrTime.get(Calendar.MONTH) + 1);
        Log.d(crrTime.get(Calendar.DATE));
    }

    /**
     * Downloads the book's XML, its cover and, for the sun type, its numbered page images in the
     * background. It then updates the row's button on the UI thread.
     */
    private void downloadContents(final BookShelfInfo contents, final int year, final int month, final ViewHolder viewHolder){

        new AsyncTask<Void, Void, Boolean>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    String xmlName = contents.getId().toUpperCase() + ".xml";
                    String url = "http://contents.example:8083/" + GlobalStatic.SU_DIRECTORY + "contents/" + xmlName;
                    String pngName = contents.getId().toUpperCase() + ".png";
                    String pngUrl = "http://contents.example:8083/" + GlobalStatic.SU_DIRECTORY + "contents/" + pngName;

                    Log.d("DOWNLOAD URL : " + url);
                    // Only the XML download decides the result; a failed cover download is
                    // ignored.
                    boolean isDownload = HttpGet.getDownload( url, mContext.getFileStreamPath(xmlName));
                    HttpGet.getDownload( pngUrl, mContext.getFileStreamPath(pngName));

                    // Page images are fetched as 1, 2, 3 and so on until the first one that fails,
                    // with at most 100. For 2017 month 3, the first name is
                    // NEW_READ_2017_03_04_1_SUN.jpg.
                    if(contents.getType() == Common.BIBLE_SOON){
                        for(int i = 0 ; i < 100 ; i++){
                            String jpgName = String.format("NEW_READ_%04d_%02d_%02d_%d_SUN.jpg", year, month, (month + 1), (i + 1));
                            String jpgUrl = "http://contents.example:8083/" + GlobalStatic.SU_DIRECTORY + "contents/" + jpgName;
                            if(!HttpGet.getDownload( jpgUrl, mContext.getFileStreamPath(jpgName))){
                                Log.d(jpgUrl + " is NOT EXIST");
                                break;
                            }
                            else{
                                Log.d(jpgUrl + " is OK");
                            }
                        }
                    }

                    return isDownload;
                }
                catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean isDownload) {
                super.onPostExecute(isDownload);
                String xmlName = contents.getId().toUpperCase() + ".xml";
                // Success needs the download flag and a non-empty XML file. Only then does the row
                // get the same open and long-press actions as an installed book in
                // onBindViewHolder.
                if(isDownload && mContext.getFileStreamPath(xmlName).exists() && mContext.getFileStreamPath(xmlName).length() > 0){
                    viewHolder.item_one_book_button.setText(R.string.open);
                    viewHolder.item_one_book_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonDef.SET_BIBLE_YEAR = year;
                                    CommonDef.SET_BIBLE_MONTH = month;
                                    Crashlytics.setInt("SET_YEAR", year);
                                    Crashlytics.setInt("SET_MONTH", month);
                                    setBibleTime();
                                    viewHolder.item_one_book_button.setText(R.string.default_setting);
                                    setBible(contents);
                                    mContext.finish();
                                }
                            });

                    viewHolder.item_one_book_button.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            setRemovefunc(contents, viewHolder);
                            return true;
                        }
                    });
                }
                else{
                    File file = mContext.getFileStreamPath(xmlName);
                    if(file.exists()){
                        file.delete();
                    }
                }
                // Runs on both success and failure, so the loading indicator shown before a
                // purchase always closes.
                mContext.hideLoading();
            }
        }.execute();
    }

    /**
     * Saves this book as the default in the SET_BIBLE_DATE preferences, sets the application's
     * current date and moves to the main content.
     */
    private void setBible(BookShelfInfo contents){

        SharedPreferences preference = mContext.getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt("SET_YEAR", contents.getYear());
        editor.putInt("SET_MONTH", contents.getMonth());
        editor.putBoolean("IS_NIV", contents.getType() == Common.BIBLE_NIV);
        editor.putBoolean("IS_SOON", contents.getType() == Common.BIBLE_SOON);
        editor.putBoolean("IS_PURCHASE", true);
        // commit writes synchronously, so the saved book is in place before the application date
        // and goMainContent calls below run.
        editor.commit();

        EverydayBibleApplication app = ((EverydayBibleApplication) mContext.getApplication());
        Date today = new Date();
        // mCrrDate is today when today's year matches the book and today's month equals the book's
        // month or the month after. Otherwise it is a Date set to the book's year and month with
        // setDay(1).
        if(contents.getYear() == today.getYear() && (contents.getMonth() == today.getMonth() || contents.getMonth() + 1 == today.getMonth())){
            app.mCrrDate = today;
        }
        else {
            today.setYear(contents.getYear());
            today.setMonth(contents.getMonth());
            today.setDay(1);
            app.mCrrDate = today;
        }
        mContext.goMainContent();
    }

}
