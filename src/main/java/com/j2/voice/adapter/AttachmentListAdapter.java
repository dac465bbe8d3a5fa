/*
 * Shows a list of attachment file paths, one row per path with the file name and a delete control.
 * Each row's view is inflated once and then reused through a holder kept in its tag. Tapping
 * delete removes the path from the list passed to the constructor (the caller's own list object),
 * reports the same index to the RemoveListener and redraws the list, so setRemoveListener has to
 * be called before any delete tap.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.listener.RemoveListener;

import java.util.List;

public class AttachmentListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Same list object the caller passed in, so a removal here is also seen by the caller.
	 */
	private List<String> mAttachmentList;
	private RemoveListener mRemoveListener;

	public AttachmentListAdapter(Context context, List<String> attachmentList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAttachmentList = attachmentList;
	}

	@Override
	public int getCount() {
		return mAttachmentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAttachmentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift down by one after a removal above a row.
		return position;
	}

	public void setRemoveListener(RemoveListener removeListener) {
		mRemoveListener = removeListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A negative position skips binding and returns convertView as it came in.
		if (position >= 0) {
			ViewHolder holder;

			if (convertView == null) {
				int resource = R.layout.fax_attachment_list_row;
				convertView = mInflater.inflate(resource, parent, false);
				holder = new ViewHolder(convertView, resource);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = mAttachmentList.get(position);
			// A null or empty path shows an empty name.
			String attachmentName = "";
			if (path != null && path.length() > 0) {
				attachmentName = Utils.getFileNameFromFilePath(path);
			}
			holder.attachmentName.setText(attachmentName);

			// The listener is set again on every bind because a recycled row may have served
			// another position: a row reused from position 5 for position 2 must now delete 2.
			holder.attachmentDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					remove(position);
				}
			});
		}
		return convertView;
	}

	private void remove(int position) {
		// The bounds check ignores a position that no longer exists, such as the last index after
		// the list has already shrunk.
		if (position >= 0 && position < mAttachmentList.size()) {
			// The order matters: the list shrinks first, the listener gets the same index, then
			// the view redraws from the shorter list.
			mAttachmentList.remove(position);
			mRemoveListener.remove(position);
			notifyDataSetChanged();
		}
	}

	private static class ViewHolder {
		ImageView attachmentIcon;
		TextView attachmentName, attachmentDelete;

		public ViewHolder(View view, int resource) {
			attachmentIcon = (ImageView) view.findViewById(R.id.fax_attachment_icon);
			attachmentName = (TextView) view.findViewById(R.id.fax_attachment_name);
			attachmentDelete = (TextView) view.findViewById(R.id.fax_attachment_delete);
		}
	}

}
