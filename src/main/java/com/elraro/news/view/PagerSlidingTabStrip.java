/*
 * setViewPager builds one equal-width tab per page from the adapter's titles and listens to the
 * pager. Scrolling updates mPosition and mOffset for the underline, and selection recolours the
 * tabs and scrolls the strip to centre the chosen one. onDraw draws the underline beneath the
 * current tab, sliding it toward the next tab by the scroll offset.
 */
package com.elraro.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Tabs named by the pager's page titles; the current one is underlined and a tap turns the pager to it. */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int SELECTED_COLOR = 0xFFD43C33;

	private final LinearLayout mTabs;
	private final Paint mPaint = new Paint();
	private final int mLineHeight;
	private ViewPager mPager;
	private int mPosition;
	private float mOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// ViewGroups skip onDraw by default, and the underline needs it.
		setWillNotDraw(false);
		mLineHeight = (int) (3 * getResources().getDisplayMetrics().density);
		mPaint.setColor(SELECTED_COLOR);
		mTabs = new LinearLayout(context);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		// The pager must already have an adapter; its count and titles are read only once, here.
		mPager = pager;
		mTabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int padding = mLineHeight * 4;
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip's width equally among the tabs.
			mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mPosition = position;
				mOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : Color.DKGRAY);
		}
		View tab = mTabs.getChildAt(position);
		if (tab != null) {
			// Centres the tab: a 120 px tab at x 900 in a 720 px strip scrolls to 900 − 300 = 600.
			// The scroll view clamps the scroll at its ends.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		mPosition = position;
		// Resetting the offset snaps the underline fully under the chosen tab.
		mOffset = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabs.getChildAt(mPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = mTabs.getChildAt(mPosition + 1);
		if (next != null && mOffset > 0) {
			// A linear blend: with tab 0 at 0–200, tab 1 at 200–400 and offset 0.25, the line runs
			// from 50 to 250.
			left += (next.getLeft() - left) * mOffset;
			right += (next.getRight() - right) * mOffset;
		}
		canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
	}
}
