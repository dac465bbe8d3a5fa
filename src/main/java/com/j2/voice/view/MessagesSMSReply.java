/*
 * Shows a fixed list of four canned SMS replies under a button that toggles the list on and off,
 * plus a back button that pops the fragment. TemplatesListAdapter is an inner class and reads the
 * enclosing templates array directly. Each row caches its TextView in a ViewHolder kept in the
 * view's tag, so recycled rows skip findViewById.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.voice.R;

@SuppressWarnings("deprecation")
public class MessagesSMSReply extends Fragment {

	private static final String TAG = MessagesSMSReply.class
			.getSimpleName();

	private ListView listTemplates;
	private Button btnPrevious;
	private Button btnOpenSMSTemplate;

	/**
	 * This array is the adapter's only data; its length is the row count and its entries are the
	 * row texts.
	 */
	private String[] templates = {
			"No thanks. Talk to you later",
			"Talk to you later",
			"Yes, talk to you soon",
			"Need to go. Talk to you later." };

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mRootView = mInflater.inflate(R.layout.messages_sms_reply,
				container, false);
		initializeViews(mRootView);
		// The adapter is built from getActivity(), so the fragment must be attached at this point.
		TemplatesListAdapter mTemplatesListAdapter= new TemplatesListAdapter(getActivity());
		listTemplates.setAdapter(mTemplatesListAdapter);

		return mRootView;
	}

	private void initializeViews(View mRootView) {

		listTemplates = (ListView) mRootView
				.findViewById(R.id.listTemplates);
		btnOpenSMSTemplate = (Button) mRootView
				.findViewById(R.id.btnOpenSMSTemplate);
		btnPrevious = (Button) mRootView.findViewById(R.id.btnPrevious);

		btnPrevious.setText(R.string.back);
		btnPrevious.setTextAppearance(getActivity(),
				R.style.TextGrey_Bold_Small);
		btnOpenSMSTemplate.setOnClickListener(btnClickListener);
		btnPrevious.setOnClickListener(btnClickListener);

	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int viewId = view.getId();
			// The list's starting visibility comes from the layout; the first press shows it only
			// if the layout marks it GONE.
			if (viewId == R.id.btnOpenSMSTemplate) {
				// toggle the template list
				if (listTemplates.getVisibility() == View.GONE) {
					listTemplates.setVisibility(View.VISIBLE);
				} else {
					listTemplates.setVisibility(View.GONE);
				}
			} else if (viewId == R.id.btnPrevious) {
				Log.e(TAG, "Btn previous clicked..");
				// Back only pops this fragment; no template choice is passed on.
				MessagesSMSReply.this.getFragmentManager().popBackStack();
			}
		}

	};

	@Override
	public void onPause() {
		super.onPause();
		Log.e(TAG, "onPause()...");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e(TAG, "onStop()...");
	}
	
	/**
	 * Looks up the row's TextView once, when the row is first inflated.
	 */
	static class ViewHolder {
		TextView textTemplate;

		public ViewHolder(View view) {
			this.textTemplate = (TextView) view
					.findViewById(R.id.textTemplate);
		}
	}
	
	/**
	 * A non-static inner class, so it can read the enclosing fragment's templates.
	 */
	public class TemplatesListAdapter extends BaseAdapter {

		public Activity context;
		public LayoutInflater inflater;

		public TemplatesListAdapter(Activity mActivity) {
			this.context = mActivity;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return templates.length;
		}

		@Override
		public Object getItem(int position) {
			return templates[position];
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because the array never changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			
			ViewHolder viewHolder;
			
			// A null convertView gets a fresh row with its holder stored in the tag; a recycled
			// row reuses that tag, so every row handed back must have been tagged here.
			if (convertView == null) {
				// A null parent means the row root's own layout parameters are not applied.
				convertView = inflater.inflate(R.layout.template_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.textTemplate.setText(templates[position]);
			return convertView;
		}
	}

}
