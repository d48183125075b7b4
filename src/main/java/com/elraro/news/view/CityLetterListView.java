/*
 * An index strip: onMeasure asks for a 24 dp width, and onDraw splits the height into 27 equal
 * rows with one letter centred in each. onTouchEvent maps the finger's y to a row, highlights that
 * row in red and reports its letter whenever the row changes.
 */
package com.elraro.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Column of index letters ("#", A-Z); touching or sliding over it reports the letter under the finger. */
public class CityLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener mListener;
	private int mChosen = -1;

	public CityLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (24 * getResources().getDisplayMetrics().density), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length();
		// ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
		// vertically within a row.
		float baseline = h / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
		for (int i = 0; i < LETTERS.length(); i++) {
			mPaint.setColor(i == mChosen ? Color.RED : Color.DKGRAY);
			canvas.drawText(LETTERS, i, i + 1, getWidth() / 2f, h * i + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Lifting or cancelling clears the highlight without sending a report.
			mChosen = -1;
		} else {
			// For example, with height 540 and y 45: 45 / 540 × 27 = 2.25, which is row 2, "B".
			// Positions past the bottom give 27 or more and are ignored.
			int i = (int) (event.getY() / getHeight() * LETTERS.length());
			if (i != mChosen && i >= 0 && i < LETTERS.length()) {
				mChosen = i;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS.substring(i, i + 1));
				}
			}
		}
		invalidate();
		// Consuming every event, including the down, keeps the rest of the gesture coming to this
		// view.
		return true;
	}
}
