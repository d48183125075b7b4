/*
 * A drawn toggle: mChecked holds the state, and onDraw paints a rounded track in one of two
 * colours with a white knob at the matching end. performClick flips the state, redraws, tells the
 * listener and then lets View run its own click handling.
 */
package com.elraro.news.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** On/off switch: a tap flips it and reports the new state; setCheck sets it without a report. */
public class SlipButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean mChecked;
	private OnChangedListener mListener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setCheck(boolean check) {
		mChecked = check;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	/**
	 * The listener runs before super.performClick, so it sees the new state before any
	 * OnClickListener does.
	 */
	@Override
	public boolean performClick() {
		mChecked = !mChecked;
		invalidate();
		if (mListener != null) {
			mListener.OnChanged(mChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 × 30 dp, but resolveSize lets an exact parent size, or a smaller at-most
		// limit, win.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Using half the height as the corner radius keeps the track ends fully round, and the
		// knob centre sits that far in from either end.
		float r = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		mPaint.setColor(mChecked ? 0xFF4CD964 : Color.LTGRAY);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mChecked ? getWidth() - r : r, r, r * 0.85f, mPaint);
	}
}
