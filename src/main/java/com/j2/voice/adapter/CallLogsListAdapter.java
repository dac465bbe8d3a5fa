/*
 * Shows call history records as rows with a direction icon, the other party's contact name or
 * formatted number, and the call start time, and filters between all calls and missed calls only.
 * getCount, getItem and getView all read callLogList, which the filter replaces when it publishes
 * results. On the first filter run the current list is copied into callLogListSubItems, and every
 * later run works from that copy. After publishing, the CallLogs fragment is handed the list now
 * shown, through the "all" or the missed-call method.
 */
package com.j2.voice.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.http.model.GetUserCallHistoryResponse.CallHistoryRecords;
import com.j2.voice.utility.ContactsSdkHelper;
import com.j2.voice.view.CallLogs;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter for displaying the call logs
 */
public class CallLogsListAdapter extends ArrayAdapter<CallHistoryRecords> {

	private final String TAG = CallLogsListAdapter.class.getSimpleName();
	public Activity context;
	public LayoutInflater inflater;
	/**
	 * callLogList is what the adapter shows; callLogListSubItems is the full copy taken on the
	 * first filter run.
	 */
	private ArrayList<CallHistoryRecords> callLogList, callLogListSubItems;
	private CallLogFilter callLogFilter;
	private CallLogs mCallLogsFragment;

	public CallLogsListAdapter(Activity context, int resource, List<CallHistoryRecords> mListCallHistoryRecords,
			Fragment mFragment) {
		super(context, resource, mListCallHistoryRecords);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller has to pass an ArrayList, or this cast throws ClassCastException; the same
		// object is also held by the superclass.
		this.callLogList = (ArrayList<CallHistoryRecords>) mListCallHistoryRecords;
		// The fragment has to be a CallLogs; a null fragment passes the cast and is checked in
		// publishResults.
		this.mCallLogsFragment = (CallLogs) mFragment;
	}

	@Override
	public int getCount() {

		return callLogList.size();
	}

