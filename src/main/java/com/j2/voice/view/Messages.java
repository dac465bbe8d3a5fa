/*
 * Shows a mailbox's messages in five tabs (All, Fax, Text, Voicemail, Trash), each with its own
 * cached list, paging window and end-of-list flag, through one RefreshableListView whose
 * MessagesListAdapter is rebuilt whenever the shown list changes. Every load carries a request
 * code, and each reply returns to apiResponseProcessing, which drops replies for a tab no longer
 * selected, then appends a page, replaces a list or shows an error. Search filters the loaded list
 * locally, then asks the server, and its results take priority while they exist. Opening a row
 * pushes a detail fragment and hides this one.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.cache.ListObject;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.lib.view.RefreshableListView;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.MessagesListAdapter;
import com.j2.voice.fragmentcommnicator.IDeletePanel;
import com.j2.voice.fragmentcommnicator.OnCancelListener;
import com.j2.voice.fragmentcommnicator.TopSegmentButtonClickListener;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.AuthenticateUserResponse;
import com.j2.voice.http.model.DeleteMessageRequest;
import com.j2.voice.http.model.DeleteMessageResponse;
import com.j2.voice.http.model.GetMessageHeaderResponse;
import com.j2.voice.http.model.GetMessageListTypeRequest;
import com.j2.voice.http.model.SearchMessagesRequest;
import com.j2.voice.http.model.SearchMessagesResponse;
import com.j2.voice.http.model.UpdateMessageStatusRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for button clicks, web replies, tab clicks, list scrolling, dialog
 * buttons, the delete panel, back-stack changes, the search keyboard action and search cancel, so
 * most behavior enters through these callbacks. The selected tab is read from
 * mTopSegmentedLinearLayoutMessages at the moment each callback runs, so a callback may act on a
 * different tab than the one that started a request.
 */
