package com.j2.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.contacts.ContactsProviderStandIn;
import standin.media.MediaProviderStandIn;
import standin.server.VoiceApiServer;

/**
 * Drives the app the way a user would, from its launcher activity, against the back-end stand-in
 * started on 127.0.0.1. The app's own server-URL setting points it there. Shared by the tests and
 * by StartApp.
 */
public final class AppDriver {

	/** Seeded users of stubs/standin/server/seed.json: one under, one over the free-minutes limit. */
	public static final String USER = "5125550100", PASSWORD = "Harbor2024";
	public static final String OVER_USER = "3035550150", OVER_PASSWORD = "Summit2024";

	public final VoiceApiServer server;

	public AppDriver() {
		Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
		server = VoiceApiServer.start(0);
		VoiceApplication.setServerUrl(server.baseUrl());
	}

	/**
	 * Stops the stand-in and closes the app's dialogs, as the end of the app's process would: the
	 * app keeps its dialogs in static fields, which outlive a test, and shows no new one in a slot
	 * whose dialog is still showing.
	 */
	public void stop() {
		server.stop();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		BackgroundAsyncTask.hideProgressDialog();
	}

	/** Launches SplashScreen as the launcher does and returns the screen it leads to. */
	public Activity start() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	public Activity start(Intent launch) {
		SplashScreen splash = open(SplashScreen.class, launch);
		return next(splash);
	}

	/** Creates, starts and resumes the activity of the given class. */
	public <T extends Activity> T open(Class<T> type, Intent intent) {
		intent.setClassName(VoiceApplication.getAppContext(), type.getName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Waits for the activity to start another one and opens that. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T next(Activity from) {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<T> type = (Class<T>) Class.forName(started[0].getComponent().getClassName());
			return open(type, started[0]);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Signs in from the app's start; returns the tab screen the app opens. */
	public CustomTabsActivity signIn(String phone, String password) {
		Activity screen = start();
		if (screen.findViewById(R.id.btn_login) != null) {
			screen = click(screen, R.id.btn_login);
		}
		return (CustomTabsActivity) submitSignIn(screen, phone, password);
	}

	/** Fills in and sends the sign-in form; returns the screen that opens after it. */
	public Activity submitSignIn(Activity signIn, String phone, String password) {
		type(signIn, R.id.edit_sign_in_phone_number, phone);
		type(signIn, R.id.edit_sign_in_password, password);
		return click(signIn, R.id.btn_sign_in);
	}

	/** Clicks a view and opens the activity the click starts. */
	public <T extends Activity> T click(Activity on, int id) {
		clickOnly(on, id);
		return next(on);
	}

	public void clickOnly(Activity on, int id) {
		View view = on.findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + on.getResources().getResourceEntryName(id) + " in " + on);
		}
		view.performClick();
		idle();
	}

	public void type(Activity on, int id, String text) {
		((EditText) on.findViewById(id)).setText(text);
	}

	/** Runs the main looper until the condition holds; background calls finish meanwhile. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		idle();
	}

	/** Lets the web calls already queued (AsyncTask's serial executor) finish, then runs the main looper. */
	public static void idle() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		try {
			done.await(15, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Robolectric's own TabHost shadow keeps the tabs in a list and adds their indicators to the
	 * TabHost instead of its TabWidget, so the tab bar stays empty. These two shadows implement
	 * nothing: with them (@Config(shadows = {AppDriver.RealTabHost.class,
	 * AppDriver.RealTabSpec.class})) the framework's own TabHost runs and the tabs can be clicked.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
