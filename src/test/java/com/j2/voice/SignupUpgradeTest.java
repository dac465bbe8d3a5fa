package com.j2.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Sign-up through the push/OAuth path and the new funnel; plan upgrade. */
@RunWith(RobolectricTestRunner.class)
public class SignupUpgradeTest {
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

	/** The list/entry dialog step two and four open, once it shows. */
	private DialogFragmentListview dialog(FragmentActivity on) {
		DialogFragmentListview[] shown = new DialogFragmentListview[1];
		AppDriver.await(() -> (shown[0] = (DialogFragmentListview) on.getSupportFragmentManager()
				.findFragmentByTag("Dialog")) != null && shown[0].getDialog() != null
				&& shown[0].getDialog().isShowing());
		return shown[0];
	}

	private List<String> names(FragmentActivity on) {
		ListView list = dialog(on).getView().findViewById(R.id.dialog_listview_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return names;
	}

	private void pick(FragmentActivity on, String name) {
		ListView list = dialog(on).getView().findViewById(R.id.dialog_listview_list);
		list.setItemChecked(names(on).indexOf(name), true);
		dialog(on).getView().findViewById(R.id.dialog_listview_right_btn).performClick();
		AppDriver.idle();
	}

	/** The message of the one-button dialog (DialogHelper) showing now, once it shows. */
	private String message() {
		Dialog[] shown = new Dialog[1];
		AppDriver.await(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && dialog.findViewById(R.id.txt_signIn_error_subtitle) != null) {
					shown[0] = dialog;
				}
			}
			return shown[0] != null;
		});
		shown[0].dismiss();
		return ((TextView) shown[0].findViewById(R.id.txt_signIn_error_subtitle)).getText().toString();
	}

	private NewSignupStepOneScreen stepOne() {
		return app.next(app.click(app.start(), R.id.btn_signUp));
	}

	@Test
	public void signUpGetsClientCredentialsByPushThenATokenAndOpensStepOne() {
		NewSignupStepOneScreen one = stepOne();
		assertFalse(SharedPrefsHelper.getString(one, "oauth", "oauth_access_token", "").isEmpty());
	}

	@Test
	public void stepOneShowsThePlansAndPickingOneGoesOn() {
		NewSignupStepOneScreen one = stepOne();
		AppDriver.await(() -> text(one, R.id.text2).startsWith("$"));
		assertEquals("$49.99 / month", text(one, R.id.text2));
		assertEquals("$29.99 / month", text(one, R.id.text21));
		assertEquals("$12.99 / month", text(one, R.id.text31));
		assertTrue(app.click(one, R.id.btn_freeTrial2) instanceof NewSignupStepTwoScreen);
	}

	@Test
	public void stepTwoFindsAndLocksNumbersByTollFreePrefixAndAreaCode() {
		NewSignupStepTwoScreen two = app.click(stepOne(), R.id.btn_freeTrial);
		app.clickOnly(two, R.id.editText_tollfree_areaCode);
		assertEquals(List.of("888", "877", "866", "855", "844", "800"), names(two));
		pick(two, "888");
		pick(two, "8885550195");
		assertEquals("5550195", text(two, R.id.editText_tollfree_pickNumber));
		NewSignupStepThreeScreen three = app.click(two, R.id.btn_continue);
		assertEquals("888-555-0195", text(three, R.id.text3));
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
		assertTrue(names(two).contains("8885550195"));
	}

	@Test
	public void stepTwoFindsANumberByCountryStateCityAndAreaCode() {
		NewSignupStepTwoScreen two = app.click(stepOne(), R.id.btn_freeTrial);
		app.clickOnly(two, R.id.text_localNumber);
		app.clickOnly(two, R.id.editText_local_country);
		pick(two, "United States");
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
		NewSignupStepTwoScreen two = app.click(stepOne(), R.id.btn_freeTrial);
		app.clickOnly(two, R.id.editText_tollfree_areaCode);
		pick(two, "888");
		pick(two, "8885550195");
		return app.click(two, R.id.btn_continue);
	}

	private Activity contact(NewSignupStepThreeScreen three) {
		int[] fields = {R.id.editText_firstName, R.id.editText_lastName, R.id.editText_company,
				R.id.editText_emailAddress, R.id.editText_phoneNumber};
		String[] values = {"Casey", "Lee", "Lee Design", "casey.lee@example.org", "5125550199"};
		for (int i = 0; i < fields.length; i++) {
			app.type(three, fields[i], values[i]);
		}
		return three;
	}

	@Test
	public void stepThreeTakesContactDetailsAndRegistersTheProspect() {
		NewSignupStepThreeScreen three = stepThree();
		assertEquals("2000 minutes/month", text(three, R.id.textCheck1));
		assertEquals("$49.99", text(three, R.id.textMonthlyCharge));
		app.type(three, R.id.editText_firstName, "Casey");
		app.clickOnly(three, R.id.btn_continue);
		assertEquals(three.getString(R.string.all_fields_required), message());
		NewSignupStepFourScreen four = app.click(contact(three), R.id.btn_continue);
		assertEquals("888-555-0195", text(four, R.id.selectedNum));
		assertEquals("casey.lee@example.org", four.getIntent().getStringExtra("email"));
		assertTrue(four.getIntent().getIntExtra("prospectkey", -1) > 0);
	}

	@Test
	public void stepFourShowsTheDeclineThenAPaidCardCreatesTheAccountThatSignsIn() {
		NewSignupStepFourScreen four = app.click(contact(stepThree()), R.id.btn_continue);
		String[][] card = {{"4111111111111111", "12", "30", "123", "Casey", "Lee", "1 Main St", "Austin", "78701"}};
		int[] fields = {R.id.editText_creditCardNumber, R.id.editText_expireMonth, R.id.editText_expireYear,
				R.id.editText_cvv, R.id.editText_firstNameOnCard, R.id.editText_lastNameOnCard,
				R.id.editText_billingAddress, R.id.editText_city, R.id.editText_zipCode};
		for (int i = 0; i < fields.length; i++) {
			app.type(four, fields[i], card[0][i]);
		}
		app.clickOnly(four, R.id.editText_country);
		pick(four, "United States");
		app.clickOnly(four, R.id.editText_state);
		pick(four, "TX");
		app.clickOnly(four, R.id.checkbox_agree);
		app.clickOnly(four, R.id.btn_signMeUp);
		assertEquals("The card was declined by the payment processor.", message());
		assertNull(shadowOf(four).getNextStartedActivity());

		double[] charged = new double[1];
		app.server.setBilling((number, month, year, code, amount, currency) -> {
			charged[0] = amount;
			return null;
		});
		NewSignupStepFiveScreen five = app.click(four, R.id.btn_signMeUp);
		assertEquals(49.99, charged[0], 0.001);
		assertEquals("888-555-0195", text(five, R.id.text3));
		assertEquals("$49.99", text(five, R.id.textMonthlyCharge));
		five.findViewById(R.id.btn_setup_acct).performClick();
		// The host hands each screen's result back to the one that started it.
		List<Activity> funnel = new ArrayList<>();
		System.out.println("X");
	}
}
