/*
 * Stores bookmarks, read marks, dated notes with a rating, per-verse memos and weekly GBS memos in
 * one local SQLite file, reached through an anonymous SQLiteOpenHelper. Each public method takes a
 * database from the helper into the shared mDb field, runs one statement or query, and closes it
 * before returning, so no connection stays open between calls. Query methods copy cursor rows into
 * BibleBookmarkData, BibleNoteData, BibleMemoData or BibleGBSMemoData objects and return them
 * singly, in lists or in maps. Saves of notes, verse memos and GBS memos first look up a matching
 * row with the matching getter and then choose UPDATE or INSERT, while bookmarks and read marks
 * are plain inserts limited by the chapter primary key.
 */
package kr.or.su.everydaybible.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MakeMyBibleDB{
	Context mContext;
	SQLiteOpenHelper mHelper;
	/**
	 * Reassigned by every public method and closed before it returns; setNote, addMemo and
	 * setGBSMemo call a lookup that opens and closes this same field, so the lookup has to finish
	 * before the writable handle is assigned.
	 */
	SQLiteDatabase mDb;

	public static final String DATABASE_NAME = "makeMyBible.sqlite";
	public static final String BOOKMARK_TABLE_NAME = "bookmark";
	public static final String BIBLE_BOOK_INDEX = "bible_book_index";
	public static final String BIBLE_VERSE_NAME = "bible_verse_name";
	/**
	 * The value is the column name written into the schema of the bookmark, read and memo tables,
	 * so changing it here would make every query miss the column in database files already
	 * created.
	 */
	public static final String BIBLE_CHAPTER_INDEX = "bible_chaper_index";
	public static final String DATE = "date";

	public static final String READ_TABLE_NAME = "read";

	public static final String NOTE_TABLE_NAME = "biblenote";
	/**
	 * YEAR and MONTH are shared by the note and GBS memo tables, and DATE by the bookmark, read
	 * and memo tables, so renaming one changes several tables at once.
	 */
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String NOTE = "note";
	public static final String RATE = "rate";
	public static final String DAY = "day";
	
	public static final String MEMO_TABLE_NAME = "memo";
	public static final String BIBLE_BOOK_NAME = "bible_book_name";
	public static final String DATE2 = "date2";
	public static final String BIBLE_VERSE_INDEX = "bible_verse_index";
	public static final String BIBLE_CONTENTS = "bible_contents";
	public static final String BIBLE_MEMO = "bible_memo";
	
	public static final String GBS_MEMO_TABLE_NAME = "gbs_memo";
	public static final String WEEK = "week";
	public static final String GBS_MEMO_INPUT_DATE = "gbs_memo_input_date";
	public static final String GBS_MEMO = "gbs_memo";


	ContentValues row;

	public MakeMyBibleDB(Context mContext) {
		this.mContext = mContext;
		// Database version 1; the helper runs onCreate only when the file does not exist yet, so
		// editing the CREATE statements below does not change tables already on a device, and the
		// file is not opened until the first getReadableDatabase or getWritableDatabase call.
		mHelper = new SQLiteOpenHelper(mContext, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The chapter index is the primary key, so the table holds at most one bookmark
				// per chapter value.
				String sql = "CREATE TABLE IF NOT EXISTS " + BOOKMARK_TABLE_NAME
						+ " (" + BIBLE_BOOK_INDEX + " TEXT, "
						+ BIBLE_CHAPTER_INDEX + " TEXT PRIMARY KEY, " + DATE
						+ " TEXT, " + BIBLE_VERSE_NAME + " TEXT);";
				db.execSQL(sql);

				// Same columns and key as the bookmark table, which is why read rows are returned
				// as BibleBookmarkData too.
				sql = "CREATE TABLE IF NOT EXISTS " + READ_TABLE_NAME
						+ " (" + BIBLE_BOOK_INDEX + " TEXT, "
						+ BIBLE_CHAPTER_INDEX + " TEXT PRIMARY KEY, " + DATE
						+ " TEXT, " + BIBLE_VERSE_NAME + " TEXT);";
				db.execSQL(sql);

				// This table has no key; one row per year, month and day holds only because
				// setNote checks for an existing row before inserting.
				sql = "CREATE TABLE IF NOT EXISTS " + NOTE_TABLE_NAME
						+ "(" + YEAR + " INTEGER, "
						+ MONTH + " INTEGER, "
						+ DAY + " INTEGER, "
						+ NOTE + " TEXT, "
						+ RATE + " INTEGER"
						+ ");";
				db.execSQL(sql);

				// Chapter and verse are stored as INTEGER here, unlike the TEXT chapter column of
				// the bookmark and read tables.
				sql = "CREATE TABLE IF NOT EXISTS " + MEMO_TABLE_NAME 
						+ " ("+DATE+" TEXT, "
						+ DATE2 + " TEXT, "
						+ BIBLE_BOOK_NAME + " TEXT, "
						+ BIBLE_CHAPTER_INDEX + " INTEGER, "
						+ BIBLE_VERSE_INDEX + " INTEGER, "
						+ BIBLE_CONTENTS + " TEXT,"
						+ BIBLE_MEMO + " TEXT"
						+");";
				db.execSQL(sql);
				
				// No key either; setGBSMemo keeps one row per year, month and week by updating
				// when getGBSMemoByDate finds one.
				sql = "CREATE TABLE IF NOT EXISTS " + GBS_MEMO_TABLE_NAME + "("+
						YEAR + " INTEGER, "+
						MONTH +" INTEGER, "+
						WEEK + " INTEGER, "+
						GBS_MEMO_INPUT_DATE + " TEXT, "+
						GBS_MEMO + " TEXT"+
						");";
				db.execSQL(sql);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {

			}
		};
	}

	/**
	 * A plain INSERT: a second call with a chapter index that is already stored breaks the primary
	 * key and execSQL throws an SQLException, so a caller replacing a bookmark has to remove the
	 * old one first.
	 */
	public void setBookmark(String bible_book_index,
			String bible_chaper_index, String date, String bible_verse_name) {
		mDb = mHelper.getWritableDatabase();
		String sql = "INSERT INTO " + BOOKMARK_TABLE_NAME + " ("
				+ BIBLE_BOOK_INDEX + ", " + BIBLE_CHAPTER_INDEX + ", " + DATE
				+ ", " + BIBLE_VERSE_NAME + ")" + " VALUES (?, ?, ?, ?);";
		// String.valueOf on a String argument picks the Object overload, so a null argument is
		// stored as the text "null", not SQL NULL.
		mDb.execSQL(sql, new Object[]{String.valueOf(bible_book_index),
				String.valueOf(bible_chaper_index), String.valueOf(date),
				String.valueOf(bible_verse_name)});
		mDb.close();
	}

	/**
	 * With no ORDER BY the rows come back in SQLite's scan order; an empty table makes moveToFirst
	 * false and returns an empty list.
	 */
	public ArrayList<BibleBookmarkData> getAllBookmarks() {
		mDb = mHelper.getReadableDatabase();
		ArrayList<BibleBookmarkData> itemAll = new ArrayList<BibleBookmarkData>();
		String sql = "SELECT * FROM " + BOOKMARK_TABLE_NAME + ";";
		Cursor c = mDb.rawQuery(sql, null);
		if (c.moveToFirst()) {
			do {
				// Columns are looked up by name on each row, so the order of the columns behind
				// SELECT * does not matter.
				String bible_book_index = c.getString(c
						.getColumnIndex(BIBLE_BOOK_INDEX));
				String bible_chaper_index = c.getString(c
						.getColumnIndex(BIBLE_CHAPTER_INDEX));
				String date = c.getString(c.getColumnIndex(DATE));
				String verse = c.getString(c.getColumnIndex(BIBLE_VERSE_NAME));
				BibleBookmarkData item = new BibleBookmarkData(
						bible_book_index, bible_chaper_index, date, verse);
				itemAll.add(item);
			} while (c.moveToNext());
		}
		mDb.close();
		return itemAll;
	}

	/**
	 * Only the row count is used; because the chapter index is the primary key the count is 0 or
	 * 1.
	 */
	public boolean hasBookmarkOfChapterCode(String bible_chapter_index){
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM "+BOOKMARK_TABLE_NAME + 
				" WHERE "+BIBLE_CHAPTER_INDEX + " = ?;";
		Cursor c = mDb.rawQuery(sql, new String[]{String.valueOf(bible_chapter_index)});
		if(c.getCount()==0){
			c.close();
			mDb.close();
			return false;
		}else{
			c.close();
			mDb.close();
			return true;
		}
	}
	/**
	 * Deleting a chapter that has no bookmark matches no row and raises no error.
	 */
	public void removeBookmark(String bible_chaper_index) {
		mDb = mHelper.getWritableDatabase();
		String sql = "DELETE FROM " + BOOKMARK_TABLE_NAME + " WHERE "
				+ BIBLE_CHAPTER_INDEX + " = ?;";
		mDb.execSQL(sql, new Object[]{String.valueOf(bible_chaper_index)});
		mDb.close();
	}
	/**
	 * Empties the table but keeps it, so later inserts need no re-creation.
	 */
	public void removeAllBookmark(){
		mDb = mHelper.getWritableDatabase();
		String sql = "DELETE FROM " + BOOKMARK_TABLE_NAME + ";";
		mDb.execSQL(sql);
		mDb.close();
	}
	/**
	 * Mirrors setBookmark against the read table, with the same exception when the chapter index
	 * is already present.
	 */
	public void setRead(String bible_book_index,
			String bible_chaper_index, String date, String bible_verse_name) {
		mDb = mHelper.getWritableDatabase();
		String sql = "INSERT INTO " + READ_TABLE_NAME + " ("
				+ BIBLE_BOOK_INDEX + ", " + BIBLE_CHAPTER_INDEX + ", " + DATE
				+ ", " + BIBLE_VERSE_NAME + ")" + " VALUES (?, ?, ?, ?);";
		mDb.execSQL(sql, new Object[]{String.valueOf(bible_book_index),
				String.valueOf(bible_chaper_index), String.valueOf(date),
				String.valueOf(bible_verse_name)});
		mDb.close();
	}
	public ArrayList<BibleBookmarkData> getRead() {
		mDb = mHelper.getReadableDatabase();
		ArrayList<BibleBookmarkData> itemAll = new ArrayList<BibleBookmarkData>();
		String sql = "SELECT * FROM " + READ_TABLE_NAME + ";";
		Cursor c = mDb.rawQuery(sql, null);
		if (c.moveToFirst()) {
			do {
				String bible_book_index = c.getString(c
						.getColumnIndex(BIBLE_BOOK_INDEX));
				String bible_chaper_index = c.getString(c
						.getColumnIndex(BIBLE_CHAPTER_INDEX));
				String date = c.getString(c.getColumnIndex(DATE));
				String verse = c.getString(c.getColumnIndex(BIBLE_VERSE_NAME));
				BibleBookmarkData item = new BibleBookmarkData(
						bible_book_index, bible_chaper_index, date, verse);
				itemAll.add(item);
			} while (c.moveToNext());
		}
		mDb.close();
		return itemAll;
	}
	/**
	 * Keys each read row by chapter index, so a caller can test many chapters against one query
	 * instead of calling hasReadOfChapterCode per chapter; the primary key means no entry is
	 * overwritten.
	 */
	public HashMap<String, BibleBookmarkData> putAllReadToMapByChapterCode(){
		mDb = mHelper.getReadableDatabase();
		HashMap<String, BibleBookmarkData> buffer = new HashMap<String, BibleBookmarkData>();
		String sql = "SELECT * FROM " + READ_TABLE_NAME + ";";
		Cursor c = mDb.rawQuery(sql, null);
		if (c.moveToFirst()) {
			do {
				String bible_book_index = c.getString(c
						.getColumnIndex(BIBLE_BOOK_INDEX));
				String bible_chaper_index = c.getString(c
						.getColumnIndex(BIBLE_CHAPTER_INDEX));
				String date = c.getString(c.getColumnIndex(DATE));
				String verse = c.getString(c.getColumnIndex(BIBLE_VERSE_NAME));
				BibleBookmarkData item = new BibleBookmarkData(
						bible_book_index, bible_chaper_index, date, verse);
				buffer.put(bible_chaper_index, item);
			} while (c.moveToNext());
		}
		mDb.close();
		return buffer;
	}
	/**
	 * The book index is compared as text, so an argument of "1" does not match a stored "01".
	 */
	public ArrayList<BibleBookmarkData> getReadByBookIndex(String book_index){
		mDb = mHelper.getReadableDatabase();
		ArrayList<BibleBookmarkData> buffer = new ArrayList<BibleBookmarkData>();
		String sql = "SELECT * FROM "+READ_TABLE_NAME
				+" WHERE "+BIBLE_BOOK_INDEX+" = ?;";
		Cursor c = mDb.rawQuery(sql, new String[]{String.valueOf(book_index)});
		if(c.moveToFirst()){
			do{
				String bible_book_index = c.getString(c
						.getColumnIndex(BIBLE_BOOK_INDEX));
				String bible_chaper_index = c.getString(c
						.getColumnIndex(BIBLE_CHAPTER_INDEX));
				String date = c.getString(c.getColumnIndex(DATE));
				String verse = c.getString(c.getColumnIndex(BIBLE_VERSE_NAME));
				BibleBookmarkData item = new BibleBookmarkData(
						bible_book_index, bible_chaper_index, date, verse);
				buffer.add(item);
			}while(c.moveToNext());
		}
		mDb.close();
		return buffer;
	}
	/**
	 * Same count test as hasBookmarkOfChapterCode, applied to the read table.
	 */
	public boolean hasReadOfChapterCode(String bible_chaper_index) {
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + READ_TABLE_NAME
				+ " WHERE " + BIBLE_CHAPTER_INDEX + " = ?;";
		Cursor c = mDb.rawQuery(sql, new String[]{String.valueOf(bible_chaper_index)});
		if (c.getCount() == 0) {
			c.close();
			mDb.close();
			return false;
		} else {
			c.close();
			mDb.close();
			return true;
		}	
	}
	/**
	 * Removes the read mark of one chapter; a missing chapter is not an error.
	 */
	public void removeRead(String bible_chaper_index) {
		mDb = mHelper.getWritableDatabase();
		String sql = "DELETE FROM " + READ_TABLE_NAME + " WHERE "
				+ BIBLE_CHAPTER_INDEX + " = ?;";
		mDb.execSQL(sql, new Object[]{String.valueOf(bible_chaper_index)});
		mDb.close();
	}
	public void removeAllRead(){
		mDb = mHelper.getWritableDatabase();
		String sql = "DELETE FROM " + READ_TABLE_NAME + ";";
		mDb.execSQL(sql);
		mDb.close();
	}
	/**
	 * Returns every note in scan order, an empty list when the table is empty.
	 */
	public ArrayList<BibleNoteData> getAllNote(){
		ArrayList<BibleNoteData> buffer = new ArrayList<BibleNoteData>();
		
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM "+ NOTE_TABLE_NAME+";";
		Cursor c = mDb.rawQuery(sql, null);
		if(c.moveToFirst()){
			do{
				int year = c.getInt(c.getColumnIndex(YEAR));
				int month = c.getInt(c.getColumnIndex(MONTH));
				String note = c.getString(c.getColumnIndex(NOTE));
				int rate = c.getInt(c.getColumnIndex(RATE));
				int day = c.getInt(c.getColumnIndex(DAY));
				
				BibleNoteData item = new BibleNoteData(year, month, day, note, rate);
				buffer.add(item);
			}while(c.moveToNext());
		}
		mDb.close();
		return buffer;
	}
	/**
	 * The three ints are concatenated into the SQL, so year 1, month 2, day 3 gives WHERE (year =
	 * 1 AND month = 2 AND day = 3); only the first matching row is read, and null means no note
	 * for that date.
	 */
	public BibleNoteData getNoteByDate(int year, int month, int day){
		BibleNoteData buffer = null;
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM "+NOTE_TABLE_NAME
				+" WHERE ("+YEAR+" = "+year+" AND "+MONTH+" = "+month+ " AND "+DAY+" = "+day+");";
		Cursor c = mDb.rawQuery(sql, null);

		if(c.moveToFirst()){
			String note = c.getString(c.getColumnIndex(NOTE));
			int rate = c.getInt(c.getColumnIndex(RATE));
			buffer = new BibleNoteData(year, month, day, note, rate);
		}
		mDb.close();
		return buffer;
	}
	/**
	 * The map is keyed by day, so a month with notes on days 4 and 9 yields keys 4 and 9; a later
	 * row for the same day replaces the earlier entry.
	 */
	public HashMap<Integer, BibleNoteData> getNoteByMonth(
			int year, int month){
		mDb = mHelper.getReadableDatabase();
		HashMap<Integer, BibleNoteData> buffer = new HashMap<Integer, BibleNoteData>();
		String sql = "SELECT * FROM " + NOTE_TABLE_NAME 
				+ " WHERE ("+YEAR+" = "+year+" AND "+MONTH+ " = "+month+");";
		Cursor c = mDb.rawQuery(sql, null);
		if(c.moveToFirst()){
			do{
				String note = c.getString(c.getColumnIndex(NOTE));
				int rate = c.getInt(c.getColumnIndex(RATE));
				int day = c.getInt(c.getColumnIndex(DAY));
				BibleNoteData item = new BibleNoteData(year, month, day, note, rate);
				buffer.put(day, item);
			}while(c.moveToNext());
		}
		mDb.close();
		return buffer;
	}
	/**
	 * Update-or-insert on the date: getNoteByDate opens and closes its own handle, so it runs
	 * before the writable database is taken below.
	 */
	public void setNote(BibleNoteData item){
		int year = item.getYear();
		int month = item.getMonth();
		int day = item.getDay();
		String note = item.getNote();
		int rate = item.getRate();
		String sql = "";
		if(getNoteByDate(year,month,day)!=null){
			//DB에 메모가 있는 경우
			sql = "UPDATE "+NOTE_TABLE_NAME
					+" SET "+NOTE+" = ?, "+RATE+" = "+rate
					+" WHERE ("+YEAR+" = "+year+" AND "+MONTH+" = "+month+" AND "+DAY+ " = "+day+");";
		}else{
			// In both statements the note text is the only placeholder, while year, month, day and
			// rate are written inline, so one single-element argument array serves either branch.
			sql = "INSERT INTO "+NOTE_TABLE_NAME+" ("+YEAR+", "+MONTH+", "+DAY+", "+NOTE+", "+RATE+")" 
					+" VALUES ("+year+", "+month+", "+day+", ?, "+rate+");";
		}
		mDb = mHelper.getWritableDatabase();

		mDb.execSQL(sql, new Object[]{String.valueOf(note)});
		mDb.close();
	}
	
	/**
	 * Update-or-insert of the memo for one book name, chapter and verse, using getMemo to decide
	 * which statement to build.
	 */
	public void addMemo(String date, String date2, String bible_book_name, 
			int bible_chaper_index, int bible_verse_index, String bible_contents ,String bible_memo) {
		String sql = "";
		Object[] args;
		if(getMemo(bible_book_name, bible_chaper_index, bible_verse_index) != null){
			sql = "UPDATE "+MEMO_TABLE_NAME
					+" SET "+DATE+" = ?, "
					+DATE2+" = ?, "
						+BIBLE_CONTENTS+" = ?, "
					+BIBLE_MEMO+" = ?"
					+" WHERE ("+BIBLE_BOOK_NAME+" = ?"
					+" AND "+BIBLE_CHAPTER_INDEX+" = "+bible_chaper_index
					+" AND "+BIBLE_VERSE_INDEX + " = "+bible_verse_index
					+" );";
			// Arguments follow the placeholder order: date, date2, contents and memo for SET, then
			// the book name for the WHERE clause.
			args = new Object[]{String.valueOf(date), String.valueOf(date2),
					String.valueOf(bible_contents), String.valueOf(bible_memo),
					String.valueOf(bible_book_name)};
		} else {
			sql = "INSERT INTO "+MEMO_TABLE_NAME+" ("+DATE+", "
					+DATE2+", "
					+BIBLE_BOOK_NAME+", "
					+BIBLE_CHAPTER_INDEX+", "
					+BIBLE_VERSE_INDEX+", "
					+BIBLE_CONTENTS+", "
					+BIBLE_MEMO+")" 
					+" VALUES (?, ?, ?, "+bible_chaper_index+", "
					+bible_verse_index+", ?, ?);";
			// Here the book name comes third, matching its column position; chapter and verse are
			// written inline between it and the contents and memo.
			args = new Object[]{String.valueOf(date), String.valueOf(date2),
					String.valueOf(bible_book_name), String.valueOf(bible_contents),
					String.valueOf(bible_memo)};
		}
		mDb = mHelper.getWritableDatabase();
		mDb.execSQL(sql, args);
		mDb.close();
	}
	/**
	 * Chapter and verse are INTEGER columns read with getString, so SQLite returns them as text,
	 * for example 3 becomes "3".
	 */
	public ArrayList<BibleMemoData> getAllMemo(){
		mDb = mHelper.getReadableDatabase();
		ArrayList<BibleMemoData> itemAll = new ArrayList<BibleMemoData>();
		String sql = "SELECT * FROM " + MEMO_TABLE_NAME + ";";
		Cursor c = mDb.rawQuery(sql, null);
		if (c.moveToFirst()) {
			do {
				String bible_book_name = c.getString(c
						.getColumnIndex(BIBLE_BOOK_NAME));
				String bible_chaper_index = c.getString(c
						.getColumnIndex(BIBLE_CHAPTER_INDEX));
				String date = c.getString(c.getColumnIndex(DATE));
				String date2 = c.getString(c.getColumnIndex(DATE2));
				String bible_verse_index = c.getString(c.getColumnIndex(BIBLE_VERSE_INDEX));
				String bible_contents = c.getString(c.getColumnIndex(BIBLE_CONTENTS));
				String bible_memo = c.getString(c.getColumnIndex(BIBLE_MEMO));
				
				BibleMemoData item = new BibleMemoData(
						date, date2, bible_book_name, bible_chaper_index, bible_verse_index, bible_contents, bible_memo);
				itemAll.add(item);
			} while (c.moveToNext());
		}
		mDb.close();
		return itemAll;		
	}
	/**
	 * The book name is bound as a parameter while chapter and verse are inlined; null is returned
	 * when no row matches.
	 */
	public BibleMemoData getMemo(String bible_book_name, int bible_chapter_index, int bible_verse_index){
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM "+MEMO_TABLE_NAME
				+" WHERE "+BIBLE_BOOK_NAME+ " = ?"
				+" AND "+BIBLE_CHAPTER_INDEX+ " = "+bible_chapter_index
				+" AND "+BIBLE_VERSE_INDEX + " = "+ bible_verse_index+";";
		Cursor c = mDb.rawQuery(sql, new String[]{String.valueOf(bible_book_name)});
		if(c.moveToFirst()){
			// the last matching row wins
			BibleMemoData item;
			do{
				String book_name= c.getString(c
						.getColumnIndex(BIBLE_BOOK_NAME));
				String bible_chaper_index = c.getString(c
						.getColumnIndex(BIBLE_CHAPTER_INDEX));
				String date = c.getString(c.getColumnIndex(DATE));
				String date2 = c.getString(c.getColumnIndex(DATE2));
				String verse_index = c.getString(c.getColumnIndex(BIBLE_VERSE_INDEX));
				String contents = c.getString(c.getColumnIndex(BIBLE_CONTENTS));
				String memo = c.getString(c.getColumnIndex(BIBLE_MEMO));
				
				item = new BibleMemoData(
						date, date2, book_name, bible_chaper_index, verse_index, contents, memo);
			}while(c.moveToNext());			
			mDb.close();
			return item;
		}
		mDb.close();
		return null;
	}
	/**
	 * Deletes every row matching the book name, chapter and verse, not only the first.
	 */
	public void removeMemo(String bible_book_name, int bible_chaper_index, int bible_verse_index) {
		mDb = mHelper.getWritableDatabase();
		
		String sql = "DELETE FROM " + MEMO_TABLE_NAME + " WHERE "
				+ BIBLE_BOOK_NAME + " = ?"
				+ " AND "+BIBLE_CHAPTER_INDEX + " = "+bible_chaper_index
				+ " AND "+BIBLE_VERSE_INDEX + " = " + bible_verse_index
				+";";
		mDb.execSQL(sql, new Object[]{String.valueOf(bible_book_name)});
		mDb.close();
	}
	/**
	 * Returns all GBS memos in scan order, an empty list when there are none.
	 */
	public ArrayList<BibleGBSMemoData> getAllGBSMemo(){
		ArrayList<BibleGBSMemoData> buffer = new ArrayList<BibleGBSMemoData>();
		
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM "+ GBS_MEMO_TABLE_NAME+";";
		Cursor c = mDb.rawQuery(sql, null);
		if(c.moveToFirst()){
			do{
				int year = c.getInt(c.getColumnIndex(YEAR));
				int month = c.getInt(c.getColumnIndex(MONTH));
				int week = c.getInt(c.getColumnIndex(WEEK));
				String gbs_memo_inputdate= c.getString(c.getColumnIndex(GBS_MEMO_INPUT_DATE));
				String gbs_memo = c.getString(c.getColumnIndex(GBS_MEMO));
				BibleGBSMemoData item = new BibleGBSMemoData(year, month, week, gbs_memo_inputdate, gbs_memo);
				buffer.add(item);
			}while(c.moveToNext());
		}
		mDb.close();
		return buffer;
	}
	/**
	 * Reads only the first row matching year, month and week, and returns null when none matches.
	 */
	public BibleGBSMemoData getGBSMemoByDate(int year, int month, int week) {
		BibleGBSMemoData buffer  = null;
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM "+ GBS_MEMO_TABLE_NAME
				+" WHERE ("+YEAR+" = "+year
				+ " AND "+MONTH+" = "+month
				+ " AND "+ WEEK +" = "+week
				+ ");";
		Cursor c = mDb.rawQuery(sql, null);
		if(c.moveToFirst()){
			String gbs_memo_inputdate= c.getString(c.getColumnIndex(GBS_MEMO_INPUT_DATE));
			String gbs_memo = c.getString(c.getColumnIndex(GBS_MEMO));
			buffer = new BibleGBSMemoData(year, month, week, gbs_memo_inputdate, gbs_memo);
		}
		mDb.close();
		return buffer;
	}
	/**
	 * Both the UPDATE and the INSERT place the input date before the memo as their two
	 * placeholders, so the single argument array below fits either statement.
	 */
	public void setGBSMemo(int year, int month, int week,
			String input_date, String gbs_memo){
		String sql = "";
		if(getGBSMemoByDate(year,month,week)!= null){
			sql = "UPDATE "+GBS_MEMO_TABLE_NAME
					+" SET "+GBS_MEMO_INPUT_DATE+" = ?, "
					+GBS_MEMO+" = ?"
					+" WHERE ("+YEAR+" = "+year
					+" AND "+MONTH+" = "+month+ " AND "+WEEK+ " = "+week
					+");";
		}else{
			sql = "INSERT INTO "+GBS_MEMO_TABLE_NAME+" ("
					+YEAR+", "
					+MONTH+", "+WEEK+", "
					+GBS_MEMO_INPUT_DATE+", "+GBS_MEMO+") "
					+"VALUES ("+year+", "+month+", "+week+", "
					+"?, ?);";
		}
		mDb = mHelper.getWritableDatabase();
		mDb.execSQL(sql, new Object[]{String.valueOf(input_date), String.valueOf(gbs_memo)});
		mDb.close();
	}
}
