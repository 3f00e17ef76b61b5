package kr.or.su.everydaybible.ui.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What queryInventory found: the purchases owned and the details of the products asked for.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() { }

	/** Null for a product the store did not describe. */
	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
	public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }

	void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
	void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
