/*
 * Parses the store's purchase JSON once and keeps the raw text and signature alongside it.
 */
package kr.or.su.everydaybible.ui.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it (INAPP_PURCHASE_DATA JSON and its signature).
 */
public class Purchase {
	String mOrderId;
	String mSku;
	String mOriginalJson;
	String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// A missing orderId becomes "", but a missing productId throws JSONException, which
		// IabHelper reports as BAD_RESPONSE.
		mOrderId = o.optString("orderId");
		mSku = o.getString("productId");
	}
	public String getOrderId() { return mOrderId; }
	public String getSku() { return mSku; }
	public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
