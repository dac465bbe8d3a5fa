/*
 * Sends Google Analytics hits for screen views, events, campaign referrals and purchases through
 * one Tracker held in a static field. Every sending method first calls initializeTracker, which
 * creates the tracker once and picks the development or production tracking ID from
 * Utils.isSnapshotBuild; later calls reuse it. Fields set on a Tracker stay for later hits, so
 * each method sets the screen name before it sends. ecommerceTracking also leaves an empty
 * currency field in place. setLogLevel works on the GoogleAnalytics singleton and needs no
 * tracker.
 */
package com.j2.voice.googleanalyticstracking;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;

public class GoogleAnalyticsTrackingHelper {

    /**
     * Null until the first initializeTracker call, then shared by every method.
     */
    private static Tracker mTracker;

    // Tracking Id for DEVELOPER and PRODUCTION.
    private static String GA_PROPERTY_ID = null;

    /**
     * Track page view
     *
     * @param context
     * @param pageName
     */
    public static void trackPageView(final Context context, final String pageName) {
        // Initialize tracker
        initializeTracker(context);

        // Set screen name.
        mTracker.setScreenName(pageName);

        // Send a screen view.
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void setLogLevel(final Context context, final int level) {
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
        ga.getLogger().setLogLevel(level);
    }

    public static void sendEvent(final Context context, final String category,
                                 final String actionStr, final String labelStr, final long valueInt) {
        // Initialize tracker
        initializeTracker(context);

        // Proper null check
        String label = (labelStr == null) ? "" : labelStr;

        // Screen name is the label, or empty when there is none.
        mTracker.setScreenName(label);

        // Category, action, label and value go on this hit only, while the screen name set above
        // stays on the tracker.
        HitBuilders.EventBuilder trackingEvent = new HitBuilders.EventBuilder()
                .setCategory(category).setAction(actionStr).setLabel(labelStr).setValue(valueInt);

        // Send event.
        mTracker.send(trackingEvent.build());
    }

    public static void setReferrerScreenView(Context context, Uri mUriData) {
        // Initialize tracker
        initializeTracker(context);

        // Clears any screen name left by an earlier hit so it does not attach to this campaign
        // hit. mUriData must be non-null because toString is called on it.
        mTracker.setScreenName("");

        // Campaign parameters are parsed from the full URI.
        HitBuilders.EventBuilder trackingEvent = new HitBuilders.EventBuilder().setCampaignParamsFromUrl(
                mUriData.toString());

        // Send event.
        mTracker.send(trackingEvent.build());
    }

    /**
     * Initialize tracker
     *
     * @param context
     */
    public static void initializeTracker(Context context) {
        // Only the first call resolves the tracking ID, so the build type is read once per process
        // and later calls change nothing.
        if (mTracker == null) {
            // View ID setup for dev/staging/prod environments
            if (Utils.isSnapshotBuild() == true) {
                // Staging/Developer Environment. 
                GA_PROPERTY_ID = VoiceApplication.getInstance().getString(R.string.ga_trackingId_dev);
            } else {
                // Production Environment. 
                GA_PROPERTY_ID = VoiceApplication.getInstance().getString(R.string.ga_trackingId_prod);
            }
            // The ID string comes from the VoiceApplication instance; the passed context is used
            // only to get the GoogleAnalytics singleton.
            mTracker = GoogleAnalytics.getInstance(context).newTracker(GA_PROPERTY_ID);
        }
    }

    public static void ecommerceTracking(Context context, String transactionId, double orderRevenue, String affiliation, double totalTax, double totalShipping, String productSKU, String productName, double price, long transactionQuantity, String category) {

        // Initialize tracker
        initializeTracker(context);

        // Product Info
        Product product = new Product();
        product.setName(productName);
        product.setId(productSKU);
        product.setCategory(category);
        product.setBrand(context.getString(R.string.app_name));
        product.setPrice(price);
        // Product takes an int quantity, hence the narrowing cast from the long argument.
        product.setQuantity((int) transactionQuantity);

        // Transaction Info
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE);
        productAction.setTransactionId(transactionId);
        productAction.setTransactionAffiliation(affiliation);
        productAction.setTransactionRevenue(orderRevenue);
        productAction.setTransactionTax(totalTax);
        productAction.setTransactionShipping(totalShipping);

        // Purchase data is sent as part of a screen view hit rather than as an event.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        // The product category serves as the screen name for this hit and stays set afterwards.
        mTracker.setScreenName(category);

        // Currency code is left empty.
        mTracker.set("&cu", "");
        mTracker.send(builder.build());
    }
}
