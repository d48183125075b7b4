/*
 * Builds its own children: a full-size ViewPager and an overlaid bar at the bottom holding the
 * title and one dot per page. mTurn advances the pager and reposts itself every INTERVAL while the
 * view is attached. Each page change, whether by timer or by swipe, recolours the dots and shows
 * that page's title.
 */
package com.elraro.news.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Banner: a pager that turns to the next page every four seconds, starting over after the last,
 * with the page's title and a row of dots marking the current page along its bottom.
 */
public class InfiniteViewPagerIndicatorView extends FrameLayout {

	private static final long INTERVAL = 4000;

	private final ViewPager mPager;
	private final TextView mTitle;
	private final LinearLayout mDots;
	private final int mDotSize;

	/**
	 * Runs on the UI thread. With fewer than two pages it only reschedules, and the modulo wraps
	 * the last page back to the first: with 3 pages, page 2 goes to 0.
	 */
	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = mPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % adapter.getCount());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public InfiniteViewPagerIndicatorView(Context context) {
		super(context);
		mDotSize = (int) (6 * getResources().getDisplayMetrics().density);
		mPager = new ViewPager(context);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		addView(mPager);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x80000000);
		bar.setPadding(mDotSize, mDotSize, mDotSize, mDotSize);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setSingleLine();
		mTitle.setEllipsize(TextUtils.TruncateAt.END);
		// Width 0 with weight 1 lets the title take the space to the left of the dots and be
		// ellipsized there.
		bar.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		mDots = new LinearLayout(context);
		bar.addView(mDots);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setViewPagerAdapter(PagerAdapter adapter) {
		mPager.setAdapter(adapter);
		// Adds one 6 dp oval per page, 6 dp apart; the page count is read here, when the adapter
		// is set.
		mDots.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDotSize, mDotSize);
			lp.leftMargin = mDotSize;
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			View view = new View(getContext());
			view.setBackground(dot);
			mDots.addView(view, lp);
		}
		// Paints the dots and title for the page that is current when the adapter is set.
		showPage(mPager.getCurrentItem());
	}

	private void showPage(int position) {
		// The cast holds because every dot's background is the GradientDrawable made for it in
		// setViewPagerAdapter.
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((GradientDrawable) mDots.getChildAt(i).getBackground()).setColor(i == position ? Color.WHITE : Color.GRAY);
		}
		PagerAdapter adapter = mPager.getAdapter();
		mTitle.setText(adapter != null && position < adapter.getCount() ? adapter.getPageTitle(position) : null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing the callback first keeps repeated attaches from running two timers.
		removeCallbacks(mTurn);
		postDelayed(mTurn, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer while the view is off the window.
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}
}
