/*
 * Shows each ContactModel as a row holding only its display name. Rows are inflated once and
 * reused through a holder stored in the view tag, and the number view is hidden on every bind.
 */
package com.j2.voice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.j2.voice.R;
import com.j2.voice.contactindexer.ContactModel;

import java.util.List;

/**
 * The ArrayAdapter for displaying the contacts
 */
public class ContactAdapter extends ArrayAdapter<ContactModel> {

	/**
	 * The same list is handed to the superclass, so both see the same items.
	 */
	private final List<ContactModel> mListContact_list;

	private Activity mActivity;

	public ContactAdapter(Activity mActivity, int textViewResourceId, List<ContactModel> list_) {
		super(mActivity, textViewResourceId, list_);
		this.mListContact_list = list_;
		this.mActivity = mActivity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewContactsHolder mViewContactholder;
		if (convertView == null) {
			LayoutInflater mLayoutinflater = mActivity.getLayoutInflater();
			// Inflated without a parent, so layout parameters from the row's root are not applied.
			convertView = mLayoutinflater.inflate(R.layout.contacts_list_adapter, null, false);
			mViewContactholder = new ViewContactsHolder();
			mViewContactholder.mText_displyName = (TextView) convertView.findViewById(R.id.txt_disply_name);
			mViewContactholder.mText_displynumber = (TextView) convertView.findViewById(R.id.txt_contact_number);
			convertView.setTag(mViewContactholder);
		} else {
			mViewContactholder = (ViewContactsHolder) convertView.getTag();
		}

		ContactModel _contactModel = mListContact_list.get(position);
		mViewContactholder.setContacts(_contactModel);
		// Hidden on every bind since setContacts never fills the number.
		mViewContactholder.mText_displynumber.setVisibility(View.GONE);
		return convertView;
	}

	static class ViewContactsHolder {
		TextView mText_displyName;
		TextView mText_displynumber;

		/**
		 * Only the display name is bound; the number field stays untouched.
		 */
		protected void setContacts(ContactModel _contactModel) {
			this.mText_displyName.setText(_contactModel.getContactDisplayName());
		}

	}

}
