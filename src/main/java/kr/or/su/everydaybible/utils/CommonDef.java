/*
 * Keeps app-wide mutable state in static fields and derives the selected bible period and date
 * from it. The year and month come from memory when set, or else from stored preferences.
 * getBibleTimeMillis turns them into a cached timestamp, which the getCurrentBible* methods break
 * into year, month and date strings. Nothing here resets BIBLE_TIME_MILLIS, so once it is cached,
 * later changes to the year or month do not move it unless a caller sets it back to zero.
 */
package kr.or.su.everydaybible.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CommonDef {
	
	public static boolean IS_DEV_MODE = false;
	public static boolean DO_NOT_NEED_MONTHLY_DBX_BACKUP = false;
	public static boolean IS_SHOW_DROPBOX_ALERT = false;
	public static String DBX_BACKUP_FILE_NAME = "backup.data";
	
	public static String NEW_DAILY_BIBLE_NOTICE_URL = "";
	
	/**
	 * Index into the three font sizes; getFontSize treats any value other than 1 or 2 as the
	 * smallest size.
	 */
	public static int FONT_SIZE = 0;
	
	public static int SET_BIBLE_YEAR = 0;
	public static int SET_BIBLE_MONTH = 0;
	public static long BIBLE_TIME_MILLIS = 0;
	
	public static boolean IS_TTS_INITIALIZING = false;
	/**
	 * One TextToSpeech instance shared app-wide through getTTS and setTTS.
	 */
	private static TextToSpeech tts = null;
	public static TextToSpeech getTTS(){
		return tts;
	}
	public static void setTTS(TextToSpeech p_tts){
		tts = p_tts;
	}
	
	public static int TTS_STATUS = Common.TTS_STATUS_STOP;
	public static String TTS_LOAD = "";
	
	public static boolean IS_QTAUDIO_PLAY = false;
	public static boolean IS_USER_QTAUDIO_SEEK_CONTROL = false;
	public static String QTAUDIO_PATH = "";
	public static String QTAUDIO_TITLE = "";
	public static String QTAUDIO_DATE = "";
	public static int QTAUDIO_DURING_TIME = 0;
	
	public static float getFontSize(){
		if (FONT_SIZE == 0){
			return Common.FONT_SIZE_1ST_DP;
		}else if (FONT_SIZE == 1){
			return Common.FONT_SIZE_2ND_DP;
		}else if (FONT_SIZE == 2){
			return Common.FONT_SIZE_3RD_DP;
		}else{
			return Common.FONT_SIZE_1ST_DP;
		}
	}
	
	
	/**
	 * Zero means no year is held in memory, so the stored preference is read instead, and that
	 * read returns -1 when the key was never saved.
	 */
	public static int getBibleYear(Context context){
		if (SET_BIBLE_YEAR == 0){
			return FileFunction.getIntPreference(context, Common.SET_BIBLE_YEAR);
		}else{
			return SET_BIBLE_YEAR;
		}
	}
	
	public static int getBibleMonth(Context context){
		if (SET_BIBLE_MONTH == 0){
			return FileFunction.getIntPreference(context, Common.SET_BIBLE_MONTH);
		}else{
			return SET_BIBLE_MONTH;
		}
	}
	
	/**
	 * On first use it computes and caches a timestamp; it returns the current time without caching
	 * when the year or month is missing (-1).
	 */
	public static long getBibleTimeMillis(Context context){
		if (BIBLE_TIME_MILLIS == 0){
			Log.d("1");
			GregorianCalendar curCal = new GregorianCalendar();
			
			// Example: with a stored year of 2020 and month 3, a clock in March or April 2020 uses
			// today; any other date gives March 1, 2020. Because the year must also match, a
			// December period does not cover the next January.
			if (getBibleYear(context) != -1 && getBibleMonth(context) != -1){
				Log.d("3");
				GregorianCalendar sysCal = new GregorianCalendar();
				sysCal.setTimeInMillis(System.currentTimeMillis());
				
				// Use today when the stored bible period covers the current month
				if (sysCal.get(Calendar.YEAR) == CommonDef.getBibleYear(context) &&
						(sysCal.get(Calendar.MONTH)+1 == CommonDef.getBibleMonth(context) ||
						sysCal.get(Calendar.MONTH)+1 == CommonDef.getBibleMonth(context) + 1)){
					curCal = sysCal;
				}else{
					curCal.set(Calendar.YEAR, CommonDef.getBibleYear(context));
					// Calendar months count from zero, so the stored 1-based month is lowered by
					// one.
					curCal.set(Calendar.MONTH, CommonDef.getBibleMonth(context)-1);
					curCal.set(Calendar.DATE, 1);
				}
				
				
				BIBLE_TIME_MILLIS = curCal.getTimeInMillis();
				return BIBLE_TIME_MILLIS;
			}else{
				Log.d("2");
				return System.currentTimeMillis();
			}
		}else{
			Log.d("4");
			return BIBLE_TIME_MILLIS;
		}
	}
	
	public static int getCurrentBibleYear(Context context){
		GregorianCalendar curCal = new GregorianCalendar();
		curCal.setTimeInMillis(getBibleTimeMillis(context));
		
		return curCal.get(Calendar.YEAR);
	}
	
	public static int getCurrentBibleMonth(Context context){
		GregorianCalendar curCal = new GregorianCalendar();
		curCal.setTimeInMillis(getBibleTimeMillis(context));
		
		return curCal.get(Calendar.MONTH)+1;
	}
	
	/**
	 * Builds an eight-digit date, for example March 5, 2020 becomes "20200305".
	 */
	public static String getCurrentBibleDate(Context context){
		GregorianCalendar curCal = new GregorianCalendar();
		curCal.setTimeInMillis(getBibleTimeMillis(context));
		
		return String.format("%04d%02d%02d", curCal.get(Calendar.YEAR), curCal.get(Calendar.MONTH)+1, 
				curCal.get(Calendar.DATE));
	}
	
	/**
	 * The name pairs the stored month with the month after it; year 2020 and month 3 give
	 * AGAPE_JUSAM_2020_03_04.txt in the app's private files directory.
	 */
	public static File getBibleFile(Context context){
		Log.d("FILE NAME : " + Common.AGAPE_FILE_PREFIX + String.format("%04d", CommonDef.getBibleYear(context)) + "_" + String.format("%02d",CommonDef.getBibleMonth(context)) + "_" + String.format("%02d", CommonDef.getBibleMonth(context)+1) + ".txt");
		return context.getFileStreamPath(Common.AGAPE_FILE_PREFIX + String.format("%04d", CommonDef.getBibleYear(context)) + "_" + String.format("%02d",CommonDef.getBibleMonth(context)) + "_" + String.format("%02d", CommonDef.getBibleMonth(context)+1) + ".txt");
	}
}
