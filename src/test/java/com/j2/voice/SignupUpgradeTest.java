/*
 * Robolectric tests that walk the sign-up funnel (plans, number search and lock, contact details,
 * card, account set-up and sign-in) and the plan upgrade from the More tab, against the driver's
 * server. Funnel screens show their choices in a list/entry dialog fragment tagged "Dialog";
 * dialog(), names() and pick() wait for it, read its rows and confirm a choice by name. message()
 * waits for the one-button dialog, dismisses it and returns its text. stepOne() and go() record
 * each screen they open in funnel, so the card test can pass every finished screen's result back
 * to the screen before it. upgrade() signs in, clears the prompts and opens the upgrade screen.
 */
package com.j2.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.j2.voice.utility.SharedPrefsHelper;
import com.j2.voice.view.CreditCardProcessing;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.DialogFragmentListview;
import com.j2.voice.view.NewSignupStepFiveScreen;
import com.j2.voice.view.NewSignupStepFourScreen;
import com.j2.voice.view.NewSignupStepOneScreen;
import com.j2.voice.view.NewSignupStepThreeScreen;
import com.j2.voice.view.NewSignupStepTwoScreen;
import com.j2.voice.view.SignInScreen;
import com.j2.voice.view.UpgradeScreen;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Sign-up through the push/OAuth path and the new funnel; plan upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SignupUpgradeTest {
	/**
	 * Built fresh in setUp for each test and stopped in tearDown.
	 */
	private AppDriver app;

	@Before
	public void setUp() {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	private String text(Activity on, int id) {
		return ((TextView) on.findViewById(id)).getText().toString();
	}

	/**
	 * ids and values are parallel: values[i] is typed into ids[i], so values needs at least
	 * ids.length entries.
	 */
	private <T extends Activity> T type(T on, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			app.type(on, ids[i], values[i]);
		}
		return on;
	}

	/** The list/entry dialog step two and four open, once it shows. */
	private DialogFragmentListview dialog(FragmentActivity on) {
		// The one-element array lets the lambda keep the fragment it found.
		DialogFragmentListview[] shown = new DialogFragmentListview[1];
		// Waits for three things in turn: the fragment is attached, it has a dialog, and that
		// dialog is on screen.
		AppDriver.await(() -> (shown[0] = (DialogFragmentListview) on.getSupportFragmentManager()
				.findFragmentByTag("Dialog")) != null && shown[0].getDialog() != null
				&& shown[0].getDialog().isShowing());
		return shown[0];
	}

	private List<String> names(FragmentActivity on) {
		ListView list = dialog(on).getView().findViewById(R.id.dialog_listview_list);
		List<String> names = new ArrayList<>();
		// Each adapter item as a string, in list order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return names;
	}

	private void pick(FragmentActivity on, String name) {
		ListView list = dialog(on).getView().findViewById(R.id.dialog_listview_list);
		// Checks the row whose text matches; the right button confirms it and idle lets the choice
		// take effect, which may open the next list.
		list.setItemChecked(names(on).indexOf(name), true);
		dialog(on).getView().findViewById(R.id.dialog_listview_right_btn).performClick();
		AppDriver.idle();
	}

	/** The message of the one-button dialog (DialogHelper) showing now, once it shows. */
	private String message() {
		Dialog[] shown = new Dialog[1];
		AppDriver.await(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// Only dialogs with the subtitle field count; if several match, the last one in
				// shown order wins.
				if (dialog.isShowing() && dialog.findViewById(R.id.txt_signIn_error_subtitle) != null) {
					shown[0] = dialog;
				}
			}
			return shown[0] != null;
		});
		// Dismissed before reading so the next call finds only a new dialog; the view still holds
		// its text.
		shown[0].dismiss();
		return ((TextView) shown[0].findViewById(R.id.txt_signIn_error_subtitle)).getText().toString();
	}

	/** The funnel's screens, first to last, as the helpers below open them. */
	private final List<Activity> funnel = new ArrayList<>();

	private <T extends Activity> T go(Activity from, int id) {
		T next = app.click(from, id);
		// Appended in start order, so index 0 is step one and the last entry is the newest screen.
		funnel.add(next);
		return next;
	}

	private NewSignupStepOneScreen stepOne() {
		// The sign-up button on the first screen leads on, and the screen after that is step one.
		NewSignupStepOneScreen one = app.next(app.click(app.start(), R.id.btn_signUp));
		funnel.add(one);
		return one;
	}

	@Test
	public void signUpGetsClientCredentialsByPushThenATokenAndOpensStepOne() {
		NewSignupStepOneScreen one = stepOne();
		// A stored, non-empty access token shows the token exchange finished before step one
		// opened.
		assertFalse(SharedPrefsHelper.getString(one, "oauth", "oauth_access_token", "").isEmpty());
	}

	@Test
	public void stepOneShowsThePlansAndPickingOneGoesOn() {
		NewSignupStepOneScreen one = stepOne();
		// Prices arrive from the server, so the test waits until the first label shows one.
		AppDriver.await(() -> text(one, R.id.text2).startsWith("$"));
		assertEquals("$49.99 / month", text(one, R.id.text2));
		assertEquals("$29.99 / month", text(one, R.id.text21));
		assertEquals("$12.99 / month", text(one, R.id.text31));
		assertTrue(app.click(one, R.id.btn_freeTrial2) instanceof NewSignupStepTwoScreen);
	}

	@Test
	public void stepTwoFindsAndLocksNumbersByTollFreePrefixAndAreaCode() {
		NewSignupStepTwoScreen two = app.click(stepOne(), R.id.btn_freeTrial);
		// The first tap opens the prefix list before the state is saved.
		app.clickOnly(two, R.id.editText_tollfree_areaCode);
		// Rebuilt from its saved state, the screen drops the restored list; a tap opens a new one.
		Bundle state = new Bundle();
		// Saves, destroys and rebuilds the screen with the same intent and saved bundle, as a
		// configuration change would.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(two, state);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(two);
		two = Robolectric.buildActivity(NewSignupStepTwoScreen.class, two.getIntent()).setup(state).get();
		AppDriver.idle();
		assertNull(two.getSupportFragmentManager().findFragmentByTag("Dialog"));
		app.clickOnly(two, R.id.editText_tollfree_areaCode);
		// The offered toll-free prefixes, in this order.
		assertEquals(List.of("888", "877", "866", "855", "844", "800"), names(two));
		pick(two, "888");
		// Picking a prefix lists its numbers; the chosen number fills the field with its last
		// seven digits, so 8885550195 shows as 5550195.
		pick(two, "8885550195");
		assertEquals("5550195", text(two, R.id.editText_tollfree_pickNumber));
		NewSignupStepThreeScreen three = app.click(two, R.id.btn_continue);
		// Step three shows the ten digits as 3-3-4 groups.
		assertEquals("888-555-0195", text(three, R.id.text3));
		// Closing step three returns to step two, which then switches to local numbers.
		three.finish();

		app.clickOnly(two, R.id.text_localNumber);
		app.clickOnly(two, R.id.editText_local_areacode);
		((EditText) dialog(two).getView().findViewById(R.id.dialog_listview_edittext)).setText("512");
		dialog(two).getView().findViewById(R.id.dialog_listview_right_btn).performClick();
		pick(two, "5125550142");
		three = app.click(two, R.id.btn_continue);
		assertEquals("512-555-0142", text(three, R.id.text3));
		// The earlier pick was unlocked: it is offered again.
		app.clickOnly(two, R.id.text_tollFree);
		app.clickOnly(two, R.id.editText_tollfree_areaCode);
		pick(two, "888");
		// After the local pick, the toll-free number picked first is offered again.
		assertTrue(names(two).contains("8885550195"));
	}

	@Test
	public void stepTwoFindsANumberByCountryStateCityAndAreaCode() {
		NewSignupStepTwoScreen two = app.click(stepOne(), R.id.btn_freeTrial);
		app.clickOnly(two, R.id.text_localNumber);
		app.clickOnly(two, R.id.editText_local_country);
		pick(two, "United States");
		// Each field opens its list when it gets focus; country, state and city narrow the area
		// codes to 512 and 737.
		two.findViewById(R.id.editText_local_state).requestFocus();
		pick(two, "TX");
		two.findViewById(R.id.editText_local_city).requestFocus();
		pick(two, "Austin");
		two.findViewById(R.id.editText_local_areacode2).requestFocus();
		assertEquals(List.of("512", "737"), names(two));
		pick(two, "737");
		two.findViewById(R.id.editText_local_number2).requestFocus();
		pick(two, "7375550110");
		NewSignupStepThreeScreen three = app.click(two, R.id.btn_continue);
		assertEquals("737-555-0110", text(three, R.id.text3));
	}

	/** Option one (the featured plan), toll-free 888-555-0195, then step three. */
	private NewSignupStepThreeScreen stepThree() {
		// btn_freeTrial picks the featured plan, unlike btn_freeTrial2 in the plan test.
		NewSignupStepTwoScreen two = go(stepOne(), R.id.btn_freeTrial);
		app.clickOnly(two, R.id.editText_tollfree_areaCode);
		pick(two, "888");
		pick(two, "8885550195");
		return go(two, R.id.btn_continue);
	}

	private Activity contact(NewSignupStepThreeScreen three) {
		// Five fields and five values, typed in pairs by type().
		return type(three, new int[] {R.id.editText_firstName, R.id.editText_lastName, R.id.editText_company,
				R.id.editText_emailAddress, R.id.editText_phoneNumber},
				"Casey", "Lee", "Lee Design", "casey.lee@example.org", "5125550199");
	}

	@Test
	public void stepThreeTakesContactDetailsAndRegistersTheProspect() {
		NewSignupStepThreeScreen three = stepThree();
		// The featured plan: 2000 minutes for $49.99 a month.
		assertEquals("2000 minutes/month", text(three, R.id.textCheck1));
		assertEquals("$49.99", text(three, R.id.textMonthlyCharge));
		// Only the first name is filled, so continuing must show the all-fields-required message.
		app.type(three, R.id.editText_firstName, "Casey");
		app.clickOnly(three, R.id.btn_continue);
		assertEquals(three.getString(R.string.all_fields_required), message());
		NewSignupStepFourScreen four = app.click(contact(three), R.id.btn_continue);
		assertEquals("888-555-0195", text(four, R.id.selectedNum));
		assertEquals("casey.lee@example.org", four.getIntent().getStringExtra("email"));
		// A positive prospect key shows the server registered the prospect and step three passed
		// its key on.
		assertTrue(four.getIntent().getIntExtra("prospectkey", -1) > 0);
	}

	@Test
	public void stepFourShowsTheDeclineThenAPaidCardCreatesTheAccountThatSignsIn() {
		NewSignupStepFourScreen four = go(contact(stepThree()), R.id.btn_continue);
		// Nine card fields, with expiry month 12 and year 30.
		type(four, new int[] {R.id.editText_creditCardNumber, R.id.editText_expireMonth, R.id.editText_expireYear,
				R.id.editText_cvv, R.id.editText_firstNameOnCard, R.id.editText_lastNameOnCard,
				R.id.editText_billingAddress, R.id.editText_city, R.id.editText_zipCode},
				"4111111111111111", "12", "30", "123", "Casey", "Lee", "1 Main St", "Austin", "78701");
		app.clickOnly(four, R.id.editText_country);
		pick(four, "United States");
		app.clickOnly(four, R.id.editText_state);
		pick(four, "TX");
		app.clickOnly(four, R.id.checkbox_agree);
		app.clickOnly(four, R.id.btn_signMeUp);
		// The first card is declined: a message shows and no next screen is started.
		assertEquals("The card was declined by the payment processor.", message());
		assertNull(shadowOf(four).getNextStartedActivity());

		app.type(four, R.id.editText_creditCardNumber, "378282246310005"); // a 15-digit card
		String[] card = new String[1];
		double[] charged = new double[1];
		// The billing hook records the card number and amount; returning null lets the charge
		// through, as step five then opens.
		app.server.setBilling((number, month, year, code, amount, currency) -> {
			card[0] = number;
			charged[0] = amount;
			return null;
		});
		NewSignupStepFiveScreen five = go(four, R.id.btn_signMeUp);
		assertEquals("378282246310005", card[0]);
		// The amount charged is the plan's monthly price.
		assertEquals(49.99, charged[0], 0.001);
		assertEquals("888-555-0195", text(five, R.id.text3));
		assertEquals("$49.99", text(five, R.id.textMonthlyCharge));
		five.findViewById(R.id.btn_setup_acct).performClick();
		// The host hands each finished screen's result back to the one that started it.
		for (int i = funnel.size() - 1; i > 0; i--) {
			Activity done = funnel.get(i);
			assertTrue(done.isFinishing());
			shadowOf(funnel.get(i - 1)).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
					shadowOf(done).getResultIntent());
		}
		// Once results reach step one, the screen that follows is sign-in with the new number
		// filled in.
		SignInScreen signIn = app.next(funnel.get(0));
		assertEquals("8885550195", text(signIn, R.id.edit_sign_in_phone_number));
		// The new account's password, which step four stored, is filled in.
		assertTrue(app.click(signIn, R.id.btn_sign_in) instanceof CustomTabsActivity);
	}

	/** Signs in and opens the upgrade from the More tab. */
	private UpgradeScreen upgrade(String phone, String password) {
		CustomTabsActivity tabs = app.signIn(phone, password);
		// Say no to the first sign-in's prompts, then OK to the notice that follows.
		for (int button : new int[] {R.id.btn_negative, R.id.btn_signIn_error_edit}) {
			// Copied first, because a click can show a new dialog while the list is being walked.
			for (Dialog prompt : new ArrayList<>(ShadowDialog.getShownDialogs())) {
				if (prompt.isShowing() && prompt.findViewById(button) != null) {
					prompt.findViewById(button).performClick();
				}
			}
		}
		// Tab 4 is the More tab, which holds the upgrade row.
		tabs.mTabHost.setCurrentTab(4);
		AppDriver.idle();
		return app.click(tabs, R.id.rl_upgrade_moreoption);
	}

	@Test
	public void upgradeShowsThePlanAboveAndTheDeclinedCard() {
		UpgradeScreen upgrade = upgrade(AppDriver.USER, AppDriver.PASSWORD);
		// The billing button appears once the plan above the user's has loaded.
		AppDriver.await(() -> upgrade.findViewById(R.id.btn_next_toBilling_page).getVisibility() == View.VISIBLE);
		assertEquals("300", text(upgrade, R.id.txt_viewplans_monthlyMinutesValue));
		assertEquals("$12.99", text(upgrade, R.id.txt_viewplans_amount));
		ListView info = upgrade.findViewById(R.id.listViewPlanInfo);
		// Row 1 of the plan's feature list.
		assertEquals("3 extensions", ((TextView) info.getAdapter().getView(1, null, info)
				.findViewById(R.id.txt_plan_info)).getText().toString());
		CreditCardProcessing card = type(app.click(upgrade, R.id.btn_next_toBilling_page), new int[] {
				R.id.edit_firstname, R.id.edit_lastname, R.id.edt_address, R.id.edt_city, R.id.edt_zipCode,
				R.id.edt_creditcard_card_number, R.id.edt_security_code},
				"Alex", "Morgan", "1 Main St", "Austin", "78701", "4111111111111111", "123");
		// Position 2 of the state, month and year spinners; idle then lets the selections take
		// effect.
		for (int spinner : new int[] {R.id.spn_creditcard_state, R.id.spn_creditcard_month, R.id.spn_creditcard_year}) {
			((Spinner) card.findViewById(spinner)).setSelection(2);
		}
		AppDriver.idle();
		app.clickOnly(card, R.id.btn_submit);
		// The failure message is filled with the customer service number.
		assertEquals(card.getString(R.string.upgrade_fail_msg, card.getString(R.string.evoice_customer_service_number)),
				message());
		// The card screen stays open after the failure.
		assertFalse(card.isFinishing());
	}

	@Test
	public void theTopPlanOffersNoUpgradeToPayFor() {
		// A user already on the top plan gets the message and no billing button.
		UpgradeScreen upgrade = upgrade("9195550120", "Lakeside2024");
		assertEquals(upgrade.getString(R.string.you_can_not_upgrade), message());
		assertNotEquals(View.VISIBLE, upgrade.findViewById(R.id.btn_next_toBilling_page).getVisibility());
	}
}
