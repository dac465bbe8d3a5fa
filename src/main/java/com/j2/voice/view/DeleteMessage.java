package com.j2.voice.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;

public class DeleteMessage extends FragmentActivity implements MessageDialog.MessageDialogListener {
	
	public static String TAG="DeleteMessage";
	/**
	 * Static, so it is shared by all instances. It is set once the dialog is shown and cleared when
	 * the screen finishes, so a screen recreated by a rotation keeps the restored dialog alone.
	 */
	public static boolean dialogCreted=false;
	DialogFragment mDialogFragment; 
	
	@Override
	protected void onCreate(Bundle saveInstateBundle) { 
		super.onCreate(saveInstateBundle);
		setContentView(R.layout.call_logs_details);
		if(!dialogCreted){
		 mDialogFragment=	MessageDialog.newInstance(DeleteMessage.this, null, getString(R.string.delete_dialog_title), null, getString(R.string.btn_yes), getString(R.string.btn_Cancel));
		 // Keeps the dialog fragment instance across configuration changes.
		 mDialogFragment.setRetainInstance(true);
		 if(!mDialogFragment.isVisible()){
			 mDialogFragment.show(getSupportFragmentManager(), "DeleteConform");
			 dialogCreted=true;
		 }
		}
	}

	@Override
	public void onDialogPositiveCallBack(DialogFragment dialog) {
		AppLog.showLogD(TAG, "Positive Button Click");
	}

	@Override
	public void onDialogNagativeCallBack(DialogFragment dialog) {
		AppLog.showLogD(TAG, "Negative Button Click");
		
		// Cancel only dismisses the dialog. The activity stays open.
		dialog.dismiss();
		
	}

	@Override
	protected void onDestroy() {
		if (isFinishing())
			dialogCreted=false;
		super.onDestroy();
	}
}
