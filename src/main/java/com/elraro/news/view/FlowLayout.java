/*
 * onMeasure measures each child and runs flow without placing anything, to find the size the rows
 * need. onLayout runs the same flow with the final width and places the children, so both passes
 * wrap at the same points when the widths match.
 */
package com.elraro.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right, 8dp apart, starting a new row when one is full. */
public class FlowLayout extends ViewGroup {

	private final int mSpacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit, every child fits on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
		int[] size = flow(maxWidth, false);
		setMeasuredDimension(resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/** Places the measured children in rows no wider than maxWidth; returns the width and height used. */
	private int[] flow(int maxWidth, boolean layout) {
		int x = 0, y = 0, rowHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > 0 test gives a child wider than maxWidth a row of its own, instead of
			// leaving an empty row before it.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			}
			width = Math.max(width, x + w);
			// With maxWidth 300, 16 px spacing and children 100 px wide, the first two go at x 0
			// and 116. The third would end at 332, so it starts the next row.
			x += w + mSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
		return new int[] { width, y + rowHeight };
	}
}
