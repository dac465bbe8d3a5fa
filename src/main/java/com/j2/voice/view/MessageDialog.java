/*
 * Builds one reusable DialogFragment in four layouts: two buttons, one button, a received message,
 * or a progress text. A static newInstance overload records the layout in the shared static
 * mDialogType, and a matching constructor keeps the texts in instance fields; where a fragment is
 * given, it is set as the target. onCreateView then inflates the layout for that type and fills
 * it. Each shown instance copies its type into mShownType and saves it with its texts, so a copy
 * recreated through the empty constructor rebuilds from its own bundle rather than from whatever
 * type the latest newInstance set. Clicks are forwarded to the target fragment, or else the
 * activity, cast to the listener interface that matches the button.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;

public class MessageDialog extends DialogFragment implements
		View.OnClickListener {

	private TextView mTxtTitle;
	private TextView mTxt_Title, mTxt_subTitle, txt_msg_dialog;
	private Button mBtnPositive, mBtnNegative, mBtn_signIn_edit;
	private TextView mTxtDialogMsg;
	private String strTitle, strDialogMessage, strSubTitle;
	private View mViewLayout;
	private String mStrPositiveBtn, mStrNagativeBtn, mstrTitle, mStrSubTitle, mSrcBtnName;
	/**
	 * Read from the "dialogMessage" argument. Only the value DIALOG_TYPE_MSG changes the layout,
	 * and -1 means no such argument was set.
	 */
	private int messageType = -1;
	/**
	 * The type this instance was built with. Unlike the static mDialogType it belongs to one
	 * instance, and it is what onSaveInstanceState stores.
	 */
	private DialogType mShownType;

	private enum DialogType {
		TwoButton, OneButton, MessageReceive, PROGRESSDIALOG,
	}

	static public interface MessageDialogListener {
		void onDialogPositiveCallBack(DialogFragment dialog);

		void onDialogNagativeCallBack(DialogFragment dialog);
	}

	static public interface MessageDialogListenerOneButton {
		void onDialogButtonCallBack(DialogFragment dialog);
	}

	/**
	 * These listeners and mDialogType are static, so all instances share them. The newInstance
	 * call made most recently decides the layout of any dialog whose view is built after it.
	 */
	static MessageDialogListenerOneButton messageDialogButtonListener;

	static MessageDialogListener messageDialogListener;

	static DialogType mDialogType;

	/**
	 * Passed as the "dialogMessage" argument to select the MessageReceive layout, with the text
	 * under MESSAGE_KEY.
	 */
	public static final int DIALOG_TYPE_MSG = 101;

	public static final String MESSAGE_KEY = "messageKey";

	/**
	 * Used when the framework recreates the fragment; the fields the other constructors set are
	 * then filled from the saved bundle in onCreateView.
	 */
	public MessageDialog() {
		// Required Empty Constructor
	}

	public MessageDialog(String msgDialogMessage) {
		this.strDialogMessage = msgDialogMessage;
	}

	public MessageDialog(String title, String subTitle, String btnName) {
		this.strTitle = title;
		this.strSubTitle = subTitle;
		this.mSrcBtnName = btnName;
	}

	/**
	 * Texts for the TwoButton and MessageReceive layouts. The three-string constructor serves
	 * OneButton and the one-string one serves PROGRESSDIALOG.
	 */
	public MessageDialog(String dialogTitle, String strSubTitle,
			String strPositive, String strNagative) {
		mstrTitle = dialogTitle;
		mStrPositiveBtn = strPositive;
		mStrNagativeBtn = strNagative;
		mStrSubTitle = strSubTitle;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Removes the window title so only the inflated layout shows; requestWindowFeature has to
		// run before content is set, and onCreateDialog runs before that.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Button clicks go to this dialog's own host: the fragment that opened it, else its
		// activity, which is also the recreated one after a restart.
		Object host = getTargetFragment() != null ? getTargetFragment() : getActivity();
		// A host that does not implement the interface for the clicked button throws
		// ClassCastException at the cast.
		if (id == R.id.btn_positive) {
			((MessageDialogListener) host).onDialogPositiveCallBack(this);
		} else if (id == R.id.btn_negative) {
			((MessageDialogListener) host).onDialogNagativeCallBack(this);
		} else if (id == R.id.btn_signIn_error_edit) {
			((MessageDialogListenerOneButton) host).onDialogButtonCallBack(this);
		}

	}

	DialogInterface.OnKeyListener searchPreventedKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Consumes the first press of the search key
			return keyCode == KeyEvent.KEYCODE_SEARCH
					&& event.getRepeatCount() == 0;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.showLogI("MessageDialog", "Dialog View Being Created");

		// Restored before the type is used below, so a recreated dialog keeps its own type even if
		// another newInstance call has since changed the shared mDialogType; a TwoButton dialog
		// rotated after newInstance("Loading") set PROGRESSDIALOG still restores "TwoButton".
		if (savedInstanceState != null) {
			strTitle = savedInstanceState.getString("strTitle");
			strSubTitle = savedInstanceState.getString("strSubTitle");
			mSrcBtnName = savedInstanceState.getString("mSrcBtnName");
			strDialogMessage = savedInstanceState.getString("strDialogMessage");
			mstrTitle = savedInstanceState.getString("mstrTitle");
			mStrSubTitle = savedInstanceState.getString("mStrSubTitle");
			mStrPositiveBtn = savedInstanceState.getString("mStrPositiveBtn");
			mStrNagativeBtn = savedInstanceState.getString("mStrNagativeBtn");
			String savedType = savedInstanceState.getString("dialogType");
			if (savedType != null) {
				mDialogType = DialogType.valueOf(savedType);
			}
		}

		if (getArguments() != null) {

			messageType = getArguments().getInt("dialogMessage", -1);
		}
		String message = "";
		// The arguments override both the static and the restored type; message then holds the
		// MESSAGE_KEY text for DialogTwo.
		if (messageType == DIALOG_TYPE_MSG) {
			mDialogType = DialogType.MessageReceive;
			message = getArguments().getString(MESSAGE_KEY);
		}
		mShownType = mDialogType;
		getDialog().setOnKeyListener(searchPreventedKeyListener);
		// ColorDrawable(0) is fully transparent, so only the inflated layout's own background
		// shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Each DialogType value has a branch, and the layout depends only on mDialogType at this
		// point.
		if (mDialogType.equals(DialogType.OneButton)) {
			mViewLayout = inflater.inflate(R.layout.sign_in_error_dialog_layout, container, false);
			DialogOne(mViewLayout);
		} else if (mDialogType.equals(DialogType.TwoButton)) {
			mViewLayout = inflater.inflate(R.layout.message_dialog_layout, container, false);
			// Passing "" and -1 makes DialogTwo hide the message view unless mStrSubTitle is
			// non-null.
			DialogTwo(mViewLayout, "", -1);
		} else if (mDialogType.equals(DialogType.MessageReceive)) {
			mViewLayout = inflater.inflate(R.layout.message_dialog_layout, container, false);
			DialogTwo(mViewLayout, message, DIALOG_TYPE_MSG);
		} else if (mDialogType.equals(DialogType.PROGRESSDIALOG)) {
			mViewLayout = inflater.inflate(R.layout.dialog_animation_layout, container, false);
			DialogMessageInit(mViewLayout);
		}
		return mViewLayout;
	}

	private void DialogOne(View paramView) {
		mBtn_signIn_edit = (Button) paramView.findViewById(R.id.btn_signIn_error_edit);
		mBtn_signIn_edit.setOnClickListener(this);
		mBtn_signIn_edit.setText(mSrcBtnName);
		mBtn_signIn_edit.setTag(mSrcBtnName);
		mTxt_Title = (TextView) paramView.findViewById(R.id.txt_signIn_error_title);
		mTxt_subTitle = (TextView) paramView.findViewById(R.id.txt_signIn_error_subtitle);
		if (!TextUtils.isEmpty(strTitle)) {
			mTxt_Title.setText(strTitle);
		}
		if (!TextUtils.isEmpty(strSubTitle)) {
			mTxt_subTitle.setText(strSubTitle);
		} else
			mTxt_subTitle.setVisibility(View.INVISIBLE);
	}

	private void DialogTwo(View paramView, String message, int dialogType) {
		mTxtTitle = (TextView) paramView.findViewById(R.id.txt_dialog_title);
		mTxtDialogMsg = (TextView) paramView.findViewById(R.id.txt_message_dialog_msgtxt);

		// With MessageReceive, message "Hi" and a null mStrSubTitle, the view shows "Hi". If
		// mStrSubTitle is "Sub", the later check shows "Sub" instead.
		if (dialogType == DIALOG_TYPE_MSG) {
			mTxtDialogMsg.setVisibility(View.VISIBLE);
			mTxtDialogMsg.setText(message);
		} else {
			mTxtDialogMsg.setVisibility(View.INVISIBLE);
		}

		// This check runs last, so it decides the message view's text and visibility. A non-null
		// subtitle replaces the message text, and a null subtitle hides the view except for
		// DIALOG_TYPE_MSG.
		if (null != mStrSubTitle) {
			mTxtDialogMsg.setVisibility(View.VISIBLE);
			mTxtDialogMsg.setText(mStrSubTitle);
		} else if (dialogType != DIALOG_TYPE_MSG) {
			mTxtDialogMsg.setVisibility(View.INVISIBLE);
		}

		mBtnPositive = (Button) paramView.findViewById(R.id.btn_positive);
		mBtnNegative = (Button) paramView.findViewById(R.id.btn_negative);

		mBtnPositive.setText(mStrPositiveBtn);
		mBtnNegative.setText(mStrNagativeBtn);
		mTxtTitle.setText(mstrTitle);

		mBtnPositive.setOnClickListener(this);
		mBtnNegative.setOnClickListener(this);
	}

	private void DialogMessageInit(View prmView) {
		txt_msg_dialog = (TextView) prmView.findViewById(R.id.txt_msg_dialog);
		// A null strDialogMessage shows as empty text.
		txt_msg_dialog.setText(strDialogMessage);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones read back in onCreateView, so both methods must change
		// together.
		outState.putString("strTitle", strTitle);
		outState.putString("strSubTitle", strSubTitle);
		outState.putString("mSrcBtnName", mSrcBtnName);
		outState.putString("strDialogMessage", strDialogMessage);
		outState.putString("mstrTitle", mstrTitle);
		outState.putString("mStrSubTitle", mStrSubTitle);
		outState.putString("mStrPositiveBtn", mStrPositiveBtn);
		outState.putString("mStrNagativeBtn", mStrNagativeBtn);
		// mShownType is null if no view was created; then no type is saved and the static
		// mDialogType is used on recreation.
		if (mShownType != null) {
			outState.putString("dialogType", mShownType.name());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The fragment takes precedence over the activity as listener. If both are null, the clicks
	 * go to the activity that shows the dialog.
	 */
	public static MessageDialog newInstance(Activity activity,
			Fragment mFragment, String paramTitle, String subTitle,
			String strPositive, String strNagative) {

		// The cast checks that the chosen listener implements MessageDialogListener, so a wrong
		// host fails here rather than at the first click.
		try {
			mDialogType = DialogType.TwoButton;
			if (mFragment != null) {
				messageDialogListener = (MessageDialogListener) mFragment;
			} else if (activity != null) {
				messageDialogListener = (MessageDialogListener) activity;
			}

		} catch (ClassCastException e) {

			throw new ClassCastException(activity.toString()
					+ " must implement MessageDialogListener");
		}

		MessageDialog fragDialog = new MessageDialog(paramTitle, subTitle,
				strPositive, strNagative);
		// onClick sends clicks to the target fragment; a null target leaves them to the activity.
		fragDialog.setTargetFragment(mFragment, 0);
		return fragDialog;
	}

	public static MessageDialog newInstance(Activity mActivity, String title,
			String subTitle, String btnTxt) {

		try {
			// This overload sets no target fragment, so clicks always go to the activity.
			mDialogType = DialogType.OneButton;

			if (mActivity != null) {
				messageDialogButtonListener = (MessageDialogListenerOneButton) mActivity;
			}
		} catch (ClassCastException e) {

			throw new ClassCastException(mActivity.toString()
					+ "you must implements MessageDialogListenerOneButton");
		}

		MessageDialog fragDialog = new MessageDialog(title, subTitle, btnTxt);

		return fragDialog;
	}
	

	public static MessageDialog newInstance(Activity mActivity,
			Fragment fragment, String title, String subTitle, String btnTxt) {

		try {
			mDialogType = DialogType.OneButton;

			if (fragment != null) {
				messageDialogButtonListener = (MessageDialogListenerOneButton) (fragment);
			} else if (mActivity != null) {
				messageDialogButtonListener = (MessageDialogListenerOneButton) mActivity;
			}

		} catch (ClassCastException e) {

			throw new ClassCastException(mActivity.toString()
					+ "you must implements MessageDialogListenerOneButton");
		}

		MessageDialog fragDialog = new MessageDialog(title, subTitle, btnTxt);
		// Same routing as the two-button overload: a non-null fragment gets the clicks, or else
		// the activity does.
		fragDialog.setTargetFragment(fragment, 0);

		return fragDialog;
	}

	public static MessageDialog newInstance(String dialogMessage) {

		// No listener is recorded, and the progress layout has no buttons, so this dialog needs no
		// host interface.
		mDialogType = DialogType.PROGRESSDIALOG;
		MessageDialog fragDialog = new MessageDialog(dialogMessage);

		return fragDialog;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDialogType.equals(DialogType.PROGRESSDIALOG)) {
		}
	}

	@Override
	public void onDestroyView() {
		// Only a retained instance has its dialog's dismiss listener cleared before the view goes.
		// An IllegalArgumentException there falls back to clearing the dismiss message, and any
		// other exception is only logged, so super.onDestroyView still runs.
		if (getDialog() != null && getRetainInstance()) {
			try {
				getDialog().setOnDismissListener(null);
			}catch(IllegalArgumentException iargExc){
				iargExc.printStackTrace();
				getDialog().setDismissMessage(null);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			
		}
		super.onDestroyView();
	}
}
