/*
 * Stand-in for the GCM client library (com.google.android.gcm.GCMBaseIntentService), written for
 * this project; only the members the app calls or overrides. GCMBroadcastReceiver makes an
 * instance of the app's subclass and hands it each intent through handleIntent.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /** True asks for a retry. The stand-in reports no errors, so nothing calls it. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    /** Attaches the application context to this fresh instance, then handles the intent. */
    void handleIntent(Context appContext, Intent intent) {
        attachBaseContext(appContext);
        onHandleIntent(intent);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            if (regId != null) {
                GCMRegistrar.setRegistrationId(context, regId);
                onRegistered(context, regId);
            } else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
                onUnregistered(context, GCMRegistrar.setRegistrationId(context, ""));
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }
}
