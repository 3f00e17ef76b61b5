/*
 * Shows a guide menu of six image buttons plus a privacy policy link. initActivity inflates the
 * layout, finds the views, gives all six buttons one shared listener and sets the link text from
 * an HTML anchor. The listener turns the clicked view's id into an index from 1 to 6 and opens the
 * detail guide screen with that index in the "INDEX" extra.
 */
package kr.or.su.everydaybible.ui;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kr.or.su.everydaybible.R;

public class FA00_Guide extends AAxx_BasicActivity {

	ImageView mFA00Guide1Bt, mFA00Guide2Bt, mFA00Guide3Bt, mFA00Guide4Bt, mFA00Guide5Bt, mFA00Guide6Bt;
	TextView mFA00PrivateLink;
	
	
	@Override
	public void initActivity() {
		// 타이틀을 set 합니다.

		setMainTitle(R.string.operation_guide);
		View fa00_contentV = getLayoutInflater().inflate(R.layout.viewgroup_fa00_guide, null);
		mAAxxContentsParentV.addView(fa00_contentV);
		
		
		mFA00Guide1Bt = (ImageView)fa00_contentV.findViewById(R.id.fa00_guide1Bt);
		mFA00Guide2Bt = (ImageView)fa00_contentV.findViewById(R.id.fa00_guide2Bt);
		mFA00Guide3Bt = (ImageView)fa00_contentV.findViewById(R.id.fa00_guide3Bt);
		mFA00Guide4Bt = (ImageView)fa00_contentV.findViewById(R.id.fa00_guide4Bt);
		mFA00Guide5Bt = (ImageView)fa00_contentV.findViewById(R.id.fa00_guide5Bt);
		mFA00Guide6Bt = (ImageView)fa00_contentV.findViewById(R.id.fa00_guide6Bt);
		
		mFA00PrivateLink = (TextView)fa00_contentV.findViewById(R.id.fa00_guidePrivate);
		
		mFA00Guide1Bt.setOnClickListener(mGuideButtonListener);
		mFA00Guide2Bt.setOnClickListener(mGuideButtonListener);
		mFA00Guide3Bt.setOnClickListener(mGuideButtonListener);
		mFA00Guide4Bt.setOnClickListener(mGuideButtonListener);
		mFA00Guide5Bt.setOnClickListener(mGuideButtonListener);
		mFA00Guide6Bt.setOnClickListener(mGuideButtonListener);
		
		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod below makes that
		// span respond to taps.
		Spanned Privatehtml =  Html.fromHtml("<html><a href=\"https://app.example:8888/help/privacy\">개인정보처리방침</a></html>");
		mFA00PrivateLink.setText(Privatehtml);
		mFA00PrivateLink.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * A field initializer runs during construction, before initActivity, so the listener already
	 * exists when the buttons are given it.
	 */
	private View.OnClickListener mGuideButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent tmpIntent = new Intent(FA00_Guide.this, FA0x_DetailGuide.class);
			
			// An id with no case adds no INDEX extra, and the detail screen then falls back to its
			// default of 1.
			switch( v.getId() )
			{
			case R.id.fa00_guide1Bt:
				tmpIntent.putExtra("INDEX", 1);
				break;
			case R.id.fa00_guide2Bt:
				tmpIntent.putExtra("INDEX", 2);
				break;
			case R.id.fa00_guide3Bt:
				tmpIntent.putExtra("INDEX", 3);
				break;
			case R.id.fa00_guide4Bt:
				tmpIntent.putExtra("INDEX", 4);
				break;
			case R.id.fa00_guide5Bt:
				tmpIntent.putExtra("INDEX", 5);
				break;
			case R.id.fa00_guide6Bt:
				tmpIntent.putExtra("INDEX", 6);
				break;
			}

			// The detail activity is started for every click, with or without a matched index.
			startActivity(tmpIntent);
		}
	};
	
}
