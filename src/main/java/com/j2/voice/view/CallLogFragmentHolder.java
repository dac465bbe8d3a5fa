/*
 * Hosts the call-log list as a child fragment and manages this fragment's child back stack. The
 * host tab activity drives it through IControlFragment. When tab position 1 becomes visible, it
 * turns swiping back on, sets the screen code, clears any open child screens and asks the list to
 * reload from the server. A click on the tab also clears the stack, and leaving the tab hides the
 * list's pull-to-refresh indicator.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;

public class CallLogFragmentHolder extends Fragment implements IControlFragment {

	private static String TAG = CallLogFragmentHolder.class.getSimpleName();
	private FragmentManager mFragmentManager;
	private CallLogs mCallLogs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.showLogD(TAG, "onCreate()");
		mFragmentManager = getChildFragmentManager();
		// After recreation the child manager restores the list fragment, so it is looked up by the
		// "CallLogs" tag first and a new one is added only when none exists, which avoids adding a
		// second copy.
		mCallLogs = (CallLogs) mFragmentManager.findFragmentByTag("CallLogs");
		if (mCallLogs == null) {
			mCallLogs = new CallLogs();
			addCallLogsFragment();
		}
	}

	// Called to have the fragment instantiate its user interface view.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.showLogD(TAG, "onCreateView()");
		View mView = inflater.inflate(R.layout.call_logs_frame_layout,
				container, false);
		return mView;
	}

	private void addCallLogsFragment() {
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		mFragmentTransaction.add(R.id.call_logs_container, mCallLogs,
				"CallLogs");
		mFragmentTransaction.commit();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.j2.voice.fragmentcommnicator.IControlFragment#tabVisible()
	 */
	@Override
	public void tabVisible(int tabPosition) {
		// Only position 1 counts as this tab; other positions are only logged.
		if (tabPosition == 1) {
			GoogleAnalyticsTrackingHelper.trackPageView(getActivity(),
					getString(R.string.CallLogs));
			((CustomTabsActivity) getActivity()).setSwipeValue(true);
			AppLog.showLogD(TAG, "onTab Change Listener :::>>>tabVisible");
			((CustomTabsActivity) getActivity()).setScreenCode(2);
			AppLog.showLogD(
					"LOG_TAG",
					"Child Count of CallLogFragmentHolder "
							+ mFragmentManager.getBackStackEntryCount()
							+ getFragmentManager().getBackStackEntryCount());

			// Closes any detail screens left open, so returning to the tab always shows the list
			// before it reloads.
			if (mFragmentManager != null
					&& mFragmentManager.getBackStackEntryCount() > 0) {
				clearFragmentStack();
			}

			// call LOG api to get call logs from server
			mCallLogs.ApiCallGetCallHistory();
		} else {
			AppLog.showLogD(TAG, "Other tab is " + tabPosition);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.j2.voice.fragmentcommnicator.IControlFragment#onTabClick()
	 */
	@Override
	public void onTabClick() {
		AppLog.showLogD("LOG_TAG", "FIre onTabClick in ContactsFragment");
		if (mFragmentManager != null)
			clearFragmentStack();

	}

	private void clearFragmentStack() {

		try {
			if (mFragmentManager != null) {
				// popBackStack is asynchronous, so the count does not shrink during the loop; one
				// pop is queued per entry, and together they empty the stack once they run.
				for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
					mFragmentManager.popBackStack();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.showLogE(TAG, "clearFragmentStack==>" + e.toString());
		}
	}

	@Override
	public void clearBackStack() {
		clearFragmentStack();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) { // fragment visible
			AppLog.showLogE(TAG, "CallLogFragmentHolder is now visible");
		} else { // fragment not visible
			AppLog.showLogE(TAG, "CallLogFragmentHolder is now   not visible");
		}

	}

	@Override
	public void tabInvisible(int pos) {

		if (pos == 1) {
			AppLog.showLogD(TAG, "tabInvisible CallLogs Fragment");
			// Guards against a tab change arriving before onCreate has created the list fragment.
			if (null != mCallLogs) {
				mCallLogs.hidePullToRefresh();
			}
		}

	}

}
