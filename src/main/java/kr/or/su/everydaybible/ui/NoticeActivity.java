/*
 * Displays a notice image, loaded by Glide from the URL passed in the everyday_bible_notice_url
 * extra. Tapping the image calls noticeImageView, which saves that URL and the current time in
 * preferences and then closes the screen.
 */
package kr.or.su.everydaybible.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.utils.FileFunction;

public class NoticeActivity extends AppCompatActivity {

    ImageView notice_imageview;
    String noticeURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // Binding comes before the load so notice_imageview is assigned when Glide targets it.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        noticeURL = intent.getStringExtra("everyday_bible_notice_url");
        Glide.with(this).load(noticeURL).into(notice_imageview);
    }

    public void noticeImageView() {
        FileFunction.saveStringPreference(this, "everyday_bible_notice_url", noticeURL);
        FileFunction.saveLongPreference(this, "everyday_bible_notice_timemillis", System.currentTimeMillis());
        finish();
    }

}
