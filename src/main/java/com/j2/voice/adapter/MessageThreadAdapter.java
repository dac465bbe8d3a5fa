package com.j2.voice.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.model.GetSMSMessageDetailsResultResponse;
import com.j2.voice.view.SmsReplyFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The Message thread adapter class.
 */
public class MessageThreadAdapter extends ArrayAdapter<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult>
		implements View.OnLongClickListener {

	/**
	 * Used only for log output.
	 */
	private String TAG = MessageThreadAdapter.class.getSimpleName();

	private LayoutInflater inflater; // /< the inflater

	/**
	 * An messageThreadList for all message Thread List item.
	 */
	private ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> messageThreadList;

	private SmsReplyFragment mSmsReplyFragment;

	/**
	 * Listener notified with the position of a long pressed message.
	 */
	public interface LongPressPosition {

		/**
		 * On long press item.
		 * 
		 * @param mPrmPressPosition
		 *            the m prm press position
		 */
		public void onLongPressItem(int mPrmPressPosition);
	}// End - Interface

	// / this object will provide access to the long click listener methods
	private LongPressPosition mLongPressPosition;

	/**
	 * Listener notified when a message row is touched.
	 */
	public interface OnTouchClickRow {

		/**
		 * On touch row.
		 */
		public void onTouchRow();
	}// End - Interface

	private OnTouchClickRow mOnTouchClickRow;

	/**
	 * Instantiates a new message thread adapter.
	 * 
	 * @param context
	 *            the context
	 * @param prmTextViewResourceId
	 *            the resource
	 * @param objects
	 *            message thread List all Objects.
	 * @param mFragment
	 *            the m fragment
	 */
	public MessageThreadAdapter(final Context context, final int prmTextViewResourceId,
			final ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> objects,
			final Fragment mFragment) {
		super(context, prmTextViewResourceId, objects);

		// The fragment must be a SmsReplyFragment that also implements LongPressPosition and
		// OnTouchClickRow, or these casts throw ClassCastException.
		mSmsReplyFragment = (SmsReplyFragment) mFragment; // Used to register the context menu on long press
		mLongPressPosition = (LongPressPosition) mFragment;
		mOnTouchClickRow = (OnTouchClickRow) mFragment;
		this.messageThreadList = objects;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android .view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// Failed emergency messages get a separate layout, with the call button instead of message
		// text. Each call inflates a fresh row; convertView is never reused.
		if (messageThreadList.get(position).EmergencySMSFailed) {

			BounceBackViewHolder holder = new BounceBackViewHolder();

			convertView = inflater.inflate(R.layout.bounce_back_message, null);
			holder.tvSmsFailed = (TextView) convertView.findViewById(R.id.tv_bounceBack_sms_failed);
			holder.btnCall911 = (Button) convertView.findViewById(R.id.btn_bounceBack_call_911);

			// Adds underlining to the button text while keeping the existing paint flags.
			holder.btnCall911.setPaintFlags(holder.btnCall911.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

			holder.btnCall911.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly instead of opening the dialer, so it
					// needs the call permission. Utils.isSnapshotBuild() decides which number is
					// dialed.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+(Utils.isSnapshotBuild() ? "1-800-555-0100" :"911")));
					getContext().startActivity(intent);
				}
			});

		} else {
			String messageTime = messageThreadList.get(position).CreationDate;

			ViewHolder holder = new ViewHolder();

			// DirectionID 1 uses messages_sms_item and DirectionID 2 uses messages_sms_item_right.
			if (messageThreadList.get(position).DirectionID == 1) {
				convertView = inflater.inflate(R.layout.messages_sms_item, null);
			} else if (messageThreadList.get(position).DirectionID == 2) {
				convertView = inflater.inflate(R.layout.messages_sms_item_right, null);
			}

			holder.textSMS = (TextView) convertView.findViewById(R.id.textSMS);
			holder.txtSMSTimeStamp = (TextView) convertView.findViewById(R.id.txtSMSTimeStamp);
			holder.textDate = (TextView) convertView.findViewById(R.id.textDate);
			holder.textDateLayout = (RelativeLayout) convertView.findViewById(R.id.textDateLayout);
			holder.messageThreadRowLayout = (RelativeLayout) convertView.findViewById(R.id.messageThreadRowLayout);

			holder.messageThreadRowLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						AppLog.showLogI(TAG, "setOnTouchListener messageThreadRowLayout");
						mOnTouchClickRow.onTouchRow();
					}
					// Returning false leaves the touch unconsumed, so the long-click listener on
					// the row still fires.
					return false;
				}
			});

			convertView.setOnLongClickListener(this);
			convertView.setTag(holder);

			// The row position is stored here so onLongClick can read it back from the view.
			holder.textSMS.setTag(position);
			holder.textSMS.setText(messageThreadList.get(position).Body);

			if (VoiceApplication.isOnebox() || VoiceApplication.isDavinci()) {
				// Setting Text SMS Timestamp
				String time = messageTime.split(" ", 4)[3];
				holder.txtSMSTimeStamp.setText(time);

				// Narrow the message text so the timestamp still fits on screen
				// ================================================
				DisplayMetrics displaymetrics = new DisplayMetrics();
				((WindowManager) inflater.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
						.getMetrics(displaymetrics);
				int displayWidth = displaymetrics.widthPixels;
				// measure(0, 0) uses UNSPECIFIED specs, giving each view's natural single-line
				// width.
				holder.textSMS.measure(0, 0);
				holder.txtSMSTimeStamp.measure(0, 0);
				int textSMSWidth = holder.textSMS.getMeasuredWidth();
				int txtSMSTimeStampwWidth = holder.txtSMSTimeStamp.getMeasuredWidth();
				// Example: display 1080, text 900, timestamp 200. 1100 > 1080, so the text width
				// is set to 880.
				if (displayWidth < textSMSWidth + txtSMSTimeStampwWidth) {
					holder.textSMS.setWidth(displayWidth - txtSMSTimeStampwWidth);
				}
				// ================================================

				// Setting Date Title , If Same date for more 1 message
				AppLog.showLogD(TAG, "SMS Date = " + messageThreadList.get(position).CreationDate);
				// Keeps everything before the last comma, e.g. "Mmm dd, yyyy". This parses only
				// with the "MMM dd, yyyy" pattern below.
				String mNewDate = messageTime.substring(0, messageTime.lastIndexOf(","));
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
				Date d = null;
				try {
					d = df.parse(mNewDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (d != null) {
					calendar.setTime(d);
				}
				String dayName = d != null
						? calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()) : "";

				// Getting previous Date and Parsing
				if (position > 0) {
					String previousDay = messageThreadList.get(position - 1).CreationDate;
					String mPreviousDate = previousDay.substring(0, previousDay.lastIndexOf(","));

					if (mNewDate.equalsIgnoreCase(mPreviousDate)) {
						holder.textDateLayout.setVisibility(View.GONE);
					} else {
						holder.textDateLayout.setVisibility(View.VISIBLE);
						holder.textDate.setText(mNewDate + " " + dayName);
					}
				} else {
					holder.textDateLayout.setVisibility(View.VISIBLE);
					holder.textDate.setText(mNewDate + " " + dayName);
				}
			} else {
				// Setting Date Title
				holder.textDateLayout.setVisibility(View.GONE);
				holder.txtSMSTimeStamp.setText(messageTime);
			}
		}

		return convertView;
	}

	/**
	 * The Class BounceBackViewHolder.
	 */
	public static class BounceBackViewHolder {
		LinearLayout bounceBackMessageLayout;
		TextView tvSmsFailed;
		Button btnCall911;
	}

	/**
	 * The Class ViewHolder.
	 */
	public static class ViewHolder {

		/** The text sms. */
		TextView textSMS, txtSMSTimeStamp, textDate;
		RelativeLayout messageThreadRowLayout, textDateLayout;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(final View prmView) {

		// Register the context menu only for the duration of the long press
		mSmsReplyFragment.registerForContextMenu(prmView);
		// Only message rows get this listener, and each one has its position tag on textSMS.
		final int mPosition = (Integer) ((TextView) prmView.findViewById(R.id.textSMS)).getTag();
		mLongPressPosition.onLongPressItem(mPosition);
		prmView.showContextMenu();
		mSmsReplyFragment.unregisterForContextMenu(prmView);
		return true;
	}
}
