package kr.or.su.everydaybible.ui.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing as the store reports it (one DETAILS_LIST JSON entry).
 */
public class SkuDetails {
	String mSku;
	String mPrice;
	String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		JSONObject o = new JSONObject(jsonSkuDetails);
		mSku = o.getString("productId");
		mPrice = o.optString("price");
	}
	public String getSku() { return mSku; }
	public String getPrice() { return mPrice; }
	public String toString() { return "SkuDetails:" + mJson; }
}
