package com.j2.voice;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.c2dm.C2DMessaging;
import com.google.android.gcm.GCMRegistrar;
import com.j2.voice.view.CustomTabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 13: push notifications for new texts, voicemails and faxes. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private AppDriver app;
	private CustomTabsActivity tabs;

	@Before
	public void setUp() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Signs in, says Yes to the notifications prompt and No / OK to the rest. */
	private void signInWithPush() {
		tabs = app.signIn(AppDriver.USER, AppDriver.PASSWORD);
		for (Dialog prompt; (prompt = showing()) != null; ) {
			TextView message = prompt.findViewById(R.id.txt_message_dialog_msgtxt);
			boolean push = message != null && message.getText().toString()
					.equals(tabs.getString(R.string.popup_push_feature_enable_option));
			View button = prompt.findViewById(push ? R.id.btn_positive : R.id.btn_negative);
			(button != null ? button : prompt.findViewById(R.id.btn_signIn_error_edit)).performClick();
			AppDriver.idle();
		}
		AppDriver.await(() -> GCMRegistrar.isRegisteredOnServer(tabs));
	}

	private static Dialog showing() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	@Test
	public void explore() {
		signInWithPush();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(tabs);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(tabs);
		NotificationManager nm = (NotificationManager) tabs.getSystemService(Context.NOTIFICATION_SERVICE);
		app.server.deliverIncoming(AppDriver.USER, "sms", "5125550123", "Hello one");
		AppDriver.await(() -> !Shadows.shadowOf(nm).getAllNotifications().isEmpty());
		app.server.deliverIncoming(AppDriver.USER, "sms", "5125550124", "Hello two");
		AppDriver.await(() -> Shadows.shadowOf(nm).getAllNotifications().get(0).number == 2);
		Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
		System.out.println("N " + n.extras + " num " + n.number + " icon " + n.getSmallIcon().getResId() + " " + R.drawable.app_logo);
		android.content.Intent tap = Shadows.shadowOf(n.contentIntent).getSavedIntent();
		System.out.println("TAP " + tap + " " + tap.getExtras());
		CustomTabsActivity opened = app.open(CustomTabsActivity.class, tap);
		System.out.println("TAB0 " + opened.mTabHost.getCurrentTab());
		org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		System.out.println("TAB1 " + opened.mTabHost.getCurrentTab());
		android.widget.ListView list = opened.findViewById(R.id.listMessages);
		AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		System.out.println("TAB " + opened.mTabHost.getCurrentTab() + " count " + list.getAdapter().getCount() + " pending " + C2DMessaging.getNumPendingNewMessageNotifications(opened));
		for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println("ROW " + list.getAdapter().getItem(i));
	}
}
