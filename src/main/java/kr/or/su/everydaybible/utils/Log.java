package kr.or.su.everydaybible.utils;

import kr.or.su.everydaybible.debug.DLog;

/**
 * Static debug logger over android.util.Log. Null arguments are printed as "null", and no call
 * ever throws.
 */
public class Log {

	/**
	 * Logs all arguments, joined by spaces, at debug level under DLog.LOG_TAG.
	 */
	public static void d(Object... args) {
		StringBuilder msg = new StringBuilder();
		if (args != null) {
			for (Object arg : args) {
				if (msg.length() > 0) msg.append(' ');
				msg.append(arg);
			}
		}
		print(android.util.Log.DEBUG, DLog.LOG_TAG, msg.toString());
	}

	public static void i(String tag, String msg) {
		print(android.util.Log.INFO, tag, msg);
	}

	public static void e(String tag, String msg) {
		print(android.util.Log.ERROR, tag, msg);
	}

	public static void v(String tag, String msg) {
		print(android.util.Log.VERBOSE, tag, msg);
	}

	private static void print(int priority, String tag, String msg) {
		try {
			android.util.Log.println(priority, tag == null ? DLog.LOG_TAG : tag, msg == null ? "null" : msg);
		} catch (Exception e) {
		}
	}
}
