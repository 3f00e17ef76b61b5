/*
 * Hosts the daily reading screen: a four-page ViewPager of body text, explanation, note and
 * calendar fragments under a row of tab labels. initActivity registers a broadcast receiver and
 * sets the title from stored preferences. It then parses content on a background thread, and only
 * afterwards inflates the pager and tabs and binds the title buttons. Tab taps, page swipes and
 * EventBus menu messages all end in setCurrentItem, and onPageSelected restyles the tabs and
 * rebinds the shared title buttons for the page shown. EventBus delivery is limited to the resumed
 * state, while the receiver stays registered until onDestroy.
 */
package kr.or.su.everydaybible.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.Date;
import kr.or.su.everydaybible.application.EverydayBibleApplication;
import kr.or.su.everydaybible.models.EventMessage;
import kr.or.su.everydaybible.ui.fragments.AA00_BodyText;
import kr.or.su.everydaybible.ui.fragments.AA01_Explain;
import kr.or.su.everydaybible.ui.fragments.AA02_Note;
import kr.or.su.everydaybible.ui.fragments.AA03_Calendar;
import kr.or.su.everydaybible.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 본문, 해설, 노트, 달력 페이지를 탭으로 보여주는 액티비티.
 */
public class AAxx_ContentsActivity extends AAxx_BasicActivityWithTTS {

    public static final int REQUEST_ACCOUNT_PICKER = 1;
    public static final int REQUEST_AUTHORIZATION = 2;
    public static final String NOTE_DB_FILE = "bookmark.sqlite";

    private ViewPager mViewPager;
    private SharedPreferences mPref;
    private SharedPreferences.Editor mEditor;
    /**google drive ***/
    private boolean mIsGoogleDriveSync = false;
    private String mNoteDBFileId;

    protected EverydayBibleApplication mApp = null;

    SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Holds whichever fragment getItem built last, which need not be the page on screen, because
     * the pager also builds neighbouring pages ahead of time.
     */
    Fragment mCurrentfragment;

