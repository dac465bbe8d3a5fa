/*
 * Shows an edit-mode list of messages built from three fixed parallel arrays, with select-all,
 * delete and cancel buttons. onCreateView inflates the layout, and initView wires the buttons to
 * this fragment's onClick and attaches a MessagesListAdapter. The adapter draws each row through a
 * recycled ViewHolder that caches the row's view lookups. Cancel pops the back stack of the
 * manager that holds this fragment.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.voice.R;

public class MessagesEdit extends Fragment implements View.OnClickListener {

	private Button btn_messages_select_all, btn_messages_cancel, btn_messages_delete;
	private ListView listMessagesEditmode;
	private FragmentManager fragmentManager;
	/**
	 * namesArray, messageType and messageDetail are read by the same index, so all three must have
	 * the same length; the adapter's count comes from namesArray alone.
	 */
	private String[] namesArray = { "Pat Rowe", "Lee Harper",
			"Pat Rowe", "Sam Ortiz", "Kim Dale",
			"Jo Brandt", "Max Lind" };
	private String messageType[] = { "sms", "voicemail", "fax", "sms", "fax",
			"sms", "sms" };
	private String messageDetail[] = { "Hi Robin how are you ,let's have fun ",
			"Any Messages Hello Hi Bye", "FAX", "SMS", "FAX", "SMS", "SMS" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The manager that holds this fragment, stored so that cancel can pop its back stack
		// later.
		fragmentManager  = getFragmentManager();
		View mView = inflater.inflate(R.layout.messages_edit_layout, container, false);
		initView(mView);
		return mView;
	}

	private void initView(View paramView) {
		btn_messages_select_all = (Button) paramView.findViewById(R.id.btn_messages_select_all);
		btn_messages_delete = (Button) paramView.findViewById(R.id.btn_messages_delete);
		btn_messages_cancel = (Button) paramView.findViewById(R.id.btn_messages_cancel);
		btn_messages_select_all.setOnClickListener(this);
		btn_messages_delete.setOnClickListener(this);
		btn_messages_cancel.setOnClickListener(this);
		listMessagesEditmode = (ListView) paramView.findViewById(R.id.listview_Messages_in_editmode);
		listMessagesEditmode.setAdapter(new MessagesListAdapter(getActivity()));
		
	}

	public class MessagesListAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public Activity context;

		public MessagesListAdapter(Activity context) {
			super();
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Gives 7 rows for the seven names; a namesArray longer than the other arrays would
			// make getView index past their ends.
			return namesArray.length;
		}

		@Override
		public Object getItem(int position) {
			return namesArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			View rowView = convertView;
			// A new row is inflated and its ViewHolder stored in the tag only when no recycled row
			// is passed; otherwise the cached lookups are taken from the tag.
			if (rowView == null) {

				rowView = inflater.inflate(
						R.layout.messages_list_item, null);
				holder = new ViewHolder(rowView);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			holder.message_from.setText(namesArray[position]);
			holder.message_detail.setText(messageDetail[position]);
			// Types are checked in the order voicemail, fax, sms by lowercase substring. A type
			// matching none keeps whatever icon the recycled row already had.
			if (messageType[position].toString().toLowerCase()
					.contains("voicemail")) {
				holder.imageview_voicemail.setImageResource(R.drawable.ic_play_voice_icon);
			} else if (messageType[position].toString().toLowerCase()
					.contains("fax")) {
				holder.imageview_voicemail.setImageResource(R.drawable.fax_icon);
			} else if (messageType[position].toString().toLowerCase()
					.contains("sms")) {
				holder.imageview_voicemail.setImageResource(R.drawable.ic_sms_icon);
			}

			return rowView;
		}

	}

	static class ViewHolder {
		ImageView imageview_voicemail, imageview_messagedetail;
		TextView message_from, message_detail, message_item_date;

		public ViewHolder(View convertView) {

			imageview_voicemail = (ImageView) convertView
					.findViewById(R.id.imageview_msg_list_type);
			message_from = (TextView) convertView
					.findViewById(R.id.message_from);

			message_detail = (TextView) convertView
					.findViewById(R.id.message_msg_scr_msgdetail);

			message_item_date = (TextView) convertView
					.findViewById(R.id.message_item_date);
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_messages_select_all) {
		} else if (id == R.id.btn_messages_delete) {
		} else if (id == R.id.btn_messages_cancel) {
			// Pops the most recent back stack entry of the manager that holds this fragment.
			fragmentManager.popBackStack();
		}
		
	}

}
