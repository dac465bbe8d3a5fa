/*
 * Shows the app's custom modal dialogs and routes their button presses back to the screen that
 * asked for them. Each dialog kind is held in its own static field, so a second request while that
 * kind is on screen is ignored; two-button identifiers 14, 15 and 18 instead replace the one
 * showing. A show method inflates a layout and tags buttons with the caller's integer code. It
 * then casts the caller to a callback interface kept in a static field and attaches the shared
 * btnClickListener, which reports the click and then dismisses and nulls the matching field.
 * Because callbacks and edit-text references are static, only the most recently shown dialog of a
 * kind gets events; isDialogVisible and clearAllDialogObject read and reset these same fields.
 */
package com.j2.voice.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.utility.RateApp;

import java.util.ArrayList;

public class DialogHelper {

	private final static String TAG = DialogHelper.class.getSimpleName();
	/**
	 * The current one-button dialog; while it is non-null and showing, showOneButtonDialog returns
	 * without building another.
	 */
	private static Dialog mDialog;
	private static Dialog mDialogForgotPass;
	private static Dialog mDialogAddNumber;
	private static Dialog mDialogTwoBtns,mDialogShowRatingPrompt;
	private static Dialog mDialogMobileVerification;
	private static Dialog mDialogSignInHelp;
	private static Dialog mDialogForwardFax;
	private static Dialog mDialogLocationServices;
	/**
	 * Callback for the forgot-password and add-number dialogs; each successful show of either
	 * replaces it.
	 */
	private static MessageDialogInteface mMessageDialogInteface;
	private static MessageDialogTwoButton mMessageDialogTwobtns;
	private static MessageDialogOneButtonClick mMessageDialogOneButtonClick;
	/**
	 * Receives submit-style results: typed text from the verification dialog, the rate-now press,
	 * and the back-key codes 12 and 13 from searchPreventedKeyListener.
	 */
	private static MessageDialogVerificationSubmit mMessageDialogVerificationSubmit;
	/**
	 * Set by the show methods so btnClickListener can read the typed text at click time; they
	 * point into whichever dialog was built last.
	 */
	private static EditText mEditxtPhoneNumber, mEditxtPhoneNumberAdd,mEditxtExtension, mEdittxt_PhoneMobileVerify;
	/**
	 * Identifier of the last mobile verification dialog, kept so the shared key listener can tell
	 * the phone-number and access-code steps apart on a back press.
	 */
	private static int miDialogIndetifier;
	

