/*
 * Builds server URLs from static base strings. Most endpoint fields are computed once at class
 * load. Two methods build per-request URLs: the monthly picture URL takes its year and month from
 * CommonDef.getBibleTimeMillis, and the audio URL wraps a given name.
 */
package kr.or.su.everydaybible.comm;

import android.content.Context;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.or.su.everydaybible.utils.CommonDef;

public class URLUtil {

	private static String DEV_SERVER = "http://www.server.example:9080/";
	private static String RELEASE_SERVER = "";

	/**
	 * The derived URL fields copy this value at class initialization, so reassigning it later does
	 * not change them.
	 */
	private static String INITIAL_URL = DEV_SERVER;

	public static String INFO_URL = INITIAL_URL + "jusam_info";
	public static String MONTHLY_BOOK_URL = DEV_SERVER + "jusam_book/";
	public static String MONTHLY_CONTENT_URL = DEV_SERVER + "contents/";

	public static String ESV_AUDIO_URL = INITIAL_URL + "audio/";

	public static String INFO_GUIDE_URL = INITIAL_URL + "AgapeJusam/guide/guide.html";

	public static String BRANCH_CODE = "https://ministry.example:8888/ministry/about/Main?BRANCH_CD=";

	public static String getPictureContemplationURL(Context context) {
		String url;

		GregorianCalendar calendar = new GregorianCalendar();

		// Calendar.MONTH is zero-based, so one is added before zero-padding; March 2015 yields
		// "AGAPE_JUSAM_2015_03_PIC.JPG".
		calendar.setTimeInMillis(CommonDef.getBibleTimeMillis(context));

		//AGAPE_JUSAM_YEAR_MONTH_PIC.JPG
		url = MONTHLY_CONTENT_URL + "AGAPE_JUSAM_" + String.format("%04d", calendar.get(Calendar.YEAR)) + "_" + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "_" + "PIC.JPG";

		return url;
	}

	public static String getESVAudioURL(String url) {
		url = ESV_AUDIO_URL + url + ".mp3";

		return url;
	}

}
