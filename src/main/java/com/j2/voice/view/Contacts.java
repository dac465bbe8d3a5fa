/*
 * Shows the phone's contacts and a speed-dial list in one IndexableListView, switched by a top
 * segmented control. The contact list is first filled by a direct query in loadContactData, then
 * kept current by a CursorLoader that re-queries as search text changes. The speed-dial tab asks a
 * web API for entries, and apiResponseProcessing parses each JSON reply by its request code with
 * Gson. The same callback also handles usage-limit and call-setup replies that open dialogs or
 * place native calls. A VoiceApplication flag decides whether contacts load in initViews or
 * onResume, and it is cleared after each check. Tapping a contact stacks a ContactDetailsScreen
 * over this fragment, and swiping is re-enabled when the back stack empties.
 */
package com.j2.voice.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.CustomSimpleCursorAdapter;
import com.j2.voice.adapter.SpeedDialListAdapter;
import com.j2.voice.contactindexer.ContactItems;
import com.j2.voice.contactindexer.IndexableListView;
import com.j2.voice.contactindexer.ItemsSections;
import com.j2.voice.fragmentcommnicator.SendKeyPress;
import com.j2.voice.fragmentcommnicator.TopSegmentButtonClickListener;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.ClickToCallSPAResponse;
import com.j2.voice.http.model.GetAllContactDataResponse;
import com.j2.voice.http.model.GetSpeedDialRequest;
import com.j2.voice.http.model.GetSpeedDialResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.http.model.SpeedDialItem;
import com.j2.voice.utility.ContactsSdkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the single listener for clicks, search text, dialogs, web API replies,
 * back-stack changes and loader callbacks, so all of those paths share the fields below.
 */
