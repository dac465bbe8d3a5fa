/*
 * Robolectric tests of texting from the app's start: opening a thread, preset replies, refresh by
 * timer and by push, composing with number checks, contact chips, texts to 911 with and without a
 * position, and the prompt for a plan without SMS. setUp clears statics that outlive screens, so
 * each test begins as a new process would. The helpers sign in, open the messages tab, open a
 * thread by sender, and after a send hand the composer's started intent back to the tab screen
 * through onNewIntent before waiting for the thread list. Rows are built from the adapter to read
 * each message's text and which side its bubble sits on.
 */
package com.j2.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gcm.GCMRegistrar;
import com.j2.voice.http.model.GetMessageHeaderResponse.MailHeaders;
import com.j2.voice.utility.Geolocation;
import com.j2.voice.view.ContactMultiAutoCompleteTextView;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.DialogHelper;
import com.j2.voice.view.SmsCompose;
import com.j2.voice.view.UpgradeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** SMS thread, reply, compose, emergency text and the no-SMS plan, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {
	/** A seeded user whose plan has no SMS (stubs/standin/server/seed.json). */
	private static final String NO_SMS_USER = "4695550140", NO_SMS_PASSWORD = "Northgate2024";

	private AppDriver app;
	/**
	 * Set by the sign-in helpers; thread(), threadAfterSend and the text checks read from it.
	 */
	private CustomTabsActivity tabs;

	@Before
	public void setUp() {
		// Each test stands for a fresh app process: statics the app keeps between screens start empty.
		for (Field field : DialogHelper.class.getDeclaredFields()) {
			// Only fields declared exactly as Dialog match; a field of a Dialog subclass type is
			// left as it is.
			if (field.getType() == Dialog.class) {
				ReflectionHelpers.setStaticField(field, null);
			}
		}
		ReflectionHelpers.setStaticField(Geolocation.class, "mGoogleApiClient", null);
		// The driver is created only after the statics are cleared.
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void openingATextShowsTheThreadOldestFirstWithSentAndReceivedBubbles() {
		ListView thread = openThread("5125550199");
		assertEquals("Jamie Rivera", text(tabs, R.id.txt_title_label));
		// Three messages, oldest first: row 0 received, row 1 sent.
		assertEquals(3, thread.getAdapter().getCount());
		assertEquals("Are we still on for lunch tomorrow?", body(thread, 0));
		assertFalse(sent(row(thread, 0)));
		assertEquals("Yes, 12:30 works.", body(thread, 1));
		assertTrue(sent(row(thread, 1)));
		assertEquals("Great, see you there.", body(thread, 2));

		tabs.findViewById(R.id.btn_in_header).performClick(); // Cancel
		AppDriver.idle();
		// Cancel removes the thread view and shows the message list again.
		assertNull(tabs.findViewById(R.id.lstViewSMSThread));
		assertTrue(tabs.findViewById(R.id.listMessages).isShown());
	}

	@Test
	public void aPresetReplyFillsTheBoxAndSendingAddsItToTheThread() {
		ListView thread = openThread("5125550199");
		tabs.findViewById(R.id.btnArrow).performClick();
		assertTrue(tabs.findViewById(R.id.LLSmsPresetMsgs).isShown());
		ListView presets = tabs.findViewById(R.id.lstViewPresetMsg);
		// Item click at position 1; the reply box must then hold entry 1 of the preset array and
		// the preset panel must close.
		presets.performItemClick(null, 1, 0);
		String preset = tabs.getResources().getStringArray(R.array.preset_text_msg)[1];
		assertEquals(preset, text(tabs, R.id.editText_sms_reply_SMSReply));
		assertFalse(tabs.findViewById(R.id.LLSmsPresetMsgs).isShown());

		tabs.findViewById(R.id.btn_sms_replySend).performClick();
		// Sending goes through a web call, so the test waits for the fourth row, which must be
		// sent and leave the box empty.
		AppDriver.await(() -> thread.getAdapter().getCount() == 4);
		assertEquals(preset, body(thread, 3));
		assertTrue(sent(row(thread, 3)));
		assertEquals("", text(tabs, R.id.editText_sms_reply_SMSReply));
	}

	@Test
	public void theThreadRefreshesOnItsTimerAndOnAnSmsPush() {
		ListView thread = openThread("5125550199");
		// No push yet (the first sign-in's prompt is unanswered): only the 10 s timer can show it.
		app.server.deliverIncoming(AppDriver.USER, "sms", "5125550199", "Running late");
		// With no push registered, only the timer refresh can add this fourth row.
		AppDriver.await(() -> thread.getAdapter().getCount() == 4);
		assertEquals("Running late", body(thread, 3));

		// Yes to notifications; the next timer refresh is 30 s away, so the push must do it.
		for (Dialog prompt : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
			// Only the prompt whose text is the push-enable question gets Yes.
			TextView message = prompt.findViewById(R.id.txt_message_dialog_msgtxt);
			if (prompt.isShowing() && message != null
					&& message.getText().toString().equals(tabs.getString(R.string.popup_push_feature_enable_option))) {
				prompt.findViewById(R.id.btn_positive).performClick();
			}
		}
		// Registration finishes in the background; the push is sent only once it has.
		AppDriver.await(() -> GCMRegistrar.isRegisteredOnServer(tabs));
		app.server.deliverIncoming(AppDriver.USER, "sms", "5125550199", "Parking now");
		AppDriver.await(() -> thread.getAdapter().getCount() == 5);
		assertEquals("Parking now", body(thread, 4));
	}

	@Test
	public void aTypedNumberIsCheckedThenTheTextIsSentAndListedUnderText() {
		SmsCompose compose = compose();
		// "12345" fails the number check: a toast shows and nothing is started.
		app.type(compose, R.id.edtTextNumber, "12345");
		app.type(compose, R.id.edtTypeSms, "Proofs attached");
		compose.findViewById(R.id.btnSend).performClick();
		assertEquals(compose.getString(R.string.sms_number_not_valid_number), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(compose).peekNextStartedActivity());

		// The dashed form is accepted, and the thread title shows it as (512) 555-0123.
		app.type(compose, R.id.edtTextNumber, "512-555-0123");
		compose.findViewById(R.id.btnSend).performClick();
		ListView thread = threadAfterSend(compose);
		assertEquals("(512) 555-0123", text(tabs, R.id.txt_title_label));
		assertEquals("Proofs attached", body(thread, 0));

		// Back returns to the list, which now shows texts only; the newest item is the one just
		// sent.
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ListView list = tabs.findViewById(R.id.listMessages);
		AppDriver.await(() -> list.isShown() && ((MailHeaders) list.getAdapter().getItem(0)).isSMS());
		assertEquals("5125550123", ((MailHeaders) list.getAdapter().getItem(0)).getMessageFrom());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(((MailHeaders) list.getAdapter().getItem(i)).isSMS());
		}
	}

	@Test
	public void aContactChipCanBeDeletedAndTheTypedNumberGetsTheText() {
		SmsCompose compose = compose();
		ContactMultiAutoCompleteTextView to = compose.findViewById(R.id.edtTextNumber);
		// Eight digits are enough to draw contact suggestions.
		typeKeys(to, "51255501");
		AppDriver.await(() -> to.getAdapter().getCount() > 0);
		// The suggestion list, which the framework opens on a focused device window.
		to.showDropDown();
		AppDriver.idle();
		// The dropdown is a private field of the text view, read by reflection to click the first
		// suggestion.
		ListPopupWindow suggestions = ReflectionHelpers.getField(to, "mPopup");
		suggestions.performItemClick(0);
		// The chip is the contact's name plus a space, drawn by one ImageSpan.
		assertEquals("Jamie Rivera ", to.getText().toString());
		assertEquals(1, to.getText().getSpans(0, to.length(), ImageSpan.class).length);

		// One delete removes the whole chip, leaving the typed number as the only recipient.
		to.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		typeKeys(to, "5125550123");
		EditText message = compose.findViewById(R.id.edtTypeSms);
		message.setText("Call me");
		// The keyboard's Go action on the message field sends like the button.
		message.onEditorAction(EditorInfo.IME_ACTION_GO);
		threadAfterSend(compose);
		assertEquals("(512) 555-0123", text(tabs, R.id.txt_title_label));
	}

	@Test
	@Config(shadows = UsGeocoder.class)
	public void aTextTo911GoesOutWithTheDevicePosition() {
		// A position inside UsGeocoder's box, so reverse geocoding returns a US address.
		Location austin = new Location(LocationManager.GPS_PROVIDER);
		austin.setLatitude(30.2672);
		austin.setLongitude(-97.7431);
		austin.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled with this fix as its last known position.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, austin);

		ListView thread = textTo911();
		// Only the message row: no not-delivered row follows.
		assertEquals(1, thread.getAdapter().getCount());
		assertEquals("Fire on Elm Street", body(thread, 0));
	}

	@Test
	public void aTextTo911WithoutAPositionIsFlaggedAsNotDelivered() {
		ListView thread = textTo911();
		// Without a position a second row appears, carrying a call-911 button.
		AppDriver.await(() -> thread.getAdapter().getCount() == 2);
		assertEquals("Fire on Elm Street", body(thread, 0));
		assertNotNull(row(thread, 1).findViewById(R.id.btn_bounceBack_call_911));
	}

	@Test
	public void aPlanWithoutSmsGetsTheUpgradePromptInsteadOfTheComposer() {
		tabs = app.signIn(NO_SMS_USER, NO_SMS_PASSWORD);
		declinePrompts();
		messagesTab();
		tabs.findViewById(R.id.btnComposeMessage).performClick();
		// The composer is not started; the upgrade dialog shows instead, and No opens the upgrade
		// screen.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(tabs.getString(R.string.sms_upgrade_msg), text(prompt, R.id.txt_message_dialog_msgtxt));
		assertNull(shadowOf(tabs).peekNextStartedActivity());
		prompt.findViewById(R.id.btn_negative).performClick();
		assertEquals(UpgradeScreen.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	/** Reverse geocoding as the device's geocoder would do it for the contiguous US. */
	@Implements(Geocoder.class)
	public static class UsGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			List<Address> found = new ArrayList<Address>();
			// Bounds are exclusive: latitude 24.5 to 49.4, longitude -125 to -66.9. The Austin
			// fix, 30.2672 and -97.7431, falls inside; any point outside gets an empty list.
			if (latitude > 24.5 && latitude < 49.4 && longitude > -125 && longitude < -66.9) {
				Address address = new Address(Locale.US);
				address.setCountryCode("US");
				found.add(address);
			}
			return found;
		}
	}

	/** Answers the first sign-in's prompts (notifications, location) with No or OK, as a user would. */
	private void declinePrompts() {
		// Five passes over a copy of the list, since answering one prompt can show the next, which
		// a later pass then answers.
		for (int round = 0; round < 5; round++) {
			for (Dialog prompt : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
				if (prompt.isShowing()) {
					View no = prompt.findViewById(R.id.btn_negative);
					(no != null ? no : prompt.findViewById(R.id.btn_signIn_error_edit)).performClick();
				}
			}
		}
	}

	private ListView textTo911() {
		SmsCompose compose = compose();
		app.type(compose, R.id.edtTextNumber, "911");
		app.type(compose, R.id.edtTypeSms, "Fire on Elm Street");
		compose.findViewById(R.id.btnSend).performClick();
		return threadAfterSend(compose);
	}

	private ListView messagesTab() {
		tabs.mTabHost.setCurrentTab(2);
		ListView list = tabs.findViewById(R.id.listMessages);
		AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	private ListView openThread(String from) {
		tabs = app.signIn(AppDriver.USER, AppDriver.PASSWORD);
		ListView list = messagesTab();
		// Clicks every matching text header, not only the first.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			MailHeaders header = (MailHeaders) list.getAdapter().getItem(i);
			if (header.isSMS() && from.equals(header.getMessageFrom())) {
				list.performItemClick(null, i, 0);
			}
		}
		return thread();
	}

	private SmsCompose compose() {
		tabs = app.signIn(AppDriver.USER, AppDriver.PASSWORD);
		messagesTab();
		return app.click(tabs, R.id.btnComposeMessage);
	}

	/** The composer reopens the tab screen (CLEAR_TOP, SINGLE_TOP); the host hands it the intent. */
	private ListView threadAfterSend(Activity compose) {
		// Waits until the composer has started the tab screen; the composer must then be
		// finishing.
		AppDriver.await(() -> shadowOf(compose).peekNextStartedActivity() != null);
		Intent back = shadowOf(compose).getNextStartedActivity();
		assertTrue(compose.isFinishing());
		// Hands the intent to the existing tab screen, as a single-top start would.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tabs, back);
		return thread();
	}

	private ListView thread() {
		// Idle first so the thread view exists before it is looked up.
		AppDriver.idle();
		ListView thread = tabs.findViewById(R.id.lstViewSMSThread);
		AppDriver.await(() -> thread.getAdapter().getCount() > 0);
		return thread;
	}

	/** Types at the cursor, as the keyboard does. */
	private static void typeKeys(EditText field, String keys) {
		field.requestFocus();
		// Inserts at the end of the selection without replacing existing text.
		field.getText().insert(field.getSelectionEnd(), keys);
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row each call by passing no view to reuse.
		return list.getAdapter().getView(position, null, list);
	}

	private static String body(ListView thread, int position) {
		return ((TextView) row(thread, position).findViewById(R.id.textSMS)).getText().toString();
	}

	/** Sent bubbles (messages_sms_item_right) sit on the right. */
	private static boolean sent(View row) {
		View bubble = row.findViewById(R.id.textSMS);
		// getRule returns non-zero when the rule is set, which marks a sent bubble.
		return ((RelativeLayout.LayoutParams) bubble.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0;
	}

	private static String text(Activity on, int id) {
		return ((TextView) on.findViewById(id)).getText().toString();
	}

	private static String text(Dialog on, int id) {
		return ((TextView) on.findViewById(id)).getText().toString();
	}
}
