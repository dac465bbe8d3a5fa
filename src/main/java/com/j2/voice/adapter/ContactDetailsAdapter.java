/*
 * Lists a contact's entries, each shown as its type and value with call, SMS and fax buttons. Call
 * and SMS go to static methods on ContactDetailsScreen with the entry's value. Fax sends an
 * analytics event and opens FaxComposer with the value plus the contact name and company given to
 * the constructor. Entries whose type contains the localized email string hide all three buttons.
 */
package com.j2.voice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.j2.voice.R;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.model.ContactInfo;
import com.j2.voice.view.ContactDetailsScreen;
import com.j2.voice.view.FaxComposer;

import java.util.ArrayList;

public class ContactDetailsAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	private ArrayList<ContactInfo> contactInfos;
	private String name;
	private String company;

	/**
	 * name and company are used only as extras for the fax screen.
	 */
	public ContactDetailsAdapter(Activity context, String name, String company, ArrayList<ContactInfo> contactInfos) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contactInfos = contactInfos;
		this.name = name;
		this.company = company;
	}

	@Override
	public int getCount() {
		return contactInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// getView reads straight from contactInfos; getItem gives null and getItemId gives 0 for
		// every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		TextView tvContactType;
		TextView tvContactDetail;
		ImageButton ivContactCall;
		ImageButton ivContactSms;
		ImageButton ivContactFax;

		public ViewHolder(View mView) {

			tvContactType = (TextView) mView.findViewById(R.id.tvContactType);
			tvContactDetail = (TextView) mView.findViewById(R.id.tvContactDetail);
			ivContactCall = (ImageButton) mView.findViewById(R.id.ivContactCall);
			ivContactSms = (ImageButton) mView.findViewById(R.id.ivContactSms);
			ivContactFax = (ImageButton) mView.findViewById(R.id.ivContactFax);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call, so its buttons start visible and the email check below
		// needs no branch to show them again.
		convertView = inflater.inflate(R.layout.contact_detail_row, null);
		ViewHolder viewHolder = new ViewHolder(convertView);
		convertView.setTag(viewHolder);
		ContactInfo contactInfo = contactInfos.get(position);
		// Made final so the click listeners below can capture them.
		final String contactInfoType = contactInfo.getmContactType();
		final String contactInfoNumber = contactInfo.getmNumber();
		// The type is shown with a trailing colon, for example "Mobile:".
		viewHolder.tvContactType.setText(contactInfoType + ":");
		viewHolder.tvContactDetail.setText(contactInfoNumber);
		viewHolder.ivContactCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ContactDetailsScreen.placeCall(contactInfoNumber);
			}
		});

		viewHolder.ivContactSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ContactDetailsScreen.sendSMSMessage(contactInfoNumber);
			}
		});

		viewHolder.ivContactFax.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				GoogleAnalyticsTrackingHelper.sendEvent(context, context.getString(
						R.string.event_category_fax), context.getString(R.string.event_fax_compose_contact_details),
						null, 0L);
				// The activity is started from the inflater's context, the activity passed to the
				// constructor.
				Intent intent = new Intent(inflater.getContext(), FaxComposer.class);
				intent.putExtra("sendFaxNumber", contactInfoNumber);
				intent.putExtra("sendFaxName", name);
				intent.putExtra("sendFaxCompany", company);
				inflater.getContext().startActivity(intent);
			}
		});
		// The match is a case-sensitive substring test: if the string resource is "Email", a type
		// "Work Email" hides the buttons but "work email" does not.
		if (contactInfoType.contains(inflater.getContext().getString(R.string.email))) {
			viewHolder.ivContactCall.setVisibility(View.GONE);
			viewHolder.ivContactSms.setVisibility(View.GONE);
			viewHolder.ivContactFax.setVisibility(View.GONE);
		}

		return convertView;
	}

}
