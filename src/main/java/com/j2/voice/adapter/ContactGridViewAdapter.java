/*
 * Shows chosen contacts as grid cells with a name, or the number when the name is null, and a
 * remove icon. The adapter itself listens to every remove icon: a click reads the contact id from
 * the name view's tag and the position from the icon's tag, then passes both to the
 * OnContactRemove that the constructing context has to implement.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.contactindexer.ContactItems;
import com.j2.voice.fragmentcommnicator.OnContactRemove;

import java.util.List;

public class ContactGridViewAdapter extends ArrayAdapter<ContactItems> implements View.OnClickListener {

	private Context mContext;
	private OnContactRemove mOnContactRemove;

	public ContactGridViewAdapter(Context context, int resource, List<ContactItems> objects) {
		super(context, resource, objects);
		this.mContext = context;
		// A context that does not implement OnContactRemove makes this cast throw
		// ClassCastException.
		mOnContactRemove = (OnContactRemove) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderGrid mViewHolderGrid;
		ContactItems mContactMode = getItem(position);
		if (convertView == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mLayoutInflater.inflate(R.layout.contact_item, parent, false);
			mViewHolderGrid = new ViewHolderGrid();
			mViewHolderGrid.mImgDelete = (ImageView) convertView.findViewById(R.id.img_remove_contact);
			mViewHolderGrid.mTxtContactName = (TextView) convertView.findViewById(R.id.txt_contact_name);
			mViewHolderGrid.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.llContactholder);
			convertView.setTag(mViewHolderGrid);
		} else {
			mViewHolderGrid = (ViewHolderGrid) convertView.getTag();
		}
		// A null item leaves the recycled row's earlier text and tags in place.
		if (mContactMode != null) {
			if (mContactMode.getName() == null) {
				mViewHolderGrid.mTxtContactName.setText(mContactMode.getContactNumber());
			} else {
				mViewHolderGrid.mTxtContactName.setText(mContactMode.getName());
			}
			// The contact id is kept on the name view so onClick can find it from the icon.
			mViewHolderGrid.mTxtContactName.setTag(mContactMode.getContactId());
			mViewHolderGrid.mImgDelete.setOnClickListener(this);
			// The position is boxed into an Integer tag and read back in onClick.
			mViewHolderGrid.mImgDelete.setTag(position);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// This relies on the row layout: the icon's parent must be a LinearLayout whose first
		// child is the name TextView.
		LinearLayout mLayout = (LinearLayout) v.getParent();
		TextView mtxtContact = (TextView) mLayout.getChildAt(0);
		AppLog.showLogD("LOG_TAG", "Contact id is " + (mtxtContact.getTag()));
		// The id tag has to be a String or null, or this cast throws ClassCastException.
		mOnContactRemove.removedContactId((String) mtxtContact.getTag(), (Integer) v.getTag());
	}

	public class ViewHolderGrid {
		ImageView mImgDelete;
		TextView mTxtContactName;
		LinearLayout mLinearLayout;
	}

}
