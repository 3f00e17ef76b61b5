/*
 * Builds one grid cell for each DayInfo in the list it is given. The list is kept by reference,
 * not copied. Each cell is sized from the display so that seven columns fill its width and one row
 * takes a tenth of its height. A cell shows the day text, up to four rating hearts, a circle when
 * its date matches todayMillis, and a text colour chosen by column and by whether the day is in
 * the shown month. Inflated views carry a DayViewHolde in their tag, so child lookups happen once
 * per view rather than on every bind.
 */
package kr.or.su.everydaybible.calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.utils.PotUtil;

/**
 * 달력의 날짜 갯수만큼 그리드
 */
public class CalendarAdapter extends BaseAdapter {

    private Context mContext;
    private int mResource; //저장해놓는 리소스
    private LayoutInflater mLiInflater; // xml 등을 객체화시키는 것
    private ArrayList<DayInfo> mDayList;
    int mDisWitdh; //디스플레이 너비
    int mDisHeight; //디스플레이 높이
    GregorianCalendar mTodayGC; // 오늘 날짜

    public CalendarAdapter(Context context, int resource, ArrayList<DayInfo> dayList, long todayMillis){
        mContext = context;
        mDayList = dayList;
        mResource = resource;

        mLiInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDisWitdh = PotUtil.getDisplayWidth(mContext);
        mDisHeight = PotUtil.getDisplayHeight(mContext);

        mTodayGC = new GregorianCalendar();
        mTodayGC.setTimeInMillis(todayMillis);
    }

    @Override
    public int getCount() {
        return mDayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position returns id 0, so items cannot be told apart by id.
        return 0;
    }

    //dayViewHolder사용시 잦은 find 발생을 막아 성능이 향상
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        DayInfo dayInfo = mDayList.get(position);
        DayViewHolde dayViewHolde;

        if (view == null){
            view = mLiInflater.inflate(mResource, null);
            // Column 6 also takes the width left over from integer division. For example, a 1080
            // px display gives 154 px cells with 2 px left over, so the last column is 156 px and
            // the row sums to 1080. Sizes are set only when a view is first inflated.
            if(position % 7 == 6) {
                view.setLayoutParams(new AbsListView.LayoutParams(getCellWidth() + getRestCellWidth(), getCellHeight()));
            }else{
                view.setLayoutParams(new AbsListView.LayoutParams(getCellWidth(), getCellHeight()));
            }

            dayViewHolde = new DayViewHolde();
            dayViewHolde.llBackground = view.findViewById(R.id.day_cell_ll_background);
            dayViewHolde.tvDay = view.findViewById(R.id.day_cell_tv_day);
            dayViewHolde.first_star_imageview = view.findViewById(R.id.first_star_imageview);
            dayViewHolde.second_star_imageview = view.findViewById(R.id.second_star_imageview);
            dayViewHolde.third_star_imageview = view.findViewById(R.id.third_star_imageview);
            dayViewHolde.forth_star_imageview = view.findViewById(R.id.forth_star_imageview);
            view.setTag(dayViewHolde);
        }else{
            dayViewHolde = (DayViewHolde) view.getTag();
        }

        // A null entry leaves whatever the recycled view showed last.
        if (dayInfo != null) {
            /**
             * rating 수로 별 이미지 설정
             */
            dayViewHolde.second_star_imageview.setImageResource(android.R.drawable.star_off);
            dayViewHolde.third_star_imageview.setImageResource(android.R.drawable.star_off);
            dayViewHolde.forth_star_imageview.setImageResource(android.R.drawable.star_off);
            // The cases fall through on purpose. Rate n sets hearts n down to 1, and only case 1
            // makes all four visible. For example, rate 3 sets the third, second and first hearts,
            // the fourth stays star_off, and all four are shown. A rate of 0, a negative rate or a
            // rate above 4 hides all four.
            switch (dayInfo.getRate()) {
                case 4:
                    dayViewHolde.forth_star_imageview.setImageResource(R.drawable.rating_heart_on_for_small);
                case 3:
                    dayViewHolde.third_star_imageview.setImageResource(R.drawable.rating_heart_on_for_small);
                case 2:
                    dayViewHolde.second_star_imageview.setImageResource(R.drawable.rating_heart_on_for_small);
                case 1:
                    dayViewHolde.first_star_imageview.setImageResource(R.drawable.rating_heart_on_for_small);
                    dayViewHolde.first_star_imageview.setVisibility(View.VISIBLE);
                    dayViewHolde.second_star_imageview.setVisibility(View.VISIBLE);
                    dayViewHolde.third_star_imageview.setVisibility(View.VISIBLE);
                    dayViewHolde.forth_star_imageview.setVisibility(View.VISIBLE);
                    break;
                default:
                    dayViewHolde.first_star_imageview.setVisibility(View.GONE);
                    dayViewHolde.second_star_imageview.setVisibility(View.GONE);
                    dayViewHolde.third_star_imageview.setVisibility(View.GONE);
                    dayViewHolde.forth_star_imageview.setVisibility(View.GONE);
            }

            dayViewHolde.tvDay.setText(dayInfo.getDay());

            //셀 날짜의 달력
            GregorianCalendar cellDayGC = new GregorianCalendar();
            cellDayGC.setTimeInMillis(dayInfo.getTimeMillis());

            // Comparing year, month and day fields instead of milliseconds lets any time of day on
            // the same date count as today.
            if((mTodayGC.get(Calendar.YEAR) == cellDayGC.get(Calendar.YEAR)) &&
                    (mTodayGC.get(Calendar.MONTH) == cellDayGC.get(Calendar.MONTH)) &&
                    (mTodayGC.get(Calendar.DAY_OF_MONTH) == cellDayGC.get(Calendar.DAY_OF_MONTH))){
                dayViewHolde.tvDay.setBackgroundResource(R.drawable.calendar_circle);
            }else{
                // A fully transparent colour clears a today circle that a recycled view may still
                // show.
                dayViewHolde.tvDay.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }

            //이번달은 요일별 색, 나머지는 연한 회색
            if(dayInfo.isInMonth()) {
                // The column index 0–6 is compared with the DateUtil weekday constants, so column
                // 0 is coloured as Sunday and column 6 as Saturday.
                int dayFlag = position % 7;
                if(dayFlag == DateUtil.SUNDAY){//일요일
                    dayViewHolde.tvDay.setTextColor(Color.parseColor("#FC8550"));
                }else if(dayFlag == DateUtil.SATURDAY){//토요일
                    dayViewHolde.tvDay.setTextColor(Color.parseColor("#BCE4B8"));
                }else {
                    dayViewHolde.tvDay.setTextColor(Color.parseColor("#444444"));
                }
            }else{
                dayViewHolde.tvDay.setTextColor(Color.parseColor("#BAB9B9"));
            }
        }

        return view;
    }

    //cell의 width 값을 얻음
    private int getCellWidth() {
        return mDisWitdh / 7;
    }

    private int getRestCellWidth() {
        return mDisWitdh % 7;
    }

    //cell의 height 값을 얻음
    private int getCellHeight() {
        // For example, a display height of 1920 px gives 192 px rows.
        return (int) (mDisHeight / 10.0f);
    }

    public class DayViewHolde{
        public ConstraintLayout llBackground;
        public TextView tvDay;
        public ImageView first_star_imageview;
        public ImageView second_star_imageview;
        public ImageView third_star_imageview;
        public ImageView forth_star_imageview;
    }
}
