package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.fragmentcommnicator.SendKeyPress;
import com.j2.voice.http.model.SpeedDialItem;

import java.util.ArrayList;

/**
 * Speed dial entries. A tapped row hands its number to the SendKeyPress listener, as the list
 * itself has no item click listener while it shows speed dial.
 */
public class SpeedDialListAdapter extends ArrayAdapter<SpeedDialItem> {

	private LayoutInflater mLayoutInflater;
	private int mLayoutId;
	private SendKeyPress mSendKeyPress;

	public SpeedDialListAdapter(Context context, int layoutId, ArrayList<SpeedDialItem> speedDialList,
			SendKeyPress sendKeyPress) {
		super(context, layoutId, speedDialList);
		mLayoutInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
		mSendKeyPress = sendKeyPress;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mLayoutId, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.txtDescription = (TextView) convertView.findViewById(R.id.txt_speed_dial_description);
			mViewHolder.txtNumber = (TextView) convertView.findViewById(R.id.txt_speed_dial_number);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final SpeedDialItem mSpeedDialItem = getItem(position);
		mViewHolder.txtDescription.setText(mSpeedDialItem.getDescription());
		mViewHolder.txtNumber.setText(Utils.numberFormatter(mSpeedDialItem.getPhonenumber(), true));

		// Set on every bind, so a recycled row dials the entry it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSendKeyPress.onKeyClickKeypad(mSpeedDialItem.getPhonenumber());
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView txtDescription, txtNumber;
	}
}
