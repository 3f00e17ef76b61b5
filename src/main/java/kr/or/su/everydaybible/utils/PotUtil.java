/*
 * Static helpers for an Android app with no shared state: number checks, age and date formatting,
 * file and bitmap writing, a dated log file on external storage, pixel and dp conversions, a
 * device-derived UUID, downsampled bitmap decoding and navigation bar height. The two bitmap
 * savers call refreshGallery after closing the file so the media scanner sees the new image, and
 * dpToPixel builds on dpi.
 */
package kr.or.su.everydaybible.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;

public class PotUtil {

	/**
	 * int 형식인지 확인
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isStringInt(String string) {
		// Any value Integer.parseInt accepts counts, including signed text such as "-12"; null
		// also lands in the catch and yields false.
		try {
			Integer.parseInt(string);
			return true;
		} catch (NumberFormatException e) {
		}

		return false;
	}

	/**
	 * 문자열 중에 숫자가 처음 나타나는 위치 반환
	 * 
	 * @param string
	 * @return
	 */
	public static int digitStart(String string) {
		// Each character is tested alone, and a single sign character fails parseInt, so only
		// digits match; for example "abc12" returns 3.
		for (int i = 0; i < string.length(); i++) {
			String cell = string.substring(i, i + 1);
			if (isStringInt(cell)) {
				return i;
			}
		}

		return -1;
	}

	public static int getAgeByYear(int birthYear) {
		GregorianCalendar gc = new GregorianCalendar();

		int year = gc.get(Calendar.YEAR);

		// The birth year counts as age 1, so a birth year of 2000 gives 25 when the calendar year
		// is 2024.
		return year - birthYear + 1;
	}

	public static int getAgeByYear(String birthYear) {
		GregorianCalendar gc = new GregorianCalendar();

		// Stays 0 when the string does not parse, so callers cannot tell bad input from a real age
		// of 0.
		int computeAge = 0;
		try {
			int year = gc.get(Calendar.YEAR);
			int birth = Integer.parseInt(birthYear);
			computeAge = year - birth + 1;
		} catch (Exception e) {
		}

		return computeAge;
	}
	
	public  static void writeBytesToFile(InputStream is, File file) throws IOException {
 
       FileOutputStream fos = null;
       try {
           // Copies in 2048-byte chunks until read returns -1; the input stream is left open for
           // the caller to close.
           byte[] data = new byte[2048];
           int nbread = 0;
 
           fos = new FileOutputStream(file);
 
           // Errors during the copy are printed, not rethrown; only an IOException from closing
           // the output reaches the caller.
           while((nbread=is.read(data))>-1){
               fos.write(data,0,nbread);
           }              
      } catch (Exception ex) {
           ex.printStackTrace();
       } finally {
           if (fos != null) {
               fos.close();
           }
       }
 
    }	

	public static String dateFormatUFO(String date) {
		StringBuffer buff = new StringBuffer();

		// An 8-character "yyyyMMdd" drops a leading zero from the month only, so "20240305"
		// becomes "2024년 3월 05일"; lengths under 8 and length 9 return "".
		if (date.length() == 8) {
			buff.append(date.substring(0, 4));
			buff.append("년 ");

			String sub = date.substring(4, 5);
			if (sub.equals("0")) {
				buff.append(date.substring(5, 6));
			} else {
				buff.append(date.substring(4, 6));
			}
			buff.append("월 ");

			buff.append(date.substring(6, 8));
			buff.append("일");
		} else if (date.length() == 10) {
			// A 10-character form is read as "yyyy-MM-dd" with separators at positions 4 and 7,
			// keeping zero padding, so "2024-03-05" becomes "2024년 03월 05일".
			buff.append(date.substring(0, 4));
			buff.append("년 ");
			buff.append(date.substring(5, 7));
			buff.append("월 ");
			buff.append(date.substring(8, 10));
			buff.append("일");
		} else if (date.length() > 10) {
			// Longer input is read as "yyyyMMddHHmmss" and needs at least 14 characters;
			// "20240305143000" becomes "2024년 03월 05일14시30분00초".
			buff.append(date.substring(0, 4));
			buff.append("년 ");
			buff.append(date.substring(4, 6));
			buff.append("월 ");
			buff.append(date.substring(6, 8));
			buff.append("일");
			buff.append(date.substring(8, 10));
			buff.append("시");
			buff.append(date.substring(10, 12));
			buff.append("분");
			buff.append(date.substring(12, 14));
			buff.append("초");
		}

		return buff.toString();
	}

