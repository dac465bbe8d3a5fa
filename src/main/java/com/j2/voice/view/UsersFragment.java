/*
 * Shows the mailbox users saved in "user_mailbox.bin" as a list of full names. Choosing a user
 * writes that user's key and its V2T and SMS flags to the "loginUserInfo" preferences. It then
 * pops this fragment and asks the fragment tagged "MessagesFragment" to load messages again. The
 * header button and the hardware back key both pop the back stack.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.cache.ListObject;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.model.AuthenticateUserResponse;

import java.util.ArrayList;

public class UsersFragment extends Fragment implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener
{

	private TextView						 txt_title_label;
	private Button							 btn_left_side_back;

	private ArrayList<String>				 mUserMailBoxList;
	private ArrayAdapter<String>			 mListAdapter;
	private FragmentManager					 fragmentManager;

	private ListView						 mListview_users_box;
	/**
	 * Kept in the same order as mUserMailBoxList, so a list position indexes both.
	 */
	private ArrayList<AuthenticateUserResponse.Users> mUserList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		fragmentManager = getFragmentManager();
		((CustomTabsActivity) getActivity()).setSwipeValue(false);
		View mView = inflater.inflate(R.layout.users_layout, container, false);
		// The root view must hold focus to receive the back key in onKey.
		mView.setFocusableInTouchMode(true);
		mView.requestFocus();
		mView.setOnKeyListener(this);
		mUserList = (ArrayList) Utils.getSavedObjectArrayList("user_mailbox.bin", ListObject.class);
		// Must run before initView, because the adapter is built over mUserMailBoxList.
		fillUserList();
		initView(mView);
		return mView;
	}

	private void fillUserList()
	{
		mUserMailBoxList = new ArrayList<String>(mUserList.size());
		for (AuthenticateUserResponse.Users mUser : mUserList)
		{
			// "Ann" and "Lee" become "Ann Lee"; a null part is written as "null" by string
			// concatenation.
			mUserMailBoxList.add(mUser.firstName + " " + mUser.lastName);
		}
	}

	private void initView(View mView)
	{
		txt_title_label = (TextView) mView.findViewById(R.id.txt_title_label);
		txt_title_label.setText(getString(R.string.users));

		btn_left_side_back = (Button) mView.findViewById(R.id.btn_in_header);
		mListview_users_box = (ListView) mView.findViewById(R.id.listview_users_list);
		mListAdapter = new ArrayAdapter<String>(getActivity(), R.layout.users_row_layout, R.id.txt_users_row_box, mUserMailBoxList);
		mListview_users_box.setAdapter(mListAdapter);
		mListview_users_box.setOnItemClickListener(this);

		btn_left_side_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		switch (id)
		{
		case R.id.btn_in_header:
			fragmentManager.popBackStack();

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			// Back is consumed here so the fragment pops itself, once on key up, instead of the
			// activity handling the key.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				fragmentManager.popBackStack();
			}
			return true;
		}
		else
			return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The key is read before popping so the chosen user is still at this position.
		int userKey = mUserList.get(position).userKey;
		fragmentManager.popBackStack();
		try
		{
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), "Messages", "Switch Mailbox", null, 0L);
			// If no fragment has this tag, the call below throws on null; the catch prints the
			// exception, and by then the preferences have already been written.
			Messages mMessages = (Messages) getFragmentManager().findFragmentByTag("MessagesFragment");
			// commit writes synchronously, so the new mailbox values are stored before messages
			// are requested again.
			VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Activity.MODE_PRIVATE).putInt("UserMailBoxKey", userKey).putBoolean("V2TActive", mUserList.get(position).v2TActive).putBoolean("UserMailBoxSMSFlag", mUserList.get(position).smsActive).commit();
			mMessages.ApiCallingGetMessages(true);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
		}

	}
}
