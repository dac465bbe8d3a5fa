/*
 * Shows the user's call history as a paged list with pull-to-refresh, scroll-triggered loading of
 * further pages, and an All/Missed segment filter. Requests go through CommonWebApiCall with code
 * 8182 for the first page and refreshes, and 8181 for scroll loads; every answer returns through
 * apiResponseProcessing and then parseGetCallHistoryResponse. A successful 8182 answer replaces
 * the list, and an 8181 answer appends to it. The fields miStart/miEnd, mIsLoadingMore,
 * isLoadingFirstTime and isRequiredLoadmoreForCallLogs carry state across these calls. Picking a
 * row opens a detail fragment on the back stack, and onBackStackChanged restores the activity's
 * swipe and screen settings when that fragment is popped.
 */
package com.j2.voice.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.lib.view.RefreshableListView;
import com.j2.lib.view.RefreshableListView.OnRefreshListener;
import com.j2.lib.view.RefreshableListView.OnRefreshStart;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.CallLogsListAdapter;
import com.j2.voice.fragmentcommnicator.TopSegmentButtonClickListener;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.GetUserCallHistoryResponse;
import com.j2.voice.http.model.GetUserCallHistoryResponse.CallHistoryRecords;
import com.j2.voice.view.DialogHelper.MessageDialogOneButtonClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The fragment is its own listener for list clicks, segment buttons, API callbacks, dialog
 * buttons, scroll events and back stack changes, so all of these share the fields below.
 */
