// Stand-in for the Facebook SDK client (com.facebook.android.Facebook) that the note page used to
// post a note. It is never signed in: authorisation is cancelled and a request answers with a
// Graph-style error body.
package kr.or.su.everydaybible.facebook.android;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {

	private String mAppId;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public boolean isSessionValid() {
		return false;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}

	public String request(String graphPath, Bundle params, String httpMethod) {
		return "{\"error\":{\"message\":\"Not signed in\",\"type\":\"OAuthException\",\"code\":190}}";
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onError(DialogError e);

		public void onFacebookError(FacebookError e);

		public void onCancel();
	}
}
