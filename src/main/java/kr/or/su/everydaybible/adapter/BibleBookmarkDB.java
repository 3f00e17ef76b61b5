/*
 * Keeps bookmarks, read marks, daily notes with a rating, per-verse memos and weekly GBS memos in
 * one SQLite file, one table each, created through an SQLiteOpenHelper. Each public method except
 * the constructor assigns a fresh handle to the shared mDb field, runs one statement or query, and
 * closes that handle before it returns normally. Readers hand back lists, maps or single model
 * objects. Notes, verse memos and GBS memos have no key in the schema, so their setters look up an
 * existing row first and then choose UPDATE or INSERT. The ForJSON readers turn stored date
 * strings into epoch milliseconds by reading fixed character positions.
 */
package kr.or.su.everydaybible.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import kr.or.su.everydaybible.models.BibleBookmarkDataForJson;
import kr.or.su.everydaybible.models.BibleGBSMemoDataForJson;
import kr.or.su.everydaybible.models.BibleMemoDataForJson;
import kr.or.su.everydaybible.models.BibleNoteDataForJson;
import kr.or.su.everydaybible.utils.Log;

/**
 * Column-name constants are used for cursor lookups and for some SQL, but the CREATE statements
 * and the bookmark and read INSERT statements spell the same names literally, so renaming a column
 * means changing both places.
 */
public class BibleBookmarkDB {
	/**
	 * The helper opens this file name in the app's database directory and creates it on first use.
	 */
	public static final String DATABASE_NAME = "bookmark.sqlite";
	public static final String BOOKMARK_TABLE_NAME = "bookmark";
	public static final String READ_TABLE_NAME = "read";
	/**
	 * Reassigned by every method and closed before it returns. setNote, addMemo and setGBSMemo
	 * call another method that also replaces and closes this field, so each opens its own writable
	 * handle only after that call has finished.
	 */
	SQLiteDatabase mDb;
	/**
	 * Built once per instance; no database file is opened until the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	SQLiteOpenHelper mHelper;
	Context mContext;
	ContentValues row;

	//북마크, 읽기 테이블에 사용되는 공통 컬럼
	public static final String BIBLE_BOOK_INDEX = "bible_book_index";		//성경의 책 정보
	/**
	 * The value keeps the spelling chaper to match the literal column names in the CREATE and
	 * INSERT statements. It is the primary key in bookmark and read, and a plain INTEGER column in
	 * memo.
	 */
	public static final String BIBLE_CHAPTER_INDEX = "bible_chaper_index";	//성경의 장 정보
	/**
	 * Stored as free text. The ForJSON readers expect the year at characters 0 to 3, the month at
	 * 6 to 7 and the day at 10 to 11.
	 */
	public static final String DATE = "date";								//기록된 시간
	public static final String BIBLE_VERSE_NAME = "bible_verse_name";		//성경 구절 이름

	//노트 테이블용 컬럼
	public static final String NOTE_TABLE_NAME = "biblenote";
	/**
	 * Notes and GBS memos both use YEAR and MONTH. Notes add DAY and GBS memos add WEEK, and in
	 * each case those three numbers are the lookup key for a row.
	 */
	public static final String YEAR = "year";
	public static final String MONTH = "month";
	public static final String DAY = "day";
	public static final String NOTE = "note";
	public static final String RATE = "rate";

	//책별 메모 관련 컬럼
	public static final String MEMO_TABLE_NAME = "memo";
	/**
	 * Holds the time part of a verse memo. getAllMemoForJSON reads the hour at characters 4 to 5,
	 * the minute at 8 to 9 and the second at 12 to 13.
	 */
	public static final String DATE2 = "date2";
	public static final String BIBLE_BOOK_NAME = "bible_book_name";
	public static final String BIBLE_VERSE_INDEX = "bible_verse_index";
	public static final String BIBLE_CONTENTS = "bible_contents";
	public static final String BIBLE_MEMO = "bible_memo";
	
	

	//GBS 별 메모 관련 컬럼
	public static final String GBS_MEMO_TABLE_NAME = "gbs_memo";
	public static final String WEEK = "week";
	/**
	 * Carries date and time in one string: year at 0 to 3, month at 6 to 7, day at 10 to 11, hour
	 * at 18 to 19, minute at 22 to 23 and second at 26 to 27, as parsed by getAllGBSMemoForJSON.
	 */
	public static final String GBS_MEMO_INPUT_DATE = "gbs_memo_input_date";
	public static final String GBS_MEMO = "gbs_memo";	
	
	/// Creator
	public BibleBookmarkDB(Context context) {
		mContext = context;

		// Version 1 with no cursor factory. onCreate runs only when the file does not exist yet,
		// so editing a CREATE statement has no effect on a database already on the device.
		mHelper = new SQLiteOpenHelper(mContext, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// bible_chaper_index is the primary key, so the table holds at most one bookmark
				// per chapter code whatever the book index.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + BOOKMARK_TABLE_NAME
						+ " ("
						+ "bible_book_index TEXT, "
						+ "bible_chaper_index TEXT PRIMARY KEY, "
						+ "date TEXT, "
						+ "bible_verse_name TEXT"
						+ ");");

				// Same layout as bookmark; the primary key on chapter code allows at most one read
				// mark per chapter.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + READ_TABLE_NAME
						+ " ("
						+ "bible_book_index TEXT, "
						+ "bible_chaper_index TEXT PRIMARY KEY, "
						+ "date TEXT, "
						+ "bible_verse_name TEXT"
						+ ");");

