/*
 * Writes debug messages to Android's log under one fixed tag.
 */
package kr.or.su.everydaybible.debug;

import android.util.Log;

public class DLog {
	public final static String LOG_TAG = "SUKOREA";

	public final static void DLog(final String msg) {
		Log.d(LOG_TAG, msg);
	}
}
