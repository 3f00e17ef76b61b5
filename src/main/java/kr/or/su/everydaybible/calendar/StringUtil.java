/*
 * Static string helpers for padding, MD5 digests in hex, three-digit book numbers, splitting on
 * "|", null defaults and digit extraction, plus a shared map from three-digit book keys to titles.
 * chapterFormat makes keys in the same form as the map (4 gives "004"). setChaptertitle must fill
 * the map before getChapterTitle can find anything.
 */
package kr.or.su.everydaybible.calendar;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 파일명 : StringUtil.java <br/>
 * <br/>
 */
public class StringUtil {

	public final static String TAG = StringUtil.class.getSimpleName();
	/**
	 * Shared mutable HashMap with no locking; calling setChaptertitle again overwrites the same 66
	 * keys instead of adding duplicates.
	 */
	public static Map<String, String> titleMap = new HashMap<String, String>();

	public static String repeat(String s, int count) {
		// Capacity is s.length() * count; a count of 0 gives an empty string, and a negative count
		// with a non-empty s gives a negative capacity, which StringBuffer rejects with an
		// exception.
		StringBuffer sb = new StringBuffer(s.length() * count);
		for (int i = 0; i < count; i++)
			sb.append(s);
		return sb.toString();
	}

	public static String lpad(String s, int num, String c) {
		// Pads with plen copies of c, so a multi-character c overshoots: lpad("7", 3, "0") gives
		// "007", but lpad("7", 3, "ab") gives "abab7".
		int plen = num - s.length();
		if (plen > 0) {
			s = repeat(c, plen) + s;
		}
		return s;
	}

	public static String rpad(String s, int num, String c) {
		// A string already at or past num comes back unchanged and is never truncated.
		int plen = num - s.length();
		if (plen > 0) {
			s = s + repeat(c, plen);
		}
		return s;
	}

	public static String nvl(String s) {
		return nvl(s, "");
	}

	public static byte[] toMD5(byte[] message) {
		byte[] digest;
		try {
			// Returns null when no MD5 provider exists, and toHex would then fail on data.length.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message);
			digest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			digest = null;
		}
		return digest;
	}

	public static byte[] toMD5(String password) {
		// getBytes() uses the platform default charset, so the digest of non-ASCII text depends on
		// that charset.
		return toMD5(password.getBytes());
	}

	private static final String HEX_DIGITS = "0123456789abcdef";

