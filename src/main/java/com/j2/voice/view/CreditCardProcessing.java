/*
 * Collects billing details and a card for a rate-plan upgrade, submits them, and records the
 * outcome. onCreate reads the plan and product values from the launching intent. initializeView
 * then fills the header and builds three spinners whose listeners keep selectedState,
 * selectedMonth and selectedYear current. Submit runs validateAllFields, which either shows an
 * error dialog or calls CommonWebApiCall.upgradeAndroidRatePlanAPI with this activity as the
 * response handler. apiResponseProcessing parses the reply and, on success, sends analytics, saves
 * the new plan flags, updates the phone number list and finishes with RESULT_OK.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.UpgradeAndroidRatePlanResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class CreditCardProcessing extends BaseFragmentActivity implements View.OnClickListener, DialogHelper.MessageDialogOneButtonClick, IBaseApiResponse {
	private static final String TAG = "CreditCardProcessing";

	private EditText mEdit_firstname;
	private EditText mEdit_lastname;
	private EditText mEdit_address;
	private EditText mEdit_zipCode;
	private EditText mEdit_city;
	private EditText mEdit_creditcard_card_number;
	private EditText mEdit_security_code;
	private Spinner mSpn_creditcard_state;
	private Spinner mSpn_creditcard_month;
	private Spinner mSpn_creditcard_year;
	private Button mBtn_cancel;
	private Button mBtn_submit;
	private TextView top_header_title;
	private TextView mTxtNumber;
	private TextView mTxtUserName;
	private ArrayList<String> mArrayListState;
	private ArrayList<String> mArrayListMonth;
	private ArrayList<String> mArrayListYear;
	private String selectedState;
	private String selectedMonth;
	private String selectedYear;
	/**
	 * Plan id from the intent. It is sent with the upgrade request and later parsed with
	 * Integer.valueOf, so a successful upgrade needs it to be a decimal integer string.
	 */
	private String ratePlanId;
	/**
	 * orderRevenue and productPrice default to 0 when the intent lacks them. Together with
	 * productSKU and productName they are used only in the ecommerce tracking call after success.
	 */
	private double orderRevenue;
	private String productSKU;
	private String productName;
	private double productPrice;

	@Override
	protected void onCreate(Bundle saveBundleState) {
		super.onCreate(saveBundleState);
		setContentView(R.layout.credit_card_process);
		
	 ratePlanId = getIntent().getStringExtra("ratePlanId");
	 
	 orderRevenue = getIntent().getDoubleExtra("orderRevenue", 0);
	 productSKU = getIntent().getStringExtra("productSKU");
	 productName = getIntent().getStringExtra("productName");
	 productPrice = getIntent().getDoubleExtra("productPrice", 0);
	 
	 AppLog.showLogI(TAG, "ratePlanId=>" + ratePlanId + "\n" + "orderRevenue=>" + orderRevenue + "\n" + "productSKU=>"+ productSKU + "\n" + "productName=>" + productName + "\n" + "productPrice=>" + productPrice);
		
		initializeView();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Screen code 16 is set again each time this screen returns to the front.
		setScreenCode(16);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Shared dialog objects are cleared only when the activity is finishing; a plain pause,
		// such as going to the background, leaves them alone.
		if (isFinishing()) {
			DialogHelper.clearAllDialogObject();
		}
	}

	
	
	private void initializeView() {

		mTxtNumber = (TextView) findViewById(R.id.txt_number);
		mTxtNumber.setText(Utils.numberFormatter(VoiceApplication.getLoggedInUserName(), true));
		
		mTxtUserName = (TextView) findViewById(R.id.txt_name_credit_card);
		// The billing name comes from the loginUserInfo preferences and is an empty string when
		// never stored.
		mTxtUserName.setText(VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getString("BillingUserName", ""));
		
		top_header_title = (TextView) findViewById(R.id.txt_title_in_single);
		top_header_title.setText(getString(R.string.billing_info_title));

		mEdit_firstname = (EditText) findViewById(R.id.edit_firstname);
		mEdit_lastname = (EditText) findViewById(R.id.edit_lastname);
		mEdit_address = (EditText) findViewById(R.id.edt_address);
		mEdit_city = (EditText) findViewById(R.id.edt_city);
		mEdit_zipCode = (EditText) findViewById(R.id.edt_zipCode);
		mEdit_creditcard_card_number = (EditText) findViewById(R.id.edt_creditcard_card_number);
		mEdit_security_code = (EditText) findViewById(R.id.edt_security_code);

		mSpn_creditcard_state = (Spinner) findViewById(R.id.spn_creditcard_state);
		mSpn_creditcard_month = (Spinner) findViewById(R.id.spn_creditcard_month);
		mSpn_creditcard_year = (Spinner) findViewById(R.id.spn_creditcard_year);

		// Each spinner gets a placeholder at index 0, which validateAllFields rejects, so a real
		// choice must be made in all three before submitting.
		populateStateSpinnner();
		populateMonthSpinner();
		populateYearSpinner();

		mBtn_cancel = (Button) findViewById(R.id.btn_cancel);
		mBtn_cancel.setOnClickListener(this);
		mBtn_submit = (Button) findViewById(R.id.btn_submit);
		mBtn_submit.setOnClickListener(this);

	}

	private void populateStateSpinnner() {

		mArrayListState = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.states)));
		// The placeholder at index 0 shifts the state names down by one; the listener reads from
		// this same list, so positions still line up with the adapter.
		mArrayListState.add(0, getString(R.string.state));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mArrayListState);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpn_creditcard_state.setAdapter(adapter);
		mSpn_creditcard_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				selectedState = mArrayListState.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void populateMonthSpinner() {
		mArrayListMonth = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.month)));
		mArrayListMonth.add(0, getString(R.string.month));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mArrayListMonth);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpn_creditcard_month.setAdapter(adapter);
		mSpn_creditcard_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				selectedMonth = mArrayListMonth.get(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	private void populateYearSpinner() {
		Calendar c = Calendar.getInstance();
		// The list holds the placeholder, the current year, then the next 20 years: 22 entries in
		// all.
		int year = c.get(Calendar.YEAR);
		mArrayListYear = new ArrayList<String>();
		mArrayListYear.add(0, getString(R.string.year));
		mArrayListYear.add(String.valueOf(year));
		
		for (int index = 0; index < 20; index++) {
			mArrayListYear.add(String.valueOf(++year));
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mArrayListYear);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpn_creditcard_year.setAdapter(adapter);
		mSpn_creditcard_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				// selectedYear is stored in its two-digit form, so a four-digit year ending in 31
				// becomes 31, and that form is what the upgrade request sends.
				selectedYear = mArrayListYear.get(position);
				// Keep only the last two digits of the year
				selectedYear = selectedYear.substring(selectedYear.length() - 2, selectedYear.length());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_submit:
			// Submit falls through into default, which only breaks, so validation is the only
			// action.
			validateAllFields();
		default:
			break;
		}
	}

	private void validateAllFields() {

		// Each text field is trimmed before the empty check, so whitespace-only input counts as
		// missing. Each spinner fails when its selected text equals its placeholder, compared
		// ignoring case.
		if (TextUtils.isEmpty(mEdit_firstname.getText().toString().trim()) 
				|| TextUtils.isEmpty(mEdit_lastname.getText().toString().trim()) 
				|| TextUtils.isEmpty(mEdit_address.getText().toString().trim()) 
				|| TextUtils.isEmpty(mEdit_city.getText().toString().trim()) 
				|| TextUtils.isEmpty(mEdit_zipCode.getText().toString().trim()) 
				|| TextUtils.isEmpty(mEdit_creditcard_card_number.getText().toString().trim())
				|| TextUtils.isEmpty(mEdit_security_code.getText().toString().trim()) 
				|| mSpn_creditcard_state.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.state)) 
				|| mSpn_creditcard_month.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.month))
				|| mSpn_creditcard_year.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.year))) {
			// Any one missing value shows a single generic all-fields-required dialog, and nothing
			// is sent.
			DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), getString(R.string.all_fields_required), getString(R.string.ok), 0);
			} else {
			// Values are sent trimmed, with two empty strings after the address and the country
			// fixed to US. The spinner selections go as kept by their listeners, with the year in
			// two digits.
			CommonWebApiCall.upgradeAndroidRatePlanAPI(this, ratePlanId, mEdit_firstname.getText().toString().trim(), 
					mEdit_lastname.getText().toString().trim(), 
					mEdit_address.getText().toString().trim(), 
					"", "", mEdit_city.getText().toString().trim(), 
					selectedState, mEdit_zipCode.getText().toString().trim(), 
					"US", mEdit_creditcard_card_number.getText().toString().trim(), 
					selectedMonth, selectedYear, mEdit_security_code.getText().toString().trim(), VoiceApplication.getPrimaryNumber());

		}
	}

	@Override
	public void onDialogButtonClick(int whichButton) {
		
	}

	@Override
	public void apiResponseProcessing(String URL, String responseStr, int resultCode, String resultMessage) {
		// The progress dialog is hidden first so it goes away on every reply, including null or
		// unhandled ones.
		BackgroundAsyncTask.hideProgressDialog();
		// Null bodies and result codes other than 825 are ignored, and the screen stays open.
		if(responseStr != null){
			Gson gson = new Gson();
			
			switch (resultCode) {
			
			case 825:
				
				UpgradeAndroidRatePlanResponse objUpgradeAndroidRatePlanResponse = gson.fromJson(responseStr, UpgradeAndroidRatePlanResponse.class);
				// Only a non-null return code equal to "0" counts as success. Any other value,
				// including a missing one, shows the upgrade-failure dialog with the customer
				// service number formatted into its message.
				if (objUpgradeAndroidRatePlanResponse.mReturnCode != null && objUpgradeAndroidRatePlanResponse.mReturnCode.equals("0")) {
		            
					GoogleAnalyticsTrackingHelper.sendEvent(this, "Upgrade", "Successful Upgrade", null, 0l);
					
					AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(),"YOUR_ADWORDS_CONVERSION_ID","YOUR_ADWORDS_LABEL","12.990000",true);
					
					String orderId = objUpgradeAndroidRatePlanResponse.mTransactionId;
				
					// The transaction id from the reply serves as the order id, passed with the
					// intent's revenue and product values and fixed literals.
					GoogleAnalyticsTrackingHelper.ecommerceTracking(this, orderId, orderRevenue,"Android", 0d, 0d,productSKU, productName, productPrice, 1l, "Upgrade");
					
					// Set value of Plan Type
					VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE)
							.putBoolean("HasExceededFreeMinutesUsageLimit", objUpgradeAndroidRatePlanResponse.mHasExceededFreeMinutesUsageLimit)
							.putBoolean("SmsActive", objUpgradeAndroidRatePlanResponse.mSMSActive)
							.putBoolean("AllowRatePlanUpgrade", objUpgradeAndroidRatePlanResponse.mAllowRatePlanUpgrade)
							.putInt("UserCompanyRatePlanId", Integer.valueOf(ratePlanId))
							.commit();

					// Set Number List
					CommonWebApiCall.setUserPhoneNumberList(objUpgradeAndroidRatePlanResponse.mPhoneNumbers);
					// RESULT_OK is set only on this path; cancel and failure leave the default
					// result for the launching screen.
					setResult(Activity.RESULT_OK);					
					finish();
				} else {
					DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), 
							String.format(getString(R.string.upgrade_fail_msg), getString(R.string.evoice_customer_service_number)), getString(R.string.ok), 0);
				}
				break;
				
			default:
				break;
			}
		}
	}

	@Override
	public void apiResponseError(int errorCode, int requestResultCode) {
		// Any API error logs the user out rather than showing a message.
		logout();
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int requestResultCode) {
		
	}

}
