/*
 * Drives the fax composer from sign-in or a share intent through AppDriver: each test reaches
 * FaxComposer, fills in fields, adds attachments and taps send, then checks the composer's views,
 * dialogs and whether it finished. Results of activities the composer starts for a result are
 * passed back through answer. Each answer takes one pending request, so it must follow the click
 * that started that activity. Helpers that change the UI call AppDriver.idle afterwards, so work
 * the click posted has run before the next assertion.
 */
package com.j2.voice;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.voice.adapter.MessagesListAdapter;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.FaxComposer;
import com.j2.voice.view.FileBrowser;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Compose and send a fax with attachments, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaxTest {
	/**
	 * A three-page PDF body, written to storage or served as a content stream. The fax sent in
	 * sharedFileSentAndListedInFaxFolder is listed as 4 Pages, one more than this file holds.
	 */
	private static final String PDF_3_PAGES = "%PDF-1.4\n<< /Type /Pages /Count 3 >>\n"
			+ "<< /Type /Page >>\n<< /Type /Page >>\n<< /Type /Page >>\n%%EOF\n";

	private AppDriver app;

	@Before
	public void setUp() {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		// Runs even when a test fails, so the driver is stopped after every test.
		app.stop();
	}

	/** A few digits typed, then the recipient picked from the contacts; cover page note. */
	@Test
	public void recipientPickedFromContactsWithCoverPage() throws InterruptedException {
		FaxComposer composer = openComposer(app.signIn(AppDriver.USER, AppDriver.PASSWORD));
		// Only the first digits are typed; the contact picked next must replace them, as the
		// trimmed assertion below shows.
		app.type(composer, R.id.faxNumber, "512");
		// The button starts the contact picker for a result; the result is delivered below with
		// answer.
		app.clickOnly(composer, R.id.faxAddContactBtn);
		// Finds the row id of the seeded phone entry, so the picker result carries a Phone content
		// URI with that id appended.
		Cursor phone = composer.getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone._ID },
				Phone.NUMBER + " = ?", new String[] { "5125550178" }, null);
		phone.moveToFirst();
		answer(composer, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, phone.getLong(0))));
		phone.close();

		// The picked number replaces the typed digits, and name and company are filled from the
		// same contact.
		assertEquals("5125550178", text(composer, R.id.faxNumber).trim());
		assertEquals("Jordan Lee", text(composer, R.id.faxName));
		assertEquals("Lee Print Shop", text(composer, R.id.faxCompany));
		app.type(composer, R.id.faxNotes, "Proofs for Friday");
		send(composer);
		// A finished composer means the fax was accepted; a refused send leaves it open with an
		// error dialog, as the shared-file test shows.
		assertTrue(composer.isFinishing());
	}

	/** Attachments from the file browser, the gallery and the camera; dragged; removed. */
	@Test
	public void attachmentsAddedReorderedAndRemoved() throws IOException {
		// The parent Documents folder's absolute path is what the browser must show once that
		// folder is opened.
		File docs = storageFile("Documents/contract.pdf", PDF_3_PAGES).getParentFile();
		FaxComposer composer = openComposer(app.signIn(AppDriver.USER, AppDriver.PASSWORD));
		// Tells the package manager the device has a camera before the camera button is tapped
		// below.
		Shadows.shadowOf(composer.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

		// chooseAttachment returns the composer, and app.next gives the activity it started, here
		// the FileBrowser.
		FileBrowser browser = app.next(chooseAttachment(composer, R.id.add_fax_attachment_file_btn));
		openEntry(browser, "Documents");
		assertEquals(docs.getAbsolutePath(), text(browser, R.id.current_directory));
		openEntry(browser, "contract.pdf");
		assertTrue(browser.isFinishing());
		// The browser set its result code and intent when it finished on the file; they are
		// delivered to the composer as the system would.
		answer(composer, Shadows.shadowOf(browser).getResultCode(), Shadows.shadowOf(browser).getResultIntent());

		Uri picture = Uri.parse("content://media/external/images/media/7");
		// Registers two bytes for the gallery URI, so the content resolver has a stream to open
		// for it.
		Shadows.shadowOf(composer.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] { 1, 2 }));
		chooseAttachment(composer, R.id.add_fax_attachment_gallery_btn);
		answer(composer, Activity.RESULT_OK, new Intent().setData(picture));

		chooseAttachment(composer, R.id.add_fax_attachment_camera_btn);
		// peek reads the camera request without removing it; only its EXTRA_OUTPUT URI is needed.
		IntentForResult camera = Shadows.shadowOf(composer).peekNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (Cursor row = composer.getContentResolver().query(photo, null, null, null, null)) {
			row.moveToFirst();
			// Column 0 of the output URI's row is a file path; writing bytes there plays the
			// camera app saving the photo.
			Files.write(new File(row.getString(0)).toPath(), new byte[] { 3, 4 });
		}
		// The system rebuilds the composer from its saved state while the camera app is open.
		Bundle state = new Bundle();
		// State is saved before destroy and passed to setup, so whatever the rebuilt composer
		// knows about attachments and the pending photo comes from this Bundle.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(composer, state);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(composer);
		composer = Robolectric.buildActivity(FaxComposer.class, composer.getIntent()).setup(state).get();
		// The gallery picture must already be copied into the cache dir as 7.jpg before the camera
		// result arrives.
		assertTrue(new File(composer.getCacheDir(), "7.jpg").exists());
		// onActivityResult is protected, so it is called by reflection with request code 49,
		// RESULT_OK and a null intent. With no data intent, the photo has to be found through the
		// restored state.
		ReflectionHelpers.callInstanceMethod(composer, "onActivityResult", ClassParameter.from(int.class, 49),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
		AppDriver.idle();

		// Three entries in the order added: file, gallery picture, then the camera photo, whose
		// generated name starts with sendFax.
		assertEquals("Attachments (3)", text(composer, R.id.faxAttachments));
		String photoName = attachmentNames(composer).get(2);
		assertTrue(photoName.startsWith("sendFax"));
		assertEquals(List.of("contract.pdf", "7.jpg", photoName), attachmentNames(composer));

		// Dragging row 2 onto row 0 moves the photo to the front, and the other two keep their
		// order.
		drag(composer.findViewById(R.id.faxAttachmentsListView), 2, 0);
		assertEquals(List.of(photoName, "contract.pdf", "7.jpg"), attachmentNames(composer));

		ListView list = composer.findViewById(R.id.faxAttachmentsListView);
		// After the drag, row 1 is contract.pdf. Its delete button removes it, and the header
		// count drops from 3 to 2.
		list.getChildAt(1).findViewById(R.id.fax_attachment_delete).performClick();
		AppDriver.idle();
		assertEquals("Attachments (2)", text(composer, R.id.faxAttachments));
		assertEquals(List.of(photoName, "7.jpg"), attachmentNames(composer));
	}

	/**
	 * A file shared to the app goes through sign-in to the composer. The stand-in refuses a
	 * short number (the composer stays open and shows why), then takes the fax, which the Fax folder lists.
	 */
	@Test
	public void sharedFileSentAndListedInFaxFolder() throws Exception {
		File report = storageFile("Download/report.pdf", PDF_3_PAGES);
		// The file URI and the note text arrive as share extras before any sign-in.
		Activity launch = app.start(new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(report)).putExtra(Intent.EXTRA_TEXT, "Please sign"));
		CustomTabsActivity tabs = (CustomTabsActivity) app.submitSignIn(app.click(launch, R.id.btn_login),
				AppDriver.USER, AppDriver.PASSWORD);
		// After sign-in the tabs screen is in front, and the activity it starts next is the
		// composer holding the share.
		FaxComposer composer = app.next(tabs);
		// The shared file is the only attachment, and EXTRA_TEXT fills the notes.
		assertEquals("Attachments (1)", text(composer, R.id.faxAttachments));
		assertEquals("Please sign", text(composer, R.id.faxNotes));

		// Seven digits pass the composer, but the send is refused. The error dialog's subtitle
		// carries the reason, and the composer stays open.
		app.type(composer, R.id.faxNumber, "5550123");
		send(composer);
		assertFalse(composer.isFinishing());
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("Not a valid fax number.",
				((TextView) refused.findViewById(R.id.txt_signIn_error_subtitle)).getText().toString());
		// The edit button closes the error dialog so the number can be typed again.
		refused.findViewById(R.id.btn_signIn_error_edit).performClick();

		app.type(composer, R.id.faxNumber, "7135550124");
		send(composer);
		assertTrue(composer.isFinishing());

		ListView faxes = openFaxFolder(tabs);
		// Three rows, including the fax just sent, which is newest and so at position 0.
		assertEquals(3, faxes.getAdapter().getCount());
		View newest = faxes.getAdapter().getView(0, null, faxes);
		// The sent fax counts 4 pages, one more than the three in report.pdf.
		assertEquals("4 Pages", ((TextView) newest.findViewById(R.id.message_msg_scr_msgdetail)).getText().toString());
	}

	/** A user who signed in before shares a file; after signing in again it is in the composer. */
	@Test
	public void fileSharedAfterAnEarlierSignInReachesTheComposer() throws Exception {
		// After this earlier sign-in, the share launch opens a sign-in screen directly. That is
		// why submitSignIn gets the started activity itself, not one reached through a login
		// button as in the other share tests.
		app.signIn(AppDriver.USER, AppDriver.PASSWORD);
		File report = storageFile("Download/report.pdf", PDF_3_PAGES);
		Activity signIn = app.start(new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(report)));
		FaxComposer composer = app.next(app.submitSignIn(signIn, AppDriver.USER, AppDriver.PASSWORD));
		assertEquals("Attachments (1)", text(composer, R.id.faxAttachments));
	}

	/** A document shared as a content link, not a file link, is sent too. */
	@Test
	public void documentSharedAsAContentLinkIsSent() throws Exception {
		Uri document = Uri.parse("content://com.example.files/documents/report.pdf");
		// The document exists only as a stream on the application context's resolver, with no file
		// path behind it.
		Shadows.shadowOf(VoiceApplication.getAppContext().getContentResolver())
				.registerInputStream(document, new ByteArrayInputStream(PDF_3_PAGES.getBytes()));
		Activity launch = app.start(new Intent(Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(Intent.EXTRA_STREAM, document));
		FaxComposer composer = app.next(app.submitSignIn(app.click(launch, R.id.btn_login),
				AppDriver.USER, AppDriver.PASSWORD));
		// Its listed name matches the URI's last path segment.
		assertEquals(List.of("report.pdf"), attachmentNames(composer));
		app.type(composer, R.id.faxNumber, "7135550124");
		send(composer);
		assertTrue(composer.isFinishing());
	}

	/** A file type that can't be faxed and an empty recipient are refused. */
	@Test
	public void unsupportedFileAndEmptyRecipientRefused() throws IOException {
		// The file sits in the storage root, the level the browser lists first, so it can be
		// opened without entering a folder.
		storageFile("song.mp3", "ID3");
		FaxComposer composer = openComposer(app.signIn(AppDriver.USER, AppDriver.PASSWORD));
		FileBrowser browser = app.next(chooseAttachment(composer, R.id.add_fax_attachment_file_btn));
		openEntry(browser, "song.mp3");
		// Tapping an unsupported type shows a toast and keeps the browser open, so no result
		// reaches the composer.
		assertEquals(browser.getString(R.string.toast_send_fax_filetype_not_supported), ShadowToast.getTextOfLatestToast());
		assertFalse(browser.isFinishing());

		app.type(composer, R.id.faxNotes, "Hello");
		// Notes are present but the number is empty; the refusal comes as a dialog with the
		// too-short message.
		app.clickOnly(composer, R.id.faxSendBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(composer.getString(R.string.fax_number_too_short),
				((TextView) dialog.findViewById(R.id.txt_signIn_error_subtitle)).getText().toString());
		assertFalse(composer.isFinishing());
	}

	private ListView openFaxFolder(CustomTabsActivity tabs) {
		// Tab index 2 is the Messages tab.
		tabs.mTabHost.setCurrentTab(2);
		AppDriver.idle();
		app.clickOnly(tabs, R.id.rbt_msg_scr_fax);
		ListView list = tabs.findViewById(R.id.listMessages);
		// Waits until the list has rows and all of them are faxes, so rows still shown from the
		// All segment are not mistaken for the Fax folder.
		AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && onlyFaxes(list));
		return list;
	}

	/**
	 * Returns true for an empty adapter; the count check in openFaxFolder rules that case out.
	 */
	private static boolean onlyFaxes(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (!((MessagesListAdapter) list.getAdapter()).getItem(i).isFaxMail()) {
				return false;
			}
		}
		return true;
	}

	private FaxComposer openComposer(CustomTabsActivity tabs) {
		openFaxFolder(tabs);
		// The compose button is used only after the Fax folder has loaded; click returns the
		// activity it starts.
		return app.click(tabs, R.id.btnComposeMessage);
	}

	/** Opens the add-attachment popup and taps one of its buttons. */
	private FaxComposer chooseAttachment(FaxComposer composer, int button) {
		app.clickOnly(composer, R.id.faxAddAttachmentBtn);
		// The popup is the latest dialog, so its button is looked up inside it, not among the
		// composer's views.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		AppDriver.idle();
		return composer;
	}

	/** The host hands the result of the activity the composer started last back to it. */
	private void answer(Activity to, int resultCode, Intent data) {
		// getNextStartedActivityForResult removes that request from the shadow, and receiveResult
		// matches the result to it by its intent. Each call answers one request.
		Shadows.shadowOf(to).receiveResult(Shadows.shadowOf(to).getNextStartedActivityForResult().intent, resultCode, data);
		AppDriver.idle();
	}

	private void send(FaxComposer composer) throws InterruptedException {
		app.clickOnly(composer, R.id.faxSendBtn);
		AppDriver.idle();
	}

	private void openEntry(FileBrowser browser, String name) {
		ListView list = browser.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are full paths, so only the last name component is compared.
			if (new File((String) list.getAdapter().getItem(i)).getName().equals(name)) {
				// A freshly built row view is passed with id equal to position, which triggers the
				// browser's item-click listener as a tap would.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				AppDriver.idle();
				return;
			}
		}
		// Fails with the missing name instead of a later null-pointer error.
		throw new AssertionError("no entry " + name);
	}

	/** Long-presses one row, moves the finger over another and lets go. */
	private void drag(ListView list, int from, int to) {
		// All events share down time t; only their event times must increase.
		long t = SystemClock.uptimeMillis();
		View row = list.getChildAt(from), target = list.getChildAt(to);
		// x 5 and 5 px below the row's top keep the touch inside the dragged row.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, row.getTop() + 5, 0));
		// Moving the main looper's clock 200 ms past the long-press timeout fires the long press
		// before the finger moves.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 5, target.getTop() + 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, 5, target.getTop() + 5, 0));
		AppDriver.idle();
	}

	private List<String> attachmentNames(FaxComposer composer) {
		ListView list = composer.findViewById(R.id.faxAttachmentsListView);
		List<String> names = new ArrayList<>();
		// Reads only the rows attached as children, so a scrolled list can give fewer names than
		// the adapter holds.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.fax_attachment_name)).getText().toString());
		}
		return names;
	}

	/** A file among the user's files on the device's external storage, which FileBrowser opens. */
	private static File storageFile(String path, String content) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// Parent folders are created first; writeString replaces any file already at that path.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		return file;
	}

	private static String text(Activity on, int id) {
		return ((TextView) on.findViewById(id)).getText().toString();
	}
}
