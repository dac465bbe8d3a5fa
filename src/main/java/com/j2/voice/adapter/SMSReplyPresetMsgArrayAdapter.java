/*
 * Shows preset SMS reply texts, one per row, with a single highlighted row. setSelectedItem
 * records the position and redraws the list. getView paints that row list_select and the rest
 * white, and it reuses rows through a ViewHolder kept in the view's tag.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.j2.voice.R;

import java.util.ArrayList;

/**
 * The Class SMSReplyPresetMsgArrayAdapter.
 */
public class SMSReplyPresetMsgArrayAdapter extends ArrayAdapter<String> {
	
	private int selectedItem = -1;
	private Context mContext;
	/**
	 * This is the same list that was passed to super, so the text shown matches getItem(position).
	 */
	private ArrayList<String> presetMsgsArray;
	private LayoutInflater mLayoutInflater;
	
	public SMSReplyPresetMsgArrayAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.presetMsgsArray = objects;
	}
	
	public void setSelectedItem(int paramPosition) {
		selectedItem = paramPosition;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		
		if (convertView == null) {
			
			mViewHolder = new ViewHolder();
			
			// A row is inflated only when no view is recycled; recycled rows reuse the holder
			// stored in their tag.
			convertView = mLayoutInflater.inflate(R.layout.sms_reply_preset_msgs_row, parent, false);
			mViewHolder.txtViewPresetMsg = (TextView) convertView.findViewById(R.id.txtViewPresetMsg);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Setting the color on every bind keeps a recycled row from showing a stale highlight; a
		// value of -1 highlights nothing.
		if (selectedItem == position) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.list_select));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		
		mViewHolder.txtViewPresetMsg.setText(presetMsgsArray.get(position));
		
		return convertView;
	}
	
	/**
	 * The Class ViewHolder.
	 */
	public static class ViewHolder {
		
		/** The preset message. */
		public TextView txtViewPresetMsg;
	}
}