public class CallLogs extends Fragment implements OnClickListener, OnItemClickListener, TopSegmentButtonClickListener, IBaseApiResponse, MessageDialogOneButtonClick, OnScrollListener, OnBackStackChangedListener {
	private static String TAG = CallLogs.class.getSimpleName();
	private TopSegmentedLinearlayout mTopSegmentedLinearlayout;
	private RefreshableListView mListviewCallLogs;
	private List<CallHistoryRecords> mListCallHistoryRecords = new ArrayList<CallHistoryRecords>();
	private CallLogsListAdapter mCallLogsListAdapter;
	/**
	 * Paging window of record numbers sent to the server; the first page asks for 1 to 20 and each
	 * scroll load moves it on by ten, e.g. 21 to 30, then 31 to 40.
	 */
	private int miStart = Integer.parseInt("1");
	private int miEnd = Integer.parseInt("20");
	/**
	 * When true, a finished parse does not reset the segment control back to All.
	 */
	private boolean isSelectedTabMissCall = false;
	private boolean mIsLoadingMore = false;
	private int miUserKey;
	/**
	 * Mirrors the pull-to-refresh start state from OnRefreshStart, so onScroll does not start a
	 * page load while a refresh gesture is active.
	 */
	private boolean mRefreshState = false;
	private RelativeLayout loadMoreView;
	private boolean isLoadingFirstTime = true; // it will be true when app is just open
	/**
	 * Set in initializeView and cleared in onDestroy; responses that arrive after destruction are
	 * not parsed.
	 */
	private boolean isFragmentAttached = false;
	/**
	 * Cleared once a page comes back with no records and set again by pull-to-refresh, so
	 * scrolling stops asking for pages past the end.
	 */
	private boolean isRequiredLoadmoreForCallLogs = true;
	/**
	 * Last state from onScrollStateChanged; scroll loads fire only while the list is being dragged
	 * or flung, not when it is idle.
	 */
	private int mCurrentScrollState;
	private FragmentManager mFragmentByActivity;
	private CustomTabsActivity mCustomTabsActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((CustomTabsActivity) getActivity()).setSwipeValue(true);
		View view = inflater.inflate(R.layout.call_logs_layout, container, false);
		mFragmentByActivity = getFragmentManager();
		mCustomTabsActivity = (CustomTabsActivity) getActivity();
		// onCreateView can run again for the same instance when it returns from the back stack, so
		// the listener is removed before it is added to avoid registering it twice.
		mFragmentByActivity.removeOnBackStackChangedListener(this);
		mFragmentByActivity.addOnBackStackChangedListener(this);
		initializeView(view);
		// One-shot flag held by the application; it is cleared before the request, so only the
		// first view creation after it is set triggers a load.
		if (VoiceApplication.getInstance().isCallLogsNeedToCall()) {
			VoiceApplication.getInstance().setCallLogsNeedToCall(false);
			ApiCallGetCallHistory();
		}
		return view;
	}

	/**
	 * Method is using for http request of web api for getting call history
	 */
	public void ApiCallGetCallHistory() {
		isSelectedTabMissCall = false;
		// Reads the logged-in user's key, falling back to 0 when none is stored.
		miUserKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("userKey", 0);
		// call history is only requested when in all tab and the list is empty
		if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
			// Skips the request when records are already held; the window used is whatever
			// miStart/miEnd hold at that moment.
			if (this.mListCallHistoryRecords.isEmpty()) {
				isLoadingFirstTime = true;
				// The date range runs from one year ago to tomorrow, and the loading message
				// passed here makes this call show a progress dialog rather than the refresh
				// header.
				CommonWebApiCall.callGetUserCallHistory(null, this, getString(R.string.please_wait_while_loading), String.valueOf(miUserKey), Utils.getOneYearAgoDate("M-d-yyyy"), Utils.getTommorowDate("M-d-yyyy"), String.valueOf(miStart), String.valueOf(miEnd), "1", 8182);
			}
		}
	}

	/**
	 * initialize view
	 * 
	 */
	private void initializeView(View mView) {
		isFragmentAttached = true;
		mTopSegmentedLinearlayout = (TopSegmentedLinearlayout) mView.findViewById(R.id.relativeLayout_top_switch);
		mTopSegmentedLinearlayout.setContext(this);
		// initialize the child view
		mTopSegmentedLinearlayout.initChilds(getString(R.string.all));
		mListviewCallLogs = (RefreshableListView) mView.findViewById(R.id.listView_contacts_call_logs);
		// set adapter to list
		mCallLogsListAdapter = new CallLogsListAdapter(getActivity(), 0, this.mListCallHistoryRecords, this);
		mListviewCallLogs.setAdapter(mCallLogsListAdapter);
		mListviewCallLogs.setTouchEnable(true);
		mListviewCallLogs.setOnScrollListener(this);
		mListviewCallLogs.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(RefreshableListView listView) {
				// Refresh only reloads on the All segment; on Missed it just dismisses the header.
				if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
					// start refresh
					isRequiredLoadmoreForCallLogs = true;
					// A refresh restarts paging from the first window of 1 to 20 and re-enables
					// scroll loading.
					miStart = Integer.parseInt("1");
					miEnd = Integer.parseInt("20");
					CommonWebApiCall.callGetUserCallHistory(null, CallLogs.this, "", String.valueOf(miUserKey), Utils.getOneYearAgoDate("M-d-yyyy"), Utils.getTommorowDate("M-d-yyyy"), String.valueOf(miStart), String.valueOf(miEnd), "1", 8182);
				} else {
					mListviewCallLogs.completeRefreshing();
				}
				// Without a network the header is dismissed right away instead of waiting for a
				// callback.
				if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
					mListviewCallLogs.completeRefreshing();
				}
			}
		});

		mListviewCallLogs.setOnStartRefresh(new OnRefreshStart() {

			@Override
			public void onRefreshStart(boolean reFreshStart) {
				mRefreshState = reFreshStart;
			}
		});

		LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
		// load more view
		loadMoreView = (RelativeLayout) mLayoutInflater.inflate(R.layout.list_footer_view, null);
		mListviewCallLogs.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Replaces the call_logs_container content with CallLogDetail and adds it to the back stack,
	 * so Back returns here and fires onBackStackChanged.
	 */
	private void startCallLogsDetail(String names, int miCallLogType, String startTime) {
		CallLogDetail mCallLogDetail = new CallLogDetail();
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		Bundle mBundle = new Bundle();
		mBundle.putString("user_name", Utils.formatPhoneNumber(names, false));
		mBundle.putInt("callLogType", miCallLogType); // CallLogType
		mBundle.putString("callStartTime", startTime);
		mCallLogDetail.setArguments(mBundle);
		fragmentTransaction.replace(R.id.call_logs_container, mCallLogDetail).addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The click position indexes the record list directly. Type 0 passes mDnis, types 1 and 2
		// pass mAni, analytics are sent only for types 0 and 2, and any other type does nothing.
		if (!mListCallHistoryRecords.isEmpty()) {
			if (mListCallHistoryRecords.get(position).mCallLogType == 0) {
				// send analytics event for All logs item click
				GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Call Logs", "All Logs Item Selected", null, 0);
				startCallLogsDetail(mListCallHistoryRecords.get(position).mDnis, mListCallHistoryRecords.get(position).mCallLogType, mListCallHistoryRecords.get(position).mCallStart);
			} else if (mListCallHistoryRecords.get(position).mCallLogType == 1) {
				startCallLogsDetail(mListCallHistoryRecords.get(position).mAni, mListCallHistoryRecords.get(position).mCallLogType, mListCallHistoryRecords.get(position).mCallStart);
			} else if (mListCallHistoryRecords.get(position).mCallLogType == 2) {
				// send analytics event for Missed logs item click
				GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Call Logs", "Missed Logs Item Selected", null, 0);
				startCallLogsDetail(mListCallHistoryRecords.get(position).mAni, mListCallHistoryRecords.get(position).mCallLogType, mListCallHistoryRecords.get(position).mCallStart);
			}
		}
	}

	@Override
	public void topSegmentButtonClicked(View view) {
		int buttonId = view.getId();
		if (buttonId == R.id.btnAllCallLogs) {
			// send analytics event for All filter
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Call Logs", "All Filter", null, 0);
			
			isSelectedTabMissCall = false;
			// Filtering runs through the adapter's filter; returning to All also turns list touch
			// back on, which the Missed segment disables.
			mCallLogsListAdapter.getFilter().filter("all");

			// on all button click we have to enable scrolling if it is disabled
			mListviewCallLogs.setTouchEnable(true); 
			mCallLogsListAdapter.notifyDataSetChanged();

		} else if (buttonId == R.id.btnMissedCallLogs) {
			//send analytics event for Missed filter
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Call Logs", "Missed Filter", null, 0);
			isSelectedTabMissCall = true;
			// The Missed segment turns off touch and scroll paging, and removes the footer if a
			// load was in flight. That load's answer is still appended to the list, but the
			// adapter is only notified when All is selected.
			mCallLogsListAdapter.getFilter().filter("missedcall");
			// scrolling is disabled because it is not required here
			mListviewCallLogs.setTouchEnable(false);
			// remove loadMoreView if exists when we click in middle of the load more process
			if (mListviewCallLogs.getFooterViewsCount() != 0) {
				mListviewCallLogs.removeFooterView(loadMoreView);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	/**
	 * sets response values to the views. No webservice done here
	 * 
	 */
	@Override
	public void apiResponseProcessing(String requestUrl, String response, int intUrlCode, String strNumber) {
		// The progress dialog is hidden for every response before any check is made.
		BackgroundAsyncTask.hideProgressDialog();
		if (response != null && response.length() > 0 && isFragmentAttached) {
			parseGetCallHistoryResponse(response, intUrlCode);
		} else {
			// An empty or null answer, or one that arrives after destruction, is cleaned up by
			// request type: a scroll load clears its flag and footer. The first load only clears
			// isLoadingFirstTime, and a refresh dismisses its header.
			if (intUrlCode == 8181) {
				mIsLoadingMore = false;
				if (mListviewCallLogs.getFooterViewsCount() > 0)
					mListviewCallLogs.removeFooterView(loadMoreView);
			}
			if (isLoadingFirstTime) {
				isLoadingFirstTime = false;
			} else {
				mListviewCallLogs.completeRefreshing();
			}
		}

	}

	private void parseGetCallHistoryResponse(String response, int intUrlCode) {
		Gson mGson = new Gson();
		GetUserCallHistoryResponse mGetUserCallHistoryResponse;
		try {
			// If the JSON cannot be parsed, the same cleanup is done per request code, a toast is
			// shown, and the method returns without touching the list.
			mGetUserCallHistoryResponse = mGson.fromJson(response, GetUserCallHistoryResponse.class);
		} catch (JsonSyntaxException e) {
            if (intUrlCode == 8181) {
                mIsLoadingMore = false;
                if (mListviewCallLogs.getFooterViewsCount() > 0)
                    mListviewCallLogs.removeFooterView(loadMoreView);
            } else if (isLoadingFirstTime) {
                isLoadingFirstTime = false;
            } else {
                mListviewCallLogs.completeRefreshing();
            }
            VoiceApplication.showGeneralToast("Error occurred - please try again");
            return;
		}

		// A returnCode of "0" means success; any other value, including null, falls through to the
		// error dialog below.
		if (mGetUserCallHistoryResponse.returnCode != null && mGetUserCallHistoryResponse.returnCode.equalsIgnoreCase("0")) {
			List<CallHistoryRecords> mListCallHistoryRecords = mGetUserCallHistoryResponse.mListCallHistoryRecords;
			if (mListCallHistoryRecords != null) {
				// An empty page marks the end of the data: the footer is removed, any refresh
				// indicator is cleared, and further scroll loads are stopped.
				if (mListCallHistoryRecords.size() == 0) {
					// when nothing more comes back we have to remove
					// the footer view...otherwise we have a blank footer view
					if (mListviewCallLogs.getFooterViewsCount() > 0) {
						mListviewCallLogs.removeFooterView(loadMoreView);
					}
					if (intUrlCode == 8182) {
						// hide the refreshing indicator
						if (isLoadingFirstTime) {
							isLoadingFirstTime = false;
						} else {
							mListviewCallLogs.completeRefreshing();
						}
					}
					// when on scroll webservice returns no records
					if (intUrlCode == 8181) {
						mIsLoadingMore = false;
					}
					isRequiredLoadmoreForCallLogs = false;
				} else if (intUrlCode == 8181) {
					// Records from a scroll load are appended to the existing list rather than
					// replacing it.
					Iterator<CallHistoryRecords> it = mListCallHistoryRecords.iterator();

					while (it.hasNext()) {
						CallHistoryRecords tempCallHistoryRecords = it.next();
						this.mListCallHistoryRecords.add(tempCallHistoryRecords);
					}

					// on getting the response allow us to start again
					mIsLoadingMore = false;
					// remove the footer view after loading more
					if (mListviewCallLogs.getFooterViewsCount() > 0)
						mListviewCallLogs.removeFooterView(loadMoreView);
					// it is for load more in all tab
					if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
						mCallLogsListAdapter.notifyDataSetChanged();
					}
				} else if (intUrlCode == 8182) {
					if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
						// The old list is cleared, the response's list becomes the held list, and
						// a new adapter is built over it. On the Missed segment the list is left
						// as it was, but the refresh indicator is still cleared.
						this.mListCallHistoryRecords.clear();
						this.mListCallHistoryRecords = mListCallHistoryRecords;
						mCallLogsListAdapter = new CallLogsListAdapter(getActivity(), 0, this.mListCallHistoryRecords, this);
						mListviewCallLogs.setAdapter(mCallLogsListAdapter);
					}
					// hide the refreshing indicator
					if (isLoadingFirstTime) {
						isLoadingFirstTime = false;
					} else {
						mListviewCallLogs.completeRefreshing();
					}
				}
					
					}

			// after successfully complete refresh...we set the selected tab to show the page change
			if (!isSelectedTabMissCall) {
				// After a successful answer the segment control is reset to All unless Missed was
				// selected.
				mTopSegmentedLinearlayout.initChilds(getString(R.string.all));
			}
		} else {
			// On a server-reported failure, only the flags for the matching request code are
			// reset, and then the server's errorDescription is shown. The dialog code is 0, and
			// onDialogButtonClick takes no action.
			switch (intUrlCode) {

			case 8181:
				mIsLoadingMore = false;
				break;
			case 8182:
				if (isLoadingFirstTime) {
					isLoadingFirstTime = false;
				} else {
					mListviewCallLogs.completeRefreshing();
				}
				break;
			}


			DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), mGetUserCallHistoryResponse.errorDescription, getString(R.string.ok), 0);
		}
	}

	@Override
	public void onDialogButtonClick(int intDialogCode) {
	}

    public void updateMissCallList(List<CallHistoryRecords> mCallMIssedHistory){
    	// Reassigns the list that onItemClick and the parser read and then notifies the adapter;
    	// updateAllCallList does the same for the full list.
    	this.mListCallHistoryRecords = mCallMIssedHistory;
    	mCallLogsListAdapter.notifyDataSetChanged();	
    }
	
    public void updateAllCallList(List<CallHistoryRecords> mCallAllHistory){
    	this.mListCallHistoryRecords = mCallAllHistory;
        mCallLogsListAdapter.notifyDataSetChanged(); 
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// No page load is attempted when every row already fits on screen.
		if (visibleItemCount != totalItemCount) {
			// For example, a first visible row of 12, 8 visible rows and 20 in total gives 12 + 8
			// >= 20, so the list counts as scrolled to the end.
			boolean isAtEnd = (firstVisibleItem + visibleItemCount >= totalItemCount) ? true : false;
			// pagination is only for the all tab
			// mIsLoadingMore condition for that the webservice call will not call if previous call is in process and it is
			// set true as below
			// isAtEnd condition will set if listview will scrolled down to end
			// mRefreshState condition must be false this is required when
			// refresh called and meanwhile we scroll the list
			// mCurrentScrollState condition is required when we actually start
			// scroll or when auto scroll/fling started
			if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
				if (isRequiredLoadmoreForCallLogs) {
					if (!mIsLoadingMore && isAtEnd && !mRefreshState && mCurrentScrollState != SCROLL_STATE_IDLE) {
						mIsLoadingMore = true;
						// The window advances from its current end, e.g. 1 to 20 becomes 21 to 30;
						// mIsLoadingMore is set first so later scroll events cannot start a second
						// request.
						miStart = miEnd + 1;
						miEnd += 10;
						if (mListviewCallLogs.getFooterViewsCount() == 0)
						     mListviewCallLogs.addFooterView(loadMoreView, null, false);
						CommonWebApiCall.callGetUserCallHistory(null, this, "", String.valueOf(miUserKey), Utils.getOneYearAgoDate("M-d-yyyy"), Utils.getTommorowDate("M-d-yyyy"), String.valueOf(miStart), String.valueOf(miEnd), "1", 8181);
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mCurrentScrollState = scrollState;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//make this false when this fragment is no longer alive
		isFragmentAttached = false;
		// Unregisters from the activity's fragment manager, which outlives this fragment.
		mFragmentByActivity.removeOnBackStackChangedListener(this);
        
	}
	
	
	
    @Override
	public void onBackStackChanged() {
		// A depth of 0 means the detail fragment was popped. If tab index 1 is showing, the screen
		// code is set to 2, and swiping is re-enabled in either case.
		int stackDepth = mFragmentByActivity.getBackStackEntryCount();
		 AppLog.showLogE(TAG,"BackStack Count in CallLogs"+stackDepth);
		 // it means we have no fragment on the stack
		if(stackDepth == 0){
			AppLog.showLogE(TAG,"onBackStackChangedCome for Screen Set");
			if(mCustomTabsActivity.mTabHost.getCurrentTab() == 1){
			 mCustomTabsActivity.setScreenCode(2); 
			}
			mCustomTabsActivity.setSwipeValue(true);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			AppLog.showLogE(TAG,"CallLogs is now visible");
		} else {
			AppLog.showLogE(TAG,"CallLogs is now   not visible");
		}
	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
		// Logout from the application
		mCustomTabsActivity.logout();
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {
		AppLog.showLogI(TAG, "apiNoIntenet_ConnectionTimeout" + intUrlCode);
		// On no connection or a timeout, both the refresh header and any scroll load are cleared,
		// so the next pull or scroll can start a new request.
		mListviewCallLogs.completeRefreshing();
		mIsLoadingMore = false;
		if (mListviewCallLogs.getFooterViewsCount() > 0)
			mListviewCallLogs.removeFooterView(loadMoreView);
			
	}
	
	public void hidePullToRefresh(){
		// The null check covers calls made before the view exists; completeRefreshing runs only
		// when a refresh is actually showing.
		if(mListviewCallLogs != null&& mListviewCallLogs.isRefreshing()){
			 AppLog.showLogE(TAG,"hidePullToRefresh is called To Complete It");
			 mListviewCallLogs.completeRefreshing();
		}
	}

}
