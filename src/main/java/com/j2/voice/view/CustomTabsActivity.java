/*
 * Hosts the app's five-tab main screen, keeping a TabHost and a swipeable ViewPager in step
 * through the inner TabAdapter, which also creates each tab's fragment and caches it in fragArray
 * by position. Around that it drives the mobile-number verification flow, the first-login push and
 * VOIP prompts, push-notification intents and logout. Dialogs and web calls are tied together by
 * integers: DialogHelper callbacks dispatch on the tag passed when the dialog was shown, and
 * apiResponseProcessing dispatches on the URL code passed when the request was made. A static
 * reference to the live instance lets updateDeviceToken and the NativeCallDisconnect receiver
 * reach it from outside. A proximity sensor, or a proximity wake lock where no sensor exists,
 * blanks the screen while something is near it.
 */
package com.j2.voice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.AddUserMobileVerificationCodeResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.http.model.SetUserFmFmResponse;
import com.j2.voice.http.model.UpdateDeviceTokenRequest;
import com.j2.voice.http.model.UpdateDeviceTokenResponse;
import com.j2.voice.http.model.ValidateUserMobileVerificationCodeResponse;
import com.j2.voice.utility.Geolocation;
import com.j2.voice.utility.RateApp;
import com.j2.voice.utility.SharedPrefsHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the DialogHelper callback interfaces so each dialog it shows reports back here by
 * tag, and IBaseApiResponse so each web call started with this activity as listener reports back
 * here by URL code.
 */
