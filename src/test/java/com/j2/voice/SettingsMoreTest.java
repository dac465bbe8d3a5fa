/*
 * Robolectric tests that drive the signed-in app through AppDriver to check the More tab, the
 * Settings screen, push registration, the help FAQ, the terms page and the rate prompt. setUp
 * sends every paused AsyncTask to one background thread and counts the tasks that are submitted
 * but not yet finished. settle() waits for that count to reach zero, so values are read only after
 * the screen's web calls and their replies are done. Most Settings tests change a value with pick
 * or a click, close the screen with close(), then reopen it with settings(tabs) to read back what
 * the server kept. signIn() clears the start-up prompts before each test touches the tabs.
 */
package com.j2.voice;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;
import com.j2.voice.http.model.GetUserCallHistoryResponse.CallHistoryRecords;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.HelpActivity;
import com.j2.voice.view.NewSignupStepFourScreen;
import com.j2.voice.view.Settings;
import com.j2.voice.view.SignInScreen;
import com.j2.voice.view.TermsPrivacyScreen;
import com.j2.voice.view.UpgradeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SettingsMoreTest {
	/**
	 * Spinner labels from the time-zone list: CENTRAL is the default user's loaded zone and
	 * EASTERN is the entry at position 6, as the tests below assert.
	 */
	private static final String CENTRAL = "(GMT-06:00) Central Time (US & Canada)";
	private static final String EASTERN = "(GMT-05:00) Eastern Time (US & Canada)";
	/**
	 * Built fresh in setUp for each test and stopped in tearDown.
	 */
	private AppDriver app;

	/** The app's web calls run one at a time, as on AsyncTask's serial executor, and are counted. */
	private final ExecutorService serial = Executors.newSingleThreadExecutor();
	/**
	 * Raised before a task is queued and lowered when it ends, so a task that is waiting to run
	 * already counts and settle cannot pass it.
	 */
	private final AtomicInteger calls = new AtomicInteger();

	@Before
	public void setUp() {
		app = new AppDriver();
		// Must be installed before any screen starts a task, which is why it runs in setUp before
		// any sign-in.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Incremented on the submitting thread before execute, so the count is never zero
			// while this task sits in the queue.
			calls.incrementAndGet();
			serial.execute(() -> {
				try {
					task.run();
				} finally {
					// In finally so a task that throws still lowers the count and settle does not
					// wait forever.
					calls.decrementAndGet();
				}
			});
		});
	}

	@After
	public void tearDown() {
		app.stop();
		// shutdownNow interrupts a running task and drops any still queued, so nothing carries
		// into the next test.
		serial.shutdownNow();
	}

	/** Signs in and answers the start-up prompts (location, push, emergency notice) with No / OK. */
	private CustomTabsActivity signIn(String phone, String password) {
		CustomTabsActivity tabs = app.signIn(phone, password);
		// showing() is read again after each click, because answering one prompt can open the
		// next. A prompt with a No button gets No; any other prompt gets its btn_signIn_error_edit
		// button, the OK of the notice.
		for (Dialog prompt; (prompt = showing()) != null; ) {
			View no = prompt.findViewById(R.id.btn_negative);
			(no != null ? no : prompt.findViewById(R.id.btn_signIn_error_edit)).performClick();
			// Runs the click's queued work on the main looper so the next prompt, if any, is shown
			// before the loop checks.
			AppDriver.idle();
		}
		return tabs;
	}

	private CustomTabsActivity signIn() {
		return signIn(AppDriver.USER, AppDriver.PASSWORD);
	}

	/**
	 * Scans newest first, so the most recently shown dialog that is still on screen wins; returns
	 * null when none is showing.
	 */
	private static Dialog showing() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** Waits until the app's web calls have finished and their replies are handled. */
	private void settle() {
		do {
			// A reply handled after one wait can queue another task, so the loop waits again while
			// the count is still above zero.
			AppDriver.await(() -> calls.get() == 0);
		} while (calls.get() > 0);
	}

	/** Opens Settings from the More tab once its settings have loaded. */
	private Settings settings(CustomTabsActivity tabs) {
		// Settings fills its spinners from web calls; settle waits for them before any value is
		// read.
		Settings settings = app.click(tabs, R.id.rl_settings_moreoption);
		settle();
		return settings;
	}

	private static String shown(Activity on, int spinner) {
		// String.valueOf gives "null" rather than throwing when nothing is selected.
		return String.valueOf(((Spinner) on.findViewById(spinner)).getSelectedItem());
	}

	private static boolean checked(Activity on, int toggle) {
		return ((ToggleButton) on.findViewById(toggle)).isChecked();
	}

	/** Touches a spinner (the screen acts only on touched spinners) and picks an entry. */
	private void pick(Activity on, int spinner, int position) {
		Spinner view = on.findViewById(spinner);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (1, 1) with the same down and event time is enough to mark the
		// spinner as touched.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Selected after the touch so the screen acts on it; settle then waits for any save the
		// selection starts.
		view.setSelection(position);
		settle();
	}

	private void close(Settings settings) {
		// Back closes the screen; settle lets its save finish before Settings is reopened.
		settings.onBackPressed();
		settle();
	}

	/**
	 * Indexed by digit value: for '7', digit - '0' is 7 and KEYS[7] is the seven key. Only digits
	 * work; '-' would give index -3 and throw.
	 */
	private static final int[] KEYS = {R.id.ll_btn_zero, R.id.ll_btn_one, R.id.ll_btn_two, R.id.ll_btn_three,
			R.id.ll_btn_four, R.id.ll_btn_five, R.id.ll_btn_six, R.id.ll_btn_seven, R.id.ll_btn_eight,
			R.id.ll_btn_nine};

	/** Dials from the keypad and returns the call handed to the phone. */
	private Intent call(CustomTabsActivity tabs, String number) {
		// Tab 0 is the dialpad; the field is cleared so digits from an earlier call do not prefix
		// this number.
		tabs.mTabHost.setCurrentTab(0);
		((TextView) tabs.findViewById(R.id.editText_input_number)).setText("");
		for (char digit : number.toCharArray()) {
			app.clickOnly(tabs, KEYS[digit - '0']);
		}
		app.clickOnly(tabs, R.id.btn_call);
		Intent[] call = new Intent[1];
		// Polls until the tab screen has started something; the one-element array lets the lambda
		// keep what it popped.
		AppDriver.await(() -> (call[0] = Shadows.shadowOf(tabs).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, call[0].getAction());
		return call[0];
	}

	/** A call from the keypad, and the phone hands the result back when it ends. */
	private void callEnds(CustomTabsActivity tabs) {
		// Hands the call intent back with RESULT_OK, as the phone does when a call ends; idle then
		// runs the follow-up work, which is where the rate test looks for its prompt.
		Shadows.shadowOf(tabs).receiveResult(call(tabs, "5125550199"), Activity.RESULT_OK, null);
		AppDriver.idle();
	}

	@Test
	public void moreTabShowsNumberAndOpensItsRows() {
		CustomTabsActivity tabs = signIn();
		// Tab index 4 is the More tab.
		tabs.mTabHost.setCurrentTab(4);
		AppDriver.idle();
		assertEquals("My Number: (512) 555-0100",
				((TextView) tabs.findViewById(R.id.txt_mynumber_moreoption)).getText().toString());
		int[] rows = {R.id.rl_settings_moreoption, R.id.rl_help_moreoption, R.id.rl_upgrade_moreoption};
		Class<?>[] screens = {Settings.class, HelpActivity.class, UpgradeScreen.class};
		// rows and screens are parallel arrays; getNextStartedActivity removes what it returns, so
		// each check sees only the screen started by its own click.
		for (int i = 0; i < rows.length; i++) {
			app.clickOnly(tabs, rows[i]);
			assertEquals(screens[i].getName(),
					Shadows.shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		}
		app.clickOnly(tabs, R.id.rl_feedback_moreoption);
		Intent feedback = Shadows.shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
		// Decoded so the subject and body can be matched as plain text.
		String mail = Uri.decode(feedback.getDataString());
		assertTrue(mail, mail.startsWith("mailto:feedback@example.com?subject=App Feedback&body="));
		assertTrue(mail, mail.contains("App version: 1.0.0\nUser: 5125550100"));
		app.clickOnly(tabs, R.id.rl_customer_moreoption);
		// This link is checked undecoded, so its percent-encoded form is part of the expectation.
		assertTrue(Shadows.shadowOf(tabs).getNextStartedActivity().getDataString()
				.startsWith("mailto:support%40example.com?subject=Customer%20Support%20Request"));

		app.clickOnly(tabs, R.id.rl_logout_moreoption);
		// The confirm button of the logout dialog; the driver's next screen must then be sign-in.
		showing().findViewById(R.id.btn_positive).performClick();
		assertTrue(app.next(tabs) instanceof SignInScreen);
	}

	@Test
	public void settingsLoadTheUsersSettings() {
		CustomTabsActivity tabs = signIn();
		Settings settings = settings(tabs);
		assertEquals("5125550100", shown(settings, R.id.spinnerCallerID));
		// Two caller IDs are offered; position 1, the other one, is picked in the next test.
		assertEquals(2, ((Spinner) settings.findViewById(R.id.spinnerCallerID)).getCount());
		assertEquals(CENTRAL, shown(settings, R.id.spinnerTimezone));
		assertEquals("My number", shown(settings, R.id.spinnerInboundCallerID));
		assertFalse(checked(settings, R.id.toggle_override_settings));
		assertEquals("Dialpad", shown(settings, R.id.spinnerHomeScreen));

		app.clickOnly(settings, R.id.btn_right_side); // Done
		assertTrue(settings.isFinishing());
		// Reopening after Done shows the screen can be opened again and loads as before.
		Settings again = settings(tabs);
		app.clickOnly(again, R.id.btn_left_side); // Cancel
		assertTrue(again.isFinishing());
	}

	@Test
	public void outboundCallerIdIsKeptAndUsedForLaterCalls() {
		CustomTabsActivity tabs = signIn();
		Settings settings = settings(tabs);
		// Position 1 selects the second caller ID; reopening proves the server kept it.
		pick(settings, R.id.spinnerCallerID, 1);
		close(settings);
		assertEquals("8885550101", shown(settings(tabs), R.id.spinnerCallerID));

		// A dialed call must then show in the log with the dialed number as mDnis and the chosen
		// caller ID as mAni.
		call(tabs, "5125550199");
		tabs.mTabHost.setCurrentTab(1);
		// Tab 1 holds the call log; its adapter is filled later, hence the wait.
		ListView logs = tabs.findViewById(R.id.listView_contacts_call_logs);
		AppDriver.await(() -> logs.getAdapter() != null && logs.getAdapter().getCount() > 0);
		CallHistoryRecords latest = (CallHistoryRecords) logs.getAdapter().getItem(0);
		assertEquals("5125550199", latest.mDnis);
		assertEquals("8885550101", latest.mAni);
	}

	@Test
	public void inboundCallerIdAndTimeZoneAreKept() {
		CustomTabsActivity tabs = signIn();
		Settings settings = settings(tabs);
		pick(settings, R.id.spinnerInboundCallerID, 1);
		// Position 6 is EASTERN, which the reopened screen must show.
		pick(settings, R.id.spinnerTimezone, 6);
		close(settings);
		settings = settings(tabs);
		assertEquals("Caller's number", shown(settings, R.id.spinnerInboundCallerID));
		assertEquals(EASTERN, shown(settings, R.id.spinnerTimezone));
	}

	@Test
	public void savedTimeZoneOutsideTheListCanBePickedAgain() {
		// A second user whose saved zone is not one of the list's entries.
		CustomTabsActivity tabs = signIn("7875550130", "Bayside2024");
		Settings settings = settings(tabs);
		Spinner zones = settings.findViewById(R.id.spinnerTimezone);
		assertEquals("Atlantic Standard Time", shown(settings, R.id.spinnerTimezone));
		// The saved zone is added as the last entry, so the count after reopening is saved + 1.
		int saved = zones.getSelectedItemPosition();
		// Moving off the saved entry and back checks that the added entry can be picked and saved
		// again.
		pick(settings, R.id.spinnerTimezone, 6);
		pick(settings, R.id.spinnerTimezone, saved);
		close(settings);
		settings = settings(tabs);
		assertEquals("Atlantic Standard Time", shown(settings, R.id.spinnerTimezone));
		assertEquals(saved + 1, ((Spinner) settings.findViewById(R.id.spinnerTimezone)).getCount());
	}

	@Test
	public void overrideToVoicemailAndToAnotherNumberAreKept() {
		CustomTabsActivity tabs = signIn();
		Settings settings = settings(tabs);
		// One click turns override on; settle waits for the save.
		app.clickOnly(settings, R.id.toggle_override_settings);
		settle();
		close(settings);
		settings = settings(tabs);
		assertTrue(checked(settings, R.id.toggle_override_settings));
		// Voicemail is the target shown once override is turned on.
		assertEquals("Voicemail", shown(settings, R.id.spinnerOverride));

		// Position 1 opens the add-number dialog; the number typed there becomes the target once
		// submitted.
		pick(settings, R.id.spinnerOverride, 1);
		Dialog addNumber = showing();
		((EditText) addNumber.findViewById(R.id.editxt_phonenumber_dialog_add_number)).setText("5125550142");
		addNumber.findViewById(R.id.btn_submit_dialog_add_number).performClick();
		settle();
		close(settings);
		settings = settings(tabs);
		assertTrue(checked(settings, R.id.toggle_override_settings));
		assertEquals("5125550142", shown(settings, R.id.spinnerOverride));

		// A second click turns override off again.
		app.clickOnly(settings, R.id.toggle_override_settings);
		settle();
		close(settings);
		assertFalse(checked(settings(tabs), R.id.toggle_override_settings));
	}

	@Test
	public void homeScreenChoiceOpensThatTabOnTheNextStart() {
		Settings settings = settings(signIn());
		// Position 2 of the home-screen spinner maps to tab index 2 on the next sign-in.
		pick(settings, R.id.spinnerHomeScreen, 2);
		close(settings);
		// signIn builds a new tab screen, which opens on the stored choice.
		assertEquals(2, signIn().mTabHost.getCurrentTab());
	}

	@Test
	public void pushSwitchRegistersWithGcmAndUnregisters() {
		Settings settings = settings(signIn());
		NotificationManager notifications = (NotificationManager) settings
				.getSystemService(Context.NOTIFICATION_SERVICE);
		app.clickOnly(settings, R.id.toggle_push_notification);
		// Registration finishes in the background, so the test polls the registrar's on-server
		// flag.
		AppDriver.await(() -> GCMRegistrar.isRegisteredOnServer(settings));
		// With push on, an incoming text shows in an in-app dialog as "sender: text".
		app.server.deliverIncoming(AppDriver.USER, "sms", "5125550123", "Push is on");
		AppDriver.await(() -> showing() != null);
		assertEquals("5125550123: Push is on",
				((TextView) showing().findViewById(R.id.txt_message_dialog_msgtxt)).getText().toString());
		showing().findViewById(R.id.btn_positive).performClick();

		app.clickOnly(settings, R.id.toggle_push_notification);
		AppDriver.await(() -> !GCMRegistrar.isRegisteredOnServer(settings));
		assertFalse(checked(settings, R.id.toggle_push_notification));
		app.server.deliverIncoming(AppDriver.USER, "sms", "5125550123", "Push is off");
		// Gives a push one second to arrive, then idle runs whatever it queued; with push off
		// neither a dialog nor a notification may appear.
		SystemClock.sleep(1000);
		AppDriver.idle();
		assertNull(showing());
		assertTrue(Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void helpListsTheFaqs() {
		CustomTabsActivity tabs = signIn();
		HelpActivity help = app.click(tabs, R.id.rl_help_moreoption);
		settle();
		ExpandableListView faqs = help.findViewById(R.id.expandable_list_help);
		// Three FAQ groups; group 0 is expanded before its child view is read.
		assertEquals(3, faqs.getExpandableListAdapter().getGroupCount());
		TextView question = (TextView) faqs.getExpandableListAdapter().getGroupView(0, false, null, faqs);
		assertEquals("How do I change the number people see when I call?", question.getText().toString());
		faqs.expandGroup(0);
		View answer = faqs.getExpandableListAdapter().getChildView(0, 0, true, null, faqs);
		assertTrue(((TextView) answer.findViewById(R.id.txt_question_content)).getText().toString()
				.contains("Outbound Caller ID"));
	}

	/** Sign-up step four (reached through the sign-up funnel) links the terms page. */
	@Test
	public void termsPageLoadsInTheWebView() {
		// Opened directly with the extras step four reads; the toll-free number is left empty.
		NewSignupStepFourScreen stepFour = app.open(NewSignupStepFourScreen.class, new Intent()
				.putExtra("localnumber", "5125550142").putExtra("tollfreenumber", ""));
		TermsPrivacyScreen terms = app.click(stepFour, R.id.textCheckbox2);
		WebView page = terms.findViewById(R.id.webview_terms_privacy);
		// The web view must have loaded the terms URL from the string resource.
		assertEquals(terms.getString(R.string.url_terms_and_condition), Shadows.shadowOf(page).getLastLoadedUrl());
		app.clickOnly(terms, R.id.btn_close);
		assertTrue(terms.isFinishing());
	}

	@Test
	public void ratePromptComesAfterFiveSignInsAndFiveDaysAndOpensTheStore() {
		CustomTabsActivity tabs = null;
		// Four sign-ins, one short of the five the prompt needs.
		for (int i = 1; i <= 4; i++) {
			tabs = signIn();
		}
		// The first sign-in stamps the time; moving the stamp back moves the clock on.
		SharedPreferences rate = tabs.getSharedPreferences("rateAppPreferences", Context.MODE_PRIVATE);
		// Five days in milliseconds is 5 × 86,400,000 = 432,000,000; moving the stamp back by that
		// makes the first launch look five days old.
		long first = rate.getLong("firstLaunchTimestamp", 0), fiveDaysOn = first - 5 * 24 * 60 * 60 * 1000L;
		rate.edit().putLong("firstLaunchTimestamp", fiveDaysOn).commit();
		// Five days have passed but only four sign-ins: no prompt.
		callEnds(tabs);
		assertNull("prompt after four sign-ins", showing());
		// The fifth sign-in; the stamp is reset to its real value, so too few days have passed.
		tabs = signIn();
		rate.edit().putLong("firstLaunchTimestamp", first).commit();
		callEnds(tabs);
		assertNull("prompt on the first day", showing());
		// Both conditions now hold, so the next ended call brings up the prompt.
		rate.edit().putLong("firstLaunchTimestamp", fiveDaysOn).commit();
		callEnds(tabs);
		showing().findViewById(R.id.btn_rate_now_prompt).performClick();
		Intent store = Shadows.shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Rate Now opens the store page for the app's own package.
		assertEquals("market://details?id=" + tabs.getPackageName(), store.getDataString());
	}
}
