/*
 * Receives the GCM library's callbacks and turns them into app actions. Registration stores the
 * new ID through C2DMessaging, then either reports it to the server or opens the OAuth setup
 * screen; unregistration withdraws the token for a logged-in user. Incoming messages carry either
 * OAuth client credentials, which go straight to OAuthCredentialActivity, or a body that is routed
 * by app state: to a system notification from generateNotification, an in-app overlay broadcast or
 * a direct activity launch. Per-type pending counts kept in C2DMessaging drive the notification
 * text, and SMS messages also send a local SMS_NOTIFICATION broadcast.
 */
package com.j2.voice.gcm.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.c2dm.C2DMessaging;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.j2.lib.J2Application;
import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.DialogHelper;
import com.j2.voice.view.OAuthCredentialActivity;
import com.j2.voice.view.SignInScreen;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String TAG = GCMIntentService.class.getSimpleName();

    // Intent for Notification Messages.
    public static final String SMS_NOTIFICATION = "SMS_NOTIFICATION";

    public GCMIntentService() {
        super(TAG);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        AppLog.showLogI(TAG, "***onRegistered()***");
        AppLog.showLogI(TAG, "Device registered: regId = " + regId);
        // Stored before the branch below, so the ID is kept whichever path runs.
        C2DMessaging.setRegistrationId(context, regId);

        // Notify voice to update server.
        boolean isUserLoggedIn = J2Application.getSharedPreference(
                "loginUserInfo", Context.MODE_PRIVATE)
                .getBoolean("isUserLoggedIn", false);

        // When this signup_gcm flag is true, the server is not updated here and the else branch
        // runs even for a logged-in user.
        boolean isGCMpushNotifyServer = J2Application.getSharedPreference(
                "c2dm_push", Context.MODE_PRIVATE).getBoolean(
                "signup_gcm", false);

        // The token is sent with updateDeviceToken(true) only when a user is logged in and
        // signup_gcm is false. Every other case, including a logged-out user, opens the OAuth
        // setup screen and resets the signup flag to false, so a later registration by a logged-in
        // user takes the first branch.
        if (isUserLoggedIn && !isGCMpushNotifyServer) {
            CustomTabsActivity.updateDeviceToken(true);
        } else {
            startOauthCredentialActivity(context);
            C2DMessaging.setSignupGCMEnbaled(context, false);
        }
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        AppLog.showLogI(TAG, "***onUnregistered()***");
        // The token is withdrawn only when the GCM library reports the device as registered on the
        // server and a user is logged in; otherwise the event is only logged.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            AppLog.showLogI(TAG, "***onUnregistered() Inside If***");
            boolean isUserLoggedIn = J2Application.getSharedPreference(
                    "loginUserInfo", Context.MODE_PRIVATE)
                    .getBoolean("isUserLoggedIn", false);
            if (isUserLoggedIn) {
                CustomTabsActivity.updateDeviceToken(false);
            }

        } else {
            AppLog.showLogE(TAG, "***onUnregistered() Inside Else***");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        AppLog.showLogI(TAG, "***onMessage()***");
        Bundle bundle = intent.getExtras();
        // Every extra is logged before any routing decision.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            AppLog.showLogI(TAG, "bundleKey=>" + key + " value=>" + value);

        }
        // Credential messages take priority: a message with both clientSecret and clientId is
        // never shown to the user, even if it also has a body.
        if (intent != null && intent.hasExtra("clientSecret") && intent.hasExtra("clientId")) {
            String clientSecret = intent.getStringExtra("clientSecret");
            String clientId = intent.getStringExtra("clientId");
            OAuthCredentialActivity.oauthTokenCredential(clientSecret, clientId);
        } else if (intent != null && intent.hasExtra("body")) {
            String message = intent.getStringExtra("body");
            // type chooses the NEW_INTENT value, the counter and whether the SMS broadcast is
            // sent. Values other than SmsNotice, VoiceNotice and FaxNotice lead to no broadcast,
            // activity start or posted notification in any branch below.
            String type = intent.getStringExtra("type");
            String msgUID = intent.getStringExtra("msgUID");
            AppLog.showLogI(TAG, "Notification message: " + message);
            boolean isAppForgeground = VoiceApplication.getInstance().isAppInForeground();
            AppLog.showLogI(TAG, "isAppForgeground : " + isAppForgeground);

            // In the background a notification banner is shown; in the foreground it depends on the app state.
            if (isAppForgeground == true) {
                AppLog.showLogI(TAG, "** Inside IF ** ");
                // In the foreground, an active call or a visible dialog falls back to a system
                // notification instead of replacing the current screen; only when neither applies
                // is the message shown in-app.
                boolean duringCallState = VoiceApplication.getDuringCallState();

                // Check whether the application is in call state.
                if (duringCallState) {
                    AppLog.showLogI(TAG, "** Inside IF IF ** ");
                    generateNotification(context, message, type, msgUID);
                } else {
                    if (DialogHelper.isDialogVisible()) {
                        AppLog.showLogI(TAG, "** Inside IF IF ELSE** ");
                        generateNotification(context, message, type, msgUID);
                    } else {
                        AppLog.showLogI(TAG, "** Inside IF IF ELSE FOR POPUP OVERLAY** ");
                        if (VoiceApplication.getInstance().isUserOutsideOfTabScreen()) {
                            AppLog.showLogI(TAG, "** User is outside of Tabs screen** ");

                            // Outside the tab screen the message goes to the overlay receiver as a
                            // broadcast, not as an activity start; setPackage limits delivery to
                            // receivers in this app.
                            Intent pushMessageReceiver = new Intent(
                                    "com.push.overlay.DISPLAY_MESSAGE");
                            pushMessageReceiver.setPackage(context.getPackageName());
                            pushMessageReceiver.putExtra("pushMessagePayload", message);

                            // These in-app paths put NEW_INTENT 6, 7 and 10, while
                            // generateNotification puts 4, 5 and 9 for the same types, so the two
                            // routes hand the receiver different values.
                            if (type.equalsIgnoreCase("SmsNotice")) {
                                pushMessageReceiver.putExtra("NEW_INTENT",
                                        6);
                                context.sendBroadcast(pushMessageReceiver);
                                sendSmsNotificationBroadcast();

                            } else if (type.equalsIgnoreCase("VoiceNotice")) {
                                pushMessageReceiver.putExtra("NEW_INTENT",
                                        7);
                                context.sendBroadcast(pushMessageReceiver);

                            } else if (type.equalsIgnoreCase("FaxNotice")) {
                                pushMessageReceiver.putExtra("NEW_INTENT",
                                        10);
                                context.sendBroadcast(pushMessageReceiver);
                            }

                        } else {
                            AppLog.showLogI(TAG, "** User is in Tabs screen** ");

                            boolean isUserLoggedIn = J2Application.getSharedPreference(
                                    "loginUserInfo",
                                    Context.MODE_PRIVATE).getBoolean("isUserLoggedIn", false);

                            Intent notificationIntent;
                            // The target follows login state, as in generateNotification: the tabs
                            // screen when logged in, the sign-in screen otherwise.
                            if (isUserLoggedIn) {
                                notificationIntent = new Intent(this, CustomTabsActivity.class);
                            } else {
                                notificationIntent = new Intent(this, SignInScreen.class);
                            }

                            notificationIntent.putExtra("pushMessagePayload", message);

                            // NEW_TASK is required because the activity is started from a service
                            // context, not an activity; CLEAR_TOP reuses an existing instance by
                            // clearing activities above it.
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            if (type.equalsIgnoreCase("SmsNotice")) {
                                notificationIntent.putExtra("NEW_INTENT",
                                        6);

                                context.startActivity(notificationIntent);
                                sendSmsNotificationBroadcast();

                            } else if (type.equalsIgnoreCase("VoiceNotice")) {
                                notificationIntent.putExtra("NEW_INTENT",
                                        7);

                                context.startActivity(notificationIntent);

                            } else if (type.equalsIgnoreCase("FaxNotice")) {
                                notificationIntent.putExtra("NEW_INTENT",
                                        10);

                                context.startActivity(notificationIntent);
                            }
                        }
                    }
                }
            } else {
                AppLog.showLogI(TAG, "** Inside IF ELSE ** ");
                // In the background every body message becomes a system notification.
                generateNotification(context, message, type, msgUID);
            }
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        AppLog.showLogI(TAG, "***onDeletedMessages()***");
    }

    @Override
    public void onError(Context context, String errorId) {
        AppLog.showLogE(TAG, "***onError()***" + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        AppLog.showLogE(TAG, "***onRecoverableError()***" + errorId);
        // Delegates to the base class, so the library's retry decision is kept.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Start OAuth Credential Activity
     * 
     * @param context
     */
    private void startOauthCredentialActivity(Context context) {
        Intent mIntentOauthSetup = new Intent(this, OAuthCredentialActivity.class);
        // NEW_TASK is needed because the start comes from the service's context.
        mIntentOauthSetup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntentOauthSetup);
    }

    /**
     * Issues a notification
     */
    private void generateNotification(Context context, String message, String type, String msgUID) {
        // In case it is called with invalid message, return.
        if ((message == null) || (message.length() == 0)) {
            // A null or empty body returns before any counter is incremented or broadcast sent, so
            // the pending counts stay unchanged.
            return;
        }

        boolean isUserLoggedIn = J2Application.getSharedPreference(
                "loginUserInfo", Context.MODE_PRIVATE)
                .getBoolean("isUserLoggedIn", false);

        // Intent on which to take action when the notification is clicked.
        Intent notificationIntent;
        if (isUserLoggedIn) {
            notificationIntent = new Intent(this, CustomTabsActivity.class);
        } else {
            notificationIntent = new Intent(this, SignInScreen.class);
        }
        // Only CLEAR_TOP is set here because the intent is launched later through the
        // PendingIntent, not started directly.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String title = getResources().getString(R.string.notification_new_message_title);

        if (type.equalsIgnoreCase("SmsNotice")) {
            // Each type bumps its own counter before the total is read below, so the total
            // includes this message.
            C2DMessaging.incrementNewSMSMessageNotificationCount(context);

            // Set value to show it on SMS Screen.
            notificationIntent.putExtra("NEW_INTENT", 4);

            // Send broadcast to update SMS screen UI.
            sendSmsNotificationBroadcast();

        } else if (type.equalsIgnoreCase("VoiceNotice")) {
            C2DMessaging.incrementNewVoicemailMessageNotificationCount(context);

            // Set value to show it on VoiceMail Screen.
            notificationIntent.putExtra("NEW_INTENT", 5);

        } else if (type.equalsIgnoreCase("FaxNotice")) {
            C2DMessaging.incrementNewFaxMessageNotificationCount(context);

            // Set value to show it on Fax Screen.
            notificationIntent.putExtra("NEW_INTENT", 9);
        }

        int numPendingNotifications = C2DMessaging.getNumPendingNewMessageNotifications(context);

        String notificationText = message;
        // With one pending message the raw body is shown. Above one, a count prefix replaces the
        // body, and per-type wording is used only when the total equals one type's count. A total
        // of 3 with voicemail 3 gives "(3)" plus new_voicemail_messages; a total of 3 with
        // voicemail 2 and SMS 1 matches no type and keeps new_messages. Voicemail is checked
        // first.
        if (numPendingNotifications > 1) {
            String messageType = getString(R.string.new_messages);
            if (numPendingNotifications == C2DMessaging
                    .getNumPendingNewVoicemailMessageNotifications(context)) {
                messageType = getString(R.string.new_voicemail_messages);
            } else if (numPendingNotifications == C2DMessaging
                    .getNumPendingNewSMSMessageNotifications(context)) {
                messageType = getString(R.string.new_sms_messages);
            } else if (numPendingNotifications == C2DMessaging
                    .getNumPendingNewFaxMessageNotifications(context)) {
                messageType = getString(R.string.new_fax_messages);
            }
            notificationText = "(" + numPendingNotifications + ")" + messageType;
        }

        // Pending intent that opens the activity when the notification is clicked.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Build notification
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.app_logo).setContentTitle(title).setContentText(notificationText)
                .setWhen(System.currentTimeMillis()).setContentIntent(pIntent)
                .setNumber(numPendingNotifications)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true).setLights(Color.GREEN, 300, 1000).build();

        // The PendingIntent built above uses request code 0 with FLAG_UPDATE_CURRENT, so it
        // replaces the extras of any earlier one and a tap opens the screen for the latest type;
        // FLAG_ONE_SHOT lets it fire once.
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // With a fixed ID each post replaces the previous notification, so one notification
        // carries the running total through setNumber and the count prefix.
        int notifyId = 3;
        // Unknown types get a notification built but never posted.
        if (type.equalsIgnoreCase("SmsNotice")
                || type.equalsIgnoreCase("VoiceNotice")
                || type.equalsIgnoreCase("FaxNotice")) {
            nm.notify(notifyId, notification);
        }
    }

    // Send broadcast when Voice gets the notification message for SMS
    private void sendSmsNotificationBroadcast() {
        AppLog.showLogD(TAG, "sendSmsNotificationBroadcast()");
        // LocalBroadcastManager delivers only within this process, to receivers registered on it
        // for SMS_NOTIFICATION.
        LocalBroadcastManager mSmsBroadcaster = LocalBroadcastManager.getInstance(GCMIntentService.this);
        Intent smsIntent = new Intent(SMS_NOTIFICATION);
        mSmsBroadcaster.sendBroadcast(smsIntent);
    }

}
