/*
 * Holds the Messages fragment as the only child in its own child fragment manager and passes tab
 * events on to it. onCreate builds the child once and commits it into
 * R.id.frame_messages_container. tabVisible and tabInvisible act only for tab 2: they track the
 * page, update the CustomTabsActivity, load messages or defer the load, and clear child back stack
 * entries. A flag kept in VoiceApplication decides whether a visit fetches messages or only sets
 * the flag for the next visit.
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
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;

/**
 * @description :This class used as a container fragment which holds Messages
 *              history fragment as a child.
 */
public class MessagesFragmentHolder extends Fragment implements
		IControlFragment {
	
	private static final String TAG= MessagesFragmentHolder.class.getSimpleName();

	private FragmentManager mFragmentManager;
	private Messages mMessages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.showLogD(TAG, "onCreate()");
		// The child manager must be set before addMessagesFragment uses it. mMessages is created
		// once here, so later tab events always reach the same instance.
		mFragmentManager = getChildFragmentManager();
		mMessages = new Messages();
		addMessagesFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.messages_frame_layout, container,false);
	}

	/**
	 * @description Adds the Messages fragment as a child into the messages
	 *              container.
	 */
	private void addMessagesFragment() {
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();

		fragmentTransaction.replace(R.id.frame_messages_container, mMessages,
				"MessagesFragment");
		fragmentTransaction.commit();

	}

	/** {@inheritDoc} */
	@Override
	public void tabVisible(int tab) {
		if (tab == 2) {
				GoogleAnalyticsTrackingHelper.trackPageView(getActivity(), getString(R.string.Messages));
				((CustomTabsActivity) getActivity()).setSwipeValue(true);
				AppLog.showLogE(TAG, "Tab Changed in Messages Holder-->5");
				((CustomTabsActivity) getActivity()).setScreenCode(5);
				AppLog.showLogI("LOG_TAG", "Back Stack Entry Count in Messages Holder "+getFragmentManager().getBackStackEntryCount());
				if (mMessages != null) {
					mMessages.clearSearchBar();
					// When the flag is false, no fetch runs and the flag is set to true, so the
					// following visit to tab 2 fetches if nothing has reset it: false on the first
					// visit, then a fetch on the second.
					if (VoiceApplication.getInstance().isApiNeedToMessages()) {
						mMessages.ApiCallingGetMessages(false);
					} else {
						setApiNeedToCall(true);

					}
				}
				if (mFragmentManager !=null && mFragmentManager.getBackStackEntryCount() > 0) {
					clearFragmentBackStack();
				}
		}
	}
	
	/**{@inheritDoc}*/
	@Override
	public void onTabClick(){
		AppLog.showLogD("LOG_TAG", "FIre onTabClick in MessagesFragment");
		if (mFragmentManager != null) {
			clearFragmentBackStack();
		}
	}

	/**
	 * @description this method used to clear Backstack of fragment.
	 */
	public void clearFragmentBackStack() {
		try {
			if (mFragmentManager != null) {
				AppLog.showLogD(TAG, "Before Message holder count=>"
						+ mFragmentManager.getBackStackEntryCount());
				// popBackStack only queues each pop, so the count does not change during the loop
				// and one pop is queued per entry.
				for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
					mFragmentManager.popBackStack();
				}
				AppLog.showLogD(TAG, "After Message holder count=>"
						+ mFragmentManager.getBackStackEntryCount());
			}
		} catch (Exception e) {
			AppLog.showLogE(TAG,"clearFragmentBackStack -->"+ e.toString());
			e.printStackTrace();
			if (mMessages != null) {
				mMessages.getView().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mFragmentManager != null) {

							for (int i = 0; i < mFragmentManager
									.getBackStackEntryCount(); i++) {
								mFragmentManager.popBackStack();
							}

						}
					}
				}, 10);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void clearBackStack() {
		clearFragmentBackStack();
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.showLogD(TAG, "onResume >>>");
	}

	/**
	 * @description :this method return the instance of messages fragment.
	 * @return :Instance of Messages fragment
	 */
	public Fragment getMessagesFragment() {
		return mMessages;
	}

	/** {@inheritDoc} */
	@Override
	public void tabInvisible(int tab) {
		// Tab 2 is the index this holder answers to, the same one tabVisible checks.
		if (tab == 2) {
			AppLog.showLogD(TAG, "tabInvisible Messages Fragment");
			if (mMessages != null) {
				mMessages.hidePullToRefresh();
			}

		}
	}
	
	/**
	 * Writes the application-wide flag that tabVisible reads, so the value outlives this fragment.
	 */
	public void setApiNeedToCall(boolean isApiNeedTocall) {
		VoiceApplication.getInstance().setApiNeedToMessages(isApiNeedTocall);
		AppLog.showLogI(TAG, "setApiNeedToCall" + isApiNeedTocall);
	}
}
