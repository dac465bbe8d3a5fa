/*
 * Shows the rate plan that comes one step above the user's current plan and lets the user pay for
 * it. onCreate reads the current plan id, builds the views hidden and requests the plan list under
 * code 816. apiResponseProcessing finds the current plan, then the plan whose progression is one
 * higher, and fills the detail views and payment fields from it. If any step fails, it shows an
 * error dialog instead, and dismissing that dialog closes the screen. Next opens
 * CreditCardProcessing, and a successful payment result is passed back to this screen's caller.
 */
package com.j2.voice.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.GetRatePlanArrayAdapter;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.GetRatePlansRequest;
import com.j2.voice.http.model.GetRatePlansResponse;

import java.util.ArrayList;

public class UpgradeScreen extends BaseFragmentActivity  implements IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick, View.OnClickListener
{

	private String			   TAG	= getClass().getCanonicalName();

	private Button			   mBtnNext;
	private TextView		   mTxtTitle;
	private ListView		   listViewPlanInfo;
	private TextView		   txtMonthlyMinute;
	private TextView		   txt_RatePlanPrice;
	private TextView		   txtExtensions;
	private LinearLayout	   mLLPlanDetail;
	GetRatePlanArrayAdapter	   mGetRatePlanArrayAdapter;
	/**
	 * The next-level plan, assigned only inside the second search loop when a plan with the wanted
	 * progression exists.
	 */
	private GetRatePlansResponse.RatePlan newRatePlan;
	/**
	 * Payment values filled from newRatePlan and sent as extras to CreditCardProcessing; they stay
	 * null or zero until a next plan is found.
	 */
	private String        	   ratePlanID;
	private double        	   orderRevenue;
	private String        	   productName;
	private double        	   productPrice;
	private String        	   productSKU;

	private ArrayList<GetRatePlansResponse.RatePlan> mGetRatePlanArray;
	private ArrayList<GetRatePlansResponse.Info> arrayListInfo;

	/**
	 * Both flags start false and are set only by the 816 response handler; the second search runs
	 * only when the first found a match.
	 */
	private boolean				isMatchFound	 = false;
	private boolean				nextPlanFound	 = false;
	private int					currentProgression;
	/**
	 * Always currentProgression + 1; a current progression of 2 makes the handler look for a plan
	 * with progression 3.
	 */
	private int					nextPlanProgression;
	private int                 getRatePlanId;

	@Override
	protected void onCreate(Bundle saveBundle)
	{
		super.onCreate(saveBundle);
		setContentView(R.layout.view_plans);
		// Read before the request is sent so the response handler can compare each returned plan
		// against it.
		getRatePlanId = VoiceApplication.getCurrentRatePlanId();
		AppLog.showLogE(TAG, "Current Rate Plan id is ");
		initView();
		// Sent after initView because the response handler writes straight into the views that
		// initView looks up.
		callGetRatePlansApi();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setScreenCode(16);
	}

	private void callGetRatePlansApi()
	{
		GetRatePlansRequest mGetRatePlansRequest = new GetRatePlansRequest();
		mGetRatePlansRequest.setFileName("ANDROIDEVOICERATEPLANFILE");
		// Request code 816 is the case handled in apiResponseProcessing.
		HttpWebApiCall.getRatePlans(VoiceApplication.getServerUrl(), getString(R.string.dialogMsgAuthUser), mGetRatePlansRequest, this, this,
				816);
	}

