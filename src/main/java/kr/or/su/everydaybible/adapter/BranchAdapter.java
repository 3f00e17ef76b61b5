/*
 * Lists branch offices in a RecyclerView with alternating row colours. Each BranchInfoData becomes
 * a row with its name, phone and address, plus an event button. Tapping the phone opens the
 * dialer. Tapping the address or the button opens the branch's event URI with ACTION_VIEW.
 */
package kr.or.su.everydaybible.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.ui.AAxx_BasicActivity;
import kr.or.su.everydaybible.utils.Log;

public class BranchAdapter extends RecyclerView.Adapter<BranchAdapter.ViewHolder> {

    private ArrayList<BranchInfoData> mItems;
    /**
     * The hosting activity, used to start the dialer and view intents.
     */
    private AAxx_BasicActivity mContext;

    public BranchAdapter(AAxx_BasicActivity context, ArrayList<BranchInfoData> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ea02_one_branch, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final BranchInfoData branchInfoData = mItems.get(position);

        Log.d("branchInfoData : " + branchInfoData.toString());

        // Even rows get a light grey background and odd rows white, applied to the parent of the
        // name view. Both cases are set because holders are recycled.
        if (position % 2 == 0) {
            ((View) viewHolder.ea02_branchnameTV.getParent()).setBackgroundColor(Color.parseColor("#F0F0F0"));
        } else {
            ((View) viewHolder.ea02_branchnameTV.getParent()).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // The fake-bold flag is added to the existing paint flags rather than replacing them.
        viewHolder.ea02_branchnameTV.setPaintFlags(viewHolder.ea02_branchnameTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        viewHolder.ea02_branchnameTV.setText(branchInfoData.getBranchName());

        viewHolder.ea02_branchphoneTV.setText(branchInfoData.getBranchCall());
        viewHolder.ea02_branchphoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + branchInfoData.getBranchCall()));
                mContext.startActivity(intent);
            }
        });

        // The address is tappable only when it is non-empty.
        if (branchInfoData.getBranchAddress() != null && !"".equals(branchInfoData.getBranchAddress())) {
            viewHolder.ea02_branchaddressTV.setText(branchInfoData.getBranchAddress());
            viewHolder.ea02_branchaddressTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address tap opens the branch's event URI, the same target as the event
                    // button below.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(branchInfoData.getBranchEvent()));
                    mContext.startActivity(intent);
                }
            });
        } else {
            // The text is cleared and the listener removed. Otherwise a recycled holder would keep
            // the previous branch's address and action.
            viewHolder.ea02_branchaddressTV.setText("");
            viewHolder.ea02_branchaddressTV.setOnClickListener(null);
        }

        viewHolder.ea02_brancheventBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(branchInfoData.getBranchEvent()));
                mContext.startActivity(intent);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView ea02_branchnameTV;
        public TextView ea02_branchaddressTV;
        public TextView ea02_branchphoneTV;
        public Button ea02_brancheventBt;

        public ViewHolder(View v) {
            super(v);
            ea02_branchnameTV = (TextView) v.findViewById(R.id.ea02_branchnameTV);
            ea02_brancheventBt = (Button) v.findViewById(R.id.ea02_brancheventBt);
            ea02_branchaddressTV = (TextView) v.findViewById(R.id.ea02_branchaddressTV);
            ea02_branchphoneTV = (TextView) v.findViewById(R.id.ea02_branchphoneTV);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list view instead of an exception.
        if(mItems == null){
            return 0;
        }
        else {
            return mItems.size();
        }
    }
}
