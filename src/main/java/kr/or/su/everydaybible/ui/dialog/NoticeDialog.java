/*
 * Shows a notice image in a dimmed, translucent dialog with no title bar. The constructor stores
 * the context and URLs. onCreate sets the window dim, inflates the banner layout, loads the image
 * with Glide and wires the three clickable views.
 */
package kr.or.su.everydaybible.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.utils.FileFunction;
import kr.or.su.everydaybible.utils.Log;

public class NoticeDialog extends Dialog{

	private Context mContext;
	private String mImageURL;
	private String mLinkURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A new LayoutParams replaces the window attributes with only the dim flag and an 80% dim
		// behind the dialog.
		WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
		layout.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layout.dimAmount = 0.8f;
		getWindow().setAttributes(layout);

		setContentView(R.layout.dialog_banner);
		Log.d("NoticeDialog");
		ImageView noticeIV = (ImageView) findViewById(R.id.notice_imageview);
		// Glide loads from mImageURL into the view asynchronously, using the context passed to the
		// constructor.
		Glide.with(mContext).load(mImageURL).into(noticeIV);

		View.OnClickListener rememberNotice = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the image or the do-not-show button saves the image URL and the current
				// time. The close button only dismisses.
				FileFunction.saveStringPreference(mContext, "everyday_bible_notice_url", mImageURL);
				// Both values sit under fixed preference keys, so each save replaces the previous
				// URL and time.
				FileFunction.saveLongPreference(mContext, "everyday_bible_notice_timemillis", System.currentTimeMillis());
				dismiss();
			}
		};
		noticeIV.setOnClickListener(rememberNotice);

		View closeBt = findViewById(R.id.close_button);
		closeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		View doNotShowBt = findViewById(R.id.do_not_show_button);
		doNotShowBt.setOnClickListener(rememberNotice);
	}

	public NoticeDialog(Context context, String imageURL, String linkURL) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mImageURL = imageURL;
		mLinkURL = linkURL;
	}
}