	public static String toHex(byte[] data) {
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			// Java bytes are signed, so the mask maps them to 0..255; byte -1 becomes 255, whose
			// nibbles 15 and 15 give "ff".
			int v = data[i] & 0xff;
			sb.append(HEX_DIGITS.charAt(v >>> 4)).append(HEX_DIGITS.charAt(v & 0xf));
		}
		return sb.toString();
	}

	/**
	 * 장별 포맷을 맞춘다(ex> 4 => 004).
	 * 
	 * @param chapterNo
	 * @return
	 */
	public static String chapterFormat(int chapterNo) {
		String sChapterNo = "";
		try {
			// Any value below 10, negatives included, gets two zeros, so 4 gives "004" and -5
			// gives "00-5"; 42 gives "042", and 150 stays "150".
			if (chapterNo < 10) {
				// 3자리로
				sChapterNo = "00" + chapterNo;
			} else if (10 <= chapterNo && chapterNo < 100) {
				// 2자리로
				sChapterNo = "0" + chapterNo;
			} else {
				// 그대로
				sChapterNo = chapterNo + "";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sChapterNo;
	}

	public static ArrayList<String> stringToConvertArr(String str) {
		ArrayList<String> list = null;
		try {
			// StringTokenizer skips empty fields, so "a||b|" gives [a, b]; a null str throws
			// inside the try, so the method returns null rather than an empty list.
			StringTokenizer token = new StringTokenizer(str, "|");

			list = new ArrayList<String>();

			while (token.hasMoreTokens()) {
				list.add(token.nextToken());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	public static String nvl(String s, String r) {
		// Only null is replaced; an empty string passes through unchanged.
		return s == null ? r : s;
	}

	public static void setChaptertitle() {
		// Keys run "001" to "066" in chapterFormat's three-digit form.
		titleMap.put("001", "창세기 (Genesis)");
		titleMap.put("002", "출애굽기 (Exodus)");
		titleMap.put("003", "레위기 (Leviticus)");
		titleMap.put("004", "민수기 (Numbers)");
		titleMap.put("005", "신명기 (Deuteronomy)");
		titleMap.put("006", "여호수아 (Joshua)");
		titleMap.put("007", "사사기 (Judges)");
		titleMap.put("008", "룻기 (Ruth)");
		titleMap.put("009", "사무엘상(1Samuel)");
		titleMap.put("010", "사무엘하(2Samuel)");
		titleMap.put("011", "열왕기상(1Kings)");
		titleMap.put("012", "열왕기하(2Kings)");
		titleMap.put("013", "역대상(1Chronicles)");
		titleMap.put("014", "역대하(2Chronicles)");
		titleMap.put("015", "에스라(Ezra)");
		titleMap.put("016", "느헤미아(Nehemiah)");
		titleMap.put("017", "에스더(Esther)");
		titleMap.put("018", "욥기(Job)");
		titleMap.put("019", "시편(Psalms)");
		titleMap.put("020", "잠언(Proverbs)");
		titleMap.put("021", "전도서(Ecclesiastes)");
		titleMap.put("022", "아가(Songofsongs)");
		titleMap.put("023", "이사야(Isaiah)");
		titleMap.put("024", "예레미야(Jeremiah)");
		titleMap.put("025", "애가(Lamentations)");
		titleMap.put("026", "에스겔(Ezekiel)");
		titleMap.put("027", "다니엘(Daniel)");
		titleMap.put("028", "호세아(Hosea)");
		titleMap.put("029", "요엘(Joel)");
		titleMap.put("030", "아모스(Amos)");
		titleMap.put("031", "오바댜(Obadiah)");
		titleMap.put("032", "요나(Jonah)");
		titleMap.put("033", "미가(Micah)");
		titleMap.put("034", "나훔(Nahum)");
		titleMap.put("035", "하박국(Habakkuk)");
		titleMap.put("036", "스바냐(Zephaniah)");
		titleMap.put("037", "학개(Haggai)");
		titleMap.put("038", "스가랴(Zechariah)");
		titleMap.put("039", "말라기(Malachi)");
		titleMap.put("040", "마태복음 (Matthew)");
		titleMap.put("041", "마가복음 (Mark)");
		titleMap.put("042", "누가복음(Luke)");
		titleMap.put("043", "요한복음(John)");
		titleMap.put("044", "사도행전(Acts)");
		titleMap.put("045", "로마서(Romans)");
		titleMap.put("046", "고린도전서(1Corinthians)");
		titleMap.put("047", "고린도후서(2 Corinthians)");
		titleMap.put("048", "갈라디아서(Galatians)");
		titleMap.put("049", "에베소서(Ephesians)");
		titleMap.put("050", "빌립보서(Philippians)");
		titleMap.put("051", "골로새서(Colossians)");
		titleMap.put("052", "데살로니가전서(1Thessalonians)");
		titleMap.put("053", "데살로니가후서(2 Thessalonians)");
		titleMap.put("054", "디모데전서(1Timothy)");
		titleMap.put("055", "디모데후서(2Timothy)");
		titleMap.put("056", "디도서(Titus)");
		titleMap.put("057", "빌레몬서(Philemon)");
		titleMap.put("058", "히브리서(Hebrews)");
		titleMap.put("059", "야고보서(James)");
		titleMap.put("060", "베드로전서(1Peter)");
		titleMap.put("061", "베드로후서(2Peter)");
		titleMap.put("062", "요한일서(1John)");
		titleMap.put("063", "요한이서(2John)");
		titleMap.put("064", "요한삼서(3John)");
		titleMap.put("065", "유다서(Jude)");
		titleMap.put("066", "요한계시록(Revelation)");
	}

	public static String getChapterTitle(String key) {
		// Returns null for an unknown key or before setChaptertitle has run.
		return titleMap.get(key);
	}

	public static String extract_numeral(String str) {
		if (str == null) {
			return null;
		}
		// Joins every ASCII digit in order and drops everything else, so "Ch 3:16" gives "316";
		// text without digits gives "", and null gives null.
		Pattern p = Pattern.compile("\\d");
		Matcher m = p.matcher(str);
		String out = "";
		while (m.find()) {
			out += m.group(0);
		}
		return out;
	}
}
