/*
 * mValue holds the thumb position in 0–100 and mMax holds the right value. setValue and a lifted
 * finger both go through set, which snaps to the nearest third and notifies the listener; while
 * dragging, the thumb moves freely and the view only redraws. onDraw maps 0–100 onto a track inset
 * by the thumb radius, so the thumb fits at either end.
 */
package com.elraro.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider over 0-100 whose thumb comes to rest on one of four marks (0, 33.3, 66.7, 100: the text
 * size levels). The thumb's value is reported as the left value, the upper end of the range (as
 * last set, 100 by default) as the right one.
 */
public class RangeSeekBar extends View {

	public interface OnRangeChangedListener {
		void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
	}

	private static final int CELLS = 3;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private float mValue, mMax = 100;
	private OnRangeChangedListener mListener;

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 10 * getResources().getDisplayMetrics().density;
		mPaint.setStrokeWidth(mRadius / 5);
	}

	public void setOnRangeChangedListener(OnRangeChangedListener listener) {
		mListener = listener;
	}

	public void setValue(int value) {
		// Keeps the current right value.
		setValue(value, mMax);
	}

	public void setValue(int value, float max) {
		mMax = max;
		set(value, false);
	}

	/** Moves the thumb to the mark nearest to value and reports it. */
	private void set(float value, boolean fromUser) {
		float step = 100f / CELLS;
		// Clamps, then rounds to a multiple of 100/3: 50 gives 1.5, which rounds to 2, or 66.7; 40
		// gives 1.2, which rounds to 1, or 33.3.
		mValue = Math.round(Math.max(0, Math.min(100, value)) / step) * step;
		invalidate();
		if (mListener != null) {
			mListener.onRangeChanged(this, mValue, mMax, fromUser);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mRadius * 3) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft() + mRadius, right = getWidth() - getPaddingRight() - mRadius;
		float cy = getHeight() / 2f;
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(left, cy, right, cy, mPaint);
		// Draws four ticks for the marks, at i/3 along the track.
		for (int i = 0; i <= CELLS; i++) {
			float x = left + (right - left) * i / CELLS;
			canvas.drawLine(x, cy - mRadius / 2, x, cy + mRadius / 2, mPaint);
		}
		mPaint.setColor(0xFFD43C33);
		canvas.drawCircle(left + (right - left) * mValue / 100, cy, mRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (action != MotionEvent.ACTION_CANCEL) {
			float left = getPaddingLeft() + mRadius, right = getWidth() - getPaddingRight() - mRadius;
			// For example, with width 320, no padding and radius 20, the track runs 20–300, and x
			// 160 gives (140 / 280) × 100 = 50, which snaps to 66.7 on release.
			mValue = Math.max(0, Math.min(100, (event.getX() - left) / (right - left) * 100));
		}
		// A cancel skips the position update and snaps the last dragged value, still reporting it
		// as coming from the user.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			set(mValue, true);
		} else {
			invalidate();
		}
		return true;
	}
}
