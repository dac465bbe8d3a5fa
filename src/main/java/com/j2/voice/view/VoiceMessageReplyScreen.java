/*
 * Handles replying to or forwarding a voice message from the sender's number given in the intent.
 * With START_CALL or START_SMS set, it acts at once and never inflates its layout; otherwise it
 * shows Call, SMS and Cancel buttons. A call is checked by CommonWebApiCall, and replies 838 and
 * 820 decide whether to dial a relay number or offer an upgrade. SMS opens SmsCompose when
 * enabled, offers an upgrade when allowed, or else explains that SMS is off. Results from SMS
 * compose, the upgrade screen and code 43 decide whether this screen closes.
 */
package com.j2.voice.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.ClickToCallSPAResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;

public class VoiceMessageReplyScreen extends BaseFragmentActivity implements View.OnClickListener, DialogHelper.MessageDialogOneButtonClick, DialogHelper.MessageDialogTwoButton, IBaseApiResponse
{

	private Button	  btn_voicemail_reply_call, btn_voicemail_reply_cancel;
	private Button	  btn_voicemail_reply_sms;

	private String	  TAG	= getClass().getCanonicalName();

	/**
	 * Intent extra keys read in onCreate.
	 */
	public static final String MESSAGE_REPLY_KEY = "messageKey";
	public static final String VOICEMAIL_NUMBER = "VoiceMainNUmber";
	public static final String START_CALL = "StartCall";
	public static final String START_SMS = "StartSMS";
	/**
	 * The two values MESSAGE_REPLY_KEY may carry; any other value keeps the layout's default
	 * labels.
	 */
	public static int FORWARD_BY = 202, REPLY_BY = 203;
	public String messageFromNumber;
	/**
	 * Stays -1 when the intent lacks the extra, so neither branch in initView applies.
	 */
	int type_is =-1;
	TextView txt_voicemail_reply_label;

	@Override
	protected void onCreate(Bundle bundleSaveState)
	{
		super.onCreate(bundleSaveState);
		overridePendingTransition(R.anim.popup_show, 0);
		setScreenCode(16);

        type_is = getIntent().getIntExtra(MESSAGE_REPLY_KEY,-1);
		messageFromNumber = getIntent().getStringExtra(VOICEMAIL_NUMBER);
		// START_CALL wins if both flags are set; in both quick paths no layout is inflated and the
		// button fields stay null.
		if(getIntent().getBooleanExtra(START_CALL, false))
		{
			startCall(messageFromNumber);
		}
		else if(getIntent().getBooleanExtra(START_SMS, false))
		{
			startSms();
		}
		else
		{
			setContentView(R.layout.voice_message_reply_layout);
			initView();
		}
	}

	private void initView()
	{


		btn_voicemail_reply_cancel = (Button) findViewById(R.id.btn_voicemail_reply_cancel);
		txt_voicemail_reply_label = (TextView) findViewById(R.id.txt_voicemail_reply_label);
		btn_voicemail_reply_call = (Button) findViewById(R.id.btn_voicemail_reply_call);
		btn_voicemail_reply_sms = (Button) findViewById(R.id.btn_voicemail_reply_sms);

		btn_voicemail_reply_call.setOnClickListener(this);
		btn_voicemail_reply_sms.setOnClickListener(this);
		btn_voicemail_reply_cancel.setOnClickListener(this);
		if(type_is == FORWARD_BY)
		{
			txt_voicemail_reply_label.setText(R.string.forward_by_);
			// Only the label changes; a click on this button still goes to startCall.
			btn_voicemail_reply_call.setText(R.string.email);
		}
		else if(type_is == REPLY_BY)
		{
			btn_voicemail_reply_call.setText(R.string.call);
		}
	}

