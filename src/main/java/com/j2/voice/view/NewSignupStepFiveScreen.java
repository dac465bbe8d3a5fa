/*
 * Final sign-up screen. It reads the chosen plan option and number from the "signup_funnel"
 * preferences, fills in the plan figures from VoiceApplication getters, and sets the
 * "launchScreen" flag in "sip_pref". The continue button returns result code 2 to the caller and
 * closes.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.utility.StringHelper;

public class NewSignupStepFiveScreen extends Activity {
    /**
     * Empty until displaySelectedOptionInfo loads it, and it stays empty if no number was stored.
     */
    private String selectedNumber = "";
    Button buttonContinue;
    TextView textMonthlyCharge;
    TextView textViewSelectedNum, textViewMinutes, textViewExtension, textViewNumbers, textViewText;

    /*
     * Sets up the layout and shows the selected plan details.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // set main content layout
        setContentView(R.layout.new_signup_step_five);

        // Must run before displaySelectedOptionInfo, which writes into the views found here.
        initializeView();
        // display information of selected option
        displaySelectedOptionInfo();

        GoogleAnalyticsTrackingHelper.trackPageView(this, getString(R.string.PaidSignUpScreen5));

        // set launch screen flag true
        final SharedPreferences.Editor mEditor = VoiceApplication.getSharedPreferenceEditor("sip_pref", Context.MODE_PRIVATE);
        // commit writes synchronously and its boolean result is ignored; the flag is set on every
        // creation, whether or not the user continues.
        mEditor.putBoolean("launchScreen", true).commit();
    }

    /*
     * Initialize all the views and add click listener.
     */
    private void initializeView() {
        textViewSelectedNum = (TextView) findViewById(R.id.text3);
        textViewMinutes = (TextView) findViewById(R.id.textCheck1);
        textViewExtension = (TextView) findViewById(R.id.textCheck2);
        textViewNumbers = (TextView) findViewById(R.id.textCheck3);
        textViewText = (TextView) findViewById(R.id.textCheck4);
        textMonthlyCharge = (TextView) findViewById(R.id.textMonthlyCharge);
        buttonContinue = (Button) findViewById(R.id.btn_setup_acct);

        buttonContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The returned intent is empty, so the caller gets only result code 2.
                setResult(2, intent);
                finish();
            }
        });

    }

    /*
     * Display selected option number by user with the details.
     */
    private void displaySelectedOptionInfo() {
        // The keys must match what the earlier steps wrote, including the space in "selected
        // option"; a missing key yields "".
        String signUpOption = VoiceApplication.getSharedPreference("signup_funnel", Context.MODE_PRIVATE).getString("selected option", "");
        selectedNumber = VoiceApplication.getSharedPreference("signup_funnel", Context.MODE_PRIVATE).getString("selected_number", "");
        // The stored number is shown with hyphens added by StringHelper.
        textViewSelectedNum.setText(StringHelper.addHypenInNumbers(selectedNumber));

        // Only these three option strings are handled; any other value, including the empty
        // default, leaves every text view with its layout text and no fee.
        if (signUpOption.equals("option_one")) {
            textViewMinutes.setText(VoiceApplication.getInstance().getOptionOneStrFreeMins() + " minutes/month");
            textViewExtension.setText(VoiceApplication.getInstance().getOptionOneStrExtensions() + " extensions");
            textViewNumbers.setText(VoiceApplication.getInstance().getOptionOneNumbers() + " numbers and more!");
            // The voicemail-to-text line is the same fixed text for all three options, unlike the
            // other values, which come from per-option getters.
            textViewText.setText("40 free voicemail to text");
            textMonthlyCharge.setText(VoiceApplication.getInstance().getOptionOneStrFee());

        } else if (signUpOption.equals("option_two")) {
            textViewMinutes.setText(VoiceApplication.getInstance().getOptionTwoStrFreeMins() + " minutes/month");
            textViewExtension.setText(VoiceApplication.getInstance().getOptionTwoStrExtensions() + " extensions");
            textViewNumbers.setText(VoiceApplication.getInstance().getOptionTwoNumbers() + " numbers and more!");
            textViewText.setText("40 free voicemail to text");
            textMonthlyCharge.setText(VoiceApplication.getInstance().getOptionTwoStrFee());
        } else if (signUpOption.equals("option_three")) {
            textViewMinutes.setText(VoiceApplication.getInstance().getOptionThreeStrFreeMins() + " minutes/month");
            textViewExtension.setText(VoiceApplication.getInstance().getOptionThreeStrExtensions() + " extensions");
            textViewNumbers.setText(VoiceApplication.getInstance().getOptionThreeNumbers() + " numbers and more!");
            textViewText.setText("40 free voicemail to text");
            textMonthlyCharge.setText(VoiceApplication.getInstance().getOptionThreeStrFee());
        }

    }
}
