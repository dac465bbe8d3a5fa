/*
 * Hosts the contacts screen as a tab page. onCreate creates one Contacts fragment and places it
 * through the child fragment manager, so screens pushed from contacts go on a back stack separate
 * from the activity's. The tab host drives this class through IControlFragment. tabVisible with
 * index 3 tracks the page view, calls setSwipeValue(true) and sets screen code 9 on the hosting
 * CustomTabsActivity, empties any child back stack, then reloads contact data. onTabClick and
 * clearBackStack only empty that stack.
 */
package com.j2.voice.view;

import android.content.Intent;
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

public class ContactsFragmentHolder extends Fragment implements IControlFragment {

	private  static String TAG = ContactsFragmentHolder.class.getSimpleName();
	private FragmentManager mFragmentManager;
	
	/**
	 * Created once in onCreate; tabVisible reloads data on this same instance.
	 */
	private Contacts mContacts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.showLogD(TAG, "onCreate()");
		this.mFragmentManager = getChildFragmentManager();
        
		this.mContacts = new Contacts();
		
		addContactsFragment();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View mView = inflater.inflate(R.layout.contacts_frame_layout, container, false);
		
		return mView;
	}

	private void addContactsFragment() {
		FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();

		// replace keeps at most one fragment tagged Contacts in the frame; commit only schedules
		// the work rather than running it at once.
		mFragmentTransaction.replace(R.id.frame_contacts_container, mContacts, "Contacts");
		mFragmentTransaction.commit();
	}
	
	@Override
	public void tabVisible(int tabIndex) {
		// Only index 3 belongs to this page; calls for other indexes do nothing.
		if(tabIndex == 3){
			
			GoogleAnalyticsTrackingHelper.trackPageView(getActivity(),getString(R.string.Contacts));
			
			((CustomTabsActivity)getActivity()).setSwipeValue(true);
			// Set the Screen Code when this Tab is Visible 
			AppLog.showLogE(TAG, "tabVisible  -->5");
			((CustomTabsActivity)this.getActivity()).setScreenCode(9);
			
			// Clear any fragments left on the child back stack
			if(mFragmentManager != null && mFragmentManager.getBackStackEntryCount() > 0) {
				
				AppLog.showLogD("LOG_TAG", "Back Statck Entry Count in Contacts Holder "+ mFragmentManager.getBackStackEntryCount()+getFragmentManager().getBackStackEntryCount());
				clearFragmentBackStack();
			}
		
			mContacts.loadContactData();
			
		}
		
		
	}
	
	@Override
	public void tabInvisible(int tabIndex) {
		
	}
	/**
	 * Action on Tabs Selection
	 * When BackStack is not Null Clear Stack
	 */
	@Override
	public void onTabClick() {
		
		AppLog.showLogD("LOG_TAG", "FIre onTabClick in ContactsFragment");
		if (mFragmentManager != null) {
			
			clearFragmentBackStack();
			
		}
	}
	
	/**
	 * Clear FrameLayout Stack 
	 * Clear All Fragments into main Layout
	 */
	private void clearFragmentBackStack(){
		try {
			if (mFragmentManager != null) {
				
				// popBackStack is asynchronous, so the count holds steady during the loop and one
				// pop is queued for each entry present at the start.
				for (int nCounter = 0; nCounter < mFragmentManager.getBackStackEntryCount(); nCounter++) {
					mFragmentManager.popBackStack();
					
				}
			}
		} catch (IllegalStateException exc) {
			// An IllegalStateException from the fragment manager is logged here instead of
			// reaching the tab callback.
			exc.printStackTrace();
			AppLog.showLogE(TAG, "clearFragmentStack==>" + exc.toString());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void clearBackStack() {
		clearFragmentBackStack();
	}

	
}
