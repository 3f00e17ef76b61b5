/*
 * Billing binder for tests where one product is already owned. It reports billing as supported,
 * lists no product details and returns the given SKU as the only purchase. Every buy request gets
 * code 4 and no buy intent, so nothing can be bought. A test passes it to open(), and the shelf
 * treats that book as bought.
 */
package kr.or.su.everydaybible.shelf;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;

/** A store that reports one product as owned by this user; it sells nothing. */
class OwnedStore extends IInAppBillingService.Stub {

    private final String sku;

    OwnedStore(String sku) {
        this.sku = sku;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        // The same code 4 that UnpaidBillingService names ITEM_UNAVAILABLE.
        result.putInt("RESPONSE_CODE", 4);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Collections.singletonList(sku)));
        // The purchase data is JSON whose productId equals the reported SKU.
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(
                "{\"orderId\":\"order-1\",\"productId\":\"" + sku + "\"}")));
        return result;
    }
}