	@Override
	public void onClick(View view)
	{
		int viewID = view.getId();
		switch (viewID)
		{
			case R.id.btn_voicemail_reply_call:
				startCall(messageFromNumber);
				break;
			case R.id.btn_voicemail_reply_cancel:
				finish();
				break;
			case R.id.btn_voicemail_reply_sms:
				// SMS enabled opens compose; otherwise an allowed upgrade gets the two-button
				// dialog tagged 2; otherwise a plain notice is shown.
				if (VoiceApplication.isSMSEnable())
				{
					startSmsCompose();
				}
				else if (VoiceApplication.isAllowRatePlanUpgrade())
				{
					// Cancel is passed as the positive label and Upgrade as the negative, which is
					// why the upgrade starts from onBtnNegativeClick.
					DialogHelper.showTwoButtonDialog(this, null, getString(R.string.msg_free_uses), "", getString(R.string.cancel), getString(R.string.upgrade), 2);
				}
				else
				{
					DialogHelper.showOneButtonDialog(this, null, getString(R.string.sms_not_active_dialog_title), getString(R.string.sms_not_active_msg), getString(R.string.ok), 0);
				}
				break;
		}
	}

	private void startSmsCompose()
	{
		Intent smsComposeIntent = new Intent(this, SmsCompose.class);
		smsComposeIntent.putExtra("keySmsNumber", messageFromNumber);
		// Request code 37 is handled in onActivityResult.
		startActivityForResult(smsComposeIntent, 37);
	}

