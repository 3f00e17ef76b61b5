/*
 * Shows an introduction screen that switches between one detail button and four menu buttons.
 * Picking a menu button gives the detail button one of four layer backgrounds and hides the menus.
 * Tapping the detail button hides it and shows the menus again. The generated ButterKnife binding
 * fills the button fields and routes clicks to the two handlers.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import kr.or.su.everydaybible.R;

public class EA01_1_SUIntroduceFragment extends PFragment {


    /**
     * Package-private so the generated binding can assign it; null again after unbind.
     */
    Button mEA01Menu1Bt;
    Button mEA01Menu2Bt;
    Button mEA01Menu3Bt;
    Button mEA01Menu4Bt;
    Button mEA01DetailBt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ea01_1_introducesu, null);
        // Fills the five button fields and routes menu clicks to ea01MenuBt and detail clicks to
        // ea01DetailBt.
        ButterKnife.bind(this, view);

        return view;
    }

    public void ea01DetailBt(Button btn) {

        btn.setVisibility(View.GONE);
        mEA01Menu1Bt.setVisibility(View.VISIBLE);
        mEA01Menu2Bt.setVisibility(View.VISIBLE);
        mEA01Menu3Bt.setVisibility(View.VISIBLE);
        mEA01Menu4Bt.setVisibility(View.VISIBLE);
    }

    public void ea01MenuBt(Button btn) {

        // An id other than the four menu buttons leaves the background unchanged but still hides
        // the menus.
        switch (btn.getId()) {

            case R.id.ea01_menu1Bt :
                mEA01DetailBt.setBackgroundResource(R.drawable.ea01_layer1);
                break;
            case R.id.ea01_menu2Bt :
                mEA01DetailBt.setBackgroundResource(R.drawable.ea01_layer2);
                break;
            case R.id.ea01_menu3Bt :
                mEA01DetailBt.setBackgroundResource(R.drawable.ea01_layer3);
                break;
            case R.id.ea01_menu4Bt :
                mEA01DetailBt.setBackgroundResource(R.drawable.ea01_layer4);
                break;
        }
        mEA01DetailBt.setVisibility(View.VISIBLE);
        mEA01Menu1Bt.setVisibility(View.GONE);
        mEA01Menu2Bt.setVisibility(View.GONE);
        mEA01Menu3Bt.setVisibility(View.GONE);
        mEA01Menu4Bt.setVisibility(View.GONE);
    }

}
