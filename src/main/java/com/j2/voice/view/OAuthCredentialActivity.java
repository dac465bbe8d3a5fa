/*
 * Obtains an OAuth access token for the device before signup or sign-in continues. onCreate keeps
 * the activity in a static field, which the request builders and the static oauthTokenCredential
 * use as both context and callback. It then sends a get-secret request with code 900, built from
 * the push registration id, the sender project id, the OS and app versions and the brand. A reply
 * for code 901 or 902 stores any access token in the oauth preferences, then opens
 * NewSignupStepOneScreen or SignInScreen and closes this screen. A static progress dialog is shown
 * from onStart and dismissed on back or destroy.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.c2dm.C2DMessaging;
import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.OAuthGetSecretRequest;
import com.j2.voice.http.model.OAuthTokenCredentialRequest;
import com.j2.voice.http.model.OAuthTokenResponse;
import com.j2.voice.utility.SharedPrefsHelper;

public class OAuthCredentialActivity extends Activity implements IBaseApiResponse {

	/**
	 * Set in onCreate and used as context and callback by the request builders and the static
	 * oauthTokenCredential. It points at the most recently created instance.
	 */
	private static Activity mOAuthCredentialActivity;

	private static final String TAG = OAuthCredentialActivity.class.getSimpleName();

	/** Holds progress dialog of the current activity. */
	private static Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// This must be set before oauthGetSecret runs, since that method reads the static field
		// rather than this.
		mOAuthCredentialActivity = this;
		setContentView(R.layout.oauth_setting);

		oauthGetSecret();
		ImageView backgroundImg = (ImageView) findViewById(R.id.imageView1);
		backgroundImg.setBackgroundColor(Color.rgb(255, 255, 255)); // white
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Shown on each start. showProgressDialog skips creating a second dialog while one is
		// still showing.
		showProgressDialog("Preparing New Signup", this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		hideProgressDialog();

	}

	@Override
	public void onBackPressed()
	{

		// The dialog is dismissed before the default back handling finishes the activity.
		hideProgressDialog();
		super.onBackPressed();
	}

	/**
	 * To get current OAuth activity.
	 * 
	 * @return Activity object of current activity.
	 */
	public Activity getCurrentOauthActivity()
	{
		return mOAuthCredentialActivity;
	}

	/**
	 * To show progress dialog on current activity.
	 * 
	 * @param dialogMsg Message to be displayed in dialog.
	 * @param context Context the dialog is shown in.
	 */
	private void showProgressDialog(String dialogMsg, Context context)
	{
		// An empty message shows nothing. setCancelable lets the user dismiss the dialog with
		// back.
		if (!dialogMsg.equals("")) {
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = DialogHelper.getNewProgressDialog(dialogMsg, context);
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}
		}
	}

	/**
	 * To hide progress dialog.
	 */
	public void hideProgressDialog()
	{

		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		// The reference is cleared even when the dialog was already hidden, so the next show
		// builds a fresh dialog.
		mProgressDialog = null;

	}

	/**
	 * Send the GetSecretRequest.
	 */
	public void oauthGetSecret()
	{
		OAuthGetSecretRequest	mGetSecretRequest = new OAuthGetSecretRequest();
		mGetSecretRequest.setDeviceType("android");
		mGetSecretRequest.setDeviceToken(C2DMessaging.getRegistrationId(mOAuthCredentialActivity));
		mGetSecretRequest.setDeviceId(getCurrentOauthActivity().getString(R.string.gcm_sender_project_id));
		mGetSecretRequest.setOsversion(Utils.getOsVersionName());
		mGetSecretRequest.setProduct(getCurrentOauthActivity().getString(R.string.brand));
		mGetSecretRequest.setAppversion(Utils.getAppVersionName());

		// The cast holds because this class implements IBaseApiResponse. Code 900 has no case in
		// apiResponseProcessing, so its reply is not acted on here.
		HttpWebApiCall.oauthGetSecret(VoiceApplication.getServerUrl(),
				"", mGetSecretRequest,
				(IBaseApiResponse) mOAuthCredentialActivity, mOAuthCredentialActivity,
				900);
	}

	/**
	 * Send the OAuth/TokenCredentialRequest.
	 * @param strClientSecret
	 * 				key received from GetSecretRequest.
	 * @param strClientID
	 * 				device ID received from GetSecretRequest.
	 */
	public static void oauthTokenCredential(String strClientSecret, String strClientID)
	{

		// Being static, this depends on onCreate having already set mOAuthCredentialActivity. The
		// reply comes back with code 901, which leads on to signup.
		OAuthTokenCredentialRequest mTokenRequest = new OAuthTokenCredentialRequest();
		mTokenRequest.setGrantType("client_credentials");
		mTokenRequest.setClientSecret(strClientSecret);
		mTokenRequest.setClientId(strClientID);

		HttpWebApiCall.oauthTokenCredential(VoiceApplication.getServerUrl(),
				"", mTokenRequest,
				(IBaseApiResponse) mOAuthCredentialActivity, mOAuthCredentialActivity,
				901);
	}

	/**
	 * Handle OAuthTokenCredentialRequest response.
	 * @param response
	 * 				JSON response from Server.
	 */
	public void handleTokenResponse(String response)
	{
	
		AppLog.showLogD(TAG, "handleTokenCredentialResponse()");
		Gson gson = new Gson();
		
		// A body that is not JSON, or a null parse result, throws inside this try and is only
		// logged. A missing access token keeps whatever token was stored before.
		try {
			OAuthTokenResponse objTokenCredentialResponse = gson.fromJson(response, OAuthTokenResponse.class);
			if (objTokenCredentialResponse.accessToken != null) {
				SharedPrefsHelper.setString(getCurrentOauthActivity(), "oauth", "oauth_access_token",
						objTokenCredentialResponse.accessToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launch the NewSignupStepOneScreen.
	 */
	private void startNewSignupStepOneScreen()
	{
		Intent signupIntent = new Intent(OAuthCredentialActivity.this, NewSignupStepOneScreen.class);
		signupIntent.replaceExtras(getIntent());
		startActivity(signupIntent);
		finish();
	}

	/**
	 * Launch the SignInScreen.
	 */
	private void startSignInScreen()
	{
		Intent signInIntent = new Intent(OAuthCredentialActivity.this, SignInScreen.class);
		signInIntent.replaceExtras(getIntent());
		startActivity(signInIntent);
		finish();
	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response,
			int intUrlCode, String strNumber) {

		// This hides the dialog from the HTTP layer. The activity's own progress dialog is closed
		// in onDestroy after finish.
		BackgroundAsyncTask.hideProgressDialog();

		if (response != null) {

			switch (intUrlCode) {

			case 901:

				try {
					// Navigation follows token handling even when no token was stored, since
					// handleTokenResponse catches its own errors.
					handleTokenResponse(response);
					startNewSignupStepOneScreen();
				} catch (NullPointerException nop) {
					nop.printStackTrace();
				}
				break;

			// Code 902 differs from 901 only in sending the user to SignInScreen instead of
			// signup.
			case 902:

				try {
					handleTokenResponse(response);
					startSignInScreen();
				} catch (NullPointerException nop) {
					nop.printStackTrace();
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
	}
}
