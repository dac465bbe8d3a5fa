/*
 * Collects payment card and billing address details for the final paid sign-up step, shows the
 * chosen plan's features, and submits one provisioning request that combines those details with
 * contact data passed in by the previous step. The country and state fields are never typed into.
 * Focusing or clicking them starts an asynchronous lookup, and apiResponseProcessing fills the
 * shared dialogListItems and opens a list picker whose choice comes back through rightBtnClicked.
 * The dialogMode field ties these steps together by telling the picker callbacks which field and
 * which dialog a choice belongs to. Every server reply arrives in apiResponseProcessing and is
 * routed by its integer request code. A successful provisioning stores login data, reports
 * tracking events and opens the next step, and when that step returns result code 2 this screen
 * closes too.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.appsflyer.AppFlyerAnalyticsTrackingHelper;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.googletagmanager.GoogleTagManager;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.GetCountriesResponse;
import com.j2.voice.http.model.GetStatesResponse;
import com.j2.voice.http.model.NewProvisionCompanyRequest;
import com.j2.voice.http.model.ProvisionCompanyResponse;
import com.j2.voice.model.DialogListview;
import com.j2.voice.utility.StringHelper;

import java.util.ArrayList;

/**
 * Acts as its own listener for clicks, focus changes, picker buttons, message dialog buttons and
 * web API responses, so all of these callbacks share the fields below.
 */
