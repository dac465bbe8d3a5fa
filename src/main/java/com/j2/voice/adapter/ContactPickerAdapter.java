package com.j2.voice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.j2.voice.model.Contact;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Suggests contacts whose name or number contains the typed text. Only the matches of the last
 * filtering are shown; before any filtering there are none.
 */
public class ContactPickerAdapter extends ArrayAdapter<Contact> implements Filterable {

	private ArrayList<Contact> mAllContacts;
	private ArrayList<Contact> mResultContacts = new ArrayList<Contact>();
	private ContactFilter mContactFilter;

	public ContactPickerAdapter(Context context, int resId, ArrayList<Contact> contacts) {
		super(context, resId, contacts);
		// A copy, so the filter thread never sees the caller change the list.
		mAllContacts = new ArrayList<Contact>(contacts);
	}

	@Override
	public int getCount() {
		return mResultContacts.size();
	}

	@Override
	public Contact getItem(int position) {
		return mResultContacts.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout is a single TextView, such as android.R.layout.simple_list_item_1.
		TextView textView = (TextView) super.getView(position, convertView, parent);
		Contact contact = getItem(position);
		if (contact.getContactName() != null) {
			textView.setText(contact.getContactName() + "\n" + contact.getNum());
		} else {
			textView.setText(contact.getNum());
		}
		return textView;
	}

	@Override
	public Filter getFilter() {
		if (mContactFilter == null) {
			mContactFilter = new ContactFilter();
		}
		return mContactFilter;
	}

	/**
	 * The numbers of the current matches, separated by commas; "" when nothing matches.
	 */
	public String getFullResultNumsAsString() {
		StringBuilder fullResult = new StringBuilder();
		for (Contact contact : mResultContacts) {
			if (contact.getNum() != null) {
				if (fullResult.length() > 0) {
					fullResult.append(",");
				}
				fullResult.append(contact.getNum());
			}
		}
		return fullResult.toString();
	}

	private class ContactFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			ArrayList<Contact> matches = new ArrayList<Contact>();
			if (constraint != null && constraint.toString().trim().length() > 0) {
				String typed = constraint.toString().trim().toLowerCase(Locale.getDefault());
				// Typed text made of number characters also matches numbers written with other
				// separators: "555-12" finds "(555) 123-4567".
				String typedDigits = typed.matches("[0-9+()\\-. ]+") ? typed.replaceAll("[^0-9]", "") : "";
				for (Contact contact : mAllContacts) {
					String name = contact.getContactName();
					String num = contact.getNum();
					if ((name != null && name.toLowerCase(Locale.getDefault()).contains(typed))
							|| (num != null && (num.contains(typed) || (typedDigits.length() > 0
									&& num.replaceAll("[^0-9]", "").contains(typedDigits))))) {
						matches.add(contact);
					}
				}
			}
			FilterResults results = new FilterResults();
			results.values = matches;
			results.count = matches.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mResultContacts = (ArrayList<Contact>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			// The chosen entry is then shown as a chip of its name or number.
			Contact contact = (Contact) resultValue;
			if (contact.getContactName() != null) {
				return contact.getContactName() + " " + contact.getNum();
			}
			return contact.getNum();
		}
	}
}