public class Messages extends Fragment implements View.OnClickListener, IBaseApiResponse, TopSegmentButtonClickListener, AbsListView.OnScrollListener, DialogHelper.MessageDialogOneButtonClick, IDeletePanel, FragmentManager.OnBackStackChangedListener,
		DialogHelper.MessageDialogTwoButton, TextView.OnEditorActionListener, OnCancelListener {

	private static String TAG = Messages.class.getSimpleName();

	private RefreshableListView listMessages;

	private Button btnUsers;
	private ImageButton btnComposeMessage;

	private ClearableEditText mSearchEntry;
	private TextView noSearchResults;
	/**
	 * Static, so the flag is shared by every instance of this fragment and outlives a single view.
	 * startSearch and startRemoteSearch set it; clearSearchBar and resetSearchResults clear it.
	 * While it is set, tab clicks rerun the search on the new tab and scrolling pages the search
	 * instead of the tab.
	 */
	private static boolean isSearching = false;

	private TopSegmentedLinearlayout mTopSegmentedLinearLayoutMessages;
	
	/**
	 * Mailboxes read from the saved "user_mailbox.bin" file; the code treats null or empty as no
	 * mailboxes, so no name is shown and no spinner is offered. Positions in this list match
	 * spinner positions, which the selection listener relies on.
	 */
	private ArrayList<AuthenticateUserResponse.Users> mUserList;
	private Spinner spinnerUsers;
	private TextView userName;
	/**
	 * Backing list for the All tab. The adapter keeps a reference to whichever list it was built
	 * on, so rows added in place show after notifyDataSetChanged, but when a reply assigns a new
	 * list object to this field a new adapter must be set, as the reload handling does.
	 */
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageFaxList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageSMSList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageVoiceList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageTrashList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();
	/**
	 * Rows of the current search, local hits first and then server pages. While it holds any row,
	 * item clicks index into it instead of the tab list, and deleteMessageFromArray removes from
	 * it too; it is emptied by a new search, by cancelSearch and by a search term that
	 * startRemoteSearch rejects.
	 */
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageSearchResultsList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();

	private MessagesListAdapter messagesListAdapter;
	/**
	 * Last state reported by onScrollStateChanged. onScroll only starts a page load while this is
	 * not idle, so scroll callbacks fired by layout changes alone do not load pages.
	 */
	private int miCurrentScrollState;
	/**
	 * Load-more footer, inflated once and added to or removed from the list as paging starts and
	 * ends; the footer count is checked before each add so it is not added twice.
	 */
	private RelativeLayout mRlloadMoreView;
	/**
	 * First-page window for the All tab. Each tab keeps its own start/end pair so that
	 * paging one tab leaves the others where they were. First requests always use 1..20.
	 */
	private int iStart = Integer.parseInt("1");
	private int iEnd   = Integer.parseInt("20");
	
	/**
	 * The Fax, Text, Voicemail and Trash pairs follow the same rule as the All pair above.
	 * onScroll moves a window forward by ten each time: 1..20 becomes 21..30, then 31..40, while
	 * refresh, first load and back-stack reloads put it back to 1..20.
	 */
	private int iStartFax = Integer.parseInt("1");
	private int iEndFax   = Integer.parseInt("20");
	
	private int iStartSMS = Integer.parseInt("1");
	private int iEndSMS   = Integer.parseInt("20");
	
	private int iStartVoice = Integer.parseInt("1");
	private int iEndVoice   = Integer.parseInt("20");
	
	private int iStarTrash = Integer.parseInt("1");
	private int iEndTrash  = Integer.parseInt("20");
	
	/**
	 * Search window; startSearch sets it back to 1..20 on every call, for first searches and later
	 * pages alike, and startRemoteSearch sends it with the request.
	 */
	private int iStartSearch = Integer.parseInt("1");
	private int iEndSearch   = Integer.parseInt("20");
	
	/**
	 * Keeps a single load-more request in flight: onScroll sets it before asking for the next page
	 * and does nothing while it is set; a page reply, a failed load-more reply, a timeout or a tab
	 * click clears it.
	 */
	private boolean mIsLoadingMore = false;
	/**
	 * Mirrors the refresh-start callback of the list so that onScroll does not ask for another
	 * page while a pull-to-refresh is in progress.
	 */
	private boolean mRefreshState = false;

	/**
	 * Set through updateSMSUpdate and consumed once in onBackStackChanged, which then reloads the
	 * Text tab from its first page when the stack becomes empty.
	 */
	private boolean isSMSCalled = false;

	/**
	 * Same as isSMSCalled for the Voicemail tab; if both are set, onBackStackChanged handles only
	 * the Text tab and leaves this one set for a later empty stack.
	 */
	private boolean isVoiceMailCalled = false;
	
	private LinearLayout mMessagesOptions;
	private Button mBtnSelectAll;
	private Button mBtnCancel;
	private Button mBtnDelete;
	/**
	 * True while a tab's first page is loading. The reply handlers call completeRefreshing only
	 * when this is false or the list is refreshing, then set it false, so a plain first load does
	 * not close a pull-to-refresh that was never opened.
	 */
	private boolean isLoadingFirstTime = true;
	/**
	 * Set when the view is built and cleared in onDestroy; apiResponseProcessing parses a reply
	 * only while it is true and goes to its failure branch otherwise.
	 */
	private boolean isFragmentAttached = false;
	
	private FragmentManager fragmentManager;
	/**
	 * Per-tab flags saying more pages may exist. An empty page reply clears the selected tab's
	 * flag so onScroll stops asking; pull-to-refresh, back-stack reloads and a failed load-more
	 * reply set it again.
	 */
	private boolean isRequiredLoadMoreForAll = true;
	private boolean isRequiredLoadMoreForFax = true;
	private boolean isRequiredLoadMoreForText = true;
	private boolean isRequiredLoadMoreForVoicemailText = true;
	private boolean isRequiredLoadMoreForTrash = true;
	/**
	 * Host activity, captured in onCreateView; used for analytics, network checks, the tab host,
	 * swipe control and logout.
	 */
	private CustomTabsActivity mCustomTabsActivity;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; all
	 * setup happens in onCreateView and initializeViews instead.
	 */
	public Messages() { }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		AppLog.showLogD(TAG, "Messages onCreateView()...");
		( (CustomTabsActivity)getActivity() ).setSwipeValue(true);
		mCustomTabsActivity = (CustomTabsActivity) getActivity();
		fragmentManager = getFragmentManager();
		// Registered on every view creation and removed in onDestroy; onBackStackChanged uses it
		// to reload a flagged tab once detail screens are popped.
		fragmentManager.addOnBackStackChangedListener(Messages.this);
		
		View view = inflater.inflate(R.layout.messages_screen, container, false);
		
		initializeViews(view);
		
		// An application-wide request to load messages; it is cleared before loading so later view
		// creations reload only when something sets it again. ApiCallingGetMessages(false) keeps
		// the cached lists and fetches only when the selected tab's list is empty.
		if (VoiceApplication.getInstance().isMessagesNeedToCall()) {
			VoiceApplication.getInstance().setMessagesNeedToCall(false);
			ApiCallingGetMessages(false);
			isSMSCalled = false;
		}
		
		return view;
	}

	/**
	 * Switches to the Voicemail tab and reloads it from page one. The choice is written to
	 * preferences and pushed to the tab layout before retrieveMessages, because retrieveMessages
	 * picks its request from the layout's selected tab. clearFaxes and clearText follow the same
	 * order for their tabs. If the view is not built yet, the preference still changes and
	 * retrieveMessages returns without a request.
	 */
	public void clearVoiceMails() {
		updateUserName();	
		messageVoiceList.clear();
		isLoadingFirstTime = true;
		VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString("SELECTED_MESSAGE_TAB", getString(R.string.voicemail)).commit();
		
		if(mTopSegmentedLinearLayoutMessages != null) {
			mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.voicemail));
		}
		retrieveMessages();
	}
	
	public void clearFaxes() {	
		updateUserName();
		messageFaxList.clear();
		isLoadingFirstTime = true;
		VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString("SELECTED_MESSAGE_TAB", getString(R.string.fax)).commit();
		
		if(mTopSegmentedLinearLayoutMessages != null) {
			mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.fax));
		}
		retrieveMessages();
	}
	
	public void clearText() {
		updateUserName();
		messageSMSList.clear();
		isLoadingFirstTime = true;
		VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString("SELECTED_MESSAGE_TAB", getString(R.string.text)).commit();

		if(mTopSegmentedLinearLayoutMessages != null) {
			mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.text));
		}
		retrieveMessages();
	}
	
	/**
	 * If the user changed, pass true to clear the cached lists before loading messages
	 * @param changeUser
	 */
	public void ApiCallingGetMessages(boolean changeUser) {
		
		// A user change empties all five tab lists, so the check below finds the selected tab
		// empty and loads it; the search results are not cleared here.
		if (changeUser) {
			messageList.clear();
			messageFaxList.clear();
			messageSMSList.clear();
			messageTrashList.clear();
			messageVoiceList.clear();
		}
		// When returning from an SMS send or a voicemail detail screen nothing is loaded. Both
		// flags are cleared on either path, so each suppresses only one call. Otherwise only an
		// empty list for the selected tab is fetched; a tab with cached rows keeps them.
		if(!(VoiceApplication.getInstance().isComeFromSMSSend()) && !(VoiceApplication.getInstance().isComeForVoicemailDetail())) {
			if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
				if (messageList.isEmpty()) {
					isLoadingFirstTime = true;
					retrieveMessages();
				}
			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {
				if (messageFaxList.isEmpty()) {
					isLoadingFirstTime = true;
					retrieveMessages();
				}
			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {
				if (messageSMSList.isEmpty()) {
					isLoadingFirstTime = true;
					retrieveMessages();
				}
				// The Text branch re-enables pull-to-refresh even when its list is cached, undoing
				// the disable that startSearch applies.
				listMessages.setTouchEnable(true);
			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
				if (messageVoiceList.isEmpty()) {
					isLoadingFirstTime = true;
					retrieveMessages();
				}
			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {
				if(messageTrashList.isEmpty()) {
					isLoadingFirstTime = true;
					retrieveMessages();
				}
			}	
			
			VoiceApplication.getInstance().setComeFromSMSSend(false);
			VoiceApplication.getInstance().setComeForVoicemailDetail(false);
		} else {
			VoiceApplication.getInstance().setComeFromSMSSend(false);
			VoiceApplication.getInstance().setComeForVoicemailDetail(false);
		}
		
		updateUserName();
	}
		
	private void initializeViews(View view) {
		isFragmentAttached = true;
		
		// Raw cast: the saved file is read as a list of ListObject and used as mailbox users; the
		// checks below treat a null result as no mailboxes.
		mUserList = (ArrayList) Utils.getSavedObjectArrayList("user_mailbox.bin", ListObject.class);
		userName=(TextView)view.findViewById(R.id.userName);
		btnUsers=(Button) view.findViewById(R.id.btn_left_side);
		btnUsers.setText(getString(R.string.users));
		btnUsers.setOnClickListener(this);
		spinnerUsers = (Spinner)view.findViewById(R.id.spinnerUsers);
		btnComposeMessage = (ImageButton) view.findViewById(R.id.btnComposeMessage);
		mSearchEntry = (ClearableEditText) view.findViewById(R.id.cet_messages_searchBox);
		mSearchEntry.getEditText().setOnEditorActionListener(this);
		// A hardware Enter key release starts a new search, in addition to the keyboard's search
		// action handled by onEditorAction. Returning true for that event keeps the editor from
		// also handling it; every other key is passed on.
		mSearchEntry.getEditText().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					mSearchEntry.clearDropdown();
					startSearch(true);
					consumed = true;
				}
				
				return consumed;
			}		
		});
		
		mSearchEntry.setOnCancelListener(this);
		
		noSearchResults = (TextView) view.findViewById(R.id.tv_search_no_results);
		// Empties the search box and clears the static search flag, so a rebuilt view starts in
		// tab mode even if an earlier instance was searching.
		clearSearchBar();
 		
 		// Only an admin with more than one mailbox gets the mailbox spinner; everyone else sees a
 		// plain name label. The Users button is hidden on both paths.
 		if(VoiceApplication.isAdminUser() && mUserList != null && mUserList.size() > 1) {
			spinnerUsers.setVisibility(View.VISIBLE);
			btnUsers.setVisibility(View.GONE);
			userName.setVisibility(View.GONE);
			initUserListSpinner();
		} else {
			userName.setVisibility(View.VISIBLE);
			spinnerUsers.setVisibility(View.GONE);
			btnUsers.setVisibility(View.GONE);
			updateUserName();
		}
 		
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because it is attached as a list footer only while a page is
        // loading.
        mRlloadMoreView = (RelativeLayout) mLayoutInflater.inflate(R.layout.list_footer_view, null);
	
		mTopSegmentedLinearLayoutMessages = (TopSegmentedLinearlayout) view.findViewById(R.id.relativeLayout_top_messages);
		mTopSegmentedLinearLayoutMessages.setContext(Messages.this);
		
		//Get the selectedTab and initialize it with the last selected Tab
		String selectedTab = VoiceApplication.getSharedPreference("userSettings", Context.MODE_PRIVATE).getString("SELECTED_MESSAGE_TAB", null);
        AppLog.showLogD(TAG, "selectedTab :: " + selectedTab);
        if(selectedTab != null) {
        	mTopSegmentedLinearLayoutMessages.initChilds(selectedTab);
			// Compose is hidden on the Voicemail and Trash tabs, matching what
			// topSegmentButtonClicked does when those tabs are tapped. With no saved tab the
			// layout's default tab is shown and compose stays hidden.
			if(selectedTab.contains(getString(R.string.voicemail)) || selectedTab.contains(getString(R.string.trash))) {
				btnComposeMessage.setVisibility(View.GONE);
			}
			else {
				btnComposeMessage.setVisibility(View.VISIBLE);
			}
        } else {
        	btnComposeMessage.setVisibility(View.GONE);
        	mTopSegmentedLinearLayoutMessages.initChilds();
        }
        
        listMessages = (RefreshableListView) view.findViewById(R.id.listMessages);
        listMessages.setTouchEnable(true);
        
        // The adapter starts on the All list whatever tab is restored; the tab's own list is bound
        // when a load reply or tab click builds a new adapter.
        messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
		listMessages.setAdapter(messagesListAdapter);
		
		mMessagesOptions = (LinearLayout) view.findViewById(R.id.messagesDeleteSwitch);
		mBtnSelectAll = (Button) view.findViewById(R.id.btnSelectAll);
		mBtnCancel = (Button) view.findViewById(R.id.btnCancel);
		mBtnDelete = (Button) view.findViewById(R.id.btnDelete);
		
		//Setting Clicks to the elements
		mBtnSelectAll.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);
		btnComposeMessage.setOnClickListener(this);
		
		listMessages.setOnScrollListener(this);
		// Pull-to-refresh reloads only the selected tab: its window goes back to 1..20, its
		// more-pages flag is set again, and the request uses code 824, whose reply replaces the
		// tab's list instead of appending. Trash asks for the All types in the TRASH folder.
		listMessages.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView listView) {
				
				noSearchResults.setVisibility(View.GONE);

				if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
					isRequiredLoadMoreForAll = true;
					iStart = Integer.valueOf("1");
		            iEnd   = Integer.valueOf("20");
					CommonWebApiCall.getMessageHeader(null, Messages.this, "", getMessageHeaderRequestAll(), 0, iStart, iEnd, "INBOX", "4", 824);
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {
					isRequiredLoadMoreForFax = true;
					iStartFax = Integer.valueOf("1");
		            iEndFax   = Integer.valueOf("20");
					CommonWebApiCall.getMessageHeader(null, Messages.this, "", "F", 0, iStartFax, iEndFax, "INBOX", "4", 824);
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {
					iStartSMS = Integer.valueOf("1");
		            iEndSMS   = Integer.valueOf("20");
					isRequiredLoadMoreForText = true;
					iStartSMS = Integer.valueOf("1");
            		iEndSMS   = Integer.valueOf("20");
					CommonWebApiCall.getMessageHeader(null, Messages.this, "", "S", 0, iStartSMS, iEndSMS, "INBOX", "4", 824);
				}	
				else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
					iStartVoice = Integer.valueOf("1");
		            iEndVoice   = Integer.valueOf("20");
					isRequiredLoadMoreForVoicemailText = true;
					iStartVoice = Integer.valueOf("1");
            		iEndVoice   = Integer.valueOf("20");
					CommonWebApiCall.getMessageHeader(null, Messages.this, "", "V", 0, iStartVoice, iEndVoice, "INBOX", "4", 824);
				} 
				else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {
					isRequiredLoadMoreForTrash = true;
					iStarTrash = Integer.valueOf("1");
		            iEndTrash   = Integer.valueOf("20");
					CommonWebApiCall.getMessageHeader(null, Messages.this, "", getMessageHeaderRequestAll(), 0, iStarTrash, iEndTrash, "TRASH", "4", 824);
				}
				else {
					// No known tab is selected, so no request is made and the spinner is closed at
					// once.
					if (listMessages.isRefreshing())
						listMessages.completeRefreshing();
				}
				
				// Without a network the refresh indicator is closed right after the request call,
				// so the list does not stay in the refreshing state.
				if (!Utils.isNetworkAvailable(mCustomTabsActivity) && listMessages.isRefreshing()) {
					listMessages.completeRefreshing();
				}
			}

		});
		
		listMessages.setOnStartRefresh(new RefreshableListView.OnRefreshStart() {
			
			@Override
			public void onRefreshStart(boolean reFreshStart) {
				// Remembered so onScroll can hold off paging while a refresh gesture is under way.
				mRefreshState = reFreshStart;
			}
		});
		listMessages.setOnItemClickListener(listViewOnItemClickListener);
	}
	
	private void updateUserName() {
		// Looks up the name for the mailbox key saved by the spinner, falling back to the login
		// user key when that preference is 0 or missing. The last matching user wins; with no
		// match the label keeps its old text.
		if (mUserList != null && mUserList.size() != 0) {
			int mUserKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("UserMailBoxKey", 0);
			if (mUserKey == 0) {
				mUserKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("userKey", 0);
			}
			for (AuthenticateUserResponse.Users mUser : mUserList) {
					if (mUser.userKey == mUserKey) {
						userName.setText(mUser.firstName + " " + mUser.lastName);
					}				
			}
		}
	}

	/**
	 * Fills the spinner with "first last" names in mUserList order and preselects the row whose
	 * key equals VoiceApplication.getUserKey(), or row 0 if none does. Picking a row saves that
	 * mailbox's key and flags, then reloads through the fragment tagged "MessagesFragment" with
	 * changeUser true, which empties every tab list before loading.
	 */
	private void initUserListSpinner() {
		int currentUserIndex = 0;
		AppLog.showLogD(TAG, "initUserListSpinner");
		ArrayList<String> userNameList = new ArrayList<String>();
		int i = 0;
		
		for (AuthenticateUserResponse.Users user : mUserList) {
			userNameList.add(user.firstName + " " + user.lastName);
			
			if(user.userKey == VoiceApplication.getUserKey()) {
				currentUserIndex = i;
			}
			i++;
		}
		AppLog.showLogD(TAG, "initUserListSpinner userNameList = " +userNameList);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.user_account_spinner_item_1,userNameList);
		adapter.setDropDownViewResource(R.layout.user_account_spinner_item);
		spinnerUsers.setAdapter(adapter);
		spinnerUsers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), "Messages", 
						"Switch Mailbox", null, 0);
				Messages mMessages = (Messages) getFragmentManager().findFragmentByTag("MessagesFragment");
				VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE).putInt("UserMailBoxKey", mUserList.get(position).userKey).
				putBoolean("V2TActive", mUserList.get(position).v2TActive).
				putBoolean("UserMailBoxSMSFlag", mUserList.get(position).smsActive)
				.commit();
				mMessages.ApiCallingGetMessages(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});

		if(VoiceApplication.isAdminUser()) { spinnerUsers.setSelection(currentUserIndex);  }
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.showLogD(TAG, "onResume >>>");
	}

	/**
	 * Removes the listener added in onCreateView and marks the fragment detached so late replies
	 * are not parsed into a view that is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		fragmentManager.removeOnBackStackChangedListener(Messages.this);
		isFragmentAttached = false;
	}
	
	@Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView()...");
    }
	
	/**
	 * Resolves the tapped row, marks it read, opens the matching detail fragment and hides this
	 * fragment, all in one transaction.
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView, int index, long id) {
			Log.e(TAG, "Position..." +index);
			
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			GetMessageHeaderResponse.MailHeaders mMailHeaders = null;
			try {
				// The online search results should be the thing we click on.
				if (messageSearchResultsList.size() > 0) {
					mMailHeaders = messageSearchResultsList.get(index);
				}
				else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
					mMailHeaders = messageList.get(index);
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {
					mMailHeaders = messageFaxList.get(index);
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {
					mMailHeaders = messageSMSList.get(index);
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
					mMailHeaders = messageVoiceList.get(index);
				}
				else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {
					mMailHeaders = messageTrashList.get(index);
				}
			}
			catch (Exception e) {
				VoiceApplication.showGeneralToast("Error retrieving message. Please try again.");
				return;
			}
			
			String folderName = mMailHeaders.getMailFolder();
			Log.d(TAG, "Messages MailFolder = " + folderName);
			
			//Update message status for unread messages
			if(!mMailHeaders.isMessageStatus()) {
				int userKey = CommonWebApiCall.getUserKey();
				String messageId = mMailHeaders.getMessageID();
				mMailHeaders.setMessageStatus(true);
				messagesListAdapter.notifyDataSetChanged();
				updateMessageStatus(userKey, folderName, messageId, true);
			}
			
			if (mMailHeaders.isVoiceMail()) {
				openVoiceMail(fragmentTransaction, mMailHeaders, index);
			} else if (mMailHeaders.isFaxMail()) {
				openFaxMail(fragmentTransaction, mMailHeaders, index);
			} else if (mMailHeaders.isSMS()) {
				openSMS(fragmentTransaction, mMailHeaders, index);
			}

			// Hiding instead of replacing keeps this fragment, its view and its lists alive under
			// the detail screen; popping the back stack shows it again and triggers
			// onBackStackChanged.
			fragmentTransaction.hide(fragmentManager.findFragmentByTag("MessagesFragment"));
			fragmentTransaction.commit();
		}
	};

	
	/**
	 * Builds the voicemail detail screen. The callback number is passed as the sender and the row
	 * index as msgPosition; the caller commits the transaction.
	 */
	private void openVoiceMail(FragmentTransaction fragmentTransaction, GetMessageHeaderResponse.MailHeaders mMailHeaders, int index) {
		
		VoiceMails voiceMails = new VoiceMails();
		Bundle bundle = new Bundle(); 
		
		bundle.putString("message_id", mMailHeaders.getMessageID());
		bundle.putString("MESSAGE_FROM", mMailHeaders.getXPMICallbackNumber());
		bundle.putString("MESSAGE_DATE", mMailHeaders.getMessageDate());
		bundle.putString("MESSAGE_XPMIV2TTEXT", mMailHeaders.getmXpmi_V2TTEXT());

		bundle.putString("MESSAGE_FOLDER", mMailHeaders.getMailFolder());
		bundle.putInt("msgPosition", index);
		voiceMails.setArguments(bundle);
		voiceMails.setRetainInstance(false);
		// Named back-stack entry, so the back key removes the detail screen and reveals this
		// fragment again.
		fragmentTransaction.add(R.id.frame_messages_container, voiceMails, "voicemail").addToBackStack("voicemail");
		
	}
	
	/**
	 * Opens a voicemail detail from a notification, which can happen before this view exists,
	 * hence the null checks and the lazy listener registration. msgPosition is -1 because no list
	 * row was tapped. The folder comes from the first cached voicemail, else from the selected
	 * tab's label or the voicemail label.
	 */
	public void openVoiceMailDetailFromNotification(Bundle mBundle) {

		VoiceMails voiceMails = new VoiceMails();
		
		if (mTopSegmentedLinearLayoutMessages != null) { mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.voicemail)); }
		if(fragmentManager == null) {
			fragmentManager = getFragmentManager();
			fragmentManager.addOnBackStackChangedListener(Messages.this);
		}
		mBundle.putBoolean("voicemailListRequired", true);
		if (messageVoiceList != null && !messageVoiceList.isEmpty()) {
			mBundle.putString("MESSAGE_FOLDER", messageVoiceList.get(0).getMailFolder());
		} else {
			mBundle.putString("MESSAGE_FOLDER", mTopSegmentedLinearLayoutMessages != null ? mTopSegmentedLinearLayoutMessages.getSelectedTabIs() : getString(R.string.voicemail));
		}
		mBundle.putInt("msgPosition", -1);
		voiceMails.setArguments(mBundle);
		FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
		mFragmentTransaction.add(R.id.frame_messages_container, voiceMails, "voicemail").addToBackStack("voicemail");
		try {
			// commitAllowingStateLoss lets the commit go through even after the activity saved its
			// state; any exception is only logged.
			mFragmentTransaction.commitAllowingStateLoss();
		}
		catch (Exception e) {
			e.printStackTrace();
			AppLog.showLogE(TAG, "openVoiceMailDetailFromNotification() Exception=>" + e);
		}
	}

	/**
	 * Builds the fax detail screen with sender, date, size, subject and folder of the row; the
	 * caller commits.
	 */
	private void openFaxMail(FragmentTransaction fragmentTransaction, GetMessageHeaderResponse.MailHeaders mMailHeaders, int index) {
		
		FAXMessages faxMessages = new FAXMessages();
		Bundle bundle = new Bundle(); 
		bundle.putString("message_id", mMailHeaders.getMessageID());
		bundle.putString("MESSAGE_FROM", mMailHeaders.getMessageFrom());
		bundle.putString("MESSAGE_DATE", mMailHeaders.getMessageDate());
		bundle.putInt("MESSAGE_SIZE", mMailHeaders.getMessageSize());
		
		bundle.putString("MESSAGE_FOLDER", mMailHeaders.getMailFolder()); 
		bundle.putString("MESSAGE_SUBJECT", mMailHeaders.getMessageSubject());
		bundle.putInt("msgPosition", index);
		faxMessages.setArguments(bundle);
		faxMessages.setRetainInstance(false);
		fragmentTransaction.add(R.id.frame_messages_container, faxMessages, "fax").addToBackStack("fax");
	}

	/**
	 * Builds the SMS thread screen. The row's message id is passed as the thread id and its sender
	 * as the contact name; the caller commits.
	 */
	public void openSMS(FragmentTransaction fragmentTransaction, GetMessageHeaderResponse.MailHeaders mMailHeaders, int index) {
		SmsReplyFragment messagesSMS = new SmsReplyFragment();
		Bundle bundle = new Bundle();
		
		bundle.putString("message_id", mMailHeaders.getMessageID()); 
		bundle.putString("MESSAGE_FOLDER", mMailHeaders.getMailFolder());
		bundle.putString("smsContactName", mMailHeaders.getMessageFrom());
		bundle.putInt("msgPosition", index);
		messagesSMS.setArguments(bundle);

		AppLog.showLogI(TAG,"SMS Send Thread Id = " +mMailHeaders.getMessageID()+" , Send Number = " +mMailHeaders.getMessageFrom());
		
		fragmentTransaction.add(R.id.frame_messages_container, messagesSMS, "sms").addToBackStack("sms");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLog.showLogD(TAG, "onPause()...");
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
	 * Dispatches the bottom bar and header buttons. Delete hides the bar before the request goes
	 * out; the 819 reply then reloads the tab from page one. Compose opens the fax composer on the
	 * Fax tab or whenever isDavinci is true, else the SMS composer when SMS is enabled, else an
	 * upgrade dialog when upgrades are allowed or a plain notice when not.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_left_side) {
			startUserScreen();
		} else if (viewId == R.id.btnSelectAll) {
			messagesListAdapter.selectAllItem();
			messagesListAdapter.notifyDataSetChanged();
		} else if (viewId == R.id.btnCancel) {
			enableMessagesOptions(false);
			//Called to make all messages Normal
			messagesListAdapter.deSelectAllItem();
			messagesListAdapter.notifyDataSetChanged();
		} else if (viewId == R.id.btnDelete) {
			enableMessagesOptions(false);
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Messages", 
					"Delete Message", null, 0);
			deleteSelectedMessages();
		} else if (viewId == R.id.btnComposeMessage) {
			if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax)) || VoiceApplication.isDavinci()) {
				GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.event_category_fax), getString(R.string.event_fax_compose_inbox), null, 0);
				startActivity(new Intent(getActivity(), FaxComposer.class));
			} else {
				if (VoiceApplication.isSMSEnable()) {
					((BaseFragmentActivity) getActivity()).startSMSComposeScreen();
				} else {
					if (VoiceApplication.isAllowRatePlanUpgrade()) {
						// Two-button dialog with id 2; its negative button leads to
						// startUpgradeScreen through onBtnNegativeClick.
						DialogHelper.showTwoButtonDialog(null, Messages.this, getString(R.string.sms_disable_upgrade_title), getString(R.string.sms_upgrade_msg), getString(R.string.cancel), getString(R.string.upgrade), 2);
					} else {
						DialogHelper.showOneButtonDialog(null, Messages.this, "", getString(R.string.sms_not_active_msg), getString(R.string.ok), 0);
					}
				}
			}
		}
	}
	
	/**
	 * Animates the delete bar in or out; the visibility is set right after the animation starts,
	 * so the bar's state is final at once for code that checks it.
	 */
	private void enableMessagesOptions(boolean value) {
		if (value) {
			mMessagesOptions.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up));
			mMessagesOptions.setVisibility(View.VISIBLE);
		} else {
			mMessagesOptions.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down));
			mMessagesOptions.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Slides in the users screen over this fragment, hiding it and saving the step under the
	 * "MessagesFragment" back-stack name.
	 */
	private void startUserScreen() {
		
		FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
		
		UsersFragment mUserFragment = new UsersFragment();
		//Adding Animation
		mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
				R.anim.slide_in_right, R.anim.slide_out_left);
		
		mFragmentTransaction.add(R.id.frame_messages_container, mUserFragment).addToBackStack("MessagesFragment").hide(this);
		mFragmentTransaction.commit();
	}

	/**
	 * Sends one read-state change; the user key goes as text. The click handler has already
	 * updated the row locally before calling this.
	 */
	public void updateMessageStatus(int userKey, String folderName, String messageId, boolean isRead){
		UpdateMessageStatusRequest mUpdateMessageStatusRequest = new UpdateMessageStatusRequest();
		mUpdateMessageStatusRequest.setUserKey(Integer.toString(userKey));
		mUpdateMessageStatusRequest.setFolderName(folderName);
		mUpdateMessageStatusRequest.setMessageId(messageId);
		mUpdateMessageStatusRequest.setMessageStatus(isRead);
		
		HttpWebApiCall.updateMessageStatus(VoiceApplication.getServerUrl(), mUpdateMessageStatusRequest, this, getActivity(), 840);
	}

	/**
	 * Asks for the message list type for a user key with code 707; apiResponseProcessing has no
	 * case for 707, so the reply alters no list here.
	 */
	public void getMessageListTypeServiceCall(String userKey) {
		
		GetMessageListTypeRequest objGetMessageListTypeRequest = new GetMessageListTypeRequest();
		objGetMessageListTypeRequest.setUserKey(userKey);
		HttpWebApiCall.getMessageListType(VoiceApplication.getServerUrl(), getActivity().getString(R.string.dialog_msg_list_type), objGetMessageListTypeRequest, this, getActivity(), 707);
	}
	
	/**
	 * Determine if passed over request is for the current tab
	 * @param requestUrl
	 * @param postData
	 * @return
	 */
	private boolean isRequestForCurrentTab(String requestUrl, String postData) {
		// Works out which tab a reply belongs to, from the same request data that was sent. A GET
		// carries the type and folder in the query string ("mailmessagetypes", "foldername"). A
		// search POST carries them in its JSON body as a SearchMessagesRequest. If either value is
		// missing, URLDecoder throws NullPointerException, and the reply is treated as belonging
		// to the current tab. Any type other than the All list, "V", "S" or "F" also counts as current,
		// and so does an All list from a folder other than INBOX or TRASH. Fax ("F") replies match
		// only the Fax tab.
		boolean isCurrentTab = true;
		String folderName;
		String messageSortType;
		if(postData == null || "".equals(postData)) {
			messageSortType = Utils.extractQSValue(requestUrl, "mailmessagetypes");
			folderName = Utils.extractQSValue(requestUrl, "foldername");
		} else {
			Gson gson = new Gson();
			SearchMessagesRequest searchMessagesRequest = gson.fromJson(postData, SearchMessagesRequest.class);
			messageSortType = searchMessagesRequest.MailMessageTypes;
			folderName = searchMessagesRequest.FolderName;
		}	
				
		try {
			messageSortType = URLDecoder.decode(messageSortType, "UTF-8");
			folderName = URLDecoder.decode(folderName, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			//We dont try to handle this one - Just assume it's for the current tab as we wont know one way or the other
			return isCurrentTab;
		} catch (NullPointerException npe) {
			return isCurrentTab;
		}
		
		String currentTab = mTopSegmentedLinearLayoutMessages.getSelectedTabIs();
		// Check the folder here, results for "all" may come from the inbox or from the trash tab
		if (messageSortType.equalsIgnoreCase(getMessageHeaderRequestAll())) {
			if (folderName.equalsIgnoreCase("INBOX")){
				isCurrentTab = currentTab.equalsIgnoreCase(getString(R.string.all));
			} else if (folderName.equalsIgnoreCase("TRASH")) {
				isCurrentTab = currentTab.equalsIgnoreCase(getString(R.string.trash));
			}
		} else if (messageSortType.equalsIgnoreCase("V")) {
			isCurrentTab = currentTab.equalsIgnoreCase(getString(R.string.voicemail));
		} else if (messageSortType.equalsIgnoreCase("S")) {
			isCurrentTab = currentTab.equalsIgnoreCase(getString(R.string.text));
		} else if (messageSortType.equalsIgnoreCase("F")) {
			isCurrentTab = currentTab.equalsIgnoreCase(getString(R.string.fax));
		}
		// Example: a first-load request for "V" returns after the user has moved to Fax, so this
		// returns false and apiResponseProcessing ignores the reply entirely.
		return isCurrentTab;
	}	

	/**
	 * Single entry point for web replies. The tab check comes first, so a reply for another tab is
	 * dropped without even hiding the progress dialog. A non-empty reply on an attached view is
	 * parsed by request code; anything else falls to the failure branch at the end.
	 */
	@Override
	public void apiResponseProcessing(String requestURL, String strResponse, int intUrlCode, String postData) {
		
		if (isRequestForCurrentTab(requestURL, postData)) {
            
        	BackgroundAsyncTask.hideProgressDialog();
            
			if (strResponse != null && isFragmentAttached == true && strResponse.length() > 0) {
				Gson gson = new Gson();
				
				// Codes set by this fragment: 814 is a load-more page from onScroll, 843 a later
				// search page, 819 a delete, 824 a reload that replaces a tab's list, 81414 a
				// first load from a tab switch, 842 a new search.
				switch (intUrlCode) {
				case 814:
				case 843:
					mMessagesOptions.setVisibility(View.GONE);
					GetMessageHeaderResponse getMessageHeaderResponse = null;
					try {
						getMessageHeaderResponse = gson.fromJson(strResponse, GetMessageHeaderResponse.class);
					} catch (JsonSyntaxException jse) {
						DialogHelper.showOneButtonDialog(null, this, "", getString(R.string.search_api_unavailable), getString(R.string.ok), 0);
						break;
					}
                    if(getMessageHeaderResponse.getReturnCode() != null){
                    	if(getMessageHeaderResponse.getReturnCode().equalsIgnoreCase("0")) {
							ArrayList<GetMessageHeaderResponse.MailHeaders> tempMessageList = getMessageHeaderResponse.getMailHeaders();
							if (tempMessageList != null) {
								AppLog.showLogD(TAG, "Response List Size :: " + tempMessageList.size());
								// An empty page means the list has ended: the footer goes, the
								// loading flag is cleared, the delete bar comes back if rows are
								// still selected, and the selected tab's more-pages flag is
								// cleared so onScroll stops asking.
								if (tempMessageList.size() == 0) {
									if (listMessages.getFooterViewsCount() > 0) {listMessages.removeFooterView(mRlloadMoreView);}
									if (intUrlCode == 814 || intUrlCode == 843) {mIsLoadingMore = false;}
									if (messagesListAdapter.getSelectedMessages() > 0 	&& mMessagesOptions.getVisibility() == View.GONE) {
										mMessagesOptions.setVisibility(View.VISIBLE);
									}
									if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) { isRequiredLoadMoreForAll = false; } 
									else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) { isRequiredLoadMoreForFax = false; } 
									else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) { isRequiredLoadMoreForText = false; } 
									else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) { isRequiredLoadMoreForVoicemailText = false; } 
									else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) { isRequiredLoadMoreForTrash = false; }
								} else {
									mIsLoadingMore = false;
									// A page is appended to the search results when the adapter
									// shows them; rows marked as email are skipped here and in
									// every tab list below.
									if (messagesListAdapter.hasSearchResults()) {
										for (int i = 0; i < tempMessageList.size(); i++) {
											if (!tempMessageList.get(i).isEmail()) {
												messageSearchResultsList.add(tempMessageList.get(i));
											}
										}
										messagesListAdapter.notifyDataSetChanged();
										// Keep the delete options visible while messages are selected
										if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
											mMessagesOptions.setVisibility(View.VISIBLE);
										}
									}
									else {
										// Otherwise the page is appended in place to the selected
										// tab's list, which the current adapter already holds, so
										// notifyDataSetChanged is enough; the delete bar is shown
										// again if any row is still selected, since it was hidden
										// at the top of this case.
										if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
											for (int i = 0; i < tempMessageList.size(); i++) {
												if (!tempMessageList.get(i).isEmail()) {
													messageList.add(tempMessageList.get(i));
												}
											}
											messagesListAdapter.notifyDataSetChanged();
											if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
												mMessagesOptions.setVisibility(View.VISIBLE);
											}
										} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {
											for (int i = 0; i < tempMessageList.size(); i++) {
												if (!tempMessageList.get(i).isEmail()) {
													messageFaxList.add(tempMessageList.get(i));
												}
											}
											messagesListAdapter.notifyDataSetChanged();
											if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
												mMessagesOptions.setVisibility(View.VISIBLE);
											}
										} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {
											for (int i = 0; i < tempMessageList.size(); i++) {
												if (!tempMessageList.get(i).isEmail()) {
													messageSMSList.add(tempMessageList.get(i));
												}
											}
											messagesListAdapter.notifyDataSetChanged();
											if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
												mMessagesOptions.setVisibility(View.VISIBLE);
											}
										} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
											for (int i = 0; i < tempMessageList.size(); i++) {
												if (!tempMessageList.get(i).isEmail()) {
													messageVoiceList.add(tempMessageList.get(i));
												}
											}
											messagesListAdapter.notifyDataSetChanged();
											if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
												mMessagesOptions.setVisibility(View.VISIBLE);
											}
										} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {
											for (int i = 0; i < tempMessageList.size(); i++) {
												if (!tempMessageList.get(i).isEmail()) {
													messageTrashList.add(tempMessageList.get(i));
												}
											}
											messagesListAdapter.notifyDataSetChanged();
											if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
												mMessagesOptions.setVisibility(View.VISIBLE);
											}
										}
									}
									
									if (listMessages.getFooterViewsCount() > 0) {listMessages.removeFooterView(mRlloadMoreView);}
								}
							}
						} else {
							// A non-zero return code shows the server's error description; the
							// lists stay unchanged.
							DialogHelper.showOneButtonDialog(null, Messages.this, 
									getString(R.string.error), getMessageHeaderResponse.getErrorDescription(), getString(R.string.ok), 0);
                    	}
					}
					break;
				// A delete that succeeds reloads the selected tab from page one with code 824, so
				// the deleted rows disappear; a failure shows the server's error.
				case 819:
					mMessagesOptions.setVisibility(View.GONE);
					DeleteMessageResponse mDeleteMessageResponse = gson.fromJson(strResponse, DeleteMessageResponse.class);
					if (mDeleteMessageResponse.getReturnCode().equalsIgnoreCase("0")) {
						isLoadingFirstTime = true;
						retrieveMessages();
					}
					else {
						DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), mDeleteMessageResponse.getErrorDescription(), getString(R.string.ok), 0);
					}
					break;
				// The reload reply assigns the returned list object to the selected tab's field
				// and builds a new adapter on it, because the old adapter still points at the old
				// list. The empty and non-empty paths differ only in removing the footer.
				case 824:
					mMessagesOptions.setVisibility(View.GONE);
					GetMessageHeaderResponse getMessageHeaderResponsePullToRefresh = gson.fromJson(strResponse, GetMessageHeaderResponse.class);
					if(getMessageHeaderResponsePullToRefresh.getReturnCode() != null){
						if(getMessageHeaderResponsePullToRefresh.getReturnCode().equalsIgnoreCase("0")) {
							ArrayList<GetMessageHeaderResponse.MailHeaders> newMessageList = getMessageHeaderResponsePullToRefresh.getMailHeaders();
							if (newMessageList.size() == 0) {
								if (listMessages.getFooterViewsCount() > 0) {listMessages.removeFooterView(mRlloadMoreView);}
								if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
									messageList = newMessageList;
									messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
									listMessages.setAdapter(messagesListAdapter);
								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {
									messageFaxList = newMessageList;
									messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
									listMessages.setAdapter(messagesListAdapter);
								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {
									messageSMSList = newMessageList;
									messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
									listMessages.setAdapter(messagesListAdapter);
								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
									messageVoiceList = newMessageList;
									messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
									listMessages.setAdapter(messagesListAdapter);
								}
								else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {
									messageTrashList = newMessageList;
									messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
									listMessages.setAdapter(messagesListAdapter);
								}
								// Handler for progress.
								if ( ! isLoadingFirstTime || listMessages.isRefreshing()) {
									listMessages.completeRefreshing();
								}
								isLoadingFirstTime = false;
							} else {
								if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
									messageList.clear();
									messageList = newMessageList;
									messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
									listMessages.setAdapter(messagesListAdapter);
								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {
									messageFaxList.clear();
									messageFaxList = newMessageList;
									messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
									listMessages.setAdapter(messagesListAdapter);
								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {
									messageSMSList.clear();
									messageSMSList = newMessageList;
									messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
									listMessages.setAdapter(messagesListAdapter);
								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
									messageVoiceList.clear();
									messageVoiceList = newMessageList;
									messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
									listMessages.setAdapter(messagesListAdapter);
								}
								else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {
									messageTrashList.clear();
									messageTrashList = newMessageList;
									messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
									listMessages.setAdapter(messagesListAdapter);
								}
								// Handler for progress.
								if (! isLoadingFirstTime || listMessages.isRefreshing()) {
									listMessages.completeRefreshing();
								}
								isLoadingFirstTime = false;
							}
						} else {
							DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), 
									getMessageHeaderResponsePullToRefresh.getErrorDescription(), getString(R.string.ok), 0);
							// On a server error a first load just drops the first-load flag, while
							// a refresh is closed so its indicator does not stay open.
							if (isLoadingFirstTime) {
								isLoadingFirstTime = false;
							} else {
								listMessages.completeRefreshing();
							}
						}
					}
					break;
				// First-load reply for a tab switch: the tab's list is cleared and refilled in
				// place with non-email rows, then a new adapter is bound. With zero rows the
				// adapter is bound to the empty reply list and the tab's cached list is left
				// untouched.
				case 81414:
					mMessagesOptions.setVisibility(View.GONE);
					GetMessageHeaderResponse getMessageHeaderFirstResponse = gson.fromJson(strResponse, GetMessageHeaderResponse.class);
					if(getMessageHeaderFirstResponse.getReturnCode() != null){
						if(getMessageHeaderFirstResponse.getReturnCode().equalsIgnoreCase("0")) {
							ArrayList<GetMessageHeaderResponse.MailHeaders> tempMessageList = getMessageHeaderFirstResponse.getMailHeaders();
							if (tempMessageList != null) {
								if (tempMessageList.size() == 0) {
									if (listMessages.getFooterViewsCount() > 0) {listMessages.removeFooterView(mRlloadMoreView);}
									messagesListAdapter = new MessagesListAdapter(this, 0, tempMessageList);
									listMessages.setAdapter(messagesListAdapter);
									if (intUrlCode == 81414) {mIsLoadingMore = false;}
								} else {	
									mIsLoadingMore = false;
									if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
										messageList.clear();
										for (int i = 0; i < tempMessageList.size(); i++) {
											if (!tempMessageList.get(i).isEmail()) {
												messageList.add(tempMessageList.get(i));
											}
										}
										messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
										listMessages.setAdapter(messagesListAdapter);
									} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {
										messageFaxList.clear();
										for (int i = 0; i < tempMessageList.size(); i++) {
											if (!tempMessageList.get(i).isEmail()) {
												messageFaxList.add(tempMessageList.get(i));
											}
										}
										messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
										listMessages.setAdapter(messagesListAdapter);
									} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {
										messageSMSList.clear();
										for (int i = 0; i < tempMessageList.size(); i++) {
											if (!tempMessageList.get(i).isEmail()) {
												messageSMSList.add(tempMessageList.get(i));
											}
										}
										messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
										listMessages.setAdapter(messagesListAdapter);
									} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
										messageVoiceList.clear();
										for (int i = 0; i < tempMessageList.size(); i++) {
											if (!tempMessageList.get(i).isEmail()) {
												messageVoiceList.add(tempMessageList.get(i));
											}
										}
										messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
										listMessages.setAdapter(messagesListAdapter);
									} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {
										messageTrashList.clear();
										for (int i = 0; i < tempMessageList.size(); i++) {
											if (!tempMessageList.get(i).isEmail()) {
												messageTrashList.add(tempMessageList.get(i));
											}
										}
										messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
										listMessages.setAdapter(messagesListAdapter);
									}
		
									if (listMessages.getFooterViewsCount() > 0) {listMessages.removeFooterView(mRlloadMoreView);}
								}
							}
							// Handler for progress.
							if ( ! isLoadingFirstTime || listMessages.isRefreshing()) {
								listMessages.completeRefreshing();
							}
							isLoadingFirstTime = false;
						} else {
							DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), 
									getMessageHeaderFirstResponse.getErrorDescription(), getString(R.string.ok), 0);
						}
					}
					break;
				// New-search reply. Rows from the server are appended after the local hits
				// startSearch already put in the results, and the new adapter is flagged as
				// showing search results, which routes later pages, clicks and tab taps to the
				// search. Example: no local hits and an empty reply show the no-results label with
				// the typed text.
				case 842: 
					mMessagesOptions.setVisibility(View.GONE);
					if (strResponse != null) {
						SearchMessagesResponse searchMessagesResponse = null; 
						try {
							searchMessagesResponse = gson.fromJson(strResponse, SearchMessagesResponse.class); 
						} catch (JsonSyntaxException jse) {
							DialogHelper.showOneButtonDialog(null, this, "", getString(R.string.search_api_unavailable), getString(R.string.ok), 0);
							break;
						}
						if (listMessages.getFooterViewsCount() > 0) {listMessages.removeFooterView(mRlloadMoreView);}
						if(searchMessagesResponse.getReturnCode() != null){
							if (isRequestForCurrentTab(requestURL, postData) && searchMessagesResponse.getReturnCode().equalsIgnoreCase("0")) {
								ArrayList<GetMessageHeaderResponse.MailHeaders> newMessageList = searchMessagesResponse.getMailHeaders();
								if (newMessageList.size() == 0 && messageSearchResultsList.size() == 0) {
									noSearchResults.setText(String.format(getString(R.string.search_no_results), mSearchEntry.getString()));
									noSearchResults.setVisibility(View.VISIBLE);
									// The empty case still binds a fresh adapter on the results,
									// so the list shows empty under the no-results label.
									messageSearchResultsList.addAll(newMessageList);
									messagesListAdapter = new MessagesListAdapter(this, 0, messageSearchResultsList);
									messagesListAdapter.setHasSearchResults(true);
									listMessages.setAdapter(messagesListAdapter);
								}
								else {
									noSearchResults.setVisibility(View.GONE);
									messageSearchResultsList.addAll(newMessageList);
									messagesListAdapter = new MessagesListAdapter(this, 0, messageSearchResultsList);
									messagesListAdapter.setHasSearchResults(true);
									listMessages.setAdapter(messagesListAdapter);
								}
							}
							else {
								DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), searchMessagesResponse.getErrorDescription(), getString(R.string.ok), 0);
								if (isLoadingFirstTime) {
									isLoadingFirstTime = false;
								} else {
									listMessages.completeRefreshing();
								}							
							}
						}
					}
					break;
				}
			} else {
				// Empty reply or detached view. For a load-more page the loading flag is cleared
				// and the selected tab's more-pages flag set again so the next scroll can try
				// again; for every code the refresh indicator is then closed unless this was a
				// first load.
				switch (intUrlCode) {
				case 814:
					mIsLoadingMore = false;
					if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) { isRequiredLoadMoreForAll = true; } 
					else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) { isRequiredLoadMoreForFax = true; } 
					else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) { isRequiredLoadMoreForText = true; } 
					else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) { isRequiredLoadMoreForVoicemailText = true; } 
					else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) { isRequiredLoadMoreForTrash = true; }
					break;
				}
				if ( ! isLoadingFirstTime || listMessages.isRefreshing()) {
					listMessages.completeRefreshing();
				}
				isLoadingFirstTime = false;
			}
			
		}

	}

	/**
	 * Handles a tab tap: stops any refresh, persists the tab from the view's tag, sets compose
	 * visibility and either shows that tab's list or, while a search is active or shown, reruns
	 * the search on the new tab. Every branch clears the loading flag and removes the footer,
	 * since a page that was loading belongs to the old tab.
	 */
	@Override
	public void topSegmentButtonClicked(View view) {

        AppLog.showLogE(TAG, "topSegmentButtonClicked...");
        noSearchResults.setVisibility(View.GONE);
        if (listMessages != null) {
        	if (listMessages.isRefreshing()) {
        		listMessages.completeRefreshing();
        	}
        }
		
    	// The tag is what initializeViews later passes to initChilds to restore this tab on the
    	// next view creation.
    	VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString("SELECTED_MESSAGE_TAB", (String)view.getTag()).commit();
    	
    	int viewId = view.getId();
    	if (viewId == R.id.rbt_msg_scr_all) {
			 AppLog.showLogD(TAG, "all ...");
			 GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Messages", 
					 "All Filter", null, 0);
			 btnComposeMessage.setVisibility(View.VISIBLE);
			 listMessages.setTouchEnable(true);
			 if (!isSearching() && !messagesListAdapter.hasSearchResults()) {
				 this.loadAllTab();
			 }
			 else {
				 startSearch(true);
			 }
			 mIsLoadingMore = false;
			 if(listMessages.getFooterViewsCount()!=0) {
				 listMessages.removeFooterView(mRlloadMoreView);
			 }
    	} else if (viewId == R.id.rbt_msg_scr_fax) {
			 AppLog.showLogD(TAG, "fax ...");
			 GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Messages", 
					 getString(R.string.event_fax_filter), null, 0);
			 btnComposeMessage.setVisibility(View.VISIBLE);
			 listMessages.setTouchEnable(true);
			 if (!isSearching() && !messagesListAdapter.hasSearchResults()) {
				 this.loadFaxTab();
			 }
			 else {
				 startSearch(true);
			 }
			 mIsLoadingMore = false;
			 if(listMessages.getFooterViewsCount()!=0) {
				 listMessages.removeFooterView(mRlloadMoreView);
			 }	
    	} else if (viewId == R.id.rbt_msg_scr_sms) {
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Messages", 
					"Text Filter", null, 0);
			btnComposeMessage.setVisibility(View.VISIBLE);
			
			if (!isSearching() && !messagesListAdapter.hasSearchResults()) {
				this.loadSMSTab();
			}
			else {
				 startSearch(true);
			 }
			mIsLoadingMore = false;
			if(listMessages.getFooterViewsCount()!=0) { listMessages.removeFooterView(mRlloadMoreView);	}
    	} else if (viewId == R.id.rbt_msg_scr_voicemail) {
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Messages", 
					"Voicemail Filter", null, 0);
			btnComposeMessage.setVisibility(View.GONE);
			 
			listMessages.setTouchEnable(true);
			if (!isSearching() && !messagesListAdapter.hasSearchResults()) {
				 this.loadVoiceMailTab();
			}
			else {
				startSearch(true);
			}
			mIsLoadingMore = false;
			if(listMessages.getFooterViewsCount()!=0){ listMessages.removeFooterView(mRlloadMoreView);	}
    	} else if (viewId == R.id.rbt_msg_scr_trash) {
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Messages", 
					"Trash Filter", null, 0);
			btnComposeMessage.setVisibility(View.GONE);
			
			listMessages.setTouchEnable(true);
			if (!isSearching() && !messagesListAdapter.hasSearchResults()) {
				this.loadTrashTab();
			}
			else {
				startSearch(true);
			}
			mIsLoadingMore = false;
			if(listMessages.getFooterViewsCount()!=0){ listMessages.removeFooterView(mRlloadMoreView);	}
    	}
	}

	/**
	 * Shows the Text tab: an empty cache requests page 1..20 with code 81414, and with no network
	 * binds the empty list at once so rows of the previous tab are not left on screen; a filled
	 * cache is bound directly and the delete bar is recomputed for its selection. The other load
	 * methods below work the same way.
	 */
	private void loadSMSTab() {
		if (messageSMSList.isEmpty()) {
			isLoadingFirstTime = true;
			iStartSMS = Integer.parseInt("1");
			iEndSMS   = Integer.parseInt("20");
			CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), "S", 0, iStartSMS, iEndSMS, "INBOX", "4", 81414);
			if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
				 messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
				 listMessages.setAdapter(messagesListAdapter);
			}		
		}
		else {
			messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
			listMessages.setAdapter(messagesListAdapter);
			new ShowHideBackUpPopupTask().execute();
		}
	}
	
	private void loadVoiceMailTab() {
		if (messageVoiceList.isEmpty()) {
			isLoadingFirstTime = true;
			iStartVoice = Integer.parseInt("1");
			iEndVoice   = Integer.parseInt("20");
			CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), "V", 0, iStartVoice, iEndVoice, "INBOX", "4", 81414);
			if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
				messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
				listMessages.setAdapter(messagesListAdapter);
			}
		}
		else {
			messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
			listMessages.setAdapter(messagesListAdapter);
			new ShowHideBackUpPopupTask().execute();
		}
	}
	
	private void loadTrashTab() {
		if(messageTrashList.isEmpty()) {
			isLoadingFirstTime = true;
			iStarTrash = Integer.parseInt("1");
			iEndTrash  = Integer.parseInt("20");
			// Trash asks for the same types as All but in the TRASH folder, which
			// isRequestForCurrentTab uses to tell the two apart.
			CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), getMessageHeaderRequestAll(), 0, iStarTrash, iEndTrash, "TRASH", "4", 81414);
			if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
				messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
				listMessages.setAdapter(messagesListAdapter);
			}
		}	
		else {
			messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
			listMessages.setAdapter(messagesListAdapter);
			new ShowHideBackUpPopupTask().execute();
		}
	}

	private void loadAllTab() {
		if (messageList.isEmpty()) {
			isLoadingFirstTime = true;
			iStart = Integer.parseInt("1");
			iEnd   = Integer.parseInt("20");
			String messageHeaderRequest = getMessageHeaderRequestAll();
			CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), messageHeaderRequest, 0, iStart, iEnd, "INBOX", "4", 81414);	
			if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
				messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
				listMessages.setAdapter(messagesListAdapter);
			}
		}
		else {
			messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
			listMessages.setAdapter(messagesListAdapter);
			new ShowHideBackUpPopupTask().execute();
		}
	}
	
	private void loadFaxTab() {
		if (messageFaxList.isEmpty()) {
			isLoadingFirstTime = true;
			iStartFax = Integer.parseInt("1");
			iEndFax   = Integer.parseInt("20");
			CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), "F", 0, iStartFax, iEndFax, "INBOX", "4", 81414);	
			if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
				messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
				listMessages.setAdapter(messagesListAdapter);
			}
		}
		else {
			messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
			listMessages.setAdapter(messagesListAdapter);
			new ShowHideBackUpPopupTask().execute();
		}
	}
	
	/**
	 * Reloads the selected tab from page one with code 824, so the reply replaces the cached list.
	 * Pending C2DM notifications are cleared first, even when the view is not built and nothing is
	 * requested.
	 */
	public void retrieveMessages() {
		// Clear any C2DM notifications here
		C2DMessaging.clearPendingNewMessageNotifications(VoiceApplication.getInstance());
		if (mTopSegmentedLinearLayoutMessages == null) { return; }
		String messageHeaderRequest;
		String folderInbox;
		if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.trash))) {
			messageHeaderRequest = getMessageHeaderRequestAll();
			folderInbox = "TRASH";
			iStarTrash = Integer.valueOf("1");
            iEndTrash  = Integer.valueOf("20");
			CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), messageHeaderRequest, 0, iStarTrash, iEndTrash, folderInbox, "4", 824);
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.all))) {
			messageHeaderRequest = getMessageHeaderRequestAll();
			folderInbox = "INBOX";
			iStart = Integer.valueOf("1");
            iEnd   = Integer.valueOf("20");
			CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), messageHeaderRequest, 0, iStart, iEnd, folderInbox, "4", 824);
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.fax))) {
			messageHeaderRequest = "F";
			folderInbox = "INBOX";
			iStartFax = Integer.valueOf("1");
            iEndFax   = Integer.valueOf("20");
			CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), messageHeaderRequest, 0, iStartFax, iEndFax, folderInbox, "4", 824);
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.text))) {
			messageHeaderRequest = "S";
			folderInbox = "INBOX";
			iStartSMS = Integer.valueOf("1");
            iEndSMS   = Integer.valueOf("20");
			CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), messageHeaderRequest, 0, iStartSMS, iEndSMS, folderInbox, "4", 824);
		} else if(mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.voicemail))) {
			messageHeaderRequest = "V";
			folderInbox = "INBOX";
			iStartVoice = Integer.valueOf("1");
            iEndVoice   = Integer.valueOf("20");
			CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), messageHeaderRequest, 0, iStartVoice, iEndVoice, folderInbox, "4", 824);
		}
	}
	
	/**
	 * Collects the selected rows of the selected tab into one delete request. Trash entries always
	 * carry the TRASH folder and set isDelete true; other tabs send each row's own folder with
	 * isDelete false. The SMS flag is "true" for texts and "false" for voicemail or fax; a row of
	 * neither kind leaves it unset.
	 */
	private void deleteSelectedMessages()	{
		DeleteMessageRequest mDeleteMessageRequest = new DeleteMessageRequest();
		ArrayList<DeleteMessageRequest.MailHeaderDelete> mMailHeaderDeletes = new ArrayList<DeleteMessageRequest.MailHeaderDelete>();
		if(mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.trash))) {
			for (int i = 0; i < messageTrashList.size(); i++) {
				GetMessageHeaderResponse.MailHeaders messageHeader = messageTrashList.get(i);
				if (messageHeader.isSelected()) {
					DeleteMessageRequest.MailHeaderDelete mMailHeaderDelete = mDeleteMessageRequest.new MailHeaderDelete();
					mMailHeaderDelete.setmMessageID(messageHeader.getMessageID());
					mMailHeaderDelete.setmMailFolder("TRASH");
					if (messageHeader.isSMS()) {
						mMailHeaderDelete.setSMS("true");
					} else if (messageHeader.isVoiceMail() || messageHeader.isFaxMail()) {
						mMailHeaderDelete.setSMS("false");
					}
					mMailHeaderDeletes.add(mMailHeaderDelete);
				}
			}
			mDeleteMessageRequest.setIsDelete(true);
		}
		else if(mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.text))) {
			for (int i = 0; i < messageSMSList.size(); i++) {
				GetMessageHeaderResponse.MailHeaders messageHeader = messageSMSList.get(i);
				if (messageHeader.isSelected()) {
					DeleteMessageRequest.MailHeaderDelete mMailHeaderDelete = mDeleteMessageRequest.new MailHeaderDelete();
					mMailHeaderDelete.setmMessageID(messageHeader.getMessageID());
					mMailHeaderDelete.setmMailFolder(messageSMSList.get(i).getMailFolder());
					if (messageHeader.isSMS()) {
						mMailHeaderDelete.setSMS("true");
					} else if (messageHeader.isVoiceMail() || messageHeader.isFaxMail()) {
						mMailHeaderDelete.setSMS("false");
					}
					mMailHeaderDeletes.add(mMailHeaderDelete);
				}
			}
			mDeleteMessageRequest.setIsDelete(false);
		}
		else if(mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.voicemail))) {
			for (int i = 0; i < messageVoiceList.size(); i++) {
				GetMessageHeaderResponse.MailHeaders messageHeader = messageVoiceList.get(i);
				if (messageHeader.isSelected()) {
					DeleteMessageRequest.MailHeaderDelete mMailHeaderDelete = mDeleteMessageRequest.new MailHeaderDelete();
					mMailHeaderDelete.setmMessageID(messageHeader.getMessageID());
					mMailHeaderDelete.setmMailFolder(messageVoiceList.get(i).getMailFolder());
					if (messageHeader.isSMS()) {
						mMailHeaderDelete.setSMS("true");
					} else if (messageHeader.isVoiceMail() || messageHeader.isFaxMail()) {
						mMailHeaderDelete.setSMS("false");
					}
					mMailHeaderDeletes.add(mMailHeaderDelete);
				}
			}
			mDeleteMessageRequest.setIsDelete(false);
		}
		else if(mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.all))) {
			for (int i = 0; i < messageList.size(); i++) {
				GetMessageHeaderResponse.MailHeaders messageHeader = messageList.get(i);
				if (messageHeader.isSelected()) {
					DeleteMessageRequest.MailHeaderDelete mMailHeaderDelete = mDeleteMessageRequest.new MailHeaderDelete();
					mMailHeaderDelete.setmMessageID(messageHeader.getMessageID());
					mMailHeaderDelete.setmMailFolder(messageList.get(i).getMailFolder());
					if (messageHeader.isSMS()) {
						mMailHeaderDelete.setSMS("true");
					} else if (messageHeader.isVoiceMail() || messageHeader.isFaxMail()) {
						mMailHeaderDelete.setSMS("false");
					}
					mMailHeaderDeletes.add(mMailHeaderDelete);
				}
			}
			mDeleteMessageRequest.setIsDelete(false);
		}
		else if(mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.fax))) {
			for (int i = 0; i < messageFaxList.size(); i++) {
				GetMessageHeaderResponse.MailHeaders messageHeader = messageFaxList.get(i);
				if (messageHeader.isSelected()) {
					DeleteMessageRequest.MailHeaderDelete mMailHeaderDelete = mDeleteMessageRequest.new MailHeaderDelete();
					mMailHeaderDelete.setmMessageID(messageHeader.getMessageID());
					mMailHeaderDelete.setmMailFolder(messageFaxList.get(i).getMailFolder());
					if (messageHeader.isSMS()) {
						mMailHeaderDelete.setSMS("true");
					} else if (messageHeader.isVoiceMail() || messageHeader.isFaxMail()) {
						mMailHeaderDelete.setSMS("false");
					}
					mMailHeaderDeletes.add(mMailHeaderDelete);
				}
			}
			mDeleteMessageRequest.setIsDelete(false);
		}
		mDeleteMessageRequest.setmMailHeaderDeleteList(mMailHeaderDeletes);
		
		// Same mailbox key rule as updateUserName: the spinner's choice first, the login user when
		// it is 0.
		int userKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("UserMailBoxKey", 0);
		if (userKey == 0) {
			userKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("userKey", 0);
		}
		
		mDeleteMessageRequest.setmUserKey(String.valueOf(userKey));
		
		HttpWebApiCall.deleteMessage(VoiceApplication.getServerUrl(), getActivity().getString(R.string.dialogMsgAuthUser), mDeleteMessageRequest, this, getActivity(), 819);
	}

	/**
	 * Pages the list when the last row comes into view. Nothing happens when all rows fit on
	 * screen, while a page is already loading, during a refresh, when the list is idle, or when
	 * the tab has no more pages.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		if (visibleItemCount != totalItemCount) {
            // Example: firstVisibleItem 14 and 6 visible rows out of 20 give 20, which reaches 20,
            // so the next page is requested.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            if (mIsLoadingMore == false && loadMore == true && mRefreshState == false) {
            	if (miCurrentScrollState != SCROLL_STATE_IDLE) {
                    if (!isSearching() && !messagesListAdapter.hasSearchResults()) {
	            		if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all)) && isRequiredLoadMoreForAll) {
	            			mIsLoadingMore = true;
							if (listMessages.getFooterViewsCount() == 0) listMessages.addFooterView(mRlloadMoreView, null, false);
		            		// The window moves by ten from the last end: after the first page
		            		// 1..20 this asks for 21..30, then 31..40.
		            		iStart = iEnd+1;
		            		iEnd   = iEnd+10;
	            			CommonWebApiCall.getMessageHeader(null, this, "", getMessageHeaderRequestAll(), 0, iStart, iEnd, "INBOX", "4", 814);
	            		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax)) && isRequiredLoadMoreForFax) {
	            			mIsLoadingMore = true;
	    					iStartFax = iEndFax+1;
		            		iEndFax   = iEndFax+10;
							if (listMessages.getFooterViewsCount() == 0) {listMessages.addFooterView(mRlloadMoreView, null, false);}
	            			CommonWebApiCall.getMessageHeader(null, this, "", "F", 0, iStartFax, iEndFax, "INBOX", "4", 814);
	            		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text)) && isRequiredLoadMoreForText) {
	            			mIsLoadingMore = true;
	    					iStartSMS = iEndSMS+1;
		            		iEndSMS   = iEndSMS+10;
	            			if (listMessages.getFooterViewsCount() == 0) {listMessages.addFooterView(mRlloadMoreView, null, false);}
	            			CommonWebApiCall.getMessageHeader(null, this, "", "S", 0, iStartSMS, iEndSMS, "INBOX", "4", 814);
	            		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail)) && isRequiredLoadMoreForVoicemailText) {
	            			mIsLoadingMore = true;
	    					iStartVoice = iEndVoice+1;
		            		iEndVoice   = iEndVoice+10;
	            			if (listMessages.getFooterViewsCount() == 0) {listMessages.addFooterView(mRlloadMoreView, null, false);}
	            			CommonWebApiCall.getMessageHeader(null, this, "", "V", 0, iStartVoice, iEndVoice, "INBOX", "4", 814);
	            		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash)) && isRequiredLoadMoreForTrash) {
	            			mIsLoadingMore = true;
	    					iStarTrash = iEndTrash+1;
		            		iEndTrash  = iEndTrash+10;
	            			if (listMessages.getFooterViewsCount() == 0) {listMessages.addFooterView(mRlloadMoreView, null, false);}
	            			CommonWebApiCall.getMessageHeader(null, this, "", getMessageHeaderRequestAll(), 0, iStarTrash, iEndTrash, "TRASH", "4", 814);
	            		}
	            	}
	            	else 
	            	{
	                    // While searching, paging goes through startSearch(false), which adds the
	                    // footer and sends code 843 without clearing the results.
	                    mIsLoadingMore = true;
	            		startSearch(false);
	            	}
            	}
            }
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		miCurrentScrollState = scrollState;
	}

	@Override
	public void onDialogButtonClick(int dialogId) { }

	/**
	 * Recomputes the delete bar's visibility from the selected tab's rows on behalf of the delete
	 * panel interface.
	 */
	@Override
	public void showHideDeleteCancelPopupWindow() {
		new ShowHideBackUpPopupTask().execute();	
	}
	
	@Override
	public void setSelectAllCheckBox(int noOfMessages) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.showLogD(TAG, "onActivityResult...");
	}

	/**
	 * Opens an SMS thread after a send: switches to the Text tab, opens SmsReplyFragment for the
	 * thread and hides this fragment. msgPosition is -1 because no row was tapped;
	 * smsListRequiredList and emergencySMSFailure are passed through for that screen.
	 */
	public void openSMSAfterSend(String threadId, String number, boolean isLoadReuired, boolean isEmergencySMSFailure) {
		
		VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString("SELECTED_MESSAGE_TAB", getString(R.string.text)).commit();
    	if (mTopSegmentedLinearLayoutMessages != null) {
    		mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.text));
    	}
    	
		if(fragmentManager == null) {
			fragmentManager = getFragmentManager();
			fragmentManager.addOnBackStackChangedListener(Messages.this);
		}
		SmsReplyFragment messagesSMS = new SmsReplyFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("message_id", threadId);
		// Use the folder of the matching thread, or the inbox if it is not loaded
		boolean isMailBoxFound = false;
		if (messageSMSList != null) {
			if (!messageSMSList.isEmpty()) {
				for (GetMessageHeaderResponse.MailHeaders headers : messageSMSList) {
					if (headers.getMessageID().equals(threadId)) {
						mBundle.putString("MESSAGE_FOLDER", headers.getMailFolder());
						isMailBoxFound = true;
						break;
					}
				}
			}
		}
		if (!isMailBoxFound) {
			mBundle.putString("MESSAGE_FOLDER", "INBOX");
		}
		mBundle.putString("smsContactName", number);
		mBundle.putInt("msgPosition", -1);
		mBundle.putBoolean("smsListRequiredList", true);
		mBundle.putBoolean("emergencySMSFailure", isEmergencySMSFailure);
		messagesSMS.setArguments(mBundle);
		FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.frame_messages_container, messagesSMS, "sms").addToBackStack("sms").hide(fragmentManager.findFragmentByTag("MessagesFragment"));
		try {
			// Allows the commit after the activity saved its state; failures are only logged.
			fragmentTransaction.commitAllowingStateLoss();
		}
		catch (Exception e) {
			e.printStackTrace();
			AppLog.showLogE(TAG, "Crash in Fetch Message Detail-->openSMSAfterSend " +e);
		}
	}
	
	/**
	 * msg is the row index the message was opened from: into the search results while they show,
	 * else into the current tab's list. The message is dropped from the search results and, by its
	 * id, from the current tab's list. The Trash tab has no branch here.
	 */
	public void deleteMessageFromArray(int msg) {
		// The id comes from the adapter row, so msg must be a valid index in whatever list the
		// adapter shows at this moment; removing by id afterwards drops every copy of that
		// message.
		String messageId = messagesListAdapter.getListItem(msg).getMessageID();
		removeMessage(messageSearchResultsList, messageId);
		if(mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) { 
			removeMessage(messageList, messageId); 
			messagesListAdapter.notifyDataSetChanged(); 
			new ShowHideBackUpPopupTask().execute(); 
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) { 
			removeMessage(messageFaxList, messageId); 
			messagesListAdapter.notifyDataSetChanged(); 
			new ShowHideBackUpPopupTask().execute(); 
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) { 
			removeMessage(messageSMSList, messageId); 
			messagesListAdapter.notifyDataSetChanged(); 
			new ShowHideBackUpPopupTask().execute(); 
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) { 
			removeMessage(messageVoiceList, messageId); 
			messagesListAdapter.notifyDataSetChanged(); 
			new ShowHideBackUpPopupTask().execute(); 
		}
	}

	/**
	 * Walks backwards so removing an element never shifts one not yet visited. Example: ids [a, b,
	 * a] with a removed: index 2 goes, index 1 stays, index 0 goes, leaving [b].
	 */
	private static void removeMessage(ArrayList<GetMessageHeaderResponse.MailHeaders> list, String messageId) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getMessageID().equals(messageId)) {
				list.remove(i);
			}
		}
	}

	/**
	 * Runs when the back stack becomes empty, so every detail screen was popped and this fragment
	 * shows again. It restores swipe, sets screen code 5 when the tab host is on tab 2, and
	 * reloads the Text or the Voicemail tab from page one if flagged. The flag is cleared even
	 * when the tab host is elsewhere and no request is sent.
	 */
	@Override	
	public void onBackStackChanged() { 
		if(fragmentManager.getBackStackEntryCount() == 0)
		{
			AppLog.showLogD(TAG, "onBackStackChanged-->5");
			AppLog.showLogD(TAG, "tabVisible-->5");
			
			if(mCustomTabsActivity.mTabHost.getCurrentTab() == 2)
			{				
				mCustomTabsActivity.setScreenCode(5);
			}
			
			mCustomTabsActivity.setSwipeValue(true);
				
			if(isSMSCalled)
			{
				isSMSCalled = false;
				isLoadingFirstTime = true;
				isRequiredLoadMoreForText = true;
				mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.text));
				listMessages.setTouchEnable(true);
	            iStartSMS = Integer.valueOf("1");
	            iEndSMS   = Integer.valueOf("20");
	            if (mCustomTabsActivity.mTabHost.getCurrentTab() == 2) {
	            	CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), "S", 0, iStartSMS, iEndSMS, "INBOX", "4", 824);	
	            }
			}
			else if(isVoiceMailCalled)
			{
				isVoiceMailCalled = false;
				isLoadingFirstTime = true;
				isRequiredLoadMoreForVoicemailText = true;
				mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.voicemail));
				listMessages.setTouchEnable(true);
	            iStartVoice = Integer.valueOf("1");
	            iEndVoice   = Integer.valueOf("20");
	            if (mCustomTabsActivity.mTabHost.getCurrentTab() == 2) {
            		CommonWebApiCall.getMessageHeader(null, this, getString(R.string.dialogMsgAuthUser), "V", 0, iStartVoice, iEndVoice, "INBOX", "4", 824);	
            	}
			}
		}
	} 

	/**
	 * Only logs visibility; no loading depends on it.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            AppLog.showLogD(TAG, "Messages is now visible");
        } else{
        	AppLog.showLogD(TAG, "Messages is now   not visible");
        }           
    }
	
	/**
	 * Decides on the UI thread, before the task runs, whether the delete bar should show. onPostExecute applies the
	 * result on the UI thread.
	 */
	private class ShowHideBackUpPopupTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Stops at the first selected row, so the count is 0 or 1; only that distinction matters
		 * to onPostExecute.
		 */
		private int itemSelectedCount = 0;

		@Override
		protected void onPreExecute() {
			
			if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {
				for (int i = 0; i < messageTrashList.size(); i++) {
					GetMessageHeaderResponse.MailHeaders mailHeaders = messageTrashList.get(i);
					if (mailHeaders.isSelected()) {
						itemSelectedCount++;
						break;
					}
				}
			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
				for (int i = 0; i < messageList.size(); i++) {
					GetMessageHeaderResponse.MailHeaders mailHeaders = messageList.get(i);
					if (mailHeaders.isSelected()) {
						itemSelectedCount++;
						break;
					}
				}
			} 
			else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {
				for (int i = 0; i < messageFaxList.size(); i++) {
					GetMessageHeaderResponse.MailHeaders mailHeaders = messageFaxList.get(i);
					if (mailHeaders.isSelected()) {
						itemSelectedCount++;
						break;
					}
				}
			}
			else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
				for (int i = 0; i < messageVoiceList.size(); i++) {
					GetMessageHeaderResponse.MailHeaders mailHeaders = messageVoiceList.get(i);
					if (mailHeaders.isSelected()) {
						itemSelectedCount++;
						break;
					}
				}
			}
			else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {
				for (int i = 0; i < messageSMSList.size(); i++) {
					GetMessageHeaderResponse.MailHeaders mailHeaders = messageSMSList.get(i);
					if (mailHeaders.isSelected()) {
						itemSelectedCount++;
						break;
					}
				}
			}
			
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Only returns the count from onPreExecute; no list is touched off the UI thread.
			return itemSelectedCount;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (result > 0) {
				if (mMessagesOptions.getVisibility() == View.GONE) {
					mMessagesOptions.setVisibility(View.VISIBLE);
				}
			} else {
				if (mMessagesOptions.getVisibility() == View.VISIBLE) {
					mMessagesOptions.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public void onBtnPositiveClick(int dialogId) {
		
	}

	/**
	 * The negative button of the upgrade dialog opens the upgrade screen.
	 */
	@Override
	public void onBtnNegativeClick(int dialogId) {
		startUpgradeScreen();
	}
	
	/**
	 * Started from the activity, so the result with request code 41 goes to the activity's
	 * onActivityResult, not to this fragment's.
	 */
	private void startUpgradeScreen() {	
		Intent mIntent = new Intent(getActivity(), UpgradeScreen.class);
    	getActivity().startActivityForResult(mIntent, 41);
    }
	
	/**
	 * Called from outside to ask for a Text reload the next time the back stack empties.
	 */
	public void updateSMSUpdate(boolean isSMSUpdate) {
		isSMSCalled = isSMSUpdate;

	}

	public void updateVoiceMail(boolean isVoiceMailUpdateRequired) {
		isVoiceMailCalled = isVoiceMailUpdateRequired;
	}

	/**
	 * Any API error code ends the session through the activity, whatever request caused it.
	 */
	@Override
	public void apiResponseError(int errorCode, int urlCode) {
		mCustomTabsActivity.logout();
	}

	/**
	 * On timeout or no connection, stops the refresh indicator, clears the loading flag so
	 * onScroll may ask again, and removes the footer.
	 */
	@Override
	public void apiNoIntenet_ConnectionTimeout(int urlCode) {
		AppLog.showLogI("LOG_TAG", "apiNoIntenet_ConnectionTimeout"+urlCode);
		if ( listMessages.isRefreshing()) {
			listMessages.completeRefreshing();
		}
		mIsLoadingMore = false;
		if (listMessages.getFooterViewsCount() > 0) {listMessages.removeFooterView(mRlloadMoreView);}
	}
	
	/**
	 * Closes a running pull-to-refresh; callable from outside.
	 */
	public void hidePullToRefresh(){
		if (listMessages.isRefreshing()) {
            AppLog.showLogD(TAG, "hidePullToRefresh is called To Complete It Messages");
			listMessages.completeRefreshing();
		}
	}
	
	/**
	 * Builds a send intent for one address with an attached file. The file is exposed through
	 * FileProvider with the app's authority and the receiver gets read permission on that URI;
	 * attachmentPath must lie under a path the provider is configured to share, or getUriForFile
	 * throws.
	 */
	public static Intent getSendEmailIntent(Context c,String emailTo,String subject,String body,String attachmentPath) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailTo });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(c, VoiceApplication.getAndroidFileProviderAuthority(c), new File(attachmentPath)));
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		
		return emailIntent;
	}

	/**
	 * Handles only the keyboard's search action; other actions are left to the editor.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			mSearchEntry.clearDropdown();
			handleEditorActionSearch(v.getText().toString());
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Validates the typed text before searching. Empty text shows a warning. Text of digits only
	 * must be at least three long: "12" warns, "123" searches. Anything with other characters
	 * searches at once. The search uses the box's phone-number value rather than the raw text.
	 */
	private void handleEditorActionSearch(String rawNumber) {
		
		((ContactMultiAutoCompleteTextView) mSearchEntry.getEditText()).dismissDropDown(); 
		
		if (rawNumber != null && rawNumber.length() > 0) {
			
			if (TextUtils.isDigitsOnly(rawNumber)) { 
				 if (rawNumber.length() < 3) {
					 DialogHelper.showOneButtonDialog(null, this, getString(R.string.search_dialog_warning_for_digits), null, 
							 getString(R.string.ok), 0);
				 }
				 else {
					 startSearch(mSearchEntry.getPhoneNumber(), true);
				 }
			} 
			else {
				 startSearch(mSearchEntry.getPhoneNumber(), true);
			}
		}
		else {
			DialogHelper.showOneButtonDialog(null, this, getString(R.string.search_dialog_warning_blank_entry), null, 
					 getString(R.string.ok), 0);
		} 
	}
	
	/**
	 * Searches for the current contents of the search box.
	 */
	private void startSearch(boolean requiresNewSearch) {
		
		String rawPhoneNumber = mSearchEntry.getPhoneNumber();
		startSearch(rawPhoneNumber, requiresNewSearch);
	}

	/**
	 * Runs a search on the selected tab. A new search clears the results, binds the adapter to
	 * them, resets the window and adds local hits; the server is asked only when fewer than 20
	 * local hits were found. Example: 25 local hits make no request, 5 make one with code 842. A
	 * later page keeps the results, adds the footer and always asks the server with code 843.
	 * Pull-to-refresh is disabled throughout.
	 */
	private void startSearch(String rawNumber, boolean clearSearchResults) {
		
		
		isSearching = true;
		if (clearSearchResults) {
	       	 // tracking 
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Messages", 
					 "Search " + mTopSegmentedLinearLayoutMessages.getSelectedTabIs() + " Messages", "Message", 0);	
		}
		noSearchResults.setVisibility(View.GONE);
		
		// hide soft keyboard
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEntry.getEditText().getWindowToken(), 0);
		
		// disable pull-to-refresh while searching
		listMessages.setTouchEnable(false);
		
		if (clearSearchResults) {
			messageSearchResultsList.clear();
			messagesListAdapter = new MessagesListAdapter(this, 0, messageSearchResultsList);
			 listMessages.setAdapter(messagesListAdapter);
			
		    iStartSearch = Integer.valueOf("1");
            iEndSearch   = Integer.valueOf("20");

            // Local hits go in first, so server rows from the 842 reply are appended after them.
            startLocalSearch(rawNumber);
		}
		else {
			// subsequent pages: add the load more footer view back
            iStartSearch = Integer.valueOf("1");
            iEndSearch   = Integer.valueOf("20");
			if (listMessages.getFooterViewsCount() == 0) {listMessages.addFooterView(mRlloadMoreView, null, false);}
		}	
		
		if (!clearSearchResults || messageSearchResultsList.size() < Integer.parseInt("20")) {
		
			startRemoteSearch(rawNumber, clearSearchResults);
		}
	}

	/**
	 * Filters the selected tab's loaded rows against each comma-separated term and appends the
	 * hits to the results. The Fax tab has no branch here and contributes no local hits. A row
	 * matches when the sender text contains the term as typed, or when the sender cleaned by
	 * Utils.numberCleaner contains the cleaned term.
	 */
	private void startLocalSearch(String rawNumber) {
		
		// we should search the loaded messages list
		ArrayList<GetMessageHeaderResponse.MailHeaders> searchableList;
		ArrayList<GetMessageHeaderResponse.MailHeaders> localSearchResultsList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();

		if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.trash))) {
			searchableList = messageTrashList;
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.all))) {
			searchableList = messageList;
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.text))) {
			searchableList = messageSMSList;
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.voicemail))) {
			searchableList = messageVoiceList;
		} else {
			return;
		}
		
		// Let user enter comma separated multiple numbers
		String[] rawNumbers = rawNumber.split(",");
		
		for (GetMessageHeaderResponse.MailHeaders item : searchableList) {

			// For search purposes, only the part before an address in angle brackets is matched:
			// FirstName LastName <address>
			String itemFrom = item.getMessageFrom();
			if (itemFrom.contains("<")) {
				itemFrom = itemFrom.substring(0, itemFrom.indexOf("<"));
			}
			
			for (String number: rawNumbers) {
				
				// Empty terms, as from a leading or doubled comma, are skipped so they do not
				// match every row; Java's split already drops trailing empty terms.
				if (!"".equals(number)) {
					if (itemFrom.contains(number) || Utils.numberCleaner(itemFrom, true).contains(Utils.numberCleaner(number, true))) {
						localSearchResultsList.add(item);
					}
				}
			}
		}
		messageSearchResultsList.addAll(localSearchResultsList);
	}
	
	/**
	 * Sends the server search. The id of the adapter's last row goes along, empty when no rows are
	 * shown. Type and folder follow the selected tab like the tab loads; the Fax tab keeps the
	 * default All types in INBOX.
	 */
	private void startRemoteSearch(String rawNumber, boolean clearSearchResults) {
		
		String mLastMessageID = "";
		if (messagesListAdapter.getCount() > 0) {
			GetMessageHeaderResponse.MailHeaders messageHeaders = messagesListAdapter.getListItem(messagesListAdapter.getCount() -1);
			mLastMessageID = messageHeaders.getMessageID();
		}
		
		String messageHeaderRequest;
		String folderInbox;
		messageHeaderRequest = getMessageHeaderRequestAll();
		folderInbox = "INBOX";
		
		if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.trash))) {
			messageHeaderRequest = getMessageHeaderRequestAll();
			folderInbox = "TRASH";
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.all))) {
			messageHeaderRequest = getMessageHeaderRequestAll();
			folderInbox = "INBOX";
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.text))) {
			messageHeaderRequest = "S";
			folderInbox = "INBOX";
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.voicemail))) {
			messageHeaderRequest = "V";
			folderInbox = "INBOX";
		}
		
		// remove all unnecessary formatting and characters from search number as for any other request
		String[] rawNumbers;
		StringBuffer searchNumber = new StringBuffer();
		String numberToRemove = Utils.numberCleaner(rawNumber, true);

		// Only digits, commas and spaces may be searched
		Pattern mRegex = Pattern.compile("[^\\d, ]+");
		// If the cleaned text still has any character other than digits, commas and spaces, no
		// request is sent: the no-results label shows the typed text and all results, local hits
		// included, are cleared.
		if (mRegex.matcher(numberToRemove).find()) {
			
			noSearchResults.setText(String.format(getString(R.string.search_no_results), mSearchEntry.getString()));
			noSearchResults.setVisibility(View.VISIBLE);
			messageSearchResultsList.clear();
		}
		else {
		
			// Let user enter multiple numbers, separated by commas
			if (rawNumber.contains(",")) {
				rawNumbers = rawNumber.split(",");
			}
			else {
				rawNumbers = new String [] {rawNumber};
			}
			for (int i = 0; i < rawNumbers.length; i++) {
				rawNumbers[i] = Utils.numberCleaner(rawNumbers[i], true);
			}
			
			isSearching = true;
			// A new search shows a progress text and uses code 842; a later page uses no text and
			// code 843, so apiResponseProcessing appends it to the results.
			CommonWebApiCall.searchMessages(null, this, clearSearchResults? getString(R.string.dialogMsgSearching) : "", folderInbox, messageHeaderRequest,
					iStartSearch, iEndSearch, "4", rawNumbers, mLastMessageID, clearSearchResults ? 842 : 843);
		}
	}
	
	/**
	 * Empties the box and leaves search mode; the results list and adapter are left as they are.
	 */
	public void clearSearchBar() {
		isSearching = false;
		if (mSearchEntry != null) {
			mSearchEntry.clearText();
		}
	}

	/**
	 * Called when the clearable box is cancelled: drops every result and returns to the tab list.
	 */
	public void cancelSearch() {
		messageSearchResultsList.clear();
		resetSearchResults();
	}

	/**
	 * Leaves search mode, re-enables pull-to-refresh and rebinds the selected tab's cached list,
	 * loading page one when that list is empty.
	 */
	public void resetSearchResults() {
		isSearching = false;
		noSearchResults.setVisibility(View.GONE);
		if (listMessages != null) {
			listMessages.setTouchEnable(true);
		}
        if (mTopSegmentedLinearLayoutMessages != null) {
    		if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
    			messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
    			listMessages.setAdapter(messagesListAdapter);
    			if (messageList.size() == 0) {
    				loadAllTab();
    			}
    		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {
    			messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
    			listMessages.setAdapter(messagesListAdapter);
    			if (messageFaxList.size() == 0) {
    				loadFaxTab();
    			}
    		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {
    			messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
    			listMessages.setAdapter(messagesListAdapter);
    			if (messageSMSList.size() == 0) {
    				loadSMSTab();
    			}
    		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
    			messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
    			listMessages.setAdapter(messagesListAdapter);
    			if (messageVoiceList.size() == 0) {
    				loadVoiceMailTab();
    			}
    		} else if(mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {
    			messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
    			listMessages.setAdapter(messagesListAdapter);
    			if (messageTrashList.size() == 0) {
    				loadTrashTab();
    			}
    		}
        }			
	}

	private boolean isSearching() {
		return isSearching;
	}
	
	@Override
	public void onCancel() {
		cancelSearch();
	}

	/**
	 * Type filter for the All and Trash requests; isDavinci drops Text ("S") from it.
	 * isRequestForCurrentTab compares replies against the same value, so both sides must take it
	 * from here.
	 */
	public String getMessageHeaderRequestAll() {
		String type = "V|S|F";
		if (VoiceApplication.isDavinci()) {
			type = "V|F";
		}
		return type;
	}


}