	private void initView()
	{

		mTxtTitle = (TextView) findViewById(R.id.txt_title_in_single);
		mTxtTitle.setText(R.string.upgrade);

		listViewPlanInfo = (ListView) findViewById(R.id.listViewPlanInfo);
		txtMonthlyMinute = (TextView) findViewById(R.id.txt_viewplans_monthlyMinutesValue);
		txt_RatePlanPrice = (TextView) findViewById(R.id.txt_viewplans_amount);
		txtExtensions =  (TextView) findViewById(R.id.txt_extensions);

		mBtnNext = (Button) findViewById(R.id.btn_next_toBilling_page);
		mBtnNext.setOnClickListener(this);
		// Hidden until a next plan is found, so Next cannot be pressed while ratePlanID is still
		// null.
		mBtnNext.setVisibility(View.INVISIBLE);

		mLLPlanDetail = (LinearLayout) findViewById(R.id.llplan_detail);
		mLLPlanDetail.setVisibility(View.INVISIBLE);
	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response, int intUrlCode, String strNumber)
	{
		// A null or empty response does nothing beyond closing the progress dialog, and the panel
		// stays hidden.
		BackgroundAsyncTask.hideProgressDialog();
		if (response != null && response.length() > 0)
		{
			Gson mGson = new Gson();
			switch (intUrlCode)
			{
				case 816:
					GetRatePlansResponse mGetRatePlansResponse = mGson.fromJson(response, GetRatePlansResponse.class);
					// A returnCode of "0", in any letter case, means success; any other value
					// shows the server's errorDescription.
					if (mGetRatePlansResponse.returnCode != null && mGetRatePlansResponse.returnCode.equalsIgnoreCase("0"))
					{
						mGetRatePlanArray = mGetRatePlansResponse.getRatePlans();
						// Stops at the first plan whose id equals the current one.
						for (GetRatePlansResponse.RatePlan mRatePlan : mGetRatePlanArray)
						{
							if (mRatePlan.getRatePlanId() == getRatePlanId)
							{
								isMatchFound = true;
								currentProgression = mRatePlan.getmProgression();
								nextPlanProgression = currentProgression + 1;
								break;
							}
						}
						if (isMatchFound)
						{
							// Takes the first plan in list order whose progression is one higher;
							// if current progression is 1, the plan with progression 2 is shown.
							for (GetRatePlansResponse.RatePlan mRatePlan : mGetRatePlanArray)
							{
								if(nextPlanProgression == mRatePlan.getmProgression())
								{
									newRatePlan		 			= mRatePlan;
									nextPlanFound 	 			= true;
									ratePlanID 		 			= String.valueOf(mRatePlan.getRatePlanId());
									txtMonthlyMinute.setText(String.valueOf(newRatePlan.getFreeMinutes()));
									txt_RatePlanPrice.setText(String.format(getString(R.string.planAmount_format), Float.valueOf(newRatePlan.getSignUpFee())));
									txtExtensions.setText(String.valueOf(newRatePlan.getMinimumMailBoxes()));
									arrayListInfo 	 			= mRatePlan.getArrayListInfo();
									orderRevenue		 		= Double.parseDouble(""+newRatePlan.getSignUpFee());
									// A plan id of 12 gives the SKU "RP_[12]".
									productSKU					= "RP_["+ratePlanID+"]";
									// The fee's string form followed by " Android upgrade".
									productName					= newRatePlan.getSignUpFee()+" "+"Android upgrade";
									productPrice				= Double.parseDouble(""+newRatePlan.getSignUpFee());
									mLLPlanDetail.setVisibility(View.VISIBLE);
									mBtnNext.setVisibility(View.VISIBLE);
									mGetRatePlanArrayAdapter = new GetRatePlanArrayAdapter(this, R.layout.getrateplan_info_row, arrayListInfo);
									listViewPlanInfo.setAdapter(mGetRatePlanArrayAdapter);
									break;
								}
							}

							// The current plan was found but nothing sits at the next progression,
							// so the user is told no upgrade is possible.
							if(!nextPlanFound)
							{
								mLLPlanDetail.setVisibility(View.INVISIBLE);
								mBtnNext.setVisibility(View.INVISIBLE);

								DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), getString(R.string.you_can_not_upgrade),
									getString(R.string.ok), 0);
							}
						}
						else
						{
							mLLPlanDetail.setVisibility(View.INVISIBLE);
							mBtnNext.setVisibility(View.INVISIBLE);

							DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), getString(R.string.company_rateplan_not_match),
									getString(R.string.ok), 0);
						}
					}
					else
					{
						mLLPlanDetail.setVisibility(View.INVISIBLE);
						mBtnNext.setVisibility(View.INVISIBLE);

						DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), mGetRatePlansResponse.errorDescription,
								getString(R.string.ok), 0);
					}
					break;

				default:
					break;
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
	public void onDialogButtonClick(int id)
	{
		// Every one-button dialog on this screen closes it, whatever its id.
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (isFinishing())
		{
			// Dialog references are cleared only when the activity is finishing, not on an
			// ordinary pause.
			DialogHelper.clearAllDialogObject();
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		switch (id)
		{
			case R.id.btn_next_toBilling_page:
				// ratePlanID is set whenever the button is visible, because both are set by the
				// same branch.
				startCreaditCardProcessingScreen(ratePlanID);
				break;
		}
	}

	private void startCreaditCardProcessingScreen(String selectedRatePlanId)
	{
		Intent mStartCreaditCardProcessing = new Intent(this, CreditCardProcessing.class);
		mStartCreaditCardProcessing.putExtra("ratePlanId",selectedRatePlanId);
		mStartCreaditCardProcessing.putExtra("orderRevenue",orderRevenue);
		mStartCreaditCardProcessing.putExtra("productSKU",productSKU);
		mStartCreaditCardProcessing.putExtra("productName",productName);
		mStartCreaditCardProcessing.putExtra("productPrice",productPrice);
		startActivityForResult(mStartCreaditCardProcessing, 35);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Only RESULT_OK from the payment screen (code 35) is passed up and closes this screen; a
		// cancelled payment leaves the plan shown.
		if (requestCode == 35 && resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
