/*
 * Fragment whose header title is chosen from a string argument. It wires the header button and an
 * add-recipient button to one click handler.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.j2.voice.R;

public class SmsAddRecipients extends Fragment implements View.OnClickListener {
	
	/**
	 * The value under this argument key is compared, ignoring case, with FORWARD_MESSAGE and
	 * SMS_RECIPIENTS to choose the title.
	 */
	public static String MESSAGE_ADD_FORWARD_KEY = "MsgAddFwdKey";
	public static String FORWARD_MESSAGE = "forwardMessage";
	public static String SMS_RECIPIENTS = "smsRecipients";
	
	private Button btn_sms_add_recipient_cancel, btn_sms_add_recipient;
	private TextView txt_sms_add_recipient_title;
	private String designType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
    		Bundle savedInstanceState) {
    	
    	// With no arguments, designType stays empty, no title branch matches, and the layout's own
    	// title text is kept.
    	if(getArguments() != null){
    		designType = getArguments().getString(MESSAGE_ADD_FORWARD_KEY);
    	}
    	View rootView = inflater.inflate(R.layout.sms_add_recipients, container, false);
    	initView(rootView);
    	return rootView;
    }

	private void initView(View rootView) {
		txt_sms_add_recipient_title = (TextView) rootView.findViewById(R.id.txt_title_label); 
		txt_sms_add_recipient_title.setTextAppearance(getActivity(),R.style.TextWhite_Bold);
		
		if(FORWARD_MESSAGE.equalsIgnoreCase(designType)){
			txt_sms_add_recipient_title.setText(R.string.fwd_msg);
		}else if(SMS_RECIPIENTS.equalsIgnoreCase(designType)){
			txt_sms_add_recipient_title.setText(R.string.add_recipient);
		}
		
		btn_sms_add_recipient_cancel = (Button) rootView
				.findViewById(R.id.btn_in_header);
		btn_sms_add_recipient_cancel.setOnClickListener(this);
		
		btn_sms_add_recipient = (Button) rootView.findViewById(R.id.btn_sms_add_recipient);
		btn_sms_add_recipient.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_in_header:
			break;
		case R.id.btn_sms_add_recipient:
			startAddAdditionalRecipients();
			break;
		default:
			break;
		}
		
	}

	private void startAddAdditionalRecipients() {
		
	}
}
