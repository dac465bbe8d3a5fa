/*
 * Decides at start-up whether to show the sign-up or login choice or to go straight to sign-in.
 * onCreate skips the choice, opening SignInScreen and finishing, for davinci or onebox builds,
 * once the launchScreen preference is set, or in a Canadian locale; otherwise it records a page
 * view. A mobile device id response with code 805 chooses between warning that the device is
 * already registered and starting the sign-up funnel. A result code of 2 from a started screen
 * also routes to sign-in.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.c2dm.C2DMessaging;
import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.HasMobileDeviceIdResponse;
import com.j2.voice.http.model.UpdateDeviceTokenRequest;
import com.j2.voice.utility.Geolocation;

public class LaunchScreen extends BaseFragmentActivity implements View.OnClickListener, IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick {

	private Button btn_signUp;
	private Button btn_login;
	
	private FragmentActivity mLaunchActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLaunchActivity = this;
		setContentView(R.layout.launch_screen);
		InitializeView();

		// Snapshot builds report screen code 15, all others 16.
		if (Utils.isSnapshotBuild()) {
			setScreenCode(15);
		} else {
			setScreenCode(16);
		}

		// If the application is davinci, on box, the launch page has been seen 
		// before or the locale is Canadian, we should not render the launch page again.
		if (!(VoiceApplication.isDavinci() || VoiceApplication.isOnebox() || VoiceApplication
				.getSharedPreference("sip_pref", Context.MODE_PRIVATE)
				.getBoolean("launchScreen", false))&&!Geolocation.isCALocale()) {

			GoogleAnalyticsTrackingHelper.trackPageView(this, getString(R.string.PaidSignUpScreen0));

		} else {

			startLoginScreen();
			finish();

		}
	}

	private void InitializeView() {
		btn_signUp = (Button) findViewById(R.id.btn_signUp);
		btn_login = (Button) findViewById(R.id.btn_login);

		btn_signUp.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.btn_signUp) {
				
			/*
			 * Enable GCM for the sign-up flow.
			 */
			C2DMessaging.setSignupGCMEnbaled(this, true);		
			// Sign-up only turns on the GCM flags here; the sign-up funnel itself is started from
			// apiResponseProcessing.
			C2DMessaging.enableGCM(this, true);

			
		} else if (id == R.id.btn_login) {
			startLoginScreen();
		}
		// Runs for every click, so the launch screen closes after either button.
		finish();
	}


	private void startSignUpFunnel(){
		/*
		 * Start the first sign-up screen.
		 */
		Intent mIntentSignupFunnel = new Intent(this, NewSignupStepOneScreen.class);		
		startActivityForResult(mIntentSignupFunnel, 39);
	}

	private void startLoginScreen(){
		Intent signInIntent = new Intent(this, SignInScreen.class);
		// replaceExtras puts this activity's launch extras on the sign-in intent, so whatever the
		// caller passed reaches SignInScreen.
		signInIntent.replaceExtras(getIntent());
		startActivityForResult(signInIntent, 38);
	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response,
			int intUrlCode, String strNumber) {
		// The progress dialog is hidden first, even when the response is empty or its code is
		// unhandled.
		BackgroundAsyncTask.hideProgressDialog();
		if (response != null && response.length() > 0) {

			switch (intUrlCode) {
			case 805:
				Gson mGson = new Gson();
				HasMobileDeviceIdResponse mHasMobileDeviceIdResponse = mGson.fromJson
						(response, HasMobileDeviceIdResponse.class);

				// A return code of "0", compared ignoring case, means success; a null or any other
				// code shows mErrorDescription in an error dialog.
				if (mHasMobileDeviceIdResponse.mReturnCode != null 
						&& mHasMobileDeviceIdResponse.mReturnCode.equalsIgnoreCase("0")) {

					// On success, a device id already on record shows the customer service number
					// instead of starting sign-up.
					if (mHasMobileDeviceIdResponse.mHasDeviceID) {
						DialogHelper.showOneButtonDialog(this, null, "",
								String.format(getString(R.string.device_is_already_reg_with_free_acct),
										getString(R.string.evoice_customer_service_number)), 
										getString(R.string.ok), 0);

					} else {
						startSignUpFunnel();
					}
				} else {
					DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),
							mHasMobileDeviceIdResponse.mErrorDescription, getString(R.string.ok), 0);
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {

	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {

	}

	/**
	 * Sends the device token to the server.
	 * 
	 * @param notifyDevice
	 *            passed on in the request; also selects the request code
	 */
	public void updateDeviceToken(boolean notifyDevice) {
		UpdateDeviceTokenRequest objUpdateDeviceTokenRequest = new UpdateDeviceTokenRequest();
		objUpdateDeviceTokenRequest.setmUserKey(String.valueOf(VoiceApplication.getUserKey()));
		objUpdateDeviceTokenRequest.setmDevicetype("Android");
		objUpdateDeviceTokenRequest.setmDevicetoken(C2DMessaging
				.getRegistrationId(mLaunchActivity));
		objUpdateDeviceTokenRequest.setmNotifydevice(notifyDevice);

		// Request code 827 is used when notifying and 837 otherwise; the token sent is the current
		// C2DM registration id.
		if (notifyDevice) {
			HttpWebApiCall.updateDeviceToken(VoiceApplication.getServerUrl(), "",
					objUpdateDeviceTokenRequest, this,
					mLaunchActivity,
					827);

		} else {
			HttpWebApiCall.updateDeviceToken(VoiceApplication.getServerUrl(), "",
					objUpdateDeviceTokenRequest, this,
					mLaunchActivity,
					837);
		}

	}

	@Override
	public void onDialogButtonClick(int dialogId) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/*
		 * Bring the user to the sign-in screen when the started screen
		 * asks for it.
		 */
		if (resultCode == 2) {
			// Result code 2 from any started activity, whatever the requestCode, reopens sign-in
			// and closes this screen.
			startLoginScreen();
			finish();
		}
	}

}
