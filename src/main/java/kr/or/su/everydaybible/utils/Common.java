/*
 * Holds shared constants: database file names, preference keys, broadcast actions, file-name parts
 * and small integer codes. Other utilities read them, such as FileFunction, which uses PREF as its
 * default preferences file, and CommonDef, which maps its font index onto the three sizes below.
 */
package kr.or.su.everydaybible.utils;

public class Common {
	
	public static final String DATABASE_NAME = "DailyBible.sqlite";
	public static final String DATABASE_NAME_MAKE_MY_BIBLE = "makeMyBible.sqlite";
	public static final String DATABASE_NAME_PERUSAL = "perusal_2020";
	
	public static final String FONT_SIZE = "font_size";
	/**
	 * The three sizes are chosen by CommonDef.getFontSize from the stored index 0, 1 or 2.
	 */
	public static final float FONT_SIZE_1ST_DP = 15f;
	public static final float FONT_SIZE_2ND_DP = 18f;
	public static final float FONT_SIZE_3RD_DP = 26f;
	
	/**
	 * Codes for which bible text is shown, numbered from zero.
	 */
	public static final short BIBLE_KO = 0;
	public static final short BIBLE_NIV = 1;
	public static final short BIBLE_SOON = 2;
	
	public static final String DO_NOT_SHOW_DBX_ALERT = "do_not_show_dbx_alert";
	public static final String SHOW_DBX_BACKUP_ALERT_MONTHLY = "show_dbx_backup_alert_monthly";
	public static final String SHOW_DAILY_BODY_WHEN_APP_START = "show_daily_body_when_app_start";
	public static final String IS_SHOWN_DBX_MONTHLY_BACKUP_NOTI_AT_NOTE = "is_shown_dbx_monthly_backup_noti_at_note";
	
	/**
	 * Intent action strings; a broadcast sent with one of these reaches only receivers registered
	 * for that same string.
	 */
	public static final String PREF_NAME_SET_BIBLE_DATE = "kr.or.su.everydaybible.SET_BIBLE_DATE";
	public static final String PREF = "app_pref";
	public static final String INTENT_BROADCAST_CHANGE_DATE = "kr.or.su.everydaybible.SET_DATE";
	public static final String INTENT_BROADCAST_CHANGE_TEXTSIZE = "kr.or.su.everydaybible.CHANGE_TEXTSIZE";
	public static final String INTENT_BROADCAST_QTA_DOWNLOAD_FAIL = "kr.co.su.QTAUDIO.STREAMING_FAIL";
	public static final String INTENT_BROADCAST_KEYBOARD_FORCE_SHOW ="kr.or.su.everydaybible.KEYBOARD_FORCE_SHOW";
	public static final String INTENT_BROADCAST_KEYBOARD_FORCE_HIDE ="kr.or.su.everydaybible.KEYBOARD_FORCE_HIDE";
	
	public static final String LOAD_FROM_BOOKSHELF = "load_from_bookshelf";
	
	public static final String EVERYDAY_BIBLE_NOTICE_TIMEMILLIS = "everyday_bible_notice_timemillis";
	public static final String EVERYDAY_BIBLE_NOTICE_URL = "everyday_bible_notice_url";
	/**
	 * Prefix of the per-period text file name that CommonDef.getBibleFile builds.
	 */
	public static final String AGAPE_FILE_PREFIX = "AGAPE_JUSAM_";
	public static final String SAMPLE_BIBLE_XML_FILE = "sample.DAILY.BIBLE_2014_01_02.xml";
	public static final String DATABASE_NAME_BOOKMARK = "bookmark.sqlite";
	public static final String INTRODUCE_IMAGE_RESOURCE = "introduce_image_resource";

	/**
	 * These status codes are not final, so any code can reassign them; CommonDef.TTS_STATUS starts
	 * at TTS_STATUS_STOP.
	 */
	public static int TTS_STATUS_PLAY = 10001;
	public static int TTS_STATUS_STOP = 10002;
	public static int TTS_STATUS_LOOP = 10003;
	
	public static final String TIMEMILLIS = "timemillis";
	public static final String SET_YEAR = "SET_YEAR";
	public static final String SET_MONTH = "SET_MONTH";
	/**
	 * Preference keys that CommonDef.getBibleYear and getBibleMonth fall back to when their
	 * in-memory values are zero.
	 */
	public static final String SET_BIBLE_MONTH = "set_bible_month";
	public static final String SET_BIBLE_YEAR = "set_bible_year";
	
	/**
	 * Codes for the three memo list kinds, numbered from zero.
	 */
	public static final int MEMO_LIST_BIBLE = 0;
	public static final int MEMO_LIST_NOTE = 1;
	public static final int MEMO_LIST_GQS = 2;
	
	public static final String IS_NIV = "IS_NIV";
	public static final String IS_SOON = "IS_SOON";
	public static final String IS_PURCHASE = "IS_PURCHASE";
	
	public static final String PAGES = "pages";
	
}
