/*
 * Shows a vertical list of images whose drawable resource ids arrive in the argument bundle under
 * "introduce_image_resource". The ids are read once in onCreate, and ButterKnife binds the
 * RecyclerView. An inner adapter then puts one id on each row's ImageView, inflated from
 * item_imageview.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import java.util.ArrayList;

import kr.or.su.everydaybible.R;

public class EA01_IntroImageFragment extends PFragment {

    private ArrayList<Integer> imageRes;
    RecyclerView image_recyclerview;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; a missing key yields null, which the adapter counts
        // as an empty list.
        imageRes = getArguments().getIntegerArrayList("introduce_image_resource");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ea01_image, null);
        ButterKnife.bind(this, view);

        // LinearLayoutManager defaults to vertical, so the images stack from top to bottom.
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        image_recyclerview.setLayoutManager(lm);
        ImageAdapter adapter = new ImageAdapter(imageRes);
        image_recyclerview.setAdapter(adapter);
        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_imageview;
        public ViewHolder(View itemView) {
            super(itemView);
            item_imageview = (ImageView) itemView.findViewById(R.id.item_imageview);
        }
    }

    class ImageAdapter extends RecyclerView.Adapter<ViewHolder> {
        ArrayList<Integer> imageResList;
        public ImageAdapter(ArrayList<Integer> imageResList) {
            this.imageResList = imageResList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent with attachToRoot false applies the row's layout params without
            // adding the view, since RecyclerView attaches rows itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imageview, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each entry must be a valid drawable id; for example, position 2 shows the third id
            // in the list.
            holder.item_imageview.setImageResource(imageResList.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of throwing.
            return imageResList == null ? 0 : imageResList.size();
        }
    }

}
