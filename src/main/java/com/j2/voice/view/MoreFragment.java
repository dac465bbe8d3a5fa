/*
 * Builds the "More" tab: a list of rows for settings, help, feedback, customer mail, logout and
 * upgrade, all handled by one onClick that switches on view id. The header shows the formatted
 * primary number. Each onResume shows or hides the upgrade row based on the application flag. The
 * tab host calls tabVisible, and position 4 logs a page view, enables swiping, sets screen code 11
 * and moves focus to this view.
 */
package com.j2.voice.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;

public class MoreFragment extends Fragment implements View.OnClickListener,
		IControlFragment {
	private static final String TAG = MoreFragment.class.getSimpleName();
	private TextView mTxtPhoneNumber, mtxtTitle;
	private RelativeLayout mRlSettings, mRlHelp, mRlLogout, mRlUpgrade;
	private RelativeLayout mRlFeedback, mRlCustomer;
	private View mViewLine;
	private CustomTabsActivity mCustomTabsActivity;

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be CustomTabsActivity; settings, analytics and dialogs all
		// go through it.
		mCustomTabsActivity = (CustomTabsActivity) getActivity();
		View mView = mInflater.inflate(R.layout.more_options_layout, container,false);
		initView(mView);
		return mView;
	}

	// initialized all the fields
	private void initView(View mView) {
		mRlSettings = (RelativeLayout) mView
				.findViewById(R.id.rl_settings_moreoption);
		mRlHelp = (RelativeLayout) mView.findViewById(R.id.rl_help_moreoption);
		mRlFeedback = (RelativeLayout) mView
				.findViewById(R.id.rl_feedback_moreoption);
		mRlCustomer = (RelativeLayout) mView
				.findViewById(R.id.rl_customer_moreoption);
		mRlLogout = (RelativeLayout) mView
				.findViewById(R.id.rl_logout_moreoption);
		mRlUpgrade = (RelativeLayout) mView
				.findViewById(R.id.rl_upgrade_moreoption);
		mViewLine = mView.findViewById(R.id.view_upgrade_moreoption);
		mTxtPhoneNumber = (TextView) mView
				.findViewById(R.id.txt_mynumber_moreoption);
		// The my_number format string receives the primary number after Utils.numberFormatter.
		mTxtPhoneNumber.setText(String.format(getString(R.string.my_number),
				Utils.numberFormatter(
						VoiceApplication.getPrimaryNumber(), false)));
		mtxtTitle = (TextView) mView.findViewById(R.id.txt_title_in_single);
		mtxtTitle.setText(R.string.more);

		mRlSettings.setOnClickListener(this);
		mRlHelp.setOnClickListener(this);
		mRlFeedback.setOnClickListener(this);
		mRlCustomer.setOnClickListener(this);
		mRlLogout.setOnClickListener(this);
		mRlUpgrade.setOnClickListener(this);
	}

	@Override
	public void onClick(View mView) {
		int viewId = mView.getId();
		if (viewId == R.id.rl_settings_moreoption) {
			mCustomTabsActivity.startSettingsScreen(false);
		} else if (viewId == R.id.rl_help_moreoption) {
			startHelpScreen();
		} else if (viewId == R.id.rl_logout_moreoption) {
			performLogout();
		} else if (viewId == R.id.rl_upgrade_moreoption) {
			startUpgradeScreen();
		} else if (viewId == R.id.rl_feedback_moreoption) {
			sendFeedback(R.string.feedback_email_address,
					R.string.feedback_email_subject);
		} else if (viewId == R.id.rl_customer_moreoption) {
			sendFeedback(R.string.customer_email_address,
					R.string.customer_email_subject);
		}

	}

	/**
	 * Logout does not happen here: the method records an analytics event and then asks for
	 * confirmation in a two-button dialog with id 1.
	 */
	protected void performLogout() {
		GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,
				getString(R.string.event_category_logout),
				getString(R.string.event_logout_attempt_more), null, 0L);
		DialogHelper.showTwoButtonDialog(mCustomTabsActivity, null,
				getString(R.string.logout_message_title),
				getString(R.string.logout_message), getString(R.string.yes),
				getString(R.string.no), 1);
	}

	// starts the upgrade activity
	private void startUpgradeScreen() {
		Intent mIntent = new Intent(getActivity(), UpgradeScreen.class);
		// Because the activity starts it, the result with request code 41 goes to the activity's
		// onActivityResult, not to this fragment.
		getActivity()
				.startActivityForResult(mIntent, 41);
	}

	// Feedback option available in more options
	private void sendFeedback(int mailTo, int subject) {
		// Builds a mailto URI in which the address, subject and body are each passed through
		// Uri.encode, so a subject such as "App feedback" becomes "App%20feedback" and newlines in
		// the body survive.
		StringBuilder mBuilder = new StringBuilder("mailto:"
				+ Uri.encode(getString(mailTo)));
		mBuilder.append("?subject=").append(Uri.encode(getString(subject)));

		// The body gives the device model, OS release, app version and logged-in user name so the
		// recipient gets context.
		String strBody = getString(R.string.feedback_device_label)
				+ Build.MODEL + " "
				+ getString(R.string.feedback_os_version)
				+ Build.VERSION.RELEASE + "\n"
				+ getString(R.string.feedback_heading)
				+ Utils.getAppVersionName() + "\n"
				+ getString(R.string.feedback_number) + " "
				+ VoiceApplication.getLoggedInUserName() + "\n\n  "
				+ getString(R.string.feedback_info) + "\n\n";

		mBuilder.append("&body=").append(Uri.encode(strBody));
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse(mBuilder.toString()));
		// ACTION_SENDTO with no app able to handle it throws, and the catch turns that into a
		// toast instead of a crash.
		try {
			getActivity().startActivity(emailIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "No Email apps installed.",
					Toast.LENGTH_LONG).show();
		}

	}

	private void startHelpScreen() {
		Intent mIntentHelpScreen = new Intent(getActivity(), HelpActivity.class);
		startActivity(mIntentHelpScreen);
	}

	@Override
	public void clearBackStack() {

	}

	@Override
	public void tabVisible(int positionToBeVisible) {
		AppLog.showLogE(TAG, "tabVisible...");
		// Only position 4 triggers any work; every other position is ignored.
		if (positionToBeVisible == 4) {

			GoogleAnalyticsTrackingHelper.trackPageView(mCustomTabsActivity,
					getString(R.string.MoreFragment));

			mCustomTabsActivity.setSwipeValue(true);
			AppLog.showLogE(TAG, "tabVisible-->11");
			mCustomTabsActivity.setScreenCode(11);
			// getView() must be non-null, so this requires the tab's view to exist already.
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();

		}
	}

	@Override
	public void tabInvisible(int positionToBeInvisible) {

	}

	@Override
	public void onTabClick() {

	}

	@Override
	public void onResume() {
		super.onResume();

		AppLog.showLogE(TAG, "onResume---->");
		// Checked on every resume so the upgrade row and its divider follow the current plan flag
		// together.
		if (VoiceApplication.isAllowRatePlanUpgrade()) {
			mRlUpgrade.setVisibility(View.VISIBLE);
			mViewLine.setVisibility(View.VISIBLE);
		} else {
			mRlUpgrade.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
		}

	}

	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
