/*
 * Feeds an expandable list of questions and answers. Each group is a question string, and each
 * child is a list of strings of which only the first element is shown as the answer text. The
 * adapter keeps references to the caller's lists, so counts and contents follow any later change
 * to them. Group rows use a CheckedTextView whose checked state mirrors whether the group is
 * expanded.
 */
package com.j2.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.j2.voice.R;

import java.util.ArrayList;

public class ExapandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Indexed by group, then by child. Each innermost list must have at least one element, because
	 * getChildView reads element 0.
	 */
	ArrayList<ArrayList<ArrayList<String>>> answerArray;
	private Context mContext;
	private ArrayList<String> questionsArray;

	public class ChildViewHolder {
		TextView mTxtAnswer;
	}

	public class GroupViewHolder {
		CheckedTextView mCheckedTextView;
	}

	public ExapandableAdapter(ArrayList<String> questions,
			ArrayList<ArrayList<ArrayList<String>>> answers, Context context) {
		mContext = context;
		questionsArray = questions;
		answerArray = answers;
	}

	@Override
	public ArrayList<String> getChild(int groupPosition, int childPosition) {

		return answerArray.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are the positions themselves. Together with hasStableIds returning true, this assumes
	 * the order of the lists does not change while the list is shown.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ArrayList<String> childText = getChild(groupPosition, childPosition);
		// Any elements after the first are not displayed.
		String data = childText.get(0);
		ChildViewHolder mChildViewHolder;
		// The holder is created once for each inflated view, so recycled views skip findViewById.
		if (convertView == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mLayoutInflater.inflate(
					R.layout.help_expand_child_answer_row, parent, false);
			mChildViewHolder = new ChildViewHolder();

			mChildViewHolder.mTxtAnswer = (TextView) convertView
					.findViewById(R.id.txt_question_content);

			convertView.setTag(mChildViewHolder);

		} else {
			mChildViewHolder = (ChildViewHolder) convertView.getTag();
		}

		mChildViewHolder.mTxtAnswer.setText(data);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return answerArray.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {

		return questionsArray.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		return questionsArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;

	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String strQuetion = getGroup(groupPosition);
		GroupViewHolder mGroupViewHolder;
		if (convertView == null) {

			LayoutInflater mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// This view is inflated without a parent, so the root layout parameters from the XML
			// are not applied against the list.
			convertView = mLayoutInflater.inflate(
					R.layout.help_expand_group_question_row, null);
			mGroupViewHolder = new GroupViewHolder();
			mGroupViewHolder.mCheckedTextView = (CheckedTextView) convertView
					.findViewById(R.id.chcktxt_group);
			convertView.setTag(mGroupViewHolder);

		} else {
			mGroupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		mGroupViewHolder.mCheckedTextView.setText(strQuetion);
		// Marking the row as checked while it is expanded lets the CheckedTextView show its
		// checked drawable as an open or closed state.
		mGroupViewHolder.mCheckedTextView.setChecked(isExpanded);
		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
