package com.s.google;

/**
 * The product to buy: sku, type (0 in-app product, otherwise subscription) and amount.
 */
public class HTGooglePayInfo {
    public String sku;
    public int type;
    public int amount;

    @Override
    public String toString() {
        return "HTGooglePayInfo{sku=" + sku + ", type=" + type + ", amount=" + amount + "}";
    }
}
