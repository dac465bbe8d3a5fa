/*
 * Stand-in for the GCM server library (com.google.android.gcm.server.Sender), written for this
 * project, for the back-end stand-in to push through. There is no GCM server: the message goes,
 * in this process, to the app that holds the registration id, as a
 * com.google.android.c2dm.intent.RECEIVE intent whose extras are the message's data. It reaches
 * the app's GCMBaseIntentService.onMessage on the main looper.
 */
package com.google.android.gcm.server;

import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import java.util.Map;

public class Sender {

    /** The key is not checked. */
    public Sender(String key) {
    }

    /** Retries are not needed: delivery is in-process and succeeds unless the id is unknown. */
    public Result send(Message message, String registrationId, int retries) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        if (!GCMRegistrar.deliverMessage(registrationId, intent)) {
            return new Result("NotRegistered");
        }
        return new Result(null);
    }
}