	/**
	 * One Button Dialog
	 * 
	 * @param mContext
	 * @param title
	 * @param subTitle
	 * @param btnName
	 */
	public static void showOneButtonDialog(Context mContext, Fragment mfragment, String title, String subTitle, String btnName, int dialogCode) {

		// A non-null Context wins over the fragment, and the callback cast below uses the same
		// choice; with both null no new dialog is built and the calls below act on whatever
		// mDialog already holds.
		if (mContext != null) {
			if (mDialog == null || !mDialog.isShowing()) // Prevent Multiple
			// Button Alert
			// Dialog
			{
				mDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			} else {
				return;
			}
		} else if (mfragment != null) {

			if (mDialog == null || !mDialog.isShowing()) // Prevent Multiple
			// Button Alert
			// Dialog
			{
				mDialog = new Dialog(mfragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

			} else {
				return;
			}

		}

		// Android requires window features to be requested before setContentView, so this must
		// stay ahead of the layout call.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setOnKeyListener(searchPreventedKeyListener);

		// Not cancelable, so touches outside the dialog do not close it and back presses only do
		// what searchPreventedKeyListener allows; the button is the normal way out.
		mDialog.setCancelable(false);
		mDialog.setContentView(R.layout.one_btn_dialog_layout);

		TextView mTitle = (TextView) mDialog.findViewById(R.id.txt_signIn_error_title);
		TextView mSubTitle = (TextView) mDialog.findViewById(R.id.txt_signIn_error_subtitle);
		mSubTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
		Button mButton = (Button) mDialog.findViewById(R.id.btn_signIn_error_edit);
		// Setting Button Values
		mButton.setText(btnName);
		// The shared listener cannot see the arguments of this call, so the dialog code travels on
		// the button tag and is handed to onDialogButtonClick.
		mButton.setTag(Integer.valueOf(dialogCode));
		mButton.setOnClickListener(btnClickListener);

		try {
			if (mContext != null) {
				// A later showOneButtonDialog replaces this callback, so only the newest caller
				// hears the button press.
				mMessageDialogOneButtonClick = (MessageDialogOneButtonClick) mContext;
			} else if (mfragment != null) {
				mMessageDialogOneButtonClick = (MessageDialogOneButtonClick) mfragment;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(mContext.toString() + " must implement MessageDialogOneButtonClick");
		}

		// A null title keeps the layout's default text, an empty one hides the view, and anything
		// else is shown; showLocationServicesDialog passes "" and so gets a dialog without a
		// title.
		if (title != null) {
			if (TextUtils.isEmpty(title)) {
				mTitle.setVisibility(View.GONE);
			} else
				mTitle.setText(title);
		}

		// Null and empty subtitles are treated alike: the view is hidden.
		if (subTitle != null && subTitle.length() > 0) {
			mSubTitle.setText(subTitle);
		} else {
			mSubTitle.setVisibility(View.GONE);
		}

		mDialog.show();

	}

	public static void showForgotPasswordDialog(Context mContext, String title, String subTitle, String btnLeft, String btnRight) {
		// When the dialog is already showing, the whole call is skipped, including the callback
		// cast, so the earlier caller keeps receiving results.
		if(mDialogForgotPass==null || !mDialogForgotPass.isShowing())
		{
			mDialogForgotPass = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			mDialogForgotPass.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialogForgotPass.setOnKeyListener(searchPreventedKeyListener);

			mDialogForgotPass.setCancelable(false);

			mDialogForgotPass.setContentView(R.layout.forgot_password_dialog);

			TextView mTitle = (TextView) mDialogForgotPass.findViewById(R.id.txt_title_forgot);
			TextView mSubTitle = (TextView) mDialogForgotPass.findViewById(R.id.txt_sub_title_forgot);
			Button mBtnleft = (Button) mDialogForgotPass.findViewById(R.id.btn_cancel_dialog_forgot);
			Button mBtnRight = (Button) mDialogForgotPass.findViewById(R.id.btn_submit_dialog_forgot);

			// Kept in static fields because the submit branch of btnClickListener reads the number
			// and extension after this method has returned.
			mEditxtPhoneNumber = (EditText) mDialogForgotPass.findViewById(R.id.editxt_phonenumber_dialog_forgot);
			mEditxtExtension = (EditText) mDialogForgotPass.findViewById(R.id.editxt_exten_dialog_forgot);

			if (title != null && title.length() > 0) {
				mTitle.setText(title);
			}

			if (subTitle != null && subTitle.length() > 0) {
				mSubTitle.setText(subTitle);
			}

			mBtnleft.setOnClickListener(btnClickListener);

			mBtnRight.setOnClickListener(btnClickListener);

			try {
				// The submitted number arrives through onBtnRightCallBack and a cancel through
				// onBtnLeftCallBack.
				mMessageDialogInteface = (MessageDialogInteface) mContext;
			} catch (ClassCastException e) {
				throw new ClassCastException(mContext.toString() + " must implement MessageDialogInteface");
			}

			mDialogForgotPass.show();

		}

	}

	/**
	 * davinci log in help dialog
	 * 
	 * @param mContext
	 * @param title
	 * @param subTitle
	 * @param btnLeft
	 * @param btnRight
	 */
	public static void showForgotDavinciPasswordDialog(final Context mContext, String title, String subTitle, String btnLeft, String btnRight) {
		// Uses the same layout as the forgot-password dialog, but the right button places a phone
		// call instead of returning typed text.
		if(mDialogForgotPass==null || !mDialogForgotPass.isShowing())
		{
			mDialogForgotPass = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			mDialogForgotPass.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialogForgotPass.setOnKeyListener(searchPreventedKeyListener);

			mDialogForgotPass.setCancelable(false);

			mDialogForgotPass.setContentView(R.layout.forgot_password_dialog);

			TextView mTitle = (TextView) mDialogForgotPass.findViewById(R.id.txt_title_forgot);
			TextView mSubTitle = (TextView) mDialogForgotPass.findViewById(R.id.txt_sub_title_forgot);
			Button mBtnleft = (Button) mDialogForgotPass.findViewById(R.id.btn_cancel_dialog_forgot);
			Button mBtnRight = (Button) mDialogForgotPass.findViewById(R.id.btn_submit_dialog_forgot);

			if (title != null && title.length() > 0) {
				mTitle.setText(title);
			}

			if (subTitle != null && subTitle.length() > 0) {
				mSubTitle.setText(subTitle);
			} else {
				// With no subtitle, the format string gets the customer service number filled in,
				// so the text and the number dialled by the right button come from the same
				// resource.
				String mSubTitleText = String.format(mContext.getString(R.string.forgot_password_subtitle_dialog), mContext.getString(R.string.evoice_customer_service_number));
				mSubTitle.setText(mSubTitleText);
			}

			mBtnleft.setOnClickListener(btnClickListener);

			mBtnRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String phoneNumber = mContext.getString(R.string.evoice_customer_service_number);
					// ACTION_CALL starts the call directly rather than opening the dialer, which
					// on Android needs the CALL_PHONE permission.
					Intent intentCall = new Intent(Intent.ACTION_CALL);
					Uri uri = Uri.parse("tel:" + phoneNumber);
					intentCall.setData(uri);

					mContext.startActivity(intentCall);

					if (mDialogForgotPass != null) {

						mDialogForgotPass.dismiss();

						// Nulling the field after dismiss lets the next call build a fresh dialog.
						mDialogForgotPass = null;
					}

				}
			});

			try {
				// Here the callback only serves the left button, since the right button has its
				// own listener above.
				mMessageDialogInteface = (MessageDialogInteface) mContext;
			} catch (ClassCastException e) {
				throw new ClassCastException(mContext.toString() + " must implement MessageDialogInteface");
			}

			mDialogForgotPass.show();
		}

	}

	/**
	 * This dialog gets neither setCancelable(false) nor the key listener, so back dismisses it
	 * without nulling the field; the isShowing check still lets the next call build a new one.
	 */
	public static void showLoginHelpDialog(Context context) {
		if(mDialogSignInHelp==null || !mDialogSignInHelp.isShowing())
		{
		mDialogSignInHelp = new Dialog(context, R.style.FaxDialog);
		mDialogSignInHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogSignInHelp.setContentView(R.layout.sign_in_help_dialog);
		Button okButton = (Button) mDialogSignInHelp.findViewById(R.id.btn_signInHelp_ok);
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialogSignInHelp.dismiss();
				mDialogSignInHelp = null;
			}
		});

		mDialogSignInHelp.show();
	}
	}

	/**
	 * The file paths are captured by both click handlers, so the list passed in must stay valid
	 * until a button is pressed.
	 */
	public static void showForwardFaxDialog(final Context context, final ArrayList<String> filePaths) {
		if(mDialogForwardFax==null || !mDialogForwardFax.isShowing())
		{
		mDialogForwardFax = new Dialog(context, R.style.FaxDialog);
		mDialogForwardFax.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogForwardFax.setContentView(R.layout.forward_fax_dialog);
		Button btnForwardByFax = (Button) mDialogForwardFax.findViewById(R.id.btn_forwardFax_byFax);
		Button btnForwardByEmail = (Button) mDialogForwardFax.findViewById(R.id.btn_forwardFax_byEmail);

		btnForwardByFax.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GoogleAnalyticsTrackingHelper.sendEvent(context, context.getString(R.string.event_category_fax), context.getString(R.string.event_fax_forward_by_fax), null, 0L);
				Intent startFaxForward = new Intent(context, FaxComposer.class);
				// Forwarding by fax hands the whole list to FaxComposer under the
				// "sendFaxFilePaths" extra.
				startFaxForward.putStringArrayListExtra("sendFaxFilePaths", filePaths);
				context.startActivity(startFaxForward);
				mDialogForwardFax.dismiss();
				mDialogForwardFax = null;
			}
		});

		btnForwardByEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoogleAnalyticsTrackingHelper.sendEvent(context, context.getString(R.string.event_category_fax), context.getString(R.string.event_fax_forward_by_email), null, 0L);
				try {
					// The email intent attaches only the first path; any exception while building
					// or starting it shows the toast instead of ending the app.
					context.startActivity(Messages.getSendEmailIntent(context, "", context.getString(R.string.fax), "", filePaths.get(0)));
				} catch (Exception e) {
					VoiceApplication.showGeneralToast(context.getString(R.string.no_gmail_app_found));
				}
				// The dialog closes whether or not the email app started.
				mDialogForwardFax.dismiss();
				mDialogForwardFax = null;
			}
		});

		mDialogForwardFax.show();
		}
	}

	public static void showLocationServicesDialog(final Context context) {
		if (mDialogLocationServices == null || !mDialogLocationServices.isShowing()) {
			mDialogLocationServices = new Dialog(context, R.style.FaxDialog);
			mDialogLocationServices.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialogLocationServices.setContentView(R.layout.location_services_dialog);

			Button btnOk = (Button) mDialogLocationServices.findViewById(R.id.btn_positive);
			Button btnCancel = (Button) mDialogLocationServices.findViewById(R.id.btn_negative);

			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the system location settings screen; the dialog closes whether or not
					// the user turns location on.
					context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					mDialogLocationServices.dismiss();
					mDialogLocationServices = null;
				}
			});

			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mDialogLocationServices.dismiss();
					mDialogLocationServices = null;
					// Cancel chains into a one-button notice with code 5, so this context must
					// also implement MessageDialogOneButtonClick or the cast there throws.
					showOneButtonDialog(context, null, "", context.getString(R.string.location_services_dialog_disabled), context.getString(R.string.ok), 5);
				}
			});

			mDialogLocationServices.show();

		}
	}

	public static void showAddNumberDialog(Context mContext, String title, String subTitle, String btnLeft, String btnRight) {
		if(mDialogAddNumber==null || !mDialogAddNumber.isShowing())
		{
			mDialogAddNumber = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			mDialogAddNumber.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialogAddNumber.setOnKeyListener(searchPreventedKeyListener);

			mDialogAddNumber.setCancelable(false);

			mDialogAddNumber.setContentView(R.layout.add_number_dialog);

			Button mBtnleft = (Button) mDialogAddNumber.findViewById(R.id.btn_cancel_dialog_add_number);
			Button mBtnRight = (Button) mDialogAddNumber.findViewById(R.id.btn_submit_dialog_add_number);

			// Read by the add-number submit branch, which accepts any non-empty text.
			mEditxtPhoneNumberAdd = (EditText) mDialogAddNumber.findViewById(R.id.editxt_phonenumber_dialog_add_number);

			mBtnleft.setOnClickListener(btnClickListener);

			mBtnRight.setOnClickListener(btnClickListener);

			try {
				// Typed text returns through onBtnRightCallBack; cancel calls onBtnLeftCallBack
				// after the dialog closes.
				mMessageDialogInteface = (MessageDialogInteface) mContext;
			} catch (ClassCastException e) {
				throw new ClassCastException(mContext.toString() + " must implement MessageDialogInteface");
			}

			mDialogAddNumber.show();
		}

	}

	/**
	 * Two Button Dialog
	 * 
	 * @param mContext
	 * @param title
	 * @param subTitle
	 * @param btnLeft
	 * @param btnRight
	 */
	public static void showTwoButtonDialog(Context mContext, Fragment mfragment, String title, String subTitle, String btnLeft, String btnRight, int dialogIdentifier) {

		// Prevent Multiple Button Alert Dialog

		if (mContext != null) {
			if (mDialogTwoBtns == null || !mDialogTwoBtns.isShowing()) {
				mDialogTwoBtns = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			} else {
				// Only on the Context path, identifiers 14, 15 and 18 replace a two-button dialog
				// already on screen; other codes are dropped. For example, with code 3 showing, a
				// request with code 14 replaces it, while a second request with code 3 returns
				// here.
				if ((dialogIdentifier == 14) || (dialogIdentifier == 15) || (dialogIdentifier == 18)) {
					mDialogTwoBtns.dismiss();
					mDialogTwoBtns = null;
					mDialogTwoBtns = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
				} else {
					return;
				}
			}

		} else if (mfragment != null) {
			if (mDialogTwoBtns == null || !mDialogTwoBtns.isShowing()) {
				mDialogTwoBtns = new Dialog(mfragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			} else {
				// The fragment path never replaces an open dialog, whatever the identifier.
				return;
			}

		}

		mDialogTwoBtns.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialogTwoBtns.setOnKeyListener(searchPreventedKeyListener);

		mDialogTwoBtns.setCancelable(false);

		mDialogTwoBtns.setContentView(R.layout.message_dialog_layout);

		TextView mTitle = (TextView) mDialogTwoBtns.findViewById(R.id.txt_dialog_title);
		TextView mSubTitle = (TextView) mDialogTwoBtns.findViewById(R.id.txt_message_dialog_msgtxt);

		Button mBtnleft = (Button) mDialogTwoBtns.findViewById(R.id.btn_positive);
		Button mBtnRight = (Button) mDialogTwoBtns.findViewById(R.id.btn_negative);

		// Setting Buttons Values
		mBtnleft.setText(btnLeft);
		mBtnRight.setText(btnRight);

		// Both buttons carry the same code; btnClickListener tells positive from negative by view
		// id, and isDialogVisible reads this tag back from the positive button.
		mBtnleft.setTag(Integer.valueOf(dialogIdentifier));
		mBtnRight.setTag(Integer.valueOf(dialogIdentifier));

		// For Google Analytics
		if (btnRight.equalsIgnoreCase(VoiceApplication.getInstance().getString(R.string.upgrade))) {
			if (mContext != null) {
				GoogleAnalyticsTrackingHelper.sendEvent(mContext, "Upgrade", "Upgrade Prompt Appears", null, 0L);
			} else if (mfragment != null) {
				GoogleAnalyticsTrackingHelper.sendEvent(mfragment.getActivity(), "Upgrade", "Upgrade Prompt Appears", null, 0L);
			}
		}

		try {
			if (mContext != null) {
				mMessageDialogTwobtns = (MessageDialogTwoButton) mContext;
			} else if (mfragment != null) {
				mMessageDialogTwobtns = (MessageDialogTwoButton) mfragment;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(mContext.toString() + " must implement MessageDialogTwoButton");
		}

		// Unlike showOneButtonDialog, title and subTitle are dereferenced directly here, so
		// callers must pass non-null strings, using "" to hide a line.
		if (title.length() > 0) {
			mTitle.setText(title);
		} else {
			mTitle.setVisibility(View.GONE);
		}

		if (subTitle.length() > 0) {
			mSubTitle.setText(subTitle);
		} else {
			mSubTitle.setVisibility(View.GONE);
		}

		// For identifier 1, the VOIP flag can hide the subtitle even after it was filled in above.
		if (dialogIdentifier == 1) {

			if (!VoiceApplication.getInstance().getResources().getBoolean(R.bool.isVOIPAllowed))
				mSubTitle.setVisibility(View.GONE);
		}

		mBtnleft.setOnClickListener(btnClickListener);

		mBtnRight.setOnClickListener(btnClickListener);

		mDialogTwoBtns.show();

	}

	/**
	 * Show Mobile Verification Dialog
	 * 
	 * @param mContext
	 * @param titleDialog
	 * @param oneBtnName
	 * @param btnLeft
	 * @param btnRight
	 * @param dialogIdentifier
	 */
	public static void showMobileVerificationDialog(Context mContext, String titleDialog, String oneBtnName, String btnLeft, String btnRight, int dialogIdentifier) {
		if(mDialogMobileVerification==null || !mDialogMobileVerification.isShowing())
		{
			// A single layout serves two steps, chosen by dialogIdentifier: collecting a phone
			// number or collecting an access code.
			mDialogMobileVerification = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			mDialogMobileVerification.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialogMobileVerification.setOnKeyListener(searchPreventedKeyListener);

			mDialogMobileVerification.setCancelable(false);

			mDialogMobileVerification.setContentView(R.layout.mobile_verification_dialog);

			TextView mTitle = (TextView) mDialogMobileVerification.findViewById(R.id.txt_title_mobile_verification);
			LinearLayout mLL_Mobile_ResendVerification = (LinearLayout) mDialogMobileVerification.findViewById(R.id.ll_enter_verification_resend);

			mEdittxt_PhoneMobileVerify = (EditText) mDialogMobileVerification.findViewById(R.id.editxt_phonenumber_mobile_verification);
			mEdittxt_PhoneMobileVerify.performClick(); // to bring cursor to the
			// edittext box

			// 8: enter access code
			if (dialogIdentifier == 8) {
				// Only the access-code step shows the resend row; the hint switches between access
				// code and phone number.
				mLL_Mobile_ResendVerification.setVisibility(View.VISIBLE);
				mEdittxt_PhoneMobileVerify.setHint(mContext.getString(R.string.access_code));
			} else {
				mLL_Mobile_ResendVerification.setVisibility(View.GONE);
				mEdittxt_PhoneMobileVerify.setHint(mContext.getString(R.string.phone_number));
			}

			if (titleDialog.length() > 0) {
				mTitle.setText(titleDialog);
			} else {
				mTitle.setVisibility(View.GONE);
			}

			try {
				// The caller must implement both interfaces: the submit button reports through
				// MessageDialogVerificationSubmit, while the text and email buttons report through
				// MessageDialogTwoButton.
				mMessageDialogVerificationSubmit = (MessageDialogVerificationSubmit) mContext;
				mMessageDialogTwobtns = (MessageDialogTwoButton) mContext;
			} catch (ClassCastException e) {
				throw new ClassCastException(mContext.toString() + " must implement MessageDialogTwoButton and MessageDialogVerificationSubmit Dialog");
			}

			// Saved for back-key handling, where searchPreventedKeyListener sends code 12 for step
			// 7 and code 13 for step 8.
			miDialogIndetifier = dialogIdentifier;
			Button mBtnSubmit = (Button) mDialogMobileVerification.findViewById(R.id.btn_submit_verification);

			Button mBtnleftText = (Button) mDialogMobileVerification.findViewById(R.id.btn_txt_mobile_verification);
			Button mBtnRightEmail = (Button) mDialogMobileVerification.findViewById(R.id.btn_email_mobile_verification);

			// Setting Buttons Values
			mBtnleftText.setTag(Integer.valueOf(dialogIdentifier));
			mBtnRightEmail.setTag(Integer.valueOf(dialogIdentifier));
			mBtnSubmit.setTag(Integer.valueOf(dialogIdentifier));
			mBtnSubmit.setText(oneBtnName);
			mBtnRightEmail.setText(btnRight);
			mBtnleftText.setText(btnLeft);

			mBtnSubmit.setOnClickListener(btnClickListener);

			mBtnleftText.setOnClickListener(btnClickListener);

			mBtnRightEmail.setOnClickListener(btnClickListener);

			mDialogMobileVerification.show();
		}
	}

	/**
	 * Show Soft keyboard
	 */
	public static void showSoftKeyboard(final FragmentActivity mFragmentActivity) {
		// Does nothing unless the verification dialog is on screen, since it works on that
		// dialog's edit text.
		if (mDialogMobileVerification != null && mDialogMobileVerification.isShowing()) {
			AppLog.showLogI(TAG, "showSoftKeyboard ");
			// Posted to the edit text with a 50 ms delay, so focus and the keyboard request run
			// later on the UI thread instead of inside the caller's frame; SHOW_IMPLICIT lets the
			// input method decline.
			mEdittxt_PhoneMobileVerify.postDelayed(new Runnable() {
				@Override
				public void run() {
					AppLog.showLogI(TAG, "****AWAKE****");
					mEdittxt_PhoneMobileVerify.setFocusableInTouchMode(true);
					mEdittxt_PhoneMobileVerify.requestFocus();
					InputMethodManager imm = (InputMethodManager) mFragmentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEdittxt_PhoneMobileVerify, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 50L);
		}

	}

	/**
	 * Show Rating Prompt
	 * 
	 * @param mContext
	 * @param dialogIdentifier
	 */
	public static void showRatingPrompt(Context mContext, int dialogIdentifier) {
		if(mDialogShowRatingPrompt==null || !mDialogShowRatingPrompt.isShowing())
		{
			mDialogShowRatingPrompt = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
			mDialogShowRatingPrompt.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialogShowRatingPrompt.setOnKeyListener(searchPreventedKeyListener);

			mDialogShowRatingPrompt.setCancelable(false);

			mDialogShowRatingPrompt.setContentView(R.layout.showrating_prompt_dialog);

			// Rate now reports through onSubmitClick with the "ok" string, ask-me-later through
			// onBtnPositiveClick and no-thanks through onBtnNegativeClick, so both interfaces are
			// required.
			try {
				mMessageDialogVerificationSubmit = (MessageDialogVerificationSubmit) mContext;
				mMessageDialogTwobtns = (MessageDialogTwoButton) mContext;
			} catch (ClassCastException e) {
				throw new ClassCastException(mContext.toString() + " must implement MessageDialogTwoButton and MessageDialogVerificationSubmit Dialog");
			}

			Button mBtnRateNow = (Button) mDialogShowRatingPrompt.findViewById(R.id.btn_rate_now_prompt);
			Button mBtnAskMelater = (Button) mDialogShowRatingPrompt.findViewById(R.id.btn_ask_me_later_prompt);
			Button mBtnNothanks = (Button) mDialogShowRatingPrompt.findViewById(R.id.btn_no_thanks_prompt);

			// All three buttons carry the caller's identifier, which every callback receives.
			mBtnAskMelater.setTag(Integer.valueOf(dialogIdentifier));
			mBtnNothanks.setTag(Integer.valueOf(dialogIdentifier));
			mBtnRateNow.setTag(Integer.valueOf(dialogIdentifier));

			mBtnRateNow.setOnClickListener(btnClickListener);
			mBtnAskMelater.setOnClickListener(btnClickListener);
			mBtnNothanks.setOnClickListener(btnClickListener);

			mDialogShowRatingPrompt.show();
		}
	}

	/**
	 * If @ Mobile Verification is showing
	 * 
	 * @return
	 */
	public static boolean isMobileVerificationShowing() {
		boolean showing;
		// True only while the verification dialog exists and is on screen; a dismissed but not
		// nulled instance counts as not showing.
		if (mDialogMobileVerification != null && mDialogMobileVerification.isShowing()) {
			showing = true;
		} else {
			showing = false;
		}
		return showing;
	}

	/**
	 * Dismiss all showing dialogs
	 */
	public static void clearAllDialogObject() {

		AppLog.showLogE(TAG, "clearAllDialogObject");

		// Only showing dialogs are dismissed and nulled; instances that are not showing keep their
		// references. The sign-in help, forward-fax and location dialogs and the stored callbacks
		// are not touched here.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (mDialogForgotPass != null && mDialogForgotPass.isShowing()) {
			mDialogForgotPass.dismiss();
			mDialogForgotPass = null;
		}
		if (mDialogAddNumber != null && mDialogAddNumber.isShowing()) {
			mDialogAddNumber.dismiss();
			mDialogAddNumber = null;
		}
		if (mDialogTwoBtns != null && mDialogTwoBtns.isShowing()) {
			mDialogTwoBtns.dismiss();
			mDialogTwoBtns = null;
		}
		if (mDialogMobileVerification != null && mDialogMobileVerification.isShowing()) {
			mDialogMobileVerification.dismiss();
			mDialogMobileVerification = null;
		}
		if (mDialogShowRatingPrompt != null && mDialogShowRatingPrompt.isShowing()) {
			mDialogShowRatingPrompt.dismiss();
			mDialogShowRatingPrompt = null;
		}
	}

	public interface MessageDialogInteface {
		/**
		 * The right-button value is either the phone number, with "x" and the extension added when
		 * one was typed, or the raw add-number text.
		 */
		public void onBtnRightCallBack(String message);

		public void onBtnLeftCallBack();
	}

	public interface MessageDialogTwoButton {
		/**
		 * Besides the two-button dialog, these also fire for the verification text/email buttons
		 * and the rating prompt's later/no-thanks buttons, so implementations must switch on
		 * dialogCode.
		 */
		public void onBtnPositiveClick(int dialogCode);

		public void onBtnNegativeClick(int dialogCode);
	}

	public interface MessageDialogOneButtonClick {
		public void onDialogButtonClick(int dialogCode);
	}

	public interface MessageDialogVerificationSubmit {
		/**
		 * entered is the trimmed verification text, the "ok" string for rate now, or "" with code
		 * 12 or 13 from a back press.
		 */
		public void onSubmitClick(String entered, int dialogCode);
	}

	public static boolean isDialogVisible() {

		// Counts the six dialog fields that clearAllDialogObject handles plus
		// BackgroundAsyncTask's progress dialog; the help, forward-fax and location dialogs are
		// not counted.
		if (((mDialog != null) && (mDialog.isShowing())) || ((mDialogForgotPass != null) && (mDialogForgotPass.isShowing())) || ((mDialogAddNumber != null) && (mDialogAddNumber.isShowing())) || ((mDialogTwoBtns != null) && (mDialogTwoBtns.isShowing())) || ((mDialogMobileVerification != null) && (mDialogMobileVerification.isShowing()))
				|| ((mDialogShowRatingPrompt != null) && (mDialogShowRatingPrompt.isShowing())) || ((BackgroundAsyncTask.mDialog != null) && (BackgroundAsyncTask.mDialog.isShowing()))) {

			if ((mDialogTwoBtns != null) && (mDialogTwoBtns.isShowing())) { // if it is a push pop up we should continue

				// The identifier is read back from the positive button's tag, since no separate
				// field keeps the two-button code.
				Button mBtn_Pos = (Button) mDialogTwoBtns.findViewById(R.id.btn_positive);

				// Codes 14, 15 and 18 make the method return false even if another dialog is also
				// showing; for example, a one-button dialog plus a two-button dialog with code 14
				// gives false.
				if ((Integer) mBtn_Pos.getTag() == 14 || (Integer) mBtn_Pos.getTag() == 15 || (Integer) mBtn_Pos.getTag() == 18) {
					AppLog.showLogE(TAG, "Push Pop Up Dialog showing ");
					return false;

				} else {
					AppLog.showLogE(TAG, "Another Dialog showing  for Two Button");
					return true;
				}

			}
			AppLog.showLogE(TAG, "Another Dialog showing ");
			return true;
		}

		return false;

	}

	static OnClickListener btnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves every layout, so the branch is picked by the clicked view's id
			// and the dialog code comes from its tag.
			switch (v.getId()) {

			// OneButton Dialog Button Click
			case R.id.btn_signIn_error_edit:

				if (mMessageDialogOneButtonClick != null) {
					// The callback runs before the dialog is dismissed, so a showOneButtonDialog
					// call made inside it finds mDialog still showing and returns early.
					mMessageDialogOneButtonClick.onDialogButtonClick((Integer) v.getTag());

					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;

					}
				}

				break;

			case R.id.btn_cancel_dialog_forgot:

				// Cancel closes the dialog only when a callback is registered.
				if (mMessageDialogInteface != null) {
					mMessageDialogInteface.onBtnLeftCallBack();
					if (mDialogForgotPass != null) {
						mDialogForgotPass.dismiss();
						mDialogForgotPass = null;
					}
				}

				break;

			case R.id.btn_submit_dialog_forgot:
				if (mMessageDialogInteface != null) {

					// At least 10 characters are required, and only then is the extension
					// appended; for example, "1234567890" with extension "22" sends
					// "1234567890x22", while 9 characters sets an error and leaves the dialog
					// open.
					if (mEditxtPhoneNumber.getText().toString().length() >= 10) {
						String number = mEditxtPhoneNumber.getText().toString();

						if (mEditxtExtension.getText().toString().length() > 0) {
							number = mEditxtPhoneNumber.getText().toString() + "x" + mEditxtExtension.getText().toString();
						}
						mMessageDialogInteface.onBtnRightCallBack(number);
						// The field is not nulled here; the next show call still builds a new
						// dialog because isShowing is false after dismiss.
						mDialogForgotPass.dismiss();
					} else {
						mEditxtPhoneNumber.setError(VoiceApplication.getInstance().getString(R.string.signin_validation_valid_phonenumber));
					}
				}
				break;

			// Two Button Click
			case R.id.btn_positive:
				if (mMessageDialogTwobtns != null) {
					// Dismissed and nulled before the callback, so the callback can open another
					// two-button dialog without being blocked by this one.
					mDialogTwoBtns.dismiss();
					mDialogTwoBtns = null;
					mMessageDialogTwobtns.onBtnPositiveClick((Integer) v.getTag());
				}
				break;

			case R.id.btn_negative:
				if (mMessageDialogTwobtns != null) {
					
					//Send GA Track
					if(1 == (Integer)v.getTag())
						GoogleAnalyticsTrackingHelper.sendEvent(VoiceApplication.getInstance(), VoiceApplication.getInstance().getString(R.string.event_category_logout), VoiceApplication.getInstance().getString(R.string.event_logout_declined_more), null, 0L);//Menu-More
					else if(17 == (Integer)v.getTag())
						GoogleAnalyticsTrackingHelper.sendEvent(VoiceApplication.getInstance(), VoiceApplication.getInstance().getString(R.string.event_category_logout), VoiceApplication.getInstance().getString(R.string.event_logout_declined_menu), null, 0L);//Menu
					
					mDialogTwoBtns.dismiss();
					mDialogTwoBtns = null;
					mMessageDialogTwobtns.onBtnNegativeClick((Integer) v.getTag());
				}
				break;

			case R.id.btn_cancel_dialog_add_number:
				// Unlike the forgot-password cancel, this one closes the dialog even when no
				// callback is registered.
				if (mDialogAddNumber != null) {
					mDialogAddNumber.dismiss();
					mDialogAddNumber = null;
					if (mMessageDialogInteface != null)
						mMessageDialogInteface.onBtnLeftCallBack();
				}
				break;

			case R.id.btn_submit_dialog_add_number:
				if (mMessageDialogInteface != null) {

					if (mEditxtPhoneNumberAdd.getText().toString().length() > 0) {
						mMessageDialogInteface.onBtnRightCallBack(mEditxtPhoneNumberAdd.getText().toString());
						mDialogAddNumber.dismiss();
						mDialogAddNumber = null;
					} else {
						mEditxtPhoneNumberAdd.setError(VoiceApplication.getInstance().getString(R.string.signin_validation_valid_phonenumber));
					}
				}
				break;

			case R.id.btn_submit_verification:
				if (mDialogMobileVerification != null) {
					int mDialogCode = (Integer) v.getTag();
					if (mMessageDialogVerificationSubmit != null) {

						// The length is checked before trimming, so whitespace-only input passes
						// and is reported as "". On empty input the dialog stays open, and codes
						// other than 7 and 8 get no error text.
						if (mEdittxt_PhoneMobileVerify.getText().toString().length() > 0) {

							mMessageDialogVerificationSubmit.onSubmitClick(mEdittxt_PhoneMobileVerify.getText().toString().trim(), mDialogCode);
							mDialogMobileVerification.dismiss();
							mDialogMobileVerification = null;

						} else {
							// 7: enter phone number, 8: enter access code
							if (mDialogCode == 7) {
								mEdittxt_PhoneMobileVerify.setError(VoiceApplication.getInstance().getString(R.string.please_enter_phonenumber));
							} else if (mDialogCode == 8) {
								mEdittxt_PhoneMobileVerify.setError(VoiceApplication.getInstance().getString(R.string.please_enter_accesscode));
							}

						}
					}
				}
				break;

			case R.id.btn_txt_mobile_verification:
				if (mDialogMobileVerification != null) {
					int mDialogCode = (Integer) v.getTag();
					if (mMessageDialogTwobtns != null) {
						// The text option is reported as a positive click and the email option
						// below as a negative click, both with the verification step's code.
						mMessageDialogTwobtns.onBtnPositiveClick(mDialogCode);
						mDialogMobileVerification.dismiss();
						mDialogMobileVerification = null;
					}
				}
				break;

			case R.id.btn_email_mobile_verification:
				if (mDialogMobileVerification != null) {
					int mDialogCode = (Integer) v.getTag();
					if (mMessageDialogTwobtns != null) {
						mMessageDialogTwobtns.onBtnNegativeClick(mDialogCode);
						mDialogMobileVerification.dismiss();
						mDialogMobileVerification = null;
					}
				}
				break;

			case R.id.btn_rate_now_prompt:
				if (mDialogShowRatingPrompt != null) {
					int mDialogCode = (Integer) v.getTag();
					if (mMessageDialogVerificationSubmit != null) {
						// Rate now uses the submit callback with the "ok" string, and RateApp then
						// stops the prompt from returning.
						mMessageDialogVerificationSubmit.onSubmitClick(VoiceApplication.getInstance().getString(R.string.ok), mDialogCode);
						mDialogShowRatingPrompt.dismiss();
						mDialogShowRatingPrompt = null;
						RateApp.suppressRatePopup(VoiceApplication.getInstance());//Once the rate now button is pressed no need render this pop up
					}
				}
				break;

			case R.id.btn_ask_me_later_prompt:
				if (mDialogShowRatingPrompt != null) {
					int mDialogCode = (Integer) v.getTag();
					if (mMessageDialogTwobtns != null) {
						// Ask-me-later is reported as a positive click, and RateApp is told to
						// remind later rather than suppress the prompt.
						mMessageDialogTwobtns.onBtnPositiveClick(mDialogCode);
						mDialogShowRatingPrompt.dismiss();
						mDialogShowRatingPrompt = null;
						
						
						RateApp.remindMeLater(VoiceApplication.getInstance());
					}
				}
				break;

			case R.id.btn_no_thanks_prompt:
				if (mDialogShowRatingPrompt != null) {
					int mDialogCode = (Integer) v.getTag();
					if (mMessageDialogTwobtns != null) {
						// No-thanks is reported as a negative click and suppresses the prompt like
						// rate now.
						mMessageDialogTwobtns.onBtnNegativeClick(mDialogCode);
						mDialogShowRatingPrompt.dismiss();
						mDialogShowRatingPrompt = null;
						RateApp.suppressRatePopup(VoiceApplication.getInstance());
					}
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Mobile Verification back key prevention
	 */
	public static DialogInterface.OnKeyListener searchPreventedKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean blnAction;

			// Returning true consumes the key; false lets the dialog's default handling run.
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU: // prevent menu key
			// Only the first press of the menu key is swallowed; repeats (repeat count above 0)
			// return false and pass through.
			if (event.getRepeatCount() == 0) {
				blnAction = true;
			} else {
				blnAction = false;
			}
			break;

			case KeyEvent.KEYCODE_SEARCH: // prevent search key
			if (event.getRepeatCount() == 0) {
				blnAction = true;
			} else {
				blnAction = false;
			}
			break;

			// Every dialog using this listener reaches this branch, but it checks the verification
			// field rather than the dialog argument, and it acts only on ACTION_DOWN.
			case KeyEvent.KEYCODE_BACK: // Verification back pressed
			// For any dialog other than a showing verification dialog, back returns false; the
			// non-cancelable dialogs then stay open, while cancelable ones such as the progress
			// dialog close.
			blnAction = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN ) {
				if ((mDialogMobileVerification != null) && (mDialogMobileVerification.isShowing())) {
					// 7: enter phone number, 8: enter access code
					if (miDialogIndetifier == 7) {
						mMessageDialogVerificationSubmit.onSubmitClick("", 12);
						blnAction = true;
					} else if (miDialogIndetifier == 8)
					{
						mDialogMobileVerification.dismiss();
						mMessageDialogVerificationSubmit.onSubmitClick("", 13);
						blnAction = true;
					}
				}
			}
			break;

			case KeyEvent.KEYCODE_CAMERA:
			blnAction = false;
			break;

			default:
			blnAction = false;
			break;
			}

			return blnAction;
		}
	};
	
	/**
	 * Returns the dialog unshown; the caller decides when to show and dismiss it, and it is not
	 * tracked by isDialogVisible or clearAllDialogObject.
	 */
	public static final Dialog getNewProgressDialog(String message , Context context)
	{
		Dialog dialog = new Dialog(context);
		
		// The theme is set on the dialog's context after it is built, before the content view is
		// inflated, so the layout picks up that style.
		dialog.getContext().setTheme(R.style.VoiceDialog);
		// A color of 0x0 is fully transparent, so only the layout's own views are visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
		dialog.setContentView(R.layout.dialog_animation_layout);
		// Left cancelable, so with the shared listener back usually returns false and the default
		// handling closes this dialog.
		dialog.setOnKeyListener(searchPreventedKeyListener);
		TextView tv = (TextView)dialog.findViewById(R.id.txt_msg_dialog);
		tv.setText(message);

		return dialog;
	}
	
}
