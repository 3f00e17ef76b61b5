/*
 * Fills one day's grid with square chapter cells. getView reuses a recycled cell when it gets one;
 * otherwise it inflates the cell layout and keeps its two views in a ChapterViewHolder stored as
 * the view's tag. Each call then resizes the cell, labels it with the book abbreviation plus
 * chapter number, and picks a read or unread background. The list is the one the daily adapter
 * also indexes on clicks.
 */
package kr.or.su.everydaybible.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.ui.AAxx_BasicActivity;
import kr.or.su.everydaybible.utils.PotUtil;

public class MakeMyBibleOneChapterAdapter extends BaseAdapter {
    private AAxx_BasicActivity activity;
    private ArrayList<MakeMyBibleInfo> mItems;

    public MakeMyBibleOneChapterAdapter(AAxx_BasicActivity activity, ArrayList<MakeMyBibleInfo> items) {
        this.activity = activity;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        if (mItems == null)
            return 0;

        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds or null check here, unlike getCount, so an out-of-range position or a
        // null list throws.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell cells apart; only positions identify them.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChapterViewHolder holder = null;

        MakeMyBibleInfo makeMyBibleInfo = mItems.get(position);

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout params on the XML root are not applied, which leaves
            // cell sizing to the params set below.
            v = vi.inflate(R.layout.item_one_chapter_make_my_bible, null);

            holder = new ChapterViewHolder();
            holder.chapter_background = v.findViewById(R.id.chapter_background);
            holder.chapter_textview = v.findViewById(R.id.chapter_textview);

            v.setTag(holder);
        } else {
            holder = (ChapterViewHolder)v.getTag();
        }

        // The cell is a square an eighth of the screen width, for example 135 × 135 px at 1080 px.
        // It is set on every call, so recycled cells are resized too.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PotUtil.getDisplayWidth(activity) / 8, PotUtil.getDisplayWidth(activity) / 8);
        holder.chapter_background.setLayoutParams(lp);

        // Label is the abbreviation with the plain chapter number appended directly, for example
        // abbreviation + "3", with no separator.
        holder.chapter_textview.setText(activity.getBibleKoNameToAbbreviation(makeMyBibleInfo.getChapterName()) + makeMyBibleInfo.getChapter());

        // Set on every call, so a recycled cell never keeps the previous item's read state.
        if(makeMyBibleInfo.isRead()){
            holder.chapter_textview.setBackgroundResource(R.drawable.makemybible_onechapter_read);
        }else {
            holder.chapter_textview.setBackgroundResource(R.drawable.makemybible_onechapter_nonread);
        }

        return v;
    }

    public class ChapterViewHolder {
        public LinearLayout chapter_background;
        public TextView chapter_textview;
    }
}
