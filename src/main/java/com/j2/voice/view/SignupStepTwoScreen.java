/*
 * Second signup step: it lists the numbers from a search result passed in as JSON, lets the user
 * pick one, reserves it on the server and then opens step three. The picked number and the
 * server's lock id are kept in the signup_funnel preferences. If the user returns with a different
 * pick, an unlock is sent first for the stored number; its success clears the stored pair and
 * sends a lock for the new pick. A lock success stores the pair and starts step three. All
 * responses arrive in apiResponseProcessing, routed by request code, and the dialog shown after a
 * failed lock or unlock starts a fresh search.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.NumberArrayAdapter;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.GetSearchNumberResponse;
import com.j2.voice.http.model.LockNumberRequest;
import com.j2.voice.http.model.LockNumberResponse;
import com.j2.voice.http.model.UnlockNumberRequest;
import com.j2.voice.http.model.UnlockNumberResponse;
import com.j2.voice.model.NumberModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SignupStepTwoScreen extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IBaseApiResponse,
		DialogHelper.MessageDialogOneButtonClick {
	private Button btn_choose_this_num_con;
	private GetSearchNumberResponse mGetSearchNumberResponse;
	private Button btn_signUp_step_two_back;
	private TextView mTxtTitle;
	private ListView mListView;
	private NumberArrayAdapter mNumberArrayAdapter;
	/**
	 * strAreaCode holds the picked number's state; its index in the state_area array selects the
	 * matching timezone entry, which strTimezone carries to step three.
	 */
	private String strSelectedNumber, strTimezone, strAreaCode;
	private ArrayList<String> mListTimezone, mListAreaCode;
	private String strSelectedAreaCode;
	/**
	 * This list backs the adapter and is cleared and refilled in place, so notifyDataSetChanged is
	 * enough for the list view to show new results.
	 */
	private List<NumberModel> listnumberObject = new ArrayList<NumberModel>();
	/**
	 * -1 means nothing is picked, and the continue button then only shows a prompt. Every load of
	 * a non-empty list sets it to 0.
	 */
	private int selectedItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up_funnel_step_two);
		GoogleAnalyticsTrackingHelper.trackPageView(this,
				getString(R.string.SignUpScreen2));
		// The area code is kept so that a later search can repeat the same query.
		String resultResponse = getIntent().getStringExtra("numberSearchResponse");
		strSelectedAreaCode = getIntent().getStringExtra("selectedAreaCode");
		Gson mGson = new Gson();
		mGetSearchNumberResponse = mGson.fromJson(resultResponse,
				GetSearchNumberResponse.class);

		mGetSearchNumberResponse.phoneNumberList.size();
		
		InitializeView();
	}

	private void InitializeView() {
		
		// The timezone and state_area arrays are used as parallel lists, where one index pairs a
		// state with its timezone, so both resources must keep the same order and length.
		mListTimezone = new ArrayList<String>(Arrays.asList(getResources()
				.getStringArray(R.array.timezone)));

		mListAreaCode = new ArrayList<String>(Arrays.asList(getResources()
				.getStringArray(R.array.state_area)));

		btn_choose_this_num_con = (Button) findViewById(R.id.btn_choose_this_num_con);
		btn_choose_this_num_con.setOnClickListener(this);

		btn_signUp_step_two_back = (Button) findViewById(R.id.btn_in_header);
		btn_signUp_step_two_back.setOnClickListener(this);
		btn_signUp_step_two_back.setText(R.string.back);

		mListView = (ListView) findViewById(R.id.listView_phone_number);
		mListView.setOnItemClickListener(this);

		// Setting up the phone number with area code list view
		for (GetSearchNumberResponse.PhoneNumber number : mGetSearchNumberResponse.phoneNumberList) {
			NumberModel mNumberModel = new NumberModel();
			mNumberModel.setCityName(number.city);
			mNumberModel.setAreaName(number.state);
			mNumberModel.setNumber(number.value);
			listnumberObject.add(mNumberModel);
		}

		mNumberArrayAdapter = new NumberArrayAdapter(this,
				R.layout.phone_number_select_row, listnumberObject);
		mListView.setAdapter(mNumberArrayAdapter);

		/*
		 * Select the first number in the list by default.
		 */
		this.selectedItem = 0;
		// Reading item 0 requires the passed-in search to hold at least one number.
		mNumberArrayAdapter.setSelectedItem(0);
		
		strSelectedNumber = listnumberObject.get(this.selectedItem).getNumber();
		strAreaCode = listnumberObject.get(this.selectedItem).getAreaName();
		// A state missing from the list leaves strTimezone unset here; pressing continue derives
		// it again.
		if (mListAreaCode.contains(strAreaCode)) {
			int matchPosition = mListAreaCode.indexOf(strAreaCode);
			strTimezone = mListTimezone.get(matchPosition);
		}
		
		mTxtTitle = (TextView) findViewById(R.id.txt_title_label);
		mTxtTitle.setText(R.string.sign_up);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose_this_num_con:
			if (selectedItem == -1) {
				DialogHelper
						.showOneButtonDialog(
								SignupStepTwoScreen.this,
								null,
								getString(R.string.sign_up),
								getString(R.string.alert_select_phone_number_colon),
								getString(R.string.edit), 0);
			} else if(strSelectedNumber != null ) {
				// The state and timezone are derived again from the current pick because
				// onItemClick updates only the number. A state not in the list falls back to
				// Pacific Standard Time.
				strAreaCode = listnumberObject.get(this.selectedItem).getAreaName();
				if (mListAreaCode.contains(strAreaCode)) {
					int matchPosition = mListAreaCode.indexOf(strAreaCode);
					strTimezone = mListTimezone.get(matchPosition);
				}
				else
				{
					strTimezone="Pacific Standard Time";
				}
				
				// The empty default means no number has been locked yet in this funnel.
				String numberSelected = VoiceApplication.getSharedPreference("signup_funnel", Context.MODE_PRIVATE).getString("selected_number", "");
				String lockId = VoiceApplication.getSharedPreference("signup_funnel", Context.MODE_PRIVATE).getString("lock_id", "");
				// With stored number A and pick B, the app unlocks A, and the unlock success then
				// locks B. With nothing stored, it locks B directly. If B is already stored, its
				// lock is held and step three opens at once.
				if (numberSelected.equalsIgnoreCase(strSelectedNumber) == false)
				{
					if (numberSelected.length() > 0)
					{
						unlockSelectedNumber(numberSelected, lockId);
					}
					else
					{
						lockSelectedNumber(strSelectedNumber);
					}
				}
				else 
				{
					startSignUpStepThree(strSelectedNumber);
				}
			}
			break;

		case R.id.btn_in_header:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Request code 28 lets onActivityResult recognise step three's result.
	 */
	private void startSignUpStepThree(String numberSelected) {
		Intent mSignupIntent = new Intent(SignupStepTwoScreen.this,SignupStepThreeScreen.class);
		mSignupIntent.putExtra("numberValueIs", numberSelected);
		mSignupIntent.putExtra("timeZone", strTimezone);
		startActivityForResult(mSignupIntent, 28);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long arg3) {
		AppLog.showLogI("LOG_TAG", "List item select position" + position);
		// Only the number changes here; the state and timezone are worked out when continue is
		// pressed.
		this.selectedItem = position;
		mNumberArrayAdapter.setSelectedItem(position);
		strSelectedNumber = listnumberObject.get(this.selectedItem).getNumber();
	}

	private void lockSelectedNumber(String phoneNumber) {

		LockNumberRequest mLockNumberRequest = new LockNumberRequest();
		// The lock response comes back with code 802.
		mLockNumberRequest.setLockPeriod("15");
		mLockNumberRequest.setPhoneNumber(phoneNumber);

		HttpWebApiCall.getLockNumber(VoiceApplication.getServerUrl(),
				getString(R.string.dialogMsgAuthUser), mLockNumberRequest,
				this, this, 802);
	}

	/**
	 * The unlock response comes back with code 803, and its success handler then locks
	 * strSelectedNumber.
	 */
	private void unlockSelectedNumber(String phoneNumber, String lockId) {
		UnlockNumberRequest mUnlockNumberRequest = new UnlockNumberRequest();
		mUnlockNumberRequest.setLockId(lockId);
		mUnlockNumberRequest.setPhoneNumber(phoneNumber);

		HttpWebApiCall.getUnlockNumber(VoiceApplication.getServerUrl(),
				getString(R.string.dialogMsgAuthUser), mUnlockNumberRequest,
				this, this, 803);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK from step three is passed on to this screen's caller, and this screen closes too.
		if (requestCode == 28
				&& resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response,
			int intUrlCode, String strNumber) {

		// The progress dialog is hidden for every response, even a null one.
		BackgroundAsyncTask.hideProgressDialog();
		if (response != null) {
			Gson gson = new Gson();

			switch (intUrlCode) {

			// Code 801 is the repeat search started from the dialog. Success replaces the list and
			// picks the first number. A failure or an empty list clears the list and sets
			// selectedItem to -1.
			case 801:
				
				GetSearchNumberResponse mGetSearchNumberResponse = gson.fromJson(response, GetSearchNumberResponse.class);
				
				if (mGetSearchNumberResponse.returnCode != null && mGetSearchNumberResponse.returnCode.equals("0") && mGetSearchNumberResponse.phoneNumberList != null && mGetSearchNumberResponse.phoneNumberList.size() > 0) {
					listnumberObject.clear();
					for (GetSearchNumberResponse.PhoneNumber number : mGetSearchNumberResponse.phoneNumberList) {
						NumberModel mNumberModel = new NumberModel();
						mNumberModel.setCityName(number.city);
						mNumberModel.setAreaName(number.state);
						mNumberModel.setNumber(number.value);
						listnumberObject.add(mNumberModel);
					}
					
					mNumberArrayAdapter.notifyDataSetChanged();
					mNumberArrayAdapter.setSelectedItem(0);
					this.selectedItem = 0;
					strSelectedNumber = listnumberObject.get(0).getNumber();
					if (mGetSearchNumberResponse.phoneNumberList.size() == 1) {
						this.selectedItem = 0;	
					}
					
				} else {
					selectedItem = -1;
					DialogHelper
							.showOneButtonDialog(
									SignupStepTwoScreen.this,
									null,
									"",
									getString(R.string.there_are_no_numbers_within_your_area_code),
									getString(R.string.back), 0);
					listnumberObject.clear();
					mNumberArrayAdapter.notifyDataSetChanged();
					 
				}

				break;

				case 802:
		
					LockNumberResponse objNumberResponse = gson.fromJson(response,LockNumberResponse.class);
					// The number and lock id are saved before step three, so returning with the
					// same pick skips a second lock.
					if (objNumberResponse.returnCode != null
							&& objNumberResponse.returnCode.equals("0")) {
						VoiceApplication.getSharedPreferenceEditor("signup_funnel", Context.MODE_PRIVATE).putString("selected_number", strSelectedNumber)
						.putString("lock_id", objNumberResponse.lockID).commit();
						startSignUpStepThree(strSelectedNumber);
				    } 
					else {
						
						// Dialog id 6 makes onDialogButtonClick search again with the saved area
						// code, refreshing numbers that may have been taken.
						DialogHelper.showOneButtonDialog(
								SignupStepTwoScreen.this, null, "",
								getString(R.string.number_no_longer_available),
								getString(R.string.ok), 6);
						
				    }
					break;
				case 803:
					UnlockNumberResponse objUnlockNumberResponse = gson.fromJson(response,UnlockNumberResponse.class);
					if (objUnlockNumberResponse.returnCode != null
							&& objUnlockNumberResponse.returnCode.equals("0")) {
						// The old lock is released, so its stored number and lock id go, and now
						// lock the newly chosen number. This completes the chain unlock, lock,
						// then step three.
						VoiceApplication.getSharedPreferenceEditor("signup_funnel", Context.MODE_PRIVATE).remove("selected_number")
						.remove("lock_id").commit();
						lockSelectedNumber(strSelectedNumber);
				    }
					else {
						DialogHelper.showOneButtonDialog(
								SignupStepTwoScreen.this, null, "",
								getString(R.string.number_no_longer_available),
								getString(R.string.ok), 6);
				    }
					 break;
			default:
				break;
			}
		}
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {

	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {

	}

	@Override
	public void onDialogButtonClick(int intDailogId) {
		switch (intDailogId) {
		case 6:
			CommonWebApiCall.startSearchNumberCall(strSelectedAreaCode, this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		DialogHelper.clearAllDialogObject();
		super.onDestroy();
	}
}