				// No key or unique constraint here; only setNote's check-then-write keeps one row
				// per year, month and day.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTE_TABLE_NAME + "("
						+ "year INTEGER, "
						+ "month INTEGER, "
						+ "day INTEGER, "
						+ "note TEXT, "
						+ "rate INTEGER"
						+ ");");

				// A memo is identified by book name, chapter and verse together. Nothing in the
				// schema enforces that, only addMemo's lookup before writing.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + MEMO_TABLE_NAME
						+ " ("
						+ "date TEXT, "
						+ "date2 TEXT, "
						+ "bible_book_name TEXT, "
						+ "bible_chaper_index INTEGER, "
						+ "bible_verse_index INTEGER, "
						+ "bible_contents TEXT,"
						+ "bible_memo TEXT"
						+ ");");

				// One row per year, month and week is kept only by setGBSMemo looking up the row
				// before it writes.
				db.execSQL("CREATE TABLE IF NOT EXISTS " + GBS_MEMO_TABLE_NAME
						+ "("
						+ "year INTEGER, "
						+ "month INTEGER, "
						+ "week INTEGER, "
						+ "gbs_memo_input_date TEXT, "
						+ "gbs_memo TEXT"
						+ ");");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}
	

	/////////////// BOOKMARK ///////////////////
	/** 북마크 추가 */
	public void setBookmark(String bible_book_index, String bible_chaper_index, String date, String bible_verse_name){
		// 데이터베이스를 연다.
		mDb = mHelper.getWritableDatabase();

		// Values are bound as parameters. Because the chapter code is the primary key, inserting a
		// code that is already bookmarked makes execSQL throw SQLException instead of replacing
		// the row, so check hasBookmarkOfChapterCode first.
		String sql = "INSERT INTO " + BOOKMARK_TABLE_NAME
				+ " (bible_book_index, bible_chaper_index, date, bible_verse_name) VALUES (?, ?, ?, ?);";
		mDb.execSQL(sql, new Object[]{bible_book_index, bible_chaper_index, date, bible_verse_name});

		// 데이터베이스 닫기
		mDb.close();
	}

	/** 북마크 얻어오기 */
	public ArrayList<BibleBookmarkData> getAllBookmarks(){
		// Returns every bookmark with its date as the raw stored string, in the order the query
		// yields them. An empty table gives an empty list, never null.
		mDb = mHelper.getReadableDatabase();

		ArrayList<BibleBookmarkData> dataList = new ArrayList<BibleBookmarkData>();
		String sql = "SELECT * FROM " + BOOKMARK_TABLE_NAME + ";";
		Cursor cursor = mDb.rawQuery(sql, null);

		String bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName;
		
		// moveToFirst returns false for an empty result, which skips the do-while so no row is
		// read from an empty cursor.
		if(cursor.moveToFirst() == true){
			
			do{
				// Columns are found by name through getColumnIndex, so SELECT * column order does
				// not matter.
				bibleBookIndex = cursor.getString(cursor.getColumnIndex(BIBLE_BOOK_INDEX));
				bibleChapterIndex = cursor.getString(cursor.getColumnIndex(BIBLE_CHAPTER_INDEX));
				readDate = cursor.getString(cursor.getColumnIndex(DATE));
				bibleVerseName = cursor.getString(cursor.getColumnIndex(BIBLE_VERSE_NAME));
	
				BibleBookmarkData data = new BibleBookmarkData(bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}
		mDb.close();
		return dataList;
	}

	/**
	 * Same rows as getAllBookmarks, but the date string becomes epoch milliseconds for
	 * serialization.
	 */
	public ArrayList<BibleBookmarkDataForJson> getAllBookmarksForJSON(){
		mDb = mHelper.getReadableDatabase();

		ArrayList<BibleBookmarkDataForJson> dataList = new ArrayList<BibleBookmarkDataForJson>();
		String sql = "SELECT * FROM " + BOOKMARK_TABLE_NAME + ";";
		Cursor cursor = mDb.rawQuery(sql, null);

		String bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName;

		if(cursor.moveToFirst() == true){
			do{
				bibleBookIndex = cursor.getString(cursor.getColumnIndex(BIBLE_BOOK_INDEX));
				bibleChapterIndex = cursor.getString(cursor.getColumnIndex(BIBLE_CHAPTER_INDEX));
				readDate = cursor.getString(cursor.getColumnIndex(DATE));

				//Date 파싱
				int year, month, day;
				// Example: a date laid out as 2015xx03xx07 gives year 2015, month 3 and day 7. A
				// null date throws NullPointerException, a date shorter than 12 characters throws
				// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException; any
				// of these ends the whole call.
				year = Integer.parseInt(readDate.substring(0,4));
				month = Integer.parseInt(readDate.substring(6,8));
				day = Integer.parseInt(readDate.substring(10,12));

				// A new GregorianCalendar starts at the current instant, and set(year, month, day)
				// changes only the date fields. The hour, minute, second and millisecond in the
				// result therefore come from the moment of the call.
				GregorianCalendar calendar = new GregorianCalendar();
				// Calendar months are zero-based, so a stored month 3 is set as 2, which is March.
				calendar.set(year, month -1 , day);
				
				bibleVerseName = cursor.getString(cursor.getColumnIndex(BIBLE_VERSE_NAME));

				BibleBookmarkDataForJson data = new BibleBookmarkDataForJson(bibleBookIndex, bibleChapterIndex, calendar.getTimeInMillis(), bibleVerseName);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}
		mDb.close();
		return dataList;
	}

	/** 해당 챕터코드에 북마크가 존재하는지 알려줍니다.  */
	public boolean hasBookmarkOfChapterCode(String bible_chapter_index) {
		// String.valueOf with a String argument returns the same text, and with null it returns
		// the text null. A null code therefore searches for that literal value instead of passing
		// a null bind argument.
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + BOOKMARK_TABLE_NAME
				+ " WHERE " + BIBLE_CHAPTER_INDEX + " = ?;";
		Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(bible_chapter_index)});
		// Only the row count is used; because of the primary key it can only be 0 or 1.
		if(cursor.getCount() == 0){
			cursor.close();
			mDb.close();
			return false;
		}
		cursor.close();
		mDb.close();
		return true;
	}

	/** 해당 챕터 코드에 대한 북마크 삭제 */
	public void removeBookmark(String bible_chapter_index) {
		// Deleting a code that has no bookmark affects no rows and does not throw.
		mDb = mHelper.getWritableDatabase();
		String sql = "DELETE FROM " + BOOKMARK_TABLE_NAME
				+ " WHERE "+ BIBLE_CHAPTER_INDEX + " = ?;";
		mDb.execSQL(sql, new Object[]{bible_chapter_index});
		mDb.close();
	}

	/** 북마크 전체 삭제 */
	public void removeAllBookmark(){
		mDb = mHelper.getWritableDatabase();

		String sql = "DELETE FROM " + BOOKMARK_TABLE_NAME + ";";
		mDb.execSQL(sql);

		mDb.close();
	}


	/////////////////////////////// READ  ///////////////////////////////////
	/** 읽음 추가 */
	public void setRead(String bible_book_index, String bible_chaper_index, String date, String bible_verse_name){
		// 데이터베이스를 연다.
		mDb = mHelper.getWritableDatabase();

		// Same duplicate rule as setBookmark: inserting an already read chapter code throws
		// SQLException, so call hasReadOfChapterCode first.
		String sql = "INSERT INTO " + READ_TABLE_NAME
				+ " (bible_book_index, bible_chaper_index, date, bible_verse_name) VALUES (?, ?, ?, ?);";
		mDb.execSQL(sql, new Object[]{bible_book_index, bible_chaper_index, date, bible_verse_name});

		// 데이터베이스 닫기
		mDb.close();
	}

	/** 읽은 기록 얻어오기 */
	public ArrayList<BibleBookmarkData> getRead(){
		// Returns all read marks with their raw date strings and no ORDER BY. An empty table gives
		// an empty list.
		mDb = mHelper.getReadableDatabase();

		ArrayList<BibleBookmarkData> dataList = new ArrayList<BibleBookmarkData>();
		String sql = "SELECT * FROM " + READ_TABLE_NAME + ";";
		Cursor cursor = mDb.rawQuery(sql, null);

		String bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName;
		
		if(cursor.moveToFirst() == true){
			do{
				bibleBookIndex = cursor.getString(cursor.getColumnIndex(BIBLE_BOOK_INDEX));
				bibleChapterIndex = cursor.getString(cursor.getColumnIndex(BIBLE_CHAPTER_INDEX));
				readDate = cursor.getString(cursor.getColumnIndex(DATE));
				bibleVerseName = cursor.getString(cursor.getColumnIndex(BIBLE_VERSE_NAME));
	
				BibleBookmarkData data = new BibleBookmarkData(bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}
		mDb.close();
		return dataList;
	}

	/** 읽은 기록을 전부 hashmap에 추가해줍니다. */
	public HashMap<String, BibleBookmarkData> putAllReadToMapByChapterCode(){
		// Keys each read mark by chapter code so callers can test many chapters without one query
		// per chapter. The primary key keeps codes unique, so no entry overwrites another.
		mDb = mHelper.getReadableDatabase();

		HashMap<String, BibleBookmarkData> dataMap = new HashMap<String, BibleBookmarkData>();
		String sql = "SELECT * FROM " + READ_TABLE_NAME + ";";
		Cursor cursor = mDb.rawQuery(sql, null);

		String bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName;
		
		if(cursor.moveToFirst() == true){
			do{
				bibleBookIndex = cursor.getString(cursor.getColumnIndex(BIBLE_BOOK_INDEX));
				bibleChapterIndex = cursor.getString(cursor.getColumnIndex(BIBLE_CHAPTER_INDEX));
				readDate = cursor.getString(cursor.getColumnIndex(DATE));
				bibleVerseName = cursor.getString(cursor.getColumnIndex(BIBLE_VERSE_NAME));
	
				BibleBookmarkData data = new BibleBookmarkData(bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName);
				dataMap.put(bibleChapterIndex, data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataMap;
		}
		mDb.close();
		return dataMap;
	}
	
	
	/** 읽은 기록 얻어오기 ORDERED BY CHAPTER */
	public ArrayList<BibleBookmarkData> getAllReadData(){
		mDb = mHelper.getReadableDatabase();

		ArrayList<BibleBookmarkData> dataList = new ArrayList<BibleBookmarkData>();
		// The sort compares the TEXT column as strings, so a code 10 comes before 9 unless all
		// codes have the same width.
		String sql = "SELECT * FROM " + READ_TABLE_NAME + " ORDER BY " + BIBLE_CHAPTER_INDEX + ";";
		Cursor cursor = mDb.rawQuery(sql, null);

		String bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName;
		
		if(cursor.moveToFirst() == true){
			do{
				bibleBookIndex = cursor.getString(cursor.getColumnIndex(BIBLE_BOOK_INDEX));
				bibleChapterIndex = cursor.getString(cursor.getColumnIndex(BIBLE_CHAPTER_INDEX));
				readDate = cursor.getString(cursor.getColumnIndex(DATE));
				bibleVerseName = cursor.getString(cursor.getColumnIndex(BIBLE_VERSE_NAME));
				Log.d(bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName);
				BibleBookmarkData data = new BibleBookmarkData(bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}
		mDb.close();
		return dataList;
	}	

	public ArrayList<BibleBookmarkDataForJson> getAllReadDataForJSON(){
		mDb = mHelper.getReadableDatabase();

		ArrayList<BibleBookmarkDataForJson> dataList = new ArrayList<BibleBookmarkDataForJson>();
		// Same string ordering as getAllReadData, with dates parsed as in getAllBookmarksForJSON,
		// including the time of day taken from the call.
		String sql = "SELECT * FROM " + READ_TABLE_NAME + " ORDER BY " + BIBLE_CHAPTER_INDEX + ";";
		Cursor cursor = mDb.rawQuery(sql, null);

		String bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName;

		if(cursor.moveToFirst() == true){
			do{
				bibleBookIndex = cursor.getString(cursor.getColumnIndex(BIBLE_BOOK_INDEX));
				bibleChapterIndex = cursor.getString(cursor.getColumnIndex(BIBLE_CHAPTER_INDEX));
				readDate = cursor.getString(cursor.getColumnIndex(DATE));

				//Date 파싱
				int year, month, day;
				year = Integer.parseInt(readDate.substring(0,4));
				month = Integer.parseInt(readDate.substring(6,8));
				day = Integer.parseInt(readDate.substring(10,12));

				GregorianCalendar calendar = new GregorianCalendar();
				calendar.set(year, month -1 , day);

				bibleVerseName = cursor.getString(cursor.getColumnIndex(BIBLE_VERSE_NAME));

				BibleBookmarkDataForJson data = new BibleBookmarkDataForJson(bibleBookIndex, bibleChapterIndex, calendar.getTimeInMillis(), bibleVerseName);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}
		mDb.close();
		return dataList;
	}

	/** 책이 해당 책에 대한 읽은 표시 풀러옴 */
	public ArrayList<BibleBookmarkData> getReadByBookIndex(String bible_book_index){
		mDb = mHelper.getReadableDatabase();

		ArrayList<BibleBookmarkData> dataList = new ArrayList<BibleBookmarkData>();
		// bible_book_index is not a key, so this returns every read chapter recorded under the
		// given book index, or an empty list.
		String sql = "SELECT * FROM " + READ_TABLE_NAME + " WHERE " + BIBLE_BOOK_INDEX + " = ?;";
		Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(bible_book_index)});

		String bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName;
		
		if(cursor.moveToFirst() == true){
			do{
				bibleBookIndex = cursor.getString(cursor.getColumnIndex(BIBLE_BOOK_INDEX));
				bibleChapterIndex = cursor.getString(cursor.getColumnIndex(BIBLE_CHAPTER_INDEX));
				readDate = cursor.getString(cursor.getColumnIndex(DATE));
				bibleVerseName = cursor.getString(cursor.getColumnIndex(BIBLE_VERSE_NAME));
	
				BibleBookmarkData data = new BibleBookmarkData(bibleBookIndex, bibleChapterIndex, readDate, bibleVerseName);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}
		mDb.close();
		return dataList;
		
	}
	
	/** 해당 챕터코드에 읽음 표시가 존재하는지 알려줍니다.  */
	public boolean hasReadOfChapterCode(String bible_chapter_index) {
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + READ_TABLE_NAME
				+ " WHERE " + BIBLE_CHAPTER_INDEX + " = ?;";
		// Same null handling and 0-or-1 count as hasBookmarkOfChapterCode, applied to the read
		// table.
		Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(bible_chapter_index)});
		if(cursor.getCount() == 0){
			cursor.close();
			mDb.close();
			return false;
		}
		cursor.close();
		mDb.close();
		return true;
	}

	/** 해당 챕터 코드에 대한 읽음 삭제 */
	public void removeRead(String bible_chapter_index) {
		// A chapter code with no read mark deletes nothing and does not throw.
		mDb = mHelper.getWritableDatabase();
		String sql = "DELETE FROM " + READ_TABLE_NAME
				+ " WHERE "+ BIBLE_CHAPTER_INDEX + " = ?;";
		mDb.execSQL(sql, new Object[]{bible_chapter_index});
		mDb.close();
	}

	/** 읽음 삭제 */
	public void removeAllRead(){
		// Removes every read mark but keeps the table, so later setRead calls work unchanged.
		mDb = mHelper.getWritableDatabase();

		String sql = "DELETE FROM " + READ_TABLE_NAME + ";";
		mDb.execSQL(sql);
		mDb.close();
	}
	

	/////////////////////////////// NOTE  ///////////////////////////////////

	/** 모든 노트 정보 데이터를 얻습니다. */
	public ArrayList<BibleNoteData> getAllNote(){
		// Reads each note's year, month, day, text and rate. DAY is fetched after RATE here, which
		// is harmless because lookups are by name.
		ArrayList<BibleNoteData> dataList = new ArrayList<BibleNoteData>();
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + NOTE_TABLE_NAME + ";";
		Cursor cursor = mDb.rawQuery(sql, null);
		BibleNoteData data;
		int year, month, day, rate;
		String note;
		if(cursor.moveToFirst() == true){
			do{
				year = cursor.getInt(cursor.getColumnIndex(YEAR));
				month = cursor.getInt(cursor.getColumnIndex(MONTH));
				note = cursor.getString(cursor.getColumnIndex(NOTE));
				rate = cursor.getInt(cursor.getColumnIndex(RATE));
				day = cursor.getInt(cursor.getColumnIndex(DAY));
				data = new BibleNoteData(year, month, day, note, rate);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}
		mDb.close();
		return dataList;
	}

	/** 모든 노트 정보 데이터를 얻습니다. */
	public ArrayList<BibleNoteDataForJson> getAllNoteForJSON(){
		// Combines the stored year, month and day into epoch milliseconds. As in the other
		// readers, the time of day comes from the moment of the call.
		ArrayList<BibleNoteDataForJson> dataList = new ArrayList<BibleNoteDataForJson>();
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + NOTE_TABLE_NAME + ";";
		Cursor cursor = mDb.rawQuery(sql, null);
		BibleNoteDataForJson data;
		int year, month, day, rate;
		String note;
		if(cursor.moveToFirst() == true){
			do{
				year = cursor.getInt(cursor.getColumnIndex(YEAR));
				month = cursor.getInt(cursor.getColumnIndex(MONTH));
				day = cursor.getInt(cursor.getColumnIndex(DAY));
				GregorianCalendar calendar = new GregorianCalendar();
				// Subtracting one converts the stored one-based month to Calendar's zero-based
				// month.
				calendar.set(year, month-1, day);
				note = cursor.getString(cursor.getColumnIndex(NOTE));
				rate = cursor.getInt(cursor.getColumnIndex(RATE));
				data = new BibleNoteDataForJson(calendar.getTimeInMillis(), note, rate);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}
		mDb.close();
		return dataList;
	}

	/**해당 날짜에 해당되는 데이터를 가져옵니다. */
	public BibleNoteData getNoteByDate(int year, int month, int day){
		mDb = mHelper.getReadableDatabase();
		// The three ints are concatenated into the SQL as numbers. Only the first matching row is
		// read, and null means there is no note for that date, which setNote relies on.
		String sql = "SELECT * FROM " + NOTE_TABLE_NAME
				+ " WHERE (" + YEAR + " = " + year + " AND " + MONTH + " = " + month + " AND " + DAY + " = " + day + ");";
		Cursor cursor = mDb.rawQuery(sql, null);
		String note;
		int rate;
		BibleNoteData data = null;
		if(cursor.moveToFirst() == true){
			note = cursor.getString(cursor.getColumnIndex(NOTE));
			rate = cursor.getInt(cursor.getColumnIndex(RATE));
			data = new BibleNoteData(year, month, day, note, rate);
		}
		mDb.close();
		return data;
	}

	/**
	 * Maps day of month to that day's note. If two rows share a day, the later row read replaces
	 * the earlier one. A month with no notes returns an empty map, not null.
	 */
	public HashMap<Integer, BibleNoteData> getNoteByMonth(int thisYear, int thisMonth){
		mDb = mHelper.getReadableDatabase();
		HashMap<Integer, BibleNoteData> dataMap = new HashMap<Integer, BibleNoteData>();
		String sql = "SELECT * FROM " + NOTE_TABLE_NAME
				+ " WHERE (" + YEAR + " = " + thisYear + " AND " + MONTH + " = " + thisMonth +  ");";
		Cursor cursor = mDb.rawQuery(sql, null);
		String note;
		int rate, day;
		BibleNoteData data = null;
		if(cursor.moveToFirst() == true){
			do{
				note = cursor.getString(cursor.getColumnIndex(NOTE));
				rate = cursor.getInt(cursor.getColumnIndex(RATE));
				day = cursor.getInt(cursor.getColumnIndex(DAY));
				data = new BibleNoteData(thisYear, thisMonth, day, note, rate);
				dataMap.put(day, data);
			}while(cursor.moveToNext() == true);
		}
		mDb.close();
		return dataMap;
	}

	/**해당 날짜에 데이터를 변경해줍니다. */
	public void setNote(BibleNoteData data){
		int year, month, day, rate;
		String note, sql;

		year = data.getYear();
		month = data.getMonth();
		day = data.getDay();
		note = data.getNote();
		rate = data.getRate();

		// getNoteByDate opens and closes mDb itself, so this check must finish before the writable
		// handle is opened below, or that handle would be replaced and closed.
		if(getNoteByDate(year, month, day) != null){
			// Only the note text is bound. Rate and the date fields are ints written into the SQL,
			// so both branches take exactly one bind argument.
			sql = "UPDATE " + NOTE_TABLE_NAME + " SET " + NOTE + " = ?, " + RATE + " = " + rate + " WHERE (" + YEAR + " = " + year + " AND " + MONTH + " = " + month + " AND " + DAY + " = " + day + ");";
		}
		else{
			sql = "INSERT INTO " + NOTE_TABLE_NAME
					+ " (" + YEAR + ", " + MONTH + ", " + DAY + ", " + NOTE + ", " + RATE + ")"
					+ " VALUES (" + year + ", " + month + ", " + day + ", ?, " + rate + ");";
		}

		mDb = mHelper.getWritableDatabase();
		// The single-element array matches the single placeholder in either the UPDATE or the
		// INSERT.
		mDb.execSQL(sql, new Object[]{note});
		mDb.close();
	}

	/** 모든 노트 정보 데이터를 삭제 */
	public void removeAllNote(){
		// Clears all notes. Afterwards getNoteByDate returns null for every date, so the next
		// setNote inserts.
		mDb = mHelper.getWritableDatabase();
		String sql = "DELETE FROM " + NOTE_TABLE_NAME + ";";
		mDb.execSQL(sql);
		mDb.close();
	}


	///////////////////// MEMO ///////////////////////////
	public void addMemo(String date, String date2, String bible_book_name, int bible_chapter_index, int bible_verse_index, String bible_contents, String bible_memo){
		String sql;
		Object[] bindArgs;

		// getMemo replaces and closes mDb, so this lookup has to complete before the writable
		// handle is opened below.
		if(getMemo(bible_book_name, bible_chapter_index, bible_verse_index) != null){
			sql = "UPDATE " + MEMO_TABLE_NAME + " SET "
					+ DATE + " = ?, " + DATE2 + " = ?, " + BIBLE_CONTENTS + " = ?, " + BIBLE_MEMO + " = ? "
					+ "WHERE (" + BIBLE_BOOK_NAME + " = ? AND " + BIBLE_CHAPTER_INDEX + " = " + bible_chapter_index + " AND " + BIBLE_VERSE_INDEX + " = " + bible_verse_index +" );";
			// Bind order follows placeholder order. In the UPDATE the book name is the last
			// placeholder, inside the WHERE clause, while chapter and verse are ints written
			// directly into the SQL.
			bindArgs = new Object[]{date, date2, bible_contents, bible_memo, bible_book_name};
		}
		else{
			sql = "INSERT INTO " + MEMO_TABLE_NAME
					+ " (" + DATE + ", " + DATE2 + ", " + BIBLE_BOOK_NAME + ", " + BIBLE_CHAPTER_INDEX + ", " + BIBLE_VERSE_INDEX + ", " + BIBLE_CONTENTS + ", " + BIBLE_MEMO + ")"
					+ " VALUES (?, ?, ?, " + bible_chapter_index + ", " + bible_verse_index + ", ?, ?);";
			// In the INSERT the book name is the third placeholder, followed by contents and memo,
			// so this array's order differs from the UPDATE branch.
			bindArgs = new Object[]{date, date2, bible_book_name, bible_contents, bible_memo};
		}

		mDb = mHelper.getWritableDatabase();
		mDb.execSQL(sql, bindArgs);
		mDb.close();
	}

	/**
	 * Chapter and verse are INTEGER columns read with getString, which returns their decimal text,
	 * so 3 comes back as the string 3.
	 */
	public ArrayList<BibleMemoData> getAllMemo(){
		mDb = mHelper.getReadableDatabase();
		ArrayList<BibleMemoData> dataList = new ArrayList<BibleMemoData>();
		String sql = "SELECT * FROM " + MEMO_TABLE_NAME + ";";
		Cursor cursor = mDb.rawQuery(sql, null);
		BibleMemoData data = null;
		String bible_book_name, bible_chaper_index, date, date2, bible_verse_index, bible_contents, bible_memo;

		if(cursor.moveToFirst() == true){
			do{
				bible_book_name = cursor.getString(cursor.getColumnIndex(BIBLE_BOOK_NAME));
				bible_chaper_index = cursor.getString(cursor.getColumnIndex(BIBLE_CHAPTER_INDEX));
				date = cursor.getString(cursor.getColumnIndex(DATE));
				date2 = cursor.getString(cursor.getColumnIndex(DATE2));
				bible_verse_index = cursor.getString(cursor.getColumnIndex(BIBLE_VERSE_INDEX));
				bible_contents = cursor.getString(cursor.getColumnIndex(BIBLE_CONTENTS));
				bible_memo = cursor.getString(cursor.getColumnIndex(BIBLE_MEMO));
				data = new BibleMemoData(date, date2, bible_book_name, bible_chaper_index, bible_verse_index, bible_contents, bible_memo);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}

		mDb.close();
		return dataList;
	}

	public ArrayList<BibleMemoDataForJson> getAllMemoForJSON(){
		mDb = mHelper.getReadableDatabase();
		ArrayList<BibleMemoDataForJson> dataList = new ArrayList<BibleMemoDataForJson>();
		String sql = "SELECT * FROM " + MEMO_TABLE_NAME + ";";
		Cursor cursor = mDb.rawQuery(sql, null);
		BibleMemoDataForJson data;
		String bible_book_name, bible_chaper_index, date, date2, bible_verse_index, bible_contents, bible_memo;
		
		if(cursor.moveToFirst() == true){
			do{
				bible_book_name = cursor.getString(cursor.getColumnIndex(BIBLE_BOOK_NAME));
				bible_chaper_index = cursor.getString(cursor.getColumnIndex(BIBLE_CHAPTER_INDEX));
				date = cursor.getString(cursor.getColumnIndex(DATE));
				date2 = cursor.getString(cursor.getColumnIndex(DATE2));
				bible_verse_index = cursor.getString(cursor.getColumnIndex(BIBLE_VERSE_INDEX));
				bible_contents = cursor.getString(cursor.getColumnIndex(BIBLE_CONTENTS));
				bible_memo = cursor.getString(cursor.getColumnIndex(BIBLE_MEMO));
				Log.d(date);
				Log.d(date2);
				//Date 파싱
				int year, month, day, hour, minute, second;
				// The date column supplies year, month and day at the same positions as the
				// bookmark dates, and date2 supplies the time. A missing or short value in either
				// one throws and ends the whole list.
				year = Integer.parseInt(date.substring(0,4));
				month = Integer.parseInt(date.substring(6,8));
				day = Integer.parseInt(date.substring(10,12));

				// Example: a date2 laid out as xxxx14xx05xx09 gives hour 14, minute 5 and second
				// 9.
				hour = Integer.parseInt(date2.substring(4,6));
				minute = Integer.parseInt(date2.substring(8,10));
				second = Integer.parseInt(date2.substring(12,14));

				GregorianCalendar calendar = new GregorianCalendar();
				// Each field is set separately, overriding the call-time defaults of the new
				// calendar. Only the millisecond stays at the creation instant.
				calendar.set(Calendar.YEAR,year);
				calendar.set(Calendar.MONTH, month-1);
				calendar.set(Calendar.DAY_OF_MONTH, day);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, second);

				data = new BibleMemoDataForJson(calendar.getTimeInMillis(), bible_book_name, bible_chaper_index, bible_verse_index, bible_contents, bible_memo);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}

		mDb.close();
		return dataList;
	}

	/**
	 * The book name is bound, while chapter and verse are ints written into the SQL. If several
	 * rows match, the loop keeps the last one; no match returns null, which addMemo uses to choose
	 * INSERT.
	 */
	public BibleMemoData getMemo(String book_name, int chapter_index, int verse_index){
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + MEMO_TABLE_NAME
				+ " WHERE " + BIBLE_BOOK_NAME + " = ? AND " + BIBLE_CHAPTER_INDEX + " = " + chapter_index + " AND " + BIBLE_VERSE_INDEX + " = " + verse_index + ";";
		Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(book_name)});
		BibleMemoData data = null;
		String bible_book_name, bible_chaper_index, date, date2, bible_verse_index, bible_contents, bible_memo;

		if(cursor.moveToFirst() == true){
			do{
				bible_book_name = cursor.getString(cursor.getColumnIndex(BIBLE_BOOK_NAME));
				bible_chaper_index = cursor.getString(cursor.getColumnIndex(BIBLE_CHAPTER_INDEX));
				date = cursor.getString(cursor.getColumnIndex(DATE));
				date2 = cursor.getString(cursor.getColumnIndex(DATE2));
				bible_verse_index = cursor.getString(cursor.getColumnIndex(BIBLE_VERSE_INDEX));
				bible_contents = cursor.getString(cursor.getColumnIndex(BIBLE_CONTENTS));
				bible_memo = cursor.getString(cursor.getColumnIndex(BIBLE_MEMO));
				data = new BibleMemoData(date, date2, bible_book_name, bible_chaper_index, bible_verse_index, bible_contents, bible_memo);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return data;
		}
		mDb.close();
		return null;
	}

	public void removeMemo(String book_name, int chapter_index, int verse_index){
		mDb = mHelper.getWritableDatabase();
		// Uses the same three-part match as getMemo and addMemo; a memo that does not exist
		// deletes nothing.
		String sql = "DELETE FROM " + MEMO_TABLE_NAME + " WHERE " + BIBLE_BOOK_NAME + " = ? AND " + BIBLE_CHAPTER_INDEX + " = " + chapter_index + " AND " + BIBLE_VERSE_INDEX + " = " + verse_index + ";";
		mDb.execSQL(sql, new Object[]{book_name});
		mDb.close();
	}

	/**
	 * Clears all verse memos but keeps the table.
	 */
	public void removeAllMemo(){
		mDb = mHelper.getWritableDatabase();
		String sql = "DELETE FROM " + MEMO_TABLE_NAME + ";";
		mDb.execSQL(sql);
		mDb.close();
	}

	////////////////////////// GBS MEMO /////////////////////////////////

	/** 모든 GBS 메모 데이터를 얻습니다. */
	public ArrayList<BibleGBSMemoData> getAllGBSMemo(){
		// Returns every weekly memo with its input date as the stored string, or an empty list.
		ArrayList<BibleGBSMemoData> dataList = new ArrayList<BibleGBSMemoData>();
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + GBS_MEMO_TABLE_NAME + ";";
		Cursor cursor = mDb.rawQuery(sql, null);
		BibleGBSMemoData data;
		int year, month, week;
		String gbs_memo_input_date, gbs_memo;
		if(cursor.moveToFirst() == true){
			do{
				year = cursor.getInt(cursor.getColumnIndex(YEAR));
				month = cursor.getInt(cursor.getColumnIndex(MONTH));
				week = cursor.getInt(cursor.getColumnIndex(WEEK));
				gbs_memo_input_date = cursor.getString(cursor.getColumnIndex(GBS_MEMO_INPUT_DATE));
				gbs_memo = cursor.getString(cursor.getColumnIndex(GBS_MEMO));
				data = new BibleGBSMemoData(year, month, week, gbs_memo_input_date, gbs_memo);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}
		mDb.close();
		return dataList;
	}	
	
	/** 모든 GBS 메모 데이터를 얻습니다. */
	public ArrayList<BibleGBSMemoDataForJson> getAllGBSMemoForJSON(){
		ArrayList<BibleGBSMemoDataForJson> dataList = new ArrayList<BibleGBSMemoDataForJson>();
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + GBS_MEMO_TABLE_NAME + ";";
		Cursor cursor = mDb.rawQuery(sql, null);
		BibleGBSMemoDataForJson data;
		int year, month, week;
		String gbs_memo_input_date, gbs_memo;
		if(cursor.moveToFirst() == true){
			do{
				year = cursor.getInt(cursor.getColumnIndex(YEAR));
				month = cursor.getInt(cursor.getColumnIndex(MONTH));
				week = cursor.getInt(cursor.getColumnIndex(WEEK));
				gbs_memo_input_date = cursor.getString(cursor.getColumnIndex(GBS_MEMO_INPUT_DATE));
				Log.d("inputDate : " + gbs_memo_input_date);

				//Date 파싱
				int inputYear, inputMonth, day, hour, minute, second;
				// Example: an input date laid out as 2015xx03xx07xxxxxx14xx05xx09 (28 characters)
				// gives 7 March 2015 at 14:05:09. Any string shorter than 28 characters throws
				// StringIndexOutOfBoundsException.
				inputYear = Integer.parseInt(gbs_memo_input_date.substring(0,4));
				inputMonth = Integer.parseInt(gbs_memo_input_date.substring(6,8));
				day = Integer.parseInt(gbs_memo_input_date.substring(10,12));

				hour = Integer.parseInt(gbs_memo_input_date.substring(18,20));
				minute = Integer.parseInt(gbs_memo_input_date.substring(22,24));
				second = Integer.parseInt(gbs_memo_input_date.substring(26,28));

				GregorianCalendar calendar = new GregorianCalendar();
				// The date is set first, then hour, minute and second replace the call-time
				// values. Milliseconds stay at the moment the calendar was created.
				calendar.set(inputYear, inputMonth -1 , day);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, second);

				gbs_memo = cursor.getString(cursor.getColumnIndex(GBS_MEMO));
				// The stored year, month and week pass through unchanged; only the input date
				// becomes milliseconds.
				data = new BibleGBSMemoDataForJson(year, month, week, calendar.getTimeInMillis(), gbs_memo);
				dataList.add(data);
			}while(cursor.moveToNext() == true);
			mDb.close();
			return dataList;
		}
		mDb.close();
		return dataList;
	}

	/**해당 날짜에 해당되는 데이터를 가져옵니다. */
	public BibleGBSMemoData getGBSMemoByDate(int year, int month, int week){
		mDb = mHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + GBS_MEMO_TABLE_NAME
				+ " WHERE (" + YEAR + " = " + year + " AND " + MONTH + " = " + month + " AND " + WEEK + " = " + week + ");";
		Cursor cursor = mDb.rawQuery(sql, null);
		String gbs_memo_input_date;
		String gbs_memo;
		BibleGBSMemoData data = null;
		if(cursor.moveToFirst() == true){
			gbs_memo_input_date = cursor.getString(cursor.getColumnIndex(GBS_MEMO_INPUT_DATE));
			gbs_memo = cursor.getString(cursor.getColumnIndex(GBS_MEMO));
			data = new BibleGBSMemoData(year, month, week, gbs_memo_input_date, gbs_memo);
		}
		mDb.close();
		return data;
	}
	
	
	/**해당 날짜에 데이터를 변경해줍니다. */
	public void setGBSMemo(int year, int month, int week, String gbs_memo_input_date, String gbs_memo){
		String sql = null;

		// The lookup opens and closes mDb, so it runs before the writable handle is opened below.
		if(getGBSMemoByDate(year, month, week) != null){
			sql = "UPDATE " + GBS_MEMO_TABLE_NAME + " SET " 
					+ GBS_MEMO_INPUT_DATE + " = ?" + ", " 
					+ GBS_MEMO + " = ?" 
					+ " WHERE (" 
					+ YEAR + " = " + year + " AND " 
					+ MONTH + " = " + month 
					+ " AND " + WEEK + " = " + week + ");";
		}
		else{
			sql = "INSERT INTO " + GBS_MEMO_TABLE_NAME
					+ " (" + YEAR + ", " 
					+ MONTH + ", " 
					+ WEEK + ", " 
					+ GBS_MEMO_INPUT_DATE + ", " 
					+ GBS_MEMO + ")" 
					+ " VALUES (" + year + ", " 
					+ month + ", " 
					+ week + ", " 
					+ "?, " 
					+ "?);";
		}

		mDb = mHelper.getWritableDatabase();
		// Both statements put the input date in the first placeholder and the memo text in the
		// second, so one argument array serves either branch.
		mDb.execSQL(sql, new Object[]{gbs_memo_input_date, gbs_memo});
		mDb.close();
	}	
	


	/** 모든 GBS 메모 데이터를 삭제 */
	public void removeAllGBSMemo(){
		// Clears all GBS memos. The next setGBSMemo for any week then takes the INSERT branch.
		mDb = mHelper.getWritableDatabase();
		String sql = "DELETE FROM " + GBS_MEMO_TABLE_NAME + ";";
		mDb.execSQL(sql);
		mDb.close();
	}
	
	
}
