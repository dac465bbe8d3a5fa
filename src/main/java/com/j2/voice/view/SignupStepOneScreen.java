/*
 * Collects an area code for the first signup step, searches for numbers in it, and hands the
 * result to the second step. The Next button and the keyboard Go action both call startNextStep,
 * which clears the "signup_funnel" preferences and starts the search. The reply arrives in
 * apiResponseProcessing under URL code 801. It either opens SignupStepTwoScreen with the raw JSON
 * or shows a no-numbers dialog. Success from step two closes this screen with RESULT_OK, while
 * cancel and back report RESULT_CANCELED.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.GetSearchNumberResponse;

/**
 * Class handles screen of sign up number search
 */
public class SignupStepOneScreen extends FragmentActivity implements View.OnClickListener, MessageDialog.MessageDialogListenerOneButton, IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick,
		TextView.OnEditorActionListener {

	private EditText editText_sign_up_funnel_stepOne_number;
	private Button btn_sign_up_funnel_stepOne_next, btn_cancel;
	private TextView mTxt_title_header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_funnel_step_one_new);
		GoogleAnalyticsTrackingHelper.trackPageView(this, getString(R.string.SignUpScreen1));
		InitializeView();

	}

	private void InitializeView() {

		mTxt_title_header = (TextView) findViewById(R.id.txt_title_in_single);
		mTxt_title_header.setText(R.string.sign_up);
		btn_sign_up_funnel_stepOne_next = (Button) findViewById(R.id.btn_sign_up_funnel_step_one_next);
		// Next starts disabled because the field starts empty, and only the text watcher below
		// turns it on.
		btn_sign_up_funnel_stepOne_next.setEnabled(false);
		btn_sign_up_funnel_stepOne_next.setOnClickListener(this);

		btn_cancel = (Button) findViewById(R.id.btn_sign_up_funnel_step_one_cancel);
		btn_cancel.setOnClickListener(this);
		editText_sign_up_funnel_stepOne_number = (EditText) findViewById(R.id.editText_signUp_funnel_one_choice_number);
		editText_sign_up_funnel_stepOne_number.setOnEditorActionListener(this);
		editText_sign_up_funnel_stepOne_number.addTextChangedListener(new TextWatcher() {

			// The next button is only enabled for a three digit area code
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the character count is checked, so "212" enables Next while "21" or "2125"
				// disable it.
				if (editText_sign_up_funnel_stepOne_number.getText().toString().length() == 3 && !TextUtils.isEmpty(editText_sign_up_funnel_stepOne_number.getText())) {
					btn_sign_up_funnel_stepOne_next.setEnabled(true);

				} else {
					btn_sign_up_funnel_stepOne_next.setEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Handles click events of the buttons
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_continue_signUp:
			break;
		case R.id.btn_sign_up_funnel_step_one_next:
			startNextStep();
			break;
		case R.id.btn_sign_up_funnel_step_one_cancel:
			SignupStepOneScreen.this.setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

	private void startNextStep() {

		// The length check is repeated here because the keyboard Go action reaches this method
		// even while the Next button is disabled.
		if (editText_sign_up_funnel_stepOne_number.getText().toString().length() == 3 && !TextUtils.isEmpty(editText_sign_up_funnel_stepOne_number.getText())) {
			// Earlier funnel state is wiped before each new search, so later steps start from
			// empty preferences; commit writes synchronously.
			VoiceApplication.getSharedPreferenceEditor("signup_funnel", Context.MODE_PRIVATE).clear().commit();
			CommonWebApiCall.startSearchNumberCall(editText_sign_up_funnel_stepOne_number.getText().toString(), this);

		} else {
			// Shown when Go is pressed with a wrong-length entry, asking the user to enter an area
			// code.
			DialogHelper.showOneButtonDialog(SignupStepOneScreen.this, null, getString(R.string.sign_up), getString(R.string.enter_area_code), getString(R.string.edit), 0);
		}

	}

	private void startSignUpStepTwo(String response) {
		Intent mSignupIntent = new Intent(SignupStepOneScreen.this, SignupStepTwoScreen.class);
		mSignupIntent.putExtra("numberSearchResponse", response);
		// The area code is read from the field again when the reply arrives, so it reflects the
		// field's text at that moment.
		mSignupIntent.putExtra("selectedAreaCode", editText_sign_up_funnel_stepOne_number.getText().toString());
		// Request code 27 is matched in onActivityResult to recognise the return from step two.
		startActivityForResult(mSignupIntent, 27);

	}

	@Override
	public void onDialogButtonCallBack(DialogFragment dialogFragment) {
		dialogFragment.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK from step two closes this screen with RESULT_OK for its own caller. Any
		// other result leaves the user here to try another area code.
		if (requestCode == 27 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void apiResponseProcessing(String strApiURL, String strApiJsonResponse, int intUrlCode, String strNumberAlias) {
		// The progress dialog is hidden before any check, so it goes away on every path, including
		// a null response.
		BackgroundAsyncTask.hideProgressDialog();
		if (strApiJsonResponse != null) {
			Gson mGson = new Gson();
			switch (intUrlCode) {

			case 801:
				GetSearchNumberResponse mGetSearchNumberResponse = mGson.fromJson(strApiJsonResponse, GetSearchNumberResponse.class);
				// A search counts as successful only with returnCode "0" and a non-empty
				// phoneNumberList. A null code, any other code or an empty list shows the
				// no-numbers dialog. The unparsed JSON string, not the parsed object, is forwarded
				// to step two.
				if (mGetSearchNumberResponse.returnCode != null && mGetSearchNumberResponse.returnCode.equals("0") && mGetSearchNumberResponse.phoneNumberList != null
						&& mGetSearchNumberResponse.phoneNumberList.size() > 0) {
					startSignUpStepTwo(strApiJsonResponse);

				} else {
					DialogHelper.showOneButtonDialog(SignupStepOneScreen.this, null, "", getString(R.string.there_are_no_numbers_within_your_area_code), getString(R.string.back), 0);
				}

				break;
			}
		}

	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {

	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {

	}

	@Override
	public void onDialogButtonClick(int ButtonClick) {

	}

	/**
	 * Hides the keyboard when touching outside the focused edit text.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Focus is captured before dispatching, because the touch itself may move focus elsewhere.
		View v = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);

		if (v instanceof EditText && getCurrentFocus() != null) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// The raw screen point is shifted into the view's parent coordinates so it can be
			// compared with getLeft/getRight. For example, with left 10, on-screen x 110 and raw x
			// 150, x becomes 50.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			// The keyboard is hidden only when a finger lifts outside the focused field's bounds.
			if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}

	@Override
	public boolean onEditorAction(TextView editText, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			startNextStep();
		}
		// Returning false lets the default editor action handling run as well.
		return false;
	}

	/**
	 * Cancels the sign up when the back button is pressed.
	 */
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives RESULT_CANCELED.
		SignupStepOneScreen.this.setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		DialogHelper.clearAllDialogObject();
		super.onDestroy();
	}

}
