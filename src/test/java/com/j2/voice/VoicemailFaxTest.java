/*
 * Signs in through AppDriver, opens the Messages tab and taps a message row. It then checks the
 * voicemail and fax detail screens against what the server serves: the cached media bytes, the
 * intents each button starts, playback through Robolectric's media player shadow, and deletion.
 * Views are looked up in the topmost child of the messages container, which is the detail screen
 * once a row is open. setUp resets static state that would otherwise carry over between tests in
 * one JVM: FileProvider's path cache and DialogHelper's dialogs. Each tap is followed by
 * AppDriver.idle() so queued work runs before the assertions.
 */
package com.j2.voice;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.j2.voice.http.model.GetMessageHeaderResponse.MailHeaders;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.DialogHelper;
import com.j2.voice.view.FaxComposer;
import com.j2.voice.view.PrintDialog;
import com.j2.voice.view.SmsCompose;
import com.j2.voice.view.VoiceMessageReplyScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A voicemail or a fax opened from the Messages tab. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailFaxTest {
	/**
	 * The seeded media the server serves, resolved against the working directory, so the app's
	 * cached copies can be compared byte for byte.
	 */
	private static final File MEDIA = new File("stubs/standin/server/media");
	private AppDriver app;
	private CustomTabsActivity tabs;
	/**
	 * Holds the last MediaPlayer the app created; tests wait for it to be non-null before checking
	 * playback.
	 */
	private MediaPlayer player;

	@Before
	public void setUp() throws ReflectiveOperationException {
		// FileProvider keeps the paths of the first data dir it saw; each test has its own.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		// A new app process starts with no dialog in DialogHelper's slots.
		DialogHelper.clearAllDialogObject();
		// Created after the resets so nothing the driver starts sees stale cached paths or
		// dialogs.
		app = new AppDriver();
		// The host's media player; the seeded clip voicemail1.wav lasts one second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Keeps only the most recently created player, so a test sees the player of the screen it
		// just opened.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Signs in, opens the Messages tab and taps the row of the given message. */
	private void open(String messageId) {
		tabs = app.signIn(AppDriver.USER, AppDriver.PASSWORD);
		// Index 2 is the Messages tab; its list fills later, so the row is awaited by message id.
		tabs.mTabHost.setCurrentTab(2);
		AppDriver.await(() -> ids().contains(messageId));
		ListView list = tabs.findViewById(R.id.listMessages);
		int row = ids().indexOf(messageId);
		// Position and id are both the row index, and no row view is passed.
		list.performItemClick(null, row, row);
		AppDriver.idle();
	}

	private List<String> ids() {
		ListView list = tabs.findViewById(R.id.listMessages);
		List<String> ids = new ArrayList<>();
		// The adapter is checked on each step because the list may have none before messages
		// arrive; the result is then empty.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			ids.add(((MailHeaders) list.getAdapter().getItem(i)).getMessageID());
		}
		return ids;
	}

	/** A view of the screen on top of the Messages tab (the detail screen while one is open). */
	private View view(int id) {
		ViewGroup frame = tabs.findViewById(R.id.frame_messages_container);
		// The last child is the one drawn on top, so an open detail screen's view is found before
		// the list's.
		return frame.getChildAt(frame.getChildCount() - 1).findViewById(id);
	}

	private void tap(int id) {
		view(id).performClick();
		AppDriver.idle();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** The showing dialog that holds the given view, or null. */
	private static Dialog dialog(int viewId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		return null;
	}

	private static void tapInDialog(int id) {
		dialog(id).findViewById(id).performClick();
		AppDriver.idle();
	}

	private Intent started() {
		return Shadows.shadowOf(tabs).getNextStartedActivity();
	}

	/** The content URI the app's FileProvider gives to other apps for a file in the cache. */
	private static Uri shared(String cacheFile) {
		return Uri.parse("content://com.j2.evoicenew.fileprovider/cache/" + cacheFile);
	}

	/** A seeded media file of the stand-in and the app's cached copy of a message. */
	private void assertCached(String media, String cacheFile) throws IOException {
		assertArrayEquals(Files.readAllBytes(new File(MEDIA, media).toPath()),
				Files.readAllBytes(new File(tabs.getCacheDir(), cacheFile).toPath()));
	}

	@Test
	public void voicemailIsFetchedAndPlays() throws IOException {
		open("vm-1001-1");
		// The end label reads "0:00" from the start; the player is built once the clip is fetched.
		AppDriver.await(() -> player != null);
		assertCached("voicemail1.wav", "voicemailvm-1001-1.wav");
		assertEquals("Jordan Lee", text(R.id.textVoicemailNumber));
		assertEquals("Hi Alex, it's Jordan from the print shop. Your proofs are ready, call me back when you can.",
				text(R.id.txtVoicemailV2T));
		assertEquals("0:00", text(R.id.txtVoicemailVoiceStart));
		// 0:01 comes from the 1000 ms duration set in setUp.
		assertEquals("0:01", text(R.id.txtVoicemailVoiceEnd));

		tap(R.id.imgBtnPlay);
		assertTrue(player.isPlaying());
		SeekBar bar = (SeekBar) view(R.id.seekBar_voicemail_state);
		long now = SystemClock.uptimeMillis();
		// A press and release at half the bar's width gives progress 50 and moves the player to
		// 500 of its 1000 ms.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
		AppDriver.idle();
		assertEquals(50, bar.getProgress());
		assertEquals(500, player.getCurrentPosition());
		tap(R.id.imgBtnPlay);
		assertFalse(player.isPlaying());

		// The right-side button switches the stream between music and voice call, and the 500 ms
		// position must survive each switch.
		tap(R.id.btn_right_side);
		assertEquals(AudioManager.STREAM_MUSIC, Shadows.shadowOf(player).getTheAudioStreamType());
		assertEquals(500, player.getCurrentPosition());
		tap(R.id.btn_right_side);
		assertEquals(AudioManager.STREAM_VOICE_CALL, Shadows.shadowOf(player).getTheAudioStreamType());
	}

	@Test
	public void voicemailAddToContactsForwardAndDelete() throws IOException {
		// deliverIncoming returns the new message's id, which also names its cache file
		// voicemail<id>.wav.
		String id = app.server.deliverIncoming(AppDriver.USER, "voicemail", "2145550111", "Call me about the lease.");
		open(id);
		AppDriver.await(() -> player != null);

		tap(R.id.btnAddToContacts);
		Intent insert = started();
		assertEquals(ContactsContract.Intents.Insert.ACTION, insert.getAction());
		assertEquals(text(R.id.textVoicemailNumber), insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		tap(R.id.btnForward);
		Intent send = started();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(shared("voicemail" + id + ".wav"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertCached("voicemail1.wav", "voicemail" + id + ".wav");

		tap(R.id.btnDelete);
		AppDriver.await(() -> view(R.id.imgBtnPlay) == null);
		assertFalse(ids().contains(id));
		// After the delete, the detail view is gone and the tab screen's code reads 5.
		assertEquals(5, tabs.getScreenCode());
	}

	@Test
	public void voicemailCallBackAndReplyBySms() {
		open("vm-1001-1");
		tap(R.id.btnReply);
		// The reply intent is opened by hand with app.open; the reply screen itself starts the
		// call and finishes.
		Activity reply = app.open(VoiceMessageReplyScreen.class, started());
		AppDriver.await(() -> Shadows.shadowOf(reply).peekNextStartedActivity() != null);
		Intent call = Shadows.shadowOf(reply).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		assertTrue(reply.isFinishing());

		tap(R.id.btnReplySms);
		// This time the reply screen leads on to SmsCompose, reached through app.next.
		Activity compose = app.next(app.open(VoiceMessageReplyScreen.class, started()));
		assertTrue(compose instanceof SmsCompose);
		assertEquals("5125550177", compose.getIntent().getStringExtra("keySmsNumber"));
		assertEquals("Jordan Lee", ((TextView) compose.findViewById(R.id.edtTextNumber)).getText().toString().trim());
	}

	@Test
	public void faxIsFetchedViewedForwardedAndDeleted() throws IOException {
		open("fax-1001-1");
		// btnView becoming enabled is the sign this test waits on that the fetch has finished.
		AppDriver.await(() -> view(R.id.btnView).isEnabled());
		assertEquals("100%", text(R.id.textFaxPercentDone));
		assertEquals("Pages: 2", text(R.id.textFaxPages));

		tap(R.id.btnView);
		Intent viewer = started();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		assertEquals(shared("faxfax-1001-1.pdf"), viewer.getData());
		assertCached("fax2.pdf", "faxfax-1001-1.pdf");

		tap(R.id.btnForward);
		// Forward opens a two-choice dialog, so each route needs its own tap on btnForward.
		tapInDialog(R.id.btn_forwardFax_byEmail);
		assertEquals(shared("faxfax-1001-1.pdf"), started().getParcelableExtra(Intent.EXTRA_STREAM));
		tap(R.id.btnForward);
		tapInDialog(R.id.btn_forwardFax_byFax);
		Activity composer = app.next(tabs);
		assertTrue(composer instanceof FaxComposer);
		// The fax route gives the composer a plain file path to the cached PDF, not a content URI.
		assertEquals(new File(tabs.getCacheDir(), "faxfax-1001-1.pdf").getPath(),
				composer.getIntent().getStringArrayListExtra("sendFaxFilePaths").get(0));

		tap(R.id.btnDelete);
		AppDriver.await(() -> view(R.id.btnView) == null && !ids().contains("fax-1001-1"));
		assertEquals(5, tabs.getScreenCode());
	}

	@Test
	public void adminDeletesInAnotherMailbox() {
		// Delivered to a number other than the signed-in one; spinner entry 1 then shows that
		// mailbox's list.
		String voicemail = app.server.deliverIncoming("7205550187", "voicemail", "3035550164", "Please call me back.");
		tabs = app.signIn("7205550186", "Cedar2024");
		tabs.mTabHost.setCurrentTab(2);
		AppDriver.await(() -> ids().contains("vm-1003-1"));
		((Spinner) tabs.findViewById(R.id.spinnerUsers)).setSelection(1);
		for (String id : new String[] {voicemail, "fax-1004-1"}) {
			AppDriver.await(() -> ids().contains(id));
			((ListView) tabs.findViewById(R.id.listMessages)).performItemClick(null, ids().indexOf(id), 0);
			AppDriver.idle();
			// Delete is tapped only once it is enabled for the opened message.
			AppDriver.await(() -> view(R.id.btnDelete).isEnabled());
			tap(R.id.btnDelete);
			AppDriver.await(() -> !ids().contains(id));
		}
	}

	@Test
	public void printAsksForTheRetiredPrintService() {
		open("fax-1001-1");
		AppDriver.await(() -> view(R.id.btnPrint).isEnabled());
		tap(R.id.btnPrint);
		PrintDialog print = app.next(tabs);
		// The page count passed as PageCount is 2, the same count the detail screen shows as
		// "Pages: 2".
		assertEquals(2, print.getIntent().getIntExtra("PageCount", 0));
		WebView web = print.findViewById(R.id.webview);
		assertEquals("https://www.google.com/cloudprint/dialog.html", Shadows.shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void faxDownloadFailureShowsOneButtonDialog() {
		// With downloads broken, opening the fax must show the one-button dialog with the
		// connection-timeout text, filled in with the customer service number resource.
		app.server.breakDownloads(true);
		open("fax-1001-1");
		AppDriver.await(() -> dialog(R.id.btn_signIn_error_edit) != null);
		Dialog dialog = dialog(R.id.btn_signIn_error_edit);
		assertEquals(tabs.getString(R.string.err_connection_timeout, tabs.getString(R.string.evoice_customer_service_number)),
				((TextView) dialog.findViewById(R.id.txt_signIn_error_subtitle)).getText().toString());
		// btnView stays disabled after the failed download.
		assertFalse(view(R.id.btnView).isEnabled());
		tapInDialog(R.id.btn_signIn_error_edit);
		assertFalse(dialog.isShowing());
	}
}
