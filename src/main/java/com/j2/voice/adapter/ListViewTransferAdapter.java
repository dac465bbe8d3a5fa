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

/**
 * Adapter over a mixed list of section headers and contacts. Highlighting follows the mode: SINGLE
 * tracks one row position, MUTIPLE tracks contact ids.
 */
public class ListViewTransferAdapter extends ArrayAdapter<ISectionItem> {

	/**
	 * @value LISTSELECTION_TYPE.SINGLE for Single selection, LISTSELECTION_TYPE.MUTIPLE for mutilpal selection.
	 */
	public enum LISTSELECTION_TYPE {
		SINGLE, MUTIPLE
	}// End - enum

	// / the context
	private Context context;
	private ISectionItem objItem;

	/**
	 * An holderSectionName for section name.
	 */
	ViewHolderSectionName holderSection;

	/**
	 * An holderName for customer name.
	 */
	ViewHolderName holderName;

	private LayoutInflater vi;
	/**
	 * Highlighted row position in SINGLE mode; -1 means no row is highlighted.
	 */
	private int selectedItem = -1;
	private LISTSELECTION_TYPE mListType;
	private ArrayList<ISectionItem> items;
	/**
	 * Contact ids, not positions, so a selection stays with its contact when rows move.
	 * checkAlreadyExist keeps each id in the list at most once.
	 */
	private ArrayList<String> storedSelectedList = new ArrayList<String>();// Used for mutilpal selection.

	/**
	 * Instantiates a new list view adapter.
	 * 
	 * @param context
	 *            the context
	 * @param items
	 *            the items from customer list and section.
	 * @param mPrmListType
	 *            the m prm list type: LISTSELECTION_TYPE.SINGLE for Single selection, LISTSELECTION_TYPE.MUTIPLE for
	 *            mutilpal selection.
	 */
	public ListViewTransferAdapter(final Context context, final ArrayList<ISectionItem> items,
			final LISTSELECTION_TYPE mPrmListType) {
		super(context, 0, items);
		this.context = context;
		this.items = items;

		mListType = mPrmListType;

		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectedItem(int paramPosition) {
		selectedItem = paramPosition;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// objItem is a shared field; addSelectionItem overwrites it too, so its value is only
		// meaningful inside the current call.
		objItem = items.get(position);

		if (objItem.isSectionItem()) {
			final ItemsSections si = (ItemsSections) objItem;
			// A recycled row is reused only when its tag equals the holder created most recently
			// for a section row. Any other row, including a contact row, is inflated anew, so a
			// contact layout never gets section text.
			if (convertView != null && convertView.getTag().equals(holderSection)) {
				holderSection = (ViewHolderSectionName) convertView.getTag();
			} else {
				convertView = vi.inflate(R.layout.list_header, null);
				holderSection = new ViewHolderSectionName();
				convertView.setTag(holderSection);
			}
			// The TextView is looked up on every bind, not only when the holder is created.
			holderSection.section = (TextView) convertView.findViewById(R.id.txtViewAlphabet);
			holderSection.section.setText(String.valueOf(si.getSectionLetter()));

		} else {
			final ContactItems ei = (ContactItems) objItem;
			// Same reuse rule as for sections: only a row tagged with the latest contact holder is
			// reused.
			if (convertView != null && convertView.getTag().equals(holderName)) {
				holderName = (ViewHolderName) convertView.getTag();
			} else {
				convertView = vi.inflate(R.layout.list_transfer_items, null);
				holderName = new ViewHolderName();
				convertView.setTag(holderName);
			}
			holderName.name = (TextView) convertView.findViewById(R.id.txtViewName);
			holderName.label = (TextView) convertView.findViewById(R.id.txt_contact_type);

			if (null != holderName.name) {
				holderName.name.setText(ei.getName());
			}

			// Both branches set a colour because a recycled row keeps the background from its
			// previous position.
			if (mListType == LISTSELECTION_TYPE.SINGLE) {
				if (selectedItem == position) {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.list_select));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));

				}
			} else if (mListType == LISTSELECTION_TYPE.MUTIPLE) {
				if (storedSelectedList.contains(ei.getContactId())) {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.list_select));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));

				}
			}

		}
		return convertView;
	}

	/**
	 * Adds the contact at the given position to the selection.
	 * 
	 * @param paramNumberOfSelected
	 *            the position of the item.
	 * @return true, if the contact was added
	 */
	public boolean addSelectionItem(int paramNumberOfSelected) {
		// The position must hold a ContactItems; a section header there fails the cast. Returns
		// false without refreshing when the contact is already selected.
		objItem = items.get(paramNumberOfSelected);
		if (objItem != null) {
			final ContactItems ei = (ContactItems) objItem;
			if (!checkAlreadyExist(ei.getContactId())) {
				storedSelectedList.add(ei.getContactId());
				notifyDataSetChanged();
				return true;
			}
		}
		return false;
	}

	/*
	 * Adds the contact id to the selection if not already selected
	 */
	public void updateContactIds(String paramDBAddId) {
		// Duplicate ids are ignored, and the list is refreshed only when the selection actually
		// changed.
		if (!checkAlreadyExist(paramDBAddId)) {
			storedSelectedList.add(paramDBAddId);
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes the selection items.
	 */
	public void removeSelectionItem() {
		storedSelectedList.clear();
	}

	/*
	 * Remove Selected item based on Id
	 */
	public void removeSelectedItemById(String paramId) {
		if (checkAlreadyExist(paramId)) {
			// Removes one matching id by equals; the uniqueness rule means there is never a second
			// one.
			storedSelectedList.remove(paramId);
			notifyDataSetChanged();
		}

	}

	/**
	 * To check if selected item is empty and return true if empty.
	 * 
	 * @return true if no item is selected
	 */
	public boolean isSelectedItemEmpty() {
		if (storedSelectedList.isEmpty()) {
			return true;
		}
		return false;
	}

	private boolean checkAlreadyExist(String prmStrName) {
		if (!storedSelectedList.isEmpty() && storedSelectedList.contains(prmStrName)) {
			return true;
		}
		return false;
	}

	/**
	 * The Class ViewHolderName.
	 */
	public static class ViewHolderName {

		/** The name and contact type. */
		public TextView name, label;
	}

	/**
	 * The Class ViewHolderSectionName.
	 */
	public static class ViewHolderSectionName {

		/** The section letter. */
		public TextView section;
	}
}
