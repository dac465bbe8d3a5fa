/*
 * Shows one text-message conversation and lets the user reply to it. onCreateView reads the thread
 * id, folder and contact from the fragment arguments and requests the thread with request code
 * 709. The reply comes back through apiResponseProcessing, which replaces the list rows only when
 * the newest message differs from the one last shown. A timer started in onResume and a local
 * "SMS_NOTIFICATION" broadcast both request the thread again, and onPause and onDestroyView stop
 * them. Replies go out through sendSMSMessage with code 812, or with code 844 for 911 inside the
 * US, and a failed emergency send appends a placeholder failure row to the list.
 */
package com.j2.voice.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.MessageThreadAdapter;
import com.j2.voice.adapter.SMSReplyPresetMsgArrayAdapter;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.GetSMSMessageDetailsResultResponse;
import com.j2.voice.http.model.GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult;
import com.j2.voice.http.model.SendEmergencySMSMessageRequest;
import com.j2.voice.http.model.SendSMSMessageRequest;
import com.j2.voice.http.model.SendSMSMessageResponse;
import com.j2.voice.utility.ContactsSdkHelper;
import com.j2.voice.utility.Geolocation;
import com.j2.voice.utility.RateApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance acts as the listener for its own views, the text watcher, the API callback and the
 * thread adapter's long-press and row-touch callbacks, so several callbacks below branch on the
 * view id or the request code.
 */
@SuppressLint("CutPasteId")
public class SmsReplyFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		TextWatcher, IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick, View.OnKeyListener, View.OnTouchListener, TextView.OnEditorActionListener, MessageThreadAdapter.LongPressPosition, MessageThreadAdapter.OnTouchClickRow {
	private String TAG = getClass().getCanonicalName();
	private RelativeLayout.LayoutParams layoutParamsRL_sms_reply_Send;

	/**
	 * isSMSListUpdate is handed on to the Messages fragment. isFailedEmergencySMS comes from the
	 * "emergencySMSFailure" argument and makes 709 responses append a failure row until one index
	 * has been recorded.
	 */
	private boolean isSMSListUpdate, isFailedEmergencySMS;
	/**
	 * Filled by addBounceBackMessage; only its emptiness is read here, as the guard that keeps the
	 * 709 path from appending a second failure row.
	 */
	private final ArrayList<Integer> emergencyFailureIndexList = new ArrayList<Integer>();

	private EditText editText_sms_reply_SMSReply;
	private Button btn_sms_reply_cancel, mBtnSendSms;
	private View view;
	private FragmentManager fragmentManager;
	private SMSReplyPresetMsgArrayAdapter adpaterSMSReplyPresetMsg;
	private CustomTabsActivity mCustomTabsActivity;
	private ListView lstViewPresetMsg, lstViewSMSThread;
	private TextView txt_sms_reply_name, txt_sms_message_title,
			txt_sms_reply_title_label, txtview_char_count;
	private ImageView btnArrow;
	private ViewGroup mLlSmsReplySend;

	private RelativeLayout mRL_sms_reply_Send;
	private TransparentPanel LLSmsPresetMsgs;
	private Animation animShow, animHide;
	private ArrayList<String> presetMsgsArray;
	private int mUserKey;

	private String strToPhoneNumber;

	private MessageThreadAdapter mMessageThreadAdapter;
	/**
	 * Never assigned here, so initView writes this initial value into the name label and the title
	 * before onCreateView sets the real title.
	 */
	private String mPhoneNumber = "";
	/**
	 * Rows of the open thread, handed to mMessageThreadAdapter. Because it is a field, a recreated
	 * view reuses the rows already loaded instead of starting empty.
	 */
	private ArrayList<com.j2.voice.http.model.GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> mArrayListThread;
	private String contactName;

	/**
	 * Cleared and refilled on each send, so it holds exactly one cleaned destination number.
	 */
	private ArrayList<String> ToSendNumbersList = new ArrayList<String>();

	private Timer mTimer;
	private String mThreadId = "", messageFolder;

	private Handler mHandler;
	/**
	 * The first automatic refresh comes 10 000 ms after onResume, then one every 30 000 ms.
	 */
	private long timerDelay = 10000;
	private long timerRefreshPeriod = 30000;

