/*
 * Logs the user in. onCreate prefills the stored number and, when rememberMe is set, the decrypted
 * password. onClick saves the credentials for token renewal and sends the authenticate call.
 * apiResponseProcessing handles the login reply (800): it wipes and rewrites loginUserInfo and
 * sip_pref, then opens the main screen or, without overage, first asks for the free-minutes check
 * (813), whose reply stores the exceeded flag and opens the main screen. Error return codes show a
 * one-button dialog and leave the user here.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.j2.voice.utility.RateApp;
import com.j2.voice.utility.SharedPrefsHelper;

/**
 * Logs the user in with phone number and password (800). On success the login info is stored, the
 * free-minutes check (813) runs when overage is not allowed, and CustomTabsActivity opens with the
 * extras this screen was started with.
 */
public class SignInScreen extends BaseFragmentActivity implements View.OnClickListener,
		IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick {

	private static final String TAG = SignInScreen.class.getSimpleName();
	private EditText edit_sign_in_phone_number;
	private EditText edit_sign_in_password;
	private Button btn_sign_in;

	/**
	 * Number typed at the last sign-in click. The login reply stores this value, not one from the
	 * server, as phone_number.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in_screen);

		// Snapshot builds get the config-only menu.
		if (Utils.isSnapshotBuild()) {
			setScreenCode(14);
		} else {
			setScreenCode(16);
		}

		edit_sign_in_phone_number = (EditText) findViewById(R.id.edit_sign_in_phone_number);
		edit_sign_in_password = (EditText) findViewById(R.id.edit_sign_in_password);
		btn_sign_in = (Button) findViewById(R.id.btn_sign_in);
		btn_sign_in.setOnClickListener(this);

		// Reads the phone_number saved by the last successful login.
		edit_sign_in_phone_number.setText(VoiceApplication.getSharedPreference(
				"loginUserInfo", Context.MODE_PRIVATE).getString("phone_number", ""));
		// After sign-up the new account's password is kept, encrypted with its user key.
		SharedPreferences loginUserInfo = VoiceApplication.getSharedPreference(
				"loginUserInfo", Context.MODE_PRIVATE);
		// The decryption key is the stored userKey written as a decimal string, e.g. 4711 becomes
		// "4711".
		if (loginUserInfo.getBoolean("rememberMe", false)) {
			try {
				edit_sign_in_password.setText(Utils.decrypt(loginUserInfo.getString("userPassword", ""),
						Integer.toString(loginUserInfo.getInt("userKey", 0))));
			} catch (Exception e) {
				// A failed decrypt is only logged; the password field stays empty and sign-in
				// works as usual.
				AppLog.showLogE(TAG, "decrypt " + e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sign_in) {
			// Kept in a field because the login reply handler runs later and needs the number that
			// was typed.
			phoneNumber = edit_sign_in_phone_number.getText().toString();
			String password = edit_sign_in_password.getText().toString();

			// BackgroundAsyncTask renews an expired OAuth token with these.
			SharedPrefsHelper.setString(this, "oauth", "oauth_username", phoneNumber);
			SharedPrefsHelper.setString(this, "oauth", "oauth_password", password);

			// Runs in the background; its reply comes back through apiResponseProcessing.
			CommonWebApiCall.callAuthenticateUser(this, phoneNumber, password, false);
		}
	}

	/**
	 * Opens the tab screen with this screen's extras and closes sign-in, so Back does not return
	 * here.
	 */
	private void startMainScreen() {
		Intent mMainIntent = new Intent(this, CustomTabsActivity.class);
		// Pushes and shares that started this screen go on to the main screen. The logout mark is
		// not passed on: CustomTabsActivity takes any extras as a request for the keypad tab.
		mMainIntent.replaceExtras(getIntent());
		mMainIntent.removeExtra("logout");
		// If a CustomTabsActivity is already in the task, the activities above it are cleared
		// rather than a second copy being stacked.
		mMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mMainIntent);
		finish();
	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response,
			int intUrlCode, String strNumber) {
		// Hidden for every reply, including a null one.
		BackgroundAsyncTask.hideProgressDialog();

		if (response != null) {
			Gson gson = new Gson();

			switch (intUrlCode) {
			case 800:

				AuthenticateUserResponse objAuthUserResponse = gson.fromJson(
						response, AuthenticateUserResponse.class);

				// Cleared before the return code is checked, so a failed login also drops the
				// saved number, userKey and rememberMe. The next onCreate then prefills no
				// password.
				VoiceApplication.getSharedPreferenceEditor(
						"loginUserInfo",
						Context.MODE_PRIVATE).clear().commit();

				if (objAuthUserResponse.returnCode != null
						&& objAuthUserResponse.returnCode.equals("0")) {

					GoogleAnalyticsTrackingHelper.sendEvent(
							SignInScreen.this, "Login",
							"Login Successful", null, 0);
					RateApp.successfulLogin(VoiceApplication.getInstance());
					// userKey comes as a string; a non-numeric value makes parseInt throw
					// NumberFormatException.
					VoiceApplication
							.getSharedPreferenceEditor(
									"loginUserInfo",
									Context.MODE_PRIVATE)
							.putInt("userKey",
									Integer.parseInt(objAuthUserResponse.userKey))
							.putBoolean("isUserLoggedInOnce", true)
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

					// The per-user flags, including isUserLoggedIn, are written only for a
					// non-empty user list; with an empty list the main screen still opens without
					// them.
					if (objAuthUserResponse.mUsers.size() > 0) {
						AuthenticateUserResponse.Users mUser = null;
						// The whole mailbox list is saved to user_mailbox.bin before the signed-in
						// user is picked out of it.
						Utils.serializeObjectArrayList(
								"user_mailbox.bin",
								objAuthUserResponse.mUsers);

						// Takes the first entry whose numeric userKey equals the reply's top-level
						// userKey.
						for (AuthenticateUserResponse.Users tempUser : objAuthUserResponse.mUsers) {
							if (tempUser.userKey == Integer
									.parseInt(objAuthUserResponse.userKey)) {
								mUser = tempUser;
								break;
							}
						}
						CommonWebApiCall.setUserPhoneNumberList(mUser.userPhoneNumbers);

						// The phone_number written here is the one onCreate prefills on the next
						// start.
						VoiceApplication
								.getSharedPreferenceEditor(
										"loginUserInfo",
										Context.MODE_PRIVATE)
								.putString("phone_number",
										phoneNumber)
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

					// With overage allowed the 813 check is skipped, and
					// HasExceededFreeMinutesUsageLimit stays absent because the file was cleared
					// above.
					if (objAuthUserResponse.isAllowOverage) {
						startMainScreen();
					} else {
						// The main screen opens only when this check's reply arrives in the 813
						// case.
						CommonWebApiCall.hasExceededFreeMinutesUsageLimitRequest(
								this, null, "", objAuthUserResponse.userKey);

					}
				} else {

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
							TAG,
							"HasExceededFreeMinutesUsageLimitResponse value is "
									+ mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess);
					// mIsSuccess is stored as the exceeded flag before the main screen opens.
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

					// The login data written in the 800 case stays saved, but the user remains on
					// the sign-in screen.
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

	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {
		AppLog.showLogI(TAG, "apiNoIntenet_ConnectionTimeout" + intUrlCode);
	}

	/**
	 * Dismissing an error dialog does nothing more, so the form stays open for another try.
	 */
	@Override
	public void onDialogButtonClick(int dialogCode) {

	}
}
