/*
 * Base activity for the app's screens. It inflates a shared layout with a title bar, a left
 * slide-out drawer menu and an audio player panel, then leaves screen-specific setup to
 * initActivity, which subclasses implement and onCreate calls after the views are bound. The audio
 * panel drives a player service through intents carrying an ACTION extra, and it receives
 * position, completion and navigation updates as EventBus messages; playback state is kept in
 * static CommonDef fields shared across screens. The class also parses a month's daily-reading XML
 * into DailyBible, DailyExplain and DailyPray lists, and converts between book names, book codes
 * and chapter positions using string-array resources. It downloads audio files with a notification
 * progress bar, and backs up or restores bookmarks, memos and notes as Gson JSON in Dropbox, with
 * the network work on plain threads that post dialogs and the loading-view hide back through
 * runOnUiThread.
 */
package kr.or.su.everydaybible.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;
import com.dropbox.core.v2.users.FullAccount;
import com.google.gson.Gson;
import com.navdrawer.SimpleSideDrawer;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.adapter.BibleNoteData;
import kr.or.su.everydaybible.adapter.DailyBible;
import kr.or.su.everydaybible.adapter.DailyExplain;
import kr.or.su.everydaybible.adapter.DailyPray;
import kr.or.su.everydaybible.adapter.QTBible;
import kr.or.su.everydaybible.adapter.QTExplain;
import kr.or.su.everydaybible.adapter.QTPray;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.models.BibleBookmarkDataForJson;
import kr.or.su.everydaybible.models.BibleGBSMemoDataForJson;
import kr.or.su.everydaybible.models.BibleMemoDataForJson;
import kr.or.su.everydaybible.models.BibleNoteDataForJson;
import kr.or.su.everydaybible.models.EventMessage;
import kr.or.su.everydaybible.models.MemoSave;
import kr.or.su.everydaybible.ui.fragments.DialogLoadingFragment;
import kr.or.su.everydaybible.utils.CommonDef;
import kr.or.su.everydaybible.utils.Log;
import kr.or.su.everydaybible.utils.PotUtil;
import kr.or.su.everydaybible.utils.dbx.DropboxClientFactory;
import kr.or.su.everydaybible.utils.dbx.PicassoClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AAxx_BasicActivity extends FragmentActivity
{
	/**
	 * Built in onCreate. The side menu listener ignores clicks while the drawer is closed, and
	 * onPause shuts the drawer, so a returning screen shows it closed.
	 */
	protected SimpleSideDrawer mNav;
	/**
	 * Static, so every instance shares one Timer, and each onCreate replaces it. showLoading and
	 * hideLoading cancel it and make a new one, so a show or hide scheduled less than 300 ms
	 * earlier is dropped in favour of the newest request.
	 */
	protected static Timer timerView;
	/**
	 * Created lazily by showLoadingView and reused after that; hideLoadingView does nothing while
	 * it is null.
	 */
	protected DialogLoadingFragment loadingFragment;
	EverydayBibleApplication mApp;
	/**
	 * Copies of the IS_NIV and IS_SOON preferences taken the last time XmlParsing ran, so
	 * subclasses can tell which edition the loaded lists came from.
	 */
	protected boolean mIsNIVUseForMain;
	protected boolean mIsSoonUseForMain;
	/**
	 * One id for every audio download notification, so each progress update and the final state
	 * replace the same notification instead of adding new ones.
	 */
	private final int NOTIFICATION_MESSAGE_ID = 12213;
	/**
	 * Filled only by XmlParsing, with one entry per group of parsed items. It is null until that
	 * method runs, and it stays empty when the XML file cannot be opened.
	 */
	protected ArrayList<DailyBible> mDailyBibles;
	protected ArrayList<DailyExplain> mDailyExplains;
	protected ArrayList<DailyPray> mDailyPrays;

	/**
	 * ButterKnife.bind in onCreate fills these fields right after setContentView; they are null
	 * before that call.
	 */
	@BindView(R.id.aaxx_mainTitleTV) protected TextView AAxxMainTitle;
	protected @BindView(R.id.aaxx_titleRL) ConstraintLayout AAxxTitleRL;
	@BindView(R.id.aaxx_righttop1Bt)
	protected ImageButton mAAxxRighttop1Bt;
	@BindView(R.id.aaxx_righttop2Bt)
	protected ImageButton mAAxxRighttop2Bt;
	protected @BindView(R.id.aaxx_contentsparentV) ConstraintLayout mAAxxContentsParentV;

	@BindView(R.id.sound_layout) protected ConstraintLayout sound_layout;
	@BindView(R.id.sound_date_textview) protected TextView sound_date_textview;
	@BindView(R.id.sound_title_textview) protected TextView sound_title_textview;
	@BindView(R.id.sound_playtime_textview) protected TextView sound_playtime_textview;
	@BindView(R.id.sound_last_playtime_textview) protected TextView sound_last_playtime_textview;
	@BindView(R.id.sound_seekbar) protected SeekBar sound_seekbar;
	@BindView(R.id.sound_prev_button) protected ImageView sound_prev_button;
	@BindView(R.id.sound_play_pause_button) protected ImageView sound_play_pause_button;
	@BindView(R.id.sound_next_button) protected ImageView sound_next_button;
	@BindView(R.id.sound_download_button) protected ImageView sound_download_button;
	@BindView(R.id.sound_storage_button) protected ImageView sound_storage_button;
	/**
	 * Set by AudioFileDownload.doInBackground when a transfer starts and cleared in its
	 * onPostExecute. A second task that finds it set reports ANY_FILE_DOWNLOADING.
	 */
	protected boolean mIsAudioFileDownloading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("onCreate");

		// A non-null bundle means the system is recreating this screen from saved state, and the
		// app then restarts from Intro. finish() does not end onCreate, so the setup below still
		// runs for this short-lived instance.
		if (savedInstanceState != null)
		{
			// start launcher
			startActivity(new Intent(this, Intro.class));
			finish();
		}

		setContentView(R.layout.activity_aaxx_basic_2nd);
		ButterKnife.bind(this);

		// Crashlytics is started once per process; later screens find Fabric already initialized
		// and skip this block.
		if(!Fabric.isInitialized())
		{
			Fabric.with(this, new Crashlytics());
			Crashlytics.setBool("IS_DEV_MODE", CommonDef.IS_DEV_MODE);
		}

		mApp = (EverydayBibleApplication) getApplication();
		timerView = new Timer();
		
		// ORs fake bold into the existing paint flags rather than replacing them, so flags already
		// set on the title stay on.
		AAxxMainTitle.setPaintFlags(AAxxMainTitle.getPaintFlags()| Paint.FAKE_BOLD_TEXT_FLAG);

		mNav = new SimpleSideDrawer(this);
		// The lsmTo menu views come from the layout set here, so this call has to come before the
		// findViewById calls below.
		mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple_2nd);

		findViewById(R.id.lsmToHome).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToBodytext).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToExplation).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToNote).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToHelp).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToReadingMaterial).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToGBS).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToCalendar).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToMemolist).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToNotelist).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToGQSMemolist).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToStoageBoxAudio).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToBookShelf).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToBible).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToSciptureUnion).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToBranchIntroduce).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToNewBooks).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToOperationGuide).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToSettings).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToSUYoutube).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToEducationEvent).setOnClickListener(mSideMenuClickListener);
		findViewById(R.id.lsmToDonation).setOnClickListener(mSideMenuClickListener);

		// The subclass hook runs after views are bound and the drawer exists, so it can use both;
		// the seekbar listener is attached only after it returns.
		initActivity();

		sound_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			// A SEEK is sent to the player service only when the user releases the thumb, using
			// the current track's path; dragging only updates the time label. The ternary mixes
			// 0.1f with an int, so the POSITION extra is always a float (50 becomes 50.0f), and a
			// progress of zero is sent as 0.1.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				Intent qtPlayerIntent = new Intent("kr.or.su.everydaybible.QTPlayer");
				qtPlayerIntent.setPackage(getPackageName());
				qtPlayerIntent.putExtra("ACTION", "SEEK");
				qtPlayerIntent.putExtra("PATH", CommonDef.QTAUDIO_PATH);
				qtPlayerIntent.putExtra("POSITION", seekBar.getProgress()==0?0.1f:seekBar.getProgress());
				// From Android O on, startForegroundService is used to start the player service.
				// Every other place in this class that talks to the player makes the same choice.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				{
					startForegroundService(qtPlayerIntent);
				}
				else
				{
					startService(qtPlayerIntent);
				}
				// Clearing the flag lets EVENT_MESSAGE_SOUND_TICK updates move the seekbar again.
				// onStartTrackingTouch set it so that ticks would not move the thumb during the
				// user's drag.
				CommonDef.IS_USER_QTAUDIO_SEEK_CONTROL = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				CommonDef.IS_USER_QTAUDIO_SEEK_CONTROL = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if(fromUser)
				{
					// Progress is a percentage of the last known duration, and the division
					// happens first, in integers. With a duration of 183,500 ms and progress 50:
					// 183500/100 = 1835, and 1835 × 50 = 91,750 ms, which is shown as 1:31.
					int progressTime = (CommonDef.QTAUDIO_DURING_TIME/100)*seekBar.getProgress();
					sound_playtime_textview.setText(String.format("%d:%02d", (progressTime/1000)/60, (progressTime/1000)%60));
				}
			}
		});
	}

	/**
	 * One listener serves every drawer item. A screen that is already in front is not restarted:
	 * Home does nothing on Main00, and the four contents tabs post a page number from "0" to "3"
	 * over EventBus so AAxx_ContentsActivity can switch itself. Most other items post
	 * EVENT_MESSAGE_GO_ACTIVITY_BY_MENU with the target class name and then start that class.
	 */
	private View.OnClickListener mSideMenuClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Taps that reach the menu views while the drawer is closed are dropped here.
			if(mNav.isClosed()) return;
			Intent sideIntent = null;
			switch(v.getId())
			{
				case R.id.lsmToHome:
					if (AAxx_BasicActivity.this.getClass().getSimpleName().equals(Main00.class.getSimpleName()))
					{
						return;
					}
					sideIntent = new Intent(getApplicationContext(), Main00.class);
					// FLAG_ACTIVITY_SINGLE_TOP lets a Main00 already at the top of the stack
					// receive this intent instead of a second copy being created.
					sideIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					sideIntent.putExtra("FORCE_MAIN_SHOW", true);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, Main00.class.getName()));
					break;
				case R.id.lsmToBodytext:
					sideIntent = new Intent(getApplicationContext(), AAxx_ContentsActivity.class);
					sideIntent.putExtra("SET_PAGE", 0);
					if (AAxx_BasicActivity.this.getClass().getSimpleName().equals(AAxx_ContentsActivity.class.getSimpleName()))
					{
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, AAxx_ContentsActivity.class.getName(), "0"));
						return;
					}
					break;
				case R.id.lsmToExplation:
					sideIntent = new Intent(getApplicationContext(), AAxx_ContentsActivity.class);
					sideIntent.putExtra("SET_PAGE", 1);
					if (AAxx_BasicActivity.this.getClass().getSimpleName().equals(AAxx_ContentsActivity.class.getSimpleName()))
					{
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, AAxx_ContentsActivity.class.getName(), "1"));
						return;
					}
					break;
				case R.id.lsmToNote:
					sideIntent = new Intent(getApplicationContext(), AAxx_ContentsActivity.class);
					sideIntent.putExtra("SET_PAGE", 2);
					if (AAxx_BasicActivity.this.getClass().getSimpleName().equals(AAxx_ContentsActivity.class.getSimpleName()))
					{
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, AAxx_ContentsActivity.class.getName(), "2"));
						return;
					}
					break;
				// Unlike the other contents tabs, SET_PAGE 3 is only added when a new activity
				// will be started, because the already-open case returns first.
				case R.id.lsmToCalendar:
					sideIntent = new Intent(getApplicationContext(), AAxx_ContentsActivity.class);
					if (AAxx_BasicActivity.this.getClass().getSimpleName().equals(AAxx_ContentsActivity.class.getSimpleName()))
					{
						EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, AAxx_ContentsActivity.class.getName(), "3"));
						return;
					}
					else
					{
						sideIntent.putExtra("SET_PAGE", 3);
					}
					break;
				case R.id.lsmToHelp:
					sideIntent = new Intent(getApplicationContext(), DA00_Help.class);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, DA00_Help.class.getName()));
					break;
				case R.id.lsmToReadingMaterial:
					sideIntent = new Intent(getApplicationContext(), DB00_ReadingMaterial.class);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, DB00_ReadingMaterial.class.getName()));
					break;
				case R.id.lsmToGBS:
					sideIntent = new Intent(getApplicationContext(), DC00_GBS.class);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, DC00_GBS.class.getName()));
					break;
				// The three list items open the same FB02_MemoList screen on pages 0, 1 and 2. The
				// event carries the page as an Integer here, while the contents tabs send it as a
				// String.
				case R.id.lsmToMemolist:
					sideIntent = new Intent(getApplicationContext(), FB02_MemoList.class);
					sideIntent.putExtra("SET_PAGE", 0);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, FB02_MemoList.class.getName(), Integer.valueOf(0)));
					break;
				case R.id.lsmToNotelist:
					sideIntent = new Intent(getApplicationContext(), FB02_MemoList.class);
					sideIntent.putExtra("SET_PAGE", 1);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, FB02_MemoList.class.getName(), Integer.valueOf(1)));
					break;
				case R.id.lsmToGQSMemolist:
					sideIntent = new Intent(getApplicationContext(), FB02_MemoList.class);
					sideIntent.putExtra("SET_PAGE", 2);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, FB02_MemoList.class.getName(), Integer.valueOf(2)));
					break;
				case R.id.lsmToStoageBoxAudio:
					sideIntent = new Intent(getApplicationContext(), AA04_QTAudioList.class);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, AA04_QTAudioList.class.getName()));
					break;
				case R.id.lsmToBookShelf:
					sideIntent = new Intent(getApplicationContext(), CA00_BookShelf.class);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, CA00_BookShelf.class.getName()));
					break;
				case R.id.lsmToBible:
					sideIntent = new Intent(getApplicationContext(), BA00_Bible.class);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, BA00_Bible.class.getName()));
					break;
				case R.id.lsmToSciptureUnion:
					sideIntent = new Intent(getApplicationContext(), EA01_IntroduceSU.class);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, EA01_IntroduceSU.class.getName()));
					break;
				case R.id.lsmToBranchIntroduce:
					sideIntent = new Intent(getApplicationContext(), EA02_SUBranchInfo.class);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, EA02_SUBranchInfo.class.getName()));
					break;
				case R.id.lsmToNewBooks:
					sideIntent = new Intent(getApplicationContext(), EA00_NewBooks.class);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, EA00_NewBooks.class.getName()));
					break;
				case R.id.lsmToOperationGuide:
					sideIntent = new Intent(getApplicationContext(), FA00_Guide.class);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, FA00_Guide.class.getName()));
					break;
				case R.id.lsmToSettings:
					sideIntent = new Intent(getApplicationContext(), FB00_Settings.class);
					EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU, FB00_Settings.class.getName()));
					break;
				case R.id.lsmToSUYoutube:
					// External pages open through ACTION_VIEW. sideIntent is reset to null
					// afterwards so the shared start at the end of the method does not launch the
					// same intent a second time.
					Uri uri=Uri.parse(getString(R.string.url_su_youtube));
					sideIntent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(sideIntent);
					sideIntent = null;
					break;
				case R.id.lsmToEducationEvent:
					Uri educationUri=Uri.parse(getString(R.string.url_education_and_event));
					sideIntent = new Intent(Intent.ACTION_VIEW,educationUri);
					startActivity(sideIntent);
					sideIntent = null;
					break;
				case R.id.lsmToDonation:
					Uri donateUri=Uri.parse(getString(R.string.url_donation));
					sideIntent = new Intent(Intent.ACTION_VIEW,donateUri);
					startActivity(sideIntent);
					sideIntent = null;
					break;
			}

			if (sideIntent != null)
			{
				// CLEAR_TOP brings an existing instance of the target forward and removes the
				// screens above it; NO_ANIMATION skips the transition.
				sideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(sideIntent);
			}
		}
	};
	
	/**
	 * Subclass hook, called near the end of the common onCreate setup, when the bound views and
	 * the drawer are ready.
	 */
	public abstract void initActivity();
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// The drawer's GBS item label follows the chosen edition. NIV takes priority over SOON;
		// with neither set, the home-worship label is shown only when both a year and a month have
		// been saved (non-zero).
		SharedPreferences mysharedpreferences = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", MODE_PRIVATE);
		int setyear = mysharedpreferences.getInt("SET_YEAR", 0);
		int setmonth = mysharedpreferences.getInt("SET_MONTH", 0);
		boolean isNIVUse = mysharedpreferences.getBoolean("IS_NIV", false);
		boolean isSoonUse = mysharedpreferences.getBoolean("IS_SOON", false);
		TextView leftTextGBS = (TextView) findViewById(R.id.left_text_gbs);
		if (isNIVUse)
		{
			leftTextGBS.setText(R.string.gqs_weekend_reflection);
		}
		else if (isSoonUse)
		{
			leftTextGBS.setText(R.string.gbs);
		}
		else
		{
			if (setyear != 0 && setmonth != 0)
			{
				leftTextGBS.setText(R.string.gqs_home_worship);
			}
			else
			{
				leftTextGBS.setText(R.string.gbs);
			}
		}

		// mDbxAuth is true only when this screen sent the user to Dropbox sign-in. On return the
		// pending work is retried once with showAlertAlways false, and the flag is cleared first
		// so a later resume does not repeat it.
		if(mDbxAuth)
		{
			//dropbox 백업, 복원
			mDbxAuth = false;
			setDropBoxBackup(mDbxDoingAfterAuth,false);
		}

		// The panel shows characters 4–7 of the yyyyMMdd date as "MM/dd". It is refreshed here
		// because playback may have changed while another screen was in front.
		if(sound_layout.getVisibility() == View.VISIBLE)
		{
			sound_date_textview.setText(String.format("%s/%s", CommonDef.QTAUDIO_DATE.substring(4,6),CommonDef.QTAUDIO_DATE.substring(6,8)));
			sound_title_textview.setText(CommonDef.QTAUDIO_TITLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
	    savedInstanceState.putInt("font_size", mApp.gContentsTextSize);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 when the key is absent, which then becomes the application's text size.
		mApp.gContentsTextSize = savedInstanceState.getInt("font_size");
	}

	public void aaxxSideSlideMenu()
	{
		View blankView = findViewById(R.id.blank_area_view);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) blankView.getLayoutParams();
		// The spacer inside the drawer is resized to the navigation bar height each time, before
		// the drawer is toggled open or shut.
		param.height = PotUtil.getNavigationBarHeight(this);
		blankView.setLayoutParams(param);
		mNav.toggleLeftDrawer();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// An open drawer is closed when the screen is left, so it is shut when the user comes
		// back.
		if (!mNav.isClosed())
		{
			mNav.toggleLeftDrawer();
		}
	}
	
	protected void setMainTitle(String mainTitle)
	{
		// Looks the title view up again instead of using the bound AAxxMainTitle; both refer to
		// the same view id.
		TextView title = (TextView) findViewById(R.id.aaxx_mainTitleTV);
		title.setText(mainTitle);
	}
	
	protected void setMainTitle(int mainStringId)
	{
		TextView title = (TextView) findViewById(R.id.aaxx_mainTitleTV);
		title.setText(mainStringId);
	}
	
	/**
	 * Copies an asset into the app's files directory under the same name, but only when no file of
	 * that name exists, so an existing copy is never refreshed. It moves one byte per read call,
	 * and an IOException ends the copy without any report.
	 */
	public void copyFileFromAsset(String filename) 
	{ 
		try 
		{
			File file = getFileStreamPath(filename);
			if(!file.exists())
			{
				Log.i("EverydayBible", file.toString() + "_File not exist");
				InputStream is = getAssets().open(filename);
				OutputStream os = new FileOutputStream(file);
				int data;
				while ((data = is.read()) != -1) 
				{
					os.write(data);
				}
				
				os.flush();
				os.close();
				is.reset();
				is.close();
			}
		} 
		catch(IOException e) 
		{
		}
	}
	
	/**
	 * Unlike copyFileFromAsset, this method always replaces the database file. An existing file is
	 * deleted and recreated, missing parent folders are created, and the asset is streamed in
	 * 1,024-byte chunks. An IOException is only logged.
	 */
	public void copyDBFromAsset(Context context, String dbName)
	{
		Log.d("copyDB");
		AssetManager manager = context.getAssets();
		String folderPath = getDatabasePath(dbName).getParent();
		String filePath = getDatabasePath(dbName).getPath();
		File existFolder = new File(folderPath);
		File existFile = new File(filePath);

		try
		{
			InputStream is = manager.open(dbName);
			BufferedInputStream bis = new BufferedInputStream(is);

			if (!existFolder.exists())
			{
				existFolder.mkdirs();
			}

			if (existFile.exists())
			{
				existFile.delete();
				existFile.createNewFile();
			}

			FileOutputStream fos = new FileOutputStream(existFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			int read = -1;
			byte[] buffer = new byte[1024];
			while ((read = bis.read(buffer, 0, 1024)) != -1)
			{
				bos.write(buffer, 0, read);
			}

			bos.flush();

			bos.close();
			fos.close();
			bis.close();
			is.close();
		}
		catch (IOException e)
		{
			Log.e("ErrorMessage : ", e.getMessage());
		}
	}
	
	/**
	 * Returns true when a database file of that name exists in the app's database directory; the
	 * file's contents are not checked.
	 */
	public boolean isCheckDB(Context context, String dbName)
	{
        File dbFile = getDatabasePath(dbName);
        if (dbFile.exists())
        {
        	return true;
        }
		return false;
	}
	
	/**
	 * Book codes are 1-based across the whole Bible. Old-testament books take 1 to N in list
	 * order, and new-testament books continue at N+1. A name matches either the Korean or the
	 * English list at the same index, so each English array must be at least as long as its Korean
	 * one. Unknown names give 0. Example: with N = 39, the second new-testament book gets 2 + 39 =
	 * 41.
	 */
	public int getBookcodeByBibleName(String bibleName)
	{
		int searchBookcode = 0;
		String[] FullnameKo = getResources().getStringArray(R.array.old_bible_ko_list);
		String[] FullnameEn = getResources().getStringArray(R.array.old_bible_en_list);
		String[] FullnameNewKo = getResources().getStringArray(R.array.new_bible_ko_list);
		String[] FullnameNewEn = getResources().getStringArray(R.array.new_bible_en_list);

		for(int i=0; i<FullnameKo.length; i++)
	    {	
	    	if (FullnameKo[i].equals(bibleName) || FullnameEn[i].equals(bibleName))
	    	{
				searchBookcode = i+1;
				return searchBookcode;
			}
		}

		for(int i=0; i<FullnameNewKo.length; i++)
	    {	
	    	if (FullnameNewKo[i].equals(bibleName) || FullnameNewEn[i].equals(bibleName))
	    	{
				searchBookcode = i+1+FullnameKo.length;
				return searchBookcode;
			}
		}

		return searchBookcode;
	}
	
	/**
	 * Inverse of getBookcodeByBibleName, for Korean names only. A code at or below the
	 * old-testament count indexes that list; a larger code has that count and one subtracted. A
	 * code outside 1 to the total throws ArrayIndexOutOfBoundsException.
	 */
	protected String getBibleNameByBookcode(int bookcode)
	{
		String[] FullnameKo = getResources().getStringArray(R.array.old_bible_ko_list);
		String[] FullnameNewKo = getResources().getStringArray(R.array.new_bible_ko_list);
		return bookcode <= FullnameKo.length ? FullnameKo[bookcode-1] : FullnameNewKo[bookcode-1-FullnameKo.length];
	}
	
	protected int getAllBothChapterCount()
	{
		int chapterCount = 0;
		// The count arrays hold one chapter count per book as a string; a non-numeric entry throws
		// NumberFormatException.
		String[] FullnameOldCount = getResources().getStringArray(R.array.old_bible_count_list);
		String[] FullnameNewCount = getResources().getStringArray(R.array.new_bible_count_list);

		for(int i=0; i<FullnameOldCount.length; i++)
	    {	
			chapterCount += Integer.parseInt(FullnameOldCount[i]);
		}	

		for(int i=0; i<FullnameNewCount.length; i++)
	    {	
			chapterCount += Integer.parseInt(FullnameNewCount[i]);
		}

		return chapterCount;
	}
	
	protected int getAllOldChapterCount()
	{
		int chapterCount = 0;
		String[] FullnameOldCount = getResources().getStringArray(R.array.old_bible_count_list);

		for(int i=0; i<FullnameOldCount.length; i++)
	    {	
			chapterCount += Integer.parseInt(FullnameOldCount[i]);
		}	

		return chapterCount;
	}
	
	protected int getAllNewChapterCount()
	{
		int chapterCount = 0;
		String[] FullnameNewCount = getResources().getStringArray(R.array.new_bible_count_list);
		
		for(int i=0; i<FullnameNewCount.length; i++)
	    {	
			chapterCount += Integer.parseInt(FullnameNewCount[i]);
		}

		return chapterCount;
	}
	
	/**
	 * Returns the 1-based position of a chapter across the whole Bible. Each skipped book adds its
	 * count minus one, and the matching book adds its zero-based index plus the chapter number.
	 * Together these equal the sum of the earlier books' chapter counts plus chapterNumber.
	 * Example: if the first book has 50 chapters, chapter 3 of the second book gives 49 + (1 + 3)
	 * = 53 = 50 + 3.
	 */
	protected int getChapterIndex(String bibleName, int chapterNumber)
	{
		int index = 0;
		String[] FullNameKo = getResources().getStringArray(R.array.old_bible_ko_list);
		String[] FullNameOldCount = getResources().getStringArray(R.array.old_bible_count_list);
		String[] FullNameNewKo = getResources().getStringArray(R.array.new_bible_ko_list);
		String[] FullNameNewCount = getResources().getStringArray(R.array.new_bible_count_list);

		for(int i=0; i<FullNameKo.length; i++)
	    {
	    	if(FullNameKo[i].equals(bibleName))
	    	{
	    		index += (i+chapterNumber);
				return index;
			}
			index += Integer.parseInt(FullNameOldCount[i]) - 1;
		}

		// After the old-testament loop, the index holds each old book's count minus one. Adding
		// the number of old books restores the full old-testament total before the new-testament
		// books are counted the same way.
		index += FullNameOldCount.length;
		for(int i=0; i<FullNameNewKo.length; i++)
	    {
	    	if(FullNameNewKo[i].equals(bibleName))
	    	{
	    		index += (i+chapterNumber);
				return index;
			}
			index += Integer.parseInt(FullNameNewCount[i]) - 1;
		}

		// A name found in neither Korean list returns 0, the same value that no real chapter
		// position can have.
		return 0;
	}
	
	/**
	 * Builds a resource name from the text before the first underscore plus "_Abbreviation"; for
	 * "abc_xyz" that gives "abc_Abbreviation". getIdentifier returns 0 when no string resource of
	 * that name exists.
	 */
	protected int getBibleNameResourceToAbbreviationResource(String bibleFullName)
	{
		String abbreviationFullName = bibleFullName.split("_")[0]+"_Abbreviation";
		return getApplicationContext().getResources().getIdentifier(abbreviationFullName, "string", getPackageName());
	}
	
	/**
	 * A 0 id from the lookup makes getString throw Resources.NotFoundException.
	 */
	protected String getBibleNameToAbbreviation(String bibleFullName)
	{
		return getResources().getString(getBibleNameResourceToAbbreviationResource(bibleFullName));
	}
	
	/**
	 * Relies on each abbreviation array having the same index order as its Korean name list. An
	 * unknown name returns an empty string.
	 */
	public String getBibleKoNameToAbbreviation(String fullname)
	{
		String[] FullnameKo = getResources().getStringArray(R.array.old_bible_ko_list);
		for (int i = 0; i < FullnameKo.length; i++)
		{
			if (FullnameKo[i].equals(fullname))
			{
				return getResources().getStringArray(R.array.old_bible_abbreviation_list)[i];
			}
		}
		
		String[] FullnameNewKo = getResources().getStringArray(R.array.new_bible_ko_list);
		for (int i = 0; i < FullnameNewKo.length; i++)
		{
			if (FullnameNewKo[i].equals(fullname))
			{
				return getResources().getStringArray(R.array.new_bible_abbreviation_list)[i];
			}
		}
		
		return "";
	}

	/**
	 * Reverse of getBibleKoNameToAbbreviation, but an unknown abbreviation returns null rather
	 * than an empty string, so callers must check for null.
	 */
	protected String getBibleAbbreviationFullName(String abbreviationFullname)
	{
		String[] AbbreviationKo = getResources().getStringArray(R.array.old_bible_abbreviation_list);
		for (int i = 0; i < AbbreviationKo.length; i++)
		{
			if (AbbreviationKo[i].equals(abbreviationFullname))
			{
				return getResources().getStringArray(R.array.old_bible_ko_list)[i];
			}
		}
		
		String[] AbbreviationNewEn = getResources().getStringArray(R.array.new_bible_abbreviation_list);
		for (int i = 0; i < AbbreviationNewEn.length; i++)
		{
			if (AbbreviationNewEn[i].equals(abbreviationFullname))
			{
				return getResources().getStringArray(R.array.new_bible_ko_list)[i];
			}
		}
		
		return null;
	}
	
	/**
	 * Keeps the matching characters in their original order: "a12b3" gives "123" here, and
	 * getOnlyCharacter gives "ab". Null or empty input returns an empty string. Character.isDigit
	 * also accepts non-ASCII Unicode digits.
	 */
	protected String getOnlyDigit(String target)
	{
		String returnValue = "";
		
		if (target == null || target.length() == 0)
		{
			return returnValue;
		}
		
		for (char character : target.toCharArray())
		{
			if(Character.isDigit(character))
			{
				returnValue += character;
			}
		}
		
		return returnValue;
	}
	
	protected String getOnlyCharacter(String target)
	{
		String returnValue = "";
		
		if (target == null || target.length() == 0)
		{
			return returnValue;
		}
		
		for (char character : target.toCharArray())
		{
			if(!Character.isDigit(character))
			{
				returnValue += character;
			}
		}
		
		return returnValue;
	}
	
	/**
	 * When the IS_PURCHASE flag is false, the user sees a notice and this screen finishes. A
	 * caller should stop its own setup when this returns false.
	 */
	protected boolean checkPurchase()
	{
		SharedPreferences mysharedpreferences = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", MODE_PRIVATE);
		boolean is_purchase = mysharedpreferences.getBoolean("IS_PURCHASE", false);

		if (!is_purchase)
		{
			Toast.makeText(getApplicationContext(), R.string.use_after_billing, Toast.LENGTH_SHORT).show();
			finish();
			return false;
		}
		return true;
	}
	
	/**
	 * Calls android.os.FileUtils.setPermissions through reflection with the file's absolute path,
	 * the mode, and -1 for the two remaining int arguments, and returns that method's result. Any
	 * failure to find or invoke the method is thrown to the caller. AudioFileDownload passes 0644:
	 * owner read and write, read for everyone else.
	 */
	public int changePermissions(File dir, int permission) throws Exception
	{
	    //create the class and method object
	    final Class<?> fileUtils = Class.forName("android.os.FileUtils");
	    final Method setPermissions = fileUtils.getMethod("setPermissions", String.class, int.class, int.class, int.class);
	 
	    //get the path of the file
	    String path = dir.getAbsolutePath();
	    //execute the static method in the FileUtils Class
	    return (Integer) setPermissions.invoke(null, path, permission, -1, -1);
	}

	/**
	 * Picks a month's XML file from the saved year and month, parses it with XmlPullParser, and
	 * fills the three daily lists. The lists are replaced at the start, so a file that fails to
	 * open leaves them empty. Attributes are read by position, not by name, so the attribute order
	 * in the file matters.
	 */
	public void XmlParsing()
	{
		mDailyBibles = new ArrayList<DailyBible>();
		mDailyExplains = new ArrayList<DailyExplain>();
		mDailyPrays = new ArrayList<DailyPray>();

		// Get the XmlPullParser myxmlparser
		XmlPullParser myxmlparser = null;

		try
		{
			// The edition and date settings are read from the same SET_BIBLE_DATE store that
			// onResume uses.
			SharedPreferences mysharedpreferences = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", MODE_PRIVATE);
			int setyear = mysharedpreferences.getInt("SET_YEAR", 0);
			int setmonth = mysharedpreferences.getInt("SET_MONTH", 0);
			boolean isNIVUse = mysharedpreferences.getBoolean("IS_NIV", false);
			boolean isSoonUse = mysharedpreferences.getBoolean("IS_SOON", false);
			mIsNIVUseForMain = isNIVUse;
			mIsSoonUseForMain = isSoonUse;

			String xmlFilePath = "sample.DAILY.BIBLE_2014_01_02.xml";
			// Example: year Y and month 3 give "NEW.DAILY.BIBLE_Y_03_04", followed by "_NIV.xml",
			// "_SUN.xml" or ".xml". These files must already be in the files directory. Only the
			// bundled sample, used when no year or month is set, is copied from the assets here.
			if (setyear != 0 && setmonth != 0)
			{
				xmlFilePath = "NEW.DAILY.BIBLE_" + setyear + "_" + String.format("%02d", setmonth) + "_" + String.format("%02d", setmonth + 1);
				if (isNIVUse)
				{
					xmlFilePath += "_NIV.xml";
				}
				else if (isSoonUse)
				{
					xmlFilePath += "_SUN.xml";
				}
				else
				{
					xmlFilePath += ".xml";
				}
			}
			else
			{
				copyFileFromAsset(xmlFilePath);
			}

			File file = getFileStreamPath(xmlFilePath);
			InputStream is = new FileInputStream(file);

			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			myxmlparser = parserFactory.newPullParser();
			myxmlparser.setInput(is, null);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// A null parser means the file or the parser could not be opened, and the method returns
		// with the three lists empty.
		if (myxmlparser == null) return;

		try
		{
			// STEP 2: Parse the XML file until end-of-document
			int eventType = myxmlparser.getEventType();
			String DailyBible_sdate = null;
			String DailyBible_edate = null;
			String Bible_date = null;
			String Bible_title = null;
			String Bible_subtitle = null;
			String Contents_title = null;
			String Contents_verse = null;
			String contentinfo_book = null;
			String contentinfo_chapter = null;
			String Explaination_song = null;
			String Explaination_verse = null;
			String Pray_title = null;
			String Pray_subtitle = null;
			String checkString = "";
			ArrayList<QTBible> QTBibles = new ArrayList<QTBible>();
			ArrayList<QTExplain> QTExplains = new ArrayList<QTExplain>();
			ArrayList<QTPray> QTPrays = new ArrayList<QTPray>();

			String beforeBible_date = null;
			String beforeExplaination_date = null;
			String beforePray_date = null;
			// 1 marks the Contents section, 2 Explaination and 3 the prayer tags. This value
			// routes "verse" and "content" text to the right list.
			int contents_index = -1;

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						// checkString holds the name of the most recent start tag, so each TEXT
						// event is credited to the element that last opened.
						checkString = myxmlparser.getName();
						if (myxmlparser.getName().equals("DailyBible"))
						{
							DailyBible_sdate = myxmlparser.getAttributeValue(0).toString();
							DailyBible_edate = myxmlparser.getAttributeValue(1).toString();
						} 
						else if (myxmlparser.getName().equals("Bible"))
						{
							Bible_date = myxmlparser.getAttributeValue(0).toString();
							Bible_title = myxmlparser.getAttributeValue(1).toString();
							Bible_subtitle = myxmlparser.getAttributeValue(2).toString();
						} 
						else if (myxmlparser.getName().equals("Contents"))
						{
							contents_index = 1;
						} 
						else if (myxmlparser.getName().equals("contentinfo"))
						{
							contentinfo_book = myxmlparser.getAttributeValue(0).toString();
							contentinfo_chapter = myxmlparser.getAttributeValue(1).toString();
						} 
						else if (myxmlparser.getName().equals("Explaination"))
						{
							contents_index = 2;
						} 
						else if (myxmlparser.getName().equals("title"))
						{
							Contents_title = myxmlparser.getAttributeValue(0).toString();
						} 
						else if (myxmlparser.getName().equals("verse"))
						{
							if (contents_index == 1)
							{
								Contents_verse = myxmlparser.getAttributeValue(0).toString();
							} 
							else if (contents_index == 2)
							{
								Explaination_verse = myxmlparser.getAttributeValue(0).toString();
							}
						} 
						else if (myxmlparser.getName().equals("prays"))
						{
							Pray_title = myxmlparser.getAttributeValue(0).toString();
							contents_index = 3;
						} 
						else if (myxmlparser.getName().equals("pray"))
						{
							Pray_subtitle = myxmlparser.getAttributeValue(0).toString();
							contents_index = 3;
						}
						break;

					case XmlPullParser.TEXT:
						// Whitespace-only text between tags is skipped, except inside "pray",
						// where the text is trimmed and kept even when empty.
						if (!checkString.equals("pray") && (myxmlparser.getText().trim().endsWith("\t") || myxmlparser.getText().trim().equals("") || myxmlparser.getText().trim().equals(null)))
						{
							//빈 공간일 경우의 처리
						} 
						else if (checkString.equals("song"))
						{
							Explaination_song = myxmlparser.getText();
						} 
						else if (checkString.equals("pray"))
						{
							String content = myxmlparser.getText().trim();
							if (beforePray_date != null && beforePray_date != Bible_date)
							{
								mDailyPrays.add(new DailyPray(beforePray_date, QTPrays));
								QTPrays = new ArrayList<QTPray>();
							}
							if (content == null)
							{
								content = "";
							}
							// A prayer item takes its title from the enclosing prays tag and its
							// subtitle from the pray tag, both saved when those tags opened.
							QTPray qtPray = new QTPray(Bible_date, Pray_title, Pray_subtitle, content, checkString);
							// skip a repeated pray entry
							if (QTPrays.size() == 0 || !QTPrays.get(QTPrays.size() - 1).isEqual(qtPray))
							{
								QTPrays.add(qtPray);
							}
							beforePray_date = Bible_date;
						}
						else if (checkString.equals("content"))
						{
							if (contents_index == 1)
							{
								String content = myxmlparser.getText();
								if (beforeBible_date != null && beforeBible_date != Bible_date)
								{
									mDailyBibles.add(new DailyBible(beforeBible_date, null, QTBibles));
									QTBibles = new ArrayList<QTBible>();
								}

								// When contentinfo_book is not an integer, 16 and 0 are passed
								// instead.
								int bookCode = 16;
								int chapterNumber = 0;
								if (PotUtil.isStringInt(contentinfo_book))
								{
									bookCode = Integer.parseInt(contentinfo_book);
									chapterNumber = Integer.parseInt(contentinfo_chapter);
								}
								QTBibles.add(new QTBible(DailyBible_sdate, DailyBible_edate, Bible_date, Bible_title, Bible_subtitle, bookCode, chapterNumber, Contents_title, Contents_verse, content, checkString));
								beforeBible_date = Bible_date;
							} 
							else if (contents_index == 2)
							{
								String content = myxmlparser.getText();
								if (beforeExplaination_date != null && beforeExplaination_date != Bible_date)
								{
									mDailyExplains.add(new DailyExplain(beforeExplaination_date, QTExplains));
									QTExplains = new ArrayList<QTExplain>();
								}
								QTExplains.add(new QTExplain(DailyBible_sdate, DailyBible_edate, Bible_date, Bible_title, Bible_subtitle, Contents_title, Explaination_song, Explaination_verse, content, checkString));
								beforeExplaination_date = Bible_date;
							} 
							else if (contents_index == 3)
							{
								String content = myxmlparser.getText();
								if (beforePray_date != null && beforePray_date != Bible_date)
								{
									mDailyPrays.add(new DailyPray(beforePray_date, QTPrays));
									QTPrays = new ArrayList<QTPray>();
								}
								QTPrays.add(new QTPray(Bible_date, Pray_title, Pray_subtitle, content, checkString));
								beforePray_date = Bible_date;
							}
						}
						break;
				}
				eventType = myxmlparser.next();
			}
			// After the document ends, the lists still being built are stored as each kind's final
			// entry, all under beforeBible_date. These adds happen even when a list is empty.
			mDailyPrays.add(new DailyPray(beforeBible_date, QTPrays));
			mDailyExplains.add(new DailyExplain(beforeBible_date, QTExplains));
			mDailyBibles.add(new DailyBible(beforeBible_date, null, QTBibles));
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		Log.i("XmlParsing", "XML to DB is OK!!");
	}

	/**
	 * Shows a dialog whose single confirm button only closes it; nothing else runs after the user
	 * confirms.
	 */
	public void AlertMessage(Context context, String title, String content)
	{
		new AlertDialog.Builder(context)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			}
		)
		.setMessage(content)
		.setTitle(title)
		.show();
	}

	public void goMainContent()
	{
		Intent intent = new Intent(AAxx_BasicActivity.this, Main00.class);
		intent.putExtra("load_from_bookshelf", true);
		// NEW_TASK with CLEAR_TASK makes Main00 the only activity in a fresh task, which empties
		// the back stack. load_from_bookshelf is passed along as an extra.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();//현재 액티비티 종료
	}

	/**
	 * Both task classes run on the Timer's own background thread, not the UI thread, and call
	 * showLoadingView or hideLoadingView from there.
	 */
	public class showLoadingTask extends TimerTask
	{
		boolean isCancelable = true;
		public showLoadingTask(boolean isCancelable)
		{
			this.isCancelable = isCancelable;
		}
		@Override
		public void run()
		{
			showLoadingView(isCancelable);
		}
	}

	public class hideLoadingTask extends TimerTask
	{
		@Override
		public void run()
		{
			hideLoadingView();
		}
	}

	/**
	 * Handles audio-player messages. For PLAY_TEXT, data1 is the title and data2 the yyyyMMdd date
	 * passed to playQTAudio. NEXT and PREV show the panel and stop the current audio, and PAUSE
	 * changes nothing here.
	 */
	@Subscribe
	public void onMessageEvent(EventMessage messageEvent)
	{
		if(messageEvent.messageCode == EventMessage.EVENT_MESSAGE_SOUND_PLAY_TEXT)
		{
			Log.d("CLASS : "+getClass().getSimpleName());
			showAudioLayout();
			Log.d(messageEvent.data1,messageEvent.data2);
			playQTAudio(messageEvent.data1,messageEvent.data2);
		}
		else if(messageEvent.messageCode == EventMessage.EVENT_MESSAGE_SOUND_STOP_TEXT)
		{
			hideAudioLayout();
		}
		else if(messageEvent.messageCode == EventMessage.EVENT_MESSAGE_SOUND_NEXT_TEXT)
		{
			Log.d("CLASS : "+getClass().getSimpleName());
			showAudioLayout();
			stopQTAudio();
		}
		else if(messageEvent.messageCode == EventMessage.EVENT_MESSAGE_SOUND_PREV_TEXT)
		{
			showAudioLayout();
			stopQTAudio();
		}
		else if(messageEvent.messageCode == EventMessage.EVENT_MESSAGE_SOUND_PAUSE_TEXT)
		{
		}
		else if(messageEvent.messageCode == EventMessage.EVENT_MESSAGE_SOUND_TICK)
		{
			Log.d("EVENT_MESSAGE_SOUND_TICK",messageEvent.data1,messageEvent.data2);
			if(!CommonDef.IS_USER_QTAUDIO_SEEK_CONTROL)//seekbar 를 움직이고 있을 경우 반응 없음
			{
				// TICK carries the position and duration in milliseconds as strings. The seekbar
				// shows a percentage: position 90,000 with duration 180,000 gives 50, and the
				// labels read 1:30 and 3:00. The duration is stored for the seek listener's time
				// label. A duration of 0 throws ArithmeticException in the division.
				int current_position = Integer.parseInt(messageEvent.data1);
				int during_position = Integer.parseInt(messageEvent.data2);
				CommonDef.QTAUDIO_DURING_TIME = during_position;
				sound_seekbar.setProgress((current_position*100)/during_position);
				sound_playtime_textview.setText(String.format("%d:%02d",(current_position/1000)/60,(current_position/1000)%60));
				sound_last_playtime_textview.setText(String.format("%d:%02d",(during_position/1000)/60,(during_position/1000)%60));

				sound_play_pause_button.setImageResource(R.drawable.sound_pause);
			}
		}
		else if(messageEvent.messageCode == EventMessage.EVENT_MESSAGE_SOUND_COMPLETION)
		{
			Log.d("onMessageEvent : EVENT_MESSAGE_SOUND_COMPLETION");
			// Marks nothing as playing, so the next press of the play button starts playback
			// instead of pausing.
			CommonDef.IS_QTAUDIO_PLAY = false;
			sound_seekbar.setProgress(0);
			sound_playtime_textview.setText(String.format("%d:%02d",0,0));
			sound_play_pause_button.setImageResource(R.drawable.sound_play);
		}
	}

	/**
	 * Replays the current title and date. playQTAudio turns this into a PAUSE when the same title
	 * is already playing, and into a PLAY otherwise.
	 */
	public void soundPlayPauseButton()
	{
		playQTAudio(CommonDef.QTAUDIO_TITLE, CommonDef.QTAUDIO_DATE);
	}
	/**
	 * Prev and next only post EventBus messages. This class's own handler then stops the audio,
	 * and any other subscriber can react too.
	 */
	public void soundPrevButton()
	{
		EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_SOUND_PREV_TEXT, null));
	}
	public void soundNextButton()
	{
		EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_SOUND_NEXT_TEXT, null));
	}

	public void showAudioLayout()
	{
		sound_layout.setVisibility(View.VISIBLE);

		String currentClassName = getClass().getSimpleName();
		// On Main00 the previous and next buttons are hidden. INVISIBLE keeps their space, so the
		// panel layout does not shift.
		if(currentClassName.equals(Main00.class.getSimpleName()))
		{
			sound_next_button.setVisibility(View.INVISIBLE);
			sound_prev_button.setVisibility(View.INVISIBLE);
		}
		else
		{
			sound_next_button.setVisibility(View.VISIBLE);
			sound_prev_button.setVisibility(View.VISIBLE);
		}
	}

	public void hideAudioLayout()
	{
		Log.d("hideAudioLayout");
		sound_layout.setVisibility(View.GONE);
	}

	/**
	 * Clearing QTAUDIO_TITLE makes the next playQTAudio call start playback even for the same
	 * title, because the pause branch needs a title match.
	 */
	public void stopQTAudio()
	{
		sound_play_pause_button.setImageResource(R.drawable.sound_play);
		CommonDef.IS_QTAUDIO_PLAY = false;
		CommonDef.QTAUDIO_TITLE = "";
		Intent qtPlayerIntent = new Intent("kr.or.su.everydaybible.QTPlayer");
		qtPlayerIntent.setPackage(getPackageName());
		qtPlayerIntent.putExtra("ACTION", "STOP");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			startForegroundService(qtPlayerIntent);
		}
		else
		{
			startService(qtPlayerIntent);
		}
	}

	/**
	 * Switches between PAUSE and PLAY. If the same title is playing, a PAUSE is sent. Otherwise
	 * the given title and date become the current track, and a local file is played when one
	 * exists, or a remote stream when it does not.
	 */
	protected void playQTAudio(String bibleTitle, String yyyyMMdd)
	{
		if(yyyyMMdd == null)
		{
			// A null date falls back to the app's current date. Month and day are padded to two
			// digits, so a four-digit year gives eight characters, which the substring calls below
			// depend on.
			yyyyMMdd = String.valueOf(mApp.mCrrDate.getYear()) + String.format("%02d", mApp.mCrrDate.getMonth()) + String.format("%02d", mApp.mCrrDate.getDay());
		}

		final Intent qtPlayerIntent = new Intent("kr.or.su.everydaybible.QTPlayer");
		qtPlayerIntent.setPackage(getPackageName());


		Log.d("CommonDef.QTAUDIO_TITLE : "+CommonDef.QTAUDIO_TITLE);
		Log.d("targetQTAudioTitle : "+bibleTitle);
		Log.d("CommonDef.QTAUDIO_DATE : "+CommonDef.QTAUDIO_DATE);
		Log.d("date : "+yyyyMMdd);

		sound_date_textview.setText(String.format("%s/%s", yyyyMMdd.substring(4,6),yyyyMMdd.substring(6,8)));
		sound_title_textview.setText(bibleTitle);

		if (CommonDef.IS_QTAUDIO_PLAY && CommonDef.QTAUDIO_TITLE.equals(bibleTitle))
		{
			Log.d("CommonDef.QTAUDIO_TITLE : "+CommonDef.QTAUDIO_TITLE);
			Log.d("bibleTitle : "+bibleTitle);
			sound_play_pause_button.setImageResource(R.drawable.sound_play);
			CommonDef.IS_QTAUDIO_PLAY = false;
			qtPlayerIntent.putExtra("ACTION", "PAUSE");//pause
			Log.d("1");
		}
		else
		{
			String defaultPath = yyyyMMdd +".mp3";

			// Local files are matched by the prefix "QTA_<date>_<title>.mp3". This is the same
			// name soundDownloadButton saves to, so a downloaded episode plays from storage.
			String path = "QTA_" +yyyyMMdd+"_"+bibleTitle+".mp3";
			Log.d("qtAudioFileName : "+path);
			CommonDef.QTAUDIO_TITLE = bibleTitle;
			CommonDef.QTAUDIO_DATE = yyyyMMdd;

			File filesDir = getFilesDir();
			boolean isExist = false;
			for (File f : filesDir.listFiles())
			{
				if (f.isFile() && f.getName().startsWith(path))
				{
					isExist = true;
				}
			}

			// The remote address uses the first four characters of the date (the year) as a folder
			// and "<date>.mp3" as the file name. The title plays no part in it.
			String urlPath = "http://audio.example/mp3/"+defaultPath.substring(0, 4)+"/"+defaultPath;
			if (isExist)
			{
				qtPlayerIntent.putExtra("PATH", path);//path
			}
			else
			{
				qtPlayerIntent.putExtra("PATH", urlPath);//path
			}

			// The chosen path is kept in CommonDef so that later SEEK requests target the same
			// source.
			CommonDef.QTAUDIO_PATH = qtPlayerIntent.getStringExtra("PATH");
			sound_play_pause_button.setImageResource(R.drawable.sound_pause);
			CommonDef.IS_QTAUDIO_PLAY = true;
			qtPlayerIntent.putExtra("ACTION", "PLAY");//play

			qtPlayerIntent.putExtra("DESC", yyyyMMdd);//qt description 날짜

		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			startForegroundService(qtPlayerIntent);
		}
		else
		{
			startService(qtPlayerIntent);
		}
	}

	protected void playCurrentQTAudio(String bibleTitle)
	{
		playQTAudio(bibleTitle, String.valueOf(mApp.mCrrDate.getYear()) + String.format("%02d", mApp.mCrrDate.getMonth()) + String.format("%02d", mApp.mCrrDate.getDay()));
	}

	/**
	 * Work to perform once a Dropbox token is available. The values are powers of two, but they
	 * are only ever compared with == and never combined.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({NOT_DOING, UPLOAD, DOWNLOAD, MONTHLY_BACKUP, SETTING_MONTHLY_BACKUP, SETTING_MONTHLY_BACKUP_AT_NOTE})
	public @interface DoingAfterWork {}
	public static final int NOT_DOING = 0;
	public static final int UPLOAD = 1;
	public static final int DOWNLOAD = 2;
	public static final int MONTHLY_BACKUP = 4;
	public static final int SETTING_MONTHLY_BACKUP = 8;
	public static final int SETTING_MONTHLY_BACKUP_AT_NOTE = 16;

	/**
	 * Downloads one date's audio file in the background, shows its progress in a notification, and
	 * reports one of four result codes with a toast. The mIsAudioFileDownloading flag limits this
	 * to one transfer at a time.
	 */
	@SuppressLint("NewApi")
	public class AudioFileDownload extends AsyncTask<Void, Integer, Integer>
	{
		private String mediaFileName;
		private int versionCode;
		private File qtAudioFile;
		private NotificationManager mNotifyManager;
		private NotificationCompat.Builder mBuilder;
		private Notification OldVersionBuilder;

		static final int DOWNLOAD_COMPLETE = 0;
		static final int DOWNLOAD_FAIL = 1;
		static final int THIS_FILE_IS_DOWNLOADED_ALREADY = 2;
		static final int ANY_FILE_DOWNLOADING = 3;
		public AudioFileDownload(String date, int versionCode, File file)
		{
			super();
			// Only the date goes into the remote file name; the caller supplies the local target
			// file.
			mediaFileName = date + ".mp3";
			this.versionCode = versionCode;
			qtAudioFile = file;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// While another download is running, no notification is built. doInBackground then
			// returns ANY_FILE_DOWNLOADING, so the unbuilt notification is never used for
			// progress.
			if(mIsAudioFileDownloading)
			{
				return;
			}

			mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// versionCode is the device SDK level passed by soundDownloadButton. Above 10 it uses
			// NotificationCompat, otherwise a custom RemoteViews layout.
			if (versionCode > 10)
			{
				mBuilder = new NotificationCompat.Builder(AAxx_BasicActivity.this);
				mBuilder.setContentTitle(mApp.mCrrDate.toStringKoreanType() + " " + getResources().getString(R.string.qta_file)).setContentText(getResources().getString(R.string.file_downloading))
				.setTicker(getResources().getString(R.string.download_start_qta_file)).setOngoing(true).setSmallIcon(android.R.drawable.stat_sys_download);
			} else
			{
				RemoteViews rv = new RemoteViews(AAxx_BasicActivity.this.getPackageName(), R.layout.progress_note_file_download);
				rv.setTextViewText(R.id.title, getResources().getString(R.string.file_downloading));

				OldVersionBuilder = new Notification();
				OldVersionBuilder.tickerText = getResources().getString(R.string.download_start_qta_file);
				OldVersionBuilder.when = System.currentTimeMillis();
				OldVersionBuilder.contentView = rv;
			}
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			if(mIsAudioFileDownloading)
			{
				return ANY_FILE_DOWNLOADING;
			}

			mIsAudioFileDownloading = true;
			try
			{
				URL audioURL = null;
				Log.i("EverydayBible", "file path : "+qtAudioFile.getName() +", "+qtAudioFile.getPath());
				audioURL = new URL("http://audio.example/mp3/"+mediaFileName.substring(0, 4)+"/"+mediaFileName);
				HttpURLConnection urlc = (HttpURLConnection) audioURL.openConnection();
				// A missing Content-Length header reads as 0.
				int downloadSize = urlc.getHeaderFieldInt("Content-Length", 0);
				
				// A local file whose size already equals the reported length counts as complete
				// and is not fetched again. A file of any other size, including a partial one, is
				// overwritten from the start.
				if (!qtAudioFile.exists() || qtAudioFile.length() != downloadSize)
				{
					Log.i("EverydayBible", "Start download : QTA_"+mediaFileName);
					byte[] buffer = new byte[1024];
					int count;
					InputStream is = urlc.getInputStream();
					OutputStream os = new FileOutputStream(qtAudioFile);
					int pre_percent = -1;
					
					while ((count = is.read(buffer)) != -1)
					{
						os.write(buffer, 0, count);
						// Computed in long, then cast: 1,500,000 of 3,000,000 bytes gives 50. An
						// unknown length (0) shows 0. Progress is published only when the percent
						// changes, so there are at most about 101 notification updates.
						int percent = downloadSize > 0 ? (int) (qtAudioFile.length()*100/downloadSize) : 0;
						
						if (pre_percent != percent)
						{
							publishProgress(percent);
							pre_percent = percent;
						}
					}

					os.close();
					is.close();

					// 0644 is octal: the owner can read and write, and everyone else can read.
					changePermissions(qtAudioFile, 0644);
				} 
				else
				{
					return THIS_FILE_IS_DOWNLOADED_ALREADY;
				}

			} 
			catch (MalformedURLException e)
			{
				e.printStackTrace();
				return DOWNLOAD_FAIL;
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				return DOWNLOAD_FAIL;
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				return DOWNLOAD_FAIL;
			}
			
			return DOWNLOAD_COMPLETE;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			if (versionCode > 10)
			{
				// setProgress with a maximum of 100 draws a determinate bar for the percent passed
				// from doInBackground.
				mBuilder.setProgress(100, values[0], false);
				mNotifyManager.notify(NOTIFICATION_MESSAGE_ID, mBuilder.build());
			} 
			else
			{
				OldVersionBuilder.contentView.setProgressBar(R.id.status_progress, 100, values[0], false);
				mNotifyManager.notify(NOTIFICATION_MESSAGE_ID, OldVersionBuilder);
			}
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);

			// Each result code gets its own toast. Only a successful download changes the
			// notification.
			switch (result)
			{
				case DOWNLOAD_COMPLETE:
					if (versionCode > 10)
					{
						// On success the notification switches to a finished state: setProgress(0,
						// 0, false) removes the bar, it is no longer ongoing, and auto-cancel lets
						// a tap clear it.
						mBuilder.setContentText(getResources().getString(R.string.download_complete)).setProgress(0, 0, false).setAutoCancel(true).setOngoing(false).setSmallIcon(R.drawable.icon);
						mNotifyManager.notify(NOTIFICATION_MESSAGE_ID, mBuilder.build());
					} 
					else
					{
						OldVersionBuilder.contentView.setProgressBar(R.id.status_progress, 0, 0, false);
						mNotifyManager.notify(NOTIFICATION_MESSAGE_ID, OldVersionBuilder);
					}
					Toast.makeText(AAxx_BasicActivity.this, getResources().getString(R.string.qt_download_complete), Toast.LENGTH_LONG).show();
					break;
				case THIS_FILE_IS_DOWNLOADED_ALREADY:
					Toast.makeText(AAxx_BasicActivity.this, getResources().getString(R.string.qt_this_file_is_downloaded_already), Toast.LENGTH_LONG).show();
					break;
				case DOWNLOAD_FAIL:
					Toast.makeText(AAxx_BasicActivity.this, getResources().getString(R.string.qt_download_fail), Toast.LENGTH_LONG).show();
					break;
				case ANY_FILE_DOWNLOADING:
					Toast.makeText(AAxx_BasicActivity.this, getResources().getString(R.string.qt_any_file_downloading), Toast.LENGTH_LONG).show();
					break;
			}
			// The busy flag is cleared after whichever result was reported.
			mIsAudioFileDownloading = false;
		}
	}

	/**
	 * Downloads the audio for the app's current date and the title now in the panel. It saves
	 * under the "QTA_<date>_<title>.mp3" name that playQTAudio searches for, and passes the SDK
	 * level to choose the notification style.
	 */
	public void soundDownloadButton()
	{
		int versionCode = android.os.Build.VERSION.SDK_INT;
		String yyyyMMdd = String.valueOf(mApp.mCrrDate.getYear()) + String.format("%02d", mApp.mCrrDate.getMonth()) + String.format("%02d", mApp.mCrrDate.getDay());
		File qtAudioFileFullPath = getFileStreamPath("QTA_" +yyyyMMdd+"_"+CommonDef.QTAUDIO_TITLE+".mp3");
		new AudioFileDownload(yyyyMMdd, versionCode, qtAudioFileFullPath).execute();
	}

	/**
	 * Opens the stored-audio list the same way the drawer's storage item does, with CLEAR_TOP and
	 * no animation.
	 */
	public void soundStorageButton()
	{
		Intent sideIntent = new Intent(getApplicationContext(), AA04_QTAudioList.class);
		sideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(sideIntent);
	}

	public void showLoading()
	{
		showLoading(true);
	}

	/**
	 * Because of the 300 ms delay, a loading view that is requested and then hidden within that
	 * time never appears: hideLoading cancels the timer that holds the show task.
	 */
	public void showLoading(boolean isCancelable)
	{
		timerView.cancel();
		timerView = new Timer();

		timerView.schedule(new showLoadingTask(isCancelable), 300);
	}
	
	public void hideLoading()
	{
		timerView.cancel();
		timerView = new Timer();

		timerView.schedule(new hideLoadingTask(), 300);
	}
	
	public void showLoadingView(boolean isCancelable)
	{
		if (loadingFragment == null)
		{
			loadingFragment = new DialogLoadingFragment();
		}

		try
		{
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Returning early keeps the same fragment from being shown twice when a show is
			// requested again before a hide.
			if (loadingFragment.isAdded() || loadingFragment.isShown)
			{
				return;
			}
			loadingFragment.setCancelable(isCancelable);
			loadingFragment.show(transaction, "loading");
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void hideLoadingView()
	{
		if (loadingFragment == null)
		{
			return;
		}

		if (loadingFragment.isShown)
		{
			// dismissAllowingStateLoss allows the dismissal even after the activity state has been
			// saved.
			loadingFragment.dismissAllowingStateLoss();
		}
	}
	
	/**
	 * Returns the same application object that onCreate stores in mApp.
	 */
	public EverydayBibleApplication getGlobalApplication()
	{
		return (EverydayBibleApplication)getApplication();
	}

	/**
	 * Collects bookmarks, GBS memos, read marks, memos and notes from BibleBookmarkDB, plus the
	 * reading plan's daily chapter count and start time, into one MemoSave serialized by Gson.
	 * Returns null when all five lists are empty and the plan is unset (either value 0); the
	 * upload paths treat null as nothing to back up.
	 */
	public String getBookmarkDBToJson()
	{
		BibleBookmarkDB db = new BibleBookmarkDB(this);

		ArrayList<BibleBookmarkDataForJson> dbBookmark = db.getAllBookmarksForJSON();

		ArrayList<BibleGBSMemoDataForJson> dbGBSMemo = db.getAllGBSMemoForJSON();

		ArrayList<BibleBookmarkDataForJson> dbRead = db.getAllReadDataForJSON();

		ArrayList<BibleMemoDataForJson> dbMemo = db.getAllMemoForJSON();

		ArrayList<BibleNoteDataForJson> dbBibleNote = db.getAllNoteForJSON();

		SharedPreferences mysharedpreferences = getSharedPreferences("kr.or.su.everydaybible.SET_MAKE_MY_BIBLE", MODE_PRIVATE);
		int dailyReadChapter = mysharedpreferences.getInt("pages", 0);
		long startDayTimemillis = mysharedpreferences.getLong("timemillis", 0);

		if(dbBookmark.size() == 0 && dbGBSMemo.size() == 0 && dbRead.size() == 0 && dbMemo.size() == 0 && dbBibleNote.size() == 0 && (dailyReadChapter == 0 || startDayTimemillis == 0))
		{
			return null;
		}
		else
		{
			MemoSave memoSave = new MemoSave(dbBibleNote,dbBookmark,dbGBSMemo,dbMemo,dbRead,dailyReadChapter,startDayTimemillis);

			Gson gs = new Gson();

			return gs.toJson(memoSave);
		}
	}

	/**
	 * Restores a backup written by getBookmarkDBToJson: the reading-plan preferences first, then
	 * the five tables. Any exception is rethrown as a RuntimeException. commit writes the
	 * preferences synchronously, so they stay saved even if the database step fails. A null data
	 * string makes Gson return null, and the first field access then fails.
	 */
	public void setBookmarkDBFromJson(String data)
	{
		Log.d("data : "+data);
		try
		{
			//1. parse backup data
			Gson gs = new Gson();
			MemoSave memoSave = gs.fromJson(data, MemoSave.class);
			//2. update shared preference
			SharedPreferences mysharedpreferences = getSharedPreferences("kr.or.su.everydaybible.SET_MAKE_MY_BIBLE", MODE_PRIVATE);
			SharedPreferences.Editor editor = mysharedpreferences.edit();
			editor.putLong("timemillis", memoSave.startDayTimemillis);
			editor.putInt("pages", memoSave.dailyReadChapter);
			Log.d("memoSave.startDayTimemillis : "+memoSave.startDayTimemillis);
			Log.d("memoSave.dailyReadChapter : "+memoSave.dailyReadChapter);
			editor.commit();
			Log.d("AA : "+mysharedpreferences.getLong("timemillis", 0));
			Log.d("BB : "+mysharedpreferences.getInt("pages", 0));
			//3. restore db
			Log.d("memoSave.dbBibleNote.size() : "+memoSave.dbBibleNote.size());
			Log.d("memoSave.dbBookmark.size() : "+memoSave.dbBookmark.size());
			Log.d("memoSave.dbGBSMemo.size() : "+memoSave.dbGBSMemo.size());
			Log.d("memoSave.dbMemo.size() : "+memoSave.dbMemo.size());
			Log.d("memoSave.dbRead.size() : "+memoSave.dbRead.size());

			BibleBookmarkDB db = new BibleBookmarkDB(getApplicationContext());

			// The tables are emptied before reinserting, so a restore replaces the data rather
			// than merging it. An exception after this point leaves the tables partly restored
			// and is passed on to the caller.
			db.removeAllBookmark();
			db.removeAllRead();
			db.removeAllMemo();
			db.removeAllNote();
			db.removeAllGBSMemo();

			for (BibleBookmarkDataForJson bookmark : memoSave.getDbBookmark())
			{
				// Timestamps stored in milliseconds are turned back into the text dates the tables
				// keep. The year, month and day strings serve as separators, and the Korean locale
				// supplies names such as the weekday.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy"+getString(R.string.year)+" MM"+getString(R.string.month)+" dd"+getString(R.string.day), Locale.KOREAN );

				String date = dateFormat.format(new Date(bookmark.getDate()));
				Log.d("date : "+date);
				db.setBookmark(bookmark.getBibleBookIndex(), bookmark.getBibleChapterIndex(), date, bookmark.getBibleVerseName());

			}

			for (BibleGBSMemoDataForJson gbs : memoSave.getDbGBSMemo())
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy"+getString(R.string.year)+" MM"+getString(R.string.month)+" dd"+getString(R.string.day)+" EEEE HH"+getString(R.string.hour)+" mm"+getString(R.string.minute)+" ss"+getString(R.string.second), Locale.KOREAN );

				String date = dateFormat.format(new Date(gbs.getInputDate()));
				Log.d("date : "+date);
				db.setGBSMemo(gbs.getYear(), gbs.getMonth(), gbs.getWeek(), date, gbs.getMemo());
			}

			for (BibleBookmarkDataForJson read : memoSave.getDbRead())
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy"+getString(R.string.year)+" MM"+getString(R.string.month)+" dd"+getString(R.string.day), Locale.KOREAN );

				String date = dateFormat.format(new Date(read.getDate()));
				Log.d("date : "+date);
				db.setRead(read.getBibleBookIndex(), read.getBibleChapterIndex(), date, read.getBibleVerseName());
			}

			for (BibleNoteDataForJson note : memoSave.getDbBibleNote())
			{
				Calendar dateCalendar = new GregorianCalendar();
				dateCalendar.setTimeInMillis(note.getDate());
				Log.d(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH)+1, dateCalendar.get(Calendar.DAY_OF_MONTH));

				// Calendar.MONTH is zero-based, so 1 is added to get months 1 to 12 for the note.
				db.setNote(new BibleNoteData(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH)+1, dateCalendar.get(Calendar.DAY_OF_MONTH), note.getNote(), note.getRate()));

			}

			for (BibleMemoDataForJson memo : memoSave.getDbMemo())
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy"+getString(R.string.year)+" MM"+getString(R.string.month)+" dd"+getString(R.string.day), Locale.KOREAN );
				SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEEE HH"+getString(R.string.hour)+" mm"+getString(R.string.minute)+" ss"+getString(R.string.second), Locale.KOREAN );

				String date = dateFormat.format(new Date(memo.getDate()));
				String date2 = dateFormat2.format(new Date(memo.getDate()));
				Log.d("date : "+date);
				Log.d("date2 : "+date2);
				// Chapter and verse arrive as strings in the JSON and are parsed here. A
				// non-numeric value throws and, through the catch below, ends the restore.
				db.addMemo(date, date2, memo.getBibleBookName(), Integer.parseInt(memo.getBibleChapterIndex()), Integer.parseInt(memo.getBibleVerseIndex()), memo.getBibleContents(), memo.getBibleMemo());

			}


		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Changes the application's text size, then broadcasts CHANGE_TEXTSIZE so registered receivers
	 * can redraw at the new size.
	 */
	protected void fontSizeChange()
	{
    	mApp.contentsTextSizeChange();
		Intent intent = new Intent();
		intent.setAction("kr.or.su.everydaybible.CHANGE_TEXTSIZE");
		sendBroadcast(intent);
	}

	/**
	 * Sends plain text through the system chooser, so the user can pick any app that handles
	 * ACTION_SEND.
	 */
	protected void contentsShare(String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent, getString(R.string.do_share)));
	}

	/**
	 * Both fields are set just before the Dropbox sign-in activity is launched. onResume reads
	 * them on return to redo the pending work.
	 */
	boolean mDbxAuth = false;
	int mDbxDoingAfterAuth = 0;
	/**
	 * Entry point for Dropbox work. A saved token is used directly; if there is none, a token
	 * returned by a finished sign-in is saved and used. With no token at all, UPLOAD, DOWNLOAD and
	 * SETTING_MONTHLY_BACKUP ask the user to sign in unless the user has opted out, and
	 * showAlertAlways overrides that opt-out. MONTHLY_BACKUP then does nothing. Both SETTING
	 * values only turn the monthly backup reminder on.
	 */
	public void setDropBoxBackup(@DoingAfterWork int doingAfterWork, boolean showAlertAlways)
	{
		Log.d("doingAfterWork : "+doingAfterWork);

		// monthlyBackupDataToDropbox sets this static flag, so later monthly requests in the same
		// process return at once.
		if(CommonDef.DO_NOT_NEED_MONTHLY_DBX_BACKUP && (doingAfterWork == MONTHLY_BACKUP))
		{
			return;
		}

		SharedPreferences prefs = getSharedPreferences("dropbox-everydaybible", MODE_PRIVATE);
		String accessToken = prefs.getString("access-token", null);
		Log.d("accessToken : "+accessToken);
		if (accessToken == null) {
			// Auth.getOAuth2Token gives the token from a sign-in started with
			// startOAuth2Authentication, which is why onResume calls back into this method. The
			// token is saved so later calls skip sign-in.
			accessToken = Auth.getOAuth2Token();
			Log.d("accessToken2 : "+accessToken);
			if (accessToken != null) {
				prefs.edit().putString("access-token", accessToken).apply();
				if(doingAfterWork == UPLOAD)
				{
					uploadBackupDataToDropbox(accessToken);
				}
				else if(doingAfterWork == DOWNLOAD)
				{
					downloadBackupDataToDropbox(accessToken);
				}
				else if(doingAfterWork == MONTHLY_BACKUP)
				{
					monthlyBackupDataToDropbox(accessToken);
				}
				else if(doingAfterWork == SETTING_MONTHLY_BACKUP || doingAfterWork == SETTING_MONTHLY_BACKUP_AT_NOTE)
				{
					Log.d("doingAfterWork : "+doingAfterWork);
					SharedPreferences.Editor editor = getSharedPreferences("dropbox-everydaybible", MODE_PRIVATE).edit();
					editor.putBoolean("show_dbx_backup_alert_monthly", true);
					editor.apply();
				}
			}
			else
			{
				boolean do_not_show_dbx_alert = prefs.getBoolean("do_not_show_dbx_alert", false);
				Log.d("doNotShowDbxAlert : "+do_not_show_dbx_alert);
				if(doingAfterWork == UPLOAD || doingAfterWork == DOWNLOAD || doingAfterWork == SETTING_MONTHLY_BACKUP)
				{
					if(showAlertAlways || !do_not_show_dbx_alert)
					{
						AlertDialog.Builder signInAlert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
						signInAlert.setMessage(R.string.it_has_not_set_dbx);
						signInAlert.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								mDbxAuth = true;
								mDbxDoingAfterAuth = doingAfterWork;
								Auth.startOAuth2Authentication(getApplicationContext(), getString(R.string.dbx_app_key));
							}
						});
						signInAlert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
							}
						});
						signInAlert.show();
					}
				}
				else
				{
					// A request from the note screen goes straight to sign-in without asking; the
					// retry from onResume (showAlertAlways false) ends here without a token.
					if(doingAfterWork == SETTING_MONTHLY_BACKUP_AT_NOTE && showAlertAlways)
					{
						mDbxAuth = true;
						mDbxDoingAfterAuth = doingAfterWork;
						Auth.startOAuth2Authentication(getApplicationContext(), getString(R.string.dbx_app_key));
					}
				}
			}
		}
		else if(doingAfterWork == UPLOAD)
		{
			uploadBackupDataToDropbox(accessToken);
		}
		else if(doingAfterWork == DOWNLOAD)
		{
			downloadBackupDataToDropbox(accessToken);
		}
		else if(doingAfterWork == MONTHLY_BACKUP)
		{
			monthlyBackupDataToDropbox(accessToken);
		}
		else if(doingAfterWork == SETTING_MONTHLY_BACKUP || doingAfterWork == SETTING_MONTHLY_BACKUP_AT_NOTE)
		{
			Log.d("doingAfterWork : "+doingAfterWork);
			SharedPreferences.Editor editor = getSharedPreferences("dropbox-everydaybible", MODE_PRIVATE).edit();
			editor.putBoolean("show_dbx_backup_alert_monthly", true);
			editor.apply();
		}
	}

	/**
	 * Uploads the JSON backup to a fixed file name, overwriting any earlier copy. The data is
	 * checked on the UI thread first, and an empty backup is refused with a dialog. The Dropbox
	 * calls run on a new thread, which posts every dialog and the final hideLoading back to the UI
	 * thread.
	 */
	private void uploadBackupDataToDropbox(final String accessToken)
	{
		DropboxClientFactory.init(accessToken);
		PicassoClient.init(getApplicationContext(), DropboxClientFactory.getClient());
		showLoading();

		if(getBookmarkDBToJson() == null)
		{
			AlertDialog.Builder uploadNoData = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
			uploadNoData.setMessage(R.string.do_not_backup);
			uploadNoData.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			uploadNoData.show();
			hideLoading();
			return;
		}


		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("thread start");
				try {
					DbxClientV2 dbxClient = DropboxClientFactory.getClient();
					FullAccount account = dbxClient.users().getCurrentAccount();
					Log.d(account.getName().getDisplayName());
					FileMetadata metadata = null;
					try
					{
						// Reading the existing file's metadata first shows whether a previous
						// backup exists. A missing file raises DbxException, which is caught here,
						// so the upload still goes ahead with metadata null.
						metadata = (FileMetadata) dbxClient.files().getMetadata("/"+CommonDef.DBX_BACKUP_FILE_NAME);
						Log.d(metadata.toStringMultiline());
					}
					catch (DbxException dbxE)
					{
						dbxE.printStackTrace();
					}
					String jsonData = getBookmarkDBToJson();

					// The JSON is written to a local file of the same name, and that file is then
					// streamed to the Dropbox root.
					PotUtil.writeToFile(AAxx_BasicActivity.this, jsonData, CommonDef.DBX_BACKUP_FILE_NAME);

					String filePath = getFileStreamPath(CommonDef.DBX_BACKUP_FILE_NAME).getAbsolutePath();
					String fileName = getFileStreamPath(CommonDef.DBX_BACKUP_FILE_NAME).getName();


			        FileInputStream inputStream = new FileInputStream(filePath);
					FileMetadata backupmetadata = dbxClient.files().uploadBuilder("/"+fileName).withMode(WriteMode.OVERWRITE).uploadAndFinish(inputStream);
					Log.d("backupmetadata : "+backupmetadata.toStringMultiline());

					// The completion dialog appears only when a backup already existed before this
					// upload.
					if(metadata != null)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								AlertDialog.Builder uploadComplete = new AlertDialog.Builder(new ContextThemeWrapper(AAxx_BasicActivity.this, R.style.AlertDialogCustom));
								uploadComplete.setMessage(R.string.backup_complete);
								uploadComplete.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								});
								uploadComplete.show();

							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{

							AlertDialog.Builder uploadFail = new AlertDialog.Builder(new ContextThemeWrapper(AAxx_BasicActivity.this, R.style.AlertDialogCustom));
							uploadFail.setMessage(R.string.cannot_dbx_export);
							uploadFail.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
							// isFinishing keeps the dialog from being shown on a screen that is
							// closing.
							if (!isFinishing())
							{
								uploadFail.show();
							}

						}
					});
				}
				// Runs after both success and failure, so the loading view always goes away.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						hideLoading();
					}
				});
			}
		}).start();
	}

	private void downloadBackupDataToDropbox(final String accessToken)
	{
		downloadBackupDataToDropbox(accessToken, false);
	}

	/**
	 * Reads the backup file's metadata and downloads that exact revision into local storage. If
	 * the downloaded file is not empty, it is restored on the worker thread. isInitialLaunch
	 * suppresses both the success and the failure dialogs; a missing backup file surfaces here as
	 * an exception.
	 */
	private void downloadBackupDataToDropbox(final String accessToken, final boolean isInitialLaunch)
	{
		DropboxClientFactory.init(accessToken);
		PicassoClient.init(getApplicationContext(), DropboxClientFactory.getClient());
		showLoading();

		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("thread start");
				try {
					DbxClientV2 dbxClient = DropboxClientFactory.getClient();
					FullAccount account = dbxClient.users().getCurrentAccount();
					Log.d(account.getName().getDisplayName());
					FileMetadata metadata = null;
					metadata = (FileMetadata) dbxClient.files().getMetadata("/"+CommonDef.DBX_BACKUP_FILE_NAME);

					OutputStream outputStream = new FileOutputStream(getFileStreamPath(CommonDef.DBX_BACKUP_FILE_NAME));

					dbxClient.files().download(metadata.getPathLower(), metadata.getRev()).download(outputStream);


					File backupFile = getFileStreamPath(CommonDef.DBX_BACKUP_FILE_NAME);
					Log.d("FILE SIZE : "+backupFile.length());
					if(backupFile.length() > 0)
					{
						setBookmarkDBFromJson(PotUtil.readFromFile(getFileStreamPath(CommonDef.DBX_BACKUP_FILE_NAME).getAbsolutePath()));
						if(!isInitialLaunch)
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{

									AlertDialog.Builder restoreComplete = new AlertDialog.Builder(new ContextThemeWrapper(AAxx_BasicActivity.this, R.style.AlertDialogCustom));
									restoreComplete.setMessage(R.string.restore_complete);
									restoreComplete.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											dialog.dismiss();
										}
									});
									restoreComplete.show();

								}
							});
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					if(!isInitialLaunch)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								AlertDialog.Builder restoreFail = new AlertDialog.Builder(new ContextThemeWrapper(AAxx_BasicActivity.this, R.style.AlertDialogCustom));
								restoreFail.setMessage(R.string.cannot_dbx_import);
								restoreFail.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								});
								restoreFail.show();

							}
						});
					}
				}
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						hideLoading();
					}
				});
			}
		}).start();
	}

	/**
	 * Runs the monthly check. With no local data, it marks the check done and tries a silent
	 * restore instead. Otherwise it uploads when no backup exists yet, asks the user when the last
	 * backup is too old, and else only hides the loading view.
	 */
	private void monthlyBackupDataToDropbox(final String accessToken)
	{
		DropboxClientFactory.init(accessToken);
		PicassoClient.init(getApplicationContext(), DropboxClientFactory.getClient());
		showLoading();

		if(getBookmarkDBToJson() == null)
		{
			Log.d("no data");
			// The check is marked done before the silent restore, so a failed restore is not
			// retried by later monthly requests in this process.
			CommonDef.DO_NOT_NEED_MONTHLY_DBX_BACKUP = true;
			hideLoading();
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Passing isInitialLaunch true keeps the restore silent, including when no
					// backup exists.
					downloadBackupDataToDropbox(accessToken, true);
				}
			});
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("thread start");
				DbxClientV2 dbxClient = DropboxClientFactory.getClient();
				FileMetadata metadata = null;
				try
				{
					metadata = (FileMetadata) dbxClient.files().getMetadata("/"+CommonDef.DBX_BACKUP_FILE_NAME);
					Log.d(metadata.toStringMultiline());
				}
				catch (DbxException dbxE)
				{
					dbxE.printStackTrace();
				}
				Log.d(new Date().toString());
				Log.d("TIME MILLISS : "+new Date().getTime());
				CommonDef.DO_NOT_NEED_MONTHLY_DBX_BACKUP = true;
				// metadata is null when the backup file was missing or the lookup failed, and an
				// upload is then started. The age test that follows uses a long literal:
				// 60L*60*24*60*1000 is 5,184,000,000 ms, which is beyond int range, so starting
				// the product with 60L keeps it from overflowing.
				if(metadata == null)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							uploadBackupDataToDropbox(accessToken);
							hideLoading();
						}
					});
				}
				else
				{
					// ask for a new backup when the last one is older than 60 days
					if((new Date().getTime() - metadata.getServerModified().getTime()) > 60L*60*24*60*1000)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								hideLoading();
								AlertDialog.Builder yesOrNo = new AlertDialog.Builder(new ContextThemeWrapper(AAxx_BasicActivity.this, R.style.AlertDialogCustom));
								yesOrNo.setMessage(R.string.do_you_backup_to_dbx_monthly);
								yesOrNo.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
										uploadBackupDataToDropbox(accessToken);
									}
								});
								yesOrNo.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								});
								yesOrNo.show();

							}
						});
					}
					else
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								hideLoading();
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * A press that starts above the audio panel's top edge hides the panel. The event is still
	 * passed on normally, so the tapped view receives it as well.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (sound_layout.getVisibility() == View.VISIBLE)
			{
				if(ev.getY() < sound_layout.getY())
				{
					hideAudioLayout();
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public ImageButton getAAxxRighttop2Bt()
	{
		return mAAxxRighttop2Bt;
	}

	/**
	 * Returns the list field itself, not a copy; it is null until XmlParsing has run.
	 */
	public ArrayList<DailyBible> getDailyBibles()
	{
		return mDailyBibles;
	}

	public ArrayList<DailyExplain> getDailyExplains()
	{
		return mDailyExplains;

	}

	public ArrayList<DailyPray> getDailyPrays()
	{
		return mDailyPrays;
	}

	/**
	 * Builds a weekly file name from the year, month and week, each zero-padded. NIV and the
	 * default edition use the HOMEPRAY prefix when gqsType is 1 and the year is 2019 or later, and
	 * GBS otherwise; SOON always uses GBS with "_SUN". Example: gqsType 1, a year from 2019 on,
	 * month 4, week 2 and no edition flag give "NEW_HOMEPRAY_<yyyy>_04_02.xml".
	 */
	public String getGQSFileName(int gqsType, int year, int month, int week, boolean isNIV, boolean isSoon)
	{
		if (isNIV)
		{
			if(gqsType == 1 && year >= 2019)
			{
				return "NEW_HOMEPRAY" + "_" + String.format("%04d", year) + "_" + String.format("%02d", month) + "_" + String.format("%02d", week)+ "_NIV.xml";
			}
			else
			{
				return "NEW_GBS" + "_" + String.format("%04d", year) + "_" + String.format("%02d", month) + "_" + String.format("%02d", week)+ "_NIV.xml";
			}
		} else if (isSoon)
		{
			return "NEW_GBS" + "_" + String.format("%04d", year) + "_" + String.format("%02d", month) + "_" + String.format("%02d", week) + "_SUN.xml";
		} else
		{
			if(gqsType == 1 && year >= 2019)
			{
				return "NEW_HOMEPRAY" + "_" + String.format("%04d", year) + "_" + String.format("%02d", month) + "_" + String.format("%02d", week)+".xml";
			}
			else
			{
				Log.d("NORMAL");
				return "NEW_GBS" + "_" + String.format("%04d", year) + "_" + String.format("%02d", month) + "_" + String.format("%02d", week)+".xml";
			}
		}
	}

}
