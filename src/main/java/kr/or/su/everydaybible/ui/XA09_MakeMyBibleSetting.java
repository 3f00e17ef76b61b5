/*
 * Sets up a personal reading plan made of a page count and a start date. initActivity jumps to
 * XA11_MakeMyBibleList when both values are already saved, and otherwise shows the form. The
 * form's button parses and checks the input, saves it to the SET_MAKE_MY_BIBLE preferences, and
 * opens the same list.
 */
package kr.or.su.everydaybible.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.or.su.everydaybible.R;

public class XA09_MakeMyBibleSetting extends AAxx_BasicActivity {

    ButterknifeViewHolder viewHolder;


    @Override
    public void initActivity() {

        SharedPreferences pref = getSharedPreferences("kr.or.su.everydaybible.SET_MAKE_MY_BIBLE", MODE_PRIVATE);
        int pages = pref.getInt("pages", 0);
        long date = pref.getLong("timemillis", 0);

        // A zero in either value counts as not set, so the list opens only when both values are
        // saved.
        if (pages != 0 && date != 0) {
            Intent readListIntent = new Intent(this, XA11_MakeMyBibleList.class);
            startActivity(readListIntent);
            finish();
        }

        setMainTitle(R.string.my_bibile_read_table);

        View contentsView = getLayoutInflater().inflate(R.layout.viewgroup_xa09_makemybible, null);
        viewHolder = new ButterknifeViewHolder(contentsView);

        // Empties the base activity's content container so that only this form is shown.
        mAAxxContentsParentV.removeAllViews();
        mAAxxContentsParentV.addView(contentsView);
    }


    class ButterknifeViewHolder {

        EditText page_edittext;

        EditText date_edittext;

        public ButterknifeViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void makeMyBibleButton() {
            // The date must be typed as yyyyMMdd; for example, "20240315" gives year 2024, month 3
            // and day 15. Input that is too short or contains non-digits fails to parse and shows
            // the toast.
            String datestr = date_edittext.getText().toString();
            int pages;
            int year;
            int month;
            int day;
            try {
                pages = Integer.parseInt(page_edittext.getText().toString());
                year = Integer.parseInt(datestr.substring(0, 4));
                month = Integer.parseInt(datestr.substring(4, 6));
                day = Integer.parseInt(datestr.substring(6));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(XA09_MakeMyBibleSetting.this, R.string.not_accepted_value, Toast.LENGTH_SHORT).show();
                return;
            }

            // The length check rejects longer strings that substring(6) would still accept. Values
            // out of range do nothing and show no message.
            if (datestr.length() == 8 && pages >= 1 && pages <= 99
                    && month >= 1 && month <= 12
                    && day >= 1 && day <= 31) {

                // Only the date fields are set, so the time of day stays at the current time. The
                // calendar is lenient by default, so a date such as April 31 rolls over into May
                // 1.
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.set(Calendar.YEAR, year);
                // Calendar months are zero-based, so month 3 is stored as 2.
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                SharedPreferences pref = getSharedPreferences("kr.or.su.everydaybible.SET_MAKE_MY_BIBLE", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();

                editor.putLong("timemillis", calendar.getTimeInMillis());
                editor.putInt("pages", pages);
                editor.commit();

                Intent readListIntent = new Intent(XA09_MakeMyBibleSetting.this, XA11_MakeMyBibleList.class);
                startActivity(readListIntent);
                finish();
            }
        }
    }
}
