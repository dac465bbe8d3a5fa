/*
 * Signs in through AppDriver, opens the Messages tab and checks its list: row order and read state
 * per segment, paging, pull-to-refresh, opening rows, search, deleting to trash, and an admin
 * switching mailboxes. openMessages sets the tabs and list fields that every helper reads, so it
 * must run first in each test. Row checks compare strings built by rows() through assertRows,
 * which polls until the rendered rows match.
 */
package com.j2.voice;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.FAXMessages;
import com.j2.voice.view.MessagesFragmentHolder;
import com.j2.voice.view.SmsReplyFragment;
import com.j2.voice.view.VoiceMails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The Messages tab, from sign-in against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Expected rows as rows() renders them, in the form sender, detail and read state joined by |.
	 * A fax's detail is its page count.
	 */
	private static final String JAMIE_SMS = "Jamie Rivera|Great, see you there.|unread";
	private static final String JORDAN_VM = "Jordan Lee|Hi Alex, it's Jordan from the print shop. Your proofs are ready, call me back when you can.|unread";
	private static final String JAMIE_FAX = "Jamie Rivera|2 Pages|unread";
	private static final String CASEY_VM = "Casey Brooks|Hello, this is a reminder of your appointment on Thursday at ten.|read";
	private static final String ORDER_SMS = "(737) 555-0166|Your order has shipped.|read";
	private static final String CASEY_FAX = "Casey Brooks|1 Page|read";

	private AppDriver app;
	private CustomTabsActivity tabs;
	private ListView list;

	@Before
	public void setUp() {
		// Every media source reports a length of 1000 ms and no preparation delay, so voicemail
		// screens can prepare playback with no real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void foldersListMessagesNewestFirst() {
		openMessages(AppDriver.USER, AppDriver.PASSWORD);
		assertRows(JAMIE_SMS, JORDAN_VM, JAMIE_FAX, CASEY_VM, ORDER_SMS, CASEY_FAX);
		// Row 5 is dated 3000 minutes (50 hours) before now, formatted as MM/dd/yy in the US
		// locale.
		assertEquals(new SimpleDateFormat("MM/dd/yy", Locale.US).format(new Date(System.currentTimeMillis() - 3000 * 60000L)), date(5));
		segment(R.id.rbt_msg_scr_fax);
		assertRows(JAMIE_FAX, CASEY_FAX);
		segment(R.id.rbt_msg_scr_sms);
		assertRows(JAMIE_SMS, ORDER_SMS);
		segment(R.id.rbt_msg_scr_voicemail);
		assertRows(JORDAN_VM, CASEY_VM);
		segment(R.id.rbt_msg_scr_trash);
		assertRows("(800) 555-0111|This is an automated message about your account.|read");
	}

	@Test
	public void pullRefreshesAndScrollLoadsNextPage() {
		// Twenty new voicemails fill the first page of 20 rows. The six seeded rows arrive with
		// the next page, 26 in all.
		for (int i = 0; i < 20; i++) {
			app.server.deliverIncoming(AppDriver.USER, "voicemail", "30355501" + (10 + i), "Call " + i);
		}
		openMessages(AppDriver.USER, AppDriver.PASSWORD);
		AppDriver.await(() -> list.getAdapter().getCount() == 20);
		// Scrolling eight list heights towards the end reaches the footer, which loads the next
		// page.
		drag(-list.getHeight() * 8);
		AppDriver.await(() -> list.getAdapter().getCount() == 26);
		assertEquals(CASEY_FAX, rows().get(25));
		segment(R.id.rbt_msg_scr_fax);
		assertRows(JAMIE_FAX, CASEY_FAX);
		segment(R.id.rbt_msg_scr_all);
		drag(-list.getHeight() * 8);
		// The footer is gone once no further page exists; the count stays at 26.
		AppDriver.await(() -> list.getFooterViewsCount() == 0);
		assertEquals(26, list.getAdapter().getCount());
		app.server.deliverIncoming(AppDriver.USER, "voicemail", "3035550199", "Newest call");
		// Scrolls back to the head first, so the pull in refresh starts at the top row.
		drag(list.getHeight() * 8);
		refresh();
		assertEquals("(303) 555-0199|Newest call|unread", rows().get(0));
	}

	@Test
	public void tappingMessagesOpensThemAndMarksThemRead() {
		openMessages(AppDriver.USER, AppDriver.PASSWORD);
		assertTrue(tap(1, "voicemail") instanceof VoiceMails);
		back();
		assertTrue(tap(2, "fax") instanceof FAXMessages);
		back();
		assertTrue(tap(0, "sms") instanceof SmsReplyFragment);
		back();
		refresh();
		// The three rows that were opened are now read; the others keep their state.
		assertRows(JAMIE_SMS.replace("unread", "read"), JORDAN_VM.replace("unread", "read"),
				JAMIE_FAX.replace("unread", "read"), CASEY_VM, ORDER_SMS, CASEY_FAX);
	}

	@Test
	public void searchListsMatchesAndClearingRestoresFolder() {
		openMessages(AppDriver.USER, AppDriver.PASSWORD);
		// A number prefix shared by both messages from one sender.
		search("713555");
		assertRows(CASEY_VM, CASEY_FAX);
		tabs.findViewById(R.id.btn_clearable_cancel).performClick();
		assertRows(JAMIE_SMS, JORDAN_VM, JAMIE_FAX, CASEY_VM, ORDER_SMS, CASEY_FAX);
	}

	@Test
	public void deletingASearchHitDropsThatMessage() {
		openMessages(AppDriver.USER, AppDriver.PASSWORD);
		search("713555");
		assertRows(CASEY_VM, CASEY_FAX);
		// Deletes from inside the opened voicemail screen, not through the list's checkboxes.
		tap(0, "voicemail").getView().findViewById(R.id.btnDelete).performClick();
		AppDriver.idle();
		assertRows(CASEY_FAX);
		tabs.findViewById(R.id.btn_clearable_cancel).performClick();
		assertRows(JAMIE_SMS, JORDAN_VM, JAMIE_FAX, ORDER_SMS, CASEY_FAX);
	}

	@Test
	public void deletedMessagesMoveToTrash() {
		openMessages(AppDriver.USER, AppDriver.PASSWORD);
		// Rows 1 and 3 are the two voicemails; ticking them shows the delete bar awaited below.
		rowView(1).findViewById(R.id.chkBoxDelete).performClick();
		rowView(3).findViewById(R.id.chkBoxDelete).performClick();
		AppDriver.await(() -> tabs.findViewById(R.id.messagesDeleteSwitch).getVisibility() == View.VISIBLE);
		tabs.findViewById(R.id.btnDelete).performClick();
		assertRows(JAMIE_SMS, JAMIE_FAX, ORDER_SMS, CASEY_FAX);
		segment(R.id.rbt_msg_scr_trash);
		assertRows(JORDAN_VM, CASEY_VM,
				"(800) 555-0111|This is an automated message about your account.|read");
	}

	@Test
	public void adminSwitchesMailbox() {
		// An admin account sees its own mailbox first, plus a spinner of other users.
		openMessages("7205550186", "Cedar2024");
		assertRows("(303) 555-0161|Hi Dana, the supplier called about the new order.|unread");
		Spinner users = tabs.findViewById(R.id.spinnerUsers);
		assertEquals(View.VISIBLE, users.getVisibility());
		assertEquals("Riley Park", users.getAdapter().getItem(1));
		// Selecting index 1 loads that user's mailbox into the same list.
		users.setSelection(1);
		assertRows("(303) 555-0162|1 Page|unread", "(303) 555-0163|Can we move my visit to Friday?|read");
		assertTrue(tap(0, "fax") instanceof FAXMessages);
		back();
		refresh();
		assertRows("(303) 555-0162|1 Page|read", "(303) 555-0163|Can we move my visit to Friday?|read");
	}

	// ------------------------------------------------------------------ helpers

	private void openMessages(String phone, String password) {
		tabs = app.signIn(phone, password);
		tabs.mTabHost.setCurrentTab(2);
		list = tabs.findViewById(R.id.listMessages);
		AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	private void search(String text) {
		EditText search = tabs.findViewById(R.id.et_clearable_edit);
		search.setText(text);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private void segment(int id) {
		tabs.findViewById(id).performClick();
		AppDriver.idle();
	}

	private FragmentManager children() {
		for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MessagesFragmentHolder) {
				return fragment.getChildFragmentManager();
			}
		}
		throw new AssertionError("no Messages tab");
	}

	/** Taps a row and returns the screen the tab shows for it. */
	private Fragment tap(int position, String tag) {
		// The row's id is its position.
		list.performItemClick(rowView(position), position, position);
		AppDriver.idle();
		return children().findFragmentByTag(tag);
	}

	private void back() {
		children().popBackStack();
		AppDriver.idle();
	}

	private View rowView(int position) {
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition. A row scrolled off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String date(int position) {
		// Builds a new row view, so it also works for rows that are not on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.message_item_date)).getText().toString();
	}

	/** The rows as the adapter renders them: sender|detail|read state. */
	private List<String> rows() {
		List<String> rows = new ArrayList<>();
		// Unread and read are told apart only by whether the sender's text colour is black.
		int black = tabs.getResources().getColor(R.color.black);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView from = row.findViewById(R.id.message_from);
			rows.add(from.getText() + "|" + ((TextView) row.findViewById(R.id.message_msg_scr_msgdetail)).getText()
					+ "|" + (from.getCurrentTextColor() == black ? "unread" : "read"));
		}
		return rows;
	}

	private void assertRows(String... expected) {
		try {
			AppDriver.await(() -> rows().equals(Arrays.asList(expected)));
		} catch (AssertionError timedOut) {
			assertEquals(Arrays.asList(expected), rows());
		}
	}

	/** Pulls the list down from its top and waits for the reloaded rows. */
	private void refresh() {
		// Kept to compare by identity; a new adapter instance marks that the reload is done.
		Object shown = list.getAdapter();
		drag(list.getHeight());
		AppDriver.await(() -> list.getAdapter() != shown);
	}

	/** A finger drag over the list: dy > 0 pulls down, dy < 0 scrolls towards the end. */
	private void drag(int dy) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// A pull starts 5 px below the top and a scroll 5 px above the bottom, so the finger
		// crosses the list in both cases.
		float y = dy > 0 ? 5 : list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// 30 moves of dy/30 each, 20 ms apart, then the finger lifts at 620 ms at y + dy. For dy =
		// 300, that is 10 px a step.
		for (int i = 1; i <= 30; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 30f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, x, y + dy, 0));
		AppDriver.idle();
	}
}
