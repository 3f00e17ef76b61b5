/*
 * Shows a scrolling list with one row per day of a reading plan. Each row gets its date and
 * weekday from the first entry of that day's list, and shows a year/month header on the first day
 * of a month and on the top row. The row also fills a grid of chapter cells through
 * MakeMyBibleOneChapterAdapter and sizes the grid for the number of cells. The adapter's list and
 * the click handler share the same per-day list, so a tapped cell index picks the entry that opens
 * BA03_BibleContentsView with its book code and chapter.
 */
package kr.or.su.everydaybible.adapter;

import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.ui.AAxx_BasicActivity;
import kr.or.su.everydaybible.ui.BA03_BibleContentsView;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.utils.PotUtil;

public class MakeMyBibleDailyAdapter extends RecyclerView.Adapter<MakeMyBibleDailyAdapter.ViewHolder> {
    private AAxx_BasicActivity activity;
    /**
     * One element per day row, and each inner list holds that day's chapter entries.
     * onBindViewHolder reads index 0 of each inner list for the date, so no inner list may be
     * empty.
     */
    private ArrayList<ArrayList<MakeMyBibleInfo>> mItems;

    public MakeMyBibleDailyAdapter(AAxx_BasicActivity activity, ArrayList<ArrayList<MakeMyBibleInfo>> items) {
        this.activity = activity;
        this.mItems = items;
    }

    /**
     * Caches the row's four views, found once when the row is inflated; every row has the month
     * header views, which are shown or hidden per bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView one_day_textview;
        public GridView one_day_gridview;
        public ConstraintLayout one_month_layout;
        public TextView one_month_textview;

        public ViewHolder(View itemView) {
            super(itemView);
            one_day_textview = itemView.findViewById(R.id.one_day_textview);
            one_day_gridview = itemView.findViewById(R.id.one_day_gridview);

            one_month_layout = itemView.findViewById(R.id.one_month_layout);
            one_month_textview = itemView.findViewById(R.id.one_month_textview);
        }
    }

    @Override
    public MakeMyBibleDailyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_one_day_make_my_bible, parent, false);
        return new MakeMyBibleDailyAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ArrayList<MakeMyBibleInfo> oneDayMyBible = mItems.get(position);
        GregorianCalendar calendar = new GregorianCalendar();
        // The row's date comes only from the first entry, read in the device's default time zone;
        // later entries in the list do not affect the label.
        calendar.setTimeInMillis(oneDayMyBible.get(0).getTimeMillis());

        String dayString = "";

        // Any value not matched as Sunday to Friday falls through to the Saturday label.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case GregorianCalendar.SUNDAY :
                dayString = activity.getString(R.string.sun);
                break;
            case GregorianCalendar.MONDAY :
                dayString = activity.getString(R.string.mon);
                break;
            case GregorianCalendar.TUESDAY :
                dayString = activity.getString(R.string.tue);
                break;
            case GregorianCalendar.WEDNESDAY :
                dayString = activity.getString(R.string.wed);
                break;
            case GregorianCalendar.THURSDAY :
                dayString = activity.getString(R.string.thr);
                break;
            case GregorianCalendar.FRIDAY :
                dayString = activity.getString(R.string.fri);
                break;
            case GregorianCalendar.SATURDAY :
            default:
                dayString = activity.getString(R.string.sat);
                break;
        }

        // calendar의 1일이거나, "첫 번째 데이터"라면.....
        if(calendar.get(Calendar.DAY_OF_MONTH) == 1 || position == 0) {
            holder.one_month_layout.setVisibility(View.VISIBLE);
            makeMonthSeparateView(holder.one_month_textview, calendar);
        } else {
            holder.one_month_layout.setVisibility(View.GONE);
        }

        // Calendar months run 0 to 11, hence the +1. March 15 renders as "3 / 15" with the weekday
        // label on a second line.
        holder.one_day_textview.setText("" + (calendar.get(Calendar.MONTH) + 1) + " / " + calendar.get(Calendar.DAY_OF_MONTH) + "\n" + dayString);

        // 한 장(Chapter)별로 Info를 만들어준다.
        // Grid View를 Adapter를 만들어주자
        MakeMyBibleOneChapterAdapter makeMyBibleOneChapterAdapter = new MakeMyBibleOneChapterAdapter(activity, oneDayMyBible);
        holder.one_day_gridview.setAdapter(makeMyBibleOneChapterAdapter);

        holder.one_day_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                // This position is the grid cell index, which shadows the row position, and it
                // indexes the same day list the grid adapter shows.
                String chapter = String.valueOf(oneDayMyBible.get(position).getStackedChapter());

                // Values of one to three digits are zero-padded to three, so 7 becomes "007" and
                // 45 becomes "045". A four-digit value such as 1234 is sent as is.
                if(chapter.length() < 4)
                    chapter = String.format("%03d", oneDayMyBible.get(position).getStackedChapter());

                Intent intent = new Intent(activity, BA03_BibleContentsView.class);
                // The book code is looked up from the entry's book name and passed as a string
                // extra, along with the padded chapter.
                intent.putExtra("BIBLE_BOOK_INDEX", String.valueOf(activity.getBookcodeByBibleName(oneDayMyBible.get(position).getChapterName())));
                intent.putExtra("BIBLE_CHAPTER_INDEX", chapter);
                Log.d("BOOK : " + activity.getBookcodeByBibleName(oneDayMyBible.get(position).getChapterName()) + " CHAPTER : " + chapter);
                activity.startActivity(intent);
            }
        });

        // The cast assumes the grid's parent is a ConstraintLayout, since getLayoutParams returns
        // the parent's params type.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)holder.one_day_gridview.getLayoutParams();

        // 화면 Width / 6
        lp.height = (PotUtil.getDisplayWidth(activity) / 6) * (((oneDayMyBible.size() / 4) + 1));
        holder.one_day_gridview.setLayoutParams(lp);
    }

    /**
     * Writes "<year><year string> <month><month string>" into the header and picks a background
     * drawable for the month. For example, 2020 and March become 2020 + year string + " 3" + month
     * string over the table_3 drawable.
     */
    private void makeMonthSeparateView(TextView monthTextView, GregorianCalendar calendar) {
        int currentYear =calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1; // CALENDAR는 0-11이다.
        String returnString = "";

        // The twelve cases produce the same text and differ only in the background drawable; a
        // month outside 1 to 12 leaves the text empty.
        switch(currentMonth) {
            case 1 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_1); break;}
            case 2 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_2); break;}
            case 3 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_3); break;}
            case 4 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_4); break;}
            case 5 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_5); break;}
            case 6 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_6); break;}
            case 7 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_7); break;}
            case 8 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_8); break;}
            case 9 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_9); break;}
            case 10 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_10); break;}
            case 11 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_11); break;}
            case 12 : {returnString = String.format("%d"+activity.getString(R.string.year)+" %d"+activity.getString(R.string.month), currentYear, currentMonth); monthTextView.setBackgroundResource(R.drawable.rounded_button_year_table_12); break;}
        }

        monthTextView.setText(returnString);
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows instead of throwing.
        if (mItems == null)
            return 0;

        return mItems.size();
    }
}
