/*
 * Shows a fax-reply activity whose header label is set to a fixed number and whose back button
 * gets a click listener. Screen code 16 is applied on every resume.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.j2.voice.R;

/**
 * The Class FAXReply.
 */
public class FAXReply extends BaseFragmentActivity {

	/** The txt fax reply title. */
	private TextView txtFaxReplyTitle;

	/** The btn back. */
	private Button btnBack;

	/* (non-Javadoc)
	 * @see com.j2.voice.view.BaseFragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle saveBundleState) {
		super.onCreate(saveBundleState);
		setContentView(R.layout.message_fax_reply_screen);
		initializeViews();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Set in onResume so it is reapplied each time the activity returns to the front.
		setScreenCode(16);
	}
	/**
	 * Initialize views.
	 */
	private void initializeViews() {
		txtFaxReplyTitle = (TextView) findViewById(R.id.txt_title_label);
		// The header text is a fixed string, not read from any intent extra.
		txtFaxReplyTitle.setText("555-555-0100");
		btnBack = (Button) findViewById(R.id.btn_in_header);
		btnBack.setOnClickListener(btnClickListener);
	}

	/** The on click listener. */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.btn_in_header:
				break;
			}
		}
	};

}
