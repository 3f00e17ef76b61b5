/*
 * Shows a static page inflated from fragment_ea01_3_visionsu and adds no logic. The layout is
 * inflated without a parent, so its root layout attributes are not applied from a container.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.or.su.everydaybible.R;

public class EA01_3_SUVisionFragment extends PFragment{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ea01_3_visionsu, null);
    }
}
