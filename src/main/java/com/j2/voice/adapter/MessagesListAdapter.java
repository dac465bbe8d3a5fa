/*
 * Shows a list of mail headers (voicemail, fax, SMS and email) as rows with a read or unread
 * style, a type icon, the sender, the date, detail text and a delete check box. The hosting
 * Fragment supplies the resources and the IDeletePanel callbacks. Each check box click flips that
 * header's selected flag, moves the selectedMessages count by one and reports the new count to the
 * panel. The selection lives on the MailHeaders objects themselves, so it survives view recycling,
 * while the count is kept apart and is reset or set through deSelectAllItem and
 * setSelectedMessages.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IDeletePanel;
import com.j2.voice.http.model.GetMessageHeaderResponse;
import com.j2.voice.http.model.GetMessageHeaderResponse.MailHeaders;
import com.j2.voice.utility.ContactsSdkHelper;

import java.util.ArrayList;

/**
 * The messages list adapter class.
 */
public class MessagesListAdapter extends BaseAdapter {
	
	
	// / tag name
	private final String TAG = MessagesListAdapter.class.getSimpleName();
	// /the context
	public Fragment context;
	/**
	 * Same object as context, cast to IDeletePanel; it is called on every check box click.
	 */
	private IDeletePanel iDeletePanel;
	// / the inflater
	public LayoutInflater inflater;
	 /**
	  * Number of checked rows as counted by check box clicks; deSelectAllItem resets it to 0, and
	  * selectAllItem leaves it unchanged.
	  */
	 private int selectedMessages = 0;
	/**
	 * An messageList for all message List item.
	 */
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageList;
	/**
	 * Instantiates a new messages list adapter.
	 * 
	 * @param context
	 *            the context
	 * @param resource
	 *            the resource
	 * @param messageList
	 *            message List all Objects.
	 */
	public MessagesListAdapter(final Fragment context, final int resource,
			final ArrayList<GetMessageHeaderResponse.MailHeaders> messageList) {

		this.context = context;
		// The fragment must implement IDeletePanel, or this cast throws ClassCastException when
		// the adapter is built.
		this.iDeletePanel = (IDeletePanel) context;
		// The fragment must be attached to an activity at construction, because the inflater comes
		// from getActivity().
		this.inflater = (LayoutInflater) context.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is kept by reference, so changes made to it show up after
		// notifyDataSetChanged.
		this.messageList = messageList;

	}
	/**
	 * Gets the list item.
	 * 
	 * @param prmPstn
	 *            the prm pstn
	 * @return the list item
	 */
	public MailHeaders getListItem(final int prmPstn) {

		return messageList.get(prmPstn);
	}// End - getListItem

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public MailHeaders getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable per message.
		return position;
	}
	
	/**
	 * field used to hold state of whether or not message list has search results
	 */
	private boolean hasSearchResults = false;
	
	 /**
	  * Marks every header selected but leaves selectedMessages as it is; use setSelectedMessages
	  * if the count must match.
	  */
	 public void selectAllItem() {
		for (MailHeaders mailHeaders : messageList) {
			mailHeaders.setSelected(true);
		}

	}

	/**
	 * Clears both the per-header flags and the counter.
	 */
	public void deSelectAllItem() {
		selectedMessages = 0;
		for (MailHeaders mailHeaders : messageList) {
			mailHeaders.setSelected(false);
		}
	}
	
	/**
	 * set the message list has search results flag
	 */
	public void setHasSearchResults(boolean hasResults) {
		hasSearchResults = hasResults;
	}
	/**
	 * return the state of whether or not the message list has search results
	 * @return true if the message list has search results
	 */
	public boolean hasSearchResults() {
		return hasSearchResults;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		ViewHolder holder;

		AppLog.showLogE(TAG, "getView ::>>");
		// A view is inflated and given its click listener only once; recycled views reuse that
		// holder and listener.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.messages_list_item, null);

			holder = new ViewHolder(convertView);

			convertView.setTag(holder);

			holder.chkBoxDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					CheckBox cb = (CheckBox) v;
					// The listener finds its header through the tag set at the end of getView, so
					// a recycled check box acts on the row it currently shows.
					MailHeaders messageHeader = (MailHeaders) cb.getTag();

					messageHeader.setSelected(cb.isChecked());

					iDeletePanel.showHideDeleteCancelPopupWindow();
					if (messageHeader.isSelected()) {
						// The count moves by one per click; for example, checking two rows and
						// then unchecking one leaves 1.
						selectedMessages++;
					} else {
						selectedMessages--;
					}

					iDeletePanel.setSelectAllCheckBox(selectedMessages);

				}
			});

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MailHeaders mailHeaders = messageList.get(position);

		// Read messages are drawn gray with normal weight, and unread ones black and bold.
		final boolean isReadMessage = mailHeaders.isMessageStatus(); // Read
																		// Message:
																		// true,
																		// Unread
																		// message:
																		// false

		final int messageTypeface = isReadMessage ? Typeface.NORMAL
				: Typeface.BOLD;

		holder.message_from
				.setTextColor(isReadMessage ? context.getResources().getColor(
						R.color.gray) : context.getResources().getColor(
						R.color.black));
		holder.message_from.setTypeface(null, messageTypeface);
		holder.message_detail.setTypeface(null, messageTypeface);
		holder.message_item_date.setTypeface(null, messageTypeface);

		// The checked state is restored from the header on every bind, so a recycled row never
		// keeps the previous row's state.
		holder.chkBoxDelete.setChecked(mailHeaders.isSelected());
		// For non-email rows the number is the callback number for voicemail, otherwise the first
		// space-separated token of the sender; for example, "5551234 Name" gives "5551234".
		if (!mailHeaders.isEmail()) {
			// Setting Text numberFormatter
			final String messageFromNumber = Utils.numberCleaner(mailHeaders
					.isVoiceMail() ? mailHeaders.getXPMICallbackNumber()
					: mailHeaders.getMessageFrom().split(" ")[0], true);

			// A non-null Bundle means the number matched a contact, and its "contactName" is shown
			// instead of the formatted number.
			final Bundle mBundle = ContactsSdkHelper
					.getContactIdFromNumber(messageFromNumber);

			if (null == mBundle) {
				holder.message_from.setText(Utils.numberFormatter(messageFromNumber,
						true));
			} else {
				holder.message_from
						.setText(mBundle
								.getString("contactName"));
			}

			final String formattedDate = Utils.getOrganizedDate(mailHeaders
					.getMessageDate());
			holder.message_item_date.setText(formattedDate);

			if (mailHeaders.isVoiceMail()) {
				holder.imageview_voicemail
						.setImageResource(isReadMessage ? R.drawable.voicemail_read
								: R.drawable.voicemail_unread);
				if (VoiceApplication.isV2TActive()) {
					// Setting Text subject
					holder.message_detail.setText(mailHeaders
							.getmXpmi_V2TTEXT().replace("\r", "")
							.replace("\n", ""));
				} else {
					holder.message_detail.setText("");
				}
			} else if (mailHeaders.isFaxMail()) {
				// The first word of a fax subject is taken as the page count: a subject starting
				// "3 " gives the plural string, and "1 " gives the singular. Integer.valueOf
				// throws NumberFormatException if that word is not a number.
				String pageNumber = mailHeaders.getMessageSubject().split(" ")[0];
				String pages = "";
				pages = Integer.valueOf(pageNumber) > 1 ? context
						.getString(R.string.pages) : context
						.getString(R.string.page);
				holder.message_detail.setText(pageNumber + " " + pages);

				holder.imageview_voicemail
						.setImageResource(isReadMessage ? R.drawable.fax_read
								: R.drawable.fax_unread);
			} else if (mailHeaders.isSMS()) {
				holder.imageview_voicemail
						.setImageResource(isReadMessage ? R.drawable.text_read
								: R.drawable.text_unread);
				holder.message_detail.setText(mailHeaders.getMessageSubject());
			}

		} else {
			holder.message_from.setText(mailHeaders.getMessageFrom());
			holder.message_item_date.setText(Utils.getOrganizedDate(mailHeaders
					.getMessageDate()));
			holder.message_detail.setText(mailHeaders.getMessageSubject());
			// Email rows have no type icon, so any drawable left over from a recycled row is
			// cleared.
			holder.imageview_voicemail.setImageDrawable(null);
		}

		// The tag is set after binding so that the check box listener reads this row's header.
		holder.chkBoxDelete.setTag(mailHeaders);

		return convertView;
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {
		TextView message_from, message_item_date, message_detail;
		ImageView imageview_voicemail, imageview_messagedetail;
		CheckBox chkBoxDelete;

		public ViewHolder(View prmView) {
			this.imageview_voicemail = (ImageView) prmView
					.findViewById(R.id.imageview_msg_list_type);
			this.message_from = (TextView) prmView
					.findViewById(R.id.message_from);
			this.message_detail = (TextView) prmView
					.findViewById(R.id.message_msg_scr_msgdetail);
			this.message_item_date = (TextView) prmView
					.findViewById(R.id.message_item_date);
			this.chkBoxDelete = (CheckBox) prmView
					.findViewById(R.id.chkBoxDelete);
		}
	}
	/**
	 * @return the selectedMessages
	 */
	public int getSelectedMessages() {
		return selectedMessages;
	}
	/**
	 * @param selectedMessages
	 *            the selectedMessages to set
	 */
	public void setSelectedMessages(int selectedMessages) {
		this.selectedMessages = selectedMessages;
	}
}