	/**
	 * Hash of the newest shown message's body plus creation date. It is 0 until a non-empty thread
	 * arrives, so the first such response redraws the list unless its hash happens to be 0.
	 */
	private int currentSMSHashCode = 0;

	/**
	 * The timer task posts this through mHandler, so the fetch runs on the handler's thread rather
	 * than the timer thread. It passes an empty dialog message, unlike the first load in
	 * onCreateView.
	 */
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			getTextMessagesThreadApi("");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs once per fragment instance and not on every view recreation, so the location lookup
		// and the page view happen once.
		super.onCreate(savedInstanceState);
		Geolocation.getLastLocation(getActivity());
		GoogleAnalyticsTrackingHelper.trackPageView(getActivity(), getString(R.string.TextMessageThreadView));
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((CustomTabsActivity) getActivity()).setSwipeValue(false);
		mCustomTabsActivity = (CustomTabsActivity) getActivity();
		AppLog.showLogD(TAG, "onCreateView-->8");
		((CustomTabsActivity) getActivity()).setScreenCode(8);
		view = inflater.inflate(R.layout.sms_reply_layout, container, false);
		fragmentManager = getFragmentManager();
		// The root view takes focus so that onKey still receives the back key when the editor is
		// not focused.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);
		initView(view);
		view.setOnTouchListener(this);
		// Paired with the unregister in onDestroyView, so broadcasts trigger refreshes only while
		// this view exists.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNotificationReceiver, new IntentFilter("SMS_NOTIFICATION"));

		// The mailbox key falls back to the signed-in user's key when the preference is missing
		// (read as 0).
		mUserKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("UserMailBoxKey", 0);
		if (mUserKey == 0) {
			mUserKey = VoiceApplication.getUserKey();
		}

		// The reply bar is shown only when the mailbox belongs to the signed-in user and SMS is
		// enabled. Any other mailbox hides it, which leaves the thread read-only.
		if (mUserKey == VoiceApplication.getUserKey()) {
			if (!VoiceApplication.isSMSEnable()) {
				mLlSmsReplySend.setVisibility(View.GONE);
			} else {
				mLlSmsReplySend.setVisibility(View.VISIBLE);
			}
		} else {
			mLlSmsReplySend.setVisibility(View.GONE);
		}

		// Without arguments, mThreadId stays "" and messageFolder stays null, and the fetch below
		// still runs with those values.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mThreadId = bundle.getString("message_id");
			contactName = bundle.getString("smsContactName");
			messageFolder = bundle.getString("MESSAGE_FOLDER");
			isSMSListUpdate = bundle.getBoolean("smsListRequiredList");
			isFailedEmergencySMS = bundle.getBoolean("emergencySMSFailure");
			AppLog.showLogD(TAG, "onCreate() isFailedEmergencySMS: " + isFailedEmergencySMS);
			
