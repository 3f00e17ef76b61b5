/*
 * Reads the reading-plan rows for one month from the su_perusal table of an existing SQLite file.
 * The month is matched against a fixed reference year, 2014 or 2016, chosen from the current year,
 * not against the current year itself. Each row gives a date and five chapter columns, wrapped in
 * BibleYearData.
 */
package kr.or.su.everydaybible.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.or.su.everydaybible.utils.Log;

public class BibleYearDB {

    Context mContext;

    SQLiteDatabase mDb;

    SQLiteOpenHelper mHelper;

    ContentValues row;

    public BibleYearDB(Context context, String name) {
        mContext = context;
        mHelper = new SQLiteOpenHelper(mContext, name, null, 1) {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }

            @Override
            public void onCreate(SQLiteDatabase db) {

            }
        };
    }

    public ArrayList<BibleYearData> getVerseInfoByMonth(int monthIndex) {

        long nowLong = System.currentTimeMillis();
        // The current year is the first four digits of today's date formatted as yyyyMMdd.
        int year =  Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(nowLong )).substring(0, 4) );

        String defaultYear = "2014";
        // Because && binds tighter than ||, this reads (monthIndex < 3 && year%4 == 0 && year%100
        // != 0) || year%400 == 0. For example, in 2024, month 2 uses "2016" and month 3 uses
        // "2014"; in a year divisible by 400, every month uses "2016".
        if (monthIndex < 3 && year % 4 == 0 && ( year % 100 != 0 ) || year % 400 == 0 ) {
            defaultYear = "2016";
        }


        // The month is zero-padded to two digits, so 2016 and month 2 give the prefix "201602".
        String monthString = defaultYear + String.format("%02d", monthIndex);  //201402

        Log.d("monthString = "+ monthString);
        ArrayList<BibleYearData> bibleInfos = new ArrayList<BibleYearData> ();

        mDb = mHelper.getReadableDatabase();

        Log.d("getVerseInfo QUERT START");

        // The query matches every date that starts with the year-month prefix.
        String sql = "SELECT * FROM " + "su_perusal" + " WHERE date LIKE '" + monthString + "%';";

        Cursor c = mDb.rawQuery(sql, null);
        Log.d("getVerseInfo CURSOR START");
        if (c.moveToFirst()) {
            do {

                String date = c.getString(c.getColumnIndex("date"));
                String chapter1 = c.getString(c.getColumnIndex("chapter1"));
                String chapter2 = c.getString(c.getColumnIndex("chapter2"));
                String chapter3 = c.getString(c.getColumnIndex("chapter3"));
                String chapter4 = c.getString(c.getColumnIndex("chapter4"));
                String chapter5 = c.getString(c.getColumnIndex("chapter5"));

                BibleYearData bibleData = new BibleYearData(date, chapter1, chapter2, chapter3, chapter4, chapter5);
                bibleInfos.add(bibleData);

            } while (c.moveToNext());
            mDb.close();
            Log.d("getVerseInfo END");
            return bibleInfos;
        }

        mDb.close();
        // A month with no rows returns null, not an empty list.
        return null;
    }
}
