/*
 * Lets the user pick recipients from all device contacts. InitializeView loads the contacts once,
 * and setAdapterToListview flattens them into itemsSection, where header items sit before the
 * contacts they group; that list backs a multiple-selection adapter. Tapping a contact marks it in
 * the adapter and, when the adapter accepts it, appends its name and id to mSelectedRecipients,
 * which the grid shows only while it is non-empty. removedContactId undoes both sides.
 */
package com.j2.voice.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.adapter.ContactGridViewAdapter;
import com.j2.voice.adapter.ListViewTransferAdapter;
import com.j2.voice.contactindexer.ContactItems;
import com.j2.voice.contactindexer.ISectionItem;
import com.j2.voice.contactindexer.ItemsSections;
import com.j2.voice.fragmentcommnicator.OnContactRemove;
import com.j2.voice.utility.ContactsSdkHelper;

import java.util.ArrayList;
import java.util.List;

public class ForwardMessageScreen extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnContactRemove {

	private List<ContactItems> contactItems;
	private Button mBtnleftSide;
	private TextView txtTitleHeader;
	private String TAG = getClass().getCanonicalName();
	private ListView listView_add_caller;
	/**
	 * Mixed list of section headers and contacts; ListView positions index into it directly, so a
	 * position can point at a header.
	 */
	private ArrayList<ISectionItem> itemsSection = new ArrayList<ISectionItem>();
	private ListViewTransferAdapter mListViewtransferAdapter;
	/**
	 * Recipients shown in the grid; its order matches the grid positions that removedContactId
	 * receives.
	 */
	private List<ContactItems> mSelectedRecipients = new ArrayList<ContactItems>();
	private GridView gvContactRecipientsFwd;
	private ContactGridViewAdapter mContactGridViewAdapter;
	private DisplayMetrics mDisplayMetrics;

	@Override
	protected void onCreate(Bundle savebundleState) {
		super.onCreate(savebundleState);
		setContentView(R.layout.forward_message);
		InitializeView();

	}

	private void InitializeView() {
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		gvContactRecipientsFwd = (GridView) findViewById(R.id.gvContactConference_fwd_msg);
		mContactGridViewAdapter = new ContactGridViewAdapter(this,
				R.layout.contact_item, mSelectedRecipients);
		gvContactRecipientsFwd.setAdapter(mContactGridViewAdapter);

		txtTitleHeader = (TextView) findViewById(R.id.txt_title_label);
		txtTitleHeader.setText(getResources().getString(R.string.fwd_msg));
		mBtnleftSide = (Button) findViewById(R.id.btn_in_header);
		mBtnleftSide.setText(R.string.cancel);
		mBtnleftSide.setOnClickListener(this);

		listView_add_caller = (ListView) findViewById(R.id.listView_add_caller);
		listView_add_caller.setFastScrollEnabled(true);
		listView_add_caller.setOnItemClickListener(this);

		contactItems = ContactsSdkHelper.loadAllDeviceContacts(null, null);
		setAdapterToListview(contactItems);

	}

	public void setAdapterToListview(List<ContactItems> listForAdapter) {
		itemsSection.clear();
		if (!(listForAdapter == null || listForAdapter.size() == 0)) {
			// checkChar holds the previous contact's first character, so a letter header is added
			// only when it changes, and specialChar allows at most one '#' header. Example: Ann,
			// Amy, Bob, 1x gives A, Ann, Amy, B, Bob, #, 1x.
			char checkChar = ' ';
			boolean specialChar = false;
			for (int index = 0; index < listForAdapter.size(); index++) {
				ContactItems objItem = listForAdapter.get(index);
				// Each name must be non-null and non-empty, since its first character is read
				// without a check.
				char firstChar = objItem.getName().toUpperCase().charAt(0);
				if (Character.isLetter(firstChar)) {

					// Only the previous item is compared, so a header appears once per run of
					// equal first letters; an unsorted list would repeat a letter.
					if (checkChar != firstChar) {
						ItemsSections objSectionItem = new ItemsSections();
						objSectionItem.setSectionLetter(firstChar);
						itemsSection.add(objSectionItem);
					}

				} else {

					if (checkChar != '#' && !specialChar) {
						specialChar = true;
						ItemsSections objSectionItem = new ItemsSections();
						objSectionItem.setSectionLetter('#');
						itemsSection.add(objSectionItem);
					}
				}
				checkChar = firstChar;
				itemsSection.add(objItem);
			}
		}

		// The adapter is built on the first call; later calls keep it and only clear its selection
		// through removeSelectionItem.
		if (mListViewtransferAdapter == null) {
			mListViewtransferAdapter = new ListViewTransferAdapter(this,
					itemsSection,
					ListViewTransferAdapter.LISTSELECTION_TYPE.MUTIPLE);
			listView_add_caller.setAdapter(mListViewtransferAdapter);
		} else {
			mListViewtransferAdapter.removeSelectionItem();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setScreenCode(16);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.btn_left_side || id == R.id.btn_in_header) {
			finish();
		} else if (id == R.id.btn_right_side) {

			setResult(RESULT_OK);
			finish();
		} else if (id == R.id.btn_add_caller) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> v, View view, int position, long id) {

		// position indexes itemsSection, headers included, so the cast to ContactItems waits for
		// the row-type check.
		ISectionItem item = itemsSection.get(position);

		// Row type comes from the class name of the row view's tag; header rows fall through and
		// are ignored.
		if (view.getTag().getClass().getSimpleName().equals("ViewHolderName")) {
			ContactItems objContactItem = (ContactItems) item;
			AppLog.showLogI(TAG, "contactName=>" + objContactItem.getName());
			// The grid gets a new recipient only when addSelectionItem returns true; otherwise
			// only the grid's visibility is refreshed.
			boolean isItemAdded = mListViewtransferAdapter
					.addSelectionItem(position);
			if (isItemAdded) {
				updateGridItem(objContactItem.getName(),
						objContactItem.getContactId());
			}

			setStateForSelectedItem();
		}

	}

	private void updateGridItem(String contactName, String contactID) {
		ContactItems mContactItems = new ContactItems();
		mContactItems.setContactId(contactID);
		mContactItems.setName(contactName);
		mSelectedRecipients.add(mContactItems);
		mContactGridViewAdapter.notifyDataSetChanged();
	}

	private void setStateForSelectedItem() {
		if (!(mSelectedRecipients.isEmpty())) {
			gvContactRecipientsFwd.setVisibility(View.VISIBLE);

		} else {
			gvContactRecipientsFwd.setVisibility(View.GONE);
		}

	}

	@Override
	public void removedContactId(String strId, int position) {
		// Clears the list selection by contact id, then drops the grid entry by position; position
		// refers to mSelectedRecipients, not itemsSection.
		mListViewtransferAdapter.removeSelectedItemById(strId);

		mSelectedRecipients.remove(position);
		mContactGridViewAdapter.notifyDataSetChanged();
		setStateForSelectedItem();

	}

}
