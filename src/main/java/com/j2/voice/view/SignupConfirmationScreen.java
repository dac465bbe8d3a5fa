/*
 * Closes the signup flow by showing the chosen number and email, then logging the new user in
 * automatically after a delay. The delayed task reads the selected number from the "signup_funnel"
 * preferences and authenticates with the password from the intent. apiResponseProcessing then
 * rebuilds "loginUserInfo", stores the SIP settings and the user list, and either opens the main
 * tabs or first asks for the free-minute usage state. Errors either show a one-button dialog that
 * closes the screen, log out, or simply finish.
 */
package com.j2.voice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.AuthenticateUserResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;

public class SignupConfirmationScreen extends BaseFragmentActivity implements View.OnClickListener,
		IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick {

	private static final String TAG = SignupConfirmationScreen.class.getSimpleName();
	private TextView txt_sign_up_conform_email_to;
	private TextView txt_signup_conform_number;
	private TextView mTxt_title_header;

	/**
	 * This receiver only logs the provisioning broadcast. It is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private ProspectCompanyResponse mProspectCompanyResponse;

	private boolean isMobileVerified;

	/**
	 * This is filled from shared preferences inside the delayed task, not from the intent, and is
	 * later saved as "phone_number".
	 */
	private String selectedLocalNumber;
	private String password;

	@Override
	protected void onCreate(Bundle bundleStatesave) {
		super.onCreate(bundleStatesave);
		setContentView(R.layout.sign_up_confirmation);
		mProspectCompanyResponse = new ProspectCompanyResponse();
		registerReceiver(mProspectCompanyResponse, new IntentFilter("com.j2.voice.prospectcompanystatus"));
		initView();
	}

	private void initView() {
		mTxt_title_header = (TextView) findViewById(R.id.txt_title_in_single);
		mTxt_title_header.setTextAppearance(this, R.style.TextWhite_Base_bold);
		mTxt_title_header.setText(R.string.sign_up);
		txt_sign_up_conform_email_to = (TextView) findViewById(R.id.txt_sign_up_conform_email_to);
		txt_signup_conform_number = (TextView) findViewById(R.id.txt_signup_conform_number);

		// This local copy hides the field, so the number shown comes from the intent extra, while
		// authentication uses the stored preference value.
		String selectedLocalNumber = getIntent().getStringExtra("localNumber");
		String emailId = getIntent().getStringExtra("email");
		this.password = getIntent().getStringExtra("password");

		txt_signup_conform_number.setText(Utils.numberFormatter(selectedLocalNumber, true));
		// The email and a closing period are added to the layout's existing text rather than
		// replacing it.
		txt_sign_up_conform_email_to.append(emailId + ".");

		startAuthentication();
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * The Handler is created with the activity on the main thread, so the delayed task runs on the
	 * UI thread.
	 */
	Handler handler = new Handler();

	private void startAuthentication() {
		// Authentication waits 6000 ms. onDestroy removes the pending task so it cannot run after
		// the screen is gone.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				selectedLocalNumber = VoiceApplication.getSharedPreference(
						"signup_funnel",
						Context.MODE_PRIVATE).getString(
						"selected_number", "");

				AppLog.showLogI(TAG, "selectedLocalNumber=>" + selectedLocalNumber);
				CommonWebApiCall.callAuthenticateUser(
						SignupConfirmationScreen.this, selectedLocalNumber,
						SignupConfirmationScreen.this.password, true);
			}
		}, 6000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setScreenCode(16);
	}

	private class ProspectCompanyResponse extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.j2.voice.prospectcompanystatus")) {
				if (intent.getStringExtra("provision_company_response") != null) {
					AppLog.showLogD(TAG, "We got response "
							+ intent.getStringExtra("provision_company_response"));
				} else {
					AppLog.showLogD(TAG, "We got response is null");
				}
			}
		}
	}

	private void startMainScreen() {
		Intent mMainIntent = new Intent(this, CustomTabsActivity.class);
		mMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mMainIntent);
		finish();
	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response,
			int intUrlCode, String strNumber) {
		// The progress dialog is hidden for every callback, and a null response is ignored without
		// any other action.
		BackgroundAsyncTask.hideProgressDialog();

		if (response != null) {
			Gson gson = new Gson();

			switch (intUrlCode) {
			case 800:

				AuthenticateUserResponse objAuthUserResponse = gson.fromJson(
						response, AuthenticateUserResponse.class);

				// Every key in "loginUserInfo" is cleared before the result is checked, so a
				// failed login leaves that store empty.
				VoiceApplication.getSharedPreferenceEditor(
						"loginUserInfo",
						Context.MODE_PRIVATE).clear().commit();

				if (objAuthUserResponse.returnCode != null
						&& objAuthUserResponse.returnCode.equals("0")) {

					GoogleAnalyticsTrackingHelper.sendEvent(
							SignupConfirmationScreen.this, "Login",
							"Login Successful", null, 0);
					// userKey must be a decimal integer string, or parseInt throws
					// NumberFormatException.
					VoiceApplication
							.getSharedPreferenceEditor(
									"loginUserInfo",
									Context.MODE_PRIVATE)
							.putInt("userKey",
									Integer.parseInt(objAuthUserResponse.userKey))
							.commit();

					VoiceApplication
							.getSharedPreferenceEditor(
									"sip_pref",
									Context.MODE_PRIVATE)
							.putString("sip_domain",
									objAuthUserResponse.sipDomain)
							.putString("sip_username",
									objAuthUserResponse.sipName)
							.putString("sip_password",
									objAuthUserResponse.sipPassword).commit();

					// The user list is saved to "user_mailbox.bin" only when it is not empty. The
					// user whose userKey matches the parsed key then supplies the per-user flags,
					// the caller ID (with whitespace trimmed) and the billing name.
					if (objAuthUserResponse.mUsers.size() > 0) {
						AuthenticateUserResponse.Users mUser = null;
						Utils.serializeObjectArrayList(
								"user_mailbox.bin",
								objAuthUserResponse.mUsers);

						for (AuthenticateUserResponse.Users tempUser : objAuthUserResponse.mUsers) {
							if (tempUser.userKey == Integer
									.parseInt(objAuthUserResponse.userKey)) {
								mUser = tempUser;
								break;
							}
						}
						CommonWebApiCall.setUserPhoneNumberList(mUser.userPhoneNumbers);

						VoiceApplication
								.getSharedPreferenceEditor(
										"loginUserInfo",
										Context.MODE_PRIVATE)
								.putString("phone_number",
										selectedLocalNumber)
								.putBoolean("AllowOverage",
										(objAuthUserResponse.isAllowOverage))
								.putBoolean("isAdmin",
										(objAuthUserResponse.isAdmin))
								.putString("userCompanyKey",
										objAuthUserResponse.companyKey)
								.putBoolean("SmsActive",
										(mUser.smsActive))
								.putBoolean("V2TActive",
										(mUser.v2TActive))
								.putBoolean("OutBoundCallsActive",
										(mUser.outBoundCallsActive))
								.putBoolean("CallRecordingActive",
										(mUser.callRecordingActive))
								.putBoolean("VoiceMessageActive",
										(mUser.voiceMessageActive))
								.putInt("UserCompanyRatePlanId",
										(objAuthUserResponse.mCompanyRatePlanID))
								.putBoolean("isUserLoggedIn",
										true)
								.putString(
										"userSubScriptionNumber",
										mUser.callerID.trim())
								.putBoolean(
										"AllowRatePlanUpgrade",
										objAuthUserResponse.isAllowRatePlanUpgrade)
								.putString("BillingUserName",
										mUser.firstName + " " + mUser.lastName)
								.putString("UserPrimaryNumber",
										objAuthUserResponse.primaryNumber)
								.putBoolean("IsUserMobileVerified",
										objAuthUserResponse.IsMobileVerified)
								.putBoolean(
										"showRatingFromAuthencation",
										objAuthUserResponse.isShowRatingPrompt)
								.commit();
					}

					isMobileVerified = objAuthUserResponse.IsMobileVerified;

					// With overage allowed, the main screen opens right away. Otherwise, the
					// free-minute request runs first, and branch 813, which parses that response
					// type, stores the flag and opens the main screen.
					if (objAuthUserResponse.isAllowOverage) {
						startMainScreen();
					} else {
						CommonWebApiCall.hasExceededFreeMinutesUsageLimitRequest(
								this, null, "", objAuthUserResponse.userKey);

					}
				} else {

					// The dialog's button leads to onDialogButtonClick, which finishes this
					// screen.
					DialogHelper.showOneButtonDialog(this, null,
							getString(R.string.error),
							objAuthUserResponse.errorDescription,
							getString(R.string.ok), 0);
				}
				break;

			case 813:
				HasExceededFreeMinutesUsageLimitResponse mHasExceededFreeMinutesUsageLimitResponse = gson
						.fromJson(response,
								HasExceededFreeMinutesUsageLimitResponse.class);

				if (mHasExceededFreeMinutesUsageLimitResponse.returnCode != null
						&& mHasExceededFreeMinutesUsageLimitResponse.returnCode
								.equalsIgnoreCase("0")) {
					AppLog.showLogD(
							"LOG_TAG",
							"HasExceededFreeMinutesUsageLimitResponse value is "
									+ mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess);
					VoiceApplication
							.getSharedPreferenceEditor(
									"loginUserInfo",
									Context.MODE_PRIVATE)
							.putBoolean(
									"HasExceededFreeMinutesUsageLimit",
									mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess)
							.commit();
					startMainScreen();
				} else {

					DialogHelper
							.showOneButtonDialog(
									this,
									null,
									getString(R.string.error),
									mHasExceededFreeMinutesUsageLimitResponse.errorDescription,
									getString(R.string.ok), 0);

				}
				break;
			}
		}
	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
		// Any API error logs the user out, whichever request failed.
		logout();
	}

	@Override
	public void onDialogButtonClick(int dialogCode) {
		finish();
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {
		finish();
	}

	@Override
	protected void onPause() {
		// Dialog objects are cleared only when the activity is really closing, not on an ordinary
		// pause.
		if (isFinishing()) {
			AppLog.showLogE(TAG, "onPause Finishing is called");
			DialogHelper.clearAllDialogObject();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clearing the handler first cancels the delayed authentication if it has not run yet.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		if (mProspectCompanyResponse != null) {
			unregisterReceiver(mProspectCompanyResponse);
		}
	}
}
