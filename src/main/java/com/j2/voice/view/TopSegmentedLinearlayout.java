/*
 * Makes a horizontal row of Button children act as a segmented control in which one button is
 * selected at a time. A click on a different button selects it, clears the others by matching
 * tags, and passes the tag to the onButtonClickChanged listener and the clicked view to the
 * TopSegmentButtonClickListener. The one-argument constructor takes both listeners from the
 * context. The XML constructor sets neither, so setContext must supply the segment listener before
 * any click.
 */
package com.j2.voice.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.j2.lib.utility.AppLog;
import com.j2.voice.fragmentcommnicator.TopSegmentButtonClickListener;

public class TopSegmentedLinearlayout extends LinearLayout implements
		View.OnClickListener {

	private static final String TAG = TopSegmentedLinearlayout.class
			.getSimpleName();
	private int selectedButton;
	private int childCount;
	private Context mContext;
	private Button mButton;
	public interface onButtonClickChanged {
		public void onButtonClickTag(String tag);
	}

	private onButtonClickChanged mButtonClickChanged;
	private TopSegmentButtonClickListener iTopSegmentButtonClickListener;

	public TopSegmentedLinearlayout(Context context) {
		super(context);
		this.mContext = context;
		// Both casts in this constructor require the context to implement onButtonClickChanged and
		// TopSegmentButtonClickListener, or a ClassCastException is thrown.
		this.mButtonClickChanged = (onButtonClickChanged) mContext;
		setOrientation(HORIZONTAL);
		initChilds("");
		AppLog.showLogE(TAG, "<<<<<<<<    TopSegmentedLinearLayout Constructor     >>>>>>>>>");
		iTopSegmentButtonClickListener = (TopSegmentButtonClickListener) context;
	}

	public TopSegmentedLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// During XML inflation the children are not added yet, so this call finds none; click
		// listeners are attached only when initChilds runs again later.
		initChilds("");
	}

	public void setContext(Fragment messagesFragment) {
		iTopSegmentButtonClickListener = (TopSegmentButtonClickListener) messagesFragment;
	}

	/**
	 * Every child must be a Button. With a non-empty tag, each child also needs a tag: the
	 * matching child becomes selected and the rest are cleared. An empty tag only attaches click
	 * listeners and leaves the selection as it is.
	 */
	public void initChilds(String selectedTag) {
		childCount = getChildCount();
		if (childCount != 0) {
			for (int i = 0; i < childCount; i++) {
				mButton = (Button) getChildAt(i);
				mButton.setOnClickListener(TopSegmentedLinearlayout.this);
				if (selectedTag.toString().length() > 0) {
					if (mButton.getTag().equals(selectedTag)) {
						selectedButton = mButton.getId();
						mButton.setSelected(true);
					} else {
						mButton.setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * Selects the first child, records its ID as selected and clears every other child.
	 */
	public void initChilds() {
		childCount = getChildCount();
		if (childCount != 0) {
			for (int i = 0; i < childCount; i++) {
				mButton = (Button) getChildAt(i);
				mButton.setOnClickListener(TopSegmentedLinearlayout.this);
				if (i < 1) {
					selectedButton = mButton.getId();
					mButton.setSelected(true);
				} else {
					mButton.setSelected(false);
				}
			}
		}
	}

	/*
	 * Returns the tag of the selected tab, or an empty string if none is selected.
	 */
	public String getSelectedTabIs() {
		String strSelected = "";
		childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			Button btnSelected = (Button) getChildAt(i);
			if (btnSelected.isSelected()) {
				strSelected = (String) btnSelected.getTag();
				break;
			}
		}
		return strSelected;
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by ID, so each needs a distinct one. Example: with A selected, a
		// click on B runs initChilds("B"), which selects B and clears A, then reports "B" to both
		// listeners.
		if (selectedButton == v.getId()) {
			AppLog.showLogE(TAG, "Button is already selected...");
		} else {
			
			String btnTag = (String) v.getTag();
			v.setSelected(true);
			initChilds(btnTag);
			// This listener is null after XML inflation, hence the check; the segment listener
			// below has no such check.
			if (mButtonClickChanged != null) {
				mButtonClickChanged.onButtonClickTag(btnTag);

			}
			selectedButton = v.getId();
			iTopSegmentButtonClickListener.topSegmentButtonClicked(v);
		}
	}

}
