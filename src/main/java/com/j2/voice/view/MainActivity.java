/*
 * Hosts a row of five buttons that swap one fragment at a time into R.id.contentFrame, and
 * receives contacts chosen in the Contacts fragment. Each button click pops the whole back stack
 * and then replaces the content with a new Contacts, CallLogs, Messages or Keypad instance. Only
 * the Keypad is added with the "Keypad" tag, which onContactSelected later uses to find it and
 * pass in a number. highlightFragment recolors the chosen button and records it in
 * btnPreviouslyClicked, the field onClick reads to ignore a repeat click on the current tab.
 */
package com.j2.voice.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;

public class MainActivity extends FragmentActivity implements
		Contacts.OnContactSelectListener {

	private static final String TAG = MainActivity.class.getSimpleName();
	private Button btnSettings, btnContacts, btnCallLogs, btnMessages,
			btnKeypad;
	/**
	 * Set only by highlightFragment. Until that method runs it stays null, so every click passes
	 * the check in onClick.
	 */
	private Button btnPreviouslyClicked;
	public FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initializeViews();
		// Must be assigned before performClick below, because the click listener reads it;
		// initializeViews has already bound btnKeypad and its listener.
		fragmentManager = getSupportFragmentManager();
		// Extras are null when the activity starts without any, and then the Keypad is shown by
		// simulating a click. When extras are present, no fragment is added here.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			boolean incomingCall = b.getBoolean("incomingCall", false);
			if (incomingCall) {

			}
		} else {
			// defaulting to Keypad fragment.
			btnKeypad.performClick();
		}
	}

	/**
	 * Method to intialize all Views in {@link MainActivity}
	 */
	private void initializeViews() {

		btnContacts = (Button) findViewById(R.id.btnContacts);
		btnCallLogs = (Button) findViewById(R.id.btnCallLogs);
		btnMessages = (Button) findViewById(R.id.btnMessages);
		btnKeypad = (Button) findViewById(R.id.btnKeypad);
		btnSettings = (Button) findViewById(R.id.btnSettings);

		btnContacts.setOnClickListener(buttonClickListener);
		btnCallLogs.setOnClickListener(buttonClickListener);
		btnMessages.setOnClickListener(buttonClickListener);
		btnKeypad.setOnClickListener(buttonClickListener);
		btnSettings.setOnClickListener(buttonClickListener);

	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A click on the button last passed to highlightFragment does nothing, so the current
			// fragment is not rebuilt.
			if ((Button) v != btnPreviouslyClicked) {

				Log.e(TAG, "No of fragments..."
						+ fragmentManager.getBackStackEntryCount());
				// popBackStack only queues a pop, so the entry count does not change during the
				// loop and one pop is queued per entry present when the click arrived; with 3
				// entries, 3 pops are queued.
				for (int i = 0; i < fragmentManager
						.getBackStackEntryCount(); ++i) {
					Log.e(TAG, "Removing fragment..." + i);
					fragmentManager.popBackStack();
				}

				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				// The back stack is cleared on every button click and the
				// selected fragment replaces the content without transitions.
				int id = v.getId();
				if (id == R.id.btnContacts) {

					Contacts contacts = new Contacts();

					fragmentTransaction.replace(R.id.contentFrame, contacts);

				} else if (id == R.id.btnCallLogs) {

					CallLogs callLogs = new CallLogs();
					fragmentTransaction
							.replace(R.id.contentFrame, callLogs);

				} else if (id == R.id.btnMessages) {

					Messages messages = new Messages();
					fragmentTransaction
							.replace(R.id.contentFrame, messages);

				} else if (id == R.id.btnKeypad) {

					Keypad keypad = new Keypad();
					// The tag lets onContactSelected find this instance later with
					// findFragmentByTag.
					fragmentTransaction.replace(R.id.contentFrame, keypad,
							"Keypad");

				} else if (id == R.id.btnSettings) {

				}

				// Queued after the pops, so the replace runs once the stack has been cleared.
				fragmentTransaction.commit();
			}
		}
	};

	public void highlightFragment(int fragmentId) {

		// fragmentId must be the id of a Button in activity_main. The old button turns gray and
		// the new one green, and nothing changes if it is already selected.
		Button selectedButton = (Button) findViewById(fragmentId);

		if (selectedButton != btnPreviouslyClicked) {
			selectedButton.setBackgroundResource(R.color.evoice_green);

			if (btnPreviouslyClicked != null) {
				btnPreviouslyClicked.setBackgroundResource(R.color.gray);
				btnPreviouslyClicked = selectedButton;
			} else {
				btnPreviouslyClicked = selectedButton;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		AppLog.showLogD(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppLog.showLogD(TAG, "onResume");
		super.onResume();

	}

	@Override
	protected void onStart() {
		AppLog.showLogD(TAG, "onStart");
		super.onStart();

	}

	@Override
	protected void onStop() {
		AppLog.showLogD(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		AppLog.showLogI(TAG, "****onBackPressed() called ...");
		super.onBackPressed();
	}

	@Override
	public void onContactSelected(String strNumber) {
		try {
			// Null when no fragment tagged "Keypad" is attached, in which case the number is
			// dropped; a fragment with that tag but of another type is caught as a
			// ClassCastException.
			Keypad mKeypad = (Keypad) getSupportFragmentManager()
					.findFragmentByTag("Keypad");
			if (mKeypad != null) {
				mKeypad.setContactNumber(strNumber);
			}
		} catch (ClassCastException exc) {
			exc.printStackTrace();
		}
	}

}
