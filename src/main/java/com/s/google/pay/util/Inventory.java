package com.s.google.pay.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku, as queried from the billing service.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    /** Forgets a purchase, e.g. after it was consumed. */
    public void erasePurchase(String sku) {
        mPurchaseMap.remove(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    @Override
    public String toString() {
        return "Inventory" + mPurchaseMap.keySet();
    }
}
