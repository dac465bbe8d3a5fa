/*
 * Drives the app under Robolectric with a new AppDriver for each test. The tests cover the launch,
 * sign-in (normal, wrong password, unreachable server, and with a pending share), the five tabs,
 * mobile verification, sign-out from the More tab, an expired session and the developer config
 * screen. Each test begins from app.start() or app.signIn() and then types and taps. It calls
 * AppDriver.idle() or await() so queued work and server replies land before the assertions. Dialog
 * checks go through dialogWith, which searches Robolectric's shown-dialog list from newest to
 * oldest, and stored state is read back from the app's named shared preferences.
 */
package com.j2.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.DevConfigScreen;
import com.j2.voice.view.LaunchScreen;
import com.j2.voice.view.SignInScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The start, sign-in, the tab screen, mobile verification, sign-out, DevConfigScreen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.RealTabHost.class, AppDriver.RealTabSpec.class})
public class StartSignInTest {

	// Built in setUp and stopped in tearDown, so no test reuses another's driver.
	private AppDriver app;

	@Before
	public void setUp() {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void startEndsOnLaunchScreenThenOnSignInScreenAfterASignIn() {
		// The same start() call ends on the launch screen on a fresh install, and on SignInScreen
		// with the number filled in once a sign-in has been stored.
		Activity launch = app.start();
		assertTrue(launch instanceof LaunchScreen);
		assertEquals("Sign up", text(launch, R.id.btn_signUp));
		assertEquals("Log in", text(launch, R.id.btn_login));

		app.signIn(AppDriver.USER, AppDriver.PASSWORD);
		Activity signIn = app.start();
		assertTrue(signIn instanceof SignInScreen);
		assertEquals(AppDriver.USER, text(signIn, R.id.edit_sign_in_phone_number));
	}

	@Test
	public void signInStoresTheLoginChecksFreeMinutesAndPassesTheShareOn() {
		// An access token the back end no longer knows: the app renews it with the stored login.
		prefs("oauth").edit().putString("oauth_access_token", "expired").commit();
		// The share intent is given to start so the test can check that its text survives the
		// sign-in and reaches the next activity the tab screen starts.
		Activity launch = app.start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Q3 report"));
		Activity tabs = app.submitSignIn(app.click(launch, R.id.btn_login), AppDriver.OVER_USER,
				AppDriver.OVER_PASSWORD);

		assertTrue(tabs instanceof CustomTabsActivity);
		// The tab screen hands the share on once (to the fax composer), then lets its intent go.
		assertEquals("Q3 report", Shadows.shadowOf(tabs).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
		SharedPreferences login = prefs("loginUserInfo");
		assertTrue(login.getBoolean("isUserLoggedInOnce", false));
		assertTrue(login.getBoolean("HasExceededFreeMinutesUsageLimit", false));
		// The default "expired" makes this fail both when the token was left alone and when it was
		// removed, so it passes only if a new token was stored.
		assertFalse(prefs("oauth").getString("oauth_access_token", "expired").equals("expired"));
	}

	@Test
	public void wrongPasswordShowsTheServersError() {
		Activity signIn = app.click(app.start(), R.id.btn_login);
		app.type(signIn, R.id.edit_sign_in_phone_number, AppDriver.USER);
		app.type(signIn, R.id.edit_sign_in_password, "wrong");
		// A failed sign-in starts no screen, so the test polls for the error dialog instead of
		// following a next activity.
		app.clickOnly(signIn, R.id.btn_sign_in);

		AppDriver.await(() -> dialogText(R.id.txt_signIn_error_subtitle) != null);
		assertEquals("The phone number or password is incorrect.", dialogText(R.id.txt_signIn_error_subtitle));
		assertFalse(signIn.isFinishing());
	}

	@Test
	public void unreachableBackEndShowsTheConnectionTimeoutDialog() {
		Activity signIn = app.click(app.start(), R.id.btn_login);
		// Set after the launch so only this sign-in's request goes to an address that, as the
		// assertion expects, ends in the timeout dialog.
		VoiceApplication.setServerUrl("http://127.0.0.1:9/");
		app.type(signIn, R.id.edit_sign_in_phone_number, AppDriver.USER);
		app.type(signIn, R.id.edit_sign_in_password, AppDriver.PASSWORD);
		app.clickOnly(signIn, R.id.btn_sign_in);

		AppDriver.await(() -> dialogText(R.id.txt_signIn_error_subtitle) != null);
		assertEquals("The connection timed out. Please try again, or call customer service at 1-800-555-0142.",
				dialogText(R.id.txt_signIn_error_subtitle));
		clickInDialog(R.id.btn_signIn_error_edit);
		// Searched by prefix among every log entry under the SignInScreen tag.
		assertTrue(ShadowLog.getLogsForTag("SignInScreen").stream()
				.anyMatch(log -> log.msg.startsWith("apiNoIntenet_ConnectionTimeout")));

		// Restoring the URL shows that the same screen can still sign in after the timeout.
		VoiceApplication.setServerUrl(app.server.baseUrl());
		assertTrue(app.submitSignIn(signIn, AppDriver.USER, AppDriver.PASSWORD) instanceof CustomTabsActivity);
	}

	@Test
	public void tabScreenShowsEachTab() {
		CustomTabsActivity tabs = app.signIn(AppDriver.USER, AppDriver.PASSWORD);

		TabWidget bar = tabs.mTabHost.getTabWidget();
		ViewPager pages = tabs.findViewById(R.id.viewPager);
		String[] titles = {"Keypad", "Call Logs", "Messages", "Contacts", "More"};
		assertEquals(titles.length, bar.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			// Each title is read from the tab's own view, then the tab is clicked and the pager
			// must move to the same index.
			assertEquals(titles[i], text(bar.getChildTabViewAt(i), R.id.txt_tab_title));
			bar.getChildTabViewAt(i).performClick();
			AppDriver.idle();
			// The tag follows FragmentPagerAdapter's naming, android:switcher:<pager
			// id>:<position>, so page i is found without reaching into the adapter.
			Fragment page = tabs.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
			assertEquals(i, pages.getCurrentItem());
			// The tab title is the failure message, naming the tab whose page is not both
			// user-visible and shown.
			assertTrue(titles[i], page.getUserVisibleHint() && page.getView().isShown());
		}
	}

	@Test
	public void unverifiedUserVerifiesTheMobileNumberWithTheCodeSent() {
		app.signIn(AppDriver.OVER_USER, AppDriver.OVER_PASSWORD);
		// Verification uses two dialogs with the same title view: first the number, then the code
		// the server recorded for this user.
		submitVerification("Enter your mobile number to verify it", "7205550123");
		AppDriver.await(() -> app.server.lastVerificationCode(AppDriver.OVER_USER) != null);
		submitVerification("Enter the access code we sent you",
				app.server.lastVerificationCode(AppDriver.OVER_USER));

		// The find-me-follow-me number is set (832), then the first-time prompt of verified users.
		AppDriver.await(() -> dialogText(R.id.txt_message_dialog_msgtxt) != null);
		assertEquals("Would you like to get notifications for new messages?",
				dialogText(R.id.txt_message_dialog_msgtxt));
		// Once the code is accepted the server holds no code for the user.
		assertNull(app.server.lastVerificationCode(AppDriver.OVER_USER));
		assertTrue(prefs("loginUserInfo").getBoolean("IsUserMobileVerified", false));
	}

	@Test
	public void logOutFromTheMoreTabShowsSignInScreen() {
		prefs("oauth").edit().putString("oauth_access_token", "expired").commit();
		CustomTabsActivity tabs = app.signIn(AppDriver.USER, AppDriver.PASSWORD);
		// Each call hits the topmost showing dialog that holds btn_negative, so two calls clear
		// two stacked prompts.
		clickInDialog(R.id.btn_negative); // the sign-in's prompts: location settings, then
		clickInDialog(R.id.btn_negative); // notifications
		// Index 4 is More, the last of the five tabs.
		tabs.mTabHost.getTabWidget().getChildTabViewAt(4).performClick();
		app.clickOnly(tabs, R.id.rl_logout_moreoption);
		assertEquals("Are you sure you want to log out?", dialogText(R.id.txt_message_dialog_msgtxt));
		clickInDialog(R.id.btn_positive);

		Activity signIn = app.next(tabs);
		assertTrue(signIn instanceof SignInScreen);
		assertTrue(tabs.isFinishing());
		assertFalse(prefs("loginUserInfo").getBoolean("isUserLoggedIn", true));
		// Awaited rather than asserted at once, since the token may be removed after the screen
		// change.
		AppDriver.await(() -> !prefs("oauth").contains("oauth_access_token"));
	}

	@Test
	public void expiredSessionSignsTheUserOut() {
		CustomTabsActivity tabs = app.signIn(AppDriver.USER, AppDriver.PASSWORD);
		// Sessions expire on the server alone; switching to the Call Logs tab (index 1) must then
		// be enough to reach SignInScreen with the logged-in flag cleared.
		app.server.expireSessions();
		tabs.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();

		assertTrue(app.next(tabs) instanceof SignInScreen);
		assertFalse(prefs("loginUserInfo").getBoolean("isUserLoggedIn", true));
	}

	/** Reached as on a snapshot build: the launch screen's Config menu item. */
	@Test
	public void devConfigScreenEditsTheServerUrl() {
		// The snapshot versionName is what makes the launch screen offer the Config item read
		// below.
		Shadows.shadowOf(VoiceApplication.getAppContext().getPackageManager())
				.getInternalMutablePackageInfo(VoiceApplication.getAppContext().getPackageName())
				.versionName = "1.0.0-SNAPSHOT";
		FragmentActivity launch = (FragmentActivity) app.start();
		// The menu is built by hand and filled through onPrepareOptionsMenu, and item 0 must be
		// Config.
		RoboMenu menu = new RoboMenu(launch);
		launch.onPrepareOptionsMenu(menu);
		MenuItem config = menu.getItem(0);
		assertEquals("Config", config.getTitle().toString());
		launch.onOptionsItemSelected(config);

		DevConfigScreen screen = app.next(launch);
		assertEquals(app.server.baseUrl(), text(screen, R.id.edit_dev_config_server_url));
		app.type(screen, R.id.edit_dev_config_server_url, "http://127.0.0.1:9/");
		app.clickOnly(screen, R.id.btn_dev_config_save);
		// Saving writes straight to VoiceApplication's server URL and finishes the screen.
		assertEquals("http://127.0.0.1:9/", VoiceApplication.getServerUrl());
		assertTrue(screen.isFinishing());
	}

	private void submitVerification(String title, String entry) {
		// Waits for the expected title so a number or code is never typed into the previous step's
		// dialog.
		AppDriver.await(() -> title.equals(dialogText(R.id.txt_title_mobile_verification)));
		Dialog dialog = dialogWith(R.id.editxt_phonenumber_mobile_verification);
		((EditText) dialog.findViewById(R.id.editxt_phonenumber_mobile_verification)).setText(entry);
		dialog.findViewById(R.id.btn_submit_verification).performClick();
		AppDriver.idle();
	}

	private static void clickInDialog(int id) {
		dialogWith(id).findViewById(id).performClick();
		AppDriver.idle();
	}

	/** The topmost showing dialog that holds the view, or null. */
	private static Dialog dialogWith(int viewId) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks from the end of the list so that, when stacked dialogs share an id, the most
		// recently shown one wins.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** The text of the view in the showing dialog that holds it, or null. */
	private static String dialogText(int viewId) {
		Dialog dialog = dialogWith(viewId);
		// Returns null when no showing dialog has the view, so await can poll on it directly.
		return dialog == null ? null : ((TextView) dialog.findViewById(viewId)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs(String name) {
		// Mode 0 is Context.MODE_PRIVATE.
		return VoiceApplication.getSharedPreference(name, 0);
	}
}