public class Contacts extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextWatcher,
		com.j2.voice.view.MessageDialog.MessageDialogListener,
		RadioGroup.OnCheckedChangeListener, IBaseApiResponse,
		TopSegmentedLinearlayout.onButtonClickChanged,
		TopSegmentButtonClickListener,
		DialogHelper.MessageDialogOneButtonClick, SendKeyPress,
		DialogHelper.MessageDialogTwoButton, FragmentManager.OnBackStackChangedListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	// XXX layout variables
	private ImageView img_contact_src_add;
	/**
	 * Shared status line for both tabs: it shows loading, no-contacts or empty-speed-dial text and
	 * is hidden once a list has rows.
	 */
	private TextView mTxtEmptyMsg;
	private ViewGroup mLayoutSearch;
	/**
	 * One list view serves both tabs; switching tabs swaps its adapter, item-click listener and
	 * fast-scroll setting.
	 */
	private IndexableListView mListView;
	private EditText editText_contact_scr_search;
	static private String TAG = Contacts.class.getSimpleName();

	/**
	 * Replaced with a fresh list on each speed-dial reply rather than cleared, and empty until the
	 * first reply, so the tab shows the empty message before any data arrives.
	 */
	private ArrayList<SpeedDialItem> speedDialList = new ArrayList<SpeedDialItem>();
	private FragmentManager mFragmentManager;
	private TextView txtMyNumber;
	/**
	 * Created only once, in loadContactData; while it is null, onLoadFinished ignores loader
	 * results.
	 */
	private CustomSimpleCursorAdapter mCustomSimpleCursorAdapter;

	/**
	 * mCustomTabActivity and mCustomTabsActivity hold the same activity; both are set in
	 * onCreateView.
	 */
	private CustomTabsActivity mCustomTabActivity;
	private TopSegmentedLinearlayout mTopSegmentedLinearlayout;

	private SpeedDialListAdapter mSpeedDialListAdapter;

	private MessageDialog mImportContactDialog;
	private CustomTabsActivity mCustomTabsActivity;
	/**
	 * Set only by loadContactData, so onResume checks it for null before restarting a load.
	 */
	private LoaderManager mLoadermanager;
	private String searchString;
	/**
	 * Cursor from the direct query in loadContactData, kept so onLoadFinished can close it once a
	 * loader cursor replaces it.
	 */
	private Cursor mQueriedCursor;
	
	                                                                                                            
	public static interface OnContactSelectListener {
		public void onContactSelected(String contactID);
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "Fragment onCreateView...");
		((CustomTabsActivity) getActivity()).setSwipeValue(true);
		mCustomTabActivity = ((CustomTabsActivity) getActivity());
		View view = inflater.inflate(R.layout.contacts_screen, container, false);
		mCustomTabsActivity = ((CustomTabsActivity) getActivity());
		mFragmentManager = getFragmentManager();
		// Registered on every view creation and removed only in onDestroy; onBackStackChanged
		// relies on it to restore swiping.
		mFragmentManager.addOnBackStackChangedListener(this);
		// Must run after mCustomTabActivity is set, because initViews may call loadContactData,
		// which passes that activity to the adapter.
		initViews(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads contacts only when the contacts tab is showing and the application flag asks for
		// it.
		if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(
				getString(R.string.contacts))) {
			
			if( VoiceApplication.getInstance().isContactNeedToLoad() )
			{
				AppLog.showLogE(TAG,"onResume ------>Load Contact By as Added New Here :-> ");
				// If no loader manager exists yet, or a loader is still running, nothing restarts,
				// but the flag is still cleared below.
				if(mLoadermanager!=null)
					if( ! mLoadermanager.hasRunningLoaders() )
					{
						// Re-adds the search watcher that onPause removed, before restarting
						// loader 0, which shows the loading text.
						editText_contact_scr_search.addTextChangedListener(this);
						mLoadermanager.restartLoader(0, null, this);
					}
				VoiceApplication.getInstance().setContactNeedToLoad(false);
			}
			
		}
		if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(
				getString(R.string.speeddial))) {
			// Rebinds the speed-dial entries already held in memory without asking the server
			// again.
			setSpeedDialListAdapter(speedDialList);
		}
	}
	
	// Loads the contact list once, creating the cursor adapter if it does not exist yet
	public void loadContactData()
	{ if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.contacts)))
	 {
		 // The null check makes the loader setup and direct query run once per fragment instance.
		 if(mCustomSimpleCursorAdapter==null)
		 {
				mLoadermanager = getLoaderManager();
				mLoadermanager.initLoader(0, null, this);
				//To show the all contact list
				mCurFilter = null;
				// Same selection and sort as onCreateLoader (named, non-empty, has a phone number,
				// locale order), so the list shown before the loader finishes matches what it
				// later delivers.
				Cursor contacts = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null , 
						"((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ))", null,
						ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
				
				mQueriedCursor = contacts;
				// Binds DISPLAY_NAME to txtViewName and CONTACT_STATUS to txt_contact_type, with
				// single selection.
				mCustomSimpleCursorAdapter=new CustomSimpleCursorAdapter(
						mCustomTabActivity,R.layout.list_contact_items,
						contacts,
						new String[] {
							ContactsContract.Contacts.DISPLAY_NAME,
							ContactsContract.Contacts.CONTACT_STATUS
						},new int[] {
							R.id.txtViewName,
							R.id.txt_contact_type
						},0, CustomSimpleCursorAdapter.LISTSELECTION_TYPE.SINGLE);
				mListView.setAdapter(mCustomSimpleCursorAdapter);
				mListView.setOnItemClickListener(this);
		 }
		}
	 	
	 // A separate check, not an else, so the speed-dial list is bound when that tab is the current
	 // one.
	 if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(
	 			getString(R.string.speeddial))) 
		{
			setSpeedDialListAdapter(speedDialList);
		}
	}

	private void initViews(View paramView) {
		img_contact_src_add = (ImageView) paramView.findViewById(R.id.img_contact_src_add);
		mTxtEmptyMsg = (TextView) paramView.findViewById(R.id.txt_list_empty);
		txtMyNumber = (TextView) paramView
		.findViewById(R.id.txt_contacts_myNumber);
		// Formats the primary number into the my_number text; the span below bolds from the first
		// colon through the end.
		String myNumber=String.format(
		 getString(R.string.my_number),Utils.numberFormatter(VoiceApplication.getPrimaryNumber(),false));
		SpannableString number=new SpannableString(myNumber);
		number.setSpan(new StyleSpan(Typeface.BOLD),myNumber.indexOf(":"), myNumber.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		txtMyNumber.setText(number);

		mTopSegmentedLinearlayout = (TopSegmentedLinearlayout) paramView.findViewById(R.id.relativeLayout_top_contacts);
		mTopSegmentedLinearlayout.setContext(this);
		// Starts with the contacts tab selected, so loadContactData takes its contacts branch on
		// first load.
		mTopSegmentedLinearlayout.initChilds(getString(R.string.contacts));

		img_contact_src_add.setOnClickListener(this);
		mLayoutSearch = (ViewGroup) paramView.findViewById(R.id.layout_contact_scr_search);
		mListView = (IndexableListView) paramView.findViewById(R.id.listview);
		// Fast scroll is on for contacts and turned off for speed dial in topSegmentButtonClicked.
		mListView.setFastScrollEnabled(true);
		mListView.setOnItemClickListener(this);
		editText_contact_scr_search = (EditText) paramView.findViewById(R.id.editText_contact_scr_search);
		
		// Loads here only when the application flag is set, and clears it so onResume does not
		// load a second time.
		if( VoiceApplication.getInstance().isContactNeedToLoad() )
		{
			loadContactData();
			VoiceApplication.getInstance().setContactNeedToLoad(false);
		}
	}

	@SuppressLint("DefaultLocale")
	public void setAdapterToListview(List<ContactItems> listForAdapter) {
		if (listForAdapter != null && listForAdapter.size() != 0) {
			char checkChar = ' ', currentChar;
			boolean specialChar=false;
			for (int index = 0; index < listForAdapter.size(); index++) {
				ContactItems objItem = listForAdapter.get(index);
				if (objItem.getName() != null) {
					currentChar = objItem.getName().toUpperCase().charAt(0);
					if (Character.isLetter(currentChar)) {

						if (checkChar != currentChar) {
							ItemsSections objSectionItem = new ItemsSections();
							objSectionItem.setSectionLetter(currentChar);
						}
					} else {

						if (checkChar != '#' && !specialChar) {
							specialChar=true;
							ItemsSections objSectionItem = new ItemsSections();
							objSectionItem.setSectionLetter('#');
						}
					}
					checkChar = currentChar;
				}
			}
		}

		// Null and empty lists are treated alike and show the no-contacts text.
		if (listForAdapter == null || listForAdapter.isEmpty()) {
			mTxtEmptyMsg.setText(getString(R.string.no_contact_found_on_phone));
			mTxtEmptyMsg.setVisibility(View.VISIBLE);
		} else {
			mTxtEmptyMsg.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onPause() {
		super.onPause();
		AppLog.showLogE(TAG, "onPause()...");
		// Stops search edits from restarting the loader while paused; the watcher is added back in
		// onResume or onLoadFinished.
		editText_contact_scr_search.removeTextChangedListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(final View paramView) {
		int viewId = paramView.getId();
		if (viewId == R.id.img_contact_src_add) {
			CommonWebApiCall.insertContactAction("", 33, getActivity(), null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long paramLong) {
		// The contact id comes from the String tag on the row's name view; a row without that tag
		// passes null on.
		String strContactId= (String) ((TextView) view.findViewById(R.id.txtViewName)).getTag();
		openContactDetailsFragment(strContactId);
	}
	
	private void openContactDetailsFragment(String contact_id)
	{
		Bundle bundle = new Bundle();
		bundle.putString("contact_id", contact_id);
		Fragment contctDetails = new ContactDetailsScreen();
		contctDetails.setArguments(bundle);

		FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        // Adds rather than replaces and hides this fragment, so the list, its scroll and the
        // search text survive; the back-stack entry lets Back undo both the add and the hide.
        mFragmentTransaction.add(R.id.frame_contacts_container, contctDetails).addToBackStack("ContactDetailsScreen");
        mFragmentTransaction.hide(Contacts.this).commit();
	}

	@Override
	public void onDialogPositiveCallBack(DialogFragment dialog) {
	}

	@Override
	public void onDialogNagativeCallBack(DialogFragment dialog) {
		if (mImportContactDialog != null)
			mImportContactDialog.dismiss();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void apiResponseProcessing(
			String requestUrl, String response, int intUrlCode, String strNumber) {
		// The progress dialog is hidden first, even when the response is null and nothing else
		// runs.
		BackgroundAsyncTask.hideProgressDialog();
		if (response != null) 
		{
			Gson mGson = new Gson();
			switch (intUrlCode) 
			{
				// Usage-limit reply. On return code "0", mIsSuccess is stored in loginUserInfo
				// preferences. When the limit is not exceeded, click-to-call starts for strNumber;
				// otherwise an upgrade prompt may appear. Any other return code shows the server's
				// error description.
				case 838:
				HasExceededFreeMinutesUsageLimitResponse mHasExceededFreeMinutesUsageLimitResponse = mGson.fromJson(response,HasExceededFreeMinutesUsageLimitResponse.class);
				switch (mHasExceededFreeMinutesUsageLimitResponse.returnCode) {
				
				case "0": //Note Return code 0 is SuceessFully Done
					
					VoiceApplication.getSharedPreferenceEditor("loginUserInfo",0).putBoolean("HasExceededFreeMinutesUsageLimit",mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess).commit();
					if( !mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess)
					{
						CommonWebApiCall.callClickToCallSPA(null, this, strNumber, "");
					}
					else {
						// When rate-plan upgrades are not allowed, no dialog appears at all.
						// Dialog id 2 routes the buttons to case 2 of onBtnPositiveClick and
						// onBtnNegativeClick.
						if( VoiceApplication.isAllowRatePlanUpgrade())
						DialogHelper.showTwoButtonDialog(
									null,
								this, VoiceApplication
										.getInstance()
										.getString(
												R.string.usage_limit_reached),
									VoiceApplication
										.getInstance()
										.getString(
												R.string.msg_free_uses),
									VoiceApplication
										.getInstance().getString(
												R.string.cancel),
									VoiceApplication
										.getInstance().getString(
												R.string.upgrade),
												2);
					}
						
					break;
					
				default :
					DialogHelper.showOneButtonDialog(
						null,
						this,
							getString(R.string.error),
							mHasExceededFreeMinutesUsageLimitResponse.errorDescription,
							getString(R.string.ok), 0);
					
					break;
					 
				 
				}
				
				break;
			
				
				case 820:
				// On return code "0" the relay number is dialled natively; otherwise an error
				// dialog appears only if the fragment still has an activity, since getString needs
				// one.
				ClickToCallSPAResponse mClickToCallSPAResponse=mGson.fromJson(response, ClickToCallSPAResponse.class);
				if (mClickToCallSPAResponse.mReturnCode!=null && mClickToCallSPAResponse.mReturnCode.equalsIgnoreCase("0")) {
					CommonWebApiCall.placeCallByNative(getActivity(), mClickToCallSPAResponse.mRelayNumber);
					AppLog.showLogI("LOG_TAG","called Relay number is this "+mClickToCallSPAResponse.mRelayNumber);
				} else if (getActivity() != null) {
					DialogHelper.showOneButtonDialog(null, this,getString(R.string.error),
					mClickToCallSPAResponse.mErrorDescription,
					getString(R.string.ok),0);
				}
				break;
				
			case 806:
				// A new list for each reply, so a failed reply leaves speed dial empty and the tab
				// shows the empty message.
				speedDialList=new ArrayList<SpeedDialItem>();
				GetSpeedDialResponse mGetSpeedDialResponse=mGson.fromJson(response,	GetSpeedDialResponse.class);
				if (mGetSpeedDialResponse.mReturnCode!=null && mGetSpeedDialResponse.mReturnCode.equalsIgnoreCase("0")) {
					if (mGetSpeedDialResponse.mSpeedDialList!=null) {
						for (GetSpeedDialResponse.SpeedDial mSpeedDial:mGetSpeedDialResponse.mSpeedDialList) {
							SpeedDialItem 	mSpeedDialItem = new SpeedDialItem(mSpeedDial.phonenumber, mSpeedDial.description);
							speedDialList.add(mSpeedDialItem);
						} 
						// Only show the list while the speed dial tab is selected
						if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.speeddial))) 
						{
							setSpeedDialListAdapter(speedDialList);
						}
					}
				} else {
					// On failure the now-empty list is bound before the error dialog, so stale
					// entries never stay on screen.
					if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(getString(R.string.speeddial))) {
						setSpeedDialListAdapter(speedDialList);
					}
					DialogHelper.showOneButtonDialog(null, this,	getString(R.string.error),
							getString(R.string.failed_to_load_speeddial),
							getString(R.string.ok),0);
				}
				break;
			
			case 708:
				// This reply is only parsed and logged; nothing on screen changes.
				AppLog.showLogI("LOG_TAG","Here is response string "+response);
				GetAllContactDataResponse mGetAllContactDataResponse=mGson.fromJson(response, GetAllContactDataResponse.class);
				AppLog.showLogI("LOG_TAG","Arraysize is "+mGetAllContactDataResponse.mGetAllContactDataResults.size()+mGetAllContactDataResponse.mGetAllContactDataResults.get(0).Emails); 
				break;
			}
		}
	}	

	@Override
	public void onButtonClickTag(String tagReceive) {
		AppLog.showLogI("LOG_TAG","Item click is "+tagReceive);
	}	
	
	@Override
	public void afterTextChanged(Editable s) {
		AppLog.showLogI("LOG_TAG", "Inside Serach filter contacts ");
		
		// Trimmed, so "  jo " searches for "jo" and spaces alone count as no search.
		searchString = editText_contact_scr_search.getText().toString().trim();
		try {
			if (searchString.length() > 0) {
				mCurFilter = searchString;
				// Loader id 111 keeps onCreateLoader from showing the loading text while typing;
				// restartLoader drops any earlier search still in progress.
				mLoadermanager.restartLoader(111	, null, this);
			} else {
				// An empty search clears the filter and reloads the full list under the same id.
				mCurFilter = null;
				mLoadermanager.restartLoader(111	, null, this);
			}
		} catch (Exception e) {
			VoiceApplication.showGeneralToast("Error occured.");
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		mFragmentManager.removeOnBackStackChangedListener(this);
	}

	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
	}

	@Override
	public void topSegmentButtonClicked(View view) 
	{
		int viewId = view.getId();
		// Contacts tab: shows search and rebinds the cursor adapter, restarting loader 0 with its
		// loading text only when the adapter has no rows.
		if (viewId == R.id.btnAllContacts) {
			
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Contacts",
					"Contacts Filter", null, 0L);
			
			mLayoutSearch.setVisibility(View.VISIBLE);
			mListView.setAdapter(mCustomSimpleCursorAdapter);
			
			if(mCustomSimpleCursorAdapter.isEmpty())
			{
				mLoadermanager.restartLoader(0, null, this);
			}else
			{
				mTxtEmptyMsg.setText(getString(R.string.no_contact_found_on_phone));
				mTxtEmptyMsg.setVisibility(View.GONE);
			}
			
			mListView.setOnItemClickListener(this);
			mListView.setFastScrollEnabled(true);
		} else if (viewId == R.id.btnSpeedDial) {
			
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Contacts",
					"Speed Dial Filter", null, 0L);
			
			// Speed-dial rows carry no contact-id tag, so item clicks are detached before
			// onItemClick could read one.
			mListView.setOnItemClickListener(null);
			mListView.setFastScrollEnabled(false);
			mLayoutSearch.setVisibility(View.GONE);
			getSpeedDialList();
		}
		

	}

	private void getSpeedDialList()
	{
		GetSpeedDialRequest mGetSpeedDialResponse = new GetSpeedDialRequest();
		// A missing userKey falls back to 0 and is still sent.
		int userKey = VoiceApplication.getSharedPreference("loginUserInfo",0).getInt("userKey", 0);
		AppLog.showLogD(TAG, "User key value is "+userKey);
		mGetSpeedDialResponse.setUserkey(userKey);
		// The reply comes back through apiResponseProcessing or apiNoIntenet_ConnectionTimeout
		// with request code 806.
		HttpWebApiCall.callGetSpeedDialList(VoiceApplication.getServerUrl(), getString(R.string.dialogMsgAuthUser),mGetSpeedDialResponse, this, getActivity(),806);
		// Offline, the entries already held are shown at once.
		if (!Utils.isNetworkAvailable(mCustomTabActivity)) 
		{
			setSpeedDialListAdapter(speedDialList);
		}
	}
	
	
	@Override
	public void onDialogButtonClick(int dialogId) {
		
		
	}

	private void setSpeedDialListAdapter(ArrayList<SpeedDialItem> speedDialList) 
	{
		mSpeedDialListAdapter=new SpeedDialListAdapter(getActivity(), R.layout.speed_dial_list_item,speedDialList, this);
		mListView.setAdapter(mSpeedDialListAdapter);
		if(speedDialList.isEmpty()){
			mTxtEmptyMsg.setText(getString(R.string.speeddial_list_is_empty));
			mTxtEmptyMsg.setVisibility(View.VISIBLE);
		}else{
			mTxtEmptyMsg.setVisibility(View.GONE);
		}
	}

	
    /**
     * Holds the formatted number from onKeyClickKeypad until the confirm dialog's positive button
     * uses it.
     */
    private String keyName="";

	@Override
	public void onKeyClickKeypad(String keyName) {
		this.keyName=Utils.numberFormatter(keyName, true);
		// Dialog id 0 sends the Yes answer to case 0 of onBtnPositiveClick.
		DialogHelper.showTwoButtonDialog(null, this, String.format(getString(R.string.dial_number),this.keyName), "",
				getString(R.string.yes), getString(R.string.no),
				0);
	
	}

	@Override
	public void onBtnPositiveClick(int strTagPositive) {
		// Case 0 is the dial-confirm dialog; case 2 is the usage-limit dialog from
		// apiResponseProcessing.
		switch (strTagPositive) {
		case 0:
			
			// call for validation
			if (!TextUtils.isEmpty(keyName)) {
				GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabActivity, "Contacts",
						"Make Call From Speed Dial", null, 0L);
				
				CommonWebApiCall.placeCallValidation(null, this, keyName, false);
			} else {
				DialogHelper.showOneButtonDialog(null, Contacts.this, getActivity()
						.getResources().getString(R.string.contact_info),
						getActivity().getResources().getString(
								R.string.numberError), getActivity()
								.getResources().getString(R.string.ok), 0);

			}
			break;
		case 2:
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabActivity, "Upgrade",
					"Upgrade No", null, 0L);
			break;
		default : break;
		}
	}

	@Override
	public void onBtnNegativeClick(int strTagNegative) {
		switch (strTagNegative) {
		case 2:
			// Case 2 negative opens the upgrade screen; case 2 positive only logs the declined
			// upgrade.
			startUpgradeScreen();
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabActivity, "Upgrade",
					"Upgrade Yes", null, 0L);
			break;
		default:
			break;
		}

	}
	
	private void startUpgradeScreen() {
		Intent mIntent  = new Intent(getActivity(),UpgradeScreen.class);
		// Started through the activity with request code 41, so the activity, not this fragment,
		// receives the result.
		getActivity().startActivityForResult(mIntent, 41);
	}

	@Override
	public void onBackStackChanged() {
		// When the last details screen is popped, swiping is re-enabled, as in onCreateView.
		if(mFragmentManager.getBackStackEntryCount() == 0)
			((CustomTabsActivity)mCustomTabsActivity).setSwipeValue(true);
	}
	
	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
		
		// Any API error for any request code logs the user out.
		mCustomTabActivity.logout();
	}
	
	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) 
	{
		// Only the speed-dial request is handled: its current list is shown if that tab is
		// selected; other codes are ignored.
		switch (intUrlCode) {
		case 806:
			if (mTopSegmentedLinearlayout.getSelectedTabIs().equalsIgnoreCase(
					getString(R.string.speeddial))) {
				setSpeedDialListAdapter(speedDialList);
			}
			break;

		default:
			break;
		}

	}
	
	
	 /**
	  * Null means the full CONTENT_URI; otherwise onCreateLoader queries CONTENT_FILTER_URI with
	  * this text.
	  */
	 private String mCurFilter=null;
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
		// Only search restarts use id 111; ids 0 and others show the loading message.
		if(id != 111)
		{
			mTxtEmptyMsg.setText(getString(R.string.loading_contacts));
			mTxtEmptyMsg.setVisibility(View.VISIBLE);
		}
		
		Uri baseUri;

    	if (mCurFilter != null) {
            // Encoded as one path segment, so "a b" becomes "a%20b" and slashes cannot split the
            // path.
            baseUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                    Uri.encode(mCurFilter));
		} else {

			baseUri = ContactsContract.Contacts.CONTENT_URI;

		}

		// Keeps only contacts with a non-null, non-empty display name and a phone number, sorted
		// in locale-aware ascending order.
		return new CursorLoader(getActivity(), baseUri,ContactsSdkHelper.CONTACTS_SUMMARY_PROJECTION, "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL)  AND (" + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND ("+ ContactsContract.Contacts.DISPLAY_NAME + " != '' ))",null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) 
	{
		// Results are ignored until loadContactData has built the adapter. swapCursor leaves the
		// previous cursor open, so the directly queried cursor is closed here once replaced;
		// loader cursors are left to their loaders.
		if(mCustomSimpleCursorAdapter !=null){
		mCustomSimpleCursorAdapter.swapCursor(data);
		mCustomSimpleCursorAdapter.changeCursor(data);
		if (mQueriedCursor != null && mQueriedCursor != data) {
			mQueriedCursor.close();
			mQueriedCursor = null;
		}
		AppLog.showLogD(TAG, "Total Contact Found "+data.getCount());
		// A zero count shows the no-contacts text but leaves the current watcher registration as
		// it is.
		if (data.getCount() == 0) 
		{
			mTxtEmptyMsg.setText(getString(R.string.no_contact_found_on_phone));
			mTxtEmptyMsg.setVisibility(View.VISIBLE);
		}
		else
		{
			mTxtEmptyMsg.setVisibility(View.GONE);
			// Removing before adding keeps a single watcher registration across repeated loads.
			editText_contact_scr_search.removeTextChangedListener(Contacts.this);
			editText_contact_scr_search.addTextChangedListener(Contacts.this);
		}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the reset loader's cursor so no closed cursor stays
		// bound.
		mCustomSimpleCursorAdapter.swapCursor(null);
	 }


}
