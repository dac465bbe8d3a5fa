/*
 * A LinearLayout that paints a rounded, semi-transparent dark rectangle the size of the view under
 * its children on every draw pass.
 */
package com.j2.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout drawn over a semi-transparent dark rounded background.
 */
public class TransparentPanel extends LinearLayout {

	private Paint mPanelPaint;
	private RectF mPanelRect = new RectF();
	private float mCornerRadius;

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPanelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Alpha 200 of 255 is about 78% opaque.
		mPanelPaint.setARGB(200, 40, 40, 40);
		// 8 dp in pixels, e.g. 16 px at density 2.0.
		mCornerRadius = 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Reset on each draw so it follows size changes.
		mPanelRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(mPanelRect, mCornerRadius, mCornerRadius, mPanelPaint);
		// Called after the background so the children paint on top of it.
		super.dispatchDraw(canvas);
	}
}
