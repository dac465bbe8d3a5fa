/*
 * Stand-in for Google Play services analytics (com.google.android.gms.analytics.HitBuilders),
 * written for this project; only the members the app calls. A built hit is a plain map of
 * measurement-protocol style keys ("&t" hit type, "&ec" category, ...).
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /** Screen view hit (the older name of ScreenViewBuilder). */
    public static class AppViewBuilder {
        private final Map<String, String> mParams = new HashMap<String, String>();

        public AppViewBuilder() {
            mParams.put("&t", "screenview");
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }

    public static class EventBuilder {
        private final Map<String, String> mParams = new HashMap<String, String>();

        public EventBuilder() {
            mParams.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mParams.put("&ev", String.valueOf(value));
            return this;
        }

        /** The URL is kept as given; its campaign parameters are not parsed. */
        public EventBuilder setCampaignParamsFromUrl(String url) {
            mParams.put("campaignUrl", url);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> mParams = new HashMap<String, String>();
        private int mProductCount;

        public ScreenViewBuilder() {
            mParams.put("&t", "screenview");
        }

        /** Products are numbered from 1: "pr1nm", "pr1id", ... */
        public ScreenViewBuilder addProduct(Product product) {
            mProductCount++;
            for (Map.Entry<String, String> entry : product.getValues().entrySet()) {
                mParams.put("pr" + mProductCount + entry.getKey(), entry.getValue());
            }
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            mParams.putAll(action.getValues());
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }
}
