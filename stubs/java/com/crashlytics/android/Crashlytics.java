// Stand-in for the Crashlytics crash-reporting kit (com.crashlytics.android.Crashlytics), which no
// registry serves. Only the members the app calls; the keys are dropped and nothing is reported.
package com.crashlytics.android;

public class Crashlytics {

	public Crashlytics() {
	}

	public static void setBool(String key, boolean value) {
	}

	public static void setInt(String key, int value) {
	}
}
