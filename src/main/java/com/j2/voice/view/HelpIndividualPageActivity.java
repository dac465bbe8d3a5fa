/*
 * Shows the help detail layout with a header titled Help in white text, and closes when the
 * header's button is tapped.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j2.voice.R;

public class HelpIndividualPageActivity extends Activity implements
		View.OnClickListener {

	private TextView mTxt_title;
	private Button btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_detail_page);
		InitializeView();

	}

	private void InitializeView() {

		// The title is looked up inside the help header layout, so it is the header's own
		// txt_title_label that gets used.
		mTxt_title = (TextView) ((RelativeLayout) findViewById(R.id.layout_help_header_detail))
				.findViewById(R.id.txt_title_label);
		mTxt_title.setText(R.string.help);
		mTxt_title.setTextAppearance(this, R.style.TextWhite_Base);
		
		btn_back = (Button) findViewById(R.id.btn_in_header);		
		btn_back.setOnClickListener(this);
		
	}
  
	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.btn_in_header) {
			finish();
		}

	}
}
