/*
 * Shows a mixed list of section letters and contact names from one list of ISectionItem, choosing
 * the row layout per item with isSectionItem. Section items show their letter in a header layout,
 * and contact items show their name in the contact row layout. Each kind keeps one holder field,
 * which records the holder of the view it last created.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.j2.voice.R;
import com.j2.voice.contactindexer.ContactItems;
import com.j2.voice.contactindexer.ISectionItem;
import com.j2.voice.contactindexer.ItemsSections;

import java.util.ArrayList;

public class ListViewContactAdapter extends ArrayAdapter<ISectionItem> {

	private ArrayList<ISectionItem> items;
	private LayoutInflater vi;
	ViewHolderSectionName holderSection;
	ViewHolderName holderName;
	private ISectionItem objItem;

	public ListViewContactAdapter(Context context,
			ArrayList<ISectionItem> prmArrayItems) {
		super(context, 0, prmArrayItems);
		// The adapter keeps the caller's list, the same one ArrayAdapter holds, so getView and
		// getCount read the same items.
		this.items = prmArrayItems;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		objItem = items.get(position);
		if (objItem.isSectionItem()) {
			ItemsSections si = (ItemsSections) objItem;
			// Equality here is by object identity, so a recycled view is reused only if its tag is
			// the holder object last stored in holderSection. Any other view is replaced by a
			// freshly inflated header.
			if (convertView != null && convertView.getTag().equals(holderSection)) {
				holderSection = (ViewHolderSectionName) convertView.getTag();
			} else {
				convertView = vi.inflate(R.layout.list_header, null);
				holderSection = new ViewHolderSectionName();
				holderSection.section = (TextView) convertView
						.findViewById(R.id.txtViewAlphabet);
				convertView.setTag(holderSection);
			}
			holderSection.section.setText(String.valueOf(si.getSectionLetter()));

		} else {
			ContactItems ei = (ContactItems) objItem;
			// Same identity check as for headers. Only the view holding the latest holderName is
			// reused, and the rest are inflated again.
			if (convertView != null && convertView.getTag().equals(holderName)) {
				holderName = (ViewHolderName) convertView.getTag();
			} else {

				convertView = vi.inflate(R.layout.list_contact_items, null);
				holderName = new ViewHolderName();
				holderName.name = (TextView) convertView
						.findViewById(R.id.txtViewName);
				holderName.label = (TextView) convertView
						.findViewById(R.id.txt_contact_type);
				convertView.setTag(holderName);

			}
			// The name is set only if txtViewName was found in the inflated layout.
			if (holderName.name != null) {
				holderName.name.setText(ei.getName());
			}
		}

		return convertView;
	}

	public static class ViewHolderName {
		public TextView name;
		public TextView label;
	}

	public static class ViewHolderSectionName {
		public TextView section;
	}

	public void setSelectedItem(int paramPosition) {
	}

}
