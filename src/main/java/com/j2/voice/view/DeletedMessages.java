/*
 * Shows a list of deleted messages built from three fixed parallel arrays and offers an undelete
 * confirmation. onCreateView inflates the layout, and InitializeView sets the header texts, wires
 * the clear-all and undelete buttons to onClick and attaches a MessagesListAdapter. The undelete
 * button opens a MessageDialog with this fragment passed as its listener, and the negative
 * callback dismisses it.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.voice.R;

public class DeletedMessages extends Fragment implements View.OnClickListener, MessageDialog.MessageDialogListener {

	private String TAG = getClass().getCanonicalName();
	private static String DIALOG_UNDELETE_CONF_TAG = "unDeleteConfirm";

	private Button btn_clear_all, btn_undelete, btn_left_side, btn_right_side;
	private TextView txt_title_in_two_btn;
	private ListView listView_delete_items;

	private MessageDialog mMsgDialogUndeleteConfirmation;
	private MessageDialog mMsgDialogClearAllConfirm;
	
	/**
	 * These are parallel arrays: index i of messageType, namesArray and messageDetail together
	 * describe row i. The adapter sizes the list from namesArray, so the other two need at least
	 * as many entries, seven here.
	 */
	private String messageType[] = { "sms", "voicemail", "fax", "sms", "fax", "sms", "sms" };
	private String namesArray[] = { "Alex Rivers", "Bella Stone", "Alex Rivers", "Carl Webb", "Dana Frost", "Evan Brook", "Faye Moss" };
	private String messageDetail[] = { "Hi Sam how are you ,let's have fun ", "Any Messages Hello Hi Bye", "FAX", "SMS", "FAX", "SMS", "SMS" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView...");
		
		View mView = inflater.inflate(R.layout.deleted_messages, container, false);
		InitializeView(mView);

		return mView;
		
	}

	private void InitializeView(View paramView) {

		btn_clear_all = (Button) paramView.findViewById(R.id.btn_clear_all);
		btn_undelete = (Button) paramView.findViewById(R.id.btn_undelete);

		txt_title_in_two_btn = (TextView) paramView.findViewById(R.id.txt_title_in_two_btn);
		txt_title_in_two_btn.setText(getString(R.string.deleted_messages));

		btn_left_side = (Button) paramView.findViewById(R.id.btn_left_side);
		btn_left_side.setText(getString(R.string.back));

		btn_right_side = (Button) paramView.findViewById(R.id.btn_right_side);
		btn_right_side.setText(getString(R.string.edit));

		btn_clear_all.setOnClickListener(this);
		btn_undelete.setOnClickListener(this);

		listView_delete_items = (ListView) paramView.findViewById(R.id.listView_delete_items);
		listView_delete_items.setAdapter(new MessagesListAdapter(getActivity()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_all:
			break;
		case R.id.btn_undelete:
			showUndeleteConfirmationDlg();
			break;

		default:
			break;
		}
	}

	/**
	 * Show Confirmation Dialog When Undelete Button Click
	 */

	private void showUndeleteConfirmationDlg() {
		// A new dialog is created on each click and kept in this field, so the negative callback
		// dismisses the latest one.
		mMsgDialogUndeleteConfirmation = MessageDialog.newInstance(null, this, getString(R.string.undelete_this_msg), null, getString(R.string.yes), getString(R.string.cancel));
		mMsgDialogUndeleteConfirmation.show(getFragmentManager(), DIALOG_UNDELETE_CONF_TAG);
	}

	@Override
	public void onDialogPositiveCallBack(DialogFragment dialog) {

	}

	@Override
	public void onDialogNagativeCallBack(DialogFragment dialog) {
		// The undelete dialog is checked first; the clear-all dialog is dismissed only when no
		// undelete dialog has been created.
		if (mMsgDialogUndeleteConfirmation != null) {
			mMsgDialogUndeleteConfirmation.dismiss();
		} else if (mMsgDialogClearAllConfirm != null) {
			mMsgDialogClearAllConfirm.dismiss();
		}
	}
			
	public class MessagesListAdapter extends BaseAdapter {
		
		public Activity context;
		public LayoutInflater inflater;

		public MessagesListAdapter(Activity context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

			@Override
			public int getCount() {
				// The row count follows namesArray, giving seven rows.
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
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;

				// A new row is inflated only when there is no view to recycle. Its ViewHolder is
				// stored as the tag so later reuse skips findViewById.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.messages_list_item, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.message_from.setText(namesArray[position]);
				holder.message_detail.setText(messageDetail[position]);

				// The type is lowercased and matched by substring, checking voicemail, then fax,
				// then sms. A type matching none sets no image here, so a recycled row keeps its
				// previous icon.
				if (messageType[position].toString().toLowerCase().contains("voicemail")) {

					holder.imageview_voicemail.setImageResource(R.drawable.ic_play_voice_icon);
				} else if (messageType[position].toString().toLowerCase().contains("fax")) {

					holder.imageview_voicemail.setImageResource(R.drawable.fax_icon);
				} else if (messageType[position].toString().toLowerCase().contains("sms")) {

					holder.imageview_voicemail.setImageResource(R.drawable.ic_sms_icon);
				}
				return convertView;
			}

		}
		
		/**
		 * Caches a row's child views. It is static, so it holds no reference to the fragment.
		 */
		static class ViewHolder {
			ImageView imageview_voicemail;
			TextView message_from, message_detail, message_item_date;
			ImageView imageview_messagedetail;

			public ViewHolder(View convertView) {
				imageview_voicemail = (ImageView) convertView.findViewById(R.id.imageview_msg_list_type);
				message_from = (TextView) convertView.findViewById(R.id.message_from);
				message_detail = (TextView) convertView.findViewById(R.id.message_msg_scr_msgdetail);
				message_item_date = (TextView) convertView.findViewById(R.id.message_item_date);
			}
		}

}
