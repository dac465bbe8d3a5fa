/*
 * Covers push handling after sign-in: registration hands the device token to the back end, and
 * messages the back end delivers become notifications or an in-app overlay. Which one appears
 * depends on whether the app is in the background, signed out or on another screen. Tests move
 * activities through their lifecycle by hand with Instrumentation, read notifications from the
 * shadow NotificationManager, and open one by starting the activity its PendingIntent saved.
 * signInWithPush must run first: it answers the prompts shown after sign-in and waits until
 * registration reaches the server.
 */
package com.j2.voice;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.c2dm.C2DMessaging;
import com.google.android.gcm.GCMRegistrar;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.SignInScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Push notifications for new texts, voicemails and faxes. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String FROM = "5125550123";
	private AppDriver app;
	private CustomTabsActivity tabs;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = new AppDriver();
		// The application's NotificationManager, so notifications posted from any screen or
		// service are seen.
		notifications = Shadows.shadowOf((NotificationManager) VoiceApplication.getAppContext()
				.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Signs in, says Yes to the notifications prompt and No / OK to the others. */
	private void signInWithPush() {
		tabs = app.signIn(AppDriver.USER, AppDriver.PASSWORD);
		// Answers the newest showing dialog until none is left, since each click may bring up the
		// next prompt.
		for (Dialog prompt; (prompt = showing()) != null; ) {
			boolean push = text(prompt.findViewById(R.id.txt_message_dialog_msgtxt))
					.equals(tabs.getString(R.string.popup_push_feature_enable_option));
			View button = prompt.findViewById(push ? R.id.btn_positive : R.id.btn_negative);
			(button != null ? button : prompt.findViewById(R.id.btn_signIn_error_edit)).performClick();
			AppDriver.idle();
		}
		AppDriver.await(() -> GCMRegistrar.isRegisteredOnServer(tabs));
	}

	private static Dialog showing() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searches from the end so the newest dialog still showing is returned; dismissed dialogs
		// stay in the shown list.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	private static String text(View view) {
		// A missing view reads as empty text instead of throwing.
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	/** The user leaves the app (home key): the screen is paused and stopped. */
	private static void background(Activity screen) {
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(screen);
		host.callActivityOnStop(screen);
	}

	/** Waits for the app's notification to show the given text; checks it is the only one. */
	private Notification awaitNotification(String text) {
		// Waits for the first notification's EXTRA_TEXT, then requires it to be the only one, so
		// an update must replace the earlier notification rather than add another.
		AppDriver.await(() -> notifications.size() > 0 && text.equals(notifications.getAllNotifications()
				.get(0).extras.getString(Notification.EXTRA_TEXT)));
		assertEquals(1, notifications.size());
		return notifications.getAllNotifications().get(0);
	}

	/** The host taps the notification: the activity it names opens with its intent. */
	private Activity tap(Notification notification) {
		// The saved intent names the target class, which app.open starts with that intent, as a
		// tap would.
		Intent intent = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
		try {
			return app.open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The Messages tab's first row ("from|detail") once the tab's list has loaded. */
	private static String firstMessage(CustomTabsActivity screen) {
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the tab screen's 100 ms retry
		ListView list = screen.findViewById(R.id.listMessages);
		AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		// Also checks the screen landed on the Messages tab, index 2.
		assertEquals(2, screen.mTabHost.getCurrentTab());
		return text(row.findViewById(R.id.message_from)) + "|" + text(row.findViewById(R.id.message_msg_scr_msgdetail));
	}

	@Test
	public void afterSignInTheAppRegistersAndTellsTheBackEndItsToken() {
		assertNull(app.server.deviceToken(AppDriver.USER));
		signInWithPush();
		String token = C2DMessaging.getRegistrationId(tabs);
		// The token is the failure message, so a wrong prefix shows its value.
		assertTrue(token, token.startsWith("reg-"));
		assertEquals(token, app.server.deviceToken(AppDriver.USER));
		assertTrue(C2DMessaging.isPushEnabled(tabs));
	}

	@Test
	public void inTheBackgroundTextsPostACountedNotificationThatOpensTheTexts() {
		signInWithPush();
		background(tabs);
		app.server.deliverIncoming(AppDriver.USER, "sms", FROM, "First");
		// The first text shows sender and body with number 1; the second replaces it with a
		// summary and number 2.
		assertEquals(1, awaitNotification(FROM + ": First").number);
		app.server.deliverIncoming(AppDriver.USER, "sms", FROM, "Second");
		Notification notification = awaitNotification("(2) New Text Messages");
		assertEquals(2, notification.number);
		assertEquals(R.drawable.app_logo, notification.getSmallIcon().getResId());

		CustomTabsActivity opened = (CustomTabsActivity) tap(notification);
		assertEquals("(512) 555-0123|Second", firstMessage(opened));
		// Opening from the notification resets the pending text count.
		assertEquals(0, C2DMessaging.getNumPendingNewMessageNotifications(opened));
		// The notification acts once: back in the app later, the tab the user chose stays.
		opened.mTabHost.setCurrentTab(0);
		background(opened);
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// Restart, start and resume replay the return from home; the tab set to 0 must still be
		// current afterwards.
		host.callActivityOnRestart(opened);
		host.callActivityOnStart(opened);
		host.callActivityOnResume(opened);
		AppDriver.idle();
		assertEquals(0, opened.mTabHost.getCurrentTab());
	}

	@Test
	public void signedOutAFaxNotificationOpensSignInThenTheFaxes() {
		signInWithPush();
		// Logging out and confirming leads to the sign-in screen, which then goes to the
		// background.
		tabs.findViewById(R.id.rl_logout_moreoption).performClick();
		showing().findViewById(R.id.btn_positive).performClick();
		Activity signIn = app.next(tabs);
		background(signIn);
		// A fax carries no body text.
		app.server.deliverIncoming(AppDriver.USER, "fax", FROM, null);

		Activity opened = tap(awaitNotification("New fax from " + FROM));
		assertTrue(opened instanceof SignInScreen);
		// Signing in from the notification's screen must land on the faxes, not the default tab.
		CustomTabsActivity signedIn = (CustomTabsActivity) app.submitSignIn(opened, AppDriver.USER, AppDriver.PASSWORD);
		assertEquals("(512) 555-0123|1 Page", firstMessage(signedIn));
	}

	@Test
	public void outsideTheTabsAFaxShowsTheOverlayWhoseViewOpensTheFaxes() {
		signInWithPush();
		Activity settings = app.click(tabs, R.id.rl_settings_moreoption);
		app.server.deliverIncoming(AppDriver.USER, "fax", FROM, null);
		// With settings in front, the fax raises an overlay dialog, and no notification is posted.
		AppDriver.await(() -> showing() != null);
		assertEquals("Fax", text(showing().findViewById(R.id.txt_dialog_title)));
		assertEquals("New fax from " + FROM, text(showing().findViewById(R.id.txt_message_dialog_msgtxt)));
		assertTrue(notifications.getAllNotifications().isEmpty());

		// The overlay's negative button finishes settings and opens the tabs with the new fax
		// first.
		showing().findViewById(R.id.btn_negative).performClick();
		assertTrue(settings.isFinishing());
		assertEquals("(512) 555-0123|1 Page", firstMessage(app.next(settings)));
	}

	@Test
	public void openingTheMessagesTabClearsThePendingCounts() {
		signInWithPush();
		background(tabs);
		app.server.deliverIncoming(AppDriver.USER, "voicemail", FROM, "Call me");
		awaitNotification("New voicemail from " + FROM);
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		// Brings the tabs screen back to the front before the Messages tab is opened.
		host.callActivityOnRestart(tabs);
		host.callActivityOnStart(tabs);
		host.callActivityOnResume(tabs);
		tabs.mTabHost.setCurrentTab(2);
		firstMessage(tabs);
		// Showing the loaded Messages tab clears the pending voicemail count.
		assertEquals(0, C2DMessaging.getNumPendingNewVoicemailMessageNotifications(tabs));

		// The next notification counts from 1 again: it shows the text itself, not "(2) New Messages".
		background(tabs);
		app.server.deliverIncoming(AppDriver.USER, "sms", FROM, "Got it?");
		Notification text = awaitNotification(FROM + ": Got it?");
		assertEquals(1, text.number);
		// It opens the texts, not the voicemails of the notification before it.
		assertEquals("(512) 555-0123|Got it?", firstMessage((CustomTabsActivity) tap(text)));
	}
}
