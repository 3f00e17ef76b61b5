/*
 * IabHelper is a small state machine over the billing service. startSetup's connection callback
 * sets mService and mSetupDone, and queryInventory and launchPurchaseFlow check both before
 * calling the service. launchPurchaseFlow saves a request code and listener, and
 * handleActivityResult matches and clears them, so only one purchase can be pending at a time.
 * dispose marks the helper as gone, unbinds and drops all of this state. Store response codes pass
 * through unchanged; the helper's own failures use the negative constants.
 */
package kr.or.su.everydaybible.ui.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import kr.or.su.everydaybible.utils.Log;

/**
 * In-app billing helper over the store's billing service (API version 3, managed "inapp" items).
 * startSetup binds the service; queryInventory reads purchases and product details; a purchase
 * runs through the store's buy intent and ends in handleActivityResult. Listeners run on the main
 * thread.
 */
public class IabHelper {
	/**
	 * Store codes used here are 0 and 3. The helper's own codes below are all negative, so they
	 * cannot clash with a store code.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_NOT_SET_UP = -1008;

	/**
	 * Passed on every service call: billing API version 3, managed "inapp" products only.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Holds the application context (see the constructor), so the helper keeps no Activity alive;
	 * bindService and unbindService both go through it.
	 */
	Context mContext;
	String mSignatureBase64;
	boolean mDebugLog = false;
	/**
	 * True only once isBillingSupported has returned 0; dispose sets it back to false.
	 */
	boolean mSetupDone = false;
	/**
	 * Lets an onServiceConnected that arrives after dispose do nothing.
	 */
	boolean mDisposed = false;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Setup and launch outcomes are posted here, so those listeners run later on the main thread
	 * and never inside the call that caused them.
	 */
	Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The pending purchase. It is set only after a buy intent has started, and cleared when its
	 * result is handled, when sending fails, or on dispose.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) { mDebugLog = enable; }

	public boolean isSetupDone() { return mSetupDone; }

	/**
	 * Binds the store's billing service and checks billing support; the listener hears the
	 * outcome on the main thread.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The connection is built first because bindService needs it. Its callbacks report setup
		// only through setupFinished.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// With mService null, queryInventory and launchPurchaseFlow report NOT_SET_UP even
				// though mSetupDone stays true.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(service);
				// Stays 3 (unavailable) when asInterface gives no service.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Any nonzero code leaves setup undone. For example, 3 gives a failed IabResult
				// with "Billing v3 not supported."
				mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
				setupFinished(listener, new IabResult(response, mSetupDone ? "Setup successful." : "Billing v3 not supported."));
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The explicit package makes the intent target only the store app; Android 5.0 and later
		// reject implicit intents for bindService.
		serviceIntent.setPackage("com.android.vending");
		boolean bound;
		try {
			// A SecurityException is treated the same as a failed bind.
			bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			bound = false;
		}
		// No connection callback will arrive after a failed bind, so the failure is reported here
		// instead.
		if (!bound) setupFinished(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
	}

	private void setupFinished(final OnIabSetupFinishedListener listener, final IabResult result) {
		logDebug("Setup finished: " + result);
		// With no listener the outcome is only logged.
		if (listener == null) return;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void dispose() {
		mSetupDone = false;
		mDisposed = true;
		if (mServiceConn != null) {
			try {
				// Unbinding a connection that was never bound, for example after a failed bind,
				// throws IllegalArgumentException, which is swallowed.
				mContext.unbindService(mServiceConn);
			} catch (IllegalArgumentException e) {
			}
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Reads the owned purchases and, when asked, the details of the given products. Synchronous.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		// Both a finished setup and a live service are required; a disconnect clears mService.
		if (!mSetupDone || mService == null) throw new IabException(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
		Inventory inv = new Inventory();
		try {
			String continueToken = null;
			// Purchases come in pages: each reply's continuation token is sent back until it is
			// null or empty.
			do {
				Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
				int response = getResponseCode(owned);
				if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory (querying owned items).");
				ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				if (purchaseData != null) {
					for (int i = 0; i < purchaseData.size(); i++) {
						// A missing or shorter signature list gives that purchase a null signature
						// rather than an index error.
						String signature = signatures != null && i < signatures.size() ? signatures.get(i) : null;
						// Purchases are keyed by product ID, so a later entry for the same product
						// replaces an earlier one. A parse failure ends the whole query as
						// BAD_RESPONSE.
						inv.addPurchase(new Purchase(purchaseData.get(i), signature));
					}
				}
				continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continueToken));

			// Details are fetched only when asked for and the list is non-empty; otherwise
			// getSkuDetails on the result returns null.
			if (querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
				Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
				int response = getResponseCode(details);
				if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory (querying prices of items).");
				ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
				if (detailsList != null) {
					for (String json : detailsList) inv.addSkuDetails(new SkuDetails(json));
				}
			}
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
		return inv;
	}

	/**
	 * Asks the store for a buy intent and starts it; the outcome comes back through
	 * handleActivityResult. A refusal is reported to the listener on the main thread.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
		IabResult failure;
		try {
			if (!mSetupDone || mService == null) {
				failure = new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
			} else {
				// The developer payload is always empty.
				Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
				int response = getResponseCode(buyIntentBundle);
				// A null bundle has already produced BAD_RESPONSE from getResponseCode, so the
				// response check below reports it first.
				PendingIntent pendingIntent = buyIntentBundle == null ? null : (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
				if (response != BILLING_RESPONSE_RESULT_OK) {
					failure = new IabResult(response, "Unable to buy item");
				} else if (pendingIntent == null) {
					failure = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent");
				} else {
					// Saved only on this success path, just before the intent starts, so
					// handleActivityResult can recognise its result.
					mRequestCode = requestCode;
					mPurchaseListener = listener;
					act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
					return;
				}
			}
		} catch (IntentSender.SendIntentException e) {
			// Clearing the listener makes handleActivityResult ignore any later result with this
			// request code, because the check there also needs a listener.
			mPurchaseListener = null;
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		logDebug("Purchase failed: " + failure);
		// The failure is still logged when there is no listener to tell.
		if (listener == null) return;
		final IabResult result = failure;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(result, null);
			}
		});
	}

	/**
	 * Takes the result of the buy intent started by launchPurchaseFlow. Returns false for any
	 * other request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning false leaves results for other requests to the caller's own handling.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the listener is called, so each result is delivered once and the listener
		// can start a new purchase.
		mPurchaseListener = null;

		IabResult result;
		Purchase purchase = null;
		// Outcomes are checked in order: cancelled, any other non-OK result, missing data, an
		// error code in the extras, missing purchase JSON, then a parse failure.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		} else {
			// Null extras come back from getResponseCode as BAD_RESPONSE.
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			} else if (purchaseData == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData");
			} else {
				try {
					purchase = new Purchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"));
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase finished: " + result);
		// Called directly, not posted, on the thread that passed in the activity result.
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/** A missing code means OK, as the store leaves it out then. */
	int getResponseCode(Bundle b) {
		// Any Number is accepted: Integer 0 gives 0 and Long 7 gives 7, while a String value gives
		// BAD_RESPONSE.
		if (b == null) return IABHELPER_BAD_RESPONSE;
		Object o = b.get("RESPONSE_CODE");
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		if (o instanceof Number) return ((Number) o).intValue();
		return IABHELPER_BAD_RESPONSE;
	}

	void logDebug(String msg) {
		// Messages are dropped unless enableDebugLogging(true) was called.
		if (mDebugLog) Log.d("IabHelper", msg);
	}
}