public class NewSignupStepFourScreen extends FragmentActivity implements IBaseApiResponse,
		View.OnClickListener, DialogFragmentListview.DialogFragmentListviewListener, View.OnFocusChangeListener, DialogHelper.MessageDialogOneButtonClick {
    private static final String TAG = "NewSignupStepFourScreen";

	/**
	 * Records which picker, if any, is waiting for a choice. rightBtnClicked and leftBtnClicked
	 * use it to decide which field to fill and which fragment to dismiss.
	 */
	private enum DialogMode {
		DIALOG_NONE, DIALOG_COUNTRY, DIALOG_STATE
	}

	/**
	 * Each picker field holds the fragment shown most recently and is replaced every time its
	 * picker opens. The button callbacks dismiss it through this reference.
	 */
	DialogFragmentListview countrySelectDialogFragment = null;
	DialogFragmentListview stateSelectDialogFragment = null;
	/**
	 * Country and state names share this one list. Each refresh clears it first, so it only holds
	 * the items of the most recent lookup.
	 */
	private ArrayList<DialogListview> dialogListItems;
	private DialogMode dialogMode;

	private String firstName;
	private String lastName;
	private String phoneNumber;
	private String email;
	/**
	 * Stays -1 when the starting intent carries no "prospectkey" extra.
	 */
	private int prospectKey;
	private String localNumber;
	private String tollfreeNumber;
	private String signUpOption;
	/**
	 * Read from shared preferences in displaySelectedOptionInfo. It is shown with hyphens on
	 * screen and is also sent as the phone number in login data and tracking events.
	 */
	private String selectedNumber = "";
	private String planName = "";
	private double productPrice;
	private String ratePlanId = "";
	TextView textViewSelectedNum;
	TextView textViewMinutes;
	TextView textViewExtension;
	TextView textViewNumbers;
	TextView textViewText;
	TextView textViewMonthlyCharge;
	EditText editTextCCNumber;
	EditText editTextCCExpirationMonth;
	EditText editTextCCExpirationYear;
	EditText editTextCCCVV;
	EditText editTextCCFirstName;
	EditText editTextCCLastName;
	EditText editTextCCBillAddr;
	EditText editTextCCBillCity;
	EditText editTextCCBillZip;
	EditText editTextCCBillCountry;
	EditText editTextCCBillState;
	CheckBox checkBoxCustAgreement;
	TextView textViewCustAgreement;
	Button buttonSignMeUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before the layout loads so no picker callback finds the mode unset.
		dialogMode = DialogMode.DIALOG_NONE;
		dialogListItems = new ArrayList<DialogListview>();

		setContentView(R.layout.new_signup_step_four);

		// initialize the View
		initializeView();

		// Must run after initializeView, because displaySelectedOptionInfo writes into the text
		// views that initializeView looks up.
		getExtraParams();
		displaySelectedOptionInfo();

		GoogleAnalyticsTrackingHelper.trackPageView(this, getString(R.string.PaidSignUpScreen4));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The checkbox only toggles whether the sign-up button can be used, at full opacity or
		// half opacity. validateFields checks the agreement again on submit. A click on the
		// country or state field goes through the same path as gaining focus, because clicking a
		// field that already has focus fires no focus change.
		if (id == R.id.checkbox_agree) {
			if (checkBoxCustAgreement.isChecked()) {
				buttonSignMeUp.setAlpha(1f);
				buttonSignMeUp.setEnabled(true);
			} else {
				buttonSignMeUp.setAlpha(0.5f);
				buttonSignMeUp.setEnabled(false);
			}
		} else if (id == R.id.textCheckbox2){
			startTermsPrivacyScreen(getString(R.string.url_terms_and_condition));
		}else if (id == R.id.editText_country || id == R.id.editText_state) {
			// handle a click like gaining focus
			onFocusChange(v, true);
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();

			// Focus on the country field clears both fields, since any state chosen earlier
			// belonged to the old country. The request sends this activity as the listener, so the
			// reply arrives in apiResponseProcessing.
			if (id == R.id.editText_country) {
                // show country popup
                if (hasFocus) {
                    this.editTextCCBillCountry.setText("");
                    this.editTextCCBillState.setText("");

                    CommonWebApiCall.startGetCountriesCall(this);

                    // The picker does not open here. It opens only when the countries response
                    // arrives in apiResponseProcessing. The mode is set here so a mode left over
                    // from a closed or failed picker does not carry over.
                    dialogMode = DialogMode.DIALOG_COUNTRY;
                }
			} else if (id == R.id.editText_state) {
                if (hasFocus) {
                    // The state lookup is keyed by the country text. That text can only come from
                    // the country picker, because the field's input type blocks typing.
                    String selectedCountry = editTextCCBillCountry.getText().toString();

                    // With no country chosen, only an error dialog appears. No request is sent and
                    // dialogMode is left unchanged.
                    if (selectedCountry.equals("")) {
                        DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), getString(R.string.choose_country_first),
                                getString(R.string.ok), 0);
                    } else {
                        this.editTextCCBillState.setText("");
                        // call api to get states, upon success it will store them
                        // locally and prompt a DialogFragmentListView for user to
                        // choose a state
                        CommonWebApiCall.startGetStatesCall(selectedCountry, this);

                        dialogMode = DialogMode.DIALOG_STATE;
                    }
                }
			}

	}

	@Override
	public void rightBtnClicked(String name) {
		// when user selects a dialog item, set the string to the corresponding
		// editText field
		if (dialogMode == DialogMode.DIALOG_COUNTRY) {
			this.editTextCCBillCountry.setText(name);

			dialogMode = DialogMode.DIALOG_NONE;
			countrySelectDialogFragment.dismiss();
		} else if (dialogMode == DialogMode.DIALOG_STATE) {
			this.editTextCCBillState.setText(name);

			dialogMode = DialogMode.DIALOG_NONE;
			stateSelectDialogFragment.dismiss();
		}
	}

	@Override
	public void leftBtnClicked() {

		// Cancel leaves the field as it was cleared on focus, which is empty.
		if (dialogMode == DialogMode.DIALOG_COUNTRY) {
			countrySelectDialogFragment.dismiss();
			dialogMode = DialogMode.DIALOG_NONE;
		} else if (dialogMode == DialogMode.DIALOG_STATE) {
			stateSelectDialogFragment.dismiss();
			dialogMode = DialogMode.DIALOG_NONE;
		}
	}

	/**
	 * This function is used to start Terms and Privacy Screen
	 */
	private void startTermsPrivacyScreen(String urlString) {

		// TermsPrivacyScreen reads the URL under the "URLTermsPrivacy" extra key.
		Intent mTermsPrivacyIntent = new Intent(this, TermsPrivacyScreen.class);
		mTermsPrivacyIntent.putExtra("URLTermsPrivacy", urlString);
		startActivity(mTermsPrivacyIntent);
	}

	/**
	 * Builds a new picker over dialogListItems, which must already be refreshed with countries.
	 * The left button label is cancel and the right is select, matching leftBtnClicked and
	 * rightBtnClicked. Registering this activity as the listener routes both buttons back here.
	 */
	private void activateCountryDialogFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		countrySelectDialogFragment = DialogFragmentListview.newInstance(0,
				getResources().getString(R.string.dialog_title_select_country),
				getResources().getString(R.string.dialog_btn_cancel),
				getResources().getString(R.string.dialog_btn_select),
				dialogListItems);
		countrySelectDialogFragment.setFragmentListener(this);
		countrySelectDialogFragment.show(ft, "Dialog");
	}

	/**
	 * Mirrors activateCountryDialogFragment but uses the state title and stores the fragment in
	 * stateSelectDialogFragment, so each dismiss targets the right fragment.
	 */
	private void activateStateDialogFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		stateSelectDialogFragment = DialogFragmentListview.newInstance(0,
				getResources().getString(R.string.dialog_title_select_state),
				getResources().getString(R.string.dialog_btn_cancel),
				getResources().getString(R.string.dialog_btn_select),
				dialogListItems);
		stateSelectDialogFragment.setFragmentListener(this);
		stateSelectDialogFragment.show(ft, "Dialog");
	}

	/**
	 * Copies the contact data from the previous step into fields that are only read later, in
	 * sendProvisionCompanyRequest. A missing string extra leaves its field null.
	 */
	private void getExtraParams() {
		Intent intent = getIntent();

		firstName = intent.getStringExtra("firstname");
		lastName = intent.getStringExtra("lastname");
		phoneNumber = intent.getStringExtra("phonenumber");
		email = intent.getStringExtra("email");
		localNumber = intent.getStringExtra("localnumber");
		tollfreeNumber = intent.getStringExtra("tollfreenumber");
		prospectKey = intent.getIntExtra("prospectkey", -1);
	}

	private void initializeView() {

		textViewSelectedNum = (TextView) findViewById(R.id.selectedNum);
		textViewMinutes = (TextView) findViewById(R.id.textCheck1);
		textViewExtension = (TextView) findViewById(R.id.textCheck2);
		textViewNumbers = (TextView) findViewById(R.id.textCheck3);
		textViewText = (TextView) findViewById(R.id.textCheck4);
		textViewMonthlyCharge = (TextView) findViewById(R.id.textMonthlyCharge);
		editTextCCNumber = (EditText) findViewById(R.id.editText_creditCardNumber);
		editTextCCExpirationMonth = (EditText) findViewById(R.id.editText_expireMonth);
		editTextCCExpirationYear = (EditText) findViewById(R.id.editText_expireYear);
		editTextCCCVV = (EditText) findViewById(R.id.editText_cvv);
		editTextCCFirstName = (EditText) findViewById(R.id.editText_firstNameOnCard);
		editTextCCLastName = (EditText) findViewById(R.id.editText_lastNameOnCard);
		editTextCCBillAddr = (EditText) findViewById(R.id.editText_billingAddress);
		editTextCCBillCity = (EditText) findViewById(R.id.editText_city);
		editTextCCBillZip = (EditText) findViewById(R.id.editText_zipCode);
		editTextCCBillCountry = (EditText) findViewById(R.id.editText_country);
		editTextCCBillState = (EditText) findViewById(R.id.editText_state);
		checkBoxCustAgreement = (CheckBox) findViewById(R.id.checkbox_agree);
		// The checkbox and the terms text both route through onClick, which tells them apart by
		// view id.
		checkBoxCustAgreement.setOnClickListener(this);
		textViewCustAgreement = (TextView) findViewById(R.id.textCheckbox2);
		textViewCustAgreement.setOnClickListener(this);
		buttonSignMeUp = (Button) findViewById(R.id.btn_signMeUp);
		// The button starts disabled at half opacity until the agreement checkbox is ticked.
		buttonSignMeUp.setAlpha(0.5f);
		buttonSignMeUp.setEnabled(false);

		buttonSignMeUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSignupInfoProcess();
			}
		});

		// Both location fields get focus and click listeners so a first tap (focus) and a later
		// tap (click) each open the lookup.
		editTextCCBillCountry.setOnFocusChangeListener(this);
		editTextCCBillCountry.setOnClickListener(this);
		editTextCCBillState.setOnFocusChangeListener(this);
		editTextCCBillState.setOnClickListener(this);

		// TYPE_NULL keeps these fields from accepting typed text, so their values only come from
		// the pickers.
		editTextCCBillCountry.setInputType(InputType.TYPE_NULL);
		editTextCCBillState.setInputType(InputType.TYPE_NULL);
	}

	private void displaySelectedOptionInfo() {

		// The preference key really contains a space, "selected option", and must match the key
		// the earlier step writes. If the value is none of the three option strings, the plan text
		// views keep whatever the layout shows.
		signUpOption = VoiceApplication.getSharedPreference("signup_funnel", Context.MODE_PRIVATE).getString("selected option", "");

		selectedNumber = VoiceApplication.getSharedPreference("signup_funnel", Context.MODE_PRIVATE).getString("selected_number", "");

		textViewSelectedNum.setText(StringHelper.addHypenInNumbers(selectedNumber));

		if(signUpOption.equals("option_one")) {

			textViewMinutes.setText(VoiceApplication.getInstance()
					.getOptionOneStrFreeMins() + " minutes/month");
			textViewExtension.setText(VoiceApplication.getInstance()
					.getOptionOneStrExtensions() + " extensions");
			textViewNumbers.setText(VoiceApplication.getInstance()
					.getOptionOneNumbers() + " numbers and more!");
			textViewText.setText("40 free voicemail to text");
			textViewMonthlyCharge.setText(VoiceApplication.getInstance()
					.getOptionOneStrFee());

		} else if(signUpOption.equals("option_two")) {

			textViewMinutes.setText(VoiceApplication.getInstance()
					.getOptionTwoStrFreeMins() + " minutes/month");
			textViewExtension.setText(VoiceApplication.getInstance()
					.getOptionTwoStrExtensions() + " extensions");
			textViewNumbers.setText(VoiceApplication.getInstance()
					.getOptionTwoNumbers() + " numbers and more!");
			textViewText.setText("40 free voicemail to text");
			textViewMonthlyCharge.setText(VoiceApplication.getInstance()
					.getOptionTwoStrFee());

		} else if(signUpOption.equals("option_three")) {

			textViewMinutes.setText(VoiceApplication.getInstance()
					.getOptionThreeStrFreeMins() + " minutes/month");
			textViewExtension.setText(VoiceApplication.getInstance()
					.getOptionThreeStrExtensions() + " extensions");
			textViewNumbers.setText(VoiceApplication.getInstance()
					.getOptionThreeNumbers() + " numbers and more!");
			textViewText.setText("40 free voicemail to text");
			textViewMonthlyCharge.setText(VoiceApplication.getInstance()
					.getOptionThreeStrFee());

		}
	}

	private void setSignupInfoProcess() {

		// Nothing is sent unless every check passes. validateFields has already shown a dialog for
		// the first failure.
		if (validateFields()) {
			sendProvisionCompanyRequest();
		}
	}

	/**
	 * The checks form an else-if chain in a fixed order: agreement, card number length, then
	 * required fields. Only the first failing check shows its dialog. For example, an unticked box
	 * with a 14-digit card number reports only the agreement.
	 */
	private boolean validateFields() {
        boolean ret = true;

		// First Check if the customer agreement is checked
		if (!checkBoxCustAgreement.isChecked()) {
			DialogHelper
                    .showOneButtonDialog(
                            this,
                            null,
                            getString(R.string.customer_agreement),
                            getString(R.string.please_set_customer_agreement),
                            getString(R.string.ok), 0);
			ret = false;
		}
		else if (editTextCCNumber.getText().toString().length() != 15 && editTextCCNumber.getText().toString().length() != 16 ) {
			// Only card numbers of exactly 15 or 16 characters pass. A 14-character entry shows
			// the invalid card dialog.
			DialogHelper
					.showOneButtonDialog(
							this,
							null,
							getString(R.string.invalid_credit_card_num),
							getString(R.string.invalid_cc_number),
							getString(R.string.ok), 0);
			ret = false;
		}

		// Then check if all the fields have any value
		else if (TextUtils.isEmpty(editTextCCNumber.getText())
				|| TextUtils.isEmpty(editTextCCExpirationMonth.getText())
				|| TextUtils.isEmpty(editTextCCBillAddr.getText())
				|| TextUtils.isEmpty(editTextCCBillCity.getText())
				|| TextUtils.isEmpty(editTextCCBillZip.getText())
				|| TextUtils.isEmpty(editTextCCBillCountry.getText())
				|| TextUtils.isEmpty(editTextCCBillState.getText())
				|| TextUtils.isEmpty(editTextCCExpirationYear.getText())
				|| TextUtils.isEmpty(editTextCCCVV.getText())
				|| TextUtils.isEmpty(editTextCCLastName.getText())
				|| TextUtils.isEmpty(editTextCCFirstName.getText())) {
			// One shared message covers any empty field, without naming which one.
			DialogHelper.showOneButtonDialog(this, null,
					getString(R.string.all_fields_required),
					getString(R.string.all_fields_required),
					getString(R.string.ok), 0);
			ret = false;
		}

        // True only when no branch above was taken.
        return ret;
	}

	private void sendProvisionCompanyRequest() {

		// The plan name, rate plan id and price are taken from the application object for the
		// stored option. If the option matches none of the three, they keep their earlier values,
		// which start as empty strings and 0.
		VoiceApplication instance = VoiceApplication.getInstance();

		if(signUpOption.equals("option_one")) {
			String tmpPrice = instance.getOptionOneRatePlanFee();
			planName = instance.getOptionOnePlanName();
			ratePlanId = instance.getOptionOneRatePlanId();
            if (tmpPrice == null) {
                VoiceApplication.showGeneralToast("Please try again");
                return;
            }
			// The fee string has its dollar sign removed before parsing, so "$9.99" becomes 9.99.
			// A null fee shows a toast and returns before any request is built.
			productPrice = Double.valueOf(tmpPrice.replace("$",  ""));
		} else if (signUpOption.equals("option_two")) {
			String tmpPrice = instance.getOptionTwoRatePlanFee();
			planName = instance.getOptionTwoPlanName();
			ratePlanId = instance.getOptionTwoRatePlanId();
            if (tmpPrice == null) {
                VoiceApplication.showGeneralToast("Please try again");
                return;
            }
			productPrice = Double.valueOf(tmpPrice.replace("$", ""));
		} else if (signUpOption.equals("option_three")) {
			String tmpPrice = instance.getOptionThreeRatePlanFee();
			planName = instance.getOptionThreePlanName();
			ratePlanId = instance.getOptionThreeRatePlanId();
            if (tmpPrice == null) {
                VoiceApplication.showGeneralToast("Please try again");
                return;
            }
			productPrice = Double.valueOf(tmpPrice.replace("$",  ""));
		}

		// Builds the request from three sources: contact data from the intent, plan data from the
		// application object, and card and billing details from the form at the moment of submit.
		NewProvisionCompanyRequest mProvisionCompanyRequest = new NewProvisionCompanyRequest();

		mProvisionCompanyRequest.setFirstName(firstName);
		mProvisionCompanyRequest.setLastName(lastName);
		mProvisionCompanyRequest.setEmail(email);
		mProvisionCompanyRequest.setLocalNumber(localNumber);
		mProvisionCompanyRequest.setTollfreeNumber(tollfreeNumber);
		mProvisionCompanyRequest.setPlanName(planName);
		mProvisionCompanyRequest.setDeviceId(Utils
				.getDeviceId(this));
		mProvisionCompanyRequest.setDeviceType("Android");
		mProvisionCompanyRequest.setCampaignId("0");
		mProvisionCompanyRequest.setSourceId("7001");
		mProvisionCompanyRequest.setSetupType("1");
		mProvisionCompanyRequest.setmTimezone(Utils.getDeviceTimeZone());
		mProvisionCompanyRequest.setmProspectKey(prospectKey);
		mProvisionCompanyRequest.setRatePlanId(ratePlanId);
		mProvisionCompanyRequest.setBillingFirstName(
				editTextCCFirstName.getText().toString());
		mProvisionCompanyRequest.setBillingLastName(
				editTextCCLastName.getText().toString());
		mProvisionCompanyRequest.setBillingAddressLine(
				editTextCCBillAddr.getText().toString());
		mProvisionCompanyRequest.setBillingCity(
				editTextCCBillCity.getText().toString());
		mProvisionCompanyRequest.setBillingState(
				editTextCCBillState.getText().toString());
		mProvisionCompanyRequest.setBillingZipCode(
				editTextCCBillZip.getText().toString());
		mProvisionCompanyRequest.setBillingCountry(
				editTextCCBillCountry.getText().toString());
		mProvisionCompanyRequest.setCcNumber(
				editTextCCNumber.getText().toString());
		mProvisionCompanyRequest.setCcExpirationMonth(
				editTextCCExpirationMonth.getText().toString());
		mProvisionCompanyRequest.setCcExpirationYear(
				editTextCCExpirationYear.getText().toString());
		mProvisionCompanyRequest.setCcSecurityCode(
				editTextCCCVV.getText().toString());
		// setIpAddress and the timezone and device id calls read device state when the request is
		// built, not when the screen opens.
		mProvisionCompanyRequest.setIpAddress(Utils.getIPAddress(true));
		mProvisionCompanyRequest.setPhoneNumber(phoneNumber);
		mProvisionCompanyRequest.setFreeTrialDay("30");
		mProvisionCompanyRequest.setCurrency("USD");

		// Call web api to complete sign up
		HttpWebApiCall.provisionEvoiceMobileCompany(
				VoiceApplication.getServerUrl(),
                getString(R.string.dialogMsgAuthUser),
                mProvisionCompanyRequest,
				this,
                this,
				804);
	}

	/**
	 * This is the single entry point for every reply sent to this activity. It hides the progress
	 * dialog first, for any reply, and then dispatches on the request code. The code 804 is the
	 * one passed with the provisioning call, and the country and state lookups arrive under their
	 * own codes.
	 */
	@Override
	public void apiResponseProcessing(String requestUrl, String response,
			int intUrlCode, String strNumber) {

		// Turn off the progress bar
		BackgroundAsyncTask.hideProgressDialog();

		// A null response only closes the progress dialog. The picker mode and the form stay as
		// they were.
		if (response != null) {

			Gson mGson = new Gson();

			try {
				switch (intUrlCode) {
				// provision company
				case 804: {
					try {

						ProvisionCompanyResponse objProvisionCompanyResponse = mGson
								.fromJson(response,
										ProvisionCompanyResponse.class);

						// Only returnCode "0" counts as success. Any other code, including null,
						// shows the server's errorDescription in an error dialog.
						if (objProvisionCompanyResponse.returnCode != null && objProvisionCompanyResponse.returnCode.equals("0")) {

							// track primary conversion
							AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.000000", true);

							String password = objProvisionCompanyResponse.password;
							String userKey = Integer
									.toString(objProvisionCompanyResponse.userKey);

							try {
								// The password is stored only in encrypted form, keyed by the user
								// key. If encryption throws, the catches below only print the
								// trace, so nothing is stored and the next step does not open.
								String cypherText = Utils.encrypt(password,
										userKey);

								//first time login after signup, clear SharedPreference first then use new values
								VoiceApplication.getSharedPreferenceEditor(
										"loginUserInfo",
										MODE_PRIVATE).clear().commit();

								// Login info is cleared and committed before the new values go in,
								// so no key from an earlier login survives. The phone number is
								// stored after Utils cleans it and removes a leading one.
								VoiceApplication
										.getSharedPreferenceEditor(
												"loginUserInfo",
												MODE_PRIVATE)
										.putBoolean("rememberMe", true)
										.putString("userPassword", cypherText)
										.putInt("userKey",
                                                objProvisionCompanyResponse.userKey)
										.putString("phone_number", Utils
                                                .removeLeadingOne(Utils
														.numberCleaner(
                                                                selectedNumber,
																true)))
										.commit();

								// push event in google tag manager
								GoogleTagManager.pushDataLayerEvent(
										getApplicationContext(),
										getString(R.string.sign_up_success),
										DataLayer.mapOf(
												getString(R.string.paid_sign_up_transaction_price),
												productPrice,
												getString(R.string.paid_sign_up_transaction_plan_id),
												ratePlanId, "phone_number",
												selectedNumber));
								// push event in appsflyer
								AppFlyerAnalyticsTrackingHelper
										.appsFlyerTransaction(
                                                productPrice,
                                                ratePlanId,
                                                selectedNumber,
                                                getString(R.string.appsFlyer_currency_value));

								// push event to google analytics
								GoogleAnalyticsTrackingHelper.ecommerceTracking(
										this,
                                        selectedNumber,
                                        productPrice, "Android",
                                        (double) 0,
                                        (double) 0,
                                        ratePlanId,
                                        planName, productPrice, (long) 1,
                                        "Paid Signup");

								// This opens only after the login data is committed and the
								// tracking events are sent. Request code 2 pairs with the result
								// check in onActivityResult.
								Intent mIntentSignupFunnel = new Intent(
										this, NewSignupStepFiveScreen.class);
								startActivityForResult(mIntentSignupFunnel, 2);

							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							DialogHelper
									.showOneButtonDialog(
											this,
											null,
											getString(R.string.error),
                                            objProvisionCompanyResponse.errorDescription,
											getString(R.string.ok), 0);
						}

					} catch (Exception e) {
						// Reached when parsing or handling the provisioning reply throws before
						// the inner catches. The user gets a retry toast and stays on the form.
						e.printStackTrace();
						VoiceApplication.showGeneralToast("Please try again");
					}
				}
				break;

				// get countries
				case 845:
					try {
						// A reply that is not "0", or that has a null or empty country list, shows
						// a message and resets dialogMode. That way a later picker choice cannot
						// land in a field with no open picker.
						GetCountriesResponse mGetCountriesResponse = mGson
								.fromJson(response,
										GetCountriesResponse.class);

						// if empty response or fail to get country list, show a
						// message and stay on this screen
						if (mGetCountriesResponse.returnCode == null
								|| !mGetCountriesResponse.returnCode
										.equals("0")
								|| mGetCountriesResponse.countryList == null
								|| mGetCountriesResponse.countryList.size() <= 0) {
							DialogHelper.showOneButtonDialog(this, null, "",
									getString(R.string.no_countries),
									getString(R.string.back), 0);

							dialogMode = DialogMode.DIALOG_NONE;
						} else {
							// refresh our arrayList of items with country items
							// found in getCountriesResponse
							refreshCountryListviewItems(mGetCountriesResponse.countryList);
							// fire up dialog with these new items
							activateCountryDialogFragment();

							// The mode was set to DIALOG_COUNTRY when the lookup started. This
							// restores it if something reset it before the reply arrived, so a
							// choice in the new picker still reaches the country field.
							if (dialogMode == DialogMode.DIALOG_NONE) {
								dialogMode = DialogMode.DIALOG_COUNTRY;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				// get states
				case 846:
					try {
						GetStatesResponse mGetStatesResponse = mGson.fromJson(
								response, GetStatesResponse.class);

						// if empty response or fail to get State list, show a
						// message and stay on this screen
						if (mGetStatesResponse.returnCode == null
								|| !mGetStatesResponse.returnCode.equals("0")
								|| mGetStatesResponse.stateList == null
								|| mGetStatesResponse.stateList.size() <= 0) {
							DialogHelper.showOneButtonDialog(this, null, "",
									getString(R.string.no_states),
									getString(R.string.back), 0);

							dialogMode = DialogMode.DIALOG_NONE;
						} else {
							// Same order as for countries: the shared list is refreshed before the
							// picker opens, because the picker is built from dialogListItems.
							refreshStateListviewItems(mGetStatesResponse.stateList);
							activateStateDialogFragment();

							// Restores DIALOG_STATE if the mode was reset while the lookup was
							// pending, for the same reason as in the country case.
							if (dialogMode == DialogMode.DIALOG_NONE) {
								dialogMode = DialogMode.DIALOG_STATE;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Replaces the shared list with one item per country name, keeping the server's order. Every
	 * item gets the same second constructor value, 0.
	 */
	private void refreshCountryListviewItems(ArrayList<GetCountriesResponse.Country> countryList) {
		this.dialogListItems.clear();

		for (int i = 0; i < countryList.size(); i++) {
			DialogListview dialogListview = new DialogListview(
					countryList.get(i).country, 0);
			this.dialogListItems.add(dialogListview);
		}
	}

	/**
	 * Does the same for state names. Because the list is shared, loading states removes any
	 * countries that were loaded before.
	 */
	private void refreshStateListviewItems(ArrayList<GetStatesResponse.State> stateList) {
		this.dialogListItems.clear();

		for (int i = 0; i < stateList.size(); i++) {
			DialogListview dialogListview = new DialogListview(
					stateList.get(i).state, 0);
			this.dialogListItems.add(dialogListview);
		}
	}

	/**
	 * Error replies are not handled here. The fields stay as they were, and dialogMode keeps the
	 * value set when the lookup started until the next focus or reply changes it.
	 */
	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {
	}

	/**
	 * The one-button dialogs on this screen take no action when their button is pressed.
	 */
	@Override
	public void onDialogButtonClick(int dialogCode) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Only result code 2 from the next step is passed up, with an empty intent, and this
	    // screen then finishes. Any other result leaves the user on this form.
	    if (resultCode == 2) {
	    	Intent intent = new Intent();
	        setResult(2, intent);
	    	finish();
	    }
	}
}
