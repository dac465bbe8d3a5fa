/*
 * Implements a phone dialer keypad screen that turns key taps into key events on a number field
 * and live-formats the typed digits as (XXX) XXX-XXXX, or 1 (XXX) XXX-XXXX when the digits start
 * with 1. Formatting runs in the TextWatcher callbacks, where beforeTextChanged records how many
 * characters an edit adds and afterTextChanged reformats only when that count is nonzero. The
 * delete key strips separator characters together with the digit, setting mBackPressed so the
 * following rewrite is not reformatted. The call button checks the length and starts a validation
 * request with this fragment as the callback, and apiResponseProcessing handles response codes 820
 * and 838 by dialing a relay number, saving a usage flag, or showing dialogs. A number handed in
 * through setContactNumber is shown on the next onResume or tabVisible(0) and cleared in onPause
 * or when another tab becomes visible.
 */
package com.j2.voice.view;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.ClickToCallSPAResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.utility.DigitsEditText;

/**
 * Serves as click, long-click, touch and text listener for its own views, as the one- and
 * two-button dialog callback, and as the API response callback, so every event on this screen is
 * routed through the methods below.
 */
public class Keypad extends Fragment implements View.OnClickListener,
		View.OnLongClickListener, TextWatcher, DialogHelper.MessageDialogOneButtonClick,
		IControlFragment, IBaseApiResponse, DialogHelper.MessageDialogTwoButton,
		View.OnTouchListener {

	private static final String TAG = Keypad.class.getSimpleName();
	private LinearLayout ll_btn_one;
	private LinearLayout ll_btn_two;
	private LinearLayout ll_btn_three;
	private LinearLayout ll_btn_four;
	private LinearLayout ll_btn_five;
	private LinearLayout ll_btn_six;
	private LinearLayout ll_btn_seven;
	private LinearLayout ll_btn_eight;
	private LinearLayout ll_btn_nine;
	private LinearLayout ll_btn_zero;
	private LinearLayout ll_btn_asterisk;
	private LinearLayout ll_btn_hash;
	private ToggleButton mToggleBtn;
	private LinearLayout mll_btn_Conference_Voip;

	private DigitsEditText editText_input_number;

	private Button img_delete_back;
	FragmentManager fragmentManager;
	private Button btn_call;
	private ImageButton img_btn_add_contact, btn_sms;
	private CustomTabsActivity mCustomTabsActivity;
	/**
	 * Set while afterTextChanged rewrites the field, so the nested afterTextChanged fired by that
	 * setText skips formatting and the watcher does not recurse.
	 */
	private boolean mFormatting;
	/**
	 * The "after" count from the last beforeTextChanged; zero means nothing was inserted or a
	 * delete-key rewrite is in progress, and afterTextChanged then leaves the text as is.
	 */
	int mAfter;
	/**
	 * Set by the delete handler just before it calls setText on the trimmed text;
	 * beforeTextChanged turns it into mAfter = 0 and clears it, so each flag suppresses one
	 * reformat only.
	 */
	private boolean mBackPressed = false;
	/**
	 * Number to show when the keypad next becomes visible; filled by setContactNumber and reset to
	 * "" in onPause, in initializeViews and on other tabs.
	 */
	private String passedNumber;
	/**
	 * Created and initialised in onCreate and released in onDestroy, so key tones can play at any
	 * point between those two calls.
	 */
	private SoundPoolManager mSoundPoolManager;
	private Button btn_Dialer_Pad_Conference;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.showLogD(TAG, "onCreate()");
        fragmentManager = getFragmentManager();
        // The cast requires the host activity to be a CustomTabsActivity; any other host throws
        // ClassCastException here.
        mCustomTabsActivity = (CustomTabsActivity) getActivity();
        mCustomTabsActivity.setScreenCode(1);
        // keep the soft keyboard hidden when the keypad is created
        mCustomTabsActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);          
                
        // volume keys control the ring stream on the keypad screen
        mCustomTabsActivity.setVolumeControlStream(AudioManager.STREAM_RING);
        // init must run before onClick can call playSound or getCurrentSoundProfile.
        mSoundPoolManager = new SoundPoolManager(mCustomTabsActivity);
        mSoundPoolManager.init();     
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.showLogD(TAG, "onCreateView");
		View v = inflater
				.inflate(R.layout.dialer_pad, container, false);	
		// Focus goes to the root view rather than the number field.
		v.requestFocus();
		// initialize view
		initializeViews(v);	
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AppLog.showLogD(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		AppLog.showLogD(TAG, "onStart");
		super.onStart();
	};

	@Override
	public void onResume() {
		AppLog.showLogD(TAG, "onResume");
		super.onResume();
		// The keyboard mode is left unchanged while the mobile verification dialog is up, so that
		// dialog can keep its input.
		if (!DialogHelper.isMobileVerificationShowing()) {
			hideSoftkeyboard();
		}

		// setText runs the TextWatcher, so a passed number is formatted and the call icon updated
		// as if it had been typed; the delete key is enabled first because a non-empty number is
		// about to appear.
		if (passedNumber != null && passedNumber.length() > 0) {
			setCallDeleteEnable(true);
			editText_input_number.setText(passedNumber);
		} else {
			editText_input_number.setText("");
		}
		// The VOIP controls are hidden again on every resume, matching the check made in
		// initializeViews.
		if (!VoiceApplication.getInstance().getResources()
				.getBoolean(R.bool.isVOIPAllowed)) {
			mll_btn_Conference_Voip.setVisibility(View.GONE);
			btn_Dialer_Pad_Conference.setVisibility(View.GONE);
		}
		DialogHelper.showSoftKeyboard(mCustomTabsActivity);
 	}

	@Override
	public void onDestroy() {
		AppLog.showLogD(TAG, "onDestroy");
		// The sound pool created in onCreate is released together with the fragment.
		mSoundPoolManager.release();
		super.onDestroy();
	}
 
	@Override
	public void onPause() {
		AppLog.showLogD(TAG, "onPause");
		super.onPause();
		// Clearing here means a number set through setContactNumber is shown on one resume only.
		passedNumber = "";
	};
 
	@Override
	public void onStop() {
		AppLog.showLogD(TAG, "onStop");
		super.onStop();
		
	}

 
	/**
	 * It Initialise all xml views.
	 */
	private void initializeViews(View v) {
		// Looks up every keypad view and makes this fragment the listener for all of them; must
		// run before onResume, which uses editText_input_number and the VOIP views.
		btn_Dialer_Pad_Conference = (Button)v.findViewById(R.id.btn_dialer_pad_conference);
		ll_btn_one = (LinearLayout) v.findViewById(R.id.ll_btn_one);
		ll_btn_two = (LinearLayout) v.findViewById(R.id.ll_btn_two);
		ll_btn_three = (LinearLayout) v.findViewById(R.id.ll_btn_three);
		ll_btn_four = (LinearLayout) v.findViewById(R.id.ll_btn_four);
		ll_btn_five = (LinearLayout) v.findViewById(R.id.ll_btn_five);
		ll_btn_six = (LinearLayout) v.findViewById(R.id.ll_btn_six);
		ll_btn_seven = (LinearLayout) v.findViewById(R.id.ll_btn_seven);
		ll_btn_eight = (LinearLayout) v.findViewById(R.id.ll_btn_eight);
		ll_btn_nine = (LinearLayout) v.findViewById(R.id.ll_btn_nine);
		ll_btn_zero = (LinearLayout) v.findViewById(R.id.ll_btn_zero);
		ll_btn_asterisk = (LinearLayout) v.findViewById(R.id.ll_btn_asterisk);
		ll_btn_hash = (LinearLayout) v.findViewById(R.id.ll_btn_hash);
		mll_btn_Conference_Voip = (LinearLayout) v
				.findViewById(R.id.ll_voipLayout_dialerpad);
		mToggleBtn = (ToggleButton) v.findViewById(R.id.toggle_voip_onoff);
		mToggleBtn.setOnClickListener(this);
		editText_input_number = (DigitsEditText) v
				.findViewById(R.id.editText_input_number);
		passedNumber = "";
		// This setText runs before addTextChangedListener, so clearing the field here does not go
		// through afterTextChanged.
		editText_input_number.setText("");
		editText_input_number.setOnTouchListener(this);
		
		// The cursor is shown only on API level 12 (Honeycomb MR1) and above.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			editText_input_number.setCursorVisible(true);
		} else {
			editText_input_number.setCursorVisible(false);
		}
		img_delete_back = (Button) v.findViewById(R.id.img_delete_back);
		btn_call = (Button) v.findViewById(R.id.btn_call);
		btn_call.setEnabled(true);
		img_btn_add_contact = (ImageButton) v
				.findViewById(R.id.img_btn_add_contact);
		btn_sms = (ImageButton) v.findViewById(R.id.img_btn_sms);
		// From here on every change to the field, including those made by setText, passes through
		// beforeTextChanged and afterTextChanged.
		editText_input_number.addTextChangedListener(this);
		editText_input_number.setInputType(InputType.TYPE_CLASS_PHONE);
		ll_btn_one.setOnClickListener(this);
		ll_btn_two.setOnClickListener(this);
		ll_btn_three.setOnClickListener(this);
		ll_btn_four.setOnClickListener(this);
		ll_btn_five.setOnClickListener(this);
		ll_btn_six.setOnClickListener(this);
		ll_btn_seven.setOnClickListener(this);
		ll_btn_eight.setOnClickListener(this);
		ll_btn_nine.setOnClickListener(this);
		ll_btn_hash.setOnClickListener(this);
		img_delete_back.setOnClickListener(this);
		ll_btn_asterisk.setOnClickListener(this);
		btn_call.setOnClickListener(this);		
		img_btn_add_contact.setOnClickListener(this);
		btn_sms.setOnClickListener(this);
		ll_btn_zero.setOnClickListener(this);
		// Long presses are wired only for delete (clear all) and zero (insert "+").
		img_delete_back.setOnLongClickListener(this);
		ll_btn_zero.setOnLongClickListener(this);
		btn_Dialer_Pad_Conference.setOnClickListener(this);
		if (!VoiceApplication.getInstance().getResources()
				.getBoolean(R.bool.isVOIPAllowed)) {
			mll_btn_Conference_Voip.setVisibility(View.GONE);
			btn_Dialer_Pad_Conference.setVisibility(View.GONE);
		}
	}

	public void setContactNumber(String number) {
		// Only stores the number; nothing is displayed until onResume or tabVisible(0) copies it
		// into the field.
		AppLog.showLogE(TAG, "------------->>>>>" + number + "<<<<<<----------");
		passedNumber = number;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each key sends its KeyEvent code, then plays a tone when the sound profile is NORMAL or
		// gives haptic feedback otherwise; tone indexes are 0-9 for the digits, 10 for star and 11
		// for hash.
		if (id == R.id.ll_btn_one) {
			keyPress(KeyEvent.KEYCODE_1);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
			mSoundPoolManager.playSound(1);
			}else{
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (id == R.id.ll_btn_two) {
			keyPress(KeyEvent.KEYCODE_2);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
			mSoundPoolManager.playSound(2);
			}else{
			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (id == R.id.ll_btn_three) {
			keyPress(KeyEvent.KEYCODE_3);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
				mSoundPoolManager.playSound(3);
				}else{
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
		} else if (id == R.id.ll_btn_four) {
			keyPress(KeyEvent.KEYCODE_4);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
				mSoundPoolManager.playSound(4);
				}else{
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
		} else if (id == R.id.ll_btn_five) {
			keyPress(KeyEvent.KEYCODE_5);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
				mSoundPoolManager.playSound(5);
				}else{
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
		} else if (id == R.id.ll_btn_six) {
			keyPress(KeyEvent.KEYCODE_6);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
				mSoundPoolManager.playSound(6);
				}else{
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
		} else if (id == R.id.ll_btn_seven) {
			keyPress(KeyEvent.KEYCODE_7);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
				mSoundPoolManager.playSound(7);
				}else{
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
		} else if (id == R.id.ll_btn_eight) {
			keyPress(KeyEvent.KEYCODE_8);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
				mSoundPoolManager.playSound(8);
				}else{
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
		} else if (id == R.id.ll_btn_nine) {
			keyPress(KeyEvent.KEYCODE_9);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
				mSoundPoolManager.playSound(9);
				}else{
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
		} else if (id == R.id.ll_btn_asterisk) {
			keyPress(KeyEvent.KEYCODE_STAR);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
				mSoundPoolManager.playSound(10);
				}else{
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
		} else if (id == R.id.ll_btn_zero) {
			keyPress(KeyEvent.KEYCODE_0);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
				mSoundPoolManager.playSound(0);
				}else{
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
		} else if (id == R.id.ll_btn_hash) {
			keyPress(KeyEvent.KEYCODE_POUND);
			if(mSoundPoolManager.getCurrentSoundProfile()==SoundPoolManager.SOUND_PRFILE.NORMAL){
				mSoundPoolManager.playSound(11);
				}else{
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
		} else if (id == R.id.img_delete_back) {
			AppLog.showLogE(TAG, "editText_input_number text :: "
					+ editText_input_number.getText().toString());

			// Chooses how to delete from the text's prefix: a leading "1", a "+" not followed by
			// 1, a leading "(", or "+1"; any other text gets a plain DEL key event, and each
			// prefix branch also checks the cleaned digit count.
			String dropFormat = editText_input_number.getText().toString();
			// Example: "1 (234) 567-8" loses "-8" and becomes "1 (234) 567"; "1 (234) 5" loses
			// "5", " " and ")" and becomes "1 (234"; "1 (2" loses "(2" and the space and becomes
			// "1".
			if (dropFormat.startsWith("1")
					&& Utils.numberCleaner(
							editText_input_number.getText().toString(), false)
							.length() <= 11) {
				// Set before any setText in this branch, so the trimmed text is not reformatted by
				// afterTextChanged.
				mBackPressed = true;
				if (dropFormat.substring(0, dropFormat.length() - 1).endsWith(
						"-")
						&& !dropFormat.substring(0, dropFormat.length() - 2)
								.endsWith(")")) {
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 2);
					editText_input_number.setText(dropFormat);
				} else if (dropFormat.substring(0, dropFormat.length() - 1)
						.endsWith(" ")
						&& dropFormat.substring(0, dropFormat.length() - 2)
								.endsWith(")")) {
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 3);
					editText_input_number.setText(dropFormat);
				} else if (dropFormat.substring(0, dropFormat.length() - 1)
						.endsWith("(")) {
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 3);
					editText_input_number.setText(dropFormat);
				} else {
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 1);
					editText_input_number.setText(dropFormat);
				}
			} else if ((dropFormat.startsWith("+"))
					&& Utils.numberCleaner(
							editText_input_number.getText().toString(), true)
							.length() <= 10
					&& (dropFormat.length() < 2 || dropFormat.charAt(1) != '1')) {
				if (dropFormat.substring(0, dropFormat.length() - 1).endsWith(
						"-")
						&& !dropFormat.substring(0, dropFormat.length() - 2)
								.endsWith(")")) {
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 2);
					editText_input_number.setText(dropFormat);
				} else if (dropFormat.substring(0, dropFormat.length() - 1)
						.endsWith(" ")
						&& dropFormat.substring(0, dropFormat.length() - 2)
								.endsWith(")")) {
					mBackPressed = true;
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 3);
					editText_input_number.setText(dropFormat);
				} else if (dropFormat.substring(0, dropFormat.length() - 1)
						.endsWith("(")
						&& dropFormat.substring(0, dropFormat.length() - 2)
								.endsWith("+")) {
					editText_input_number.setText("");
				} else {
					mBackPressed = true;
					if (dropFormat.startsWith("+") && dropFormat.length() == 1) {
						editText_input_number.setText("");
					} else {
						dropFormat = dropFormat.substring(0,
								dropFormat.length() - 1);
						editText_input_number.setText(dropFormat);
					}
				}
			} else if (dropFormat.startsWith("(")
					&& Utils.numberCleaner(
							editText_input_number.getText().toString(), true)
							.length() <= 10) {
				if (dropFormat.substring(0, dropFormat.length() - 1).endsWith(
						"-")
						&& !dropFormat.substring(0, dropFormat.length() - 2)
								.endsWith(")")) {
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 2);
					editText_input_number.setText(dropFormat);
				} else if (dropFormat.substring(0, dropFormat.length() - 1)
						.endsWith(" ")
						&& dropFormat.substring(0, dropFormat.length() - 2)
								.endsWith(")")) {
					mBackPressed = true;
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 3);
					editText_input_number.setText(dropFormat);
				}
				else if (dropFormat.startsWith("(") && dropFormat.length() == 2) {
					editText_input_number.setText("");
				} else {
					mBackPressed = false;
					keyPress(KeyEvent.KEYCODE_DEL);
				}
			} else if ((dropFormat.startsWith("+"))
					&& (dropFormat.length() == 2 && dropFormat.endsWith("1") || (dropFormat
							.charAt(1) == '1'))
					&& Utils.numberCleaner(
							editText_input_number.getText().toString(), true)
							.length() <= 11) {
				mAfter = 0;
				if (dropFormat.substring(0, dropFormat.length() - 1).endsWith(
						"-")
						&& !dropFormat.substring(0, dropFormat.length() - 2)
								.endsWith(")")) {
					mBackPressed = true;
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 2);
					editText_input_number.setText(dropFormat);
				} else if (dropFormat.substring(0, dropFormat.length() - 1)
						.endsWith(" ")
						&& dropFormat.substring(0, dropFormat.length() - 2)
								.endsWith(")")) {
					mBackPressed = true;
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 3);
					editText_input_number.setText(dropFormat);
				} else if (dropFormat.startsWith("+")
						&& dropFormat.substring(0, dropFormat.length() - 1)
								.endsWith("(")) {
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 3);
					editText_input_number.setText(dropFormat);
				} else if (dropFormat.startsWith("+")
						&& dropFormat.substring(0, dropFormat.length()).endsWith(" ")
						&& dropFormat.substring(0, dropFormat.length() - 1).endsWith(")")) {
						mBackPressed = true;
						dropFormat = dropFormat
								.substring(0, dropFormat.length() - 3);
						editText_input_number.setText(dropFormat);
				}
				else if (dropFormat.startsWith("+") && dropFormat.charAt(1) == '1' && dropFormat.length() == 2) {
					editText_input_number.setText("");
				} else {
					mBackPressed = true;
					dropFormat = dropFormat.substring(0,
							dropFormat.length() - 1);
					editText_input_number.setText(dropFormat);
				}
			} else {
				mBackPressed = false;
				keyPress(KeyEvent.KEYCODE_DEL);
			}

			// After the delete, re-groups text that lands on a length the formatters handle;
			// getFormattedNoForOne writes to the field itself, while the result of getFormattedNo
			// is set here.
			String editedValue = editText_input_number.getText().toString();
			if (editedValue.startsWith("1")) {
				if (editedValue.startsWith("+")) {
					if (editedValue.length() == 12) {
						getFormattedNoForOne(editedValue);
					}
				} else {
					if (editedValue.length() == 12) {
						getFormattedNoForOne(editedValue);
					} else if (editedValue.startsWith("1")
							&& Utils.numberCleaner(editedValue, false).length() == 11) {
						getFormattedNoForOne(editedValue);
					}
				}
			} else if (editedValue.startsWith("+")) {
				if (editedValue.length() == 11
						&& !(Utils.numberCleaner(editText_input_number
								.getText().toString(), true).startsWith("1"))) {
					editedValue = getFormattedNo(editedValue);
					editText_input_number.setText(editedValue);
				} else if (editedValue.length() == 13
						&& editedValue.charAt(1) == '1') {
					getFormattedNoForOne(editedValue);
				} else if (editedValue.length() == 12
						&& (Utils.numberCleaner(editText_input_number.getText()
								.toString(), false)).length() == 12) {
					getFormattedNoForOne(editedValue);
				}
			} else {
				// A 10-character plain number is regrouped to (XXX) XXX-XXXX only while
				// mBackPressed is clear.
				if (editedValue.length() == 10 && !mBackPressed) {
					editedValue = getFormattedNo(editedValue);
					editText_input_number.setText(editedValue);
				}
			}
		} else if (id == R.id.btn_call) {
			// Requires at least 11 cleaned characters when the number starts with "+" and at least
			// 10 otherwise; shorter input gets the empty-number or invalid-number dialog.
			boolean noLengthBool = false;
			String cleanNumber = Utils.numberCleaner(editText_input_number
					.getText().toString(), false);
			if (cleanNumber.startsWith("+")) {
				if (cleanNumber.length() >= 11) {
					noLengthBool = true;
				}
			} else {
				if (cleanNumber.length() >= 10) {
					noLengthBool = true;
				}
			}
			if (noLengthBool) {
				// Network availability is checked only when the VOIP toggle is off; with it on,
				// validation goes ahead without the check.
				if (!mToggleBtn.isChecked()
						&& !Utils.isNetworkAvailable(VoiceApplication
								.getInstance())) {
					DialogHelper.showOneButtonDialog(null, this,
							getString(R.string.dialpad),
							getString(R.string.errInternet),
							getString(R.string.ok), 0);
					return;
				}
				// Sends the displayed, still formatted text and passes this fragment as the
				// callback object.
				CommonWebApiCall.placeCallValidation(null, this,
						editText_input_number.getText().toString(), false);
	
			} else {
				if (TextUtils.isEmpty(editText_input_number.getText()
						.toString())) {
					DialogHelper.showOneButtonDialog(null, this, "",
							getString(R.string.numberError),
							getString(R.string.ok), 0);
				} else {
					DialogHelper.showOneButtonDialog(null, this, "",
							getString(R.string.invalid_number_msg),
							getString(R.string.ok), 0);

				}
			}
		} else if (id == R.id.img_btn_add_contact) {
			// Passes the field's formatted text and request code 32 to the shared contact-insert
			// action.
			CommonWebApiCall.insertContactAction(
					editText_input_number.getText().toString(),
					32, getActivity(), null);
		} else if (id == R.id.img_btn_sms) {
			boolean isSMSActive = VoiceApplication.isSMSEnable();
			if (isSMSActive) {
				// SMS compose is prefilled only when the cleaned number minus a leading one has
				// exactly 10 characters; otherwise the compose screen opens with an empty number.
				if (Utils.removeLeadingOne(
						Utils.numberCleaner(editText_input_number.getText()
								.toString(), true)).length() == 10) {
					startSmsCompose(Utils.numberCleaner(editText_input_number
							.getText().toString(), false));
				} else {
					startSmsCompose("");
				}
			} else if (VoiceApplication.isAllowRatePlanUpgrade()) {
				// Dialog tag 2 is handled in onBtnNegativeClick and onBtnPositiveClick.
				DialogHelper.showTwoButtonDialog(
						null,
						this,
						getString(R.string.sms_disable_upgrade_title),
						getString(R.string.sms_upgrade_msg),
						getString(R.string.cancel),
						getString(R.string.upgrade),
						2);
			} else {
				DialogHelper.showOneButtonDialog(null, this,
						getString(R.string.sms_not_active_dialog_title),
						getString(R.string.sms_not_active_msg),
						getString(R.string.ok), 0);
			}
		}
	}

	/**
	 * long press listener for zero key and backspace
	 */

	@Override
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so the view's normal click handler does not also
		// run for it.
		int id = v.getId();
		if (id == R.id.ll_btn_zero) {
			keyPress(KeyEvent.KEYCODE_PLUS);
		} else if (id == R.id.img_delete_back) {
			editText_input_number.setText("");
		}
		return true;
	}

	/*
	 * Sends the given key code to the number field; a second "+" is ignored.
	 * @param keyCode KeyEvent code
	 */
	private void keyPress(int keyCode) {
		// The synthetic ACTION_DOWN event is passed straight to the field's onKeyDown, so it is
		// inserted at the cursor, which afterTextChanged keeps at the end.
		KeyEvent ev = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		editText_input_number.setFocusable(true);
		if (editText_input_number.getText().toString().startsWith("+")) {
			if (keyCode != KeyEvent.KEYCODE_PLUS) {
				editText_input_number.onKeyDown(keyCode, ev);
			}
		} else {
			editText_input_number.onKeyDown(keyCode, ev);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		AppLog.showLogE(
				TAG,
				"afterTextChanged >>>  "
						+ editText_input_number
								.getText().toString().length());

		// A non-empty field switches the call icon on, moves the cursor to the end, resizes the
		// text and, when mAfter shows an insertion, reformats the number.
		if (editText_input_number
				.getText().toString().length() > 0) {
			btn_call.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_keypad_call, 0, 0);
			editText_input_number
					.setSelection(editText_input_number
							.getText().toString().length());
			AppLog.showLogE("LOG_TAG", "In Keypad is  "
					+ (PhoneNumberUtils.formatNumber(editText_input_number
							.getText().toString())));
			setTextSizeEditText(editText_input_number
					.getText().toString());
			// The nested afterTextChanged caused by the setText calls below sees this flag and
			// skips formatting.
			if (!mFormatting) {
				mFormatting = true;
				if (mAfter != 0) {
					String formatted = editText_input_number
							.getText().toString().trim();
					// The "+" is removed only to test for a leading 1; the formatters receive the
					// field text with its "+".
					if (formatted.startsWith("+")) {
						formatted = formatted.replace("+", "");
					}
					if (formatted.startsWith("1")) {
						getFormattedNoForOne(editText_input_number
								.getText().toString().trim());
					} else {
						String format = getFormattedNo(editText_input_number
								.getText().toString().trim());
						// Example: "(234) 567-8901" is 14 characters, and one more digit makes
						// "(234) 567-89012" at 15, which passes the limit, so the field falls back
						// to the cleaned number; with a "+" the limit is 15.
						if(format.startsWith("+")){
							if(format.length()>15){
								format=Utils.numberCleaner(format, false); 
							}
						}else{
							if(format.length()>14){
								format=Utils.numberCleaner(format, false); 
							}
						}
						editText_input_number.setText(format);
					}
				}
			}
			// Cleared only after every nested watcher call has returned, so the next user edit is
			// formatted again.
			mFormatting = false;
			setCallDeleteEnable(true);
		} else {
			// An empty field shows the "off" call icon and disables the delete key.
			btn_call.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_keypad_call_off, 0, 0);
			setCallDeleteEnable(false);

		}
	}

	/**
	 * Removes "(", "+", ") ", "-" and spaces, then groups the rest as (3) 3-rest, keeping a
	 * leading "+"; input under 4 characters after removing "+" is returned unchanged.
	 */
	public String getFormattedNo(String formatted) {

		String newformatted = formatted.replace("+", "");
		if (newformatted.length() >= 4) {
			String number = formatted.replace("(", "").replace("+", "")
					.replace(") ", "").replace("-", "").replace(" ", "");
			String first = number.substring(0, 3);
			String second = "";
			String third = "";
			// Example: "2345" gives "(234) 5", "234567" gives "(234) 567", and "2345678901" gives
			// "(234) 567-8901".
			if (number.length() >= 5) {
				if (number.length() >= 7) {
					third = number.substring(6, number.length());
					second = number.substring(3, 6);
					if (formatted.startsWith("+")) {
						formatted = "+" + "(" + first + ")" + " " + second
								+ "-" + third;
					} else {
						formatted = "(" + first + ")" + " " + second + "-"
								+ third;
					}
				} else {
					second = number.substring(3, number.length());
					if (formatted.startsWith("+")) {
						formatted = "+" + "(" + first + ")" + " " + second;
					} else {
						formatted = "(" + first + ")" + " " + second;
					}
				}
			} else {
				second = number.substring(3, number.length());
				if (formatted.startsWith("+")) {
					formatted = "+" + "(" + first + ")" + " " + second;
				} else {
					formatted = "(" + first + ")" + " " + second;
				}
			}
		}
		return formatted;

	}

	/**
	 * Groups the cleaned number as 1 (3) 3-rest, keeping a leading "+", writes the result into the
	 * field and returns it; with fewer than 4 cleaned characters it returns "" and leaves the
	 * field as it is.
	 */
	public String getFormattedNoForOne(String formatted) {
		String formattedStr = "";
		String first = "";
		String second = "";
		String third = "";
		String fourth = "";
		String number = Utils.numberCleaner(formatted, true);
		// Example: cleaned "12345678901" becomes "1 (234) 567-8901"; "1234" becomes "1 (234) "
		// with a trailing space, so the next digit follows the space.
		if (number.length() >= 4) {
			first = number.substring(0, 1);
			second = number.substring(1, 4);
			if (number.length() >= 5) {
				if (number.length() >= 7) {
					fourth = number.substring(7, number.length());
					third = number.substring(4, 7);
					if (formatted.startsWith("+")) {
						formatted = "+" + first + " " + "(" + second + ")"
								+ " " + third + "-" + fourth;
					} else {
						formatted = first + " " + "(" + second + ")" + " "
								+ third + "-" + fourth;
					}
				} else {
					third = number.substring(4, number.length());
					if (formatted.startsWith("+")) {
						formatted = "+" + first + " " + "(" + second + ")"
								+ " " + third;
					} else {
						formatted = first + " " + "(" + second + ")" + " "
								+ third;
					}
				}
			} else {
				if (formatted.startsWith("+")) {
					formatted = "+" + first + " " + "(" + second + ")" + " ";
				} else {
					formatted = first + " " + "(" + second + ")" + " ";
				}
			}
			// Example: "1 (234) 567-8901" is 16 characters, and one more digit makes 17, which
			// reaches the limit, so the field shows the cleaned number instead; with a "+" the
			// limit is 18.
			if (formatted.startsWith("+")) {
				if (formatted.length() >= 18) {
					formatted = Utils.numberCleaner(formatted, false);
				}
			} else {
				if (formatted.length() >= 17) {
					formatted = Utils.numberCleaner(formatted, false);
				}
			}
			editText_input_number.setText(formatted);
			formattedStr = formatted;
		}
		return formattedStr;
	}

	private void setTextSizeEditText(String number) {
		AppLog.showLogE(TAG, "Number count is "
				+ Utils.getNumberCountOnly(number));

		// The text style depends on Utils.getNumberCountOnly: up to 13 uses the normal style, 14
		// to 17 the small style, and 18 or more the smaller style.
		if (Utils.getNumberCountOnly(number) <= 13) {
			AppLog.showLogE(TAG, "Normal EditText");
			editText_input_number.setTextAppearance(getActivity(),
					R.style.DialpadTxt_White_Bold);
		} else if (Utils.getNumberCountOnly(number) >= 14
				&& Utils.getNumberCountOnly(number) <= 17) {
			AppLog.showLogE(TAG, "Small EditText");
			editText_input_number.setTextAppearance(getActivity(),
					R.style.DialpadTxt_White_Bold_Small);
		} else if (Utils.getNumberCountOnly(number) >= 18) {
			AppLog.showLogE(TAG, "Smaller EditText");
			editText_input_number.setTextAppearance(getActivity(),
					R.style.DialpadTxt_White_Bold_Smaller);
		} else if (Utils.getNumberCountOnly(number) >= 20) {
			AppLog.showLogE(TAG, "Smallest EditText");
			editText_input_number.setTextAppearance(getActivity(),
					R.style.DialpadTxt_White_Bold_Smaller);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

		// A pending delete-key rewrite forces mAfter to 0 for this single change and clears the
		// flag; other edits record how many characters they insert.
		if (mBackPressed) {
			mAfter = 0;
			mBackPressed = false;
		} else {
			mAfter = after;
		}
	}

	public void setCallDeleteEnable(boolean paramValue) {
		if (paramValue == true) {
			img_delete_back.setEnabled(true);
		} else {
			img_delete_back.setEnabled(false);
		}
	}

	private void startSmsCompose(String phoneNumber) {
		// The number goes in the "keySmsNumber" extra, and request code 37 is started from the
		// activity, so the result goes to the activity rather than to this fragment.
		Intent smsComposeIntent = new Intent(getActivity(), SmsCompose.class);
		smsComposeIntent.putExtra("keySmsNumber", phoneNumber);
		getActivity().startActivityForResult(smsComposeIntent,
				37);
	}

	public void hideSoftkeyboard() {
		// Applies to the whole host window and stays in effect until another soft input mode is
		// set.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void clearBackStack() {

	}

	@Override
	public void onBtnPositiveClick(int tag) {
		// Tag 2 is the upgrade dialog; this callback only records an "Upgrade No" event, and the
		// upgrade screen is opened from onBtnNegativeClick.
		switch (tag) {
		case 2:
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Upgrade", "Upgrade No", null, 0L);
			break;
		default:
			break;
		}

	}

	@Override
	public void onDialogButtonClick(int dialogId) {

	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppLog.showLogD(TAG, "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AppLog.showLogD(TAG, "onDetach");
	}

	@Override
	public void tabVisible(int tab) {
		// Set Ga Screen
		GoogleAnalyticsTrackingHelper.trackPageView(mCustomTabsActivity, getString(R.string.Keypad));
		
		// Only tab 0 shows the stored number and refocuses the root view; any other tab clears the
		// stored number so it is not shown later.
		if (tab != 0) {
			passedNumber = "";
		} else if (tab == 0) {
			editText_input_number.setText(passedNumber);

			((CustomTabsActivity) getActivity()).setSwipeValue(true);
			AppLog.showLogE(TAG, "tabVisible-->" + 1);
			mCustomTabsActivity.setScreenCode(1);
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
		}

	}

	@Override
	public void onTabClick() {

	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response,
			int intUrlCode, String strNumber) {
		// Responses are handled only while the keypad tab is the current tab; otherwise they are
		// dropped and the progress dialog is not hidden here.
		if (getString(R.string.keypad)
				.equalsIgnoreCase(
						mCustomTabsActivity.mTabHost.getCurrentTabTag())) {
			BackgroundAsyncTask.hideProgressDialog();
			if (response != null && response.length() > 0) {

				Gson mGson = new Gson();
				switch (intUrlCode) {
				// Code 820: return code "0" dials the relay number from the response natively, and
				// any other code shows the server's error description if the fragment is still
				// attached.
				case 820:
					ClickToCallSPAResponse mClickToCallSPAResponse = mGson
							.fromJson(response, ClickToCallSPAResponse.class);
					if (mClickToCallSPAResponse.mReturnCode != null
							&& mClickToCallSPAResponse.mReturnCode
									.equalsIgnoreCase("0")) {
						CommonWebApiCall.placeCallByNative(getActivity(),
								mClickToCallSPAResponse.mRelayNumber);
						AppLog.showLogD("LOG_TAG",
								"called Relay number is this "
										+ mClickToCallSPAResponse.mRelayNumber);
					} else if (getActivity() != null) {
						DialogHelper.showOneButtonDialog(null, this,
								getString(R.string.error),
								mClickToCallSPAResponse.mErrorDescription,
								getString(R.string.ok), 0);
					}
					break;
				// Code 838: on return code "0" the mIsSuccess value is stored under
				// "HasExceededFreeMinutesUsageLimit" in the "loginUserInfo" preferences, and a
				// failed return code shows the error description.
				case 838:
					HasExceededFreeMinutesUsageLimitResponse mHasExceededFreeMinutesUsageLimitResponse = mGson
							.fromJson(response,
									HasExceededFreeMinutesUsageLimitResponse.class);
					if (mHasExceededFreeMinutesUsageLimitResponse.returnCode != null&& mHasExceededFreeMinutesUsageLimitResponse.returnCode.equalsIgnoreCase("0")) {
						// save the usage limit flag
						VoiceApplication.getSharedPreferenceEditor("loginUserInfo", VoiceApplication.MODE_PRIVATE).putBoolean("HasExceededFreeMinutesUsageLimit",
								mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess).commit();
	
							// mIsSuccess false means the limit is not exceeded, so the call
							// continues through callClickToCallSPA with the same number; when it
							// is exceeded, the upgrade dialog appears only if rate plan upgrades
							// are allowed, and otherwise nothing is shown.
							if (!mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess) {
								CommonWebApiCall.callClickToCallSPA(null,
										this, strNumber, "");
							} else {
										if (VoiceApplication.isAllowRatePlanUpgrade()) {
											DialogHelper
													.showTwoButtonDialog(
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
																			VoiceApplication
																					.getInstance()
																					.getString(
																							R.string.cancel),
																			VoiceApplication
																					.getInstance()
																					.getString(
																							R.string.upgrade),
																			2);
														}
									}
					} else {
						DialogHelper.showOneButtonDialog(null, this,
								getString(R.string.error),
								mHasExceededFreeMinutesUsageLimitResponse.errorDescription,
								getString(R.string.ok), 0);
					}

					break;
				default:
					break;
				}
			}
		}

	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
		// Every API error on this screen, whatever its code, logs the user out.
		mCustomTabsActivity.logout();

	}

	@Override
	public void onBtnNegativeClick(int tag) {
		switch (tag) {
		// Tag 2 comes from the usage-limit and SMS upgrade dialogs; this callback opens the
		// upgrade screen and records an "Upgrade Yes" event.
		case 2:
			//call Upgrade here
			startUpgradeScreen();
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Upgrade", "Upgrade Yes", null, 0L);
			break;
		default:
			break;
		}
	}
	/**
	 * method to start upgrade screen
	 */
	private void startUpgradeScreen(){
		// Request code 41 is started from the activity, so the activity receives the result.
		Intent mIntent = new Intent(getActivity(),UpgradeScreen.class);
		getActivity().startActivityForResult(mIntent, 41);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the field handle the touch itself, so cursor placement and the
		// context menu registered here still work.
		editText_input_number.setFocusable(true);
		registerForContextMenu(editText_input_number);
		return false;
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {

	}
	@Override
	public void tabInvisible(int tab) {
		
	}
	
	
}
