package com.j2.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.j2.voice.view.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app from its launcher against the back-end stand-in and prints each screen it
 * reaches with the texts it shows, until the app waits for the user: once as a fresh install,
 * then again after a sign-in through the app. Run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RealTabHost.class, AppDriver.RealTabSpec.class})
public class StartApp {

	/** Longer than the app's own longest wait before it moves on (the splash, 3 s). */
	private static final long QUIET_MS = 4000;

	@Test
	public void start() {
		PrintStream err = System.err;
		// Robolectric's resource loader prints "Invalid ID 0x00000000." for each drawable that
		// has no id of its own.
		System.setErr(new PrintStream(err, true) {
			@Override
			public PrintStream format(String format, Object... args) {
				return format.startsWith("Invalid ID") ? this : super.format(format, args);
			}
		});
		AppDriver app = new AppDriver();
		try {
			System.out.println("Back-end stand-in at " + app.server.baseUrl());
			System.out.println("== Fresh install");
			Activity screen = follow(app, app.open(SplashScreen.class, launcher()));

			System.out.println("== Sign in as " + AppDriver.USER + " through the app");
			screen = app.click(screen, R.id.btn_login);
			print(screen);
			print(app.submitSignIn(screen, AppDriver.USER, AppDriver.PASSWORD));

			System.out.println("== Second start");
			follow(app, app.open(SplashScreen.class, launcher()));
		} finally {
			app.stop();
			System.setErr(err);
		}
	}

	/** Prints the screen and every screen it leads to; returns the one that waits for the user. */
	private static Activity follow(AppDriver app, Activity screen) {
		while (true) {
			print(screen);
			long end = System.currentTimeMillis() + QUIET_MS;
			while (Shadows.shadowOf(screen).peekNextStartedActivity() == null
					&& System.currentTimeMillis() < end) {
				AppDriver.idle();
				sleep();
			}
			if (Shadows.shadowOf(screen).peekNextStartedActivity() == null) {
				System.out.println("   (waits for the user)");
				return screen;
			}
			screen = app.next(screen);
		}
	}

	private static void print(Activity screen) {
		System.out.println("-> " + screen.getClass().getSimpleName());
		for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<>())) {
			System.out.println("     " + text);
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && activityOf(dialog.getContext()) == screen) {
				System.out.println("   dialog:");
				for (String text : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
					System.out.println("     " + text);
				}
			}
		}
	}

	/**
	 * The texts of the TextViews (buttons included) under view that are on screen, in layout
	 * order; the tab pages beside the current one are laid out off screen.
	 */
	private static List<String> texts(View view, List<String> out) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return out;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			String text = textView.getText().toString().trim();
			if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
				text = "[" + textView.getHint() + "]";
			}
			if (!text.isEmpty()) {
				out.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
		return out;
	}

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	private static Activity activityOf(Context context) {
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
