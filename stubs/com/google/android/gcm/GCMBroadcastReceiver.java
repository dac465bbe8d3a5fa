/*
 * Stand-in for the GCM client library (com.google.android.gcm.GCMBroadcastReceiver), written for
 * this project. The manifest declares it for com.google.android.c2dm.intent.RECEIVE and
 * REGISTRATION. It hands the intent to the app's service: the one among the package's declared
 * services that extends GCMBaseIntentService. The service is made and run here, in this process,
 * rather than started (under Robolectric started services never run by themselves).
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        newIntentService(context).handleIntent(context.getApplicationContext(), intent);
    }

    private static GCMBaseIntentService newIntentService(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    Class<?> serviceClass = Class.forName(service.name, false,
                            GCMBroadcastReceiver.class.getClassLoader());
                    if (GCMBaseIntentService.class.isAssignableFrom(serviceClass)) {
                        return (GCMBaseIntentService) serviceClass.getDeclaredConstructor().newInstance();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No GCMBaseIntentService declared by " + context.getPackageName());
    }
}
