/*
 * Third sign-up step: it collects first name, last name and email, requires the terms box to be
 * checked, and creates the account using the number and timezone passed in the launching Intent.
 * While the user edits, a prospect record is sent to the server (request code 828) once the fields
 * are valid, either when the user taps outside an EditText or when the screen pauses. The prospect
 * key from that response is carried into the provisioning request (804), which Continue sends
 * right after opening the confirmation screen for result. The isAddProspectCompany flag is shared
 * by these paths: it blocks repeat prospect sends until a failed response or a timeout clears it.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.AddProspectCompanyRequest;
import com.j2.voice.http.model.AddProspectCompanyResponse;
import com.j2.voice.http.model.ProvisionCompanyRequest;
import com.j2.voice.http.model.ProvisionCompanyResponse;

public class SignupStepThreeScreen extends FragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MessageDialog.MessageDialogListenerOneButton, IBaseApiResponse, TextView.OnEditorActionListener,
        DialogHelper.MessageDialogOneButtonClick {
    private static final String TAG = SignupStepThreeScreen.class.getSimpleName();
    /**
     * Holds only the task returned by the prospect call; the provisioning call's task is not kept,
     * so checks on this field concern the 828 request alone.
     */
    private BackgroundAsyncTask mBackgroundAsyncTask;
    private CheckBox mChkTermsCondition;
    private EditText mEditLastName, mEdtEmail, mEdtFirstName;
    private Button mBtnContinue;
    /**
     * Number chosen on an earlier step, read from the "numberValueIs" extra; it is sent in both
     * the prospect and the provisioning requests and passed to the confirmation screen.
     */
    private String selectedNumber;
    private TextView txt_terms_and_condition, txt_privacy_policy, mTxt_title_header;
    private Button mBtn_back_left;
    /**
     * Timezone from the "timeZone" extra, forwarded as-is in the provisioning request; it is null
     * if the extra is absent.
     */
    private String strTimezone;
    
    /**
     * True once a prospect request has been started or has succeeded, so further pauses or outside
     * taps do not send it again. A non-zero return code or a timeout sets it back to false, which
     * allows a retry.
     */
    private boolean isAddProspectCompany = false;
    /**
     * Prospect key from the last 828 response; it stays -1 until a response arrives, and that
     * value is what provisioning sends if Continue is used first.
     */
    private int prospectKey = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_funnel_step_three_new);
        GoogleAnalyticsTrackingHelper.trackPageView(this, getString(R.string.SignUpScreen3));
        // Views and listeners are set up before the extras are read; neither step depends on the
        // other's data.
        InitializeView();
        selectedNumber = getIntent().getStringExtra("numberValueIs");
        strTimezone = getIntent().getStringExtra("timeZone");
        isAddProspectCompany = false;
    }

    // Initialize all view
    private void InitializeView() {
        txt_terms_and_condition = (TextView) findViewById(R.id.txt_terms_and_condition);
        txt_terms_and_condition.setOnClickListener(this);
        txt_privacy_policy = (TextView) findViewById(R.id.txt_privacy_policy);
        txt_privacy_policy.setOnClickListener(this);
        mTxt_title_header = (TextView) findViewById(R.id.txt_title_label);
        mTxt_title_header.setText(R.string.sign_up);
        mBtn_back_left = (Button) findViewById(R.id.btn_in_header);
        mBtn_back_left.setText(R.string.back);
        mBtn_back_left.setOnClickListener(this);
        mEdtEmail = (EditText) findViewById(R.id.editTxt_signup_funnel_three_email);
        mEdtFirstName = (EditText) findViewById(R.id.editTxt_signup_funnel_three_firstName);
        mEdtFirstName.setOnEditorActionListener(this);
        mEditLastName = (EditText) findViewById(R.id.editTxt_signup_funnel_three_lastName);
        
        // Each edit offers the inserted chunk source[start, end). Returning null keeps the chunk
        // unchanged, while returning "" drops all of it. So typing "O'Neil" one character at a
        // time is accepted, but pasting "Ann2" inserts nothing, not even "Ann".
        InputFilter filter = new InputFilter(){

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence ret = null;
                // Rejects the input if it holds a character other than a letter, '-', '.' or '\''
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!Character.isLetter(c) && (c != '-') && (c != '.') && (c != '\'')) {
                        ret = "";
                        break;
                    }
                }
                return ret;
            }

        };

        // Filters run in array order, each working on the previous one's output. The 20-character
        // cap therefore trims first, and the letter check only sees what remains. The same array
        // is shared by both name fields.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.LengthFilter(20);
        filterArray[1] = filter;
        mEdtFirstName.setFilters(filterArray);
        mEditLastName.setFilters(filterArray);
        
        mEditLastName.setOnEditorActionListener(this);
        mBtnContinue = (Button) findViewById(R.id.btn_signup_funnel_three_continue);
        mBtnContinue.setOnClickListener(this);
        // Continue starts disabled and is re-enabled only through validateInputs, from the
        // checkbox or from the text watcher.
        mBtnContinue.setEnabled(false);
        mChkTermsCondition = (CheckBox) findViewById(R.id.checkBox_signup_three_term_condition);
        mChkTermsCondition.setOnCheckedChangeListener(this);
        // A CompoundButton keeps a single change listener, so this anonymous one replaces the
        // activity listener set on the line above and is the one that runs.
        mChkTermsCondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the box re-runs the full validation rather than simply enabling
                    // Continue, so it stays disabled while any field is empty or the email does
                    // not match.
                    mBtnContinue.setEnabled(validateInputs());
                } else {
                    mBtnContinue.setEnabled(false);
                }
            }
        });
        mEditLastName.addTextChangedListener(textWatcher);
        mEdtEmail.addTextChangedListener(textWatcher);
        mEdtFirstName.addTextChangedListener(textWatcher);
    }

    /**
     * Shared by all three fields. It re-evaluates the Continue state on every keystroke, so
     * clearing any field or breaking the email pattern disables the button at once.
     */
    final TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mBtnContinue.setEnabled(validateInputs());
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    public boolean validateInputs() {
        return validateFields() && mChkTermsCondition.isChecked();
    }

    /**
     * A field of spaces counts as non-empty here, so only the email pattern rejects blank-looking
     * input. The result does not depend on the checkbox, unlike validateInputs.
     */
    public boolean validateFields() {
        return ((!TextUtils.isEmpty(mEditLastName.getText())) && (!TextUtils.isEmpty(mEdtEmail.getText())) && (!TextUtils.isEmpty(mEdtFirstName.getText())) && Patterns.EMAIL_ADDRESS.matcher(
                mEdtEmail.getText()).matches());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_signup_funnel_three_continue) { // Validate field and provision company id
            // The network check comes first, so with no connection only an error dialog appears
            // and neither the confirmation screen nor any request is started.
            if(Utils.isNetworkAvailable(this)){
                setSignUpProcess();
            } else{
                DialogHelper.showOneButtonDialog(SignupStepThreeScreen.this, null,
                        "",getString(R.string.err_internet_not_avalilable),getString(R.string.ok),0);
            }
        } else if (id == R.id.btn_in_header) { // Back button
            finish();
        } else if (id == R.id.txt_terms_and_condition) {
            startTermsPrivacyScreen(getString(R.string.url_terms_and_condition));
        } else if (id == R.id.txt_privacy_policy) {
            startTermsPrivacyScreen(getString(R.string.url_privacy_policy));
        }
    }

    /**
     * The page URL comes from string resources and is passed to TermsPrivacyScreen in the
     * "URLTermsPrivacy" extra.
     */
    private void startTermsPrivacyScreen(String URL) { // Show web view for
                                                       // Terms Privacy URL
        Intent mTermsPrivacyIntent = new Intent(SignupStepThreeScreen.this, TermsPrivacyScreen.class);
        mTermsPrivacyIntent.putExtra("URLTermsPrivacy", URL);
        startActivity(mTermsPrivacyIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen for any reason, including opening the terms page or the confirmation
        // screen, triggers the prospect send if it has not yet been done and the fields are valid.
        if (isAddProspectCompany == false) {
        	AppLog.showLogI(TAG, "startAddPropectValidation in onPause");
            startAddPropectValidation();
        }
        // Stored dialog objects are cleared only when the activity is actually finishing, not on
        // an ordinary pause.
        if(isFinishing()){
        	AppLog.showLogE(TAG, "onPause");
        	DialogHelper.clearAllDialogObject();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Opened with request code 45; onActivityResult acts only when that code returns with result
     * 46. The password is passed as null from the only caller.
     */
    private void showConfirmationScreen(String email, String selectedLocalNumber, String password) {
        Intent mIntentConfirmation = new Intent(SignupStepThreeScreen.this, SignupMarketingFirstScreen.class);
        mIntentConfirmation.putExtra("email", email);
        mIntentConfirmation.putExtra("localNumber", selectedLocalNumber);
        mIntentConfirmation.putExtra("password", password);
        startActivityForResult(mIntentConfirmation, 45);
    }

    /**
     * The response is routed back through apiResponseProcessing by request code 804. Plan, device
     * type, campaign, source and setup type are fixed values; only names, email, number, timezone,
     * device id and prospectKey vary.
     */
    private void sendProvisionCompanyRequest(String localNumber, String firstName, String lastName, String email) {
        ProvisionCompanyRequest mProvisionCompanyRequest = new ProvisionCompanyRequest();
        mProvisionCompanyRequest.setFirstName(firstName);
        mProvisionCompanyRequest.setLastName(lastName);
        mProvisionCompanyRequest.setEmail(email);
        mProvisionCompanyRequest.setLocalNumber(localNumber);
        mProvisionCompanyRequest.setPlanName("MOBILEFREE");
        String deviceId = Utils.getDeviceId(SignupStepThreeScreen.this);
        AppLog.showLogE(TAG, "sendProvisionCompanyRequest() Device ID IMEI: " + deviceId);
        mProvisionCompanyRequest.setDeviceId(deviceId);
        mProvisionCompanyRequest.setDeviceType("Android");
        mProvisionCompanyRequest.setCampaignId("0");
        mProvisionCompanyRequest.setSourceId("0");
        mProvisionCompanyRequest.setSetupType("1");
        mProvisionCompanyRequest.setmTimezone(strTimezone);
        mProvisionCompanyRequest.setmProspectKey(prospectKey);
        HttpWebApiCall.provisionFreeEvoiceMobileCompany(VoiceApplication.getServerUrl(), "", mProvisionCompanyRequest, SignupStepThreeScreen.this, SignupStepThreeScreen.this,
                804);

    }

    /**
     * The returned task is kept in mBackgroundAsyncTask so the 828 response can check whether its
     * progress dialog is showing. The contact phone is sent empty, with the chosen number as the
     * selected number.
     */
    private void startAddProspectCompany(String selectedLocalNumber, String email, String firstName, String lastName) {
        AddProspectCompanyRequest mAddProspectCompanyRequest = new AddProspectCompanyRequest();
        mAddProspectCompanyRequest.setmFirstName(firstName);
        mAddProspectCompanyRequest.setmLastName(lastName);
        mAddProspectCompanyRequest.setmEmail(email);
        mAddProspectCompanyRequest.setmPhoneNumber("");
        mAddProspectCompanyRequest.setmPhoneNumberChoosen(selectedLocalNumber);
        mAddProspectCompanyRequest.setmPhoneNumberType("LocalNumber");
        mAddProspectCompanyRequest.setmPlanType("eVM Android Free");
        mAddProspectCompanyRequest.setmStatus("A");
        mAddProspectCompanyRequest.setmAltsource("Google Play Store");
        mAddProspectCompanyRequest.setmBrand("evoice");
        mBackgroundAsyncTask = HttpWebApiCall.addProspectCompany(VoiceApplication.getServerUrl(), "", mAddProspectCompanyRequest, SignupStepThreeScreen.this, SignupStepThreeScreen.this,
                828);
    }

    @Override
    public void onDialogButtonCallBack(DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Uses the same checks as validateFields but ignores the checkbox, so a prospect can be
     * recorded before the terms are accepted. The flag is set right after the send starts, which
     * blocks a second send before the response arrives.
     */
    private void startAddPropectValidation() {
        if ((isAddProspectCompany == false) && (!TextUtils.isEmpty(mEditLastName.getText())) && (!TextUtils.isEmpty(mEdtEmail.getText())) && (!TextUtils.isEmpty(mEdtFirstName.getText()))
                && Patterns.EMAIL_ADDRESS.matcher(mEdtEmail.getText()).matches()) {
        	AppLog.showLogE(TAG, "Validate for Call startAddProspectCompany");
            startAddProspectCompany(selectedNumber, mEdtEmail.getText().toString(), mEdtFirstName.getText().toString(), mEditLastName.getText().toString());
            isAddProspectCompany = true;
        }
    }

    /**
     * The checks run in order (all fields filled, then terms checked, then email pattern), and the
     * first one that fails chooses which dialog is shown. The confirmation screen is started
     * before the provisioning request, so that request's response arrives while the confirmation
     * screen is in front.
     */
    private void setSignUpProcess() {
        // checkAllValidation
        if ((!TextUtils.isEmpty(mEditLastName.getText())) && (!TextUtils.isEmpty(mEdtEmail.getText())) && (!TextUtils.isEmpty(mEdtFirstName.getText()))) {
            if (mChkTermsCondition.isChecked() == false) {
                DialogHelper.showOneButtonDialog(SignupStepThreeScreen.this, null,
                		"",getString(R.string.alert_accept_terms_and_conditions),getString(R.string.ok),0);
            } else {
                if (Patterns.EMAIL_ADDRESS.matcher(mEdtEmail.getText()).matches()) {
                    showConfirmationScreen(mEdtEmail.getText().toString(), selectedNumber, null);
                    sendProvisionCompanyRequest(selectedNumber, mEdtFirstName.getText().toString(), mEditLastName.getText().toString(), mEdtEmail.getText().toString());
                } else {
                    DialogHelper.showOneButtonDialog(SignupStepThreeScreen.this, null,
                    		"",getString(R.string.alert_invalid_email),getString(R.string.close),0);
                }
            }
        } else {
            DialogHelper.showOneButtonDialog(SignupStepThreeScreen.this, null,
            		getString(R.string.all_fields_required),getString(R.string.please_edit_your_info),getString(R.string.ok),0);
        }
    }

    @Override
    public void apiResponseProcessing(String request_url, String response, int intUrlCode, String workerResult) {
        // The progress dialog is hidden for every response, whatever the request code; a null
        // response then does nothing further.
        BackgroundAsyncTask.hideProgressDialog();
        if (response != null) {
            Gson gson = new Gson();
            switch (intUrlCode) {
                case 804:
                    try {
                        ProvisionCompanyResponse objProvisionCompanyResponse = (ProvisionCompanyResponse) gson.fromJson(response, ProvisionCompanyResponse.class);
                        // A returnCode of "0" is treated as success; any other code, including a
                        // missing one, shows the server's errorDescription instead.
                        if (objProvisionCompanyResponse.returnCode != null && objProvisionCompanyResponse.returnCode.equals("0")) {
                            GoogleAnalyticsTrackingHelper.sendEvent(this, "Signup", "Successful Signup", null, 0L);
                            AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "0.000000", true);
                            String password = objProvisionCompanyResponse.password;

                            AppLog.showLogE(TAG, "apiResponseProcessing--Is Password received >" + (password != null));
                        } else {
                            DialogHelper.showOneButtonDialog(SignupStepThreeScreen.this, null,
                            		getString(R.string.error),objProvisionCompanyResponse.errorDescription,getString(R.string.ok),0);
                        }
                    } catch (NullPointerException objNullPointerException) {
                        objNullPointerException.printStackTrace();
                    } catch (JsonSyntaxException objJsonSyntaxException) {
                        objJsonSyntaxException.printStackTrace();
                    }
                    break;
                case 828:
                    try {
                        AddProspectCompanyResponse objAddProspectCompanyResponse = gson.fromJson(response, AddProspectCompanyResponse.class);
                        if (objAddProspectCompanyResponse.returnCode != null && objAddProspectCompanyResponse.returnCode.equals("0")) {
                        		// On success the key is stored for the provisioning request.
                        		// Sign-up is re-run only while the prospect task still reports its
                        		// progress dialog as showing.
                        		isAddProspectCompany = true;
                        		prospectKey = objAddProspectCompanyResponse.mProspectKey;
	                        	if (mBackgroundAsyncTask != null) {
	                        		if (mBackgroundAsyncTask.isProgressDialogShowing() == true) {
	                        			setSignUpProcess();
	                        		}
	                        	}
                        }else{
                        	// A failed prospect call clears the flag so a later pause or outside
                        	// tap sends it again, yet the key from this response is still stored.
                        	isAddProspectCompany = false;
                        	prospectKey = objAddProspectCompanyResponse.mProspectKey;
                        	if (mBackgroundAsyncTask != null) {
                        		if (mBackgroundAsyncTask.isProgressDialogShowing() == true) {
                        			setSignUpProcess();
                        		}
                        	}
                        }

                    } catch (NullPointerException objNullPointerException) {
                        objNullPointerException.printStackTrace();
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
        // A timeout or lost connection on any request clears the prospect flag, so the prospect
        // can be sent again later.
        isAddProspectCompany = false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware Enter key-down on the first-name field moves focus to the last name, and one
        // on the last-name field submits. A keyboard Go action on the last name submits as well.
        if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
        	AppLog.showLogI(TAG, "OnEditAction Listner detected");
            if (v == mEdtFirstName) {
                // Move focus
                mEditLastName.requestFocus();
            } else if (v == mEditLastName) {
                setSignUpProcess();
            }
        } else if ((actionId == EditorInfo.IME_ACTION_GO) && (v == mEditLastName)) {
            setSignUpProcess();
        }
        // Returning false leaves the event unconsumed, so the default editor action handling still
        // runs.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // v is the view focused before the touch is dispatched, and w is the one focused after it,
        // so focus changes caused by this touch are already applied when w is read.
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into w's parent coordinates so it can be compared with
            // w's bounds. Example: w at screen x 100 with left 20, and a touch at raw x 50, gives
            // x = 50 + 20 - 100 = -30. That is less than 20, so it counts as outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only a finger lift outside the focused field hides the keyboard and may trigger the
            // prospect send; touches inside the field pass through unchanged.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                
                if (isAddProspectCompany == false) {
                	AppLog.showLogI(TAG, "startAddPropectValidation in dispatchTouchEvent");
                    startAddPropectValidation();
                }
            }
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       AppLog.showLogD(TAG, "We are in result " + resultCode);
        if (requestCode == 45) {
            // Result 46 from the confirmation screen opens sign-in, reports RESULT_OK to this
            // screen's caller and closes this step; any other result leaves the user here.
            if (resultCode == 46) {
                startSignUp();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    public void startSignUp() {
        Intent mMainIntent = new Intent(SignupStepThreeScreen.this, SignInScreen.class);
        // If SignInScreen is already in the task, the activities above it are removed and that
        // instance is brought to the front.
        mMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mMainIntent);
    }
    
	@Override
	public void onDialogButtonClick(int dialogId) {
		AppLog.showLogD(TAG, "We have dialog id "+dialogId);


			// The dialog id is ignored. Focus goes to the first field found lacking, checked in
			// this order: email, first name, last name, then an email that fails the pattern; here
			// whitespace-only text counts as empty.
			if (TextUtils.isEmpty(mEdtEmail.getText().toString().trim())) {
				mEdtEmail.requestFocus();
			} else if (TextUtils.isEmpty(mEdtFirstName.getText().toString().trim())) {
				mEdtFirstName.requestFocus();
			} else if (TextUtils.isEmpty(mEditLastName.getText().toString().trim())) {
				mEditLastName.requestFocus();
			} else if (!Patterns.EMAIL_ADDRESS.matcher(mEdtEmail.getText()).matches()) {
				mEdtEmail.requestFocus();
			}
	}

	@Override
	protected void onDestroy() {
		AppLog.showLogD(TAG,"onDestroy");
		super.onDestroy();
	}
    
    
}
