/*
 * Works on the daily reading table ZDAILYBIBLEREADINFO in an existing SQLite file.
 * setEverydayBibleContentsByCSV appends rows from a CSV file in the app's private storage, giving
 * each new row a Z_PK that follows the current last row. getAllVerseAtThisYear reads back the date
 * and reading info of the rows for one year.
 */
package kr.or.su.everydaybible.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import kr.or.su.everydaybible.utils.Log;

public class BibleReadTableDB {

    Context mContext;

    SQLiteDatabase mDb;

    SQLiteOpenHelper mHelper;

    ContentValues row;

    public BibleReadTableDB(Context context, String name) {
        mContext = context;
        // The callbacks are empty, so the table must already exist in the named file.
        mHelper = new SQLiteOpenHelper(mContext, name, null, 1) {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }

            @Override
            public void onCreate(SQLiteDatabase db) {

            }
        };
    }
    public boolean setEverydayBibleContentsByCSV(String filename, int todayIndex) {

        Log.d("CSV filename : "+ filename);

            try {
                // getFileStreamPath resolves the name inside the app's internal files directory,
                // not an arbitrary path.
                File csv = mContext.getFileStreamPath(filename);
                FileReader fr = new FileReader(csv.getAbsoluteFile());

                BufferedReader br = new BufferedReader(fr);
                String line = null;

                String tableName = "ZDAILYBIBLEREADINFO";

                // Z_ENT and Z_OPT are fixed at 4 and 1 for every inserted row; only the key and
                // the first three CSV fields are bound.
                String sql = "INSERT INTO " + tableName + " (" +
                        "Z_PK, Z_ENT, Z_OPT, ZMONTH, ZREADDATE, ZREADENTIREDINFO" +
                        ") values (?, 4, 1, ?, ?, ?);";
                mDb = mHelper.getWritableDatabase();

                // New keys continue from the Z_PK of the last row that SELECT * returns: if that
                // value is 365 and the file has three lines, the rows get 366, 367 and 368. On an
                // empty table, moveToLast fails, getInt throws, and the method returns false.
                Cursor c = mDb.rawQuery("SELECT * FROM " + tableName + ";", null);
                c.moveToLast();
                int curIndex = c.getInt(c.getColumnIndex("Z_PK" ));
                // All inserts share one transaction. A line with fewer than three comma-separated
                // fields throws ArrayIndexOutOfBoundsException, and the transaction ends without
                // being marked successful, so none of the file's rows are kept.
                mDb.beginTransaction();
                while ((line = br.readLine()) != null) {
                    // This is a plain comma split with no quote handling; fields after the third
                    // are ignored.
                    String[] values = line.split(",");
                    curIndex++;

                    mDb.execSQL(sql, new Object[] { curIndex, values[0], values[1], values[2] });
                }

                mDb.setTransactionSuccessful();
                mDb.endTransaction();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // The transaction is ended only when one is still open, so a failure before
                // beginTransaction does not trigger a second error here.
                if (mDb != null && mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
            }
            return false;
    }

    /**
     * Matches rows whose ZREADDATE starts with the digits of year, e.g. 2015 selects "2015…"
     * dates. Returns null when none match.
     */
    public ArrayList<BibleReadTableData> getAllVerseAtThisYear(int year) {
        Log.d("yearString = "+ year);
        ArrayList<BibleReadTableData> bibleContentArrayList = new ArrayList<BibleReadTableData>();

        mDb = mHelper.getReadableDatabase();

        // The year is inserted as a LIKE prefix, so 2015 produces ZREADDATE LIKE '2015%'.
        String sql = "SELECT * FROM " + "ZDAILYBIBLEREADINFO" + " WHERE ZREADDATE LIKE '" + year + "%';";

        Cursor c = mDb.rawQuery(sql, null);

        if (c.moveToFirst()) {
            do {
                String readDate = c.getString(c.getColumnIndex("ZREADDATE"));
                String bibleReadInfo = c.getString(c.getColumnIndex("ZREADENTIREDINFO"));

                BibleReadTableData bibleData = new BibleReadTableData(readDate, bibleReadInfo);
                bibleContentArrayList.add(bibleData);
            } while (c.moveToNext());
            // The database is closed before the list is returned; the data objects hold only
            // copied strings.
            mDb.close();
            return bibleContentArrayList;
        }

        mDb.close();
        return null;
    }
}
