/*
 * Builds the app's home screen inside the base activity's content area. It picks a tall or regular
 * layout, wires the navigation buttons to other screens, and shows the reading for the current
 * date from the chosen two-month book. The preference file "kr.or.su.everydaybible.SET_BIBLE_DATE"
 * holds the chosen year, month and NIV/Soon flags, and every method here reads it. initActivity
 * sets the application's mCrrDate, and onResume may move it to today before showBibleIndex parses
 * and displays the reading. Separately, showBookcover shows a full-screen cover that mHandler
 * fades out before it may open the contents screen, while showCenterBooks fills a horizontal strip
 * with new-book covers.
 */
package kr.or.su.everydaybible.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dropbox.core.android.Auth;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.Date;
import kr.or.su.everydaybible.adapter.NewBookInfoData;
import kr.or.su.everydaybible.adapter.QTBible;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.models.EventMessage;
import kr.or.su.everydaybible.utils.CommonDef;
import kr.or.su.everydaybible.utils.FileFunction;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.utils.PotUtil;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * mAAxxContentsParentV, mNav, mApp, mDailyBibles, XmlParsing, sound_layout and setDropBoxBackup
 * are not declared in this class, so they come from AAxx_BasicActivity or its supertypes. The
 * parsed book list in mDailyBibles is read and refreshed here but stored there.
 */
public class Main00 extends AAxx_BasicActivity {

