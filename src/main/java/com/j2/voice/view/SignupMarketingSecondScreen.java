/*
 * Shows the outcome of company provisioning and, on success, signs the new user in. The
 * provisioning state comes either from the extras set by the first marketing screen or, when no
 * answer had arrived yet, from this screen's own receiver for the same broadcast. On success it
 * shows the new number and, after 6 seconds, runs the static sAuthRunnable, whose authentication
 * answer returns through apiResponseProcessing with URL code 800. That branch stores login data in
 * shared preferences, then opens the main tabs either directly or after a free-minutes check with
 * code 813. Failures show a message and, after 6 seconds, open sign-in or return -1 to the caller.
 */
package com.j2.voice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.appsflyer.AppFlyerAnalyticsTrackingHelper;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.AuthenticateUserResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.http.model.ProvisionCompanyResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SignupMarketingSecondScreen extends BaseFragmentActivity implements  View.OnClickListener
,IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick{

	private static final String TAG = SignupMarketingSecondScreen.class.getSimpleName();
	private TextView mTxt_title_header;
	
	private TextView mTxt_marketing_second_screen_title;
	private TextView mTxt_mkt_second_screen_description;
	private TextView txt_mkt_second_screen_number;
	private TextView txt_msg_dialog;
	private TextView txt_sign_up_mkt_second_email_to;
	private ProvisionCompanyReceiver mProvisionCompanyReceiver;
	/**
	 * Static so that the static sAuthRunnable can pass this activity to the authentication call;
	 * it is set in onCreate.
	 */
	private static SignupMarketingSecondScreen instance;
	private boolean isMobileVerified;
	/**
	 * Static for the same reason: sAuthRunnable reads both values when it runs, so it uses
	 * whatever they hold 6 seconds after scheduling.
	 */
	private static String selectedLocalNumber,password;
	private String mEmailAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marketing_second_screen);
		GoogleAnalyticsTrackingHelper.trackPageView( SignupMarketingSecondScreen.this, SignupMarketingSecondScreen.this.getString(R.string.SignUpScreen5));
		instance = this;
		mProvisionCompanyReceiver = new ProvisionCompanyReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mProvisionCompanyReceiver, new IntentFilter("com.j2.voice.prospectcompanystatus"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mProvisionCompanyReceiver, new IntentFilter("com.j2.voice.prospectcompanystatus"));
		}
		initView();
	}
	
	private void initView(){
		txt_msg_dialog = (TextView)findViewById(R.id.txt_msg_dialog);
		
		mTxt_title_header = (TextView)findViewById(R.id.txt_title_in_single);
		mTxt_title_header.setText(R.string.sign_up);
		
		this.mTxt_marketing_second_screen_title = (TextView)findViewById(R.id.txt_marketing_second_screen_title);
		this.mTxt_mkt_second_screen_description = (TextView)findViewById(R.id.txt_mkt_second_screen_description);
		this.txt_mkt_second_screen_number = (TextView)findViewById(R.id.txt_mkt_second_screen_number);
		this.txt_sign_up_mkt_second_email_to = (TextView)findViewById(R.id.txt_sign_up_mkt_second_email_to);
		
		mEmailAddress = getIntent().getStringExtra("email");
		// The number chosen earlier in the sign-up flow; the default is an empty string when none
		// was saved.
		selectedLocalNumber = VoiceApplication.getSharedPreference("signup_funnel", Context.MODE_PRIVATE).getString("selected_number", "");
		password = getIntent().getStringExtra("password");
		isResponseError = this.getIntent().getBooleanExtra("responseError", false);
		this.isSuccessCodeZero = this.getIntent().getBooleanExtra("webapi_response_err_code_zero", false);
		// With responseError true and codeZero true, the screen shows the logged-in text and
		// schedules authentication. With codeZero false it shows an error: a description marks the
		// registered-email case, which ends with result -1, and no description gives a generic
		// error that leads to sign-in. With responseError false nothing happens here, and the
		// receiver drives the screen.
		if(isResponseError){
			if(isSuccessCodeZero){		//isresponce error true err code zero true
				setLoggedInText();
				startAuthentication();
			}else{									// resp err true err code err true
				if ( getIntent().getStringExtra("responseDescription") !=null ) {
					isEmailRegistredError = true;
					startLoginActivityDelay(getIntent().getStringExtra("responseDescription"));	
				}else{
					
					startLoginActivityDelay(getString(R.string.lbl_mkt_second_screen_error));
				}
			}
		}
		
		
	}
	public void setLoggedInText(){
		AppLog.showLogE(TAG, "We are in setLoggedInText");
		this.mTxt_marketing_second_screen_title.setText(getString(R.string.lbl_account_created));
		this.mTxt_mkt_second_screen_description.setText(getString(R.string.your_new_number_is));
		this.txt_mkt_second_screen_number.setVisibility(View.VISIBLE);
		this.txt_sign_up_mkt_second_email_to.setVisibility(View.VISIBLE);
		this.txt_mkt_second_screen_number.setText(Utils.numberFormatter(selectedLocalNumber, true));
		// Appends to whatever text the view already holds from the layout, rather than replacing
		// it.
		this.txt_sign_up_mkt_second_email_to.append("\n" + mEmailAddress + ".\n" + getString(R.string.lbl_mkt_second_logged_in));
		txt_msg_dialog.setText(getString(R.string.lblAsynchAuthUser));
		
	}
	
	
	private boolean isEmailRegistredError  = false;
    /**
     * Created during field initialisation with the no-argument Handler constructor, so it is bound
     * to the creating thread's looper and the delayed runnables run there.
     */
    private final SignUpHandler handler = new SignUpHandler(this);
	private boolean isResponseError=false;
	private boolean isSuccessCodeZero=false;
	
	private static final Runnable sAuthRunnable = new Runnable() {

        public void run() {
        	 AppLog.showLogE(TAG, "callAuthenticateUser");
            CommonWebApiCall.callAuthenticateUser(instance, selectedLocalNumber, password,true );
            
        }

    };
	/**
	 * Holds the activity weakly; handleMessage only logs for the two message codes below and does
	 * nothing once the activity is collected.
	 */
	private static class SignUpHandler extends Handler {
	        private final WeakReference<SignupMarketingSecondScreen> mActivity;
	        public SignUpHandler(SignupMarketingSecondScreen activity) {
	            mActivity = new WeakReference<SignupMarketingSecondScreen>(activity);
	        }
	
	        @Override
	        public void handleMessage(Message msg) {
	        	SignupMarketingSecondScreen activity = mActivity.get();
	            if (activity != null) {
	                if (msg.what == MESSAGE_AUTHENTICATION) {
	                    AppLog.showLogE(TAG, "Authentication is completed");
	                } else if (msg.what == MESSAGE_ERROR) {
	                    AppLog.showLogE(TAG, "Oops Error handler");
	                }
	            }
	        }
	    };
	
	
	 public static final int MESSAGE_AUTHENTICATION = 100;
	 public static final int MESSAGE_ERROR = 101;

	@Override
	public void onClick(View v) {
		
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		this.setScreenCode(16);
	}

	
	/**
	 * Result 46 tells the first screen, which forwards it to its own caller.
	 */
	private void startMainScreen(){
		Intent mMainIntent = new Intent(SignupMarketingSecondScreen.this, CustomTabsActivity.class);
		mMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mMainIntent);
		setResult(46);
		finish();
		
	}

	/**
	 * Called by the web API layer with the request's URL code: 800 is authentication and 813 is
	 * the free-minutes check. The progress dialog is hidden first; a null response is ignored and
	 * the screen stays as it is.
	 */
	@Override
	public void apiResponseProcessing(String aUrl, String apiResponse,
			int aUrlCode, String strNumber) {
		
		BackgroundAsyncTask.hideProgressDialog();
		if (null == apiResponse) {
			return;
		}
		Gson mGson = new Gson();
		switch (aUrlCode) {
		case 800:
			AuthenticateUserResponse mobjAuthUserResponse = mGson.fromJson(apiResponse, AuthenticateUserResponse.class);
			// loginUserInfo is cleared before the return code is checked, so a failed login leaves
			// none of the earlier login data.
			VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE).clear().commit();
			if (null != mobjAuthUserResponse.returnCode && mobjAuthUserResponse.returnCode.equals("0")) {
				
				GoogleAnalyticsTrackingHelper.sendEvent(SignupMarketingSecondScreen.this, "Login","Login Successful", null, 0L);
				 //Appflyer tracking
				Map<String, Object> eventValue = new HashMap<String, Object>();
				AppFlyerAnalyticsTrackingHelper.sendTrackingWithEvent("af_login", eventValue);
				
				//Login User Key Shared PRefrence
				VoiceApplication.getSharedPreferenceEditor("loginUserInfo",0).putInt(
						"userKey", Integer	.parseInt(mobjAuthUserResponse.userKey)).commit();
				
				//SIP >SHARED PREFEENCES	
				VoiceApplication.getSharedPreferenceEditor("sip_pref", Context.MODE_PRIVATE)
						.putString("sip_domain", mobjAuthUserResponse.sipDomain)
						.putString("sip_username", mobjAuthUserResponse.sipName)
						.putString("sip_password", mobjAuthUserResponse.sipPassword).commit();
				
				// The whole user list is serialized to user_mailbox.bin. The entry whose userKey
				// equals the top-level userKey is chosen; for example, a top-level "1234" picks
				// the user with key 1234. Its feature flags, callerID and name then fill
				// loginUserInfo.
				if (mobjAuthUserResponse.mUsers.size() > 0) {
					Utils.serializeObjectArrayList("user_mailbox.bin", mobjAuthUserResponse.mUsers);
					AuthenticateUserResponse.Users mUsrs = null;
					for (AuthenticateUserResponse.Users tempUsers : mobjAuthUserResponse.mUsers) {
						if (tempUsers.userKey == Integer.parseInt(mobjAuthUserResponse.userKey)) {
							mUsrs = tempUsers;
							break;
						}
					}
					CommonWebApiCall.setUserPhoneNumberList(mUsrs.userPhoneNumbers);
					VoiceApplication.getSharedPreferenceEditor(
							"loginUserInfo", Context.MODE_PRIVATE)
							.putString("phone_number",selectedLocalNumber)
							.putBoolean("AllowOverage",mobjAuthUserResponse.isAllowOverage)
							.putBoolean("isAdmin", mobjAuthUserResponse.isAdmin)
							.putString("userCompanyKey", mobjAuthUserResponse.companyKey)
							.putBoolean("SmsActive",mUsrs.smsActive)
							.putBoolean("V2TActive",mUsrs.v2TActive)
							.putBoolean("OutBoundCallsActive", mUsrs.outBoundCallsActive)
							.putBoolean("CallRecordingActive", mUsrs.callRecordingActive)
							.putBoolean("VoiceMessageActive", mUsrs.voiceMessageActive)
							.putInt("UserCompanyRatePlanId",
													mobjAuthUserResponse.mCompanyRatePlanID)
							.putBoolean("isUserLoggedIn",
													true)
							.putString("userSubScriptionNumber",
													mUsrs.callerID.trim())
							.putBoolean("AllowRatePlanUpgrade",
													mobjAuthUserResponse.isAllowRatePlanUpgrade)
							.putString("BillingUserName",mUsrs.firstName + " "	+ mUsrs.lastName)
							.putString("UserPrimaryNumber",mobjAuthUserResponse.primaryNumber)
							.putBoolean("IsUserMobileVerified",mobjAuthUserResponse.IsMobileVerified)
							.putBoolean("showRatingFromAuthencation",mobjAuthUserResponse.isShowRatingPrompt)
							.commit();
					
				
				}
				  // When overage is allowed the main screen opens at once; otherwise the
				  // free-minutes usage is requested, and its answer comes back here as code 813.
				  isMobileVerified = mobjAuthUserResponse.IsMobileVerified;
					if (mobjAuthUserResponse.isAllowOverage) {
						startMainScreen();
					} else {
						CommonWebApiCall.hasExceededFreeMinutesUsageLimitRequest(SignupMarketingSecondScreen.this,null, "", mobjAuthUserResponse.userKey);
					}
			} else {
				// Dialog id 800 makes onDialogButtonClick set result 46 before finishing.
				DialogHelper.showOneButtonDialog(SignupMarketingSecondScreen.this, null,
						SignupMarketingSecondScreen.this.getString(R.string.error),
						SignupMarketingSecondScreen.this.getString(R.string.lbl_mkt_second_screen_error), SignupMarketingSecondScreen.this.getString(R.string.ok) , 800);
			}
			break;
			
			case 813:
				HasExceededFreeMinutesUsageLimitResponse mHasExceededFreeMinutesUsageLimitResponse = mGson.fromJson(apiResponse, HasExceededFreeMinutesUsageLimitResponse.class);
				// On success the flag is stored as HasExceededFreeMinutesUsageLimit and the main
				// screen opens. Otherwise the server's errorDescription is shown with dialog id 0,
				// which finishes without setting a result.
				if (mHasExceededFreeMinutesUsageLimitResponse.returnCode.equalsIgnoreCase("0")) {
					AppLog.showLogD("LOG_TAG", "HasExceededFreeMinutesUsageLimitResponse value is "+ mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess);
					VoiceApplication .getSharedPreferenceEditor("loginUserInfo",0)
					.putBoolean("HasExceededFreeMinutesUsageLimit",mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess) .commit();
					startMainScreen();
				} else {
					DialogHelper.showOneButtonDialog(SignupMarketingSecondScreen.this, null,
							SignupMarketingSecondScreen.this.getString(R.string.error),
							mHasExceededFreeMinutesUsageLimitResponse.errorDescription, SignupMarketingSecondScreen.this.getString(R.string.ok) , 0);	
				}
				break;
			default:
				break;
		
		}
	}
	
	/**
	 * The registered-email error returns -1 (the value of RESULT_OK) to the first screen, which
	 * passes it on. Every other error opens the sign-in screen and returns 46.
	 */
	public void startLoginScreen(){
		if(isEmailRegistredError){
			setResult(-1);
			finish();
			 
		} else{
		Intent mMainIntent = new Intent(SignupMarketingSecondScreen.this, SignInScreen.class);
		mMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mMainIntent);
		setResult(46);
		finish();
		  }
	}

	@Override
	public void apiResponseError(int aErrorCode, int aUrlCode) {
		// For codes 800 and 813 result 46 is set before the inherited logout runs.
		if(aUrlCode==800 || aUrlCode==813 ){
			
			setResult(46);
		}
		logout();
	}

	@Override
	public void onDialogButtonClick(int aId) {
		// Every id ends in finish(); only 800 and 813 set result 46 first.
		switch (aId) {
		case 800:
		case 813:
			setResult(46);
			
			break;

		default:
			break;
		}
		finish();
		
		
		
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int error) {
		// The error argument is compared against the same URL codes as the other callbacks.
		switch (error) {
		case 800:
		case 813:
			setResult(46);
			
			break;

		default:
			break;
		}
		finish();
	}

	
	@Override
	protected void onPause() {
		if (isFinishing()) { 
			AppLog.showLogE(TAG, "onPause Finishing is called");
			DialogHelper.clearAllDialogObject();
		} 
		super.onPause();
	}

	
	/**
	 * Shows the oops title with the given text; 6 seconds later sErrorRunnable calls
	 * startLoginScreen, which reads isEmailRegistredError at that moment.
	 */
	private void startLoginActivityDelay(String aDescription){
		this.mTxt_marketing_second_screen_title.setText(getString(R.string.lbl_mkt_second_screen_oops));
		this.mTxt_mkt_second_screen_description.setText(aDescription);
	
		handler.postDelayed(sErrorRunnable, 6000);
		
	}
	
	/**
	 * A non-static runnable so that it can call startLoginScreen on this activity.
	 */
	private final Runnable sErrorRunnable = new Runnable() {

        public void run() {
        	
        	startLoginScreen();
        	
        }

    };
    private class ProvisionCompanyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.j2.voice.prospectcompanystatus")) {
				AppLog.showLogE(TAG,"** We got Broadcast ProspectCompanyResponse **");
				// A broadcast without the response extra is treated as the generic error.
				if (intent.getStringExtra("provision_company_response") != null) {
					handleProvisionCompanyResponse(intent.getStringExtra("provision_company_response"));
				} else {
					startLoginActivityDelay(getString(R.string.lbl_mkt_second_screen_error));	
				}
			}
		}
	}
    /**
     * Runs when the answer arrives after this screen opened. On code "0" it reports the conversion
     * and analytics event, stores the password for sAuthRunnable, shows the success text and
     * schedules authentication. The duplicate-email code or text sets the flag so that the flow
     * ends with -1, and any other code shows the generic error.
     */
    public void handleProvisionCompanyResponse(String pProvisionCompanyResponse){
    	Gson lGson = new Gson();
    	AppLog.showLogE(TAG, "** inside handleProvisionCompanyResponse **");
		ProvisionCompanyResponse objProvisionCompanyResponse = lGson.fromJson(pProvisionCompanyResponse, ProvisionCompanyResponse.class);
		if (objProvisionCompanyResponse.returnCode.equals("0")) {
			
			AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
								/*Conversion id*/"YOUR_CONVERSION_ID", 
								/*req conversion lable*/"YOUR_CONVERSION_LABEL",
								/*req conv value*/"0.000000",
								/*req remarketting*/true);
			
			/*Google analytics tracking for signup success*/
			GoogleAnalyticsTrackingHelper.sendEvent(SignupMarketingSecondScreen.this, "Signup","Successful Signup", null, 0L);
			
			password = objProvisionCompanyResponse.password; 
			 
			 AppLog.showLogE(TAG, "apiResponseProcessing--password received");
			
			
			setLoggedInText();
			startAuthentication();
		} else if(objProvisionCompanyResponse.returnCode.equals("SU00017") || objProvisionCompanyResponse.errorDescription
				.contains("The email address provided has already been used to sign up for an eVoice® account.")){
			
			isEmailRegistredError  = true;
			startLoginActivityDelay(objProvisionCompanyResponse.errorDescription );
		}else {
			startLoginActivityDelay(getString(R.string.lbl_mkt_second_screen_error));
		}
    	
    }
    private void startAuthentication(){
    	AppLog.showLogE(TAG, "We are in startAuthentication");
		// The 6000 ms delay, measured from this call, comes before the authentication request.
		handler.postDelayed(sAuthRunnable, 6000); 	
	}
    @Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.showLogD(TAG, TAG + " onDestroy");
		// Unregisters the receiver registered in onCreate.
		if (mProvisionCompanyReceiver != null) {
			this.unregisterReceiver(mProvisionCompanyReceiver);
		}
	}
    /**
     * Back presses are ignored, so the screen is left only through the result flows above.
     */
    @Override
	public void onBackPressed() {
	}

	
}
