package com.j2.voice.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.voice.R;
import com.j2.voice.model.DialogListview;

import java.util.ArrayList;

/**
 * Dialog with a title and two buttons. In mode 0 it lists names to pick one from; in mode 1 it
 * has a text field instead. The left button reports leftBtnClicked(); the right one reports
 * rightBtnClicked with the picked name (mode 0, only once a name is picked) or the typed text
 * (mode 1, possibly ""). The listener dismisses the dialog.
 */
public class DialogFragmentListview extends DialogFragment {

	public interface DialogFragmentListviewListener {
		public void leftBtnClicked();
		public void rightBtnClicked(String name);
	}

	private static final String KEY_MODE = "mode";
	private static final String KEY_TITLE = "title";
	private static final String KEY_LEFT_BTN = "leftBtn";
	private static final String KEY_RIGHT_BTN = "rightBtn";

	private DialogFragmentListviewListener mListener;
	// The names are copied, because callers clear and refill their list for the next dialog.
	private ArrayList<String> mNames = new ArrayList<String>();

	public static DialogFragmentListview newInstance(int mode, String title, String leftBtn, String rightBtn,
			ArrayList<DialogListview> items) {
		DialogFragmentListview fragment = new DialogFragmentListview();
		Bundle args = new Bundle();
		args.putInt(KEY_MODE, mode);
		args.putString(KEY_TITLE, title);
		args.putString(KEY_LEFT_BTN, leftBtn);
		args.putString(KEY_RIGHT_BTN, rightBtn);
		fragment.setArguments(args);
		fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		for (DialogListview item : items) {
			fragment.mNames.add(item.getName());
		}
		return fragment;
	}

	public void setFragmentListener(DialogFragmentListviewListener listener) {
		mListener = listener;
	}

	/**
	 * A dialog the system restores after its screen was rebuilt has lost its names and listener,
	 * and the screen opens a new one when asked, so the restored one goes away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_fragment_listview, container, false);
		final int mode = getArguments().getInt(KEY_MODE);

		((TextView) view.findViewById(R.id.dialog_listview_title)).setText(getArguments().getString(KEY_TITLE));

		final ListView listView = (ListView) view.findViewById(R.id.dialog_listview_list);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_single_choice, mNames));

		final EditText editText = (EditText) view.findViewById(R.id.dialog_listview_edittext);
		if (mode == 1) {
			listView.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
		}

		Button leftButton = (Button) view.findViewById(R.id.dialog_listview_left_btn);
		leftButton.setText(getArguments().getString(KEY_LEFT_BTN));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.leftBtnClicked();
			}
		});

		Button rightButton = (Button) view.findViewById(R.id.dialog_listview_right_btn);
		rightButton.setText(getArguments().getString(KEY_RIGHT_BTN));
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == 1) {
					mListener.rightBtnClicked(editText.getText().toString());
				} else {
					int position = listView.getCheckedItemPosition();
					if (position != ListView.INVALID_POSITION) {
						mListener.rightBtnClicked(mNames.get(position));
					}
				}
			}
		});
		return view;
	}

	/**
	 * Back or a touch outside counts as the left button, so the caller leaves the dialog's state.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mListener.leftBtnClicked();
	}
}
