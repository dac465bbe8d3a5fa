/*
 * Shows the FAQ list in an expandable list. onCreate wires the header button and sends the FAQ
 * request tagged with code 809, and apiResponseProcessing checks that same code on the reply. A
 * good reply turns each Faq into one question group with a single answer child and installs the
 * adapter. A bad return code shows a one-button error dialog whose click closes the screen, and a
 * transport error logs the user out.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.ExapandableAdapter;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.GetFaqsResponse;
import com.j2.voice.http.model.GetFaqsResponse.Faq;

import java.util.ArrayList;

/**
 * Help screen: the FAQs from getfaqs (809) in an expandable list, one question per group and its
 * answer as the only child. The header button closes the screen.
 */
public class HelpActivity extends BaseFragmentActivity implements View.OnClickListener,
		IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick {

	private TextView mTxt_title;
	private Button btn_back;
	/**
	 * Has no adapter, and so shows nothing, until a successful 809 reply arrives.
	 */
	private ExpandableListView mExpandableListHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_screen);

		mTxt_title = (TextView) findViewById(R.id.txt_title_label);
		mTxt_title.setText(R.string.help);
		mTxt_title.setTextAppearance(this, R.style.TextWhite_Base);

		btn_back = (Button) findViewById(R.id.btn_in_header);
		btn_back.setOnClickListener(this);

		mExpandableListHelp = (ExpandableListView) findViewById(R.id.expandable_list_help);

		// The code 809 passed last is the one apiResponseProcessing compares intUrlCode against to
		// recognise this reply.
		HttpWebApiCall.getFaqs(VoiceApplication.getServerUrl(),
				getString(R.string.dialogMsgAuthUser), null, this, this, 809);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_in_header) {
			finish();
		}
	}

	@Override
	public void apiResponseProcessing(String requestUrl, String response,
			int intUrlCode, String strNumber) {
		// Hidden before any check, so a null or unrelated reply still clears the progress dialog.
		BackgroundAsyncTask.hideProgressDialog();

		// A null response or any other request code is ignored: no dialog appears and the list
		// stays empty.
		if (response != null && intUrlCode == 809) {
			GetFaqsResponse objGetFaqsResponse = new Gson().fromJson(response,
					GetFaqsResponse.class);

			// A "0" return code with a null faqs list also falls through to the error dialog.
			if (objGetFaqsResponse.returnCode != null
					&& objGetFaqsResponse.returnCode.equals("0")
					&& objGetFaqsResponse.faqs != null) {

				ArrayList<String> questions = new ArrayList<String>();
				// The adapter takes three levels: per group a list of children, each child a list
				// of strings. For two FAQs A and B this gives questions [qA, qB] and answers
				// [[[aA]], [[aB]]].
				ArrayList<ArrayList<ArrayList<String>>> answers = new ArrayList<ArrayList<ArrayList<String>>>();
				for (Faq faq : objGetFaqsResponse.faqs) {
					questions.add(faq.question);
					ArrayList<String> answer = new ArrayList<String>();
					answer.add(faq.answer);
					ArrayList<ArrayList<String>> children = new ArrayList<ArrayList<String>>();
					children.add(answer);
					answers.add(children);
				}
				mExpandableListHelp.setAdapter(new ExapandableAdapter(questions,
						answers, this));
			} else {
				// Dialog code 0; the button click reaches onDialogButtonClick, which finishes the
				// screen whatever the code.
				DialogHelper.showOneButtonDialog(this, null,
						getString(R.string.error),
						objGetFaqsResponse.errorDescription,
						getString(R.string.ok), 0);
			}
		}
	}

	@Override
	public void apiResponseError(int intErrorCode, int intUrlCode) {
		// Any error reply ends the session through the base activity's logout instead of retrying.
		logout();
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {

	}

	@Override
	public void onDialogButtonClick(int dialogCode) {
		// Finishes for every dialog code, so dismissing the error leaves the help screen.
		finish();
	}
}
