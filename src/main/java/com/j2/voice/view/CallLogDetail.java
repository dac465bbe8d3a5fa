/*
 * Shows the details of one call-log entry: the number, or the matching contact's name and photo,
 * plus the date, the time and whether the call was outgoing, incoming or missed. It also offers
 * call, SMS, add-contact and back actions. onCreateView reads the entry from the fragment
 * arguments and fills the views through InitializationView, and onResume looks the number up in
 * the device contacts each time the screen returns. A call is placed through CommonWebApiCall with
 * this fragment as the response handler, so apiResponseProcessing receives the usage-limit replies
 * (code 838) and the click-to-call replies (code 820). Dialogs shown here report their button
 * presses through the tag they were given, where tag 2 is the upgrade prompt.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.ClickToCallSPAResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.utility.ContactsSdkHelper;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class CallLogDetail extends Fragment implements View.OnClickListener,
		IBaseApiResponse, DialogHelper.MessageDialogTwoButton,
		DialogHelper.MessageDialogOneButtonClick {

	private String TAG = this.getClass().getCanonicalName();
	TextView mTxt_callType, mTxt_calllogs_number, mTxt_title, mTxtDate,
			mTxTime, mTxtCallTypeValue;
	Button btn_left_back, btn_call, btn_sms, btn_add_contacts;
	/**
	 * Contact lookup result for userName, holding "contactName" and "contact_id"; a non-null value
	 * means the number belongs to a saved contact. It is reassigned only when userName is
	 * non-empty, so an earlier result is otherwise kept.
	 */
	private Bundle mBundle;
	private String contactId;
	private ImageView mImgView;
	private String[] arrayDateTime;
	// Bundle value key
	private String userName, strFormmatedDate, strTime, strStartTime;
	/**
	 * Mapped in InitializationView as 0 outgoing, 1 incoming and 2 missed; it stays 0 when there
	 * are no arguments or the key is absent.
	 */
	private int miCallType;
	FragmentManager mParentFragmentManager, mFragmentManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		GoogleAnalyticsTrackingHelper.trackPageView(getActivity(),
				getString(R.string.CallLogDetail));
		// Turns off tab swiping on the host while the detail is shown;
		// CallLogFragmentHolder.tabVisible turns it back on and sets screen code 2 when the
		// call-log tab is shown again.
		AppLog.showLogE(TAG, "onCreateView  :::>>>");
		((CustomTabsActivity) getActivity()).setSwipeValue(false);
		AppLog.showLogE(TAG, "onCreateView  For SetScreen Code:::>>>");
		((CustomTabsActivity) getActivity()).setScreenCode(3);
		final View mView = inflater.inflate(R.layout.call_logs_details,
				container, false);

		mFragmentManager = getFragmentManager();
		mParentFragmentManager = getParentFragment().getFragmentManager();
		// The root view must be focusable and focused, or the key listener below never receives
		// the hardware back key.
		mView.setFocusableInTouchMode(true);
		mView.requestFocus();
		// going back to init screen
		mView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key is consumed on both ACTION_DOWN and ACTION_UP so the host activity
				// does not handle it as well, but the stack is popped only on ACTION_UP, so one
				// press pops one entry.
				boolean isPopBack = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						mFragmentManager.popBackStack();
					}
					isPopBack = true;
				}
				return isPopBack;
			}
		});

		if (getArguments() != null) {
			userName = (String) getArguments().getString("user_name");
			miCallType = getArguments().getInt("callLogType");
			strStartTime = getArguments().getString("callStartTime");
			// "callStartTime" must contain a space between date and time. For "12/31/2015 10:30
			// AM" the limit of 2 gives ["12/31/2015", "10:30 AM"], which keeps the space inside
			// the time part.
			arrayDateTime = strStartTime.split(" ", 2);

			strTime = arrayDateTime[1];
			// Only the date part is reformatted, by Utils, from the MM/dd/yyyy pattern to the MMMM
			// d, yyyy pattern; the time part is shown as given.
			strFormmatedDate = Utils.getDateFormateFromString(
					arrayDateTime[0], "MM/dd/yyyy", "MMMM d, yyyy");
		}
		int i = mFragmentManager.getBackStackEntryCount();
		AppLog.showLogI("LOG_TAG",
				"Total fragment stack is in Call Logs Details Screen" + i);

		// init ui related objects
		InitializationView(mView);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.showLogI(TAG, "onActivityCreated");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		AppLog.showLogI(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.showLogI(TAG, "onCreate");

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppLog.showLogI(TAG, "onDestroyView");

	}

	@Override
	public void onPause() {
		super.onPause();
		AppLog.showLogI(TAG, "onPause");

	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.showLogE(TAG, "onResume ::::>>>>");
		// Runs on every resume rather than once, so a contact added through the add-contacts
		// button shows up by name and photo when the user comes back.
		setDetailFromContacts();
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
	 * Binds the views and fills date, time and call type from the fields set in onCreateView, so
	 * it must run after the arguments are read; the name and photo are filled later by
	 * setDetailFromContacts.
	 */
	private void InitializationView(View paramView) {
		mTxt_title = (TextView) paramView.findViewById(R.id.txt_title_label);
		btn_left_back = (Button) paramView.findViewById(R.id.btn_in_header);
		btn_add_contacts = (Button) paramView
				.findViewById(R.id.btn_add_contacts_details);

		mImgView = (ImageView) paramView
				.findViewById(R.id.image_photo_contact);

		mTxt_title.setText(R.string.call_details);
		mTxt_calllogs_number = (TextView) paramView
				.findViewById(R.id.text_call_logs_number);

		mTxtDate = (TextView) paramView.findViewById(R.id.txt_date);
		mTxTime = (TextView) paramView.findViewById(R.id.txt_time);
		mTxt_callType = (TextView) paramView.findViewById(R.id.txt_call_type);
		mTxtCallTypeValue = (TextView) paramView
				.findViewById(R.id.txt_call_type_value);

		mTxtDate.setText(strFormmatedDate);
		mTxTime.setText(strTime);
		mTxtCallTypeValue.setVisibility(View.INVISIBLE);

		// A call type other than 0, 1 or 2 leaves the label's layout text unchanged.
		if (miCallType == 0) {
			mTxt_callType.setText(getString(R.string.outgoing_call));
		} else if (miCallType == 1) {
			mTxt_callType.setText(getString(R.string.incoming_call));
		} else if (miCallType == 2) {
			mTxt_callType.setText(getString(R.string.missed_call));
		}
		btn_call = (Button) paramView.findViewById(R.id.btn_call_log_detail);
		btn_sms = (Button) paramView.findViewById(R.id.btn_sms_log_detail);
		btn_call.setOnClickListener(this);
		btn_sms.setOnClickListener(this);
		btn_add_contacts.setOnClickListener(this);
		btn_left_back.setOnClickListener(this);
	}

	/**
	 * When the number matches a contact, hides the add-contact button and shows the contact name
	 * and photo; otherwise it shows the number as formatted by Utils.numberFormatter.
	 */
	private void setDetailFromContacts() {
		if (!TextUtils.isEmpty(this.userName))
			mBundle = ContactsSdkHelper.getContactIdFromNumber(this.userName);
		if (mBundle != null) {
			btn_add_contacts.setVisibility(View.GONE);
			mTxt_calllogs_number.setText(mBundle.getString("contactName"));
			contactId = (String) mBundle.getString("contact_id");
			InputStream mInputStream = ContactsSdkHelper
					.getContactPhoto(contactId);
			Bitmap mBitmap = BitmapFactory.decodeStream(mInputStream);
			// The photo stream is closed right after decoding; a photo that cannot be decoded
			// leaves the image view's current picture in place.
			IOUtils.closeQuietly(mInputStream);
			if (mBitmap != null) {
				mImgView.setImageBitmap(mBitmap);
			}
		} else {
			mTxt_calllogs_number.setText(Utils.numberFormatter(userName, false));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLog.showLogI(TAG, "onDestroy");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_call_log_detail:

			// A null number ignores the press, while an empty one shows the numberError dialog
			// instead of starting call validation.
			if (userName != null) {
				if (!TextUtils.isEmpty(userName))
					CommonWebApiCall.placeCallValidation(null, this, userName,
							false);
				else
					DialogHelper.showOneButtonDialog(
							null,
							this,
							getActivity().getResources().getString(
									R.string.contact_info),
							getActivity().getResources().getString(
									R.string.numberError),
							getActivity().getResources()
									.getString(R.string.ok), 0);

			}
			break;

		case R.id.btn_sms_log_detail:
			// With SMS disabled, the user gets the upgrade prompt (tag 2) when the plan allows
			// upgrades, and otherwise a plain notice with no upgrade path.
			boolean isSMSActive = VoiceApplication.isSMSEnable();
			if (isSMSActive) {
				startSmsSendScreen(userName);
			} else {
				if (VoiceApplication.isAllowRatePlanUpgrade()) {
					DialogHelper.showTwoButtonDialog(null, this,
							getString(R.string.sms_disable_upgrade_title),
							getString(R.string.sms_upgrade_msg),
							getString(R.string.cancel),
							getString(R.string.upgrade),
							2);
				} else {
					DialogHelper.showOneButtonDialog(null, this, "",
							getString(R.string.sms_not_active_msg),
							getString(R.string.ok),
							0);
				}
			}
			break;

		case R.id.btn_add_contacts_details:
			CommonWebApiCall.insertContactAction(userName,
					34, getActivity(),
					null);
			break;
		case R.id.btn_in_header:
			// Same pop as the back-key listener in onCreateView.
			mFragmentManager.popBackStack();
			break;
		default:
			break;
		}

	}

	private void startSmsSendScreen(String strName) {
		// Started from the host activity with request code 37, so the result goes to the
		// activity's onActivityResult, not to this fragment.
		Intent startSmsSend = new Intent(getActivity(), SmsCompose.class);
		startSmsSend.putExtra("keySmsNumber", strName);
		getActivity().startActivityForResult(startSmsSend,
				37);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		AppLog.showLogD(TAG, "onHiddenChanged is " + hidden);
	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response,
			int intUrlCode, String strNumber) {
		// The progress dialog is hidden first for every reply, including codes this method
		// otherwise ignores.
		BackgroundAsyncTask.hideProgressDialog();
		switch (intUrlCode) {
		case 820:
		case 838:
			// Null or empty responses are dropped without any message.
			if (null != response && response.length() > 0) {
				Gson mGson = new Gson();

				if (intUrlCode == 820) {
					ClickToCallSPAResponse mClickToCallSPAResponse = mGson
							.fromJson(response, ClickToCallSPAResponse.class);
					// Return code "0", compared case-insensitively, means success, and only then
					// is the relay number dialed natively. If the fragment has lost its activity,
					// a toast asks the user to retry instead.
					if (null != mClickToCallSPAResponse.mReturnCode
							&& mClickToCallSPAResponse.mReturnCode
									.equalsIgnoreCase("0")) {

						Context context = getActivity();
						if (context != null) {
							CommonWebApiCall.placeCallByNative(context,
									mClickToCallSPAResponse.mRelayNumber);
						} else
							VoiceApplication.showGeneralToast("Please try again");
						AppLog.showLogI("LOG_TAG",
								"called Relay number is this "
										+ mClickToCallSPAResponse.mRelayNumber);

					} else if (getActivity() != null) {

						final String title = getString(R.string.error);
						final String btnPositiveText = getString(R.string.ok);

						DialogHelper.showOneButtonDialog(
								null,
								this,
								title,
								mClickToCallSPAResponse.mErrorDescription,
								btnPositiveText, 0);

					}
				} else if (intUrlCode == 838) {

					HasExceededFreeMinutesUsageLimitResponse mHasExceededFreeMinutesUsageLimitResponse = mGson
							.fromJson(response,
									HasExceededFreeMinutesUsageLimitResponse.class);
					// On success the mIsSuccess value is stored as the
					// HasExceededFreeMinutesUsageLimit flag in the "loginUserInfo" preferences.
					// False means the limit is not reached, so the click-to-call request follows
					// for strNumber, again with this fragment as handler.
					if (null != mHasExceededFreeMinutesUsageLimitResponse.returnCode
							&& mHasExceededFreeMinutesUsageLimitResponse.returnCode
									.equalsIgnoreCase("0")) {

						VoiceApplication
								.getSharedPreferenceEditor(
										"loginUserInfo",
										Context.MODE_PRIVATE)
								.putBoolean(
										"HasExceededFreeMinutesUsageLimit",
										mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess)
								.commit();

						if (!mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess) {
							CommonWebApiCall.callClickToCallSPA(null, this,
									strNumber, "");
						} else {
							// When the limit is reached and upgrades are not allowed, no dialog is
							// shown.
							if (VoiceApplication.isAllowRatePlanUpgrade()) {
								DialogHelper.showTwoButtonDialog(
										null,
										this,
										VoiceApplication
												.getInstance()
												.getString(
														R.string.usage_limit_reached),
										VoiceApplication
												.getInstance()
												.getString(
														R.string.msg_free_uses),
										VoiceApplication.getInstance()
												.getString(R.string.cancel),
										VoiceApplication.getInstance()
												.getString(R.string.upgrade),
										2);
							}
						}

					} else {

						final String title = getString(R.string.error);
						final String btnPositiveText = getString(R.string.ok);

						DialogHelper.showOneButtonDialog(
								null,
								this,
								title,
								mHasExceededFreeMinutesUsageLimitResponse.errorDescription,
								btnPositiveText, 0);
					}

				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBtnPositiveClick(int strTagPositive) {
		// For tag 2, the positive button only logs "Upgrade No", while the negative button,
		// handled in onBtnNegativeClick, opens UpgradeScreen and logs "Upgrade Yes".
		switch (strTagPositive) {
		case 2:
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), "Upgrade",
					"Upgrade No", null, 0L);
			break;

		default:
			break;
		}

	}

	@Override
	public void onBtnNegativeClick(int strTagNegative) {
		switch (strTagNegative) {
		case 2:
			startUpgradeScreen();
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), "Upgrade",
					"Upgrade Yes", null, 0L);
			break;

		default:
			break;
		}

	}

	private void startUpgradeScreen() {
		// Started from the host activity with request code 41, so the result is delivered to the
		// activity, not to this fragment.
		Intent mIntent = new Intent(getActivity(), UpgradeScreen.class);
		getActivity().startActivityForResult(mIntent,
				41);
	}

	/**
	 * Any error from any request made here logs the user out through the host activity, whatever
	 * the error or URL code.
	 */
	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
		((CustomTabsActivity) getActivity()).logout();

	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {

	}

	@Override
	public void onDialogButtonClick(int dialogFlag) {

	}
}
