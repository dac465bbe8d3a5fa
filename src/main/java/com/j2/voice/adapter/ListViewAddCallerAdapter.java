/*
 * Holds contacts and letter separators in one list and builds it as items are appended.
 * addSeparatorItem records the index of each separator it appends, so a row's view type depends on
 * where it was added and separators cannot be clicked. The list only grows through the two add
 * methods, and each add redraws it. getView inflates a header or contact layout by type, then
 * fills either the letter or the name.
 */
package com.j2.voice.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.j2.voice.R;
import com.j2.voice.contactindexer.ContactModel;

import java.util.ArrayList;
import java.util.TreeSet;

public class ListViewAddCallerAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
	public LayoutInflater inflater;
	public Activity context;
	/**
	 * Holds the Integer indexes of separator rows. They stay valid only while items are appended
	 * and never inserted or removed.
	 */
	private TreeSet mSeparatorsSet = new TreeSet();

	ArrayList<Object> itemList = new ArrayList<Object>();
	private static final String TAG = "ListViewMyOrdersCustomAdapter";

	public static class ViewHolder {
		TextView txtViewName, txtViewAlphabet, txt_contact_type;
		ImageView img_start_status, img_click_icon, img_user;
	}

	public ListViewAddCallerAdapter(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(final ContactModel item) {
		itemList.add(item);
		notifyDataSetChanged();
	}

	public void addSeparatorItem(final ContactModel item) {
		itemList.add(item);
		// save separator position
		mSeparatorsSet.add(itemList.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		int type = getItemViewType(position);
		return (type != TYPE_SEPARATOR);
	}

	@Override
	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The type decides which layout is inflated. Since getViewTypeCount returns 2, a recycled
		// convertView always has the layout for this type.
		int type = getItemViewType(position);
		Log.i(TAG, "getView " + position + " " + convertView + " type = " + type);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = inflater.inflate(R.layout.list_transfer_items,
						null);
				holder.txtViewName = (TextView) convertView
						.findViewById(R.id.txtViewName);
				holder.txt_contact_type = (TextView) convertView.findViewById(R.id.txt_contact_type);
				holder.img_user = (ImageView) convertView.findViewById(R.id.img_user);
				holder.img_start_status = (ImageView) convertView.findViewById(R.id.img_start_status);
				break;
			case TYPE_SEPARATOR:
				convertView = inflater.inflate(R.layout.list_header, null);
				holder.txtViewAlphabet = (TextView) convertView
						.findViewById(R.id.txtViewAlphabet);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactModel beanContactModel = (ContactModel) itemList.get(position);
		// Text is chosen by whether getAlphabet is set, not by view type. Separators must carry an
		// alphabet and contacts must not, or the code writes to a holder field that this layout
		// never filled.
		if (beanContactModel.getAlphabet() != null) {
			holder.txtViewAlphabet.setText(beanContactModel.getAlphabet());
		}else{
			holder.txtViewName.setText(beanContactModel.getContactDisplayName());
		}

		return convertView;
	}
}
