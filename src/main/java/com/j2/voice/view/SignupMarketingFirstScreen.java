/*
 * Shows a sign-up "get started" screen while waiting for the company-provisioning result, which
 * arrives as an app-internal broadcast. The nested receiver records that a broadcast came and
 * hands its JSON text to handleProvisionCompanyResponse, which parses it and keeps the password on
 * success. When the button is pressed, onClick turns that recorded state into three extras and
 * opens the second marketing screen with request code 47. Whatever result that screen returns is
 * passed on unchanged to this screen's caller, and this screen then finishes.
 */
package com.j2.voice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.model.ProvisionCompanyResponse;

public class SignupMarketingFirstScreen extends BaseFragmentActivity 
	implements View.OnClickListener, DialogHelper.MessageDialogOneButtonClick
{
	private static final String TAG = SignupMarketingFirstScreen.class.getSimpleName();
	private Button btn_sign_up_conform_getstared;
	private TextView mTxt_title_header;
	/**
	 * Registered in onCreate and unregistered in onDestroy; its onReceive writes the two response
	 * fields below.
	 */
	private ProvisionCompanyReceiver mProvisionCompanyReceiver;
	private String mProvisionCompanyResponse = null;
	/**
	 * Becomes true as soon as the matching broadcast arrives, even when that broadcast carries no
	 * response extra, so onClick can tell "no answer yet" apart from "answer received".
	 */
	private boolean mIsProvisionCompanyResponseCame = false;
	private ProvisionCompanyResponse objProvisionCompanyResponse;
	private String selectedLocalNumber,password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketing_first_screen);
		GoogleAnalyticsTrackingHelper.trackPageView( SignupMarketingFirstScreen.this, SignupMarketingFirstScreen.this.getString(R.string.SignUpScreen4));

		mProvisionCompanyReceiver = new ProvisionCompanyReceiver();
		// On API 33 and later the receiver is registered as not exported, so only broadcasts sent
		// from inside the app reach it; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mProvisionCompanyReceiver, new IntentFilter("com.j2.voice.prospectcompanystatus"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mProvisionCompanyReceiver, new IntentFilter("com.j2.voice.prospectcompanystatus"));
		}
		initView();
	}
	
	private void initView(){
		this.mTxt_title_header = (TextView)findViewById(R.id.txt_title_in_single);
		this.mTxt_title_header.setText(R.string.sign_up);
		
		btn_sign_up_conform_getstared = (Button)findViewById(R.id.btn_sign_up_conform_getstared);
		btn_sign_up_conform_getstared.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sign_up_conform_getstared:
			// The extras are (responseError, codeZero, description). No broadcast yet gives
			// (false, false, null), so the second screen waits for the broadcast itself. A
			// returnCode of "0" gives (true, true, null), a duplicate-email answer gives (true,
			// false, errorDescription), and any other or unparsed answer gives (true, false,
			// null).
			if (mIsProvisionCompanyResponseCame) {
				if (null != mProvisionCompanyResponse && null != objProvisionCompanyResponse && null != objProvisionCompanyResponse.returnCode) {
					if(objProvisionCompanyResponse.returnCode.equals("0")){
						startMktSecondScreen(true, true, null );
					}else if(objProvisionCompanyResponse.returnCode.equals("SU00017") || (objProvisionCompanyResponse.errorDescription != null && objProvisionCompanyResponse.errorDescription
							.contains("The email address provided has already been used to sign up for an eVoice® account."))){
						startMktSecondScreen(true, false, objProvisionCompanyResponse.errorDescription );
					}else{
						startMktSecondScreen(true, false, null );
					}
					
					AppLog.showLogI(TAG, "selectedLocalNumber=>" + selectedLocalNumber);
					
				} else {
					startMktSecondScreen(true, false, null );
				}
			} else {
				startMktSecondScreen(false, false, null );
			}
			
		break;

		default:
			break;
		}
		
	}
	/**
	 * Stores the parsed object for onClick and keeps the password only when returnCode is "0". Any
	 * exception during parsing or the returnCode check shows the raw response text in a one-button
	 * error dialog with id 0.
	 */
	public void handleProvisionCompanyResponse(String pProvisionCompanyResponse) {
		AppLog.showLogD(TAG, "handleProvisionCompanyResponse()");
		Gson lGson = new Gson();
		try {
			objProvisionCompanyResponse = lGson.fromJson(pProvisionCompanyResponse, ProvisionCompanyResponse.class);
			if (objProvisionCompanyResponse.returnCode.equals("0")) {
				password = objProvisionCompanyResponse.password;
				 AppLog.showLogD(TAG, "handleProvisionCompanyResponse() password received");
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			DialogHelper.showOneButtonDialog(SignupMarketingFirstScreen.this, null,
					SignupMarketingFirstScreen.this.getString(R.string.error),
					pProvisionCompanyResponse, SignupMarketingFirstScreen.this.getString(R.string.ok) , 0);	
		}
		
		
	}
	
	
/**
 * Despite its name, aResponseError only says whether a provisioning answer arrived. The email is
 * re-forwarded from the intent that started this screen, and request code 47 is what
 * onActivityResult matches.
 */
public void startMktSecondScreen(boolean aResponseError,boolean iswebapi_response_err_code_zero ,String aDescription ){
		Intent mMainIntent = new Intent(SignupMarketingFirstScreen.this, SignupMarketingSecondScreen.class);
		mMainIntent.putExtra("webapi_response_err_code_zero", iswebapi_response_err_code_zero);
		mMainIntent.putExtra("responseError", aResponseError);
		mMainIntent.putExtra("email", getIntent().getStringExtra("email"));
		mMainIntent.putExtra("password",  password);
		mMainIntent.putExtra("responseDescription",  aDescription);
		startActivityForResult(mMainIntent, 47);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.setScreenCode(16);
	}

	@Override
	public void onDialogButtonClick(int aId) {
		// Only shows a toast with the id; the parse-error dialog above uses id 0.
		Toast.makeText(getApplicationContext(), "We are in Mkt first " + aId, Toast.LENGTH_SHORT).show();
		
	}

	private class ProvisionCompanyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.j2.voice.prospectcompanystatus")) {
				 AppLog.showLogE(TAG, "** We got Broadcast ProvisionCompanyResponseCame **");
				mIsProvisionCompanyResponseCame = true;
				if(intent.getStringExtra("provision_company_response") != null){
					mProvisionCompanyResponse = intent.getStringExtra("provision_company_response");
					handleProvisionCompanyResponse(mProvisionCompanyResponse);
				}
			}
		}
	}
	@Override
	protected void onPause() {
		// Dialogs are cleared only when the activity is really finishing, not on an ordinary
		// pause.
		if (isFinishing()) { 
			AppLog.showLogE(TAG, "onPause Finishing is called");
			DialogHelper.clearAllDialogObject();
		} 
		
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 AppLog.showLogD(TAG, " onDestroy");
		if (mProvisionCompanyReceiver != null) {
			this.unregisterReceiver(mProvisionCompanyReceiver);
		}
	}
	/**
	 * Back presses are ignored, so the user cannot leave this step with the back key.
	 */
	@Override
	public void onBackPressed() {
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		AppLog.showLogD(TAG, "We have result code " + resultCode);
		
		// The second screen's result, for example 46 or -1, goes unchanged to this screen's
		// caller, and both screens leave the stack together.
		if (requestCode == 47) {
			
			setResult(resultCode);
			finish();
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
}
