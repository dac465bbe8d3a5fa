/*
 * Stand-in for Google Play services analytics
 * (com.google.android.gms.analytics.ecommerce.ProductAction), written for this project; only the
 * members the app calls. It only holds the values given, under their hit keys.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> mValues = new HashMap<String, String>();

    public ProductAction(String action) {
        mValues.put("&pa", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        mValues.put("&ti", transactionId);
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        mValues.put("&ta", affiliation);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        mValues.put("&tr", String.valueOf(revenue));
        return this;
    }

    public ProductAction setTransactionTax(double tax) {
        mValues.put("&tt", String.valueOf(tax));
        return this;
    }

    public ProductAction setTransactionShipping(double shipping) {
        mValues.put("&ts", String.valueOf(shipping));
        return this;
    }

    /** Read by HitBuilders.ScreenViewBuilder.setProductAction. */
    public Map<String, String> getValues() {
        return mValues;
    }
}
