/*
 * Shows a message in the dialog_animation_layout view with no title bar and a transparent window,
 * either as a DialogFragment or as a plain Dialog built by getNewProgressDialog. The fragment
 * fills its text from strDialogMessage when its view is created; the factory sets the text from
 * its argument and returns the dialog without showing it.
 */
package com.j2.voice.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.j2.lib.utility.ListenerUtil;
import com.j2.voice.R;

public class VoiceDialog extends DialogFragment {

	private String strDialogMessage;
	private TextView txt_msg_dialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// Window features must be requested before content is set, so this runs before
		// onCreateView supplies the layout.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		/*
		 * Inflate the layout for this fragment, do not attach to parent at the
		 * moment.
		 */
		View mLayoutView = (View) inflater.inflate(
				R.layout.dialog_animation_layout, container, false);

		txt_msg_dialog = (TextView) mLayoutView.findViewById(R.id.txt_msg_dialog);

		txt_msg_dialog.setText(strDialogMessage);

		return mLayoutView;
	}
    
	
	public static final Dialog getNewProgressDialog(String message, Context mContext) {
		
		Dialog dialog = new Dialog(mContext);
		
		// The theme goes onto the dialog's own context after construction, before setContentView
		// inflates the layout.
		dialog.getContext().setTheme(R.style.VoiceDialog);
		
		// Transparent window background so only the dialog layout is visible
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		dialog.setContentView(R.layout.dialog_animation_layout);
		dialog.setOnKeyListener(ListenerUtil.searchPreventedKeyListener);
		
		TextView tv = (TextView) dialog.findViewById(R.id.txt_msg_dialog);
		tv.setText(message);
		
		return dialog;
	}
    
}
