package com.j2.voice.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by swipe can be switched off; pages can still be set in code.
 */
public class CustomViewPager extends ViewPager {

	private boolean isSwipeEnabled = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeEnable(boolean isEnable) {
		isSwipeEnabled = isEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isSwipeEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isSwipeEnabled && super.onTouchEvent(event);
	}
}