	private void startSms()
	{
		// Same three-way choice as the SMS button, used when the screen is opened with START_SMS.
		if (VoiceApplication.isSMSEnable())
		{
			startSmsCompose();
		}
		else if (VoiceApplication.isAllowRatePlanUpgrade())
		{
			DialogHelper.showTwoButtonDialog(this, null, getString(R.string.msg_free_uses), "", getString(R.string.cancel), getString(R.string.upgrade), 2);
		}
		else
		{
			DialogHelper.showOneButtonDialog(this, null, getString(R.string.sms_not_active_dialog_title), getString(R.string.sms_not_active_msg), getString(R.string.ok), 0);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{ 

		// From SMS compose, success passes the thread id and number back to the caller; any other
		// result just closes the screen.
		if (requestCode == 37)
		{
			if (resultCode == RESULT_OK)
			{
				// The returned intent is read only on RESULT_OK.
				String threadId = data.getStringExtra("SMSMessageThreadID");
				String number = data.getStringExtra("SMSSendToNumber");
				Intent mIntent = new Intent();
				mIntent.putExtra("SMSMessageThreadID", threadId);
				mIntent.putExtra("SMSSendToNumber", number);
				setResult(RESULT_OK, mIntent);
				finish();
			}
			else
			{
				finish();
			}
		}
		else if (requestCode == 41)
		{
			if (resultCode == RESULT_OK)
			{
				// onDialogButtonClick does nothing, so the screen stays open after this message.
				DialogHelper.showOneButtonDialog(this, null, getString(R.string.upgrade_success_msg), "", getString(R.string.ok), 0);
			}
		}
		else if (requestCode == 43)
		{
			// Code 43 closes the screen only when the isVOIPAllowed resource is true.
			if( VoiceApplication.getInstance().getResources().getBoolean( R.bool.isVOIPAllowed ))
			{
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Plays the popup hide animation, matching the show animation set in onCreate.
		overridePendingTransition(0, R.anim.popup_hide);
		if (isFinishing())
		{
			AppLog.showLogE(TAG, "onPause Finishing is called");
			DialogHelper.clearAllDialogObject();
		}
	}

	@Override
	public void onDialogButtonClick(int id)
	{
	}

	@Override
	public void onBtnPositiveClick(int tag)
	{

		// Tag 2's positive button is labelled Cancel, so this only logs the refusal.
		switch (tag)
		{
			case 2:
				GoogleAnalyticsTrackingHelper.sendEvent(this, "Upgrade", "Upgrade No", null, 0L);
				break;

			default:break;
		}
	}

	@Override
	public void onBtnNegativeClick(int tag)
	{

		switch (tag)
		{
			case 2:
				startUpgradeScreen();
				GoogleAnalyticsTrackingHelper.sendEvent(this, "Upgrade", "Upgrade Yes", null, 0L);
				break;

			default:break;
		}
	}

	/**
	 * This method will start the UpgradeScreen Activity.
	 * */
	private void startUpgradeScreen()
	{
		Intent mIntent = new Intent(VoiceMessageReplyScreen.this, UpgradeScreen.class);
		// Request code 41 leads to the success message in onActivityResult.
		startActivityForResult(mIntent, 41);
	}

	/**
	 * Validates and places a call to the given number, or shows an error if the number is empty.
	 * */
	private void startCall(String messageFromNumber)
	{
		// A null or empty number shows an error instead of calling.
		if (!TextUtils.isEmpty(messageFromNumber))
		{
			CommonWebApiCall.placeCallValidation(VoiceMessageReplyScreen.this, null, messageFromNumber, false);
		}
		else
		{
			DialogHelper.showOneButtonDialog(this, null, getResources().getString(R.string.contact_info), getResources().getString(R.string.numberError),
					getResources().getString(R.string.ok), 0);
		}
	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response, int intUrlCode, String strNumber)
	{
		BackgroundAsyncTask.hideProgressDialog();
		if (response != null && response.length() > 0)
		{
			Gson mGson = new Gson();
			switch (intUrlCode)
			{
				case 838:
					HasExceededFreeMinutesUsageLimitResponse mHasExceededFreeMinutesUsageLimitResponse = mGson.fromJson(response,
							HasExceededFreeMinutesUsageLimitResponse.class);
					// Stores the limit flag; under the limit, a click-to-call request follows, and
					// over it, an upgrade dialog appears only when upgrades are allowed, otherwise
					// nothing is shown.
					if (mHasExceededFreeMinutesUsageLimitResponse.returnCode != null && mHasExceededFreeMinutesUsageLimitResponse.returnCode.equalsIgnoreCase("0"))
					{
						VoiceApplication.getSharedPreferenceEditor("loginUserInfo", MODE_PRIVATE).putBoolean("HasExceededFreeMinutesUsageLimit", mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess).commit();
						if (!mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess)
						{
							CommonWebApiCall.callClickToCallSPA(VoiceMessageReplyScreen.this, null, strNumber, "");
						}
						else
						{
							if (VoiceApplication.isAllowRatePlanUpgrade())
							{
								DialogHelper.showTwoButtonDialog(this, null, getString(R.string.usage_limit_reached), getString(R.string.msg_free_uses), getString(R.string.cancel),
										getString(R.string.upgrade), 2);
							}
						}
					}
					else
					{
						DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), mHasExceededFreeMinutesUsageLimitResponse.errorDescription, getString(R.string.ok),
								0);
					}
					break;
				case 820:
					// On success, the relay number is dialled natively and the screen closes.
					ClickToCallSPAResponse mClickToCallSPAResponse = mGson.fromJson(response, ClickToCallSPAResponse.class);
					if (mClickToCallSPAResponse.mReturnCode != null && mClickToCallSPAResponse.mReturnCode.equalsIgnoreCase("0"))
					{
						CommonWebApiCall.placeCallByNative(VoiceMessageReplyScreen.this, mClickToCallSPAResponse.mRelayNumber);

						finish();
						AppLog.showLogI("LOG_TAG", "called Relay number is this " + mClickToCallSPAResponse.mRelayNumber);
					}
					else
					{
						DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), mClickToCallSPAResponse.mErrorDescription,
								getString(R.string.ok), 0);
					}
					break;
				default:break;
			}
		}
	}

	@Override
	public void apiResponseError(int intErrorCode, int urlCode)
	{
	    // Any API error ends the session.
	    logout();
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode)
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
