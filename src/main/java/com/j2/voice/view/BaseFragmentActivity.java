/*
 * Builds a screen-dependent options menu, routes menu choices and two-button dialog answers, and
 * handles logout and navigation back to the tabbed home activity. A subclass sets a screen code,
 * which onPrepareOptionsMenu reads to pick items from two static maps keyed by menu id;
 * onOptionsItemSelected then dispatches on those same ids. Menu logout shows a confirmation dialog
 * tagged 17, and its positive answer returns through onBtnPositiveClick to clear the stored login
 * state. For a few listed subclasses, a receiver held from onResume to onPause turns push-overlay
 * broadcasts into dialogs whose negative answer opens the home activity.
 */
package com.j2.voice.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;

import java.util.HashMap;

public abstract class BaseFragmentActivity extends FragmentActivity implements DialogHelper.MessageDialogTwoButton {

	private Dialog mProgressDialog;
	private static final String TAG = BaseFragmentActivity.class.getSimpleName();
	/**
	 * These ids are both the keys of the two maps below and the item ids passed to Menu.add, so
	 * onOptionsItemSelected can switch on them directly.
	 */
	private static final int MENU_NEW_CALL = 0;
	private static final int MENU_NEW_TEXT = 1;
	private static final int MENU_HELP = 2;
	private static final int MENU_LOGOUT = 3;
	private static final int MENU_CONFIG = 4;

	private ReceiverPushOverlay mReceiverPushOverlay;
	/**
	 * Static, so it is filled once at class load and shared by every subclass instance.
	 */
	private static HashMap<Integer, Integer> mMapMenuStrings = new HashMap<Integer, Integer>();
	/**
	 * MENU_CONFIG has no entry here, so createMenuItem must be called with isShowIcon false for
	 * it; otherwise get returns null and unboxing it throws.
	 */
	private static HashMap<Integer, Integer> mMapMenuIcons = new HashMap<Integer, Integer>();

	static {
		mMapMenuStrings.put(MENU_NEW_CALL, R.string.menu_new_call);
		mMapMenuStrings.put(MENU_NEW_TEXT, R.string.menu_new_text);
		mMapMenuStrings.put(MENU_HELP, R.string.menu_help);
		mMapMenuStrings.put(MENU_LOGOUT, R.string.menu_log_out);
		mMapMenuStrings.put(MENU_CONFIG, R.string.menu_config);

		// the config item has no icon
		mMapMenuIcons.put(MENU_NEW_CALL, R.drawable.ic_menu_new_call);
		mMapMenuIcons.put(MENU_NEW_TEXT, R.drawable.ic_menu_new_text);
		mMapMenuIcons.put(MENU_HELP, R.drawable.ic_menu_help);
		mMapMenuIcons.put(MENU_LOGOUT, R.drawable.ic_menu_logout);
	}

