package kr.or.su.everydaybible.ui;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import kr.or.su.everydaybible.R;

public class FA0x_DetailGuide extends AAxx_BasicActivity {

	WebView FA0xGuideWV;
	
	@Override
	public void initActivity() {
		// 타이틀을 set 합니다.

		setMainTitle(R.string.operation_guide);

		View fa0x_contentV = getLayoutInflater().inflate(R.layout.viewgroup_fa0x_detailguide, null);
		mAAxxContentsParentV.addView(fa0x_contentV);
		
		int Index = 1;
		
		// Defaults to 1 when the extra is absent.
		Index = getIntent().getIntExtra("INDEX", 1);

		FA0xGuideWV = (WebView)fa0x_contentV.findViewById(R.id.fa0x_guideWV);
		FA0xGuideWV.setBackgroundColor(Color.TRANSPARENT);
		
		// The index is placed directly after "fa0", so 10 would produce fa010.png; only 1 to 6 are
		// sent by the menu.
		String str = "<img src=\"file:///android_asset/fa0" + Index + ".png\" style=\"width: " + "100" + "%; height: auto;\"/>";
    	
		FA0xGuideWV.loadDataWithBaseURL("fake://not/needed", str, "text/html", "utf-8", null);
		
		// Overview mode with a wide viewport lets the 100% wide image fit the screen width.
		FA0xGuideWV.getSettings().setLoadWithOverviewMode(true);
		FA0xGuideWV.getSettings().setUseWideViewPort(true);
		
		
	}

}
