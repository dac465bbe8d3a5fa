/*
 * Shows the current server URL in an editable field; pressing the save button stores the edited
 * text and closes the screen.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.j2.voice.R;
import com.j2.voice.VoiceApplication;

/**
 * Edits the server URL the app uses. Save stores it with VoiceApplication.setServerUrl and closes
 * the screen.
 */
public class DevConfigScreen extends BaseFragmentActivity implements View.OnClickListener {

	private EditText edit_dev_config_server_url;
	private Button btn_dev_config_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_config_screen);

		edit_dev_config_server_url = (EditText) findViewById(R.id.edit_dev_config_server_url);
		btn_dev_config_save = (Button) findViewById(R.id.btn_dev_config_save);
		btn_dev_config_save.setOnClickListener(this);

		edit_dev_config_server_url.setText(VoiceApplication.getServerUrl());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_dev_config_save) {
			// The text is stored as typed, with no trimming or check here, so blank or malformed
			// input is stored as well.
			VoiceApplication.setServerUrl(edit_dev_config_server_url.getText().toString());
			finish();
		}
	}
}
