/*
 * Holds global purchase and update flags, the content server addresses and paths, and two helpers
 * that split a string into its digit and non-digit characters.
 */
package kr.or.su.everydaybible.utils;

public class GlobalStatic {
	public static boolean IS_PURCHASED = false;
	public static boolean NEW_BOOKS_INFO_UPDATE_FLAG = false;
	public static boolean NEW_DAILY_BIBLE_INFO_UPDATE_FLAG = false;
	
	public static final boolean IS_TEST_PURCHASE = false;
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	public static final String SU_URL = "http://contents.example:8083/";
	public static final String SU_AUDIO_URL = "http://audio.example/meditation_mp3/";
	/**
	 * Fixed once, when the class is first loaded, so changing CommonDef.IS_DEV_MODE later does not
	 * change this path.
	 */
	public static final String SU_DIRECTORY = CommonDef.IS_DEV_MODE ? "DailyBible2/" : "DailyBible/";
	public static final String SU_CONTENT = "contents/";
	public static final String SU_YEAR_CONTENTS_CSV= "NewDailyBibleEntired_%4d.csv";
	public static final String SU_PUCHASE= "DailyBible.jsp";
	public static final String SU_INFO = "NewDailyBibleInfo.xml";
	
	/**
	 * Keeps characters that Character.isDigit accepts, in order; "a1b2" gives "12", and null or
	 * empty input gives "".
	 */
	public static String getOnlyDigit(String p_param){
		String r_param = "";
		if (p_param != null && p_param.length() != 0){
			for (char ch : p_param.toCharArray()){
				if (Character.isDigit(ch)){
					r_param = r_param + ch;
				}
			}
		}
		
		return r_param;
	}
	
	/**
	 * Complement of getOnlyDigit; "a1b2" gives "ab", and null or empty input gives "".
	 */
	public static String getOnlyCharacter(String p_param){
		String r_param = "";
		if (p_param != null && p_param.length() != 0){
			for (char ch : p_param.toCharArray()){
				if (!Character.isDigit(ch)){
					r_param = r_param + ch;
				}
			}
		}
		
		return r_param;
	}
}
