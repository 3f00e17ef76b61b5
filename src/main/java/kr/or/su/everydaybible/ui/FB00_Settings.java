/*
 * Settings screen with backup and restore buttons, a year-table reset and two switches, all wired
 * up in initActivity. All button taps go through one shared listener that switches on the view id.
 * The daily-body switch writes straight to the SET_BIBLE_DATE preferences. The monthly-backup
 * switch saves only its off state itself; the on state is saved when an EventBus message arrives
 * between onResume and onPause. The reset dialog clears two keys in SET_MAKE_MY_BIBLE and wipes
 * bookmark and read records through BibleBookmarkDB.
 */
package kr.or.su.everydaybible.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import kr.or.su.everydaybible.R;
import kr.or.su.everydaybible.adapter.BibleBookmarkDB;
import kr.or.su.everydaybible.models.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FB00_Settings extends AAxx_BasicActivity {

    ImageView setting_backup_data;
    ImageView setting_restore_data;
    ImageView setting_reset_yearly_readtable;
    ImageView setting_show_backup_noti;


    SwitchCompat setting_show_daily_body_when_app_start_switch;
    SwitchCompat setting_show_backup_noti_switch;

    SharedPreferences.Editor mEditor;
    SharedPreferences mPref;

    private View.OnClickListener mSettingButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // One listener serves all four image buttons, so the view id picks the action; a tap
            // on the backup-notification image reaches a case with no effect, and that setting
            // changes only through its switch below.
            switch (view.getId()) {
                case R.id.setting_restore_data:

                    // Both transfer cases hand off to the inherited setDropBoxBackup with a
                    // direction constant and true; the transfer itself happens there.
                    setDropBoxBackup(DOWNLOAD, true);
                    break;
                case R.id.setting_backup_data:

                    setDropBoxBackup(UPLOAD, true);
                    break;
                case R.id.setting_reset_yearly_readtable:

                    AlertMessageRemoveAllBookmarks();
                    break;
                case R.id.setting_show_backup_noti:
                    break;
            }
        }
    };

    @Override
    public void initActivity() {
        try {
            // The title gets the app's versionName appended; if the package lookup throws, the
            // plain settings title is set instead, so the screen still has a title.
            setMainTitle(getString(R.string.settings) + " v" + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
            setMainTitle(R.string.settings);
        }
        View v = getLayoutInflater().inflate(R.layout.viewgroup_fb00_settings_2nd, null);
        mAAxxContentsParentV.addView(v);

        // mPref and mEditor are set here and reused by the daily-body switch listener; the memo
        // list reads IS_PURCHASE, SET_YEAR and SET_MONTH from this same file.
        mPref = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Context.MODE_PRIVATE);
        mEditor = mPref.edit();


        setting_restore_data = (ImageView) v.findViewById(R.id.setting_restore_data);
        setting_backup_data = (ImageView) v.findViewById(R.id.setting_backup_data);
        setting_reset_yearly_readtable = (ImageView) v.findViewById(R.id.setting_reset_yearly_readtable);


        setting_show_daily_body_when_app_start_switch = (SwitchCompat) v.findViewById(R.id.setting_show_daily_body_when_app_start_switch);
        setting_show_backup_noti = (ImageView) v.findViewById(R.id.setting_show_backup_noti);
        setting_show_backup_noti_switch = (SwitchCompat) v.findViewById(R.id.setting_show_backup_noti_switch);


        setting_restore_data.setOnClickListener(mSettingButtonListener);
        setting_backup_data.setOnClickListener(mSettingButtonListener);
        setting_reset_yearly_readtable.setOnClickListener(mSettingButtonListener);
        setting_show_backup_noti.setOnClickListener(mSettingButtonListener);

        // The stored value is applied before the listener is attached, so restoring it does not
        // trigger a write; a missing key shows the switch off.
        setting_show_daily_body_when_app_start_switch.setChecked(
                mPref.getBoolean("show_daily_body_when_app_start", false));
        setting_show_daily_body_when_app_start_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Preferences are fetched again if mPref is null, so the write below never goes
                // through a null editor.
                if (mPref == null) {
                    mPref = getSharedPreferences("kr.or.su.everydaybible.SET_BIBLE_DATE", Context.MODE_PRIVATE);
                    mEditor = mPref.edit();
                }
                mEditor.putBoolean("show_daily_body_when_app_start", isChecked);
                // commit writes synchronously, so the value is stored before the callback returns.
                mEditor.commit();
            }
        });

        //드랍박스 백업시 문자메세지 또는 알람를 띄울찌를 선택.
        SharedPreferences drpbxPref = getSharedPreferences("dropbox-everydaybible", Context.MODE_PRIVATE);
        // Declared final so the anonymous listener below can capture it.
        final SharedPreferences.Editor backupEditor = drpbxPref.edit();

        // The state is applied before the listener is attached, so opening the screen with the
        // switch on does not call setDropBoxBackup(SETTING_MONTHLY_BACKUP, true).
        setting_show_backup_noti_switch.setChecked(
            drpbxPref.getBoolean("show_dbx_backup_alert_monthly", false));
        setting_show_backup_noti_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                //only 'checking action' can go to Dropbox activitiy.
                if(isChecked) {
                    // Turning the switch on does not save true here. The saved value becomes true
                    // only when onEvent receives the monthly-backup message. If that message never
                    // arrives, the switch shows off again on the next visit.
                    setDropBoxBackup(SETTING_MONTHLY_BACKUP, true);
                } else {
                    // unchecked status is stored in this activity.
                    backupEditor.putBoolean("show_dbx_backup_alert_monthly", isChecked);
                    backupEditor.commit();
                }
            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the bus stops delivering to this activity
        // (and the player events it inherits) once it is left.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here keeps each register in onResume balanced; registering the same
        // subscriber twice makes EventBus throw.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage msg) {
        // Only the monthly-backup code is handled; any other message code passes through with no
        // effect.
        switch (msg.messageCode) {
            case EventMessage.EVENT_MESSAGE_SETTING_DBX_MONTHLY_BACKUP:
                SharedPreferences drpbxPref = getSharedPreferences("dropbox-everydaybible", Context.MODE_PRIVATE);
                SharedPreferences.Editor backupEditor = drpbxPref.edit();
                // Saves the on state that the switch listener leaves unsaved, so the switch shows
                // on the next time the screen opens.
                backupEditor.putBoolean("show_dbx_backup_alert_monthly", true);
                backupEditor.commit();
                break;
        }
    }

    public void AlertMessageRemoveAllBookmarks() {

        // The positive button carries the cancel label and only dismisses; the reset runs from the
        // negative button, which carries the confirm label.
        new AlertDialog.Builder(this).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Resetting removes timemillis and pages from SET_MAKE_MY_BIBLE, then clears every
                // bookmark and read mark through a new BibleBookmarkDB built on this activity.
                SharedPreferences pref = getSharedPreferences("kr.or.su.everydaybible.SET_MAKE_MY_BIBLE", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.remove("timemillis");
                editor.remove("pages");
                editor.commit();
                BibleBookmarkDB book = new BibleBookmarkDB(FB00_Settings.this);
                book.removeAllBookmark();
                book.removeAllRead();
            }
        }).setMessage(R.string.do_you_reset_year_table).setTitle(R.string.info).show();
    }


}
