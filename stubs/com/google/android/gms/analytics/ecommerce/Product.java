/*
 * Stand-in for Google Play services analytics (com.google.android.gms.analytics.ecommerce.Product),
 * written for this project; only the members the app calls. It only holds the values given.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    /** Keys are the suffixes of the hit keys "pr<n>nm", "pr<n>id", ... */
    private final Map<String, String> mValues = new HashMap<String, String>();

    public Product setName(String name) {
        mValues.put("nm", name);
        return this;
    }

    public Product setId(String id) {
        mValues.put("id", id);
        return this;
    }

    public Product setCouponCode(String couponCode) {
        mValues.put("cc", couponCode);
        return this;
    }

    public Product setCategory(String category) {
        mValues.put("ca", category);
        return this;
    }

    public Product setBrand(String brand) {
        mValues.put("br", brand);
        return this;
    }

    public Product setPrice(double price) {
        mValues.put("pr", String.valueOf(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        mValues.put("qt", String.valueOf(quantity));
        return this;
    }

    /** Read by HitBuilders.ScreenViewBuilder.addProduct. */
    public Map<String, String> getValues() {
        return mValues;
    }
}
