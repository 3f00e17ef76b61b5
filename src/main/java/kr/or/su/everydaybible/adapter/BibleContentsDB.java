/*
 * Reads the verses of one chapter from an existing SQLite file. The constructor fixes the file
 * name and book index, and getBibleContentByIndex picks the per-book table, selects the rows of
 * the requested chapter and turns each row into a BibleContentsData. The helper's callbacks are
 * empty, so the tables must already be in the file.
 */
package kr.or.su.everydaybible.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import kr.or.su.everydaybible.utils.Log;

public class BibleContentsDB {

    Context mContext;

    SQLiteDatabase mDb;

    SQLiteOpenHelper mHelper;

    ContentValues row;

    String mBookIndex;

    public BibleContentsDB(Context context, String name, String bibleIndex) {
        mContext = context;
        // Version 1 with empty onCreate and onUpgrade: the helper never creates or migrates a
        // table, so a missing table only shows up as an SQLiteException at query time.
        mHelper = new SQLiteOpenHelper(mContext, name, null, 1) {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }

            @Override
            public void onCreate(SQLiteDatabase db) {

            }
        };

        mBookIndex=bibleIndex;
    }

    public ArrayList<BibleContentsData> getBibleContentByIndex(String index) {

        // A table name cannot be a bound parameter, so the book index is concatenated in; for
        // example, "3" selects table "suBibleT3".
        String dbTableName = "suBibleT" + mBookIndex;

        Log.d("index = "+ index);
        Log.d("dbTableName = "+ dbTableName);

        ArrayList<BibleContentsData> bibleContentArrayList = new ArrayList<BibleContentsData>();

        // Each call opens the database and closes it before returning, so calls can be made one
        // after another without shared open state.
        mDb = mHelper.getReadableDatabase();

        String sql = "SELECT * FROM " + dbTableName + " WHERE chapter = ?;";
        Log.d("SQL String : "+ sql);
        // Only the chapter value is bound as a parameter.
        Cursor c = mDb.rawQuery(sql, new String[] { String.valueOf(index) });

        if (c.moveToFirst()) {
            do {
                String bibleId = c.getString(c.getColumnIndex("bibid"));
                String bibleVerse = c.getString(c.getColumnIndex("bibhname"));
                String bibleContents = c.getString(c.getColumnIndex("hnv"));

                BibleContentsData bibleData = new BibleContentsData(bibleId, bibleVerse, bibleContents);
                bibleContentArrayList.add(bibleData);
            } while (c.moveToNext());
            c.close();
            mDb.close();
            return bibleContentArrayList;
        }

        c.close();
        mDb.close();
        // An empty chapter yields null, not an empty list, so callers must check for null.
        return null;
    }
}
