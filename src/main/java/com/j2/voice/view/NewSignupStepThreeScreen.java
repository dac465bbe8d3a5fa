/*
 * Collects the user's contact details for the plan picked earlier in the signup funnel and
 * registers them as a prospect on the server. onCreate keeps the local and toll-free numbers
 * passed in. displaySelectedOptionInfo then reads the chosen option and number from the
 * signup_funnel preferences and fills the plan summary from the matching VoiceApplication slot.
 * The continue button validates five fields and sends an add-prospect request with code 828; a
 * successful reply starts NewSignupStepFourScreen with the prospect key, the typed details and
 * both numbers. A result code of 2 from step four is passed back up with the same code before this
 * screen closes.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.AddProspectCompanyRequest;
import com.j2.voice.http.model.AddProspectCompanyResponse;
import com.j2.voice.utility.StringHelper;

public class NewSignupStepThreeScreen extends Activity implements
		IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick {

	/**
	 * Stays -1 until an add-prospect reply is parsed. It is then set from the reply whether or not
	 * the return code was "0".
	 */
	private int prospectKey = -1;
	TextView textViewSelectedNum, textViewMinutes, textViewExtension,
			textViewNumbers, textViewText, textMonthlyCharge;
	Button buttonContinue;
	/**
	 * The number picked earlier in the funnel. It is read from preferences in
	 * displaySelectedOptionInfo and sent as the chosen number in the request.
	 */
	private String selectedNumber = "";
	EditText editTextFirstName, editTextLastName, editTextCompany,
			editTextEmail, editTextPhoneNum;
	String localNumber, tollfreeNumber;

	/** Background Async Task instance of the add prospect company request. */
	private BackgroundAsyncTask mBackgroundAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//to get intent from prevoius activity to get sent it to next activity
		Intent intent = getIntent();
		// Both extras are only stored here and forwarded unchanged to step four; either is null if
		// the caller did not supply it.
		localNumber = intent.getStringExtra("localnumber");
		tollfreeNumber = intent.getStringExtra("tollfreenumber");

		setContentView(R.layout.new_signup_step_three);
		initializeView();
		// initializeView must run first, since displaySelectedOptionInfo writes into the text
		// views it looks up.
		displaySelectedOptionInfo();
		
		//Google analytics tracking
		GoogleAnalyticsTrackingHelper.trackPageView(this,
				getString(R.string.PaidSignUpScreen3));
	}

	/*
	 * find the views for initialization
	 */
	private void initializeView() {
		textViewSelectedNum = (TextView) findViewById(R.id.text3);
		textViewMinutes = (TextView) findViewById(R.id.textCheck1);
		textViewExtension = (TextView) findViewById(R.id.textCheck2);
		textViewNumbers = (TextView) findViewById(R.id.textCheck3);
		textViewText = (TextView) findViewById(R.id.textCheck4);
		textMonthlyCharge = (TextView) findViewById(R.id.textMonthlyCharge);
		editTextFirstName = (EditText) findViewById(R.id.editText_firstName);
		editTextLastName = (EditText) findViewById(R.id.editText_lastName);
		editTextCompany = (EditText) findViewById(R.id.editText_company);
		editTextEmail = (EditText) findViewById(R.id.editText_emailAddress);
		editTextPhoneNum = (EditText) findViewById(R.id.editText_phoneNumber);
		buttonContinue = (Button) findViewById(R.id.btn_continue);
		buttonContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSignupInfoProcess();
			}
		});
	}

	/*
	 * To display selected option info to user
	 */
	private void displaySelectedOptionInfo() {

		// Both values default to an empty string. A missing choice therefore skips every branch
		// below, and the plan labels keep their layout text.
		String signUpOption = VoiceApplication.getSharedPreference(
				"signup_funnel", Context.MODE_PRIVATE)
				.getString("selected option",
						"");
		selectedNumber = VoiceApplication.getSharedPreference(
				"signup_funnel", Context.MODE_PRIVATE)
				.getString("selected_number",
						"");
		textViewSelectedNum
				.setText(StringHelper.addHypenInNumbers(selectedNumber));

		// The option key written by NewSignupStepOneScreen picks which VoiceApplication slot is
		// read. The voicemail-to-text line is the same fixed text for all three options.
		if (signUpOption.equals("option_one")) {
			textViewMinutes.setText(VoiceApplication.getInstance()
					.getOptionOneStrFreeMins() + " minutes/month");
			textViewExtension.setText(VoiceApplication.getInstance()
					.getOptionOneStrExtensions() + " extensions");
			textViewNumbers.setText(VoiceApplication.getInstance()
					.getOptionOneNumbers() + " numbers and more!");
			textViewText.setText("40 free voicemail to text");
			textMonthlyCharge.setText(VoiceApplication.getInstance()
					.getOptionOneStrFee());
		} else if (signUpOption.equals("option_two")) {
			textViewMinutes.setText(VoiceApplication.getInstance()
					.getOptionTwoStrFreeMins() + " minutes/month");
			textViewExtension.setText(VoiceApplication.getInstance()
					.getOptionTwoStrExtensions() + " extensions");
			textViewNumbers.setText(VoiceApplication.getInstance()
					.getOptionTwoNumbers() + " numbers and more!");
			textViewText.setText("40 free voicemail to text");
			textMonthlyCharge.setText(VoiceApplication.getInstance()
					.getOptionTwoStrFee());
		} else if (signUpOption.equals("option_three")) {
			textViewMinutes.setText(VoiceApplication.getInstance()
					.getOptionThreeStrFreeMins() + " minutes/month");
			textViewExtension.setText(VoiceApplication.getInstance()
					.getOptionThreeStrExtensions() + " extensions");
			textViewNumbers.setText(VoiceApplication.getInstance()
					.getOptionThreeNumbers() + " numbers and more!");
			textViewText.setText("40 free voicemail to text");
			textMonthlyCharge.setText(VoiceApplication.getInstance()
					.getOptionThreeStrFee());

		}

	}

	/*
	 * To valid entered user info and sumbit given info to server
	 */
	private void setSignupInfoProcess() {

		// All five fields must be non-empty, including company and phone, though only the names,
		// the email and the chosen number go into the request. The typed phone number is only
		// forwarded to step four.
		if (!TextUtils.isEmpty(editTextFirstName.getText())
				&& !TextUtils.isEmpty(editTextLastName.getText())
				&& !TextUtils.isEmpty(editTextCompany.getText())
				&& !TextUtils.isEmpty(editTextEmail.getText())
				&& !TextUtils.isEmpty(editTextPhoneNum.getText())) {

			// The email is checked against the platform's address pattern only after the empty
			// checks pass, so an empty form reports missing fields rather than a bad address.
			if (!Patterns.EMAIL_ADDRESS.matcher(
					editTextEmail.getText()).matches()) {
				DialogHelper.showOneButtonDialog(NewSignupStepThreeScreen.this,
						null, "",
						getString(R.string.alert_invalid_email),
						getString(R.string.close),
						0);
			}

			else {
				startAddProspectCompany(selectedNumber, editTextEmail.getText()
						.toString(), editTextFirstName.getText().toString(),
						editTextLastName.getText().toString());

			}

		} else {
			DialogHelper.showOneButtonDialog(NewSignupStepThreeScreen.this,
					null, getString(R.string.all_fields_required),
					getString(R.string.all_fields_required),
					getString(R.string.ok), 0);

		}
	}

	/**
	 * Send the AddProspectCompany request; the result is passed back to apiResponseProcessing.
	 * 
	 * @param selectedNumber
	 *            The phone number chosen by the user
	 * @param email
	 *            The email address of the user
	 * @param firstName
	 *            The first name of the user
	 * @param lastName
	 *            The last name of the user
	 */
	private void startAddProspectCompany(String selectedNumber, String email,
			String firstName, String lastName) {

		AddProspectCompanyRequest mAddProspectCompanyRequest = new AddProspectCompanyRequest();

		mAddProspectCompanyRequest.setmFirstName(firstName);
		mAddProspectCompanyRequest.setmLastName(lastName);
		mAddProspectCompanyRequest.setmEmail(email);
		// The request's phone number field is sent empty. The chosen number goes in the separate
		// chosen-number field, with its type set to local number.
		mAddProspectCompanyRequest.setmPhoneNumber("");
		mAddProspectCompanyRequest.setmPhoneNumberChoosen(selectedNumber);
		mAddProspectCompanyRequest
				.setmPhoneNumberType("LocalNumber");
		mAddProspectCompanyRequest
				.setmPlanType("eVM Android Free");
		mAddProspectCompanyRequest.setmStatus("A");
		mAddProspectCompanyRequest
				.setmAltsource("Google Play Store");
		mAddProspectCompanyRequest.setmBrand("evoice");

		// The returned task handle is kept because the response handler only moves on to step four
		// when it is non-null.
		mBackgroundAsyncTask = HttpWebApiCall.addProspectCompany(
				VoiceApplication.getServerUrl(), "",
				mAddProspectCompanyRequest, this,
				NewSignupStepThreeScreen.this, 828);

	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response,
			int intUrlCode, String strNumber) {
		// The progress dialog is hidden first, so it also closes for a null body or an unknown url
		// code.
		BackgroundAsyncTask.hideProgressDialog();
		if (response != null) {

			Gson gson = new Gson();

			switch (intUrlCode) {

			case 828:

				try {

					// The inner catch takes any exception from parsing or from a null response
					// object. It is logged, a message is shown, and the user stays on this screen.
					try {

						AddProspectCompanyResponse objAddProspectCompanyResponse = gson
								.fromJson(response,
										AddProspectCompanyResponse.class);

						// The match on "0" is exact. Any other or missing code keeps the user on
						// this screen without a message.
						if (objAddProspectCompanyResponse.returnCode != null
								&& objAddProspectCompanyResponse.returnCode
										.equals("0")) {
							
							// The key from the reply is stored on the field and then sent to step
							// four as the prospectkey extra.
							prospectKey = objAddProspectCompanyResponse.mProspectKey;

							if (mBackgroundAsyncTask != null) {

								Intent mIntentSignupFunnel = new Intent(
										NewSignupStepThreeScreen.this,
										NewSignupStepFourScreen.class);
								// Step four gets the key plus the field values as they read when
								// the reply arrives, so edits made while the request was running
								// are what it receives.
								mIntentSignupFunnel.putExtra(
										"prospectkey",
										prospectKey);
								mIntentSignupFunnel.putExtra(
										"firstname",
										editTextFirstName.getText().toString());
								mIntentSignupFunnel.putExtra(
										"lastname",
										editTextLastName.getText().toString());
								mIntentSignupFunnel
										.putExtra("phonenumber",
												editTextPhoneNum.getText()
														.toString());
								mIntentSignupFunnel.putExtra(
										"email", editTextEmail
												.getText().toString());
								mIntentSignupFunnel.putExtra(
										"localnumber", localNumber);
								mIntentSignupFunnel.putExtra(
										"tollfreenumber", tollfreeNumber);
								// Request code 2 is not checked; onActivityResult reacts to the
								// result code alone.
								startActivityForResult(
										mIntentSignupFunnel,
										2);

							}

						} else {
							// On a failing return code the key is still copied from the reply, but
							// no screen starts.
							prospectKey = objAddProspectCompanyResponse.mProspectKey;
						}

					} catch (Exception e) {
						e.printStackTrace();
						DialogHelper.showOneButtonDialog(
								NewSignupStepThreeScreen.this, null, "",
								"Unable to complete sign up. Please try again.",
								getString(R.string.ok), 0);
					}

					break;
				} catch (NullPointerException nop) {
					nop.printStackTrace();
					break;
				}

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result of 2 from step four is re-sent upward with the same code and this screen
		// closes, so NewSignupStepOneScreen sees 2 and opens sign-in. Other results leave this
		// screen open.
		switch (resultCode) {
		case 2:
			Intent intent = new Intent();
			setResult(2,
					intent);
			finish();

			break;

		}
	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {
	}

	/**
	 * Every dialog here passes code 0 and no click is handled, so dismissing a dialog only returns
	 * the user to the form.
	 */
	@Override
	public void onDialogButtonClick(int dialogCode) {
	}

}
