/*
 * Shows one SMS thread and lets the user reply to it, forward it, delete it or go back.
 * onCreateView reads the thread id, contact, folder and list row from the arguments, sets the
 * title and starts the details request. Both server calls report back through
 * apiResponseProcessing, which uses the request code to tell them apart. A successful load fills
 * the list. A successful delete removes the row from the fragment tagged "MessagesFragment" and
 * pops this screen. Any API error logs the user out.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.MessageThreadAdapter;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.DeleteMessageRequest;
import com.j2.voice.http.model.DeleteMessageResponse;
import com.j2.voice.http.model.GetSMSMessageDetailsResultResponse;
import com.j2.voice.utility.ContactsSdkHelper;
import com.j2.voice.utility.RateApp;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MessagesSMS extends Fragment implements View.OnKeyListener,IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick , MessageThreadAdapter.LongPressPosition {
	private static final String TAG = MessagesSMS.class
			.getSimpleName();

	private ListView listSMSMessages;
	private Button btnReply;
	private Button btn_left_back;
	private TextView txt_sms_message_title;
	private Button btnForward;
	private Button btnDelete;
	private FragmentManager fragmentManager;
	private CustomTabsActivity mCustomTabsActivity;
	/**
	 * Stays empty only when no arguments bundle arrives; otherwise it takes the "message_id"
	 * argument, which is null if that key is missing.
	 */
	private String mThreadId = "";
	private String contactName;
	/**
	 * Null until a details response succeeds, so pressing reply earlier hands null onward.
	 */
	private ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> smsArrayList;
	private String messageFolder;
	/**
	 * -1 means the row is unknown, and a successful delete skips updating the parent list in that
	 * case; Bundle.getInt returns 0 for a missing key, so a bundle without "msgPosition" yields
	 * row 0, not -1.
	 */
	private int smsPosition = -1;


	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be CustomTabsActivity, and tab swiping is turned off while
		// the thread is shown.
		mCustomTabsActivity = (CustomTabsActivity) getActivity();
		((CustomTabsActivity)getActivity()).setSwipeValue(false);
		View mRootView = mInflater.inflate(R.layout.messages_sms_list,
				container, false);
		fragmentManager = getFragmentManager();
		// The root view must be focusable and focused, or onKey never receives the back key.
		mRootView.setFocusableInTouchMode(true);
		mRootView.requestFocus();
		mRootView.setOnKeyListener(this);
		initializeViews(mRootView);
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			mThreadId = mBundle.getString("message_id");
			contactName = mBundle.getString("smsContactName");
			messageFolder = mBundle.getString("MESSAGE_FOLDER");
			smsPosition = mBundle.getInt("msgPosition");
			// The contact lookup uses the cleaned number; if no contact matches, the raw
			// contactName is shown as the title instead.
			Bundle mBundleContactData = ContactsSdkHelper.getContactIdFromNumber(Utils.numberCleaner(contactName ,false));
			if (mBundleContactData == null) {
				txt_sms_message_title.setText(contactName);
			} else {
				String name = mBundleContactData.getString("contactName");
				txt_sms_message_title.setText(name);
			}
		}
		// The request runs on every onCreateView, so returning from the back stack reloads the
		// thread.
		ApiCallingGetMessages();
		return mRootView;
	}

	public void ApiCallingGetMessages(){
		// The reply arrives in apiResponseProcessing under HTTP_GET_MESSAGE_DETAILS.
		CommonWebApiCall.getSMSMessageDetails(null,this, getString(R.string.dialogMsgAuthUser),0,messageFolder, mThreadId, HTTP_GET_MESSAGE_DETAILS);
	}

	private void initializeViews(View mRootView) {
		txt_sms_message_title = (TextView) mRootView
				.findViewById(R.id.txt_title_label);
		// This initial resource text stays only when there are no arguments; otherwise
		// onCreateView overwrites it.
		txt_sms_message_title.setText(R.string.adam_gates);
		txt_sms_message_title.setTextAppearance(getActivity(),
				R.style.TextWhite_Bold);
		btn_left_back = (Button) mRootView.findViewById(R.id.btn_in_header);
		listSMSMessages = (ListView) mRootView
				.findViewById(R.id.listSMSMessages);
		btnReply = (Button) mRootView.findViewById(R.id.btnReply);
		btnForward = (Button) mRootView.findViewById(R.id.btnForward);
		btnDelete = (Button) mRootView.findViewById(R.id.btnDelete);

		btnReply.setOnClickListener(btnClickListener);
		btnForward.setOnClickListener(btnClickListener);
		btnDelete.setOnClickListener(btnClickListener);
		btn_left_back.setOnClickListener(btnClickListener);
	}

	/**
	 * One listener serves all four buttons and picks the action by view id.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int viewId = view.getId();
			if (viewId == R.id.btnReply) {
				startSmsReplyScreen();
			} else if (viewId == R.id.btnForward) {
				Log.e(TAG, "Button Forward clicked...");
				startForwardScreen();
			} else if (viewId == R.id.btnDelete) {
				deleteSelectedMessages();
			} else if (viewId == R.id.btn_in_header) {
				fragmentManager.popBackStack();
			}
		}
	};

	/**
	 * Deletes the whole thread as a single header entry: the thread id goes in as the message id,
	 * with the folder and the SMS flag as the string "true". The user key comes from the
	 * "loginUserInfo" preferences and falls back to "0" when it is missing. The result returns as
	 * HTTP_URLCODE_DELETE_MESSAGE.
	 */
	private void deleteSelectedMessages() {

		DeleteMessageRequest mDeleteMessageRequest = new DeleteMessageRequest();
		boolean isDelete = false;
		mDeleteMessageRequest.setIsDelete(isDelete);
		SharedPreferences mSharedPreferences = VoiceApplication
				.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE);
		int userKey = mSharedPreferences.getInt("userKey", 0);
		mDeleteMessageRequest.setmUserKey(String.valueOf(userKey));
		DeleteMessageRequest.MailHeaderDelete mailHeaderDelete =  mDeleteMessageRequest.new MailHeaderDelete();
		mailHeaderDelete.setmMessageID(mThreadId);
		mailHeaderDelete.setmMailFolder(messageFolder);
		mailHeaderDelete.setSMS("true");
		ArrayList<DeleteMessageRequest.MailHeaderDelete> mArrayList = new ArrayList<DeleteMessageRequest.MailHeaderDelete>();
		mArrayList.add(mailHeaderDelete);
		mDeleteMessageRequest.setmMailHeaderDeleteList(mArrayList);
		// getActivity() is called directly here, so the fragment must be attached when delete is
		// pressed.
		HttpWebApiCall.deleteMessage(VoiceApplication.getServerUrl(), getActivity().getString(R.string.dialogMsgAuthUser), mDeleteMessageRequest, this, getActivity(), HTTP_URLCODE_DELETE_MESSAGE);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onPause()...");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop()...");
	}

	private void startForwardScreen() {
		Intent mIntentForward = new Intent(getActivity(),VoiceMessageReplyScreen.class);
		// Only the forward mode is passed; no message content goes with the intent.
		mIntentForward.putExtra("messageKey",VoiceMessageReplyScreen.FORWARD_BY);
		startActivity(mIntentForward);
	}

	private void startSmsReplyScreen() {
		Intent mSmsReplyIntent = new Intent(getActivity(),SmsReplyFragment.class);
		Bundle bundle = new Bundle();
		bundle.putString("phone_number", contactName);
		bundle.putString("smsReplyName", contactName);
		mSmsReplyIntent.putExtras(bundle);
		// The loaded thread reaches the next screen through a static on VoiceApplication, not
		// through intent extras.
		VoiceApplication.setSMSMessageDetailResult(smsArrayList);
		startActivity(mSmsReplyIntent);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// Back pops this fragment once, on key up, and both halves are consumed, so the
				// activity never sees it while this view has focus.
				fragmentManager.popBackStack();
			}
			return true;
		}
		// Keys other than back are not consumed and get default handling.
		return false;
	}

	
	/**
	 * These codes tie each response to its request in the switch below, so the two values must
	 * stay different.
	 */
	private static final short HTTP_GET_MESSAGE_DETAILS = 709;
	private static final short HTTP_URLCODE_DELETE_MESSAGE = 826;
	@Override
	public void apiResponseProcessing(String urlPath, String str_Response_Message,int urlCode, String str_Form_Data) {
		// The progress dialog is hidden first, for every response, including one with a null body.
		BackgroundAsyncTask.hideProgressDialog();
		if (str_Response_Message != null) {
			final Gson mGson = new Gson();
			switch (urlCode) {
			case HTTP_GET_MESSAGE_DETAILS:
				GetSMSMessageDetailsResultResponse mGetSMSMessageDetailsResultResponse = mGson.fromJson(str_Response_Message , GetSMSMessageDetailsResultResponse.class);
				// Success requires a non-null returnCode equal to "0"; anything else shows
				// errorDescription in a one-button dialog.
				if (mGetSMSMessageDetailsResultResponse.returnCode != null
						&& mGetSMSMessageDetailsResultResponse.returnCode.equals(String.valueOf(0))) {
					RateApp.successfulUserEvent(VoiceApplication.getInstance());

					smsArrayList = mGetSMSMessageDetailsResultResponse.mGetSMSMessageDetailResults;
					// The adapter is rebuilt on each successful response, and this fragment is
					// passed as its long-press callback.
					listSMSMessages.setAdapter(new MessageThreadAdapter(mCustomTabsActivity, 0, smsArrayList,this));
				}else{
					DialogHelper.showOneButtonDialog(null,this, getString(R.string.error), mGetSMSMessageDetailsResultResponse.errorDescription, getString(R.string.ok), 0);
				}
				break;
			case HTTP_URLCODE_DELETE_MESSAGE:
				DeleteMessageResponse mDeleteMessageResponse = mGson.fromJson(str_Response_Message , DeleteMessageResponse.class);
				// The return code is compared to "0" without regard to case.
				if (mDeleteMessageResponse.getReturnCode().equalsIgnoreCase("0")){
					// The list row is removed locally so the list matches without reloading; this
					// happens only if the tagged fragment exists and the row is known.
					Messages mMessages = (Messages) getFragmentManager().findFragmentByTag("MessagesFragment");
					if (mMessages!=null&&smsPosition!=-1)
					{
						mMessages.deleteMessageFromArray(smsPosition);
					}
					// The back stack is popped only on success; a failed delete keeps this screen
					// open under the error dialog.
					getFragmentManager().popBackStack();
				}
				else
				{
				DialogHelper.showOneButtonDialog(null,this, getString(R.string.error),mDeleteMessageResponse.getErrorDescription(),	getString(R.string.ok), 0);
			}
				break;
			}


		}

	}

	@Override
	public void apiResponseError(int intErrorCode, int urlCode) {
		// Every error code and every request code leads to logout.
		mCustomTabsActivity.logout();
	}
	/**
	 * The error dialogs pass id 0, and no id triggers any action here.
	 */
	@Override
	public void onDialogButtonClick(int id) {

	}
	@Override
	public void apiNoIntenet_ConnectionTimeout(int intURLCode) {
	}

	@Override
	public void onLongPressItem(int position) {

	}

}
