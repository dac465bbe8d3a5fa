/*
 * Lists phone numbers with their city and area, highlighting at most one row. setSelectedItem
 * stores a position and redraws the list. getView paints the matching row list_select and every
 * other row white, and it recycles rows through a ViewHolder kept in the view's tag.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.model.NumberModel;

import java.util.List;

/**
 * The Class NumberArrayAdapter.
 */
public class NumberArrayAdapter extends ArrayAdapter<NumberModel> {
	
	/**
	 * -1 highlights no row, because positions start at 0.
	 */
	private int selectedItem = -1;
	private Context mContext;
	
	public NumberArrayAdapter(Context context, int textViewResourceId, List<NumberModel> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		
	}
	
	public void setSelectedItem(int paramPosition) {
		selectedItem = paramPosition;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		NumberModel mNumberModel = getItem(position);
		ViewHolder mViewHolder;
		
		if (convertView == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			mViewHolder = new ViewHolder();
			
			// Inflating with the parent but with attach set to false gives the row the parent's
			// layout params without adding the row to the parent.
			convertView = mLayoutInflater.inflate(R.layout.phone_number_select_row, parent, false);
			mViewHolder.mTxt_city_name = (TextView) convertView.findViewById(R.id.txt_city_name_area);
			mViewHolder.mTxt_phone_number = (TextView) convertView.findViewById(R.id.txt_phone_number_select);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The background is set on every bind, so a recycled row does not keep the highlight from
		// its old position.
		if (selectedItem == position) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.list_select));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			
		}
		
		// The city_area_code string resource is a format pattern, filled with the city name and
		// then the area name.
		mViewHolder.mTxt_city_name.setText(String.format(mContext.getString(R.string.city_area_code), mNumberModel.getCityName(), mNumberModel.getAreaName()));
		mViewHolder.mTxt_phone_number.setText(Utils.numberFormatter(mNumberModel.getNumber(), true));
		
		return convertView;
	}
	
	/**
	 * The Class ViewHolder.
	 */
	public static class ViewHolder {
		
		/** The city name and phone number. */
		public TextView mTxt_city_name, mTxt_phone_number;
	}
}
