/*
 * Stand-in for the GCM client library (com.google.android.gcm.GCMRegistrar), written for this
 * project; only the members the app calls, plus the in-process registry that the stand-in server
 * (com.google.android.gcm.server.Sender) pushes through. There are no Google servers: register()
 * issues a random registration id itself, and every registration result and message reaches the
 * app through GCMBroadcastReceiver.onReceive, posted on the main looper, with the standard intents.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    /** Registration id -> application context of the app holding it (one id per app). */
    private static final Map<String, Context> sRegistrations = new ConcurrentHashMap<String, Context>();

    private GCMRegistrar() {
    }

    /** Issues a new registration id, which replaces the app's previous one. */
    public static void register(Context context, String... senderIds) {
        Context appContext = context.getApplicationContext();
        removeRegistrations(appContext);
        String regId = "reg-" + UUID.randomUUID();
        sRegistrations.put(regId, appContext);

        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        deliver(appContext, intent);
    }

    public static void unregister(Context context) {
        Context appContext = context.getApplicationContext();
        removeRegistrations(appContext);

        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra(EXTRA_UNREGISTERED, appContext.getPackageName());
        deliver(appContext, intent);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    /** The stand-in keeps no receivers or retries to release. */
    public static void onDestroy(Context context) {
    }

    /**
     * Stand-in server side, not a member of the client library: hands a RECEIVE intent to the app
     * holding regId. False when no app holds it.
     */
    public static boolean deliverMessage(String regId, Intent intent) {
        Context appContext = sRegistrations.get(regId);
        if (appContext == null) {
            return false;
        }
        deliver(appContext, intent);
        return true;
    }

    /** Stores the id the app was given and returns the previous one ("" when none). */
    static String setRegistrationId(Context context, String regId) {
        SharedPreferences prefs = getPreferences(context);
        String oldRegId = prefs.getString(PROPERTY_REG_ID, "");
        prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
        return oldRegId;
    }

    private static void removeRegistrations(Context appContext) {
        Iterator<Context> holders = sRegistrations.values().iterator();
        while (holders.hasNext()) {
            if (holders.next().getPackageName().equals(appContext.getPackageName())) {
                holders.remove();
            }
        }
    }

    /** What the system does with a broadcast to the manifest's receiver, done in this process. */
    private static void deliver(final Context appContext, final Intent intent) {
        intent.setPackage(appContext.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new GCMBroadcastReceiver().onReceive(appContext, intent);
            }
        });
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