			Messages mMessages = (Messages) getFragmentManager().findFragmentByTag("MessagesFragment");
			mMessages.updateSMSUpdate(isSMSListUpdate);
			// The contact-name argument doubles as the destination number. It is cleaned here for
			// the lookup and again at send time.
			strToPhoneNumber = contactName;
			Bundle mBundle = ContactsSdkHelper.getContactIdFromNumber(Utils
					.numberCleaner(contactName, false));
			// If no contact matches the cleaned number, the title shows the formatted number;
			// otherwise it shows the contact's name.
			if (mBundle == null) {
				txt_sms_message_title.setText(Utils.numberFormatter(
						contactName, true));
			} else {
				txt_sms_message_title.setText(mBundle
						.getString("contactName"));
			}
		}

		// Only this first load passes a dialog message. The timer, broadcast and post-send
		// refreshes pass "".
		getTextMessagesThreadApi(getString(R.string.dialogMsgAuthUser));
		return view;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is rebuilt on every open with a single copy item in group 702, the group that
		// onContextItemSelected checks for.
		menu.clear();
		menu.add(702, 0, 0, getString(R.string.copy));
		if (editText_sms_reply_SMSReply.getVisibility() == View.VISIBLE) {
			editText_sms_reply_SMSReply.setFocusable(true);
			editText_sms_reply_SMSReply.setFocusableInTouchMode(true);
			editText_sms_reply_SMSReply.requestFocus();
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		} else {
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	private int copyPositionText;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AppLog.showLogD(TAG, "onContextItemSelected");
		// copyPositionText is set by onLongPressItem and stays 0 until the first long-press. The
		// Body of that row is copied to the clipboard.
		if (item.getGroupId() == 702 && mArrayListThread != null
				&& mArrayListThread.get(copyPositionText) != null) {
			AppLog.showLogD(TAG, "onContextItemSelected  Copy Done");
			CommonWebApiCall.copyTOClipBoard(mCustomTabsActivity,
					mArrayListThread.get(copyPositionText).Body);
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loaded on every start; onClick uses animShow when opening the preset panel, and
		// hidePresetTextListview uses animHide when closing it.
		animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.popup_hide);
	}

	public void getTextMessagesThreadApi(String dialogMsg) {
		// The response returns to apiResponseProcessing with request code 709, and dialogMsg is
		// passed through unchanged.
		CommonWebApiCall.getSMSMessageDetails(null, this, dialogMsg, 0, messageFolder, mThreadId, 709);
	}

	/** set initial value of views **/
	private void initView(View mView) {
		txt_sms_message_title = (TextView) mView
				.findViewById(R.id.txt_title_label);
		txt_sms_message_title.setText(R.string.adam_gates);
		txt_sms_message_title.setTextAppearance(getActivity(),
				R.style.TextWhite_Bold);
		txtview_char_count = (TextView) mView
				.findViewById(R.id.txtview_char_count);

		lstViewPresetMsg = (ListView) mView.findViewById(R.id.lstViewPresetMsg);
		lstViewPresetMsg.setFooterDividersEnabled(false);
		lstViewPresetMsg.setOnItemClickListener(this);
		// A list copy of the preset string array; onItemClick indexes it by the clicked row
		// position.
		presetMsgsArray = new ArrayList<String>(Arrays.asList(getResources()
				.getStringArray(R.array.preset_text_msg)));
		adpaterSMSReplyPresetMsg = new SMSReplyPresetMsgArrayAdapter(
				getActivity(), R.layout.sms_reply_preset_msgs_row,
				presetMsgsArray);
		lstViewPresetMsg.setAdapter(adpaterSMSReplyPresetMsg);

		mBtnSendSms = (Button) mView.findViewById(R.id.btn_sms_replySend);
		txt_sms_reply_name = (TextView) mView
				.findViewById(R.id.txt_sms_reply_name);
		txt_sms_reply_name.setText(mPhoneNumber);
		mBtnSendSms.setOnClickListener(this);
		// Stays disabled until afterTextChanged sees non-empty text.
		mBtnSendSms.setEnabled(false);

		mLlSmsReplySend = (ViewGroup) mView
				.findViewById(R.id.linearLayout_sms_reply_Send);

		// Same id as txt_sms_message_title, so both fields refer to one view. The text set on the
		// next line replaces the placeholder set at the top of this method.
		txt_sms_reply_title_label = (TextView) mView
				.findViewById(R.id.txt_title_label);
		txt_sms_reply_title_label.setText(mPhoneNumber);
		mRL_sms_reply_Send = (RelativeLayout) mView
				.findViewById(R.id.relativeLayout_sms_reply_Send);
		// These params are kept so that hidePresetTextListview can restore bottom alignment after
		// onClick swaps in params that place the bar above the preset panel.
		layoutParamsRL_sms_reply_Send = (RelativeLayout.LayoutParams) mRL_sms_reply_Send
				.getLayoutParams();

		layoutParamsRL_sms_reply_Send
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		mRL_sms_reply_Send.setLayoutParams(layoutParamsRL_sms_reply_Send);

		btn_sms_reply_cancel = (Button) mView.findViewById(R.id.btn_in_header);
		btn_sms_reply_cancel.setText(R.string.cancel);
		btn_sms_reply_cancel.setOnClickListener(this);

		editText_sms_reply_SMSReply = (EditText) mView
				.findViewById(R.id.editText_sms_reply_SMSReply);
		editText_sms_reply_SMSReply.setOnClickListener(this);
		editText_sms_reply_SMSReply.setOnTouchListener(this);
		editText_sms_reply_SMSReply.setOnEditorActionListener(this);
		editText_sms_reply_SMSReply.setOnKeyListener(this);

		lstViewSMSThread = (ListView) mView.findViewById(R.id.lstViewSMSThread);
		// Rows from an earlier view are reused; otherwise a new empty list is created. Either way
		// the adapter uses the activity, or the cached activity when getActivity is null.
		if (mArrayListThread != null) {
			if (getActivity() != null) {
				mMessageThreadAdapter = new MessageThreadAdapter(getActivity(),
						0, mArrayListThread, this);
			} else {
				mMessageThreadAdapter = new MessageThreadAdapter(
						mCustomTabsActivity, 0, mArrayListThread, this);
			}
		} else {
			mArrayListThread = new ArrayList<com.j2.voice.http.model.GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult>();
			if (getActivity() != null) {
				mMessageThreadAdapter = new MessageThreadAdapter(getActivity(),
						0, mArrayListThread, this);
			} else {
				mMessageThreadAdapter = new MessageThreadAdapter(
						mCustomTabsActivity, 0, mArrayListThread, this);
			}

		}
		lstViewSMSThread.setAdapter(mMessageThreadAdapter);

		btnArrow = (ImageView) mView.findViewById(R.id.btnArrow);
		btnArrow.setOnClickListener(this);

		LLSmsPresetMsgs = (TransparentPanel) mView
				.findViewById(R.id.LLSmsPresetMsgs);

		// Resizes the window for the keyboard and asks for the keyboard to show when the screen
		// opens.
		mCustomTabsActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |

				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnArrow:
			// Opening the panel hides the keyboard only when the editor is unfocused. It then
			// places the send bar above the panel using fresh params with 10 dp side margins.
			if (LLSmsPresetMsgs.getVisibility() == View.GONE) {

				if (!editText_sms_reply_SMSReply.isFocused()) {
					hideSoftKeyBoard();
				}

				RelativeLayout.LayoutParams lpAbove = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpAbove.leftMargin = (int) Utils.convertDpToPixel(10.0F);
				lpAbove.rightMargin = (int) Utils.convertDpToPixel(10.0F);
				lpAbove.addRule(RelativeLayout.ABOVE,
						LLSmsPresetMsgs.getId());
				mRL_sms_reply_Send.setLayoutParams(lpAbove);
				LLSmsPresetMsgs.setVisibility(View.VISIBLE);
				lstViewPresetMsg.setVisibility(View.VISIBLE);
				LLSmsPresetMsgs.startAnimation(animShow);
			} else {
				hidePresetTextListview();
			}
			break;

		case R.id.btn_in_header:
			// The header cancel button leaves the screen the same way the back key does.
			fragmentManager.popBackStack();
			break;

		case R.id.editText_sms_reply_SMSReply:
			hidePresetTextListview();
			break;

		case R.id.btn_sms_replySend:
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Text", "Send Text Message", null, 0);
			// The text is sent as typed; only the empty check inside sendSMSMessage trims it.
			sendSMSMessage(editText_sms_reply_SMSReply.getText().toString(),
					Utils.numberCleaner(strToPhoneNumber, false));
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.showLogD(TAG, "onResume-->");
		// Shows the current length over 1200, for example "5/1200" for five characters. It is set
		// here because the watcher that updates it is attached only on resume.
		txtview_char_count.setText(editText_sms_reply_SMSReply
				.getText().length() + "/1200");
		// Added here and removed in onPause, so the pair keeps one watcher registration per
		// resume.
		editText_sms_reply_SMSReply.addTextChangedListener(this);
		scheduleTimerForRefreshSMSThreadList();
	}

	/******************************************************************
	 * Auto refresh SMS thread list at interval of 30 second
	 ******************************************************************/
	@SuppressWarnings("unused")
	private void scheduleTimerForRefreshSMSThreadList() {

		// The Handler binds to the looper of the calling thread. The TimerTask runs on the Timer's
		// own thread and only posts mUpdateResults, so the fetch and UI work happen on the
		// handler's thread.
		mHandler = new Handler();

		TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(mUpdateResults);
			}
		};

		// A new Timer is made on every resume because a cancelled Timer cannot schedule again.
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, timerDelay, timerRefreshPeriod);
	}

	private void stopTimerForRefreshSMSThreadList() {
		// Removing pending posts, as well as cancelling the timer, keeps a refresh queued just
		// before pause from running afterwards.
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateResults);
		}

		if (mTimer != null) {
			AppLog.showLogD(TAG, "Timer Stop.");
			mTimer.cancel();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		editText_sms_reply_SMSReply.removeTextChangedListener(this);
		stopTimerForRefreshSMSThreadList();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		AppLog.showLogI(TAG, "List item select position" + position);
		hidePresetTextListview();
		// Appends the preset after any text already typed and moves the cursor to the end.
		editText_sms_reply_SMSReply.append(presetMsgsArray.get(position));
		Selection.setSelection(editText_sms_reply_SMSReply.getEditableText(),
				editText_sms_reply_SMSReply.getText().toString().length());
	}

	private void hidePresetTextListview() {
		// Does nothing when the panel is already hidden. Otherwise it re-applies the saved params
		// so the send bar returns to the bottom.
		if (LLSmsPresetMsgs.getVisibility() == View.VISIBLE) {
			LLSmsPresetMsgs.startAnimation(animHide);
			LLSmsPresetMsgs.setVisibility(View.GONE);
			lstViewPresetMsg.setVisibility(View.GONE);
			layoutParamsRL_sms_reply_Send
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			mRL_sms_reply_Send.setLayoutParams(layoutParamsRL_sms_reply_Send);
		}
	}

	private void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the token of whichever view currently holds focus in the activity window.
		imm.hideSoftInputFromWindow(
				getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Any non-empty text enables sending, including only spaces; sendSMSMessage rejects those
		// with a toast.
		if (editText_sms_reply_SMSReply.getText().toString().length() == 0) {
			mBtnSendSms.setEnabled(false);
		} else {
			mBtnSendSms.setEnabled(true);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		txtview_char_count.setText(editText_sms_reply_SMSReply
				.getText().length() + "/1200");

	}
	
	@Override
	public void apiResponseProcessing(String strMethodName,
			String strResponse, int intUrlCode, String strNumber) {

		// Runs for every response before the empty check. A null or empty response does nothing
		// else, for any request code.
		BackgroundAsyncTask.hideProgressDialog();
		if (strResponse != null && strResponse.length() > 0) {
			Gson mGson = new Gson();

			switch (intUrlCode) {

			case 709:
				GetSMSMessageDetailsResultResponse detailResultResponse = mGson
						.fromJson(
								strResponse,
								GetSMSMessageDetailsResultResponse.class);

				// Success requires returnCode to equal "0"; any other code, or none, shows
				// errorDescription in a dialog.
				if (detailResultResponse.returnCode != null
						&& detailResultResponse.returnCode
								.equals(String
										.valueOf(0))) {
					RateApp.successfulUserEvent(VoiceApplication.getInstance());// Rate us.
					if (detailResultResponse.mGetSMSMessageDetailResults.size() > 0) {
						// Only the newest message is hashed. If earlier rows change but the newest
						// body and date stay the same, the list is not redrawn.
						GetSMSMessageDetailResult mSmsMessageDetailResult = detailResultResponse.mGetSMSMessageDetailResults.get(detailResultResponse.mGetSMSMessageDetailResults.size() - 1); // gets last message
						int hashCode = hashString(mSmsMessageDetailResult.Body + mSmsMessageDetailResult.CreationDate);

						AppLog.showLogD(TAG, "apiResponseProcessing() currentSMSHashCode: " + currentSMSHashCode);
						AppLog.showLogD(TAG, "apiResponseProcessing() hashCode: " + hashCode);
						
						if (currentSMSHashCode != hashCode) {
							AppLog.showLogD(TAG, "apiResponseProcessing() updating message thread");
							// Replaces every row with the server's list, resets the hash, then
							// scrolls to the end.
							mMessageThreadAdapter.clear();
							mArrayListThread.clear();
							mArrayListThread.addAll(detailResultResponse.mGetSMSMessageDetailResults);
							currentSMSHashCode = hashCode;
							mMessageThreadAdapter.notifyDataSetChanged();
							lstViewSMSThread.setSelection(mMessageThreadAdapter.getCount());
						}

					}

				} else {

					DialogHelper.showOneButtonDialog(
							null,
							this,
							getString(R.string.error),
							detailResultResponse.errorDescription,
							getString(R.string.ok), 0);

				}
				
				// This runs after every 709 response, including timer and broadcast refreshes and
				// error replies. While the argument flag is set, a failure row is appended only if
				// none has been added yet.
				if (isFailedEmergencySMS && emergencyFailureIndexList.isEmpty()) {
					addBounceBackMessage();
				}

				break;

			case 812:
				AppLog.showLogD("LOG_TAG", "Send Normal Sms Message Response: " + strResponse);
				try {
					SendSMSMessageResponse mSmsMessageResponse = mGson
							.fromJson(strResponse,
									SendSMSMessageResponse.class);

					// On success the editor is cleared and the root view refocused. The thread is
					// then reloaded so the sent message appears, subject to the hash check.
					if (mSmsMessageResponse.returnCode != null && mSmsMessageResponse.returnCode.equalsIgnoreCase("0")) {
						editText_sms_reply_SMSReply.setText("");
						view.setFocusableInTouchMode(true);
						view.requestFocus();
						getTextMessagesThreadApi("");
					} else {
						DialogHelper.showOneButtonDialog(null, this,
								getString(R.string.error),
								mSmsMessageResponse.errorDescription,
								getString(R.string.ok), 0);
					}
				} catch (Exception e) {
					// If parsing fails, the raw response is shown as the error text, but only when
					// this runs on the main thread.
					if (Looper.getMainLooper().getThread() == Thread.currentThread())
						DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), strResponse, getString(R.string.ok), 0);
				}
				break;
				
			case 844: 
				AppLog.showLogD("LOG_TAG", "Send Emergency Sms Message Response: " + strResponse);
				try {
					SendSMSMessageResponse mSmsMessageResponse = mGson.fromJson(strResponse, SendSMSMessageResponse.class);

					// Success is handled as for code 812. A failure return code, or a response
					// that cannot be parsed, appends a failure row instead of showing a dialog.
					if (mSmsMessageResponse.returnCode != null && mSmsMessageResponse.returnCode.equalsIgnoreCase("0")) {
						editText_sms_reply_SMSReply.setText("");
						view.setFocusableInTouchMode(true);
						view.requestFocus();
						getTextMessagesThreadApi("");
						
					} else {
						addBounceBackMessage();
					}
				} catch (Exception e) {
					addBounceBackMessage();
				}
			break;
				
				
			}
		}
	}
	
	/**
	 * Records the index of the last existing row before appending, then adds a placeholder with
	 * only EmergencySMSFailed set. For example, with 4 rows it records 3 and the placeholder lands
	 * at index 4; with an empty list it records -1.
	 */
	public void addBounceBackMessage() {
		GetSMSMessageDetailResult testObj = new GetSMSMessageDetailResult();
		testObj.EmergencySMSFailed = true;
		emergencyFailureIndexList.add(mMessageThreadAdapter.getCount()-1);
		AppLog.showLogD(TAG, "addBounceBackMessage() mMessageThreadAdapter.getCount(): " + mMessageThreadAdapter.getCount());
		mMessageThreadAdapter.add(testObj);
		mMessageThreadAdapter.notifyDataSetChanged();
		lstViewSMSThread.setSelection(mMessageThreadAdapter.getCount());
	}
	
	/**
	 * Places a failure placeholder at the given index, shifting that row and later rows down by
	 * one.
	 */
	public void insertBounceBackMessage(int index) {
		AppLog.showLogD(TAG, "insertBounceBackMessage()index: " + index);
		GetSMSMessageDetailResult testObj = new GetSMSMessageDetailResult();
		testObj.EmergencySMSFailed = true;
		mMessageThreadAdapter.insert(testObj, index);
	}

	private void sendSMSMessage(String message, String numberToSend) {
		SendSMSMessageRequest mSendSMSMessageRequestModel = new SendSMSMessageRequest();
		// Values come from the "loginUserInfo" preferences; missing keys become "" and 0.
		String companyKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getString("userCompanyKey",	"");
		int userKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("userKey",	0);
		String phoneNumber = VoiceApplication.getUserSubscriptionNumber();
		int webUrl = 812;

		mSendSMSMessageRequestModel.setCompanyKey(companyKey);
		mSendSMSMessageRequestModel.setFromAddress(phoneNumber);
		mSendSMSMessageRequestModel.setUserKey(String.valueOf(userKey));
		mSendSMSMessageRequestModel.setMessageBody(message);

		// Checks the editor's trimmed text, not the message parameter, so whitespace-only input is
		// rejected before any request is built.
		if (TextUtils.isEmpty(editText_sms_reply_SMSReply.getText().toString().trim())) {
			VoiceApplication.showGeneralToast(getString(R.string.please_enter_msg_description));

		} else {
			ToSendNumbersList.clear();
			ToSendNumbersList.add(numberToSend);

			if (ToSendNumbersList.isEmpty()) {
				VoiceApplication.showGeneralToast(getString(R.string.enter_number_to_send));
			} else {
				mSendSMSMessageRequestModel.setToAddress(ToSendNumbersList);
				// The number 911 takes the emergency path only when Geolocation.isUS is true. The
				// request is then rebuilt by SendEmergencySMSMessageRequest and tagged 844; every
				// other send uses 812.
				if (numberToSend.equalsIgnoreCase("911") && Geolocation.isUS(getActivity())) {
					mSendSMSMessageRequestModel = SendEmergencySMSMessageRequest.buildSendEmergencySMSMessageRequest(getActivity(), mSendSMSMessageRequestModel);
					webUrl = 844;
				}
					HttpWebApiCall.sendSMSMessage(VoiceApplication.getServerUrl(), getString(R.string.dialogMsgAuthUser),
						mSendSMSMessageRequestModel, this, getActivity(),
						webUrl);
			}
		}

	}

	@Override
	public void onDialogButtonClick(int requestCode) {

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN of the back key is consumed. Everything else returns false so normal
		// key handling continues in both the root view and the editor.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				fragmentManager.popBackStack();
				return true;

			default:
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {

		// Refocuses the root view so the back key keeps reaching onKey after the options menu
		// closes.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.editText_sms_reply_SMSReply:
			hidePresetTextListview();
			break;

		default:
			break;
		}
		// Returns false so the editor still handles the touch normally after the panel is hidden.
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard's Go action sends exactly like the send button. Returning false leaves
		// further handling to the editor.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			sendSMSMessage(editText_sms_reply_SMSReply.getText().toString(),
					Utils.numberCleaner(strToPhoneNumber, false));
		}
		return false;
	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
		// Any API error, for any request code, logs the user out.
		mCustomTabsActivity.logout();
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {

	}

	@Override
	public void onLongPressItem(int position) {
		// Remembers the long-pressed row so that the copy item in onContextItemSelected copies
		// that row's body.
		copyPositionText = position;

	}

	public void onContextMenuClose() {
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	/**
	 * Refreshes the message thread when an SMS notification broadcast arrives.
	 */
	private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast triggers a fetch; whether the list redraws still depends on the hash
			// check in apiResponseProcessing.
			AppLog.showLogD(TAG, "mNotificationReceiver onReceive()");
			getTextMessagesThreadApi("");
		}
	};

	@Override
	public void onDestroyView() {
		AppLog.showLogD(TAG, "onDestroyView");
		// Closes any open context menu and removes the receiver registered in onCreateView before
		// the view goes away.
		mCustomTabsActivity.closeContextMenu();
		unregisterForContextMenu(lstViewPresetMsg);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNotificationReceiver);
		super.onDestroyView();
	}

	@Override
	public void onTouchRow() {
		AppLog.showLogD(TAG, "****onTouchRow****");
		if (editText_sms_reply_SMSReply.getVisibility() == View.VISIBLE) {
			// The focus request is posted so it runs after the current touch event finishes; the
			// keyboard is hidden right away.
			editText_sms_reply_SMSReply.post(new Runnable() {
				public void run() {
					editText_sms_reply_SMSReply.requestFocus();
				}
			});
			hideSoftKeyBoard();
		} else {
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
	}
	
	public long getMillisecondsFromDate(String date) {
		// Parsing is non-lenient and reads English month names and AM/PM, as the server sends
		// them. Any failure returns 0.
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy, hh:mm aa", Locale.ENGLISH);
		formatter.setLenient(false);
		long millisecond = 0;

		try {
			Date oldDate = formatter.parse(date);
			millisecond = oldDate.getTime();
			AppLog.showLogD(TAG, "getMillisecondsFromDate() millisecond time: " + millisecond);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return millisecond;
	}
	
	/**
	 * Uses the same multiply-by-31 recurrence as String.hashCode but starts from 7. For example,
	 * "ab" gives 7·31+97 = 314, then 314·31+98 = 9832. Long input overflows and wraps silently.
	 * The caller concatenates its parts, so a null Body arrives as the text "null".
	 */
	public int hashString(String message) {
		int hashString = 7;
		int length = message.length();
		for (int i = 0; i < length; i++) {
			hashString = hashString * 31 + message.charAt(i);
		}
		
		return hashString;
	}

}