    @Override
    public void initActivity() {

        // The three actions match the branches in mBroadcastReceiver; the registration made here
        // is undone in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("kr.or.su.everydaybible.KEYBOARD_FORCE_SHOW");
        filter.addAction("kr.or.su.everydaybible.KEYBOARD_FORCE_HIDE");
        filter.addAction("kr.co.su.QTAUDIO.STREAMING_FAIL");

        registerReceiver(mBroadcastReceiver, filter);

        /**환경설정값**/
        mPref = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", MODE_PRIVATE);
        mEditor = mPref.edit();

        StringBuffer sb = new StringBuffer();
        // IS_NIV is checked first, so it wins when both flags are set; with neither set, the title
        // is the revision string, a space, then the everydaybible string.
        boolean isNIV = mPref.getBoolean("IS_NIV", false);
        boolean isSOON = mPref.getBoolean("IS_SOON", false);

        if (isNIV) {
            sb.append(getString(R.string.esv));
        } else if (isSOON) {
            sb.append(getString(R.string.soon));
        } else {
            sb.append(getString(R.string.revision));
        }
        sb.append(" ");
        sb.append(getString(R.string.everydaybible));
        setMainTitle(sb.toString());

        // XmlParsing runs off the main thread, and everything that needs the pager or tab views is
        // built in onPostExecute, so mViewPager and the tab fields stay null until parsing ends.
        new AsyncTask<Void, Void, Void>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(AAxx_ContentsActivity.this);
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.ready_for_contents));
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                XmlParsing();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The screen was closed or rotated away while parsing: nothing is built for it.
                if (getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                View contentV = getLayoutInflater().inflate(R.layout.activity_aaxx_contents, null);
                mAAxxContentsParentV.addView(contentV);
                mViewPager = (ViewPager) contentV.findViewById(R.id.pager);
                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                mSectionsPagerAdapter.saveState();
                mViewPager.setAdapter(mSectionsPagerAdapter);
                progressDialog.dismiss();

                // The preferences are reloaded if missing, because the mCrrDate check below reads
                // them.
                if (mPref == null) {
                    mPref = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", MODE_PRIVATE);
                    mEditor = mPref.edit();
                }

                mApp = getGlobalApplication();

                // An existing application-wide date is kept as it is. A new one is reset to day 1
                // of the stored SET_YEAR and SET_MONTH unless its year equals the stored year and
                // its month equals the stored month or the one after. For a stored 2024 and month
                // 3, a month of 4 is kept, but a month of 5 becomes 2024, 3, 1. The checks default
                // to 0 while the reset defaults to 2014 and 1.
                if (mApp.mCrrDate == null) {
                    mApp.mCrrDate = new Date();
                    if (mApp.mCrrDate.getYear() != mPref.getInt("SET_YEAR", 0)
                            || (mApp.mCrrDate.getMonth() != mPref.getInt("SET_MONTH", 0)
                            && mApp.mCrrDate.getMonth() != mPref.getInt("SET_MONTH", 0) + 1)) {

                        mApp.mCrrDate.setYear(mPref.getInt("SET_YEAR", 2014));
                        mApp.mCrrDate.setMonth(mPref.getInt("SET_MONTH", 1));
                        mApp.mCrrDate.setDay(1);
                    }
                }
                mPage1V = (TextView) contentV.findViewById(R.id.aaxx_page1);
                mPage2V = (TextView) contentV.findViewById(R.id.aaxx_page2);
                mPage3V = (TextView) contentV.findViewById(R.id.aaxx_page3);
                mPage4V = (TextView) contentV.findViewById(R.id.aaxx_page4);

                mPage1V.setOnClickListener(mPageClickListener);
                mPage2V.setOnClickListener(mPageClickListener);
                mPage3V.setOnClickListener(mPageClickListener);
                mPage4V.setOnClickListener(mPageClickListener);

                // setDefaultPageTab needs the four tab views found just above; the first tab is
                // then highlighted because the pager starts on page 0.
                setDefaultPageTab();
                mPage1V.setTextColor(Color.parseColor("#FFFFFF"));
                mPage1V.setBackgroundResource(R.drawable.aaxx_tab_unselected_1);
                mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int pageNumber) {

                        // Every tab is first reset to the plain style and both title buttons are
                        // made visible again with a no-op TTS action. Then only the selected page
                        // is highlighted and rebound, which is what brings the buttons back after
                        // leaving the calendar page.
                        setDefaultPageTab();
                        switch (pageNumber) {
                            case 0:
                                mPage1V.setBackgroundResource(R.drawable.aaxx_tab_unselected_1);
                                mPage1V.setTextColor(Color.parseColor("#FFFFFF"));

                                // The shared TTS button posts a message code naming the body text;
                                // whichever subscriber handles that code does the speaking.
                                mAAxxRighttop2Bt.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_RUN_TTS_BODY_TEXT, null));
                                    }
                                });
                                break;

                            case 1:
                                mPage2V.setBackgroundResource(R.drawable.aaxx_tab_unselected_2);
                                mPage2V.setTextColor(Color.parseColor("#FFFFFF"));

                                mAAxxRighttop2Bt.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_RUN_TTS_EXPLAIN_TEXT, null));
                                    }
                                });
                                break;

                            case 2:
                                mPage3V.setBackgroundResource(R.drawable.aaxx_tab_unselected_3);
                                mPage3V.setTextColor(Color.parseColor("#FFFFFF"));

                                mAAxxRighttop2Bt.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_RUN_TTS_NOTE_TEXT, null));
                                    }
                                });
                                break;

                            case 3:
                                mPage4V.setBackgroundResource(R.drawable.aaxx_tab_unselected_4);
                                mPage4V.setTextColor(Color.parseColor("#FFFFFF"));
                                // The calendar page has no font size or speech action, so both
                                // title buttons stay hidden until another page is selected.
                                mAAxxRighttop1Bt.setVisibility(View.GONE);
                                mAAxxRighttop2Bt.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                // SET_PAGE picks the start page and defaults to 0. For page 0 the body-text TTS
                // action is bound here directly; other start pages get their binding from
                // onPageSelected when setCurrentItem moves there without animation.
                int pageNum = getIntent().getIntExtra("SET_PAGE", 0);

                if (pageNum == 0) {
                    mAAxxRighttop2Bt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_MESSAGE_RUN_TTS_BODY_TEXT, null));

                        }
                    });
                }
                mViewPager.setCurrentItem(pageNum, false);
            }
        }.execute();
    }

    /**
     * On resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means onMessageEvent only receives events
        // while this screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    /**
     * On pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("unregisterReceiver");
        // Pairs with the registerReceiver call in initActivity.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Activity가 종료되기 직전에 상태 정보를 임시 저장한다.
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves 0 when the pager has not been built yet, for example when the activity is
        // recreated while content is still being parsed.
        outState.putInt("LAST_PAGE", mViewPager == null ? 0 : mViewPager.getCurrentItem());
    }

    /**
     * 이전에 저장된 상태 정보를 복원한다.
     *
     * @param savedInstanceState 이전에 저장된 Bundle 객체
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A saved page of 0 closes the activity instead of restoring it, and this also covers a
        // pager that was never built; any other saved page leaves the activity open.
        int lastPageNum = savedInstanceState.getInt("LAST_PAGE");
        if (lastPageNum == 0) {
            finish();
        }
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(action);

            // The two keyboard actions act on the currently focused view; the streaming failure
            // action shows an info alert and hides the audio layout.
            if (action.equals("kr.or.su.everydaybible.KEYBOARD_FORCE_SHOW")) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            } else if (action.equals("kr.or.su.everydaybible.KEYBOARD_FORCE_HIDE")) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } else if (action.equals("kr.co.su.QTAUDIO.STREAMING_FAIL")) {

                AlertMessage(AAxx_ContentsActivity.this, getString(R.string.info), getString(R.string.not_ready_yet));
                hideAudioLayout();
            }
        }
    };

    // 탭별 view 객체
    TextView mPage1V, mPage2V, mPage3V, mPage4V;

    private View.OnClickListener mPageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Each tab label maps to its page index, 0 to 3, with a smooth scroll; onPageSelected
            // then restyles the tabs.
            switch (v.getId()) {
                case R.id.aaxx_page1:
                    mViewPager.setCurrentItem(0, true);
                    break;
                case R.id.aaxx_page2:
                    mViewPager.setCurrentItem(1, true);
                    break;
                case R.id.aaxx_page3:
                    mViewPager.setCurrentItem(2, true);
                    break;
                case R.id.aaxx_page4:
                    mViewPager.setCurrentItem(3, true);
                    break;
            }

        }
    };

    /**
     * Resets the shared title state before a page applies its own. The font size button is bound
     * to fontSizeChange, and the TTS button gets its icon but a no-op listener. All four tabs are
     * set to unselected with black text.
     */
    private void setDefaultPageTab() {

        mAAxxRighttop1Bt.setVisibility(View.VISIBLE);
        mAAxxRighttop2Bt.setVisibility(View.VISIBLE);

        mAAxxRighttop2Bt.setImageResource(R.drawable.aaxx_title_tts);
        mAAxxRighttop1Bt.setImageResource(R.drawable.aaxx_title_font_size);
        mAAxxRighttop1Bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fontSizeChange();
            }
        });

        mPage1V.setBackgroundResource(R.drawable.aaxx_tab_unselected);
        mPage2V.setBackgroundResource(R.drawable.aaxx_tab_unselected);
        mPage3V.setBackgroundResource(R.drawable.aaxx_tab_unselected);
        mPage4V.setBackgroundResource(R.drawable.aaxx_tab_unselected);

        mPage1V.setTextColor(Color.parseColor("#000000"));
        mPage2V.setTextColor(Color.parseColor("#000000"));
        mPage3V.setTextColor(Color.parseColor("#000000"));
        mPage4V.setTextColor(Color.parseColor("#000000"));

        mAAxxRighttop2Bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * 각 페이지에 해당하는 프래그먼트 클래스를 반환하는 클래스.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each fragment gets the string of a freshly built Date; the first two pages also get
            // the QTA_PLAY intent extra, default false. Any position other than 0, 1 or 2 gets the
            // calendar.
            Date date = new Date();

            if (position == 0) {

                mCurrentfragment = AA00_BodyText.newInstance(date.toString(), getIntent().getBooleanExtra("QTA_PLAY", false));
            } else if (position == 1) {
                mCurrentfragment = AA01_Explain.newInstance(date.toString(), getIntent().getBooleanExtra("QTA_PLAY", false));
            } else if (position == 2) {
                mCurrentfragment = AA02_Note.newInstance(date.toString());
            } else {
                mCurrentfragment = AA03_Calendar.newInstance(date.toString());
            }
            return mCurrentfragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // 노트 페이지(2)는 제거하지 않는다
            if (position != 2) {
                // Skipping the superclass call leaves the note fragment attached, so its view is
                // kept when the user pages away from it.
                super.destroyItem(container, position, object);
            }


        }


        @Override
        public int getCount() {
            // Must match the four tab labels and the branches in getItem.
            return 4;
        }

    }

    @Override
    @Subscribe
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        // A menu message targets this screen when data1 equals this class's name. data2 must then
        // be a page number string such as "2", or parseInt throws.
        if (event.messageCode == EventMessage.EVENT_MESSAGE_GO_ACTIVITY_BY_MENU) {
            if (event.data1.equals(this.getClass().getName())) {
                mViewPager.setCurrentItem(Integer.parseInt(event.data2), true);
            }
        }
    }

    @Override
    protected void ttsSpeak() {
        // empty
    }

    /**
     * A dummy fragment representing a section of the app, but that simply
     * displays dummy text.
     */
    public static class DummySectionFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        public static final String ARG_SECTION_NUMBER = "section_number";

        public DummySectionFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Shows the ARG_SECTION_NUMBER argument as text, or 0 when the arguments lack that
            // key.
            View rootView = inflater.inflate(R.layout.fragment_main_dummy,
                    container, false);
            TextView dummyTextView = (TextView) rootView
                    .findViewById(R.id.section_label);
            dummyTextView.setText(Integer.toString(getArguments().getInt(
                    ARG_SECTION_NUMBER)));
            return rootView;
        }
    }

}
