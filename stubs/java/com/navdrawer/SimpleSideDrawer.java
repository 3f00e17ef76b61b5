// Stand-in for the SimpleSideDrawer library (com.navdrawer.SimpleSideDrawer), which no registry
// serves. Only the members the app calls: the left "behind" layout is inflated into the
// activity's content frame as a top overlay, shown at the left (80% wide) when open and hidden
// when closed. A tap on the dimmed area beside it closes it. No animation.
package com.navdrawer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {

	private final Activity mActivity;
	private FrameLayout mOverlay;

	public SimpleSideDrawer(Activity activity) {
		mActivity = activity;
	}

	public View setLeftBehindContentView(int layoutId) {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);

		mOverlay = new FrameLayout(mActivity);
		mOverlay.setBackgroundColor(0x80000000);
		mOverlay.setVisibility(View.GONE);
		mOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeLeftSide();
			}
		});

		View behind = LayoutInflater.from(mActivity).inflate(layoutId, mOverlay, false);
		if (behind.getBackground() == null) {
			behind.setBackgroundColor(Color.WHITE);
		}
		// Taps on the drawer itself must not reach the overlay, which would close it.
		behind.setClickable(true);
		int width = mActivity.getResources().getDisplayMetrics().widthPixels * 8 / 10;
		mOverlay.addView(behind, new FrameLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

		content.addView(mOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return behind;
	}

	public void toggleLeftDrawer() {
		if (isClosed()) {
			openLeftSide();
		} else {
			closeLeftSide();
		}
	}

	public boolean isClosed() {
		return mOverlay == null || mOverlay.getVisibility() != View.VISIBLE;
	}

	public void closeLeftSide() {
		if (mOverlay != null) {
			mOverlay.setVisibility(View.GONE);
		}
	}

	private void openLeftSide() {
		if (mOverlay != null) {
			mOverlay.bringToFront();
			mOverlay.setVisibility(View.VISIBLE);
		}
	}
}
