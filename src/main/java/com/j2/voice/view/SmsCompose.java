/*
 * Lets the user compose a text message, choose one recipient and send it through the voice
 * service's web API. onCreate reads an optional prefilled number and caller flag. InitializeView
 * wires the views. The recipient reaches mContact from the prefill, an autocomplete pick, the
 * system contact picker or a typed number. CallSendSmsMessage validates that number and posts the
 * request under URL code 812, or 844 for a US "911" message. apiResponseProcessing parses the
 * reply, and on success handleSendSMSMessageResponse builds a thread id and either opens
 * CustomTabsActivity or returns it to the caller as the activity result.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.j2.voice.adapter.SMSReplyPresetMsgArrayAdapter;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.SendEmergencySMSMessageRequest;
import com.j2.voice.http.model.SendSMSMessageRequest;
import com.j2.voice.http.model.SendSMSMessageResponse;
import com.j2.voice.model.Contact;
import com.j2.voice.utility.Geolocation;
import com.j2.voice.utility.RateApp;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as its own listener for clicks, editor actions, touches, dialog buttons and web API
 * callbacks, so each handler below tells its source apart by view id or URL code.
 */
public class SmsCompose extends BaseFragmentActivity implements View.OnClickListener, IBaseApiResponse,
		TextView.OnEditorActionListener, View.OnTouchListener, DialogHelper.MessageDialogOneButtonClick {

	private ImageView btnArrow;
	/**
	 * Panel holding the preset message list; while it is visible, ll_SmsCompose is laid out above
	 * it instead of at the parent's bottom.
	 */
	private TransparentPanel LLSmsPresetMsgs;
	/**
	 * The compose bar's original layout params, kept so that hiding the preset panel can restore
	 * bottom alignment.
	 */
	private RelativeLayout.LayoutParams layoutParamsRL_sms_reply_Send;
	private ContactMultiAutoCompleteTextView mEdtTextNumber;
	private EditText mEdtTypeSms;
	private Button mBtnSend, mBtnCancel;
	private SMSReplyPresetMsgArrayAdapter adpaterSMSReplyPresetMsg;
	private static final String TAG = "SmsCompose.java";
	private String mUserName = null;
	private TextView txtview_char_count, mTxtTitle;
	private ArrayList<String> presetMsgsArray;
	private ListView lstViewPresetMsg;
	private Animation animShow, animHide;
	private ViewGroup ll_SmsCompose;
	/**
	 * Recipient of the last validated send, passed through Utils.numberCleaner; it is used for the
	 * thread id and the returned extras.
	 */
	private String strSendNumber = "";
	/**
	 * Set from the "isFromInComing" extra; it decides whether a finished send opens
	 * CustomTabsActivity or just returns a result.
	 */
	private boolean isCallToCustomActivity = false;
	private ImageView mImgAddContact;
	/**
	 * The current recipient. It is replaced on each pick and reset to an empty Contact when the
	 * recipient field empties or after a send.
	 */
	private Contact mContact = new Contact();

	@Override
	protected void onCreate(Bundle savebundleState) {
		super.onCreate(savebundleState);
		setContentView(R.layout.sms_compose_layout);
		Geolocation.getLastLocation(this);
		GoogleAnalyticsTrackingHelper.trackPageView(this, getString(R.string.NewTextMessage));
		// Number handed in by the caller; when null or empty, no recipient is prefilled.
		mUserName = getIntent().getStringExtra("keySmsNumber");
		if (getIntent().hasExtra("isFromInComing")) {
			isCallToCustomActivity = getIntent().getBooleanExtra("isFromInComing", false);
		}
		InitializeView();

	}

	private void InitializeView() {
		mTxtTitle = (TextView) findViewById(R.id.txt_title_label);
		mTxtTitle.setText(R.string.send_sms);
		btnArrow = (ImageView) findViewById(R.id.btnArrow_smscompose);
		btnArrow.setOnClickListener(this);
		ll_SmsCompose = (ViewGroup) findViewById(R.id.ll_SmsCompose);
		mImgAddContact = (ImageView) findViewById(R.id.imgAddContact);
		mImgAddContact.setOnClickListener(this);

		mBtnCancel = (Button) findViewById(R.id.btn_in_header);
		mBtnCancel.setText(R.string.cancel);
		mBtnCancel.setOnClickListener(this);

		mBtnSend = (Button) findViewById(R.id.btnSend);
		mBtnSend.setEnabled(false);
		mBtnSend.setOnClickListener(this);

		// Copied into an ArrayList so that the adapter and the item click handler index the same
		// list.
		presetMsgsArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.preset_text_msg)));

		adpaterSMSReplyPresetMsg = new SMSReplyPresetMsgArrayAdapter(this, R.layout.sms_reply_preset_msgs_row,
				presetMsgsArray);

		lstViewPresetMsg = (ListView) findViewById(R.id.lstViewPresetMsg_compose);
		lstViewPresetMsg.setFooterDividersEnabled(false);
		lstViewPresetMsg.setAdapter(adpaterSMSReplyPresetMsg);
		lstViewPresetMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hidePresetTextListview();
				// Appends rather than replaces, so a preset follows any text already typed.
				// mEdtTypeSms is assigned further down, which works because this runs only on a
				// later click.
				mEdtTypeSms.append((CharSequence) presetMsgsArray.get(position));
				Selection.setSelection(mEdtTypeSms.getEditableText(), mEdtTypeSms.getText().toString().length());
			}
		});

		// The compose bar starts bottom-aligned; this same params object is reused by
		// hidePresetTextListview.
		layoutParamsRL_sms_reply_Send = (RelativeLayout.LayoutParams) ll_SmsCompose.getLayoutParams();
		layoutParamsRL_sms_reply_Send.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ll_SmsCompose.setLayoutParams(layoutParamsRL_sms_reply_Send);

		mEdtTypeSms = (EditText) findViewById(R.id.edtTypeSms);
		mEdtTypeSms.setOnTouchListener(this);
		mEdtTypeSms.setOnEditorActionListener(this);
		// The same watcher is attached to both fields, so the send button's state follows edits to
		// either one.
		mEdtTypeSms.addTextChangedListener(mSMSTextWatcher);

		txtview_char_count = (TextView) findViewById(R.id.txtview_char_count);
		LLSmsPresetMsgs = (TransparentPanel) findViewById(R.id.LLSmsPresetMsgs_compose);

		mEdtTextNumber = (ContactMultiAutoCompleteTextView) findViewById(R.id.edtTextNumber);
		mEdtTextNumber.setContactLoaderManager(getSupportLoaderManager(), this);
		mEdtTextNumber.setOnTouchListener(this);
		mEdtTextNumber.requestFocus();
		mEdtTextNumber.addTextChangedListener(mSMSTextWatcher);
		mEdtTextNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				onItemPredecticeTextListClick(position);
			}
		});
		// Must run after mEdtTextNumber is assigned, since it reads and fills that field.
		comingFromCustomActivity();
	}

	private void comingFromCustomActivity() {
		// Prefill happens only when a number was passed and the recipient field is still empty. If
		// no contact name is found for the number, nothing is filled and mContact stays empty.
		if (!TextUtils.isEmpty(mUserName)) {
			if (TextUtils.isEmpty(mEdtTextNumber.getText().toString().trim())) {
				String contactName = Utils.getContactNameAndImage(mUserName);
				if (contactName != null) {
					mEdtTextNumber.updateChip(contactName);
					mContact.setNum(mUserName);
					mContact.setContactName(contactName);
					// The " " placeholders count as empty for isTextEntryEmpty.
					mContact.setCompany(" ");
					mContact.setContactId(" ");
				}
			}
			mEdtTextNumber.setOnEditorActionListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the removal in onPause, so the counter and send button stop reacting while
		// the screen is paused.
		mEdtTypeSms.addTextChangedListener(mSMSTextWatcher);
		setScreenCode(4);

		// Shows the typed length against 1200; for example, 25 characters shows "25/1200". No
		// limit is enforced here.
		txtview_char_count.setText(mEdtTypeSms.getText().length() + "/1200");

	}

	@Override
	protected void onPause() {
		super.onPause();
		mEdtTypeSms.removeTextChangedListener(mSMSTextWatcher);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
		if (isFinishing()) {
			AppLog.showLogE(TAG, "onPause Finishing is called");
			// Dialogs are cleared only when the activity is really finishing, not on an ordinary
			// pause.
			DialogHelper.clearAllDialogObject();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The panel animations are loaded here, before any click on the arrow can use them.
		animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// 30 is the request code used by startSmsRecipients; a cancelled pick changes nothing.
		if (requestCode == 30 && resultCode == RESULT_OK) {

			Uri contactUri = intent.getData();

			String projection[] = { Phone.NUMBER, Phone.DISPLAY_NAME };
			String name;
			String number;

			Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
			// Only the first row of the picked contact data is read.
			cursor.moveToFirst();

			int column = cursor.getColumnIndex(Phone.DISPLAY_NAME);
			name = cursor.getString(column);
			// let's just get the number
			column = cursor.getColumnIndex(Phone.NUMBER);
			number = cursor.getString(column);
			cursor.close();
			// Clears any input filters on the recipient field before the chip text is put in.
			mEdtTextNumber.setFilters(new InputFilter[] {});
			// The chip shows the display name, falling back to the raw number when the contact has
			// no name.
			if (name != null) {
				mEdtTextNumber.updateChip(name);
			} else {
				mEdtTextNumber.updateChip(number);
			}
			if (mContact != null) {
				mContact.setContactName(name);
				mContact.setNum(number);
			}
			// Moves the cursor to the end of the recipient text.
			Selection.setSelection(mEdtTextNumber.getEditableText(), mEdtTextNumber.getText().toString().length());
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnSend) {
			// The send button is already disabled for an empty message; this check also guards the
			// click itself.
			if (mEdtTypeSms.getText().toString().length() > 0) {
				GoogleAnalyticsTrackingHelper.sendEvent(this, "Text", "Send Text Message", null, 0L);
				CallSendSmsMessage(mEdtTypeSms.getText().toString());
			}
		} else if (id == R.id.btn_in_header) {
			finish();
		} else if (id == R.id.imgAddContact) {
			startSmsRecipients();
		} else if (id == R.id.btnArrow_smscompose) {
			// Toggles the presets. When the panel is gone, the compose bar gets fresh params that
			// place it above the panel before the panel is shown and animated; otherwise the panel
			// is hidden.
			if (LLSmsPresetMsgs.getVisibility() == View.GONE) {
				RelativeLayout.LayoutParams lpAbove = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lpAbove.addRule(RelativeLayout.ABOVE, LLSmsPresetMsgs.getId());
				ll_SmsCompose.setLayoutParams(lpAbove);
				lstViewPresetMsg.setVisibility(View.VISIBLE);

				LLSmsPresetMsgs.setVisibility(View.VISIBLE);
				LLSmsPresetMsgs.startAnimation(animShow);

			} else {
				hidePresetTextListview();
			}
		}
	}

	private void hidePresetTextListview() {
		// Does nothing unless the panel is showing, so repeated touches on the fields are
		// harmless.
		if (LLSmsPresetMsgs.getVisibility() == View.VISIBLE) {
			LLSmsPresetMsgs.startAnimation(animHide);
			LLSmsPresetMsgs.setVisibility(View.GONE);
			lstViewPresetMsg.setVisibility(View.GONE);
			// Re-adding ALIGN_PARENT_BOTTOM to the saved params puts the compose bar back at the
			// bottom.
			layoutParamsRL_sms_reply_Send.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ll_SmsCompose.setLayoutParams(layoutParamsRL_sms_reply_Send);
		}
	}

	private void startSmsRecipients() {
		// Asks the system for a phone data row; onActivityResult reads its number and name under
		// request code 30.
		Intent mIntentPickContact = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
		mIntentPickContact.setType(Phone.CONTENT_TYPE);
		startActivityForResult(mIntentPickContact, 30);
	}

	/**
	 * Send SMS Message to remote party.
	 * 
	 * @param messageIs
	 */
	private void CallSendSmsMessage(String messageIs) {
		SendSMSMessageRequest sendSMSMessageRequest = new SendSMSMessageRequest();
		// User identity comes from the "loginUserInfo" preferences, falling back to "" and 0 when
		// missing.
		String companyKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getString(
				"userCompanyKey", "");
		int userKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("userKey",
				0);
		String phoneNumber = VoiceApplication.getUserSubscriptionNumber();
		// The URL code travels with the request and comes back to apiResponseProcessing, where it
		// selects how the reply is parsed.
		int webUrlCode = 812;
		sendSMSMessageRequest.setCompanyKey(companyKey);
		sendSMSMessageRequest.setFromAddress(phoneNumber);
		sendSMSMessageRequest.setUserKey(String.valueOf(userKey));
		sendSMSMessageRequest.setMessageBody(messageIs);
		// A field holding only a number is the recipient, whatever number was set before. The " "
		// placeholders mark the other fields as empty for isTextEntryEmpty.
		if (Utils.isNumberOnlySms(mEdtTextNumber.getText().toString())) {
			mContact.setNum(mEdtTextNumber.getText().toString());
			mContact.setCompany(" ");
			mContact.setContactId(" ");
			mContact.setContactName(" ");
		}
		// Whichever way the recipient was chosen, its number is read from mContact here.
		String toNumber = mContact.getNum();
		// On failure, validateTextEntry has already shown a toast and nothing is sent.
		if (validateTextEntry(toNumber)) {
			ArrayList<String> mToAddress = new ArrayList<String>();
			mToAddress.add(toNumber);
			strSendNumber = Utils.numberCleaner(toNumber, false);
			sendSMSMessageRequest.setToAddress(mToAddress);
			// The match is on the exact text "911" and only when Geolocation.isUS is true; the
			// request is then rebuilt as an emergency request under code 844.
			if (toNumber.equalsIgnoreCase("911") && Geolocation.isUS(this)) {
				sendSMSMessageRequest = SendEmergencySMSMessageRequest.buildSendEmergencySMSMessageRequest(this,
						sendSMSMessageRequest);
				webUrlCode = 844;
			}
			HttpWebApiCall.sendSMSMessage(VoiceApplication.getServerUrl(), getString(R.string.dialogMsgAuthUser),
					sendSMSMessageRequest, this, this, webUrlCode);
		}
	}

	// TextWatcher to get text
	final TextWatcher mSMSTextWatcher = new TextWatcher() {
		// Fires for edits to either field but always counts the message field.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			txtview_char_count.setText(mEdtTypeSms.getText().length() + "/1200");

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			// An emptied recipient field, as after its chip is deleted, holds no recipient.
			if (mEdtTextNumber.getText().length() == 0) {
				mContact = new Contact();
			}
			// Send is enabled only when both fields have text; for example, message "Hi" with an
			// empty recipient leaves it disabled.
			if (mEdtTypeSms.getText().toString().length() == 0
					|| mEdtTextNumber.getText().toString().length() == 0) {
				mBtnSend.setEnabled(false);
			} else {
				mBtnSend.setEnabled(true);
			}
		}
	};

	@Override
	public void apiResponseProcessing(String requestUrl, String response, int intUrlCode, String strNumber) {

		// A null or empty reply skips parsing, but the progress dialog is still hidden below.
		if (null != response && response.length() > 0) {
			Gson mGson = new Gson();
			switch (intUrlCode) {
			case 812:
				try {
					SendSMSMessageResponse mSmsMessageResponse = mGson.fromJson(response, SendSMSMessageResponse.class);
					// A returnCode of "0" means success; anything else, including null, shows the
					// server's errorDescription and keeps both fields for a retry.
					if (mSmsMessageResponse.returnCode != null
							&& mSmsMessageResponse.returnCode.equalsIgnoreCase("0")) {

						RateApp.successfulUserEvent(VoiceApplication.getInstance());

						handleSendSMSMessageResponse(false);
					} else {
						DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),
								mSmsMessageResponse.errorDescription, getString(R.string.ok), 0);

					}
				} catch (Exception e) {

					AppLog.showLogE("LOG_TAG", "Send Sms Message Response is " + response);
					// When the reply cannot be parsed, the raw response text is shown as the
					// error.
					DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), response,
							getString(R.string.ok), 0);
				}

				break;
			// The emergency path shows no dialog. Any failure, including a parse error, still
			// finishes the screen, with the failure flag set to true.
			case 844:
				try {
					SendSMSMessageResponse smsMessageResponse = mGson.fromJson(response, SendSMSMessageResponse.class);
					if (smsMessageResponse.returnCode != null && smsMessageResponse.returnCode.equalsIgnoreCase("0")) {
						handleSendSMSMessageResponse(false);
					} else {
						handleSendSMSMessageResponse(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handleSendSMSMessageResponse(true);
				}
				break;
			}
		}
		// Runs for every reply, including an empty one or one with an unhandled URL code.
		BackgroundAsyncTask.hideProgressDialog();
	}

	public void handleSendSMSMessageResponse(boolean isEmergencySMSFailure) {
		// Clearing the fields fires the shared watcher, which disables the send button before the
		// screen closes.
		mContact = new Contact();
		mEdtTypeSms.setText("");
		mEdtTextNumber.setText("");
		// Cleaned the same way as strSendNumber, so the two compare consistently when the thread
		// id is built.
		String subscriberNo = Utils.numberCleaner(VoiceApplication.getUserSubscriptionNumber(), false);
		String remoteNo = strSendNumber;
		String threadId;
		AppLog.showLogD(TAG, "handleSendSMSMessageResponse() Subscriber Number = " + subscriberNo
				+ " , Remote Number = " + remoteNo);

		// The thread id joins both numbers, the larger first, so either side gets the same id.
		// For example, subscriber "2000000000" and remote "1000000000" give
		// "20000000001000000000" whichever party sent.
		if (subscriberNo.compareTo(remoteNo) < 0) {
			threadId = remoteNo + subscriberNo;
		} else {
			threadId = subscriberNo + remoteNo;
		}
		AppLog.showLogD(TAG, "handleSendSMSMessageResponse() Thread Id = " + threadId);

		// Opened from the incoming flow, the tabs screen is brought forward with NEW_INTENT 3.
		// CLEAR_TOP with SINGLE_TOP reuses an existing instance rather than stacking a new one.
		if (isCallToCustomActivity) {
			Intent mIntentStart = new Intent(this, CustomTabsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("NEW_INTENT", 3);
			bundle.putString("SMSMessageThreadID", threadId);
			bundle.putString("SMSSendToNumber", strSendNumber);
			bundle.putBoolean("emergencySMSFailure", isEmergencySMSFailure);
			mIntentStart.putExtras(bundle);
			mIntentStart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntentStart.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(mIntentStart);
			finish();
		} else {
			// Otherwise the thread id, number and failure flag go back to the calling activity as
			// the result.
			Intent mIntent = new Intent();
			mIntent.putExtra("SMSMessageThreadID", threadId);
			mIntent.putExtra("SMSSendToNumber", strSendNumber);
			mIntent.putExtra("emergencySMSFailure", isEmergencySMSFailure);
			setResult(RESULT_OK, mIntent);
			finish();
		}

	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// An IME action comes without a key event. A GO action on the message field sends its text.
		if (event != null && KeyEvent.KEYCODE_DEL == event.getKeyCode()) {
			AppLog.showLogD("LOG_TAG", "Edittex value is" + mEdtTextNumber.getText().toString());
		} else if (actionId == EditorInfo.IME_ACTION_GO && mEdtTypeSms == v) {
			CallSendSmsMessage(mEdtTypeSms.getText().toString());
		}
		// Returning false leaves the action unconsumed, so default editor handling still runs.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on either field collapses the preset panel. Returning false lets the touch still
		// reach the field for focus and cursor placement.
		int id = v.getId();
		if (id == R.id.edtTypeSms) {
			hidePresetTextListview();
		} else if (id == R.id.edtTextNumber) {
			hidePresetTextListview();
		}
		return false;
	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
		// Any API error leads to logout, whatever its error or URL code.
		logout();
	}

	// On predectice Text List Item click
	private void onItemPredecticeTextListClick(int position) {
		// The autocomplete adapter yields Contact items; the chip shows the name, while mContact
		// keeps the number used for sending.
		mContact = (Contact) mEdtTextNumber.getAdapter().getItem(position);
		mEdtTextNumber.updateChip(mContact.getContactName());
		// The keyboard is hidden once the chip holds text.
		if (mEdtTextNumber.length() != 0) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEdtTextNumber.getWindowToken(), 0);
		}
	}

	@Override
	public void onDialogButtonClick(int iDialogID) {
		// Only logs the recipient text; the error dialog's button triggers no other action.
		Log.d("DEBUG", "onDialogButtonClick " + mEdtTextNumber.getText().toString());
	}

	/**
	 * The "911" check runs on the raw text before any length check. Otherwise the cleaned number
	 * must be 10 to 17 characters long: 9 or 18 characters are rejected with a toast. Null, empty
	 * and " " are rejected the same way.
	 */
	private boolean validateTextEntry(String textEntry) {
		boolean validInputEntry = true;
		if (!isTextEntryEmpty(textEntry)) {
			String inputCleanNumber = Utils.numberCleaner(textEntry, false);
			int inputEntryLength = inputCleanNumber.length();
			AppLog.showLogD(TAG, "validateTextEntry textEntry = " + textEntry);
			AppLog.showLogD(TAG, "validateTextEntry inputCleanNumber = " + inputCleanNumber);

			if (textEntry.equalsIgnoreCase("911")) {
				validInputEntry = true;
			} else if (inputEntryLength >= 18) {
				validInputEntry = false;
				VoiceApplication.showGeneralToast(getString(R.string.sms_number_not_valid_number));
			} else if (inputEntryLength < 10) {
				validInputEntry = false;
				VoiceApplication.showGeneralToast(getString(R.string.sms_number_not_valid_number));
			}
		} else {
			validInputEntry = false;
			VoiceApplication.showGeneralToast(getString(R.string.sms_number_not_valid_number));
		}
		return validInputEntry;
	}

	private boolean isTextEntryEmpty(String textEntry) {
		// " " counts as empty because the recipient paths store it as a placeholder.
		return (null == textEntry || textEntry.isEmpty() || textEntry.equalsIgnoreCase(" "));
	}
}