public class CustomTabsActivity extends BaseFragmentActivity implements
		View.OnClickListener, View.OnTouchListener, IBaseApiResponse,
		DialogHelper.MessageDialogTwoButton, DialogHelper.MessageDialogOneButtonClick,
		SensorEventListener, DialogHelper.MessageDialogVerificationSubmit {
	private static final String TAG = CustomTabsActivity.class.getSimpleName();
	public TabHost mTabHost;
	private TabWidget mTabWidget;
	/**
	 * Reassigned on tab touch, tab change and page selection to whichever fragment is being
	 * handled at that moment, so it is not a stable per-tab reference.
	 */
	private IControlFragment iControlFragment;
	/**
	 * Cached when the contacts tab (position 3) becomes current; stays null until then.
	 */
	private ContactsFragmentHolder mContactFragmentHolder;
	/**
	 * Set when the messages page (position 2) is created in getItem or becomes the current tab;
	 * code that opens messages checks it for null or retries later because it may not exist yet.
	 */
	private MessagesFragmentHolder mMessagesFragmentHolder;
	/**
	 * Set in onCreate and cleared in onDestroy. updateDeviceToken and NativeCallDisconnect use it as both
	 * Context and response listener, so both need onCreate to have run first.
	 */
	private static FragmentActivity mFragmentCustomTabsActivity;
	private CustomViewPager mViewPager;
	private TabAdapter mTabsAdapter;
	private CallFreeMinuteOver mCallFreeMinuteOver;
	/**
	 * Number typed into the number dialog (tag 7); resend requests and the final SetUserFmFm call
	 * reuse it, so it must be set by onSubmitClick before any of them run.
	 */
	private String strEnteredNumber;

	// Proximity sensor handling
	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;
	/**
	 * Gates onSensorChanged; the sensor listener stays registered from setUpProximity until
	 * onDestroy, so switching the feature on or off only flips this flag.
	 */
	private boolean mSensorEnabled = false;
	/**
	 * Fallback for devices without a proximity Sensor; it stays null unless setUpProximity found
	 * the proximity wake-lock flag supported.
	 */
	private PowerManager.WakeLock mProximityWakeLock = null;

	/**
	 * Returns null before any onCreate has run and after the instance that set it has been
	 * destroyed, so callers must check.
	 */
	public static FragmentActivity getCurrentCustomTabsActivity() {

		return mFragmentCustomTabsActivity;
	}

	/**
	 * Fragments keyed by tab position, filled lazily by TabAdapter.getItem; onTouch and
	 * onTabChanged look fragments up here, so tab indicator ids must equal these keys.
	 */
	private SparseArray<Fragment> fragArray = new SparseArray<Fragment>();
	/**
	 * Three parallel lists: entry i of the titles, fragment classes and icons together make tab i,
	 * so they must be appended in the same order. Positions 0 to 4 are also hard-coded elsewhere,
	 * such as the home-screen switch, tab 2 for messages and tab 4 after request 44.
	 */
	private ArrayList<String> strArrayList = new ArrayList<String>();
	private ArrayList<Class<?>> strClassList = new ArrayList<Class<?>>();
	private ArrayList<Integer> drawableArray = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);
		// Picks the startup dialog before any layout exists: a verified user gets the first-login
		// push prompt, anyone else the number verification dialog.
		Geolocation.getLastLocation(CustomTabsActivity.this);
		AppLog.showLogD(TAG, "OnCreate");
		if (VoiceApplication.isUserMobileVerified())
			showPromptForFirstTimeUser();
		else
			startVerification();
		setContentView(R.layout.activity_fragment_tab_screen);
		// Published before intiView and updateDeviceToken run, since updateDeviceToken returns
		// early while it is null.
		mFragmentCustomTabsActivity = this;
		// Order here fixes tab positions: keypad 0, call logs 1, messages 2, contacts 3, more 4.
		strArrayList.add(getString(R.string.keypad));
		strClassList.add(Keypad.class);
		
		drawableArray.add(R.drawable.tab_keypad_selector);
		strArrayList.add(getString(R.string.call_logs));
		strClassList.add(CallLogFragmentHolder.class);
		drawableArray.add(R.drawable.tab_calllogs_selector);

		strArrayList.add(getString(R.string.messages));
		strClassList.add(MessagesFragmentHolder.class);
		drawableArray.add(R.drawable.tab_messages_selector);
		
		strArrayList.add(getString(R.string.contacts));
		strClassList.add(ContactsFragmentHolder.class);
		drawableArray.add(R.drawable.tab_contacts_selector);
		
		strArrayList.add(getString(R.string.more));
		strClassList.add(MoreFragment.class);
		drawableArray.add(R.drawable.tab_more_selector);
		
		// Needs all three lists filled first, since it builds one tab per title.
		intiView();
		
		AppLog.showLogD(TAG, "=====>Service should start");
		
			AppLog.showLogD(TAG, "=====>Service should end");
		// The home-screen choice is stored under the user key as a string; for example key 4711
		// reads the entry "4711", a missing key reads user 0, and a missing entry falls back to
		// Dialpad.
		int userKey = VoiceApplication.getSharedPreference(
				"loginUserInfo",
				MODE_PRIVATE).getInt(
				"userKey", 0);

		String mHomeScreen = VoiceApplication.getSharedPreference(
				"userSettings",
				MODE_PRIVATE).getString(String.valueOf(userKey),
				"Dialpad");
		
		AppLog.showLogD("LOG_TAG", "Selected Tab is "+mHomeScreen);
		// The call logs, messages and contacts branches also set application flags that tell the
		// target fragment to load its data. A value matching none of the five cases leaves the tab
		// that TabHost selected while tabs were added.
		if (mHomeScreen.equalsIgnoreCase("Dialpad")) {
			mTabHost.setCurrentTab(0);
		} else if (mHomeScreen.equalsIgnoreCase("Call Logs")) {
			mTabHost.setCurrentTab(1);
			VoiceApplication.getInstance().setCallLogsNeedToCall(true);
		} else if (mHomeScreen.equalsIgnoreCase("Messages")) {
			mTabHost.setCurrentTab(2);
			VoiceApplication.getInstance().setMessagesNeedToCall(true);
		} else if (mHomeScreen.equalsIgnoreCase("Contacts")) {
			mTabHost.setCurrentTab(3);
			VoiceApplication.getInstance().setContactNeedToLoad(true);
		} else if (mHomeScreen.equalsIgnoreCase("Settings")) {
			// Settings has no tab here; it opens the settings screen on top instead.
			startSettingsScreen(true);
		}

		// Must run before turnOnProximitySensor has any effect, because that method checks mSensor
		// and mProximityWakeLock set here.
		setUpProximity();
		// Re-sends the device token on each creation while push is enabled; the reply comes back
		// as URL code 827.
		if(C2DMessaging.isPushEnabled(this))
		{		
			updateDeviceToken(true);			
		}
	}

	/**
	 * Leaves the bundle empty and does not call super, so no fragment or view state is written; a
	 * recreated activity builds its tabs and fragments again in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	/**
	 * Keeps prompting on each call until the button of dialog tag 5 stores isFirstTimeLoggedIn;
	 * the tag 3 dialog asks about push, and both click callbacks handle its answer.
	 */
	private void showPromptForFirstTimeUser () 
	{
		if(!VoiceApplication.getSharedPreference("loginUserInfo", MODE_PRIVATE).getBoolean("isFirstTimeLoggedIn", false))
		{
			DialogHelper.showTwoButtonDialog(CustomTabsActivity.this, null, "", getString(R.string.popup_push_feature_enable_option),
					getString(R.string.btn_yes), getString(R.string.no), 3);
			// When isDavinci is false, the location availability check runs only if the last
			// location is missing or outside the US while the device locale country is US; a known
			// US location just logs.
			if(!VoiceApplication.isDavinci())
			{
				AppLog.showLogD(TAG, "showPromptForFirstTimeUser() isLocationAvailable: "+Geolocation.isLocationAvailable(this));
				AppLog.showLogD(TAG, "showPromptForFirstTimeUser() isUSLocation: "+Geolocation.isUSLocation(this));
				if(Geolocation.isLocationAvailable(this) && Geolocation.isUSLocation(this))
					AppLog.showLogD(TAG, "showPromptForFirstTimeUser() Location Available and US Location");
				else if(Locale.getDefault().getCountry().equalsIgnoreCase(Locale.US.getCountry()))
					Geolocation.checkLocationAvailability(this);
			}
		}
	}
	/**
	 * Builds one indicator view per title and hands each tab to TabAdapter, which also adds it to
	 * the TabHost; the adapter's constructor has already attached itself to the pager, so each
	 * addTabs call refreshes the page count.
	 */
	private void intiView() {

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabWidget = mTabHost.getTabWidget();
		
		mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
		mTabsAdapter = new TabAdapter(this, mTabHost, mViewPager);
		mTabWidget.setStripEnabled(false);
		// Index into drawableArray and strClassList, moving with the title loop so tab i gets
		// entry i of each list.
		int index = 0;
		for (String strTitle : strArrayList) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.tab_content_holder, mTabWidget, false);
			((TextView) view.findViewById(R.id.txt_tab_title)).setText(strTitle);
			((TextView) view.findViewById(R.id.txt_tab_title)).setTextAppearance(this, R.style.TextWhite_Base_bold_Normal);
			
			((ImageView) view.findViewById(R.id.img_tab_widget))
					.setImageResource(drawableArray.get(index));
			mTabsAdapter.addTabs(mTabHost.newTabSpec(strTitle).setIndicator(view),strClassList.get(index), null);
			index++;
		}
		// Stops one short of the child count, so with the five tabs above the touch listener and
		// view id go to tabs 0 to 3, and the last tab keeps neither; setId(i) is what lets onTouch
		// map a view back to its fragment position.
		for (int i = 0; i < mTabWidget.getChildCount() - 1; i++) {
			View currentView = mTabWidget.getChildAt(i);
			currentView.setOnTouchListener(this);
			currentView.setId(i);
			LinearLayout.LayoutParams mParam = (LinearLayout.LayoutParams) currentView
					.getLayoutParams();
		}
		mTabWidget.requestLayout();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AppLog.showLogI(TAG, "onResume >>> ");
		// Registered once per resume and unregistered in onPause, so the free-minute check on call
		// disconnect runs only while this activity is in the foreground.
		if (mCallFreeMinuteOver == null) {
			mCallFreeMinuteOver = new CallFreeMinuteOver();
			registerReceiver(mCallFreeMinuteOver, new IntentFilter(
					"com.j2.voice.calldisconnected"));
		}

		// Runs once for the activity's intent extras, which are then cleared so later resumes
		// do not repeat them.
		Intent intent = getIntent();
		if (intent != null && intent.getExtras()!=null)
		{
			AppLog.showLogE(TAG, "onResume() onNewIntentData()");
			
			onNewIntentData(intent);
			intent.replaceExtras((Bundle) null);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AppLog.showLogI(TAG, "onPause >>> ");
		// Nulling the field lets onResume's null check register a fresh receiver next time.
		if (mCallFreeMinuteOver != null) {
			unregisterReceiver(mCallFreeMinuteOver);
			mCallFreeMinuteOver = null;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		AppLog.showLogI(TAG, "onStop >>> ");
		// Marks contacts for reload so they are fetched again when the user comes back.
		VoiceApplication.getInstance().setContactNeedToLoad(true);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppLog.showLogI(TAG, "onBackPressed Called in CustomTabActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background rather than finishing this activity; the
		// event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppLog.showLogI(TAG, "KeyDown Called in CustomTabActivity");
			moveTaskToBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Focus is read before dispatch so the keyboard is hidden only when an EditText was
		// focused as the touch started.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);

		if (v instanceof EditText && getCurrentFocus() != null) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Converts the raw screen position into the focused view's parent coordinates so it
			// can be compared with getLeft and getRight; for a view at screen x 100 with left 20,
			// a tap at raw x 150 gives 150 + 20 - 100 = 70, inside a view whose right edge is 220.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];

			// Only a finger lifted outside the focused field's bounds closes the soft keyboard;
			// taps inside leave it open.
			if (event.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w
							.getBottom())) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		AppLog.showLogI(TAG, "onDestroy >>> ");
		// Runs before mSensor is nulled, because turnOffProximitySensor checks mSensor to choose
		// between restoring the screen and releasing the wake lock.
		turnOffProximitySensor();
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
		mSensor = null;
		mSensorManager = null;
		DialogHelper.clearAllDialogObject();
		try {
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			AppLog.showLogE(TAG, "GCMRegistrar onDestroy() Exception=>" + e);
		}
		// Cleared only if it still points at this instance, so a newer instance created before
		// this one's destroy keeps its reference.
		if (mFragmentCustomTabsActivity == this)
			mFragmentCustomTabsActivity = null;
		super.onDestroy();
	}

	public void setSwipeValue(boolean isEnable) {
		// Lets fragments turn page swiping on and off through the custom pager.
		mViewPager.setSwipeEnable(isEnable);
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Tells the fragment of the tapped tab (found by the view id set in intiView) that its tab
		// was tapped; returning false leaves the normal TabHost tab switch in place.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			iControlFragment = (IControlFragment) fragArray.get(v.getId());
			AppLog.showLogD(TAG, "OnTouch event fire for Tabs No" + v.getId());
			if (iControlFragment != null)
				iControlFragment.onTabClick();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 41 comes from startUpgradeScreen; the other request codes are handled as shown
		// without further mapping here.
		if (requestCode == 48) {
			if (RateApp
					.shouldBuildRateDialog(this)) {
				DialogHelper.showRatingPrompt(CustomTabsActivity.this,
						11);
			}
		}else if (requestCode == 37) {
			// Requests 37 and 40 both switch to messages and open the sent thread; 40 also clears
			// the holder's fragment back stack first and passes true as the third argument instead
			// of false.
			if (resultCode == RESULT_OK)
				{
					VoiceApplication
							.getInstance()
							.setComeFromSMSSend(true);
					mTabHost.setCurrentTab(2);
					if(mMessagesFragmentHolder!=null)
					{
						String threadId = data.getStringExtra("SMSMessageThreadID");
						String strNumber = data.getStringExtra("SMSSendToNumber");
						boolean isFailure = data.getBooleanExtra("emergencySMSFailure", false);
						Messages mMessages = (Messages) mMessagesFragmentHolder
								.getMessagesFragment();
						if(mMessages!=null)
						{
							AppLog.showLogI(TAG, "SMS Send Thread Id: "+threadId+", Send Number: "+strNumber);
							mMessages.openSMSAfterSend(threadId,strNumber,false,isFailure);
						}
					}
				}
		}else if (requestCode == 40) {
			if (resultCode == RESULT_OK)
			{
				VoiceApplication
						.getInstance()
						.setComeFromSMSSend(true);
				mTabHost.setCurrentTab(2);
				if(mMessagesFragmentHolder!=null)
				{
					mMessagesFragmentHolder.clearFragmentBackStack();
					String threadId = data.getStringExtra("SMSMessageThreadID");
					String strNumber = data.getStringExtra("SMSSendToNumber");
					boolean isFailure = data.getBooleanExtra("emergencySMSFailure", false);
					Messages mMessages = (Messages) mMessagesFragmentHolder
							.getMessagesFragment();
					if(mMessages!=null)
					{
						AppLog.showLogI(TAG, "SMS Send Thread Id: "+threadId+", Send Number: "+strNumber);
						mMessages.openSMSAfterSend(threadId,strNumber,true,isFailure);
					}
				}
			}
		}
		else if (requestCode == 41) {
			if (resultCode == RESULT_OK) {
				DialogHelper.showOneButtonDialog(CustomTabsActivity.this, null,
						getString(R.string.upgrade_success_msg), "",
						getString(R.string.ok), 0);

			}
		} else if (requestCode == 44 && resultCode == RESULT_OK) {
			 mTabHost.setCurrentTab(4);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void apiResponseProcessing(String requestUrl,
			String response, int intUrlCode, String strNumber) {
		// Hides the progress dialog for every reply, including null or empty ones, before anything
		// else.
		BackgroundAsyncTask.hideProgressDialog();
		// Null or empty replies are dropped after that without parsing or any dialog.
		if (response != null) {
			if (response.length() > 0) {
				Gson mGson = new Gson();
				switch (intUrlCode) {
				case 813:
					HasExceededFreeMinutesUsageLimitResponse mHasExceededFreeMinutesUsageLimitResponse = mGson
							.fromJson(
									response,
									HasExceededFreeMinutesUsageLimitResponse.class);
					// A return code of 0 stores mIsSuccess as HasExceededFreeMinutesUsageLimit in
					// loginUserInfo; other codes leave the stored value unchanged.
					if (mHasExceededFreeMinutesUsageLimitResponse.returnCode != null
							&& mHasExceededFreeMinutesUsageLimitResponse.returnCode
									.equalsIgnoreCase("0")) {
						
						AppLog.showLogD("LOG_TAG", "HasExceededFreeMinutesUsageLimitResponse value is "+mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess);
						VoiceApplication
								.getSharedPreferenceEditor(
										"loginUserInfo",
										MODE_PRIVATE)
								.putBoolean(
										"HasExceededFreeMinutesUsageLimit",
										mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess)
								.commit();
						if (mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess) {
						}
					}
				break;
			// Reply to updateDeviceToken(true): on code 0 marks the device registered on the
			// server and push enabled.
			case 827:
				UpdateDeviceTokenResponse objUpdateDeviceTokenRegisterResponse = mGson
						.fromJson(response, UpdateDeviceTokenResponse.class);
				if (objUpdateDeviceTokenRegisterResponse.returnCode != null
						&& objUpdateDeviceTokenRegisterResponse.returnCode
								.equals("0")) {
					AppLog.showLogI(TAG,"**Device successfully registered via UPDATE_DEVICE_TOKEN api**");
					GCMRegistrar.setRegisteredOnServer(this, true);
					C2DMessaging.setPushEnabled(this,true);
				} else {
					AppLog.showLogE(TAG,"Error in UPDATE_DEVICE_TOKEN_REGISTER api response=>" + response);
				}
				break;
			// Reply to updateDeviceToken(false): on code 0 marks the device unregistered, disables
			// push and drops the stored registration id.
			case 837:
				UpdateDeviceTokenResponse objUpdateDeviceTokenUnRegisterResponse = mGson
						.fromJson(response, UpdateDeviceTokenResponse.class);
				if (objUpdateDeviceTokenUnRegisterResponse.returnCode != null
						&& objUpdateDeviceTokenUnRegisterResponse.returnCode
								.equals("0")) {
					AppLog.showLogI(TAG,"**Device successfully Unregistered via UPDATE_DEVICE_TOKEN api**");
					GCMRegistrar.setRegisteredOnServer(this, false);
					C2DMessaging.setPushEnabled(this,false);
					C2DMessaging.clearRegistrationId(this);
				} else {
					AppLog.showLogE(TAG,"Error in UPDATE_DEVICE_TOKEN_UNREGISTER api response=>" + response);
				}
				break;
			// 834 is the first code request from the number dialog, 835 the resend from the
			// positive button and 836 the resend from the negative button of dialog tag 8; the
			// helper tells them apart by this code.
			case 834:
				addUserMobileVerification(response, mGson, 834);
				break;
			case 835:
				addUserMobileVerification(response, mGson, 835);
				break;
			case 836:
				addUserMobileVerification(response, mGson, 836);
				break;
			case 833:
				validateUserMobileVerification(response, mGson);
				break;
			case 832:
				setUserFmFm(response, mGson);
				break;
			// Reply to oauthTokenInvalidate during logout; the stored token is removed whatever
			// the reply contains.
			case 903:
				removeOAuthTokenInStorage();
				break;
			default:
				break;
			}
		}
		}
	}
	
	/**
	 * This method is used to remove the OAuth Access Token from Shared Preference
	 */
	private void removeOAuthTokenInStorage(){
		// Writing null under the key is how the token is dropped from the oauth preferences.
		SharedPrefsHelper.setString(this, "oauth", "oauth_access_token", null);
	}

	/**
	 * Handles the AddUserMobileVerificationCode response for the text, call me
	 * and e-mail variants
	 * @param response
	 * @param mGson
	 * @param serviceCode
	 */
	public void addUserMobileVerification(String response, Gson mGson, int serviceCode) {
		AddUserMobileVerificationCodeResponse mAddUserMobileVerificationCodeResponse = mGson
				.fromJson(
						response,
						AddUserMobileVerificationCodeResponse.class);
		if (mAddUserMobileVerificationCodeResponse.returnCode
				.equalsIgnoreCase("0")) {
			// On success, 836 and 835 confirm the resend with a one-button dialog tagged 8 whose
			// button reopens the access-code dialog; 834 opens that dialog directly.
			if(serviceCode == 836)
			{
				DialogHelper.showOneButtonDialog(
						CustomTabsActivity.this,
						null,
						getString(R.string.your_verification_is_resend_to_email),
						null,
						getString(R.string.ok),
						8);
			}
			else if(serviceCode == 835)
			{
				DialogHelper.showOneButtonDialog(
						CustomTabsActivity.this,
						null,
						getString(R.string.your_verification_is_resend_to_mobile),
						null,
						getString(R.string.ok),
						8);
			}
			else
			{
				// Tag 8 routes its Submit to validation in onSubmitClick and its two other buttons
				// to resend requests in the click callbacks.
				DialogHelper.showMobileVerificationDialog(
						CustomTabsActivity.this,
						getString(R.string.dialog_title_access_code),
						getString(R.string.submit),
						getString(R.string.text),
						getString(R.string.email),
						8);
				DialogHelper.showSoftKeyboard(this);
			}
		} else {
			// Failure shows the server's error text with tag 10, whose button restarts
			// verification from the number dialog.
			DialogHelper.showOneButtonDialog(
					CustomTabsActivity.this,
					null,
					getString(R.string.error),
					mAddUserMobileVerificationCodeResponse.errorDescription,
					getString(R.string.ok),
					10);
		}
	}
	
	/**
	 * Handles the ValidateUserMobileVerificationCode response
	 * @param response
	 * @param mGson
	 */
	public void validateUserMobileVerification(String response, Gson mGson) 
	{
		ValidateUserMobileVerificationCodeResponse mValidateUserMobileVerificationCodeResponse = mGson
				.fromJson(
						response,
						ValidateUserMobileVerificationCodeResponse.class);
		if (mValidateUserMobileVerificationCodeResponse.returnCode
				.equalsIgnoreCase("0")) {
			// A return code of 0 with isVerified false shows nothing; the user stays without a
			// dialog.
			if (mValidateUserMobileVerificationCodeResponse.isVerified) {
				// Uses the number saved when dialog tag 7 was submitted, so the verified code and
				// number pair up only if nothing changed strEnteredNumber in between.
				CommonWebApiCall.callSetUserFMFM(
						CustomTabsActivity.this, strEnteredNumber);
			}
		} else {
			// Tag 9's button reopens the access-code dialog so the user can retry the code.
			DialogHelper.showOneButtonDialog(
					CustomTabsActivity.this,
					null,
					getString(R.string.error),
					mValidateUserMobileVerificationCodeResponse.errorDescription,
					getString(R.string.ok),
					9);
		}
	}
	
	/**
	 * Handles the SetUserFmFm response
	 * @param response
	 * @param mGson
	 */
	public void setUserFmFm(String response, Gson mGson) 
	{
		SetUserFmFmResponse mSetUserFmFmResponse = mGson
				.fromJson(response,
						SetUserFmFmResponse.class);
		// Success ends verification: the first-login prompt starts and the number is recorded as
		// verified; other return codes are silent.
		if (mSetUserFmFmResponse.returnCode.equalsIgnoreCase("0")) {
			showPromptForFirstTimeUser();
			VoiceApplication
					.getSharedPreferenceEditor(
							"loginUserInfo",
							MODE_PRIVATE)
					.putBoolean(
							"IsUserMobileVerified",
							true).commit();
		}
	}

	private void oauthTokenInvalidate()
	{
		// The reply arrives as URL code 903 and clears the stored token in apiResponseProcessing.
		HttpWebApiCall.oauthTokenInvalidate(VoiceApplication.getServerUrl(),
				"", CustomTabsActivity.this, this,
				903);
	}

	@Override
	protected void logout() {
		// Base logout runs first, then the server token invalidation; any API error also leads
		// here through apiResponseError.
		super.logout();
		oauthTokenInvalidate();
	}

	@Override
	public void onBtnPositiveClick(int tagPositive) {
		AppLog.showLogE(TAG, "onBtnPositiveClick :: " + tagPositive);
		switch (tagPositive) {
		// Tags 1 and 17 both confirm logout and differ only in the analytics event sent.
		case 1:
		{
			GoogleAnalyticsTrackingHelper.sendEvent(
					VoiceApplication.getInstance(),
					VoiceApplication.getInstance().getString(
							R.string.event_category_logout),
					VoiceApplication.getInstance().getString(
							R.string.event_logout_confirmed_more), null, 0);
			logout();
		}
			break;
		// For tag 2 the positive button only logs "Upgrade No"; the upgrade screen opens from the
		// negative button.
		case 2:
			GoogleAnalyticsTrackingHelper.sendEvent(this,
					"Upgrade",
					"Upgrade No", null, 0);
			break;
		// Positive on the access-code dialog resends the code with "0" and code 835, which
		// addUserMobileVerification reports as resent to the mobile.
		case 8:
			CommonWebApiCall.callAddUserMobileVerificationCode(
					CustomTabsActivity.this, strEnteredNumber, "0",
					835);
			break;
		// Answer to the first-login push prompt: both buttons go on to the VOIP question (tag 4)
		// when isVOIPAllowed is set, or straight to the emergency warning (tag 5); positive
		// enables GCM and push.
		case 3:
			if(VoiceApplication.getInstance().getResources().getBoolean(R.bool.isVOIPAllowed))
				DialogHelper.showTwoButtonDialog(CustomTabsActivity.this, null, "", 
									getString(R.string.popup_voip_feature_view_settings),
									getString(R.string.btn_yes), getString(R.string.no), 4);
			else
				DialogHelper.showOneButtonDialog(CustomTabsActivity.this, null, "", 
						getString(R.string.popup_emergency_services_warning), 
						getString(R.string.ok), 5);
			C2DMessaging.enableGCM(this,true);
			C2DMessaging.setPushEnabled(this,true);
			break;
		// Tag 17 confirms logout like tag 1 but logs the menu event.
		case 17:
			GoogleAnalyticsTrackingHelper.sendEvent(
					VoiceApplication.getInstance(),
					VoiceApplication.getInstance().getString(
							R.string.event_category_logout),
					VoiceApplication.getInstance().getString(
							R.string.event_logout_confirmed_menu), null, 0);
			logout();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBtnNegativeClick(int tagNegative) {
		switch (tagNegative) {
		// Declining the rating prompt turns off the local rating flag.
		case 11:
			VoiceApplication.setShowRatingFlagLocal(false);
			break;
		// Tag 2's negative button is the one that opens UpgradeScreen, whose RESULT_OK comes back
		// as request 41.
		case 2:
			startUpgradeScreen();
			GoogleAnalyticsTrackingHelper.sendEvent(this,
					"Upgrade",
					"Upgrade Yes", null, 0);
			break;
		// Tags 14, 15 and 18 come from the text, voicemail and fax push dialogs in
		// onNewIntentData; each switches to messages, clears its back stack and resets the
		// matching list.
		case 14:
			VoiceApplication.getInstance().setApiNeedToMessages(false);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				Messages mMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if (mMessages != null) {
					mMessages.clearText();

				}

			}
			break;
		case 15:
			VoiceApplication.getInstance().setApiNeedToMessages(
					false);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				Messages mMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();

				if (mMessages != null) {
					mMessages.clearVoiceMails();

				}

			}

			break;
		case 18:
			VoiceApplication.getInstance()
					.setApiNeedToMessages(
							false);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				Messages mMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if (mMessages != null) {					
					mMessages.clearFaxes();					
				}
			}
			break;
		// Negative on the access-code dialog resends with "1" and code 836, reported as resent to
		// e-mail.
		case 8:
			CommonWebApiCall.callAddUserMobileVerificationCode(
					CustomTabsActivity.this, strEnteredNumber, "1",
					836);
			break;
		case 3:
			if(VoiceApplication.getInstance().getResources().getBoolean(R.bool.isVOIPAllowed))
				DialogHelper.showTwoButtonDialog(CustomTabsActivity.this, null, "", 
												getString(R.string.popup_voip_feature_view_settings), getString(R.string.btn_yes), getString(R.string.no), 4);
			else
				DialogHelper.showOneButtonDialog(CustomTabsActivity.this, null, "", 
						getString(R.string.popup_emergency_services_warning), 
						getString(R.string.ok), 5);
			// Negative on the push prompt shows the same follow-up dialog as positive but disables
			// GCM and push.
			C2DMessaging.enableGCM(this,false);
			C2DMessaging.setPushEnabled(this,false);
			break;
		// Declining VOIP stores VoipActive as false, shows the emergency warning (tag 5) and
		// broadcasts the off state; a positive click on tag 4 does nothing here.
		case 4:
		{
			VoiceApplication
			.getSharedPreferenceEditor(
					"loginUserInfo",
					MODE_PRIVATE).putBoolean("VoipActive", false)
					.commit();
			DialogHelper.showOneButtonDialog(CustomTabsActivity.this, null, "", 
					getString(R.string.popup_emergency_services_warning), 
					getString(R.string.ok), 5);
			Intent voipIntent = new Intent("com.j2.voice.VOIPstatus");
			voipIntent.putExtra("com.j2.voice.VOIPflag", false);
			sendBroadcast(voipIntent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDialogButtonClick(int dialogId) {
		switch (dialogId) {
			// The warning's button is the last step of the first-login prompts; storing
			// isFirstTimeLoggedIn stops showPromptForFirstTimeUser from asking again.
			case 5:
				VoiceApplication
				.getSharedPreferenceEditor(
						"loginUserInfo",
						MODE_PRIVATE)
				.putBoolean(
						"isFirstTimeLoggedIn",
						true).commit();
				break;
			// Tag 8 one-button dialogs (resend confirmations) and tag 9 (validation error) both
			// reopen the access-code dialog with the keyboard up.
			case 8:
				DialogHelper.showMobileVerificationDialog(
						CustomTabsActivity.this,
						getString(R.string.dialog_title_access_code),
						getString(R.string.submit),
						getString(R.string.text),
						getString(R.string.email),
						8);
				DialogHelper.showSoftKeyboard(this);
				break;
			case 9:
				DialogHelper.showMobileVerificationDialog(
						CustomTabsActivity.this,
						getString(R.string.dialog_title_access_code),
						getString(R.string.submit),
						getString(R.string.text),
						getString(R.string.email),
						8);
				DialogHelper.showSoftKeyboard(this);
				break;
			// Tag 10 follows a failed code request, so the flow starts again at the number dialog.
			case 10:
				startVerification();
				DialogHelper.showSoftKeyboard(this);
				break;
		default:
			break;
		}
	}

	private void startOverlayScreen() {
		Intent mIntent = new Intent(this, OverlayScreen.class);
		startActivityForResult(mIntent, 42);
	}

	private void startUpgradeScreen() {

		Intent mIntent = new Intent(this, UpgradeScreen.class);
		startActivityForResult(mIntent, 41);

	}

	private void startShowRatingPrompt() {
		// Shows the rating dialog (tag 11) only when both rating flags allow it and the home
		// screen is not Settings, using the same user-keyed lookup as onCreate.
		if (VoiceApplication.isShowRatingLocal()
				&& VoiceApplication
						.isShowRatingAuthencation()) {
			int userKey = VoiceApplication.getSharedPreference(
					"loginUserInfo",
					MODE_PRIVATE).getInt(
					"userKey", 0);

			String mHomeScreen = VoiceApplication.getSharedPreference(
							"userSettings",
							MODE_PRIVATE)
					.getString(String.valueOf(userKey),
							"Dialpad");
			if (!mHomeScreen.equalsIgnoreCase("Settings")) {
				DialogHelper.showRatingPrompt(CustomTabsActivity.this,
						11);
			}
		}
	}

	public void setCurrentScreen(int screenCode) {
		setScreenCode(screenCode);
	}

	/**
	 * Keeps TabHost and ViewPager in step: a tab change moves the pager, a page swipe moves the
	 * tab, and each side's listener updates the other.
	 */
	private class TabAdapter extends FragmentPagerAdapter implements
			TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private ArrayList<TabInfo> mTabinfoList = new ArrayList<TabAdapter.TabInfo>();
		private Context context;
		private TabHost mTabHost;
		private ViewPager mViewPager;

		/**
		 * The tag passed in is not kept; the tab's position in mTabinfoList is what links it to
		 * its page.
		 */
		final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;

			}
		}

		/**
		 * Gives TabHost an empty, zero-sized content view, since the visible content lives in the
		 * ViewPager.
		 */
		final class DummyTabFactory implements TabHost.TabContentFactory {

			@Override
			public View createTabContent(String tag) {
				View mView = new View(context);
				mView.setMinimumHeight(0);
				mView.setMinimumWidth(0);
				return mView;
			}

		}

		public TabAdapter(FragmentActivity fragmentActivity, TabHost tabHost,
				ViewPager viewPager) {
			super(fragmentActivity.getSupportFragmentManager());
			context = fragmentActivity;
			mTabHost = tabHost;
			mViewPager = viewPager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			// A limit of 4 with five pages keeps the current page plus all four others alive, so
			// tab fragments are not destroyed when swiped away.
			mViewPager.setOffscreenPageLimit(4);
			mViewPager.setOnPageChangeListener(this);

		}

		public void addTabs(TabHost.TabSpec tabSpec, Class<?> prmClass, Bundle bundle) {
			// Content must be set before addTab, which rejects a spec without content.
			tabSpec.setContent(new DummyTabFactory());
			String tag = tabSpec.getTag();
			TabInfo info = new TabInfo(tag, prmClass, bundle);
			mTabinfoList.add(info);
			mTabHost.addTab(tabSpec);
			// Tells the already attached pager the page count grew by one.
			notifyDataSetChanged();
		}

		@Override
		public void onPageScrollStateChanged(int position) {
				AppLog.showLogD(TAG, "Page onPageScrollStateChanged-->" + position);

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
				AppLog.showLogD(TAG, "Page onPageScrolled-->" + position);
				AppLog.showLogD(TAG, "Page onPageScrolled-->" + arg2);
		}

		@Override
		public void onPageSelected(int position) {
			AppLog.showLogE(TAG, "onPageSelected >>> " + position);
			TabWidget widget = mTabHost.getTabWidget();
			// Blocks focus on the tab widget while switching tabs, so selecting the tab for a
			// swiped page does not pull focus onto the tab strip, then restores the old setting.
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
			
			// Clears the back stack of each created fragment other than the selected one; it walks
			// keys 0 to size-1, which match the positions when pages were created in order.
			for(int j=0;j<fragArray.size();j++)
			{
				if(j != position)
				{
					if(fragArray.get(j) != null)
					{
						iControlFragment = (IControlFragment) fragArray.get(j);
						iControlFragment.clearBackStack();
					}
				}
			}
		}

		@Override
		public void onTabChanged(String tabId) {
			AppLog.showLogE(TAG, "onTabChanged >>> " + tabId);
			int position = mTabHost.getCurrentTab();
			// Moves the pager to the tapped tab; when the pager is already there no new page event
			// follows.
			mViewPager.setCurrentItem(position);
			// Hides any progress dialog left over from the previous tab.
			BackgroundAsyncTask.hideProgressDialog();
			iControlFragment = (IControlFragment) fragArray.get(position);
			fragArray.size();
			if(position ==3)
			{
				mContactFragmentHolder = (ContactsFragmentHolder)fragArray.get(position);
			}else if(position == 2)
			{
				mMessagesFragmentHolder = (MessagesFragmentHolder) fragArray.get(position);
				AppLog.showLogI(TAG, "Messages FragmentHolder Initialize");
			}
			// Call logs (1) and messages (2) tell each other they are hidden when the other is
			// shown; the new tab then gets tabVisible.
			if(position ==1)
			{
				IControlFragment mIControlFragmentHolderHide= (IControlFragment) fragArray.get(2);
				if(mIControlFragmentHolderHide != null)
					mIControlFragmentHolderHide.tabInvisible(2);
			}else if(position == 2)
			{
				IControlFragment mIControlFragmentHolderHide= (IControlFragment) fragArray.get(1);
				if(mIControlFragmentHolderHide != null)
					mIControlFragmentHolderHide.tabInvisible(1);
			}
			if (iControlFragment != null)
				iControlFragment.tabVisible(position);
			// Restyles every tab title: blue for the current position, white for the others.
			for(int i = 0; i < mTabWidget.getChildCount(); i++)
			{
				if(i == position)
					((TextView) mTabWidget.getChildTabViewAt(i).findViewById(R.id.txt_tab_title)).
						setTextAppearance(context, R.style.Textblue_Base_Bold_smaller);
				else
					((TextView) mTabWidget.getChildTabViewAt(i).findViewById(R.id.txt_tab_title)).
						setTextAppearance(context, R.style.TextWhite_Base_bold_Normal);
			}
			// A tab change is also a point where the rating prompt may appear.
			if (RateApp
					.shouldBuildRateDialog(VoiceApplication.getInstance())) {

				DialogHelper.showRatingPrompt(CustomTabsActivity.this,
						11);
			}
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabinfoList.get(position);
			Log.v("LOG_TAG", "getItem is called for Fragment"+position);
			// Reuses the fragment cached for this position so fragArray and the pager hold the
			// same instance.
			Fragment mFragment = (Fragment) fragArray.get(position);
			if(mFragment!=null)
			{
				mFragment.getFragmentManager().getBackStackEntryCount();
				
				mFragment.getChildFragmentManager().getBackStackEntryCount();
			}
			// First request for a position instantiates the class from TabInfo with its arguments
			// and caches it; position 2 also becomes the messages holder.
			if (mFragment == null) {
				
				mFragment = Fragment.instantiate(context, info.clss.getName(),
						info.args);
				fragArray.put(position, mFragment);

				if (position == 2) {
					mMessagesFragmentHolder = (MessagesFragmentHolder) mFragment;
					AppLog.showLogD(TAG, "getItem Initiliaze ");
					if (mMessagesFragmentHolder != null)
						AppLog.showLogD(TAG, "getItem Initiliaze is not null");
				}

			}

			return mFragment;
		}

		@Override
		public int getCount() {
			return mTabinfoList.size();
		}

	}

	/**
	 * Handles the new intent directly and does not call setIntent, so the extras check in onResume
	 * only sees the intent that started the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLog.showLogI(TAG, "***onNewIntent***");
		onNewIntentData(intent);
	}

	/**
	 * This method is responsible for intent data in all cases of push
	 * 
	 * @param intent
	 */
	public void onNewIntentData(Intent intent) {
		// NEW_INTENT defaults to 0 when absent, which switches to the keypad tab. 6, 7 and 10 show
		// text, voicemail and fax push dialogs whose buttons are handled in onBtnNegativeClick
		// under tags 14, 15 and 18. 2 forces sign-in, 8 opens a voicemail detail, 3 shows a sent
		// SMS, and 4, 5 and 9 open the cleared text, voicemail or fax list.
		if(intent.getExtras()!=null){
		// A file or text shared to the app (SplashScreen's ACTION_SEND) opens the fax composer once.
		if (intent.hasExtra("sendFaxFilePaths")) {
			// putExtras(intent) copies every extra of the incoming intent to the composer before
			// the file paths are removed here.
			startActivity(new Intent(this, FaxComposer.class).putExtras(intent));
			intent.removeExtra("sendFaxFilePaths");
		}
		int key = intent.getExtras().getInt("NEW_INTENT");
		AppLog.showLogE(TAG, "Key is in onNewIntentData >>>>>>>" + key);
		switch (key) {
		case 0:
			mTabHost.setCurrentTab(0);
			break;
		case 7:
			 
			 // The push text is shown as the dialog body; the negative click is handled under tag
			 // 15.
			 String voicePayload= intent.getExtras().getString("pushMessagePayload");
			 DialogHelper.showTwoButtonDialog(
					 CustomTabsActivity.this,
			        null,
			        getString(R.string.voicemail),
			        voicePayload,
			        getString(R.string.cancel),
			        getString(R.string.view),
			        15);
			break;
		case 6:
			
			 String smsPayload= intent.getExtras().getString("pushMessagePayload");
			 DialogHelper.showTwoButtonDialog(
					 CustomTabsActivity.this,
			        null,
			        getString(R.string.text),
			        smsPayload,
			        getString(R.string.cancel),
			        getString(R.string.view),
			        14);
			 

			break;
		case 10:
			

			 String faxPayload= intent.getExtras().getString("pushMessagePayload");
			 DialogHelper.showTwoButtonDialog(
					 CustomTabsActivity.this,
			        null,
			        getString(R.string.fax),
			        faxPayload,
			        getString(R.string.cancel),
			        getString(R.string.view),
			        18);
			 
			break;
		// Finishes this screen before opening sign-in with the logout extra set.
		case 2:
			finish();
			Intent mIntentStart = new Intent(CustomTabsActivity.this,
					SignInScreen.class);
			mIntentStart.putExtra("logout", true);
			startActivity(mIntentStart);
			break;
		// Sets the voicemail-detail flag before switching tabs so the messages fragment sees it
		// when it becomes visible.
		case 8:
			VoiceApplication.getInstance().setComeForVoicemailDetail(true);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				Messages mMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if (mMessages != null)
					mMessages.openVoiceMailDetailFromNotification(intent
							.getExtras());
			}
			break;
		case 3:
			VoiceApplication
					.getInstance()
					.setComeFromSMSSend(true);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				String threadId = intent.getExtras().getString("SMSMessageThreadID");
				String strNumber = intent.getExtras().getString("SMSSendToNumber");
				boolean isFailure = intent.getExtras().getBoolean("emergencySMSFailure",false);
				
				Messages mMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if(mMessages!=null)
				{
					AppLog.showLogI(TAG, "SMS Send Thread id ->"+threadId+"Send Number->"+strNumber);
					mMessages.openSMSAfterSend(threadId,strNumber,false,isFailure);
					
				}
			}
			break;
		case 4:
			VoiceApplication.getInstance()
					.setApiNeedToMessages(
							false);
			// setCurrentTab(2) fires onTabChanged, which caches the holder if fragArray already
			// has it; if tab 2 was already current, no change event fires.
			mTabHost.setCurrentTab(2);
			 AppLog.showLogD(TAG, "onNewIntentData ***1***");
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				AppLog.showLogD(TAG, "onNewIntentData ***2***");

				Messages messages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if (messages != null && messages.isAdded()) {
					messages.clearText();
					AppLog.showLogD(TAG, "onNewIntentData ***3***");

				}

			} else {

				// Before retrying, picks up a messages holder the pager may already have created.
				if (fragArray != null && fragArray.get(2) != null) {
					mMessagesFragmentHolder = (MessagesFragmentHolder) fragArray
							.get(2);
				}
				// The holder may not be attached yet, so retry shortly
				mTabHost.postDelayed(new Runnable() {
					public void run() {
						if (mMessagesFragmentHolder != null) {
							mMessagesFragmentHolder.clearBackStack();
							AppLog.showLogD(TAG, "onNewIntentData ***2***");

							Messages messages = (Messages) mMessagesFragmentHolder
									.getMessagesFragment();
							if (messages != null && messages.isAdded()) {
								messages.clearText();
								AppLog.showLogD(TAG, "onNewIntentData ***3***");

							}

						}

					}
				}, 100);

			}

			break;
		// 5 and 9 share the path; key decides between clearing faxes (9) and voicemails (5), and
		// the Runnable reads the same key.
		case 5:
		case 9:
			VoiceApplication.getInstance()
					.setApiNeedToMessages(
							false);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				Messages mMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if (mMessages != null && key == 9)
					mMessages.clearFaxes();
				else if (mMessages != null)
					mMessages.clearVoiceMails();

			} else {

				// Unlike case 4 this branch does not look in fragArray first; it relies on the tab
				// change above to cache the holder within 100 ms.
				mTabHost.postDelayed(new Runnable() {
					public void run() {
						if (mMessagesFragmentHolder != null) {
							mMessagesFragmentHolder.clearBackStack();
							Messages mMessages = (Messages) mMessagesFragmentHolder
									.getMessagesFragment();
							if (mMessages != null && key == 9) {
								mMessages.clearFaxes();
							} else if (mMessages != null) {
								mMessages.clearVoiceMails();

							}

						}

					}
				}, 100);

			}

			break;
		default:
			break;
		}
		}
		else
			AppLog.showLogE(TAG, "onNewIntent() data is NUll");
		
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Readings below the sensor's maximum range count as near; with a maximum of 5.0, a reading of
	 * 0.0 hides the screen and 5.0 restores it. Nothing happens while mSensorEnabled is false.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mSensorEnabled == true) {
			float farValue = mSensor.getMaximumRange();
			if (event.values[0] < farValue) {
				Log.i("AmsipService", "onSensorChanged: active");
				turnScreenOff();
			} else {
				Log.i("AmsipService", "onSensorChanged: inactive");
				turnScreenOn();
			}
		}
	}
	public void turnOffProximitySensor ()
	{
		// With a sensor, turning off just stops reacting to readings and restores the screen;
		// otherwise the wake lock is released if held.
		if (mSensor != null) {
			mSensorEnabled = false;
			turnScreenOn ();
		} else if (mProximityWakeLock != null) {
			try {
				if ((mProximityWakeLock != null) && (mProximityWakeLock.isHeld()))
					mProximityWakeLock.release();
			} catch (Exception e) {
			}
		}
	}

	public void turnOnProximitySensor ()
	{
		// With a sensor this only enables reactions in onSensorChanged; otherwise it acquires the
		// wake lock, which lets the system switch the screen off while something is near.
		if (mSensor != null) {
			mSensorEnabled = true;
		} else if (mProximityWakeLock != null) {
			try {
				if ((mProximityWakeLock != null) && (!mProximityWakeLock.isHeld()))
					mProximityWakeLock.acquire();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Restores the tab host and leaves fullscreen mode; exceptions are printed and ignored.
	 */
	public void turnScreenOn() {
		try {
			mTabHost.setVisibility(View.VISIBLE);
			Window pW = getWindow();
			pW.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			pW.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Hides the tab host and enters fullscreen, which blanks the visible screen without turning
	 * the display off.
	 */
	public void turnScreenOff()
	{
		try {
			mTabHost.setVisibility(View.INVISIBLE);
			Window pW = getWindow();
			pW.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			pW.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setUpProximity ()
	{
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Starts disabled; turnOnProximitySensor or setSensorEnabled turns it on later.
		mSensorEnabled = false;
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (mSensor != null) {
			// Found a sensor
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
		} else {
			// No sensor found, try to activate a wakelock-based proximity sensor
			mSensorManager = null;
			try {
				int proximitySensorFlag;
				// Reads the supported wake-lock flags and the proximity flag by reflection; any
				// failure leaves mProximityWakeLock null and the feature off.
				Method m = pm.getClass().getDeclaredMethod("getSupportedWakeLockFlags"); //$NON-NLS-1$
				int supportedFlags = (Integer) m.invoke(pm);
				Log.i("AmsipService", ">>> Flags supported : " + supportedFlags); //$NON-NLS-1$ //$NON-NLS-2$
				
				proximitySensorFlag = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null); //$NON-NLS-1$
				// The lock is created only if the proximity flag bit is among the supported flags.
				if ((supportedFlags & proximitySensorFlag) != 0x0) {
					Log.i("AmsipService", "proxymity sensor detected! ->" + proximitySensorFlag); //$NON-NLS-1$ //$NON-NLS-2$
					mProximityWakeLock = pm.newWakeLock(proximitySensorFlag, 
							"AmsipService"); //$NON-NLS-1$
					// Not reference counted, so one release undoes any number of acquires.
					mProximityWakeLock.setReferenceCounted(false);
				}
			} catch (Exception e) {
				// Just don't activate proximity sensor
				mProximityWakeLock = null;
			}
		}		
	}
	
	/**
	 * Requires a proximity Sensor; mSensor is null on devices using the wake-lock fallback and
	 * after onDestroy.
	 */
	public float getSensorRange ()
	{
		return mSensor.getMaximumRange();
	}
	
	public boolean getSensorEnabled ()
	{
		return mSensorEnabled;
	}
	
	public void setSensorEnabled (boolean enabled)
	{
		mSensorEnabled = enabled;
	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
		// Any API error, from any URL code, logs the user out.
		logout();
	}
	
	private void startVerification()
	{
		DialogHelper.showMobileVerificationDialog(CustomTabsActivity.this,
		        getString(R.string.dialog_title_input_no_verification),
		        getString(R.string.submit),
		        getString(R.string.text),
		        getString(R.string.email),
		        7);
		// Stops the window resizing when the keyboard appears over the verification dialog.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	@Override
	public void onSubmitClick(String strCode, int dialogCode) 
	{
		switch(dialogCode)
		{
		// Number submitted from the number dialog: saved for later steps and sent with "0" as code
		// 834.
		case 7:
			strEnteredNumber = strCode;
			CommonWebApiCall.callAddUserMobileVerificationCode(
					CustomTabsActivity.this,
					strCode,
					"0",
					834);
			break;
		// Code typed into the access-code dialog goes to validation, answered as URL code 833.
		case 8:
			CommonWebApiCall.callValidateUserMobileVerificationCode(
					CustomTabsActivity.this, strCode,
					833);
			break;
			// Submit of tag 11 (the rating prompt) opens the app's store page.
			case 11:
			CommonWebApiCall
			.rateAppInMarket(CustomTabsActivity.this);
				break;
			case 12:
			{
				 moveTaskToBack(true);
				 break;
			}
			// Tag 13 reopens the number dialog with the keyboard up.
			case 13:
			{
				DialogHelper.showMobileVerificationDialog(this,
						getString(R.string.dialog_title_input_no_verification),
				        getString(R.string.submit),
				        getString(R.string.text),
				        getString(R.string.email),
				        7);
				DialogHelper.showSoftKeyboard(this);
				break;
			}
			default:
				break;
		}
		
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) 
	{
		switch(intUrlCode)
		{
		// A timeout on the first request returns the user to the number dialog; timeouts on the
		// later steps (835, 836, 833, 832) reopen the access-code dialog instead.
		case 834:
			startVerification();
			DialogHelper.showSoftKeyboard(this);
			break;
		case 836:
			DialogHelper.showMobileVerificationDialog(
					CustomTabsActivity.this,
					getString(R.string.dialog_title_access_code),
					getString(R.string.submit),
					getString(R.string.text),
					getString(R.string.email),
					8);
			DialogHelper.showSoftKeyboard(this);
			break;
		case 835:
			DialogHelper.showMobileVerificationDialog(
					CustomTabsActivity.this,
					getString(R.string.dialog_title_access_code),
					getString(R.string.submit),
					getString(R.string.text),
					getString(R.string.email),
					8);
			DialogHelper.showSoftKeyboard(this);
			break;
		case 833:
			DialogHelper.showMobileVerificationDialog(
					CustomTabsActivity.this,
					getString(R.string.dialog_title_access_code),
					getString(R.string.submit),
					getString(R.string.text),
					getString(R.string.email),
					8);
			DialogHelper.showSoftKeyboard(this);
			break;
		case 832:
			DialogHelper.showMobileVerificationDialog(
					CustomTabsActivity.this,
					getString(R.string.dialog_title_access_code),
					getString(R.string.submit),
					getString(R.string.text),
					getString(R.string.email),
					8);
			DialogHelper.showSoftKeyboard(this);
			break;
		default:
			break;
		}
		 
	}

public static void updateDeviceToken(boolean notifyDevice) {
	// Does nothing before onCreate or after onDestroy, since the live instance is both the Context
	// and the response listener.
	if (mFragmentCustomTabsActivity == null)
		return;
	UpdateDeviceTokenRequest objUpdateDeviceTokenRequest = new UpdateDeviceTokenRequest();		
	
	objUpdateDeviceTokenRequest.setmUserKey(String.valueOf(
	VoiceApplication.getUserKey()));
	objUpdateDeviceTokenRequest.setmDevicetype("Android");
	// Sends whatever registration id C2DMessaging holds for this device.
	objUpdateDeviceTokenRequest.setmDevicetoken(C2DMessaging.getRegistrationId(mFragmentCustomTabsActivity));		
	objUpdateDeviceTokenRequest.setmNotifydevice(notifyDevice);		
	// notifyDevice picks the URL code: true registers (827), false unregisters (837), and
	// apiResponseProcessing updates push state to match.
	if(notifyDevice)
	{
	HttpWebApiCall.updateDeviceToken(
	VoiceApplication.getServerUrl(), "",
	objUpdateDeviceTokenRequest,
	(IBaseApiResponse) mFragmentCustomTabsActivity,
	mFragmentCustomTabsActivity,
	827);	
	}
	else
	{
	HttpWebApiCall.updateDeviceToken(
	VoiceApplication.getServerUrl(), "",
	objUpdateDeviceTokenRequest,
	(IBaseApiResponse) mFragmentCustomTabsActivity,
	mFragmentCustomTabsActivity,
	837);	
	
	}
}

@Override
public void onContextMenuClosed(Menu menu) {
	super.onContextMenuClosed(menu);
	// Forwards the close to the child fragment tagged "sms" if it is a SmsReplyFragment, else to
	// one tagged "voicemail" if it is VoiceMails; only one of them is told.
	if(mMessagesFragmentHolder!=null)
	{
		if(mMessagesFragmentHolder.getChildFragmentManager().findFragmentByTag("sms") instanceof SmsReplyFragment)
		{
			SmsReplyFragment mSmsReplyFragment =(SmsReplyFragment) mMessagesFragmentHolder.getChildFragmentManager().findFragmentByTag("sms");
			mSmsReplyFragment.onContextMenuClose();		
		}
		else if(mMessagesFragmentHolder.getChildFragmentManager().findFragmentByTag("voicemail") instanceof VoiceMails)
		{

			VoiceMails mVoiceMails =(VoiceMails) mMessagesFragmentHolder.getChildFragmentManager().findFragmentByTag("voicemail");
			mVoiceMails.onContextMenuClose();
		}
	}
	
}
	/**
	 * Receives the native call state; once the call is idle it checks the
	 * free minutes usage limit
	 */
	public static class NativeCallDisconnect extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras-free broadcasts are ignored.
			Bundle extras = intent.getExtras();
			if(extras != null) 
			{
				 String callStateIs = extras.getString(TelephonyManager.EXTRA_STATE);
					AppLog.showLogD("LOG_TAG", "NativeCallDisconnect state is "+callStateIs);	

					// Only the idle state, when a phone call has ended, triggers the check; other
					// states just log.
					if ( callStateIs.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) 
					{
						// Turns the native call receiver off once the call is idle.
						CommonWebApiCall.enableNativeCallReceiver(false, context);
						boolean isAllowOverage = VoiceApplication
								.getSharedPreference(
										"loginUserInfo",
										MODE_PRIVATE)
								.getBoolean(
										"AllowOverage",
										false);
						// The usage check runs only when overage is not allowed and an activity
						// instance is alive to receive the reply.
						if (!isAllowOverage && mFragmentCustomTabsActivity != null) {
							int userKey = VoiceApplication.getUserKey();
							CommonWebApiCall
									.hasExceededFreeMinutesUsageLimitRequest(
											mFragmentCustomTabsActivity,
											null, "", String.valueOf(userKey));
						}
					}
			}
		}

	}
	/**
	 * Receives the call disconnected broadcast and checks the free minutes
	 * usage limit
	 */
	public class CallFreeMinuteOver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Non-static, so it reaches the enclosing activity as the request's context; it is
			// registered in onResume and unregistered in onPause.
			if (intent.getAction().equalsIgnoreCase(
					"com.j2.voice.calldisconnected")) {
				boolean isAllowOverage = VoiceApplication
						.getSharedPreference(
								"loginUserInfo",
								MODE_PRIVATE).getBoolean(
								"AllowOverage",
								false);
				// With overage allowed no check is made; otherwise the server is asked whether the
				// free-minute limit has been passed.
				if (!isAllowOverage) {
					int userKey = VoiceApplication.getUserKey();
					CommonWebApiCall
							.hasExceededFreeMinutesUsageLimitRequest(
									CustomTabsActivity.this,
									null, "", String.valueOf(userKey));
				}
			}

		}
	}
}