	@Override
	public CallHistoryRecords getItem(int position) {

		return callLogList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The record is read before the row is built so the type check below can use it.
		CallHistoryRecords mCallHistoryRecords = getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.call_logs_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 0 = outgoing, 1 = incoming answered, 2 = missed
		if (mCallHistoryRecords.mCallLogType == 0) {

			AppLog.showLogI("LOG_TAG", "OUTGOING CALL TYPE");
			// The number is trimmed and cleaned for the contact lookup; when no contact matches,
			// the trimmed raw number is formatted instead, otherwise the bundle's contactName is
			// shown.
			Bundle mBundle = ContactsSdkHelper.getContactIdFromNumber(Utils.numberCleaner(
					mCallHistoryRecords.mDnis.trim(), false));
			if (mBundle == null) {
				holder.mTxtMessage_from.setText(Utils.numberFormatter((mCallHistoryRecords.mDnis.trim()), false));
			} else {
				holder.mTxtMessage_from.setText(mBundle.getString("contactName"));
			}
			holder.mTxtImg_call_logs_holder.setImageResource(R.drawable.ic_call_outgoing);
			holder.mTxtMessage_item_date.setText(mCallHistoryRecords.mCallStart);
		} else if (mCallHistoryRecords.mCallLogType == 1) {
			AppLog.showLogE("LOG_TAG", "INCOMING CALL Ansered ");
			Bundle mBundle = ContactsSdkHelper.getContactIdFromNumber(Utils.numberCleaner(
					mCallHistoryRecords.mAni.trim(), false));
			if (mBundle == null) {
				holder.mTxtMessage_from.setText(Utils.numberFormatter((mCallHistoryRecords.mAni.trim()), false));
			} else {
				holder.mTxtMessage_from.setText(mBundle.getString("contactName"));
			}
			holder.mTxtMessage_item_date.setText(mCallHistoryRecords.mCallStart);
			holder.mTxtImg_call_logs_holder.setImageResource(R.drawable.ic_call_incoming);
		} else if (mCallHistoryRecords.mCallLogType == 2) {
			Bundle mBundle = ContactsSdkHelper.getContactIdFromNumber(Utils.numberCleaner(
					mCallHistoryRecords.mAni.trim(), false));
			if (mBundle == null) {
				holder.mTxtMessage_from.setText(Utils.numberFormatter((mCallHistoryRecords.mAni.trim()), false));
			} else {
				holder.mTxtMessage_from.setText(mBundle.getString("contactName"));
			}
			holder.mTxtMessage_item_date.setText(mCallHistoryRecords.mCallStart);
			holder.mTxtImg_call_logs_holder.setImageResource(R.drawable.ic_missed);
		} else {
			holder.mTxtMessage_from.setText("");
			holder.mTxtMessage_item_date.setText("");
			holder.mTxtImg_call_logs_holder.setImageResource(0);
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {

		// One filter instance is created on first use and reused afterwards.
		if (callLogFilter == null) {
			callLogFilter = new CallLogFilter();
		}

		return callLogFilter;
	}

	/**
	 * View holder class for holding the views
	 */
	class ViewHolder {

		public ViewHolder(View mView) {
			mTxtMessage_from = (TextView) mView.findViewById(R.id.message_from);
			mTxtMessage_item_date = (TextView) mView.findViewById(R.id.message_item_date);
			mTxtImg_call_logs_holder = (ImageView) mView.findViewById(R.id.img_call_logs_holder);
		}

		TextView mTxtMessage_from;
		TextView mTxtMessage_item_date;
		ImageView mTxtImageview_messagedetail;
		ImageView mTxtImg_call_logs_holder;
	}

	/**
	 * Filter class for filtering the call logs based on the constraint
	 */
	private class CallLogFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {

			FilterResults filterResults = new FilterResults();
			ArrayList<CallHistoryRecords> callLogTempList = new ArrayList<CallHistoryRecords>();

			// Later runs keep filtering from this copy, even after callLogList has been replaced
			// by a filtered result.
			if (callLogListSubItems == null) {
				callLogListSubItems = new ArrayList<CallHistoryRecords>(callLogList);
			}

			// A null, empty or "all" constraint returns the full copy; any other value goes
			// through the loop.
			if (charSequence != null && charSequence.toString().length() > 0
					&& !charSequence.toString().equals("all")) {

				for (int i = 0; i < callLogListSubItems.size(); i++) {

					CallHistoryRecords tempItem = callLogListSubItems.get(i);

					// Only the constraint "missedcall" keeps records, those of type 2; any other
					// value, such as "incoming", yields an empty list.
					if ("missedcall".equals(charSequence.toString()) && tempItem.mCallLogType == 2) {
						callLogTempList.add(tempItem);
					}
				}
				AppLog.showLogE(TAG, "Filtered Size==>" + callLogTempList.size());
				filterResults.values = callLogTempList;
				filterResults.count = callLogTempList.size();
			} else {

				// performFiltering runs on the filter's worker thread, so the full copy is read
				// while holding its lock.
				synchronized (callLogListSubItems) {

					filterResults.values = callLogListSubItems;
					filterResults.count = callLogListSubItems.size();
				}
			}

			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults filterResults) {

			// For "all" the adapter now shows the full copy object itself rather than a new list.
			callLogList = (ArrayList<CallHistoryRecords>) filterResults.values;
			AppLog.showLogD("LOG_TAG", "Call LOgs List is this Filtered");
			CallLogsListAdapter.this.notifyDataSetChanged();

			if (mCallLogsFragment != null) {
				// Every constraint other than "all", including "missedcall", goes to
				// updateMissCallList.
				if (constraint.toString().equals("all")) {
					mCallLogsFragment.updateAllCallList(callLogList);
				} else {
					mCallLogsFragment.updateMissCallList(callLogList);
				}
			}
		}
	}
}
