/*
 * Shows a cursor of contacts sorted by display_name as a list with one letter header row before
 * each group of names. swapCursor builds an AlphabetIndexer over the "#A-Z" sections and the maps
 * that translate between list positions, which count headers, and cursor rows, which do not.
 * getCount, getItemViewType, getItem, getItemId and getView all rely on those maps, so swapCursor
 * must have run with a non-null cursor before the list asks for rows. In MUTIPLE mode, rows whose
 * _id is in the stored selection get a highlight background, and the add and remove methods change
 * that selection and redraw the list.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.j2.voice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CustomSimpleCursorAdapter extends SimpleCursorAdapter implements
		SectionIndexer {

	/**
	 * Maps each used section number to the count of headers before it, which is also its index in
	 * usedSectionNumbers, e.g. {A:0, B:1}.
	 */
	private Map<Integer, Integer> sectionToOffset = new HashMap<Integer, Integer>();
	/**
	 * Maps each used section to the list position of its header. It is a TreeMap so its keys come
	 * out in ascending section order.
	 */
	private Map<Integer, Integer> sectionToPosition = new TreeMap<Integer, Integer>();

	/**
	 * Sections that have at least one row, ascending; its length is the number of header rows
	 * added to the cursor count.
	 */
	private int[] usedSectionNumbers;
	private AlphabetIndexer indexer;

	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_COUNT = 2;

	public enum LISTSELECTION_TYPE {
		SINGLE, MUTIPLE
	}

	static class ViewHolder {
		TextView txtDisplyName, txtStatus, txtSectionHeader;
		LinearLayout mLLContactData;
		int column1;
		int column2;
		int contactId;
	}

	private LayoutInflater mLayoutInflater;
	private ArrayList<String> mArrayStoredSelectedList = new ArrayList<String>();
	private LISTSELECTION_TYPE mListType;

	public CustomSimpleCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, int flags,
			LISTSELECTION_TYPE mPrmListType) {
		super(context, layout, c, from, to, flags);
		// c must be non-null because its column index is looked up here. Its sections are built
		// at once, as the list may lay out before the loader's first swapCursor.
		swapCursor(c);
		mListType = mPrmListType;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		ViewHolder mViewHolder = (ViewHolder) view.getTag();

		// Reads the column indexes cached in the holder by newView rather than looking them up for
		// each bind.
		mViewHolder.txtDisplyName.setText(cursor.getString(mViewHolder.column1));
		final String mContactId = cursor.getString(mViewHolder.contactId);
		// The name view carries the contact's _id as its tag, so a click handler can get the id
		// from the view.
		mViewHolder.txtDisplyName.setTag(mContactId);
		Log.i("LOG_TAG", "Contact Name is "
				+ cursor.getString(mViewHolder.column1));
		// Backgrounds are set on every bind in both branches because recycled views may still show
		// the colour of another contact.
		if (mListType == LISTSELECTION_TYPE.MUTIPLE) {
			if (!mArrayStoredSelectedList.isEmpty()) {
				if (mArrayStoredSelectedList.contains(mContactId)) {
					view.setBackgroundColor(context.getResources().getColor(
							R.color.list_select));
				} else {
					view.setBackgroundColor(context.getResources().getColor(
							R.color.white));
				}
			} else {
				view.setBackgroundColor(context.getResources().getColor(
						R.color.white));
			}
		}
	}

	@Override
	public int getCount() {
		// An empty cursor gets no headers, so the list shows no rows at all.
		if (super.getCount() != 0) {
			return super.getCount() + usedSectionNumbers.length;
		} else {
			return super.getCount();
		}
	}

	@Override
	public Object getItem(int position) {
		// Example: with rows Adam, Alice, Bob the list is [A, Adam, Alice, B, Bob]. Position 4 is
		// in section B with offset 1, so 4-1-1 gives cursor row 2, Bob. Headers have no cursor
		// row, so they return null.
		if (getItemViewType(position) == TYPE_NORMAL) {
			return super.getItem(position
					- sectionToOffset.get(getSectionForPosition(position)) - 1);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (getItemViewType(position) == TYPE_NORMAL) {
			// Same header adjustment as getItem, so the id is read from the matching cursor row.
			return super.getItemId(position
					- sectionToOffset.get(getSectionForPosition(position)) - 1);
		}
		// Header rows report id 0.
		return 0;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View mView = mLayoutInflater.inflate(R.layout.list_contact_items,
				parent, false);

		ViewHolder mViewHolder = new ViewHolder();
		mViewHolder.txtDisplyName = (TextView) mView
				.findViewById(R.id.txtViewName);
		// Both column names must exist in the cursor, or getColumnIndexOrThrow throws
		// IllegalArgumentException. getColumnIndex for _id returns -1 when the column is absent.
		mViewHolder.column1 = cursor.getColumnIndexOrThrow("display_name");
		mViewHolder.column2 = cursor.getColumnIndexOrThrow("contact_status");
		mViewHolder.contactId = cursor.getColumnIndex("_id");

		mView.setTag(mViewHolder);
		return mView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = null;

		if (getItemViewType(position) == TYPE_HEADER) {
			// Reuse is safe because getViewTypeCount reports two types, so a recycled header view
			// comes only from another header.
			if (convertView == null)
				convertView = mLayoutInflater.inflate(R.layout.list_header,
						parent, false);
			((TextView) convertView.findViewById(R.id.txtViewAlphabet))
					.setText((String) getSections()[getSectionForPosition(position)]);
			mView = convertView;
		} else {
			if (sectionToOffset != null) {
				// Rows that are not headers are mapped back to their cursor row so that
				// SimpleCursorAdapter can create or bind them.
				mView = super
						.getView(
								position
										- sectionToOffset
												.get(getSectionForPosition(position))
										- 1, convertView, parent);
			}
		}

		return mView;
	}

	@Override
	public int getPositionForSection(int section) {
		int positionForSection;
		// The fast scroller may ask for a letter that has no rows.
		if (!sectionToOffset.containsKey(section)) {
			// fall through to the next section that actually has entries
			int i = 0;
			int maxLength = usedSectionNumbers.length;
			while (i < maxLength) {
				if (section > usedSectionNumbers[i]) {
					i++;
				} else {
					break;
				}
			}

			// If the letter is past the last used section, the end of the list is returned. For
			// example, asking for C when only A and B exist gives getCount().
			if (i == maxLength) {
				return getCount();
			}
			// The indexer gives the cursor row of the section's first name. Adding the section's
			// offset gives the list position of its header, e.g. B gives 2+1=3.
			positionForSection = indexer
					.getPositionForSection(usedSectionNumbers[i]);
			return positionForSection + sectionToOffset.get(usedSectionNumbers[i]);
		} else {
			positionForSection = indexer.getPositionForSection(section);
			return positionForSection + sectionToOffset.get(section);
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		int section = 0;
		int i = 0;
		int maxLength = usedSectionNumbers.length;

		// Covers an empty cursor, where no sections exist.
		if (maxLength < 1) {
			return 0;
		}

		// Walks the ascending header positions until one lies past position, and then takes the
		// section before it. With headers {A:0, B:3}, position 4 passes both checks, so i=2 and
		// the section is B.
		while (i < maxLength) {
			if (position >= sectionToPosition.get(usedSectionNumbers[i])) {
				++i;
			} else {
				break;
			}
		}

		// A position before the first header still maps to the first used section.
		if (i - 1 < 0) {
			section = usedSectionNumbers[0];
		} else {
			section = usedSectionNumbers[i - 1];
		}

		return section;
	}

	@Override
	public Object[] getSections() {
		return indexer.getSections();
	}

	@Override
	public int getItemViewType(int position) {
		int section = getSectionForPosition(position);
		// A row is a header exactly when it sits at its own section's header position. In [A,
		// Adam, Alice, B, Bob], position 3 gives section B, which starts at 3.
		if (position == getPositionForSection(section)) {
			return TYPE_HEADER;
		}
		return TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public Cursor swapCursor(Cursor cursor) {
		if (cursor != null) {
			indexer = new AlphabetIndexer(cursor,
					cursor.getColumnIndexOrThrow("display_name"),
					"#ABCDEFGHIJKLMNOPQRSTUVWXYZ");

			sectionToPosition = new TreeMap<Integer, Integer>();
			sectionToOffset = new HashMap<Integer, Integer>();

			// first cursor position of each used section
			int count = cursor.getCount();
			// Iterating from the last row to the first lets the smallest row of each section
			// overwrite later ones, so each key keeps its first row.
			for (int i = count - 1; i >= 0; --i) {
				sectionToPosition.put(indexer.getSectionForPosition(i), i);
			}

			int i = 0;
			// The TreeMap's sorted keys give both arrays in ascending order, and the index i
			// becomes each section's header count.
			usedSectionNumbers = new int[sectionToPosition.keySet().size()];
			for (Integer section : sectionToPosition.keySet()) {
				sectionToOffset.put(section, i);
				usedSectionNumbers[i] = section;
				i++;
			}

			// shift each section start by the number of headers before it
			for (Integer section : sectionToPosition.keySet()) {
				// Example: {A:0, B:2} with offsets {A:0, B:1} becomes {A:0, B:3}.
				sectionToPosition.put(section,
						sectionToPosition.get(section) + sectionToOffset.get(section));
			}
		}

		// SimpleCursorAdapter then swaps the cursor and notifies the list, after the maps for the
		// new cursor are in place.
		return super.swapCursor(cursor);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returns false, which lets the list check isEnabled row by row, so header rows cannot be
		// clicked.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	/**
	 * Returns true only when the id was not already stored. A duplicate leaves the list unchanged
	 * and triggers no redraw.
	 */
	public boolean addSelectionItem(String contactId) {
		boolean prmBreturn = false;
		if (!checkAlreadyExist(contactId)) {
			mArrayStoredSelectedList.add(contactId);
			notifyDataSetChanged();
			prmBreturn = true;
		}
		return prmBreturn;
	}

	public void removeSelectedItemById(String id) {

		if (checkAlreadyExist(id)) {
			mArrayStoredSelectedList.remove(id);
			notifyDataSetChanged();
		}
	}

	private boolean checkAlreadyExist(String prmStrName) {
		boolean prmBRetuen = false;
		if (!mArrayStoredSelectedList.isEmpty()) {
			if (mArrayStoredSelectedList.contains(prmStrName)) {
				prmBRetuen = true;
			}
		}
		return prmBRetuen;

	}

	/**
	 * Clears the selection without calling notifyDataSetChanged, so rows change colour only when
	 * they are next bound.
	 */
	public void removeSelectionItem() {
		mArrayStoredSelectedList.clear();
	}

	/**
	 * Behaves like addSelectionItem but does not report whether the id was added.
	 */
	public void updateContactIds(final String contactId) {
		if (!checkAlreadyExist(contactId)) {
			mArrayStoredSelectedList.add(contactId);
			notifyDataSetChanged();
		}
	}
}
