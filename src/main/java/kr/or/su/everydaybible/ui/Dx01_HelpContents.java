/*
 * Shows one reading, as text or as an image, for a given year and month chosen by intent extras,
 * with controls for text size and speech. When IMAGE_URL is present, the image is shown in a
 * WebView and the text view is hidden. Otherwise the CONTENTS string is shown as text, and when no
 * TITLE is given its opening part is styled as a heading. The header line is built from year,
 * month and TITLE, then replaced by SUB_TITLE, and in the image case by TITLE as well. ttsSpeak
 * reads mContents line by line.
 */
package kr.or.su.everydaybible.ui;

import android.graphics.Color;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.utils.PotUtil;

public class Dx01_HelpContents extends AAxx_BasicActivityWithTTS {

    /**
     * These are public key names; initActivity itself reads the plain "YEAR" and "MONTH" extras.
     */
    public static final String SET_MONTH = "SET_MONTH";
    public static final String SET_YEAR = "SET_YEAR";

    public int mYear;
    public int mMonth;
    public String mTitle = null;
    public String mContents = null;
    public String mImageURL = null;
    public String mSubTitle = null;

    @Override
    public void initActivity() {
        View v = getLayoutInflater().inflate(R.layout.viewgroup_dx01_helpcontents, null);
        mAAxxContentsParentV.addView(v);

        mYear = getIntent().getIntExtra("YEAR", 0);
        mMonth = getIntent().getIntExtra("MONTH", 0);
        mTitle = getIntent().getStringExtra("TITLE");
        mContents = getIntent().getStringExtra("CONTENTS");
        mImageURL = getIntent().getStringExtra("IMAGE_URL");
        mSubTitle = getIntent().getStringExtra("SUB_TITLE");

        // A non-null TITLE marks the screen as a QR summary; without one, the screen is titled as
        // reading material.
        this.setMainTitle(mTitle != null ? getString(R.string.qr_summary) : getString(R.string.reading_material));

        TextView dx01_dateTV = (TextView) v.findViewById(R.id.dx01_dateTV);
        final TextView dx01_mainContentTV = (TextView) v.findViewById(R.id.dx01_mainContentTV);
        View dx01_mainContentIV = v.findViewById(R.id.dx01_mainContentIV);
        final WebView webView = (WebView) v.findViewById(R.id.dx01_forImageWebView);

        if (mTitle != null)
            dx01_dateTV.setText(mYear + getString(R.string.year) + " " + mMonth + getString(R.string.month) + " " + mTitle + " " + getString(R.string.qr_summary));
        else
            dx01_dateTV.setText(mYear + getString(R.string.year) + " " + mMonth + getString(R.string.month) + " " + getString(R.string.reading_material));

        // A sub-title replaces whichever header line was just built.
        if(mSubTitle != null){
            dx01_dateTV.setText(mSubTitle);
        }

        if (mImageURL == null) {
            if (mTitle == null) {
                // substr is the end of the heading: the index of the body_with_read string if it
                // is found, otherwise the index of the first blank line. Both tests need an index
                // above 0, so a match at the very start leaves substr at 0 and the text is shown
                // unstyled. For example, with contents "Psalm 1\n\nBlessed..." the blank line is
                // at index 7, so characters 0–7 get the heading colour and size.
                int substr = 0;
                if (mContents.indexOf(getString(R.string.body_with_read)) > 0) {
                    substr = mContents.indexOf(getString(R.string.body_with_read));
                } else if (mContents.indexOf("\n\n") > 0) {
                    substr = mContents.indexOf("\n\n");
                }

                if (substr > 0) {
                    SpannableStringBuilder sb = new SpannableStringBuilder(mContents);
                    sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_text_new_ver_color2)), 0, substr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 지정된 범위, 색상 적용
                    // AbsoluteSizeSpan takes pixels, so 18dp is converted for the screen density
                    // first.
                    sb.setSpan(new AbsoluteSizeSpan(PotUtil.dpToPixel(this, 18)), 0, substr, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 지정된 범위, 글씨 크기 적용
                    dx01_mainContentTV.setText(sb);
                }else{
                    dx01_mainContentTV.setText(mContents);
                }
            }else{
                dx01_mainContentTV.setText(mContents);
            }

            // Only the text view is shown in this branch; the image view and the WebView stay
            // gone.
            dx01_mainContentTV.setTextSize(mApp.gContentsTextSize);
            dx01_mainContentTV.setVisibility(View.VISIBLE);
            dx01_mainContentIV.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
        } else {
            Log.d("IMAGE URL : " + mImageURL);
            dx01_mainContentTV.setVisibility(View.GONE);
            dx01_mainContentIV.setVisibility(View.GONE);
            webView.setBackgroundColor(Color.TRANSPARENT);

            // The page is just an img tag at full width plus a viewport meta tag. With the
            // placeholder base URL, a relative mImageURL has no real location to resolve against.
            webView.loadDataWithBaseURL("fake://not/needed", "<img src=\"" + mImageURL
                    + "\" style=\"width: 100%; height: auto;\"/><meta name=\"viewport\" "
                    + "content=\"width=device-width, initial-scale=1.0, maximum-scale=2.0,"
                    + " minimum-scale=1.0, user-scalable=yes,target-densitydpi=medium-dpi\">", "text/html", "utf-8", null);

            // Overview mode and a wide viewport fit the page to the screen width. Zoom with
            // built-in controls lets the user enlarge the image up to the viewport's maximum scale
            // of 2.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // In the image case the screen is titled as reading material, overriding the
            // QR-summary title set above, and TITLE replaces the header line.
            this.setMainTitle(R.string.reading_material);
            if (mTitle != null)
                dx01_dateTV.setText(mTitle);

        }

        mAAxxRighttop1Bt.setVisibility(View.VISIBLE);
        mAAxxRighttop1Bt.setImageResource(R.drawable.aaxx_title_font_size);
        mAAxxRighttop1Bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application object changes the shared size, which is then applied to the
                // main text; in the image case that view is hidden.
                mApp.contentsTextSizeChange();
                dx01_mainContentTV.setTextSize(mApp.gContentsTextSize);
            }
        });

        mAAxxRighttop2Bt.setVisibility(View.VISIBLE);
        mAAxxRighttop2Bt.setImageResource(R.drawable.aaxx_title_tts);
        mAAxxRighttop2Bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakByTTS();
            }
        });
    }

    @Override
    protected void ttsSpeak() {
        HashMap<String, String> myHashAlarm = new HashMap();
        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
                mTTSUniqueID);
        // Splitting on newlines makes each line a separate utterance; a blank line yields an empty
        // string, which is also queued.
        String[] lines = mContents.split("\n");
        // the utterance id is only passed with the last line
        for (int j = 0; j < lines.length; ) {

            // The first line flushes and later lines queue. j is advanced in the body, so j ==
            // lines.length picks the last line, which carries the utterance id, and lines[j - 1]
            // is the current line.
            int mode = j == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
            if (++j == lines.length) {
                getTTS().speak(lines[j - 1], mode, myHashAlarm);
            } else {
                getTTS().speak(lines[j - 1], mode, null);
            }
        }

        // A toast reports failure when the engine is not speaking right after the lines were
        // queued.
        if (!getTTS().isSpeaking()) {
            Toast.makeText(this, R.string.cannot_not_tts_play, Toast.LENGTH_SHORT).show();
        }

    }


}