    ImageView aaxx_sideslidemenuBt;
    AutofitTextView date_textview;
    TextView title_textview, year_textview, weekday_textview, todays_bible_content_textview;
    ImageView new_book_1_imageview, new_book_2_imageview, new_book_3_imageview,
            new_book_4_imageview, new_book_5_imageview, new_book_6_imageview, new_book_7_imageview;
    ImageView sample_bible_content_imageview;
    View play_button;
    ImageView mMain00ToBible, mMain00ToNote, mMain00ToExplation, mMain00ToBookshelf,
            mMain00ToReadMaterial;
    TextView mMain00SubtitleTV, mMain00TitleTV, mMain00ToNewbook;
    ConstraintLayout mMain00ToBody, mMain00ToHelp;
    ImageButton mMain00ToInfo, mMain00ToBranch, mMain00ToGuide, mMain00Donation, mMain00ToSettings;
    Button mMain00ToGBS;
    ImageView mMain00BookcoverIV;
    ConstraintLayout centerbook_layout;
    LinearLayout centerbook_viewgroup;
    HorizontalScrollView centerbook_hscrollview;
    /**
     * Taken from the launch intent extra. It is consumed once, by the end of the cover fade-out,
     * which resets it to false so the follow-up screen opens at most once per launch.
     */
    boolean isShowDailyBody = false;
    /**
     * Handles only what == 1, which showBookcover sends 1500 ms after its cover appears. With the
     * 1000 ms fade, the cover stays on screen for about 2.5 s. The no-argument Handler binds to
     * the creating thread's looper, which is the main thread here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // 불투명화 → 투명화되는 fade out 애니메이션 정의
                    AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
                    // Keeps the view at alpha 0 after the animation ends, so the cover does not
                    // flash back at full opacity before GONE takes effect.
                    anim.setFillAfter(true);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            mMain00BookcoverIV.setVisibility(View.GONE);
                            // The drawable is the BitmapDrawable set in showBookcover, or none when
                            // the cover file did not decode. The view is cleared before the bitmap
                            // is recycled, so it never draws a recycled bitmap.
                            if (mMain00BookcoverIV.getDrawable() instanceof BitmapDrawable) {
                                Bitmap oldBitmap = ((BitmapDrawable) mMain00BookcoverIV.getDrawable()).getBitmap();
                                mMain00BookcoverIV.setImageDrawable(null);
                                oldBitmap.recycle();
                            }
                            if (isShowDailyBody) {
                                isShowDailyBody = false;

                                Intent intent;
                                // Same preference file and keys as initActivity, with the same
                                // 2014/1 defaults when nothing is saved.
                                SharedPreferences existPref = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", MODE_PRIVATE);
                                int _year = existPref.getInt("SET_YEAR", 2014);
                                int _month = existPref.getInt("SET_MONTH", 1);
                                Date topDate = (new Date());
                                Log.d(topDate.getYear(), _year, topDate.getMonth(), _month);
                                // A book covers the stored month and the next one. For example,
                                // with 2019/3 stored, today 2019-04-20 opens the contents screen
                                // at page 0, while 2019-05-02 or any day in 2020 falls to the
                                // bookshelf.
                                if (topDate.getYear() == _year
                                        && (topDate.getMonth() == _month || topDate.getMonth() == _month + 1)) {
                                    intent = new Intent(Main00.this,
                                            AAxx_ContentsActivity.class);
                                    intent.putExtra("SET_PAGE", 0);
                                } else {
                                    // 오늘 날짜가 설정된 월에 해당하지 않으면 북쉘프로 이동
                                    intent = new Intent(Main00.this, CA00_BookShelf.class);
                                }
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                    });
                    anim.setDuration(1000); // 1 seconds duration
                    mMain00BookcoverIV.startAnimation(anim);
                    break;

            }
        }
    };

    @Override
    public void initActivity() {
        // The base class's title bar is hidden because the inflated home layout has its own
        // header.
        this.AAxxTitleRL.setVisibility(View.GONE);

        View itemContainer = null;

        // Tall screens get the long layout. For example, 2160/1080 = 2.0 exceeds 1.8 and picks
        // activity_main00_long, while 1920/1080 ≈ 1.78 picks activity_main00. The ratio is
        // recomputed in the test, so aspectRatio only feeds the log.
        float aspectRatio = PotUtil.getDisplayHeight(this) / (float) PotUtil.getDisplayWidth(this);
        Log.d("vvvvvv : " + aspectRatio);
        if (PotUtil.getDisplayHeight(this) / (float) PotUtil.getDisplayWidth(this) > 1.8f) {
            itemContainer = getLayoutInflater().inflate(R.layout.activity_main00_long, null);
        } else {
            itemContainer = getLayoutInflater().inflate(R.layout.activity_main00, null);
        }
        // 컨텐츠 영역에 동적으로 레이아웃 적용
        this.mAAxxContentsParentV.addView(itemContainer);

        // activity_main00 의 뷰 선언
        title_textview = (TextView) itemContainer.findViewById(R.id.title_textview);
        year_textview = (TextView) itemContainer.findViewById(R.id.year_textview);
        date_textview = (AutofitTextView) itemContainer.findViewById(R.id.date_textview);
        weekday_textview = (TextView) itemContainer.findViewById(R.id.weekday_textview);
        play_button = itemContainer.findViewById(R.id.play_button);
        todays_bible_content_textview = itemContainer.findViewById(R.id.todays_bible_content_textview);
        sample_bible_content_imageview = itemContainer.findViewById(R.id.sample_bible_content_imageview);

        mMain00ToBody = (ConstraintLayout) itemContainer.findViewById(R.id.main00ToBody);
        mMain00ToExplation = (ImageView) itemContainer.findViewById(R.id.main00ToExplation);
        mMain00ToNote = (ImageView) itemContainer.findViewById(R.id.main00ToNote);
        mMain00ToBible = (ImageView) itemContainer.findViewById(R.id.main00ToBible);
        mMain00ToBookshelf = (ImageView) itemContainer.findViewById(R.id.main00ToBookshelf); // 북쉘프
        mMain00ToHelp = (ConstraintLayout) itemContainer.findViewById(R.id.main00ToHelp);	// 도움
        mMain00ToReadMaterial = (ImageView) itemContainer.findViewById(R.id.main00ToReadMaterial); //독서교재
        mMain00ToGBS = (Button) itemContainer.findViewById(R.id.main00ToGBS); // GBS
        mMain00ToNewbook = (TextView) itemContainer.findViewById(R.id.main00ToNewbook); // 신간 소개

        mMain00ToInfo = (ImageButton) itemContainer.findViewById(R.id.main00ToInfo); 			//학원소개
        mMain00ToBranch = (ImageButton) itemContainer.findViewById(R.id.main00ToBranch);		//지점소개
        mMain00ToGuide = (ImageButton) itemContainer.findViewById(R.id.main00ToGuide);			//이용안내
        mMain00Donation = (ImageButton) itemContainer.findViewById(R.id.main00ToDonation);	//후원하기
        mMain00ToSettings = (ImageButton) itemContainer.findViewById(R.id.main00ToSettings);	//환경설정

        centerbook_layout = (ConstraintLayout) itemContainer.findViewById(R.id.centerbook_layout);
        new_book_1_imageview = itemContainer.findViewById(R.id.new_book_1_imageview);
        new_book_2_imageview = itemContainer.findViewById(R.id.new_book_2_imageview);
        new_book_3_imageview = itemContainer.findViewById(R.id.new_book_3_imageview);
        new_book_4_imageview = itemContainer.findViewById(R.id.new_book_4_imageview);
        new_book_5_imageview = itemContainer.findViewById(R.id.new_book_5_imageview);
        new_book_6_imageview = itemContainer.findViewById(R.id.new_book_6_imageview);
        new_book_7_imageview = itemContainer.findViewById(R.id.new_book_7_imageview);

        mMain00SubtitleTV = (TextView) itemContainer.findViewById(R.id.main00subtitleTV);
        mMain00TitleTV = (TextView) itemContainer.findViewById(R.id.main00titleTV);
        // FAKE_BOLD_TEXT_FLAG draws a synthetic bold without needing a bold font file. In the
        // label lines below, the flags OR'ed in are read from mMain00ToGBS's paint, not from each
        // label's own paint.
        mMain00TitleTV.setPaintFlags(mMain00TitleTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        centerbook_hscrollview = (HorizontalScrollView) itemContainer.findViewById(R.id.centerbook_hscrollview);
        centerbook_viewgroup = (LinearLayout) itemContainer.findViewById(R.id.centerbook_viewgroup);
        ((TextView) itemContainer.findViewById(R.id.bible_textview)).setTypeface(mApp.getNanumSquareRegularFont());
        ((TextView) itemContainer.findViewById(R.id.bible_textview)).setPaintFlags(mMain00ToGBS.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        ((TextView) itemContainer.findViewById(R.id.bookshelf_textview)).setTypeface(mApp.getNanumSquareRegularFont());
        ((TextView) itemContainer.findViewById(R.id.bookshelf_textview)).setPaintFlags(mMain00ToGBS.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        ((TextView) itemContainer.findViewById(R.id.explation_textview)).setTypeface(mApp.getNanumSquareRegularFont());
        ((TextView) itemContainer.findViewById(R.id.explation_textview)).setPaintFlags(mMain00ToGBS.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        ((TextView) itemContainer.findViewById(R.id.note_textview)).setTypeface(mApp.getNanumSquareRegularFont());
        ((TextView) itemContainer.findViewById(R.id.note_textview)).setPaintFlags(mMain00ToGBS.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        ((TextView) itemContainer.findViewById(R.id.read_meterial_textview)).setTypeface(mApp.getNanumSquareRegularFont());
        ((TextView) itemContainer.findViewById(R.id.read_meterial_textview)).setPaintFlags(mMain00ToGBS.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        mMain00ToGBS.setTypeface(mApp.getNanumSquareRegularFont());
        mMain00ToGBS.setPaintFlags(mMain00ToGBS.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        ((TextView) itemContainer.findViewById(R.id.qt_summary_textview)).setTypeface(mApp.getNanumSquareRegularFont());
        ((TextView) itemContainer.findViewById(R.id.qt_summary_textview)).setPaintFlags(mMain00ToGBS.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        //** 사이드  네비게이션 관련
        aaxx_sideslidemenuBt = (ImageView) itemContainer.findViewById(R.id.aaxx_sideslidemenuBt);
        // The side-menu icon opens or closes the left drawer held by the base class. onBackPressed
        // closes the same drawer first.
        aaxx_sideslidemenuBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNav.toggleLeftDrawer();
            }
        });

        // set Listener
        mMain00ToBody.setOnClickListener(mPageClickListener);
        mMain00ToExplation.setOnClickListener(mPageClickListener);
        mMain00ToNote.setOnClickListener(mPageClickListener);
        mMain00ToBible.setOnClickListener(mPageClickListener);
        mMain00ToBookshelf.setOnClickListener(mPageClickListener);
        mMain00ToHelp.setOnClickListener(mPageClickListener);
        mMain00ToReadMaterial.setOnClickListener(mPageClickListener);
        mMain00ToGBS.setOnClickListener(mPageClickListener);
        mMain00ToNewbook.setOnClickListener(mPageClickListener);

        mMain00ToInfo.setOnClickListener(mPageClickListener);
        mMain00ToBranch.setOnClickListener(mPageClickListener);
        mMain00ToGuide.setOnClickListener(mPageClickListener);
        mMain00Donation.setOnClickListener(mPageClickListener);
        mMain00ToSettings.setOnClickListener(mPageClickListener);

        // Every page button shares mPageClickListener, which chooses the target by view id. A new
        // button therefore needs both a registration here and a case in that switch.
        centerbook_layout.setOnClickListener(mPageClickListener);

        // Tapping the title starts Dropbox's OAuth2 sign-in with the app key stored in string
        // resources.
        title_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Auth.startOAuth2Authentication(Main00.this, getString(R.string.dbx_app_key));
            }
        });

        // If no book date was ever saved, the defaults give year 2014 and month 1.
        SharedPreferences existPref = this.getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", MODE_PRIVATE);
        int year = existPref.getInt("SET_YEAR", 2014);
        int month = existPref.getInt("SET_MONTH", 1);
        getGlobalApplication().mCrrDate = new Date();
        // mCrrDate starts as today and is kept only if today falls in the stored two-month window.
        // Otherwise it becomes day 1 of the stored month: with 2019/3 stored and today 2019-06-10,
        // mCrrDate becomes 2019/3/1.
        if (getGlobalApplication().mCrrDate.getYear() != year
                || (getGlobalApplication().mCrrDate.getMonth() != month
                && getGlobalApplication().mCrrDate.getMonth() != month + 1)) {
            getGlobalApplication().mCrrDate.setYear(year);
            getGlobalApplication().mCrrDate.setMonth(month);
            getGlobalApplication().mCrrDate.setDay(1);
        }
        // Read before showBookcover runs, because the handler's fade-out end consults it.
        isShowDailyBody = this.getIntent().getBooleanExtra("show_daily_body_when_app_start", false);
        boolean loadFromBookshelf = this.getIntent().getBooleanExtra("load_from_bookshelf", false);
        // When coming back from the bookshelf, the contents screen opens directly with
        // SINGLE_TOP|CLEAR_TOP and showBookcover is skipped. That means no cover is shown and no
        // redirect to the bookshelf happens.
        if (loadFromBookshelf) {
            Log.d("LOAD_FROM_BOOKSHELF");
            Intent intent = new Intent(this, AAxx_ContentsActivity.class);
            intent.putExtra("SET_PAGE", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // With no cover file, or without the SET_BOOK extra, this ends by opening the
            // bookshelf unless FORCE_MAIN_SHOW is set.
            showBookcover(getGlobalApplication().mCrrDate);
        }
        // Runs in both branches, so the new-book strip is filled even when the contents screen is
        // launched on top.
        showCenterBooks();


        if (!isFinishing()) {
            String prevURL = FileFunction.getStringPreference(Main00.this, "everyday_bible_notice_url");
            // The notice screen is shown only when the saved notice address differs from the
            // current constant. Nothing here saves the new address, so this check alone would
            // repeat on every launch.
            if (!prevURL.equals(CommonDef.NEW_DAILY_BIBLE_NOTICE_URL)) {
                // 저장된 공지 주소가 새 공지와 다르면 2초 후 공지 화면을 띄움
                final Handler handler = new Handler();
                // The notice screen is started 2000 ms later through a fresh main-thread Handler,
                // after the home screen and any cover have begun to show.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Main00.this, NoticeActivity.class);
                        intent.putExtra("everyday_bible_notice_url", CommonDef.NEW_DAILY_BIBLE_NOTICE_URL);
                        startActivity(intent);
                    }
                }, 2000);
            } else {
                Log.d(prevURL, CommonDef.NEW_DAILY_BIBLE_NOTICE_URL);
            }
        }

        // The bookmark JSON is only written to the log.
        String json = getBookmarkDBToJson();
        Log.d(json);

        // spe is final because the negative-button listener below writes the "already shown" flag
        // through it long after this method returns.
        final boolean isShownDBXMonthlyBackup = existPref.getBoolean("is_shown_dbx_monthly_backup_noti_at_note", false);
        final SharedPreferences.Editor spe = existPref.edit();

        SharedPreferences backupPref = getSharedPreferences("dropbox-everydaybible", Context.MODE_PRIVATE);
        boolean isBackup = backupPref.getBoolean("show_dbx_backup_alert_monthly", false);

        Log.d("isShownDBXMonthlyBackup : " + isShownDBXMonthlyBackup, "isBackup : " + isBackup);
        // The backup prompt appears only when the user has neither dismissed it with Cancel nor
        // turned on the monthly backup alert.
        if (!isShownDBXMonthlyBackup && !isBackup) {
            // ContextThemeWrapper applies the AlertDialogCustom style to this dialog without
            // changing the activity's theme.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            builder.setMessage(R.string.backup_noti);
            builder.setPositiveButton(R.string.setting, new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // SETTING_MONTHLY_BACKUP_AT_NOTE (16) goes with true here, while onResume passes
                    // MONTHLY_BACKUP (4) with false.
                    setDropBoxBackup(SETTING_MONTHLY_BACKUP_AT_NOTE, true);
                }
            });
            // Cancel shows a reminder that the setting lives in the settings menu, then records
            // the flag so the prompt is not shown on later launches.
            builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int id) {
                    dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Main00.this, R.style.AlertDialogCustom));
                    builder.setMessage(R.string.you_should_set_dbx_in_setting_menu);
                    builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    // commit writes synchronously on the main thread, so the flag is stored before
                    // the click handler returns.
                    spe.putBoolean("is_shown_dbx_monthly_backup_noti_at_note", true);
                    spe.commit();
                }
            });
            // Dismissing with back or a touch outside shows the same reminder but does not record
            // the flag, so the prompt appears again the next time initActivity runs.
            builder.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                public void onCancel(android.content.DialogInterface dialog) {
                    dialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Main00.this, R.style.AlertDialogCustom));
                    builder.setMessage(R.string.you_should_set_dbx_in_setting_menu);
                    builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
            builder.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The registration here is paired with unregister in onPause. This keeps the subscription
        // limited to the foreground, where play_button posts its sound events.
        EventBus.getDefault().register(this);

        EverydayBibleApplication app = getGlobalApplication();
        Log.d("app.mCrrDate : " + app.mCrrDate);

        final SharedPreferences existPref = this.getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", MODE_PRIVATE);
        // The defaults here are 0, unlike the 2014/1 used in initActivity. With no saved date,
        // year 0 never equals today's year, so mCrrDate keeps the value initActivity gave it.
        int year = existPref.getInt("SET_YEAR", 0);
        int month = existPref.getInt("SET_MONTH", 0);
        boolean isNIV = existPref.getBoolean("IS_NIV", false);
        boolean isSoon = existPref.getBoolean("IS_SOON", false);

        Date topDate = (new Date());

        // mCrrDate moves to today only inside the stored two-month window. Outside it, the day-1
        // date set in initActivity remains, so the reading shown is that month's first day.
        if (topDate.getYear() == year
                && (topDate.getMonth() == month || topDate.getMonth() == month + 1)) {
            Log.d("SET TODAY");
            app.mCrrDate = topDate;
        }

        // isNIV and isSoon are passed to decide whether the cached list still matches. The file
        // name itself is rebuilt from preferences in onPreExecute.
        showBibleIndex(app.mCrrDate, isNIV, isSoon);

        // set Listener
        mMain00ToBible.setOnClickListener(mPageClickListener);

        SharedPreferences backupPref = getSharedPreferences("dropbox-everydaybible", Context.MODE_PRIVATE);
        // While the monthly backup flag is set, every resume calls
        // setDropBoxBackup(MONTHLY_BACKUP, false).
        if (backupPref.getBoolean("show_dbx_backup_alert_monthly", false)) {
            Log.d("backupPref.getBoolean(Common.SHOW_DBX_BACKUP_ALERT_MONTHLY, false) : " + backupPref.getBoolean("show_dbx_backup_alert_monthly", false));
            // setDropBoxBackup is called on each resume while the monthly alert flag stays set.
            setDropBoxBackup(MONTHLY_BACKUP, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here balances the register in onResume. Registering twice without it would
        // make EventBus reject the subscriber.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("onDestroy");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        if (mNav.isClosed()) {
            super.onBackPressed();
        } else {
            mNav.closeLeftSide();
        }
    }

    private OnClickListener mPageClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Starts as an empty Intent that each case replaces before startActivity runs.
            Intent intent = new Intent();

            switch (v.getId()) {
                case R.id.main00ToBody:
                    intent = new Intent(Main00.this,
                            AAxx_ContentsActivity.class);
                    // SET_PAGE picks the tab of AAxx_ContentsActivity: 0 for the body text here, 1
                    // for the explanation and 2 for the note below.
                    intent.putExtra("SET_PAGE", 0);
                    break;

                // This case has no break, so it falls through and shares the new-books screen with
                // centerbook_layout.
                case R.id.main00ToNewbook:

                case R.id.centerbook_layout:
                    intent = new Intent(Main00.this,
                            EA00_NewBooks.class);
                    break;

                case R.id.main00ToExplation:
                    intent = new Intent(Main00.this,
                            AAxx_ContentsActivity.class);
                    intent.putExtra("SET_PAGE", 1);
                    break;

                case R.id.main00ToNote:
                    intent = new Intent(Main00.this,
                            AAxx_ContentsActivity.class);
                    intent.putExtra("SET_PAGE", 2);
                    break;

                case R.id.main00ToBible:
                    intent = new Intent(Main00.this, BA00_Bible.class);
                    break;

                case R.id.main00ToBookshelf:
                    intent = new Intent(Main00.this, CA00_BookShelf.class);
                    break;

                case R.id.main00ToHelp:
                    intent = new Intent(Main00.this, DA00_Help.class);
                    break;

                case R.id.main00ToReadMaterial: //독서교재
                    intent = new Intent(Main00.this, DB00_ReadingMaterial.class);
                    break;

                case R.id.main00ToGBS: // 목장 나눔지
                    intent = new Intent(Main00.this, DC00_GBS.class);
                    break;

                case R.id.main00ToInfo: // 학원소개
                    intent = new Intent(Main00.this, EA01_IntroduceSU.class);
                    break;

                case R.id.main00ToBranch: //지점소개
                    intent = new Intent(Main00.this, EA02_SUBranchInfo.class);
                    break;

                case R.id.main00ToGuide: //이용안내
                    intent = new Intent(Main00.this, FA00_Guide.class);
                    break;

                case R.id.main00ToDonation: //후원하기
                    // Donation opens the URL from string resources in whatever app handles
                    // ACTION_VIEW for it, not in an activity of this app.
                    Uri uri = Uri.parse(Main00.this.getString(R.string.url_donation));
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    break;

                case R.id.main00ToSettings: //환경설정
                    intent = new Intent(Main00.this, FB00_Settings.class);
                    break;

            }

            Main00.this.startActivity(intent);
        }
    };

    /**
     * Fills the date header and today's reading for selectedDate. onPreExecute (main thread) sets
     * the titles and checks that the book XML exists. doInBackground re-parses only when the
     * cached list is absent or stale, then picks the matching day. onPostExecute shows either the
     * reading or a sample image.
     */
    private void showBibleIndex(Date selectedDate, boolean isNIV, boolean isSoon) {
        Log.d("showBibleIndex");
        final Date date = selectedDate;
        new AsyncTask<Void, Void, String[]>() {
            // Written in onPreExecute on the main thread and read in doInBackground. AsyncTask
            // runs these in that order, so the background step sees the value.
            boolean hasContents = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // These locals shadow the method's isNIV and isSoon only inside onPreExecute.
                // doInBackground's staleness check still uses the method parameters.
                final SharedPreferences existPref = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", MODE_PRIVATE);
                int year = existPref.getInt("SET_YEAR", 0);
                int month = existPref.getInt("SET_MONTH", 0);
                boolean isNIV = existPref.getBoolean("IS_NIV", false);
                boolean isSoon = existPref.getBoolean("IS_SOON", false);

                // For example, year 2019, month 3 with NIV set gives
                // "NEW.DAILY.BIBLE_2019_03_04_NIV" and, after the suffix below,
                // "NEW.DAILY.BIBLE_2019_03_04_NIV.xml". Neither flag gives
                // "NEW.DAILY.BIBLE_2019_03_04.xml".
                String bookFileName = "NEW.DAILY.BIBLE_" + year + String.format("_%02d_%02d", month, month + 1);
                String titleText = "";
                String gbsText;
                if (isNIV) {
                    bookFileName += "_NIV";
                    titleText = getString(R.string.esv) + " ";
                    gbsText = getString(R.string.gqs_weekend_reflection);
                } else if (isSoon) {
                    bookFileName += "_SUN";
                    titleText = getString(R.string.soon) + " ";
                    gbsText = getString(R.string.gbs);
                } else {
                    // Year or month 0 means no book date was ever saved. The title is then just
                    // the app name and the GBS label falls back to R.string.gbs.
                    if (year == 0 || month == 0) {
                        gbsText = getString(R.string.gbs);
                    } else {
                        titleText = getString(R.string.revision) + " ";
                        gbsText = getString(R.string.gqs_home_worship);
                    }
                }
                titleText += getString(R.string.everydaybible);
                title_textview.setText(titleText);
                mMain00ToGBS.setText(gbsText);

                bookFileName += ".xml";

                Log.d("bookFileName : " + bookFileName);

                // getFileStreamPath resolves the name inside the app's private files directory.
                // Only existence is checked here, and a missing file makes doInBackground return
                // null so the sample view is shown.
                File innerTextFile = getFileStreamPath(bookFileName);
                if (!innerTextFile.exists()) {
                    hasContents = false;
                    return;
                } else {
                    hasContents = true;
                }
            }

            @Override
            protected String[] doInBackground(Void... voids) {
                if (hasContents) {
                    // An empty or absent cache is always parsed.
                    if (mDailyBibles == null || mDailyBibles.size() == 0) {
                        Log.d("PARSING");
                        //파일이 존재하면, 파일을 파싱하여 데이터를 ArrayList로 저장함
                        XmlParsing();
                    } else {
                        Date firstDate = new Date(mDailyBibles.get(0).getDate());
                        // The cache is reused only when its first entry's date lies in the same
                        // year and its month is the date's month or the one before. The NIV/Soon
                        // flags recorded for the main screen must also match. For example, a list
                        // starting 2019/3 serves a 2019/4/15 date but is re-parsed for 2019/5/1.
                        if (firstDate.getYear() != date.getYear()
                                || !(firstDate.getMonth() == date.getMonth()
                                || (firstDate.getMonth() + 1) == date.getMonth())
                                || mIsNIVUseForMain != isNIV
                                || mIsSoonUseForMain != isSoon) {
                            Log.d("PARSING");
                            //파일이 존재하면, 파일을 파싱하여 데이터를 ArrayList로 저장함
                            XmlParsing();
                        } else {
                            Log.d("NO PARSING");
                        }
                    }

                    ArrayList<QTBible> contentsChildList = new ArrayList<>();
                    // The loop takes the first day entry whose date string is a prefix of
                    // date.toString(). With no match, contentsChildList stays the empty list and
                    // the method returns null.
                    for (int i = 0; i < mDailyBibles.size(); i++) {
                        if (date.toString().startsWith(mDailyBibles.get(i).getDate())) {
                            Log.d("showBodyText count :: " + i);
                            contentsChildList = mDailyBibles.get(i).getQTBibles();
                            break;
                        }
                    }//for

                    // Only the first QTBible of the day is used. The array order is subtitle,
                    // title, verse, content, and onPostExecute reads it by those indexes.
                    if (contentsChildList != null && contentsChildList.size() > 0) {

                        String[] ret = new String[4];
                        String bibleSubtitle = contentsChildList.get(0).getBibleSubtitle();
                        String bibleTitle = contentsChildList.get(0).getBibleTitle();
                        String contentsVerse = contentsChildList.get(0).getContentsVerse();
                        String contentsContent = contentsChildList.get(0).getContentsContent();

                        Log.d("ret size : " + ret.length);
                        ret[0] = bibleSubtitle;
                        ret[1] = bibleTitle;
                        ret[2] = contentsVerse;
                        ret[3] = contentsContent;

                        return ret;
                    }

                    return null;

                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String[] result) {
                super.onPostExecute(result);
                Date sampleDate;
                // A null result means no book file, no matching day or no entries. The sample
                // branch then shows today's date rather than selectedDate.
                if (result != null) {
                    sampleDate = date;
                    Log.d("result[0] : " + result[0]);
                    Log.d("result[1] : " + result[1]);
                    mMain00SubtitleTV.setText(result[0]);
                    mMain00TitleTV.setText(result[1]);
                    todays_bible_content_textview.setText(result[2] + " " + result[3]);
                    todays_bible_content_textview.setVisibility(View.VISIBLE);
                    sample_bible_content_imageview.setVisibility(View.GONE);
                    //post sound event when user clicks play button
                    play_button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sound_layout.getVisibility() == View.GONE) {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_SOUND_PLAY_TEXT, result[1]));
                            } else {
                                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_SOUND_STOP_TEXT, result[1]));
                            }
                        }
                    });
                } else {
                    sampleDate = new Date();
                    mMain00SubtitleTV.setText(R.string.sample_title);
                    mMain00TitleTV.setText(R.string.sample_chapter_title);
                    todays_bible_content_textview.setVisibility(View.GONE);
                    sample_bible_content_imageview.setVisibility(View.VISIBLE);
                }

                year_textview.setText(String.valueOf(sampleDate.getYear()));
                // The text is "month / day", for example "3 / 15". The month length decides where
                // the spans below start and end.
                String monthDayText = sampleDate.getMonth() + " / " + sampleDate.getDay();
                SpannableStringBuilder ssb = new SpannableStringBuilder(monthDayText);
                // The colour covers only the month digits: characters 0 to 1 for "3 / 15", or 0 to
                // 2 for "12 / 5".
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.switch_on_color)), 0, String.valueOf(sampleDate.getMonth()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The 30dp size covers the three characters " / " right after the month: 1 to 4 in
                // "3 / 15", or 2 to 5 in "12 / 5".
                ssb.setSpan(new AbsoluteSizeSpan(PotUtil.dpToPixel(Main00.this, 30)), String.valueOf(sampleDate.getMonth()).length(), String.valueOf(sampleDate.getMonth()).length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                date_textview.setText(ssb);
                weekday_textview.setText(getString(sampleDate.getDayOfWeekEngRes()));

                year_textview.setTypeface(mApp.getNanumSquareLightFont());
                date_textview.setTypeface(mApp.getNanumSquareRegularFont());
                weekday_textview.setTypeface(mApp.getNanumSquareRegularFont());
            }
        }.execute();
    }

    /**
     * Shows the chosen book's cover full-screen when the launch intent carries SET_BOOK and the
     * cover PNG exists. It then parses the book in the background and has mHandler fade the cover
     * out. Without the cover it sends the user to the bookshelf unless FORCE_MAIN_SHOW is set.
     */
    private void showBookcover(final Date selectedDate) {
        new AsyncTask<Void, Void, String[]>() {
            Display display;
            SharedPreferences pref;
            boolean hasContents = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // 이전 화면에서 전달한 SET_BOOK 이 있는 경우 책 표지 이미지 표시
                if (getIntent().getBooleanExtra("SET_BOOK", false)) {

                    // The cover view is looked up on the whole activity, not on itemContainer, and
                    // is assigned only in this branch. hasContents can become true only here, so
                    // mHandler's message 1, sent only when hasContents is true, always finds this
                    // field set.
                    mMain00BookcoverIV = (ImageView) Main00.this
                            .findViewById(R.id.main00BookcoverIV);
                    mMain00BookcoverIV.setVisibility(View.VISIBLE);

                    // 현재 화면 사이즈 구함
                    WindowManager mWm;

                    mWm = (WindowManager) getSystemService(WINDOW_SERVICE);
                    // The display size is used to scale the cover to fill the screen.
                    display = mWm.getDefaultDisplay();

                    pref = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE",
                            Context.MODE_PRIVATE);
                    int year = pref.getInt("SET_YEAR", 0);
                    int month = pref.getInt("SET_MONTH", 0);
                    boolean isNIV = pref.getBoolean("IS_NIV", false);
                    boolean isSoon = pref.getBoolean("IS_SOON", false);
                    // The name is built like the XML name in showBibleIndex but ends in ".png",
                    // e.g. "NEW.DAILY.BIBLE_2019_03_04_SUN.png" when Soon is set.
                    String bookFileName = "NEW.DAILY.BIBLE_" + year + String.format("_%02d_%02d", month, month + 1);
                    if (isNIV) {
                        bookFileName += "_NIV";
                    } else if (isSoon) {
                        bookFileName += "_SUN";
                    }
                    bookFileName += ".png";
                    File innerFile = getFileStreamPath(bookFileName);

                    // A missing cover leaves hasContents false, so onPostExecute skips parsing and
                    // the fade and goes to the redirect check.
                    if (!innerFile.exists()) {
                        hasContents = false;
                        return;
                    }
                    hasContents = true;

                    // Decoding runs in onPreExecute, so on the main thread. If decoding fails,
                    // hasContents stays true, so parsing and the delayed fade still run on an
                    // empty view, and the fade-out end then skips the bitmap recycle.
                    Bitmap bitmap = BitmapFactory.decodeFile(innerFile.toString());
                    if (bitmap != null) {
                        // The bitmap is scaled to exactly the display's width and height, ignoring
                        // the image's own aspect ratio. With filter false, no smoothing is
                        // applied.
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, display.getWidth(), display.getHeight(), false);
                        bitmap.recycle();
                        mMain00BookcoverIV.setImageBitmap(resized);
                        mMain00BookcoverIV.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected String[] doInBackground(Void... voids) {
                if (hasContents) {
                    // The book XML is parsed only when the cover exists, on the background thread.
                    XmlParsing();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String[] result) {
                super.onPostExecute(result);
                if (hasContents) {
                    // Message 1 starts the fade 1500 ms after parsing finishes. The fade's end may
                    // then open the contents screen or the bookshelf, depending on isShowDailyBody
                    // and today's date.
                    mHandler.sendEmptyMessageDelayed(1, 1500);
                } else {
                    // FORCE_MAIN_SHOW keeps the home screen without redirecting. Without it, a
                    // missing cover or a missing SET_BOOK extra sends the user to the bookshelf.
                    if (!getIntent().getBooleanExtra("FORCE_MAIN_SHOW", false)) {
                        Intent intent;
                        intent = new Intent(Main00.this, CA00_BookShelf.class);
                        Main00.this.startActivity(intent);
                    }
                }
            }
        }.execute();
    }

    /**
     * Reads the new-book list from "NewDailyBibleInfo.xml" in the app's private files. For each
     * book it adds one cover ImageView to the horizontal strip, sized from the strip's height.
     */
    private void showCenterBooks() {
        // Posting to the view queues the work until the layout pass, so getHeight returns the
        // measured height instead of 0.
        centerbook_layout.post(new Runnable() {
            @Override
            public void run() {
                int viewHeight = centerbook_layout.getHeight();
                ArrayList<NewBookInfoData> newBookList = null;
                try {
                    FileInputStream is = openFileInput("NewDailyBibleInfo.xml");
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    XmlPullParser xpp = factory.newPullParser();
                    xpp.setInput(is, null);

                    newBookList = new ArrayList<NewBookInfoData>();
                    int eventType = xpp.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                if (xpp.getName().equals("book")) {
                                    // Each book tag feeds attributes 1 through 7 by position into
                                    // NewBookInfoData, and attribute 0 is not read. A tag with
                                    // fewer attributes makes getAttributeValue throw, which ends
                                    // up in the catch below.
                                    NewBookInfoData newBook = new NewBookInfoData(xpp.getAttributeValue(1).toString(), xpp.getAttributeValue(2), xpp.getAttributeValue(3), xpp.getAttributeValue(4), xpp.getAttributeValue(5), xpp.getAttributeValue(6), xpp.getAttributeValue(7));
                                    newBookList.add(newBook);
                                }
                                break;
                        }
                        eventType = xpp.next();
                    }
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                for (final NewBookInfoData oneBook : newBookList) {
                    ImageView view = new ImageView(Main00.this);
                    // Covers take 80% of the strip height at a 5:7 width-to-height ratio. For a
                    // 500 px strip, bookHeight is 400 and the width is 400 * 5 / 7 = 285 with
                    // integer division, plus 10dp margins on each side.
                    int bookHeight = viewHeight * 8 / 10;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            bookHeight * 5 / 7, bookHeight);
                    layoutParams.setMargins(PotUtil.dpToPixel(Main00.this, 10), PotUtil.dpToPixel(Main00.this, 10),
                            PotUtil.dpToPixel(Main00.this, 10), PotUtil.dpToPixel(Main00.this, 10));
                    view.setLayoutParams(layoutParams);
                    // Glide loads getBookImage into the view asynchronously and is tied to this
                    // activity's lifecycle.
                    Glide.with(Main00.this)
                            .load(oneBook.getBookImage())
                            .into(view);
                    // A tap shows a loading toast and opens the book's detail URL with ACTION_VIEW
                    // in an external app.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String detailURL = oneBook.getBookDetailURL();
                            Toast.makeText(Main00.this, R.string.webpage_loading, Toast.LENGTH_LONG).show();
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(detailURL));
                            Main00.this.startActivity(i);
                        }
                    });
                    // Covers are appended in the order the book tags appear in the XML.
                    centerbook_viewgroup.addView(view);
                }
            }
        });
    }
}
