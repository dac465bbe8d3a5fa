package com.j2.voice;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.SmsCompose;
import com.j2.voice.view.UpgradeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/** Keypad, click-to-call with the free-minutes check, call logs, call log detail. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	/**
	 * Indexed by digit value, so KEYS[3] is the three key; dial maps a character to its index with
	 * digit - '0'.
	 */
	private static final int[] KEYS = {R.id.ll_btn_zero, R.id.ll_btn_one, R.id.ll_btn_two, R.id.ll_btn_three,
			R.id.ll_btn_four, R.id.ll_btn_five, R.id.ll_btn_six, R.id.ll_btn_seven, R.id.ll_btn_eight,
			R.id.ll_btn_nine};
	/**
	 * Entries 0 to 9 match the digits at the same index, followed by star and pound; every entry
	 * is marked loaded, but only digit tones are checked.
	 */
	private static final int[] TONES = {R.raw.dtmf0, R.raw.dtmf1, R.raw.dtmf2, R.raw.dtmf3, R.raw.dtmf4,
			R.raw.dtmf5, R.raw.dtmf6, R.raw.dtmf7, R.raw.dtmf8, R.raw.dtmf9, R.raw.dtmfs, R.raw.dtmfpound};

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
	public void keypadFormatsAsTypedPlaysTonesDeletesAndHandsTheNumberOn() throws Exception {
		CustomTabsActivity tabs = signIn(AppDriver.USER, AppDriver.PASSWORD);
		// Marks the tones loaded before any key press, so the presses below actually play.
		ShadowSoundPool tones = keypadTones(tabs);
		app.clickOnly(tabs, R.id.ll_btn_asterisk);
		app.clickOnly(tabs, R.id.ll_btn_hash);
		// Star and hash are shown as typed, with no phone formatting.
		assertEquals("*#", shown(tabs));
		// Two deletes empty the field before the digits are typed.
		app.clickOnly(tabs, R.id.img_delete_back);
		app.clickOnly(tabs, R.id.img_delete_back);
		dial(tabs, "5125");
		// Formatting happens as digits arrive: four digits already show the area code in brackets
		// and the first digit after it.
		assertEquals("(512) 5", shown(tabs));
		dial(tabs, "550198");
		assertEquals("(512) 555-0198", shown(tabs));
		for (int digit : new int[] {5, 1, 2, 0, 9, 8}) {
			// Checks only the distinct digits typed, each of which must have played its own tone.
			assertTrue("tone " + digit, tones.wasResourcePlayed(TONES[digit]));
		}
		app.clickOnly(tabs, R.id.img_delete_back);
		// Deleting drops the last digit and reformats what remains.
		assertEquals("(512) 555-019", shown(tabs));
		dial(tabs, "9");

		app.clickOnly(tabs, R.id.img_btn_add_contact);
		Intent insert = Shadows.shadowOf(tabs).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
		// The insert intent carries the formatted number, while the SMS screen below gets the bare
		// digits.
		assertEquals("(512) 555-0199", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		app.clickOnly(tabs, R.id.img_btn_sms);
		assertSmsCompose(tabs, "5125550199");
	}

	@Test
	public void callChecksTheFreeMinutesThenDialsTheRelayNumber() {
		CustomTabsActivity tabs = signIn(AppDriver.USER, AppDriver.PASSWORD);
		dial(tabs, "5125550199");
		Shadows.shadowOf(tabs.getSystemService(TelephonyManager.class)).setNetworkOperator("310260");
		app.clickOnly(tabs, R.id.btn_call);
		// The tel: URI holds the relay number, not the digits dialed on the keypad.
		assertEquals("tel:5125550900", placedCall(tabs).getDataString());

		// The call ends: the phone's call-state broadcast re-checks the free minutes with the back end.
		SharedPreferences login = VoiceApplication.getSharedPreference("loginUserInfo", 0);
		login.edit().putBoolean("HasExceededFreeMinutesUsageLimit", true).commit();
		tabs.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		AppDriver.await(() -> !login.getBoolean("HasExceededFreeMinutesUsageLimit", true));
	}

	@Test
	public void userOverTheFreeMinutesGetsTheUsageLimitDialogAndNoCall() {
		// The driver's own signIn is used so the verification dialogs are still open to be filled
		// in.
		CustomTabsActivity tabs = app.signIn(AppDriver.OVER_USER, AppDriver.OVER_PASSWORD);
		submitVerification("Enter your mobile number to verify it", "7205550123");
		AppDriver.await(() -> app.server.lastVerificationCode(AppDriver.OVER_USER) != null);
		submitVerification("Enter the access code we sent you", app.server.lastVerificationCode(AppDriver.OVER_USER));
		// Waits for the next dialog with a No button, a start-up prompt, before clearing the
		// prompts.
		AppDriver.await(() -> showing() != null && showing().findViewById(R.id.btn_negative) != null);
		dismissPrompts(tabs);
		dial(tabs, "5125550199");
		app.clickOnly(tabs, R.id.btn_call);

		Dialog limit = showing();
		assertEquals("Usage Limit Reached", text(limit.getWindow().getDecorView(), R.id.txt_dialog_title));
		assertEquals("Upgrade", text(limit.getWindow().getDecorView(), R.id.btn_negative));
		// No call is placed while the limit dialog shows.
		assertNull(Shadows.shadowOf(tabs).getNextStartedActivity());
		limit.findViewById(R.id.btn_negative).performClick();
		assertEquals(UpgradeScreen.class.getName(),
				Shadows.shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callLogsListNewestFirstFilterMissedRefreshAndLoadMore() {
		CustomTabsActivity tabs = signIn(AppDriver.USER, AppDriver.PASSWORD);
		ListView logs = callLogs(tabs);
		// The first page holds 20 rows.
		assertEquals(20, logs.getAdapter().getCount());
		assertRow(logs, 0, "Jordan Lee", R.drawable.ic_call_incoming);
		assertRow(logs, 1, "Jamie Rivera", R.drawable.ic_call_outgoing);
		// The row icon encodes the call's direction or a missed call.
		assertRow(logs, 2, "Casey Brooks", R.drawable.ic_missed);

		// The missed filter reloads the list asynchronously, leaving 3 rows.
		app.clickOnly(tabs, R.id.btnMissedCallLogs);
		AppDriver.await(() -> logs.getAdapter().getCount() == 3);
		assertRow(logs, 0, "Casey Brooks", R.drawable.ic_missed);
		app.clickOnly(tabs, R.id.btnAllCallLogs);
		AppDriver.await(() -> logs.getAdapter().getCount() == 20);

		// Places a call from the keypad tab (index 0), then returns to the logs tab (index 1).
		tabs.mTabHost.setCurrentTab(0);
		dial(tabs, "7135550188");
		app.clickOnly(tabs, R.id.btn_call);
		placedCall(tabs);
		tabs.mTabHost.setCurrentTab(1);
		AppDriver.idle();
		// Returning to the tab alone does not refresh: the old newest row is still on top.
		assertRow(logs, 0, "Jordan Lee", R.drawable.ic_call_incoming);
		// A downward drag from y 10 to 400 pulls to refresh, after which the new outgoing call
		// heads the list.
		drag(logs, 10, 400);
		AppDriver.await(() -> "(713) 555-0188".equals(rowText(logs, 0)));
		assertRow(logs, 0, "(713) 555-0188", R.drawable.ic_call_outgoing);

		// 26 calls lie within the year the app asks for: 20 and then 6 more as the list scrolls to its end.
		AppDriver.await(() -> {
			// Each poll drags upward from y 400 to 20 to scroll toward the end, until the second
			// page of 6 rows has loaded.
			drag(logs, 400, 20);
			return logs.getAdapter().getCount() == 26;
		});
	}

	@Test
	public void callLogDetailCallsBackTextsAndAddsToContacts() {
		CustomTabsActivity tabs = signIn(AppDriver.USER, AppDriver.PASSWORD);
		ListView logs = callLogs(tabs);
		// Opens the detail for the fourth row; the detail is shown inside the tab activity.
		logs.performItemClick(logs.getChildAt(3), 3, 3);
		AppDriver.idle();
		View detail = tabs.getWindow().getDecorView();
		assertEquals("(737) 555-0166", text(detail, R.id.text_call_logs_number));
		assertEquals("Incoming Call", text(detail, R.id.txt_call_type));

		app.clickOnly(tabs, R.id.btn_sms_log_detail);
		// From the detail, SmsCompose gets the formatted number, unlike the keypad's bare digits.
		assertSmsCompose(tabs, "(737) 555-0166");
		app.clickOnly(tabs, R.id.btn_add_contacts_details);
		assertEquals("(737) 555-0166", Shadows.shadowOf(tabs).getNextStartedActivity()
				.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		app.clickOnly(tabs, R.id.btn_call_log_detail);
		// Calling back from the detail also goes through the relay number.
		assertEquals("tel:5125550900", placedCall(tabs).getDataString());
	}

	/** Signs in and answers the start-up prompts (push, location) with No / Cancel. */
	private CustomTabsActivity signIn(String phone, String password) {
		return dismissPrompts(app.signIn(phone, password));
	}

	private static CustomTabsActivity dismissPrompts(CustomTabsActivity tabs) {
		// Repeats until no dialog is showing, because answering one prompt can show the next; idle
		// lets that happen.
		for (Dialog prompt; (prompt = showing()) != null; ) {
			View no = prompt.findViewById(R.id.btn_negative);
			(no != null ? no : prompt.findViewById(R.id.btn_signIn_error_edit)).performClick();
			AppDriver.idle();
		}
		return tabs;
	}

	private static Dialog showing() {
		// Scans from newest to oldest because the shown-dialogs list also keeps dialogs already
		// dismissed.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
			if (ShadowDialog.getShownDialogs().get(i).isShowing()) {
				return ShadowDialog.getShownDialogs().get(i);
			}
		}
		return null;
	}

	private void submitVerification(String title, String entry) {
		// A progress dialog may be on top while the previous call runs.
		AppDriver.await(() -> showing() != null && showing().findViewById(R.id.txt_title_mobile_verification) != null
				&& title.equals(text(showing().getWindow().getDecorView(), R.id.txt_title_mobile_verification)));
		Dialog dialog = showing();
		((EditText) dialog.findViewById(R.id.editxt_phonenumber_mobile_verification)).setText(entry);
		dialog.findViewById(R.id.btn_submit_verification).performClick();
		AppDriver.idle();
	}

	private void dial(CustomTabsActivity tabs, String digits) {
		for (char digit : digits.toCharArray()) {
			// '7' - '0' is 7, which selects the seven key; any non-digit character would fall
			// outside KEYS.
			app.clickOnly(tabs, KEYS[digit - '0']);
		}
	}

	private static String shown(CustomTabsActivity tabs) {
		return text(tabs.getWindow().getDecorView(), R.id.editText_input_number);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The keypad's tone pool, once its sounds have loaded (the platform reports that on Android). */
	private static ShadowSoundPool keypadTones(CustomTabsActivity tabs) throws Exception {
		Fragment keypad = tabs.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
		// Reads private fields by name, so renaming mSoundPoolManager or soundPool in the app
		// breaks this helper.
		Object manager = field(keypad, "mSoundPoolManager");
		ShadowSoundPool tones = Shadows.shadowOf((SoundPool) field(manager, "soundPool"));
		for (int tone : TONES) {
			tones.notifyResourceLoaded(tone, true);
		}
		return tones;
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, not its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The call handed to the phone app. */
	private static Intent placedCall(CustomTabsActivity tabs) {
		Intent[] call = new Intent[1];
		// Polls until the app starts an activity, which can happen after a background web call.
		AppDriver.await(() -> (call[0] = Shadows.shadowOf(tabs).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, call[0].getAction());
		return call[0];
	}

	private static void assertSmsCompose(CustomTabsActivity tabs, String number) {
		Intent compose = Shadows.shadowOf(tabs).getNextStartedActivity();
		assertEquals(SmsCompose.class.getName(), compose.getComponent().getClassName());
		assertEquals(number, compose.getStringExtra("keySmsNumber"));
	}

	private static ListView callLogs(CustomTabsActivity tabs) {
		tabs.mTabHost.setCurrentTab(1);
		ListView logs = tabs.findViewById(R.id.listView_contacts_call_logs);
		// The logs load asynchronously, so this waits for at least one row.
		AppDriver.await(() -> logs.getAdapter() != null && logs.getAdapter().getCount() > 0);
		return logs;
	}

	private static String rowText(ListView logs, int row) {
		return text(logs.getChildAt(row), R.id.message_from);
	}

	private static void assertRow(ListView logs, int row, String who, int icon) {
		assertEquals(who, rowText(logs, row));
		ImageView mark = logs.getChildAt(row).findViewById(R.id.img_call_logs_holder);
		// Compares the icon by the drawable resource it was created from.
		assertEquals(icon, Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId());
	}

	/** A finger drag on the list from one height to another. */
	private static void drag(ListView list, int fromY, int toY) {
		// All events share one down time. The ten moves step y linearly, e.g. from 10 to 400 they
		// give 49, 88, … 400, and the up event comes 200 ms after the down.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * step / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, toY, 0));
		AppDriver.idle();
	}
}
