package com.j2.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.j2.lib.R;

/**
 * ListView with pull-down-to-refresh. Pulling down while the first row is at the top reveals
 * the refreshable_list_header indicator above the rows; releasing it past the indicator's height
 * starts a refresh, which lasts until completeRefreshing().
 *
 * No list header view is added (callers index their data by the raw click position): the
 * indicator lives in the list's overlay and the rows are pushed down with top padding. The
 * caller's OnScrollListener is left alone.
 */
public class RefreshableListView extends ListView {

	/** Called when a pull is released past the threshold. */
	public interface OnRefreshListener {
		void onRefresh(RefreshableListView listView);
	}

	/** true when a pull gesture or refresh starts, false when it ends. */
	public interface OnRefreshStart {
		void onRefreshStart(boolean started);
	}

	/** The list moves by half the finger's distance while pulling. */
	private static final float PULL_RESISTANCE = 2f;

	private OnRefreshListener mOnRefreshListener;
	private OnRefreshStart mOnRefreshStart;

	private final View mHeader;
	private final ImageView mArrow;
	private final ProgressBar mProgress;
	private final TextView mText;
	private final Animation mRotateAnimation;

	private final int mTouchSlop;
	private final int mBasePaddingTop;

	private boolean mTouchEnable = true;
	private boolean mRefreshing = false;
	/** A touch that went down with the list at its top, so it may become a pull. */
	private boolean mTrackPull = false;
	private boolean mPulling = false;
	private boolean mReleaseToUpdate = false;
	private float mStartY;
	/** Height of the indicator currently shown above the first row. */
	private int mVisibleHeight = 0;

	public RefreshableListView(Context context) {
		this(context, null);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBasePaddingTop = getPaddingTop();

		mHeader = LayoutInflater.from(context).inflate(R.layout.refreshable_list_header, null);
		mArrow = (ImageView) mHeader.findViewById(R.id.refreshable_list_arrow);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.refreshable_list_progress);
		mText = (TextView) mHeader.findViewById(R.id.refreshable_list_text);
		// com.j2.lib.R.anim.rotate can't be pinned to the generated id (aapt puts attr at type
		// 0x01), so the app's R is used for the animation.
		mRotateAnimation = AnimationUtils.loadAnimation(context, com.j2.voice.R.anim.rotate);
		mRotateAnimation.setFillAfter(true);
		resetHeader();
		getOverlay().add(mHeader);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void setOnStartRefresh(OnRefreshStart onRefreshStart) {
		mOnRefreshStart = onRefreshStart;
	}

	/** Turns the pull gesture on or off; normal scrolling is not affected. */
	public void setTouchEnable(boolean touchEnable) {
		mTouchEnable = touchEnable;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Ends the current refresh and hides the indicator. Does nothing when not refreshing. */
	public void completeRefreshing() {
		if (!mRefreshing) {
			return;
		}
		mRefreshing = false;
		resetHeader();
		setVisibleHeight(0);
		notifyRefreshStart(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mTouchEnable || mRefreshing) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mTrackPull = isAtTop();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTrackPull) {
				float distance = ev.getY() - mStartY;
				if (!mPulling && distance > mTouchSlop && isAtTop()) {
					mPulling = true;
					mStartY = ev.getY();
					distance = 0;
					// The list stops handling this touch (no row press, no scroll).
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					notifyRefreshStart(true);
				}
				if (mPulling) {
					setVisibleHeight((int) (Math.max(0, distance) / PULL_RESISTANCE));
					updateReleaseState(mVisibleHeight >= getHeaderHeight());
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTrackPull = false;
			if (mPulling) {
				mPulling = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& mVisibleHeight >= getHeaderHeight()) {
					startRefreshing();
				} else {
					resetHeader();
					setVisibleHeight(0);
					notifyRefreshStart(false);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layoutHeader();
	}

	private void startRefreshing() {
		mRefreshing = true;
		mArrow.clearAnimation();
		mArrow.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mText.setVisibility(View.INVISIBLE);
		setVisibleHeight(getHeaderHeight());
		notifyRefreshStart(true);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/** Flips the arrow and text between "pull down" and "release" as the threshold is crossed. */
	private void updateReleaseState(boolean releaseToUpdate) {
		if (releaseToUpdate == mReleaseToUpdate) {
			return;
		}
		mReleaseToUpdate = releaseToUpdate;
		if (releaseToUpdate) {
			mText.setText(R.string.release_to_update);
			mArrow.startAnimation(mRotateAnimation);
		} else {
			mText.setText(R.string.pull_down_to_update);
			mArrow.clearAnimation();
		}
	}

	private void resetHeader() {
		mReleaseToUpdate = false;
		mArrow.clearAnimation();
		mArrow.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		mText.setVisibility(View.VISIBLE);
		mText.setText(R.string.pull_down_to_update);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private int getHeaderHeight() {
		measureHeader();
		return mHeader.getMeasuredHeight();
	}

	private void measureHeader() {
		mHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	/** Shows height pixels of the indicator: the rows move down by that much. */
	private void setVisibleHeight(int height) {
		mVisibleHeight = height;
		setPadding(getPaddingLeft(), mBasePaddingTop + height, getPaddingRight(), getPaddingBottom());
		layoutHeader();
	}

	/** Places the indicator so that its bottom edge sits on top of the first row. */
	private void layoutHeader() {
		measureHeader();
		int bottom = mBasePaddingTop + mVisibleHeight;
		mHeader.layout(0, bottom - mHeader.getMeasuredHeight(), getWidth(), bottom);
		mHeader.setVisibility(mVisibleHeight > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	private void notifyRefreshStart(boolean started) {
		if (mOnRefreshStart != null) {
			mOnRefreshStart.onRefreshStart(started);
		}
	}
}
