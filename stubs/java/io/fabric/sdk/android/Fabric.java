// Stand-in for the Fabric SDK entry point (io.fabric.sdk.android.Fabric), which no registry
// serves. Only the members the app calls: with() records that it ran, and nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

	private static Fabric singleton;

	public static boolean isInitialized() {
		return singleton != null;
	}

	public static Fabric with(Context context, Crashlytics kit) {
		if (singleton == null) {
			singleton = new Fabric();
		}
		return singleton;
	}
}