	public static void saveBitmapToFileSave(Context context, Bitmap bitmap,
			String strFilePath) {

		File file = new File(strFilePath);

		FileOutputStream fOut = null;
		try {
			// Any existing file is reused and overwritten by the stream.
			file.createNewFile();
			fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If the file could not be opened, fOut is still null, the close throws
			// NullPointerException, the second catch absorbs it, and refreshGallery is skipped.
			try {
				fOut.close();
				PotUtil.refreshGallery(context, file);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	public static void DelsaveBitmapToFileSave(Context context, Bitmap bitmap,
			String strFilePath) {

		File file = new File(strFilePath);

		// Deleting first means createNewFile always makes a fresh file before the PNG is written
		// at quality 100.
		if (file.exists()) {
			file.delete();
		}

		FileOutputStream fOut = null;
		try {
			file.createNewFile();
			fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fOut.close();
				PotUtil.refreshGallery(context, file);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	public static void refreshGallery(Context context, File file) {
		// Broadcasts a scan request for the file so media apps pick up the saved image.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	public static String getNumber(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The returned value comes straight from TelephonyManager and can be null or empty on some
		// devices.
		return phoneMgr.getLine1Number();
	}

	public static String UrlDecoding(String str) {
		String encStr = null;
		try {
			encStr = URLDecoder.decode(str, "utf-8");
		} catch (Exception e) {
		}
		// Returns null when decoding fails.
		return encStr;
	}

	public static void SaveLogFile(String tag, String strData) {

		FileOutputStream fos = null;
		try {
			StringBuffer sb = new StringBuffer();

			File logFolder = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "UFO town");
			// mkdir makes one level only, so the parent folder is created before the "log"
			// subfolder.
			if (!logFolder.exists())
				logFolder.mkdir();

			File logDayFolder = new File(
					Environment.getExternalStorageDirectory() + File.separator
							+ "UFO town" + File.separator + "log");
			if (!logDayFolder.exists())
				logDayFolder.mkdir();

			Calendar calendar = Calendar.getInstance();
			String month = calendar.get(Calendar.MONTH) + 1 + "";
			String day = calendar.get(Calendar.DAY_OF_MONTH) + "";

			// StringBuffer.delete clamps an end beyond the length, so using capacity empties the
			// buffer.
			sb.delete(0, sb.capacity());
			sb.append("/_").append(month).append("월").append(day)
					.append("일로그파일").append(".txt");

			// This holds the "/_M월d일로그파일.txt" suffix; with no year in it, the
			// same day in different years shares one appended file.
			String fileName = sb.toString();
			sb.delete(0, sb.capacity());
			File logFile = new File(logDayFolder.getAbsoluteFile() + fileName);
			// Opened in append mode, so each call adds one line to that day's file.
			fos = new FileOutputStream(logFile, true);

			// The "h" pattern gives a 12-hour clock with no AM/PM marker; each line is the
			// timestamp, the tag in brackets, the data and a newline, encoded with the platform
			// default charset.
			SimpleDateFormat han = new SimpleDateFormat("yyyy.MM.dd h:mm:ss",
					Locale.KOREA);

			fos.write(sb.append(han.format(System.currentTimeMillis()))
					.append("[").append(tag).append("]").append(strData)
					.append("\n").toString().getBytes());
			fos.flush();
		} catch (Exception e) {
			Log.d("____________" + e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public static int PixelToDp(Context context, int pixel) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// densityDpi over 160 gives the scale; at 320 dpi, 100 px becomes 50 dp.
		float scale = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
		return (int) (pixel / scale);
	}

	public static int PixelToYDp(Context context, int pixel) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Log.d("metrics.ydpi : " + metrics.ydpi);
		// Uses the measured vertical dpi as a float rather than the density bucket, so the result
		// can differ from PixelToDp.
		float scale = metrics.ydpi / DisplayMetrics.DENSITY_DEFAULT;
		return (int) (pixel / scale);
	}

	/**
	 * 기기의 픽셀 밀도
	 * 
	 * @param context
	 * @return
	 */
	public static int dpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * dp를 px로 변환
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPixel(Context context, int dp) {
		int dpi = dpi(context);

		// Multiplying before dividing keeps precision in integer math: 10 dp at 480 dpi gives 4800
		// / 160 = 30 px.
		return dp * dpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	/**
	 * dp를 px로 변환
	 * 
	 * @param context
	 * @param dp
	 * @return
	 */
	public static int dpToPixel(Context context, float dp) {
		int dpi = dpi(context);

		// The float product is truncated, so 1.5 dp at 240 dpi gives 2.25, returned as 2.
		return (int) (dp * dpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	public static int getColor(Context context, int color) {
		return ContextCompat.getColor(context, color);
	}

	/**
	 * 기기의 가로 px 반환
	 * 
	 * @param context
	 * @return
	 */
	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 기기의 세로 px 반환
	 * 
	 * @param context
	 * @return
	 */
	public static int getDisplayHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/* 디바이스 아이디 관련 시작 */
	public static String getUniquePsuedoID() {
		// 기기 정보 문자열 길이로 만든 짧은 아이디
		String m_szDevIDShort = "35"
				+ (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
				+ (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
				+ (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);

		String serial = null;
		try {
			// Build.SERIAL is read by reflection; any failure falls back to the literal "serial".
			// The short ID's hash fills the high 64 bits of the UUID and the serial's hash the low
			// 64 bits, so the result stays the same between calls on the same device.
			serial = Build.class.getField("SERIAL").get(null).toString();

			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
					.toString();
		} catch (Exception e) {
			// 시리얼을 얻지 못하면 고정 문자열 사용
			serial = "serial";
		}

		// Reached only when reading the serial threw.
		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
				.toString();
	}

	/**
	 * Uri to bitmap, 특정 Uri의 Bitmap 반환
	 * 
	 * @param context
	 * @param uri
	 * @return
	 * @throws FileNotFoundException
	 */
	public static Bitmap decodeBitmapUri(Context context, Uri uri)
			throws FileNotFoundException {
		int REQUIRED_SIZE = 600;

		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the image dimensions into o, so no pixels are allocated.
		o.inJustDecodeBounds = true;
		InputStream is = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(is, null, o);
		try {
			is.close();
		} catch (IOException e) {
		}

		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;

		int widthScale = width_tmp / REQUIRED_SIZE;
		int heightScale = height_tmp / REQUIRED_SIZE;
		// The smaller of the two whole-number ratios against 600 is used; a 2400x1800 image gives
		// min(4, 3) = 3, and anything under 600 on a side gives 0, which BitmapFactory treats as
		// 1.
		scale = Math.min(widthScale, heightScale);

		// Decode with inSampleSize
		o.inJustDecodeBounds = false;
		// The stream from the first pass is already consumed, so the Uri is opened again for the
		// real decode.
		o.inSampleSize = scale;
		is = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, o);
		try {
			is.close();
		} catch (IOException e) {
		}

		return bitmap;
	}

	/**
	 * 파일 쓰기 메소드
	 * 
	 * @param context
	 * @param input
	 * @param path
	 */
	public static void writeToFile(Context context, String input, String path) {
		// The name is resolved inside the app's private files directory, and the content replaces
		// whatever was there.
		File file = context.getFileStreamPath(path);
		try {
			file.createNewFile();
			FileOutputStream fos;
			fos = new FileOutputStream(file);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
			outputStreamWriter.append(input);
			outputStreamWriter.close();
			fos.flush();
			fos.close();
		} catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}

	/**
	 * 파일 읽기 메소드
	 * 
	 * @param path
	 * @return
	 */
	public static String readFromFile(String path) {
		String ret = null;
		try {
			InputStream inputStream = new FileInputStream(path);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			// Lines are rebuilt with "\n" after every one, so the result always ends in a newline
			// even if the file did not; an empty file gives "".
			String receiveString = bufferedReader.readLine();
			StringBuilder stringBuilder = new StringBuilder();
			while (receiveString != null) {
				stringBuilder.append(receiveString);
				stringBuilder.append("\n");
				receiveString = bufferedReader.readLine();
			}
			bufferedReader.close();
			ret = stringBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// null means the file could not be opened or read.
		return ret;
	}

	/**
	 * 현재 기기 하단 내비게이션 바 높이
	 * 
	 * @param context
	 * @return
	 */
	public static int getNavigationBarHeight(Context context) {
		boolean hasMenuKey = ViewConfiguration.get(context)
				.hasPermanentMenuKey();
		int id = context.getResources().getIdentifier("navigation_bar_height",
				"dimen", "android");

		int navigationBarHeight = 0;

		// Height is 0 when the platform has no navigation_bar_height resource or the device
		// reports a permanent menu key.
		if (id > 0 && !hasMenuKey) {
			navigationBarHeight = context.getResources()
					.getDimensionPixelSize(id);
		}

		return navigationBarHeight;
	}

}
