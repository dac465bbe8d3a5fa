/*
 * Only shows the fwd_message_confirm layout; it does nothing beyond setting the content view.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.os.Bundle;

import com.j2.voice.R;

public class FwdMessageConfirmActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fwd_message_confirm);
	}
	
	
	
	
}
