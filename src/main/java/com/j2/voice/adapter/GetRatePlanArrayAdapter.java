/*
 * Lists the info entries of a rate plan as plain text rows, one row per Info item showing its
 * getInfoItem text. The rows are for display only: isEnabled returns false for every position, so
 * none can be clicked or selected.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.j2.voice.R;
import com.j2.voice.http.model.GetRatePlansResponse.Info;

import java.util.ArrayList;

public class GetRatePlanArrayAdapter extends ArrayAdapter<Info> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public GetRatePlanArrayAdapter(Context context, int textViewResourceId,
			ArrayList<Info> objects) {
		// The resource id passed here is kept by ArrayAdapter, but getView always inflates
		// getrateplan_info_row instead.
		super(context, textViewResourceId, objects);
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.getrateplan_info_row, parent, false);
			mViewHolder.txt_plan_info = (TextView) convertView
					.findViewById(R.id.txt_plan_info);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// getItem reads from the list given to the constructor, through ArrayAdapter.
		Info mInfo = getItem(position);
		mViewHolder.txt_plan_info.setText(mInfo.getInfoItem());
		return convertView;

	}

	public static class ViewHolder {
		public TextView txt_plan_info;
	}
}
