/*
 * Shows three rate plans fetched from the server and starts the signup funnel with the one the
 * user picks. onCreate wipes the signup_funnel preferences, requests the plans with url code 816,
 * and wires three buttons. Each button records option_one, option_two or option_three under
 * "selected option" before starting NewSignupStepTwoScreen. The response handler sorts each plan
 * into one of three option slots on VoiceApplication, which later screens such as
 * NewSignupStepThreeScreen read back by that same option key. A result code of 2 coming back from
 * the funnel opens SignInScreen and closes this screen.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.GetRatePlansRequest;
import com.j2.voice.http.model.GetRatePlansResponse;

import java.util.ArrayList;

public class NewSignupStepOneScreen extends Activity implements IBaseApiResponse {

	private Button buttonFreeTrial, buttonFreeTrial2, buttonFreeTrial3;
	private Context mCtx;
	/**
	 * Holds the plan list from the last reply with return code 0. It stays null until such a reply
	 * arrives and is replaced, not merged, on each one.
	 */
	private ArrayList<GetRatePlansResponse.RatePlan> mGetRatePlanArray;
	/**
	 * Fee labels for the three option slots. Each is overwritten by the last plan sorted into its
	 * slot, so its text stays as laid out until a successful reply.
	 */
	private TextView textViewPlanOneFee, textViewPlanTwoFee, textViewPlanThreeFee;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mCtx = this;
		setContentView(R.layout.new_signup_step_one);

		buttonFreeTrial = (Button) findViewById(R.id.btn_freeTrial);
		buttonFreeTrial2 = (Button) findViewById(R.id.btn_freeTrial2);
		buttonFreeTrial3 = (Button) findViewById(R.id.btn_freeTrial3);
		textViewPlanOneFee = (TextView) findViewById(R.id.text2);
		textViewPlanTwoFee = (TextView) findViewById(R.id.text21);
		textViewPlanThreeFee = (TextView) findViewById(R.id.text31);

		// Clearing the funnel preferences first drops any option or number left from an earlier
		// signup attempt, so later screens only see choices made on this visit.
		VoiceApplication.getSharedPreferenceEditor("signup_funnel", Context.MODE_PRIVATE).clear()
				.commit();
		// The plans request is sent before the buttons are wired. Its reply arrives through
		// apiResponseProcessing with url code 816.
		callGetRatePlansApi();

		buttonFreeTrial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent mIntentSignupFunnel = new Intent(NewSignupStepOneScreen.this, NewSignupStepTwoScreen.class);
				// Later screens read this key back to pick the option slot. commit writes it
				// synchronously, so it is stored before the next activity starts.
				VoiceApplication.getSharedPreferenceEditor("signup_funnel", Context.MODE_PRIVATE)
						.putString("selected option", "option_one").commit();
				// Request code 2 is not checked on return; onActivityResult acts on the result
				// code only.
				startActivityForResult(mIntentSignupFunnel, 2);
			}
		});

		buttonFreeTrial2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent mIntentSignupFunnel = new Intent(NewSignupStepOneScreen.this, NewSignupStepTwoScreen.class);
				VoiceApplication.getSharedPreferenceEditor("signup_funnel", Context.MODE_PRIVATE)
						.putString("selected option", "option_two").commit();
				startActivityForResult(mIntentSignupFunnel, 2);
			}
		});

		buttonFreeTrial3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent mIntentSignupFunnel = new Intent(NewSignupStepOneScreen.this, NewSignupStepTwoScreen.class);
				VoiceApplication.getSharedPreferenceEditor("signup_funnel", Context.MODE_PRIVATE)
						.putString("selected option", "option_three")
						.commit();
				startActivityForResult(mIntentSignupFunnel, 2);
			}
		});

		//Google analytics tracking
		GoogleAnalyticsTrackingHelper.trackPageView(this, getString(R.string.PaidSignUpScreen1));
	}

	/*
	 * Calling get Rate plans API
	 */
	private void callGetRatePlansApi()
	{
		GetRatePlansRequest mGetRatePlansRequest = new GetRatePlansRequest();
		mGetRatePlansRequest.setFileName("ANDROID_SALES_RATEPLAN");
		HttpWebApiCall.getRatePlans(VoiceApplication.getServerUrl(), getString(R.string.dialogMsgAuthUser),
				mGetRatePlansRequest, this, NewSignupStepOneScreen.this,
				816);
	}

	private void startSignInScreen()
	{
		Intent signInIntent = new Intent(NewSignupStepOneScreen.this, SignInScreen.class);
		// replaceExtras copies every extra this screen was started with, so whatever the caller
		// passed reaches the sign-in screen; finish then removes this screen from the back stack.
		signInIntent.replaceExtras(getIntent());
		startActivity(signInIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. A result of 2 coming back down the funnel, such
		// as NewSignupStepThreeScreen passing its child's 2 upward, sends the user to sign-in; any
		// other result leaves this screen open.
		switch (resultCode) {
			case 2:
				startSignInScreen();
				break;
		}

	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response, int intUrlCode, String strNumber)
	{
		// The progress dialog is hidden before any check, so it also goes away for a null body.
		BackgroundAsyncTask.hideProgressDialog();
		if (response != null) {
			Gson mGson = new Gson();
			switch (intUrlCode) {
				case 816:
					try {
						GetRatePlansResponse mGetRatePlansResponse = mGson.fromJson(response,
								GetRatePlansResponse.class);
						// Only a return code of "0", compared ignoring case, updates the slots.
						// Any other code leaves the slots and labels as they were.
						if (mGetRatePlansResponse.returnCode != null
								&& mGetRatePlansResponse.returnCode.equalsIgnoreCase("0")) {
							mGetRatePlanArray = mGetRatePlansResponse.getRatePlans();
							for (GetRatePlansResponse.RatePlan mRatePlan : mGetRatePlanArray) {
								int planId = mRatePlan.getRatePlanId();
								// The fee gets a dollar sign prefixed as given. For example, a
								// sign-up fee printing as 9.95 gives "$9.95" and the label "$9.95
								// / month".
								String fee = "$" + mRatePlan.getSignUpFee();
								String freeMins = Integer.toString(mRatePlan.getFreeMinutes());
								String extensions = Integer.toString(mRatePlan.getMinimumMailBoxes());
								int popular = mRatePlan.getPopular();
								int featured = mRatePlan.getFeatured();
								// Every slot gets the same plan name; only fee, minutes,
								// extensions and id come from the plan.
								String planName = "MOBILE_PAID_ANDROID";
								// Featured is tested before popular, so a plan with both flags set
								// to 1 fills option one, and a plan with neither flag fills option
								// three. When two plans land in the same slot, the later one's
								// values win.
								if (featured == 1) {
									VoiceApplication.getInstance().setOptionOneStrFee(fee);
									VoiceApplication.getInstance().setOptionOneStrFreeMins(freeMins);
									VoiceApplication.getInstance().setOptionOneStrExtensions(extensions);
									VoiceApplication.getInstance().setOptionOneRatePlanId(Integer.toString(planId));
									VoiceApplication.getInstance().setOptionOnePlanName(planName);
									// The numbers count is a fixed value per slot (6, 15 and 30),
									// not read from the plan.
									VoiceApplication.getInstance().setOptionOneNumbers("6");
									textViewPlanOneFee.setText(fee + " / month");
								} else if (popular == 1) {
									VoiceApplication.getInstance().setOptionTwoStrFee(fee);
									VoiceApplication.getInstance().setOptionTwoStrFreeMins(freeMins);
									VoiceApplication.getInstance().setOptionTwoStrExtensions(extensions);
									VoiceApplication.getInstance().setOptionTwoRatePlanId(Integer.toString(planId));
									VoiceApplication.getInstance().setOptionTwoPlanName(planName);
									VoiceApplication.getInstance().setOptionTwoNumbers("15");
									textViewPlanTwoFee.setText(fee + " / month");

								} else {
									VoiceApplication.getInstance().setOptionThreeStrFee(fee);
									VoiceApplication.getInstance().setOptionThreeStrFreeMins(freeMins);
									VoiceApplication.getInstance().setOptionThreeStrExtensions(extensions);
									VoiceApplication.getInstance()
											.setOptionThreeRatePlanId(Integer.toString(planId));
									VoiceApplication.getInstance().setOptionThreePlanName(planName);
									VoiceApplication.getInstance().setOptionThreeNumbers("30");
									textViewPlanThreeFee.setText(fee + " / month");

								}
							}
						}
						// This break leaves the switch on success. The break after the catch does
						// so when a null parse result or a null plan list throws.
						break;
					} catch (NullPointerException nop) {
						nop.printStackTrace();
					}
					break;

			}
		}
	}

	/**
	 * Errors and timeouts for the plans request do nothing here, so the fee labels keep their
	 * layout text.
	 */
	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode)
	{
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode)
	{
	}

}
