/*
 * Settings screen that requests the user's call settings on each resume, shows them in spinners
 * and toggles, and sends each change to the server as soon as the user makes it. Each spinner
 * listener is gated by its own boolean, which onTouch sets to true, so selections made in code
 * while a spinner is built or refreshed send nothing. onResume clears all of these booleans, and
 * the override replies clear theirs before rebuilding that spinner. Requests carry numeric codes
 * that apiResponseProcessing switches on: 829 inbound caller ID, 810 outbound caller ID, 811 time
 * zone, 830 override on/off or to voicemail, and 831 override to a number. The 808 reply refills
 * the toggles and rebuilds the caller ID and time zone spinners from shared preferences.
 * itemSeleted, isNeedtoUpdate and strTempOverrideLocation tie the override spinner, the add-number
 * dialog callbacks and the 830/831 replies together.
 */
package com.j2.voice.view;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.c2dm.C2DMessaging;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.GetUserSettingsDataResponse;
import com.j2.voice.http.model.UpdateInboundCallerIDRequest;
import com.j2.voice.http.model.UpdateInboundCallerIDResponse;
import com.j2.voice.http.model.UpdateTempOverrideLocationRequest;
import com.j2.voice.http.model.UpdateTempOverrideLocationResponse;
import com.j2.voice.http.model.UpdateUserCallerIdRequest;
import com.j2.voice.http.model.UpdateUserCallerIdResponse;
import com.j2.voice.http.model.UpdateUserTimeZoneRequest;
import com.j2.voice.http.model.UpdateUserTimeZoneResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class Settings extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, IControlFragment,
		IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick, View.OnTouchListener, DialogHelper.MessageDialogInteface, DialogHelper.MessageDialogTwoButton, DialogHelper.MessageDialogVerificationSubmit
{

	private static String TAG = Settings.class.getSimpleName();
	private TextView txt_settings_title;
	private Button btn_left_settings_cancel, btn_right_settings_done;
	private Spinner spinnerCalleridList, spinnerTimezone,spinnerHomeScreen,spinnerInboundCallerID;
	private Spinner spn_voipCalling; 
	private LinearLayout mLL_NetworkSelect;
	/**
	 * mTimeZoneList holds display names and mTimeZoneName holds the zone names sent to the server,
	 * at matching indexes. mCallerIdList is rebuilt on each initSpinnerCallDialer call.
	 */
	private ArrayList<String> mCallerIdList,mListHomeScreen,
			mTimeZoneName, mTimeZoneList;

	private Spinner mSpinnerOverride;
	private ToggleButton mTogglebtnDontDisturb,mTogglebtnPushNotification;
	private String[] timeZoneName, timeZoneDisplyName;

	/**
	 * Each flag becomes true only once the user touches its spinner (see onTouch). While it is
	 * false, that spinner's onItemSelected does nothing, so setSelection calls made in code do not
	 * send requests. onNothingSelected and onResume set the flags back to false.
	 */
	private boolean preventSpinnerTimezoneOnClick = false,preventSpinnerCallerIdOnClick = false, preventSpinnerHomeScreenOnClick = false,
	preventSpinnerVOIPScreenOnClick = false ,preventSpinnerInBoundCallerIDOnClick=false, preventSpinnerOverrideUpdate=false;
	/**
	 * Number the override forwards to, taken from the 808 reply or from the add-number dialog.
	 * When it is non-blank it becomes the third entry of the override spinner.
	 */
	private String strTempOverrideLocation=null;
	/**
	 * Backing list of the override spinner, cleared and refilled by each initSpinnerOverrideTemp
	 * call.
	 */
	private ArrayList<String> mArrayListOverride = new ArrayList<String>();
	private boolean isCheckForAppRating = false;
	
		
	@Override
	
	protected void onCreate(Bundle bundleSaveState)
	{
		super.onCreate(bundleSaveState);
		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.settings_screen);
		initView();
	}

	/**
	 * Shows the rating dialog only when both the local and the authentication rating flags are
	 * set. Its tag 11 is what onBtnNegativeClick and onSubmitClick switch on.
	 */
	private void startShowRatingPrompt()
	{
		if (VoiceApplication.isShowRatingLocal()
				&& VoiceApplication.isShowRatingAuthencation())
		{
			DialogHelper.showRatingPrompt(this, 11);
		}

	}

	private void initView()
	{
		mLL_NetworkSelect = (LinearLayout) findViewById(R.id.llNetworkSelect);
		
		// The VOIP network row is hidden when the isVOIPAllowed resource is false.
		if( !VoiceApplication.getInstance().getResources().getBoolean(R.bool.isVOIPAllowed))
			mLL_NetworkSelect.setVisibility(View.GONE);
		
		spinnerInboundCallerID = (Spinner) findViewById(R.id.spinnerInboundCallerID);
		spn_voipCalling = (Spinner) findViewById(R.id.spinnerNetworkSelect);

		mSpinnerOverride = (Spinner) findViewById(R.id.spinnerOverride);
		
		// The two arrays are read in the same order, so display name i belongs to zone name i.
		timeZoneDisplyName = getResources().getStringArray(R.array.timeZoneDisplay);
		mTimeZoneList = new ArrayList<String>(Arrays.asList(timeZoneDisplyName));
		timeZoneName = getResources().getStringArray(R.array.timeZoneName);
		mTimeZoneName = new ArrayList<String>(Arrays.asList(timeZoneName));
		mListHomeScreen = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.home_screen)));
		txt_settings_title = (TextView) findViewById(R.id.txt_title_in_two_btn);
		txt_settings_title.setText(R.string.settings);
		btn_left_settings_cancel = (Button) findViewById(R.id.btn_left_side);
		btn_right_settings_done = (Button) findViewById(R.id.btn_right_side);
		spinnerCalleridList = (Spinner) findViewById(R.id.spinnerCallerID);
		spinnerTimezone = (Spinner) findViewById(R.id.spinnerTimezone);
		spinnerHomeScreen = (Spinner) findViewById(R.id.spinnerHomeScreen);
		// The override toggle has two listeners with separate jobs. onCheckedChanged shows and
		// builds the override spinner, while onClick sends the new on/off state to the server.
		mTogglebtnDontDisturb = (ToggleButton) findViewById(R.id.toggle_override_settings);
		mTogglebtnDontDisturb.setOnClickListener(this);
		mTogglebtnDontDisturb.setOnCheckedChangeListener(this);
		
		mTogglebtnPushNotification = (ToggleButton) findViewById(R.id.toggle_push_notification);
		// The push toggle starts from the stored push-enabled flag, not from a server value.
		mTogglebtnPushNotification.setChecked(C2DMessaging.isPushEnabled(this));
		mTogglebtnPushNotification.setOnClickListener(this);
		
		btn_left_settings_cancel.setText(getString(R.string.cancel));
		btn_right_settings_done.setText(getString(R.string.done));
		btn_left_settings_cancel.setOnClickListener(this);
		btn_right_settings_done.setOnClickListener(this);
		// Only these four spinners are built here. The override spinner is built later, when the
		// toggle turns on or an 808 reply arrives.
		initSpinnerCallDialer();
		initTimeZoneSpinner();
		initSpinnerHomeScreen();
		initSpinnerInboundCallerID();
		
	}

	private void initSpinnerInboundCallerID()
	{
		spinnerInboundCallerID.setOnTouchListener(this);
		spinnerInboundCallerID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Position 0 sends false and position 1 sends true. Any other position falls
				// through and also sends false. The analytics value is the position, 0 or 1.
				if(preventSpinnerInBoundCallerIDOnClick)
				{
					boolean Iscallerphonenumber=false;
					
					
					
					switch (position)
					{
						case 0:
							Iscallerphonenumber=false;
							GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, "Settings", "Update Inbound Caller ID", null, 0L);
							break;
						case 1:
							Iscallerphonenumber=true;
							GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, "Settings", "Update Inbound Caller ID", null, 1L);
							break;
						default:
							break;
	
					}

					callUpdateInboundCallerId(String.valueOf(VoiceApplication.getUserKey()),Iscallerphonenumber);
				}	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				preventSpinnerInBoundCallerIDOnClick = false;	
			}
	        });		
	}
	@SuppressWarnings("unchecked")
	private void initSpinnerOverrideTemp(int selectedBydefaul)
	{
		// The list is reused across rebuilds, so it is cleared before refilling.
		mArrayListOverride.clear();
		
		mArrayListOverride.add(getString(R.string.voicemail));
		mArrayListOverride.add(getString(R.string.another_number));
		
		// The stored location is added only if it is non-blank. A value of " " leaves two entries,
		// so index 2 then has no item.
		if (strTempOverrideLocation != null && strTempOverrideLocation.trim().length() > 0) 
			mArrayListOverride.add(strTempOverrideLocation);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,mArrayListOverride );
		
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerOverride.setAdapter(dataAdapter);
		mSpinnerOverride.setOnTouchListener(this);
		// Each rebuild replaces the adapter and this listener.
		mSpinnerOverride.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adpter, View view,
					int position, long id) {
				
				if (preventSpinnerOverrideUpdate) {
					switch (position) {
					// Position 0 is recorded as the confirmed choice before the request. The
					// request is sent as 830 with voicemail flag "1", number flag "0" and no
					// number.
					case 0:
						itemSeleted=position;
						callUpdateTempOverrideLocation("1", "0", "",false);
						GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, "Settings", "Override to Voicemail", null, 0L);
						break;
					case 1:
						// Nothing is sent here. onBtnRightCallBack later sends the entered number,
						// and onBtnLeftCallBack puts the selection back to itemSeleted.
						DialogHelper.showAddNumberDialog(Settings.this,"","","","");
						GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, "Settings", "Override to Another Number", null, 0L);
						break;
					case 2:
						// Re-sends the stored location through the 831 path. isNeedtoUpdate makes
						// the success reply rebuild the spinner on index 2.
						itemSeleted=position;
						isNeedtoUpdate = true;
						callUpdateTempOverrideLocation("0", "1",strTempOverrideLocation, true);
						break;
					default:
						break;
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> apter) {
				preventSpinnerOverrideUpdate = false;
			}

		});
		// This selection is made in code, so it sends a request only if
		// preventSpinnerOverrideUpdate is already true. The reply handlers and onBtnLeftCallBack
		// clear that flag before calling this.
		mSpinnerOverride.setSelection(selectedBydefaul);
	}

	private void initSpinnerHomeScreen() {
		// The home screen is stored per user, keyed by the user key as a string, with "Dialpad" as
		// the default. A saved value that is missing from the list leaves position 0.
		int userKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("userKey", 0);
		String userHomeScreen = VoiceApplication.getSharedPreference("userSettings", Context.MODE_PRIVATE).getString(String.valueOf(userKey), "Dialpad");
		int matchPosition = 0;
		AppLog.showLogD("LOG_TAG", "Selected Tab is "+userHomeScreen+TAG);
		if(mListHomeScreen.contains(userHomeScreen))
			matchPosition = mListHomeScreen.indexOf(userHomeScreen);
		
		spinnerHomeScreen.setOnTouchListener(this);
		spinnerHomeScreen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {

				if (preventSpinnerHomeScreenOnClick) {

					// The choice is saved only in local preferences, with no server call.
					// Positions 0 to 4 send an analytics event whose value is the position; other
					// positions send none.
					String selectedHome = mListHomeScreen.get(position);
					VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString(String.valueOf(userKey), selectedHome).commit();
					
					switch (position)
					{
						case 0:
							GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, "Settings", "Update Home Screen", null, 0L);
							break;
						case 1:
							GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, "Settings", "Update Home Screen", null, 1L);
							break;
						case 2:
							GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, "Settings", "Update Home Screen", null, 2L);
							break;
						case 3:
							GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, "Settings", "Update Home Screen", null, 3L);
							break;
						case 4:
							GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, "Settings", "Update Home Screen", null, 4L);
							break;
	
						default:
							break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				preventSpinnerHomeScreenOnClick = false;

			}
		});
		spinnerHomeScreen.setSelection(matchPosition);
	}

	@SuppressWarnings("unchecked")
	private void initSpinnerCallDialer() 
	{
		// The caller IDs come from sip_pref: phoneNoSize gives the count N, and the numbers are
		// stored as phone_number0 to phone_number(N-1).
		int phoneCount = VoiceApplication.getSharedPreference("sip_pref", Context.MODE_PRIVATE).getInt("phoneNoSize", 0);

		mCallerIdList = new ArrayList<String>(phoneCount);

		String selectedNumber = VoiceApplication.getSharedPreference("userSettings", Context.MODE_PRIVATE).getString("userCallerId", "");
		
		AppLog.showLogE(TAG, "User CallerID number is "+selectedNumber);
		
		int matchPosition = 0;
		boolean isNumberMatch = false;
		
		for (int i = 0; i < phoneCount; i++) {
			String phoneNumber = VoiceApplication.getSharedPreference(
					"sip_pref", Context.MODE_PRIVATE).getString(
					"phone_number" + i, "");
			if (phoneNumber != null)
				mCallerIdList.add(phoneNumber);
		}

		// Example: the stored numbers are A and B. A saved ID of B selects position 1. A saved ID
		// of C is appended, giving the list A, B, C with position 2 selected. An empty saved ID
		// leaves position 0.
		if (mCallerIdList.contains(selectedNumber))
		{
			matchPosition = mCallerIdList.indexOf(selectedNumber);
			isNumberMatch = true;
		}
		
		if(selectedNumber.length() > 0 && !isNumberMatch)
		{
			mCallerIdList.add(selectedNumber);
			matchPosition = mCallerIdList.size()-1;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mCallerIdList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCalleridList.setAdapter(adapter);
		spinnerCalleridList.setOnTouchListener(this);
		spinnerCalleridList.setSelection(matchPosition);
		// The listener is attached after setSelection, and it is gated by
		// preventSpinnerCallerIdOnClick like the others.
		spinnerCalleridList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long log) 
			{
				if (preventSpinnerCallerIdOnClick) 
				{
					GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, "Settings", "Update Outbound Caller ID", null, 0L);
					// Sends the chosen number as code 810. The 810 success branch then saves the
					// spinner's selected item locally.
					callUpdateUserCallerId(mCallerIdList.get(position), VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE)
									.getString("phone_number", ""));
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) 
			{
				preventSpinnerCallerIdOnClick = false;
			}
		});

	}
	private void callUpdateInboundCallerId(String userKey,boolean IsCallerPhoneNumber)
	{
			UpdateInboundCallerIDRequest mUserCallerIdRequest = new UpdateInboundCallerIDRequest();
			mUserCallerIdRequest.setmUserKey(userKey);
			mUserCallerIdRequest.setmIscallerphonenumber(IsCallerPhoneNumber);
			// Code 829 routes the reply to the 829 branch of apiResponseProcessing.
			HttpWebApiCall.callUpdateInboundCallerID(VoiceApplication.getServerUrl(),
					"", mUserCallerIdRequest, this, this,
					829);
	}
	
	private void callUpdateUserCallerId(String callerId, String phonenumber)
	{
		UpdateUserCallerIdRequest mUserCallerIdRequest = new UpdateUserCallerIdRequest();
		mUserCallerIdRequest.setmCallerid(callerId);
		mUserCallerIdRequest.setUserKey(String.valueOf(VoiceApplication.getUserKey()));
		// Code 810 routes the reply to the 810 branch.
		HttpWebApiCall.callUpdateUserCallId(VoiceApplication.getServerUrl(),
				"", mUserCallerIdRequest, this, this,
				810);
	}

	private void callUpdateUserTimeZone(int userKey, String timeZone)
	{
		UpdateUserTimeZoneRequest updateUserTimeZoneRequest = new UpdateUserTimeZoneRequest(
				userKey, timeZone);

		// Code 811 routes the reply to the 811 branch, which saves newTimeZone if the server
		// accepts it.
		HttpWebApiCall.callUpdateUserTimeZone(VoiceApplication.getServerUrl(),
				"", updateUserTimeZoneRequest, this, this,
				811);
	}

	@SuppressWarnings("unchecked")
	private void initTimeZoneSpinner() 
	{
		String timeZone = VoiceApplication.getSharedPreference("userSettings", Context.MODE_PRIVATE).getString("userTimeZone", "");
		int matchPosition = 0;
		boolean matchFound = false;
		
		// The 808 branch calls this again. A zone appended on an earlier call is then found by
		// contains, so it is not appended twice.
		if(mTimeZoneName.contains(timeZone))
		{
			matchPosition = mTimeZoneName.indexOf(timeZone);
			matchFound = true;
		}
		// A non-empty saved zone not in the resource list is appended to the display list, and to
		// the name list at the same index, and selected. An empty one leaves position 0.
		if(!matchFound && timeZone.length() > 0)
		{
			mTimeZoneList.add(timeZone);
			mTimeZoneName.add(timeZone);
			matchPosition = mTimeZoneList.size()-1;
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, mTimeZoneList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTimezone.setAdapter(adapter);
		spinnerTimezone.setOnTouchListener(this);
		spinnerTimezone.setSelection(matchPosition);
		spinnerTimezone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,int position, long id) 
			{
				if (preventSpinnerTimezoneOnClick) 
				{
					// The display position is turned into the zone name sent to the server through
					// the parallel mTimeZoneName list. newTimeZone is kept for the 811 reply to
					// save.
					newTimeZone = mTimeZoneName.get(position);

					GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, "Settings", "Update Time Zone", null, 0L);
					callUpdateUserTimeZone(VoiceApplication.getUserKey(),newTimeZone);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				preventSpinnerTimezoneOnClick = false;

			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Every flag is cleared before the settings request, so selections set in code from the
		// refreshed values are not sent back to the server.
		setScreenCode(12);
		preventSpinnerTimezoneOnClick = false;
		preventSpinnerCallerIdOnClick = false;
		preventSpinnerHomeScreenOnClick = false;
		preventSpinnerVOIPScreenOnClick = false;
		preventSpinnerInBoundCallerIDOnClick = false;
		preventSpinnerOverrideUpdate = false;
		CommonWebApiCall.callGetUserSettingsData(this, null);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Dialogs are cleared only when the activity is finishing, not when it is merely paused.
		if(isFinishing())
		{
			AppLog.showLogE(TAG, "onPause Finishing is called");
			DialogHelper.clearAllDialogObject();
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		
	}
		
	@Override
	public void onClick(View v) {

		// Cancel and Done behave the same. Each change has already been sent when it was made, so
		// both buttons just close the screen with RESULT_OK.
		switch (v.getId()) {
		case R.id.btn_left_side:
		case R.id.btn_right_side:
			onBackPressed();
			break;
		case R.id.toggle_override_settings:
			// For a CompoundButton, the checked state flips before the click listener runs, so
			// this reads the new state. On sends voicemail flag "1" and off sends "0", both as 830
			// with no number.
			if(mTogglebtnDontDisturb.isChecked())
				callUpdateTempOverrideLocation("1", "0", "",false);
			else
				callUpdateTempOverrideLocation("0", "0", "",false);
			
			break;
		
		case R.id.toggle_push_notification:
			// With no network, GCM is left alone and the toggle is flipped back to its earlier
			// state.
			if (Utils.isNetworkAvailable(this))
				C2DMessaging.enableGCM(this,mTogglebtnPushNotification.isChecked());
			else
				mTogglebtnPushNotification.setChecked(mTogglebtnPushNotification.isChecked() ? false : true);
			
			// Whatever state the toggle ends in, whether changed or reverted, is stored as the
			// push-enabled flag.
			C2DMessaging.setPushEnabled(this, mTogglebtnPushNotification.isChecked());
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		AppLog.showLogI(TAG, "***onCheckedChanged()****");
		if (isChecked)
		{
			
			mSpinnerOverride.setVisibility(View.VISIBLE);
			
			// Opens on the stored number (index 2) when one exists, and on voicemail (index 0)
			// otherwise.
			if(strTempOverrideLocation!=null && strTempOverrideLocation.trim().length()>0)
				initSpinnerOverrideTemp(2);
			else
				initSpinnerOverrideTemp(0);
				
			// With no network, the toggle is set back to off and the spinner is hidden again.
			if (!Utils.isNetworkAvailable(this))
			{
				mTogglebtnDontDisturb.setChecked(isChecked?false:true);
				mSpinnerOverride.setVisibility(View.GONE);
			}
			GoogleAnalyticsTrackingHelper.sendEvent(this, "Settings", "Override to Voicemail", null, 0L);
		}
		else
		{
			mSpinnerOverride.setVisibility(View.GONE);
			// With no network, the toggle is set back to on and the spinner is shown again.
			if (!Utils.isNetworkAvailable(this))
			{
				mTogglebtnDontDisturb.setChecked(isChecked ? false : true);
				mSpinnerOverride.setVisibility(View.VISIBLE);
			}

			GoogleAnalyticsTrackingHelper.sendEvent(this, "Settings", "Turn Override OFF", null, 0L);
		}
	}
	
	/**
	 * Set before a request that should leave the override spinner on its third entry. The 830 and
	 * 831 success branches rebuild the spinner at index 2 and then clear this flag.
	 */
	private boolean isNeedtoUpdate = false;
	
	/**
	 * The strTempOverrideLocation parameter hides the field of the same name. The flags are passed
	 * as the strings "1" or "0". isAddNumber chooses code 831 over 830, and that choice decides
	 * which reply branch runs.
	 */
	private void callUpdateTempOverrideLocation( String strTempOverridetoVoicemail,String mTempOverridetoPhonenumber,String strTempOverrideLocation,boolean isAddNumber) 
	{
		int userKey = VoiceApplication.getUserKey();

		UpdateTempOverrideLocationRequest mUpdateTempOverrideLocationRequest = new UpdateTempOverrideLocationRequest();
		mUpdateTempOverrideLocationRequest.setUserKey(String.valueOf(userKey));

		mUpdateTempOverrideLocationRequest.setmTempOverrideLocation(strTempOverrideLocation);
		mUpdateTempOverrideLocationRequest.setmTempOverridetoPhonenumber(mTempOverridetoPhonenumber);
		mUpdateTempOverrideLocationRequest.setmTempOverridetoVoicemail(strTempOverridetoVoicemail);

		if(isAddNumber)
		{
			HttpWebApiCall.toggleUpdateTempOverrideLocation(VoiceApplication.getServerUrl(),
					"", mUpdateTempOverrideLocationRequest, this,
					this, 831);
		}	
		else
		{
			HttpWebApiCall.toggleUpdateTempOverrideLocation(VoiceApplication.getServerUrl(),
					"", mUpdateTempOverrideLocationRequest, this,
					this, 830);
		}
	}

	/**
	 * Set by the time zone listener just before the 811 request, and read by the 811 success
	 * branch.
	 */
	public String newTimeZone;

	@Override
	public void tabVisible(int tab) 
	{

	}

	@Override
	public void onTabClick() {
		
	}

	@Override
	public void clearBackStack() {
		
	}


	/**
	 * Override spinner position last known to be in effect: 0 for voicemail, 2 for the stored
	 * number. Cancel and failed requests rebuild the spinner at this position.
	 */
	private int itemSeleted=0;
	@Override
	public void apiResponseProcessing(String requestUrl, String response,
			int intUrlCode, String strNumber) 
	{
		// The progress dialog is hidden for every reply, including a null one.
		BackgroundAsyncTask.hideProgressDialog();
		
		if (response != null)
		{
			Gson gson = new Gson();
			switch (intUrlCode)
			{
			case 811:
				// A reply that fails to parse is printed and ignored, so the time zone is not
				// saved.
				try {
					UpdateUserTimeZoneResponse mUserTimeZoneResponse = gson.fromJson(response, UpdateUserTimeZoneResponse.class);

					// The zone is saved only when returnCode is "0". Otherwise the server's error
					// description is shown.
					if (mUserTimeZoneResponse.returnCode != null
							&& mUserTimeZoneResponse.returnCode
									.equalsIgnoreCase("0")) 
					{
						VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString("userTimeZone",newTimeZone).commit();
					} else 
					{
						DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), mUserTimeZoneResponse.errorDescription, getString(R.string.ok),0);
					}
				}
				catch (Exception exp) 
				{
					exp.printStackTrace();
				}
				break;
			case 810:
				try {
					UpdateUserCallerIdResponse mUpdateUserCallerIdResponse = gson.fromJson(response,UpdateUserCallerIdResponse.class);

					// On success, the spinner's current item is stored as userSubScriptionNumber
					// in loginUserInfo.
					if (mUpdateUserCallerIdResponse.returnCode != null && mUpdateUserCallerIdResponse.returnCode.equalsIgnoreCase("0")) 
					{
						String strSubScriptionNumber = (String) spinnerCalleridList.getSelectedItem();
						AppLog.showLogD(TAG, "UserSubScrption number is "+strSubScriptionNumber);
						VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE).putString("userSubScriptionNumber", strSubScriptionNumber).commit();
					} 
					else 
					{
						DialogHelper.showOneButtonDialog(this, null,getString(R.string.error),mUpdateUserCallerIdResponse.errorDescription,getString(R.string.ok), 0);
					}
				}
				catch (Exception exp)
				{
					exp.printStackTrace();
				}
				break;
			case 808:
			{
				GetUserSettingsDataResponse mGetUserSettingsDataResponse = gson.fromJson(response,GetUserSettingsDataResponse.class);

				if (mGetUserSettingsDataResponse.mReturnCode != null&& mGetUserSettingsDataResponse.mReturnCode.equalsIgnoreCase("0")) 
				{
					AppLog.showLogI(TAG, "User Caller id from response"+ mGetUserSettingsDataResponse.mUserCallerID);
					AppLog.showLogI(TAG, "User DonotDisturb value is "+ mGetUserSettingsDataResponse.mUserDoNotDisturb);
					
					
					// The flag for this spinner is false after onResume, so this selection made in
					// code sends no 829 request.
					if(mGetUserSettingsDataResponse.mPassThroughCallerAni)
					{
						spinnerInboundCallerID.setSelection(1);
						itemSeleted=1;
					}	
					else
					{
						spinnerInboundCallerID.setSelection(0);
						itemSeleted=0;
					}
					
					
					if (mGetUserSettingsDataResponse.mUserCallerID != null)
						VoiceApplication.getSharedPreferenceEditor("userSettings",0).putString("userCallerId",mGetUserSettingsDataResponse.mUserCallerID.trim()).commit();
					// The field is updated before the toggle branches, so any spinner rebuild
					// triggered below already lists the new location.
					strTempOverrideLocation=mGetUserSettingsDataResponse.mTempOverrideLocation;

	
					// The toggle ends up on when do-not-disturb is true or the location is
					// non-empty. Examples: false with null or "" gives off; true with "" gives on
					// at index 0; true or false with a number gives on at index 2. The null case
					// is handled first, so the later equals calls never run on null.
					if(mGetUserSettingsDataResponse.mUserDoNotDisturb == false && mGetUserSettingsDataResponse.mTempOverrideLocation == null)
					{
						mTogglebtnDontDisturb.setChecked(false);
					}
					else if(mGetUserSettingsDataResponse.mUserDoNotDisturb == false && mGetUserSettingsDataResponse.mTempOverrideLocation.equals(""))
					{
						mTogglebtnDontDisturb.setChecked(false);
					}
					else if(mGetUserSettingsDataResponse.mUserDoNotDisturb==true)
					{
						if(mGetUserSettingsDataResponse.mTempOverrideLocation==null||mGetUserSettingsDataResponse.mTempOverrideLocation.equals("")	)
						{
							mTogglebtnDontDisturb.setChecked(true);
							initSpinnerOverrideTemp(0);
							itemSeleted=0;
						}
						else
						{
							mTogglebtnDontDisturb.setChecked(true);
							initSpinnerOverrideTemp(2);
							itemSeleted=2;
						}
							
						
					}
					else
					{
						if(mGetUserSettingsDataResponse.mTempOverrideLocation==null||mGetUserSettingsDataResponse.mTempOverrideLocation.equals("")	)
							mTogglebtnDontDisturb.setChecked(false);
						else
						{
							mTogglebtnDontDisturb.setChecked(true);
							initSpinnerOverrideTemp(2);
							itemSeleted=2;
						}
					}

					// Both spinners are rebuilt only after the caller ID and time zone have been
					// written to preferences, because they read their selection from there.
					VoiceApplication.getSharedPreferenceEditor("userSettings",0).putString("userTimeZone",mGetUserSettingsDataResponse.mUserTimeZone).commit();
					initSpinnerCallDialer();
					initTimeZoneSpinner();
				} 
				else 
				{
					// On a failed settings reply the toggle is left as it is.
					DialogHelper.showOneButtonDialog(this, null,getString(R.string.error),mGetUserSettingsDataResponse.mErrorDescription,getString(R.string.ok), 0);
				}
			}
			break;
			case 830:
			{
				UpdateTempOverrideLocationResponse objUpdateTempOverrideLocationResponse = gson.fromJson(response,UpdateTempOverrideLocationResponse.class);

				if (objUpdateTempOverrideLocationResponse.returnCode != null&& objUpdateTempOverrideLocationResponse.returnCode.equals("0")) 
				{
					// The flag is cleared first so that rebuilding the spinner does not send
					// another request.
					preventSpinnerOverrideUpdate = false;
					// When override is on, the spinner returns to voicemail. When it is off, only
					// itemSeleted is reset to 0.
					if(mTogglebtnDontDisturb.isChecked())
						initSpinnerOverrideTemp(0);
					else
						itemSeleted=0;
					if(isNeedtoUpdate)
					{
						isNeedtoUpdate = false;
						initSpinnerOverrideTemp(2);
					}	
				}
				else 
				{
					preventSpinnerOverrideUpdate = false;
					DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),objUpdateTempOverrideLocationResponse.errorDescription, getString(R.string.ok), 0);
				}
			}
			break;
			case 831:
			{
				UpdateTempOverrideLocationResponse objUpdateTempOverrideLocationNumberResponse = gson.fromJson(response,UpdateTempOverrideLocationResponse.class);
				if (objUpdateTempOverrideLocationNumberResponse.returnCode != null&& objUpdateTempOverrideLocationNumberResponse.returnCode.equals("0")) 
				{
					// The new number is now in effect, so it becomes the position to restore
					// later.
					itemSeleted=2;
					preventSpinnerOverrideUpdate = false;
					if(!mTogglebtnDontDisturb.isChecked())
					{
					}
					
					if(isNeedtoUpdate)
					{
						isNeedtoUpdate = false;
						initSpinnerOverrideTemp(2);
					}	
				}
				else 
				{
					preventSpinnerOverrideUpdate = false;
					// On failure, the spinner goes back to the last confirmed choice before the
					// error is shown.
					initSpinnerOverrideTemp(itemSeleted);
					DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),objUpdateTempOverrideLocationNumberResponse.errorDescription, getString(R.string.ok), 0);
				}
			}
			break;
			
			case 829:
				UpdateInboundCallerIDResponse objUpdateInboundCallerIDResponse = gson.fromJson(response,UpdateInboundCallerIDResponse.class);

				// A successful 829 reply needs no action; only a failure shows a dialog.
				if (objUpdateInboundCallerIDResponse.returnCode != null&& objUpdateInboundCallerIDResponse.returnCode.equals("0")) 
				{
				}
				else 
				{
					DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),objUpdateInboundCallerIDResponse.errorDescription, getString(R.string.ok), 0);
				}
				break;	
			default:
				break;
			}

		} else
		{
			// A null response means the request did not complete, so the UI is rolled back to its
			// state before the request.
			switch (intUrlCode) {
			case 830:
				// The toggle is flipped back to undo the user's change. setChecked also runs
				// onCheckedChanged, which updates the spinner's visibility.
				mTogglebtnDontDisturb.setChecked(mTogglebtnDontDisturb.isChecked()? false : true);
				AppLog.showLogE("LOG_TAG","No internet connection =  UPDATE_TEMP_OVERRIDE_LOCATION");
				preventSpinnerOverrideUpdate = false;
				initSpinnerOverrideTemp(itemSeleted);
				break;
			case 831:
				preventSpinnerOverrideUpdate = false;
				initSpinnerOverrideTemp(itemSeleted);
				AppLog.showLogE("LOG_TAG","No internet connection =  UPDATE_TEMP_OVERRIDE_NUMBER");
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onDialogButtonClick(int dialogId) {

	}

	/**
	 * Returning false lets the spinner still handle the touch and open its dropdown.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Spinner selections are only acted on after the user has touched the spinner
		switch (v.getId()) {
		case R.id.spinnerCallerID:
			preventSpinnerCallerIdOnClick = true;
			break;

		case R.id.spinnerTimezone:
			preventSpinnerTimezoneOnClick = true;
			break;
			
		case R.id.spinnerHomeScreen:
			preventSpinnerHomeScreenOnClick = true;
			break;
			
		case R.id.spinnerNetworkSelect:
			preventSpinnerVOIPScreenOnClick = true;
			break;
		case R.id.spinnerInboundCallerID:
			preventSpinnerInBoundCallerIDOnClick = true;
			break;
		case R.id.spinnerOverride:
			preventSpinnerOverrideUpdate = true;
			break;
		default:
			break;
		}
	
			return false;
	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) 
	{
		// Any API error code, for any request, ends the session through logout.
		logout();
	}

	@Override
	public void onBtnLeftCallBack() {
		// Dialog cancelled: the flag is cleared so that rebuilding at itemSeleted sends nothing.
		preventSpinnerOverrideUpdate = false;
		initSpinnerOverrideTemp(itemSeleted);
		
	}

	@Override
	public void onBtnRightCallBack(String number) {
		// The number is kept as the stored location only when the network is available. The
		// request sends the number as entered, not trimmed, as code 831.
		isNeedtoUpdate = true;
		if(Utils.isNetworkAvailable(this))
			strTempOverrideLocation=number.trim();
		callUpdateTempOverrideLocation( "0", "1",number, true);
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {
		
	}

	@Override
	public void tabInvisible(int tab) {
		
	}
	
	
	
	@Override
	public void onBackPressed() 
	{
			// The result is always RESULT_OK, whether the screen was closed by Cancel, Done or
			// Back.
			setResult(RESULT_OK);
		super.onBackPressed();
	}
	@Override
	public void onBtnNegativeClick(int tag) 
	{
		switch (tag) {
		// Tag 11 is the rating dialog. Declining it turns the local rating flag off, and then the
		// base class handling runs.
		case 11:
			VoiceApplication.setShowRatingFlagLocal(false);
			break;
		default:
			break;

		}
		super.onBtnNegativeClick(tag);
	}
	
	@Override
	public void onBtnPositiveClick(int tag) 
	{
		super.onBtnPositiveClick(tag);
	}
	
	@Override
	public void onSubmitClick(String strCode, int dialogCode) 
	{
		switch (dialogCode) 
		{
		// Submitting the rating dialog (tag 11) sends the user to rate the app in the market.
		case 11:
			CommonWebApiCall.rateAppInMarket(this);
			break;
		default:
			break;
		}
	}

	
}