	/**
	 * Stays 0 until a subclass calls setScreenCode, and 0 or a negative value leaves the options
	 * menu empty.
	 */
	private int mIScreenCode;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each created activity overwrites this shared field, so it holds the decor view of
		// whichever activity was created last.
		VoiceApplication.currentRootView = getWindow().getDecorView();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu is rebuilt on every prepare, so clearing it first keeps items from piling up
		// each time the menu opens.
		menu.clear();
		AppLog.showLogE("LOG_TAG", "Screen Code is This" + mIScreenCode);
		if (mIScreenCode > 0)
			initOptionsMenu(menu);
		return true;
	}

	/**
	 * Chooses items by screen code. For example, code 4 gives New call, Help and Log out; an
	 * unlisted code such as 2 with SMS enabled gives all four of New call, New text, Help and Log
	 * out, and with SMS disabled New text is dropped.
	 */
	private void initOptionsMenu(final Menu menu) {
		final boolean isSMSActive = VoiceApplication.isSMSEnable();

		// the set of menu items depends on the current screen code
		switch (mIScreenCode) {

		case 1:
			if (isSMSActive)
				createMenuItem(menu, MENU_NEW_TEXT, true);
			createMenuItem(menu, MENU_HELP, true);
			createMenuItem(menu, MENU_LOGOUT, true);
			break;

		case 4:
			createMenuItem(menu, MENU_NEW_CALL, true);
			createMenuItem(menu, MENU_HELP, true);
			createMenuItem(menu, MENU_LOGOUT, true);
			break;

		case 11:
			createMenuItem(menu, MENU_NEW_CALL, true);
			if (isSMSActive)
				createMenuItem(menu, MENU_NEW_TEXT, true);
			break;

		case 13:
			createMenuItem(menu, MENU_NEW_CALL, true);
			if (isSMSActive)
				createMenuItem(menu, MENU_NEW_TEXT, true);
			createMenuItem(menu, MENU_LOGOUT, true);
			break;

		// config item only, without icon
		case 14:
		case 15:
			createMenuItem(menu, MENU_CONFIG, false);
			break;

		// no menu items
		case 16:
			break;

		default:
			createMenuItem(menu, MENU_NEW_CALL, true);
			if (isSMSActive)
				createMenuItem(menu, MENU_NEW_TEXT, true);
			createMenuItem(menu, MENU_HELP, true);
			createMenuItem(menu, MENU_LOGOUT, true);
		}
	}

	private boolean createMenuItem(final Menu menu, final int item, final boolean isShowIcon) {
		// Every item gets order 0, so they appear in the order they were added.
		final MenuItem menuitem = menu.add(0, item, 0, mMapMenuStrings.get(item));
		if (isShowIcon)
			menuitem.setIcon(mMapMenuIcons.get(item));
		// Returns true in every case; callers in this class ignore the result.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		VoiceApplication.getInstance().setAppForeground(true); // Set app
		// instance in
		// foreground
		if (this instanceof HelpActivity || this instanceof Settings || this instanceof UpgradeScreen
				|| this instanceof CreditCardProcessing || this instanceof SmsCompose) {

			VoiceApplication.getInstance().setUserOutsideOfTabScreen(true);

			// The null check stops a second registration if onResume runs twice; onPause
			// unregisters and resets the field so the next resume registers again.
			if (mReceiverPushOverlay == null) { // Register during resume and
				// unregister during pause
				mReceiverPushOverlay = new ReceiverPushOverlay();
				// On API 33 and above the receiver is registered as not exported, so only
				// broadcasts from this app reach it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
					registerReceiver(mReceiverPushOverlay, new IntentFilter("com.push.overlay.DISPLAY_MESSAGE"),
							Context.RECEIVER_NOT_EXPORTED);
				else
					registerReceiver(mReceiverPushOverlay, new IntentFilter("com.push.overlay.DISPLAY_MESSAGE"));
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		VoiceApplication.getInstance().setAppForeground(false); // Set app
		// instance in
		// background
		if (this instanceof HelpActivity || this instanceof Settings || this instanceof UpgradeScreen
				|| this instanceof CreditCardProcessing || this instanceof SmsCompose) {
			VoiceApplication.getInstance().setUserOutsideOfTabScreen(false);
			if (mReceiverPushOverlay != null) {
				unregisterReceiver(mReceiverPushOverlay);
				mReceiverPushOverlay = null;
			}
		}
	}

	// overriding this method to intercept when user taps one of the menu items
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean retVal = true;
		switch (item.getItemId()) {
		case MENU_NEW_CALL:
			// Code 0 brings the existing home activity forward without the logout flag.
			startNewIntent(0);
			break;

		case MENU_NEW_TEXT:
			startSMSComposeScreen();
			break;

		case MENU_HELP:
			final Intent mIntentHelpScreen = new Intent(this, HelpActivity.class);
			startActivity(mIntentHelpScreen);
			break;

		case MENU_LOGOUT:
			performLogout();
			break;

		case MENU_CONFIG:
			final Intent intentSwitchURL = new Intent(this, DevConfigScreen.class);
			startActivity(intentSwitchURL);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	/**
	 * Tracks the logout attempt and asks the user to confirm the logout.
	 */
	protected void performLogout() {
		// Only the attempt is tracked here; the confirmed event is sent from onBtnPositiveClick
		// once the user agrees.
		GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.event_category_logout),
				getString(R.string.event_logout_attempt_menu), null, 0);

		// Tag 17 is what onBtnPositiveClick matches to log out and send the menu-confirmed event.
		DialogHelper.showTwoButtonDialog(this, null, getString(R.string.logout_message_title),
				getString(R.string.logout_message), getString(R.string.yes), getString(R.string.no),
				17);
	}

	public int getScreenCode() {
		return mIScreenCode;
	}

	public void setScreenCode(final int screenCode) {
		mIScreenCode = screenCode;
		AppLog.showLogI(TAG, "New Set Code isScreen Code" + screenCode);

	}

	@Override
	public void onBtnPositiveClick(final int tag) {

		AppLog.showLogE(TAG, "onBtnPositiveClick..." + tag);
		// Tags 1 and 17 differ only in the analytics event they send; tag 2 logs out without
		// tracking.
		switch (tag) {
		case 1:
			GoogleAnalyticsTrackingHelper.sendEvent(VoiceApplication.getInstance(), VoiceApplication.getInstance()
					.getString(R.string.event_category_logout),
					VoiceApplication.getInstance().getString(R.string.event_logout_confirmed_more), null, 0);
			handleLogout();
			break;

		case 2:
			handleLogout();
			break;

		case 17:
			GoogleAnalyticsTrackingHelper.sendEvent(VoiceApplication.getInstance(), VoiceApplication.getInstance()
					.getString(R.string.event_category_logout),
					VoiceApplication.getInstance().getString(R.string.event_logout_confirmed_menu), null, 0);
			handleLogout();
			break;
		}
	}

	private void handleLogout() {
		// commit writes synchronously, so the logged-out state is stored before the home activity
		// is started with the logout flag.
		VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE)
				.remove("UserMailBoxKey").putBoolean("isUserLoggedIn", false)
				.commit();
		startNewIntent(2);
	}

	/**
	 * Unlike handleLogout, this also clears the saved message tab. From the home activity it
	 * finishes itself and opens the sign-in screen in a cleared task; from any other activity it
	 * goes through startNewIntent(2).
	 */
	protected void logout() {
		AppLog.showLogE(TAG, "logout ***5***");
		// Clear the user mailbox key and login status
		VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE)
				.remove("UserMailBoxKey").putBoolean("isUserLoggedIn", false)
				.commit();

		// Reset Last Selected Tabs in Message Fragment
		VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE)
				.remove("SELECTED_MESSAGE_TAB").commit();
		
		if (this instanceof CustomTabsActivity) {
			finish();
			Intent mIntentStart = new Intent(this, com.j2.voice.view.SignInScreen.class);
			mIntentStart.putExtra("logout", true);
			mIntentStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntentStart);
		} else
			startNewIntent(2);
	}

	@Override
	public void onBtnNegativeClick(int tag) {
		// Tags 14, 15 and 18 come from the push-overlay dialogs and map to home-screen codes 4, 5
		// and 9; any other tag does nothing.
		switch (tag) {
		case 14:
			finish();
			startHomeScreen(4);
			break;
		case 15:
			finish();
			startHomeScreen(5);
			break;
		case 18:
			finish();
			startHomeScreen(9);
			break;
		}
	}

	/**
	 * Starting default Home Screen
	 */
	private void startHomeScreen(int iMsgType) {
		// NEW_TASK with CLEAR_TOP finishes activities above an existing home activity in its task
		// before delivering the code.
		Intent notificationIntent = new Intent(this, CustomTabsActivity.class);
		notificationIntent.putExtra("NEW_INTENT", iMsgType);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(notificationIntent);
	}

	/**
	 * This method will be used to start the newly added activity on top of
	 * current activity and keep only one instance of home activity
	 * {@link CustomTabsActivity}until a new instance is requested.
	 * 
	 * @param nScreenCode
	 *            - 0 or 2 start {@link CustomTabsActivity} (2 also marks a
	 *            logout); otherwise the first tab is selected.
	 */
	public void startNewIntent(final int nScreenCode) {

		AppLog.showLogE(TAG, "super Object >> " + toString());

		// For example, code 2 puts NEW_INTENT=2 and logout=true in the bundle; CLEAR_TOP with
		// SINGLE_TOP delivers it to an existing home activity at the top of the stack instead of
		// creating a new one.
		switch (nScreenCode) {
		case 0:
		case 2:
			final Intent mIntentStart = new Intent(this, CustomTabsActivity.class);
			final Bundle bundle = new Bundle();
			bundle.putInt("NEW_INTENT", nScreenCode);
			if (nScreenCode == 2) {
				bundle.putBoolean("logout", true);
			}
			mIntentStart.putExtras(bundle);
			mIntentStart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(mIntentStart);
			break;
		default:
			// Outside the home activity the default case does nothing.
			if (this instanceof CustomTabsActivity) {
				AppLog.showLogE(TAG, "<<< this instanceof CustomTabsActivity >>>");
				CustomTabsActivity mCustomTabsActivity = (CustomTabsActivity) this;
				mCustomTabsActivity.mTabHost.setCurrentTab(0);
			}
			break;
		}

	}

	/**
	 * This method will be called to start SMS compose Screen.
	 */
	public void startSMSComposeScreen() {
		final Intent smsComposeIntent = new Intent(this, SmsCompose.class);
		// An empty number and isFromInComing set to true are passed on every start from the menu.
		smsComposeIntent.putExtra("keySmsNumber", "");
		smsComposeIntent.putExtra("isFromInComing", true);
		startActivity(smsComposeIntent);
	}

	/**
	 * This method will be called to start Settings Screen.
	 */
	public void startSettingsScreen(final boolean callBackNeed) {

		final Intent startSettings = new Intent(this, Settings.class);
		if (callBackNeed) {
			startSettings.putExtra("checkForAppRating", true);
			// Request code 44 lets the result be told apart when Settings finishes.
			startActivityForResult(startSettings, 44);
		} else
			startActivity(startSettings);
	}

	/**
	 * Non-static, so it can show dialogs on the enclosing activity, and lives only while that
	 * activity is resumed.
	 */
	public class ReceiverPushOverlay extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("com.push.overlay.DISPLAY_MESSAGE")) {

				// The intent must carry extras; a missing NEW_INTENT reads as 0 and no dialog is
				// shown. For example, a voicemail push with 7 shows a dialog tagged 15, and the
				// view choice then reaches onBtnNegativeClick and starts the home screen with code
				// 5.
				switch (intent.getExtras().getInt("NEW_INTENT")) {

				case 6:
					String smsPayload = intent.getExtras().getString("pushMessagePayload");
					DialogHelper.showTwoButtonDialog(BaseFragmentActivity.this, null,
							BaseFragmentActivity.this.getString(R.string.text), smsPayload,
							BaseFragmentActivity.this.getString(R.string.cancel),
							BaseFragmentActivity.this.getString(R.string.view), 14);
					break;

				case 7:
					String voicePayload = intent.getExtras().getString("pushMessagePayload");
					DialogHelper.showTwoButtonDialog(BaseFragmentActivity.this, null,
							BaseFragmentActivity.this.getString(R.string.voicemail), voicePayload,
							BaseFragmentActivity.this.getString(R.string.cancel),
							BaseFragmentActivity.this.getString(R.string.view), 15);
					break;

				case 10:
					String faxPayload = intent.getExtras().getString("pushMessagePayload");
					DialogHelper.showTwoButtonDialog(BaseFragmentActivity.this, null,
							BaseFragmentActivity.this.getString(R.string.fax), faxPayload,
							BaseFragmentActivity.this.getString(R.string.cancel),
							BaseFragmentActivity.this.getString(R.string.view), 18);
					break;
				}
			}
		}
	}

}
