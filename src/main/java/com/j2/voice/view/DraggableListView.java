package com.j2.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.j2.voice.listener.DropListener;

/**
 * ListView whose rows can be reordered: a long press picks a row up (it is dimmed), and releasing
 * the finger over another row reports drop(from, to) to the DropListener. The adapter is left to
 * the listener to reorder.
 */
public class DraggableListView extends ListView {

	private DropListener mDropListener;
	private boolean isDragging = false;
	private int mDragFromPosition = INVALID_POSITION;
	private int mDragToPosition = INVALID_POSITION;
	private View mDraggedView;

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				return true;
			}
		});
	}

	public void setDropListener(DropListener dropListener) {
		mDropListener = dropListener;
	}

	private void startDrag(View view, int position) {
		isDragging = true;
		mDragFromPosition = position;
		mDragToPosition = position;
		mDraggedView = view;
		mDraggedView.setAlpha(0.5f);
		// Keeps an enclosing ScrollView from taking the drag as a scroll.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				mDragToPosition = position;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			mDraggedView.setAlpha(1f);
			mDraggedView = null;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDropListener != null) {
				mDropListener.drop(mDragFromPosition, mDragToPosition);
			}
			// Lets ListView end its own touch handling; after a long press it performs no click.
			super.onTouchEvent(ev);
			return true;
		default:
			return true;
		}
	}
}
