package com.j2.voice;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.FaxComposer;
import com.j2.voice.view.SmsCompose;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Contacts tab: the device's contacts (the stand-in provider), their details, and speed dial. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private AppDriver app;
	private CustomTabsActivity tabs;

	@Before
	public void setUp() {
		app = new AppDriver();
		tabs = app.signIn(AppDriver.USER, AppDriver.PASSWORD);
		// Say no to the first sign-in's prompts (notifications, location), as the user would.
		for (Dialog prompt : new ArrayList<>(ShadowDialog.getShownDialogs())) {
			if (prompt.isShowing() && prompt.findViewById(R.id.btn_negative) != null) {
				prompt.findViewById(R.id.btn_negative).performClick();
			}
		}
		tabs.mTabHost.setCurrentTab(3);
		AppDriver.idle();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** The rows the contacts list shows: letter headers and names. */
	private List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds each row fresh, so rows that are not laid out on screen
			// are read as well.
			View row = list.getAdapter().getView(i, null, list);
			TextView header = row.findViewById(R.id.txtViewAlphabet);
			// Header rows have a txtViewAlphabet view; any other row is read by its name.
			rows.add(header != null ? header.getText().toString()
					: ((TextView) row.findViewById(R.id.txtViewName)).getText().toString());
		}
		return rows;
	}

	private void openContact(String name) {
		ListView list = tabs.findViewById(R.id.listview);
		// The position counts header rows too; a name not in the list gives -1, which getView
		// cannot serve.
		int position = rows(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		AppDriver.idle();
	}

	/** The contact details' row whose type label starts with the given text. */
	private View detailRow(String type) {
		ListView details = tabs.findViewById(R.id.lvContactDetail);
		// Looks only at laid-out children, so the row asked for must be on screen.
		for (int i = 0; i < details.getChildCount(); i++) {
			View row = details.getChildAt(i);
			if (((TextView) row.findViewById(R.id.tvContactType)).getText().toString().startsWith(type)) {
				return row;
			}
		}
		throw new AssertionError("no " + type + " row");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Intent awaitCall() {
		Intent[] call = new Intent[1];
		// Polled because the call intent appears only after the app's background request finishes.
		AppDriver.await(() -> (call[0] = Shadows.shadowOf(tabs).getNextStartedActivity()) != null);
		return call[0];
	}

	@Test
	public void listsContactsUnderLettersWithIndexAndFiltersByName() {
		ListView list = tabs.findViewById(R.id.listview);
		// Morgan Diaz has no phone number, so the list leaves her out.
		assertEquals(List.of("A", "Avery Chen", "C", "Casey Brooks", "J", "Jamie Rivera", "Jordan Lee"), rows(list));
		// The fast-scroll index takes the letter J to J's header.
		SectionIndexer index = (SectionIndexer) list.getAdapter();
		// With headers counted, the A, name, C, name rows take positions 0 to 3, so the J header
		// is at 4.
		assertEquals(4, index.getPositionForSection(Arrays.asList(index.getSections()).indexOf("J")));

		app.type(tabs, R.id.editText_contact_scr_search, "jo");
		// Filtering runs asynchronously; two rows means the J header plus one match.
		AppDriver.await(() -> list.getAdapter().getCount() == 2);
		assertEquals(List.of("J", "Jordan Lee"), rows(list));
	}

	@Test
	public void contactDetailsShowNumbersAndEmailAndCallFaxEdit() {
		openContact("Jordan Lee");
		assertEquals("Jordan Lee", ((TextView) tabs.findViewById(R.id.txtPersonName)).getText().toString());
		assertEquals("Lee Print Shop", ((TextView) tabs.findViewById(R.id.txtCompanyName)).getText().toString());
		View work = detailRow("Work:");
		assertEquals("(512) 555-0177", text(work, R.id.tvContactDetail));
		assertEquals("(512) 555-0178", text(detailRow("Work Fax:"), R.id.tvContactDetail));
		assertEquals("jordan@leeprint.example.com", text(detailRow("Email-Work:"), R.id.tvContactDetail));

		work.findViewById(R.id.ivContactCall).performClick();
		Intent call = awaitCall();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes to the relay number, not the contact's own number.
		assertEquals("tel:5125550900", call.getDataString());

		work.findViewById(R.id.ivContactFax).performClick();
		Intent fax = Shadows.shadowOf(tabs).getNextStartedActivity();
		assertEquals(FaxComposer.class.getName(), fax.getComponent().getClassName());
		assertEquals("(512) 555-0177", fax.getStringExtra("sendFaxNumber"));
		assertEquals("Lee Print Shop", fax.getStringExtra("sendFaxCompany"));

		app.clickOnly(tabs, R.id.btn_right_side);
		ShadowActivity.IntentForResult edit = Shadows.shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(26, edit.requestCode);
		assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
		// The edit intent points at the contact's provider URI, id 2.
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/2", edit.intent.getDataString());
	}

	@Test
	public void textFromContactDetailsOpensTheSentThread() {
		openContact("Jamie Rivera");
		detailRow("Mobile:").findViewById(R.id.ivContactSms).performClick();
		ShadowActivity.IntentForResult started = Shadows.shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(37, started.requestCode);
		assertEquals("(512) 555-0199", started.intent.getStringExtra("keySmsNumber"));

		// The test opens SmsCompose itself from the captured intent, since the started activity is
		// only recorded.
		SmsCompose compose = app.open(SmsCompose.class, started.intent);
		app.type(compose, R.id.edtTypeSms, "Proofs are ready");
		app.clickOnly(compose, R.id.btnSend);
		// Sending finishes SmsCompose once the send completes.
		AppDriver.await(compose::isFinishing);
		// The host hands SmsCompose's result back to the tab screen.
		Shadows.shadowOf(tabs).receiveResult(started.intent, Activity.RESULT_OK, Shadows.shadowOf(compose).getResultIntent());
		AppDriver.idle();
		// On the result, the tab screen switches to tab index 2 to show the thread.
		assertEquals(2, tabs.mTabHost.getCurrentTab());
		ListView thread = tabs.findViewById(R.id.lstViewSMSThread);
		AppDriver.await(() -> thread.getAdapter() != null && thread.getAdapter().getCount() > 0);
		// The last adapter item is the newest message in the thread.
		View last = thread.getAdapter().getView(thread.getAdapter().getCount() - 1, null, thread);
		assertEquals("Proofs are ready", text(last, R.id.textSMS));
	}

	@Test
	public void addContactOpensTheDeviceEditor() {
		app.clickOnly(tabs, R.id.img_contact_src_add);
		ShadowActivity.IntentForResult insert = Shadows.shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(33, insert.requestCode);
		assertEquals(ContactsContract.Intents.Insert.ACTION, insert.intent.getAction());
		assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, insert.intent.getType());
	}

	@Test
	public void speedDialListsEntriesAndDialsOneAfterAsking() {
		app.clickOnly(tabs, R.id.btnSpeedDial);
		ListView list = tabs.findViewById(R.id.listview);
		// Speed dial reuses the contacts list view; this waits for its two entries to be laid out.
		AppDriver.await(() -> list.getChildCount() == 2);
		View first = list.getChildAt(0);
		assertEquals("Jamie (mobile)", text(first, R.id.txt_speed_dial_description));
		assertEquals("(512) 555-0199", text(first, R.id.txt_speed_dial_number));

		first.performClick();
		// The row click shows a confirmation dialog; the call starts only after its positive
		// button.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Dial (512) 555-0199?", ((TextView) ask.findViewById(R.id.txt_dialog_title)).getText().toString());
		ask.findViewById(R.id.btn_positive).performClick();
		Intent call = awaitCall();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5125550900", call.getDataString());
	}
}
