/*
 * Draws a window of adapter item views around mCurrentItem, shifted by mOffset pixels, and turns
 * by changing those two values. Drags call doScroll directly. Flings, animated setCurrentItem and
 * the final snap all run mScroller, whose steps computeScroll feeds into doScroll until justify
 * leaves mOffset at 0. doScroll advances mCurrentItem each time the offset passes a whole item, so
 * change listeners hear every step; scroll listeners hear the start and the finish of each turn.
 * The item height is taken from item 0 and cached until the adapter or its data changes.
 */
package com.elraro.news.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: the adapter's item views are drawn in a column, the current item in the middle
 * between two lines. Drag or fling to turn it (it comes to rest on an item); a tap reports the
 * item tapped.
 */
public class WheelView extends View {

	private static final int SCROLL_DURATION = 400;

	private WheelViewAdapter mAdapter;
	/**
	 * mItemHeight caches the measured height of item 0; 0 means it has not been measured yet.
	 */
	private int mCurrentItem, mVisibleItems = 5, mItemHeight;
	/** Pixels the wheel is turned past the current item (positive: towards the next items). */
	private int mOffset;
	/**
	 * Item views reused per drawn slot and handed back to the adapter as convertView; onDraw
	 * resizes the array to the slot count.
	 */
	private View[] mItemViews = new View[0];
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private final Paint mLinePaint = new Paint();
	/**
	 * The scroller position already applied, so that computeScroll passes only the change since
	 * the last frame.
	 */
	private int mLastScrollY;
	/**
	 * mScrolling brackets a turn for the scroll listeners; mJustifying marks that the scroller is
	 * running a snap or an animated move whose end may finish the turn.
	 */
	private boolean mScrolling, mJustifying;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mItemHeight = 0;
			// Clamps the current item into the new range; with no items, min gives -1 and max
			// brings it to 0.
			mCurrentItem = Math.max(0, Math.min(mCurrentItem, itemsCount() - 1));
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				doScroll((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				mLastScrollY = 0;
				// The fling starts from 0 with the velocity negated, so a downward fling moves
				// towards earlier items. The bounds are open, and doScroll stops the fling at the
				// ends.
				mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Maps the tap to an item by its distance from the centre in item heights,
				// including the offset. For example, with h=40, a tap 50 px below centre and
				// offset 0 gives round(1.25)=1, the next item.
				int index = mCurrentItem + Math.round((e.getY() - getHeight() / 2f + mOffset) / itemHeight());
				// The wheel snaps first, so a tap also settles a wheel left between items.
				// Listeners get the tapped index, which may differ from the current item.
				justify();
				if (index >= 0 && index < itemsCount()) {
					for (OnWheelClickedListener listener : mClickingListeners) {
						listener.onItemClicked(WheelView.this, index);
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// Old item views came from the previous adapter, so they are dropped while the slot count
		// is kept.
		mItemViews = new View[mItemViews.length];
		mItemHeight = 0;
		mScroller.forceFinished(true);
		mOffset = 0;
		mCurrentItem = Math.max(0, Math.min(mCurrentItem, itemsCount() - 1));
		finishScrolling();
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Indexes outside the adapter's items are ignored. */
	public void setCurrentItem(int index, boolean animated) {
		if (index < 0 || index >= itemsCount()) {
			return;
		}
		if (animated) {
			startScrolling();
			mJustifying = true;
			mLastScrollY = 0;
			// The distance is whole items to the target minus the current offset, so the scroll
			// ends exactly on the target. For example, going from item 2 with offset 10 to item 4
			// at h=40 scrolls 70 px.
			mScroller.startScroll(0, 0, 0, (index - mCurrentItem) * itemHeight() - mOffset, SCROLL_DURATION);
		} else {
			mScroller.forceFinished(true);
			mOffset = 0;
			setCurrent(index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	private int itemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/** The height of the first item's view; never 0. */
	private int itemHeight() {
		// Measured once, unconstrained, from a fresh view of item 0; onDraw then lays out every
		// row at this height.
		if (mItemHeight == 0 && itemsCount() > 0) {
			View view = mAdapter.getItem(0, null, null);
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mItemHeight = view.getMeasuredHeight();
		}
		// At least 1, so the divisions in doScroll and onSingleTapUp never divide by zero, even
		// with no items.
		return Math.max(1, mItemHeight);
	}

	private void setCurrent(int index) {
		int old = mCurrentItem;
		if (index != old) {
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	/** Turns the wheel by delta pixels, moving the current item along; it stops half an item past either end. */
	private void doScroll(int delta) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int h = itemHeight();
		mOffset += delta;
		// Whole items covered by the offset move the current item, clamped to the list. Integer
		// division truncates towards zero, so the remainder keeps the sign of the turn. For
		// example, with h=40, offset 95 from item 3 of 10 gives item 5 and offset 15.
		int item = Math.max(0, Math.min(count - 1, mCurrentItem + mOffset / h));
		mOffset -= (item - mCurrentItem) * h;
		int limit = Math.max(-h / 2, Math.min(h / 2, mOffset));
		// At either end the leftover offset is capped at half an item, and the scroller is stopped
		// so that a fling ends there.
		if ((item == 0 && mOffset < limit) || (item == count - 1 && mOffset > limit)) {
			mOffset = limit;
			mScroller.forceFinished(true);
		}
		setCurrent(item);
		invalidate();
	}

	/** Turns the wheel to rest on the nearest item. */
	private void justify() {
		int h = itemHeight();
		// Picks the nearest resting point: past half an item it completes to the next item,
		// otherwise it goes back. For example, h=40 and offset 25 give delta 15, which doScroll
		// turns into the next item at offset 0.
		int delta = mOffset > h / 2 ? h - mOffset : mOffset < -h / 2 ? -h - mOffset : -mOffset;
		if (delta == 0) {
			finishScrolling();
			return;
		}
		mJustifying = true;
		mLastScrollY = 0;
		mScroller.startScroll(0, 0, 0, delta, SCROLL_DURATION);
		invalidate();
	}

	private void startScrolling() {
		mJustifying = false;
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		mJustifying = false;
		if (mScrolling) {
			mScrolling = false;
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (!mScroller.computeScrollOffset()) {
			return;
		}
		int y = mScroller.getCurrY();
		// Scroller positions are cumulative from 0, so only the difference since the previous
		// frame is applied.
		doScroll(y - mLastScrollY);
		mLastScrollY = y;
		if (!mScroller.isFinished()) {
			invalidate();
		} else if (mJustifying && mOffset == 0) {
			finishScrolling();
		} else {
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps parents from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// A release the detector did not consume, such as the end of a slow drag, snaps the wheel
		// unless the scroller is still running.
		if (!mGestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP && mScroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for mVisibleItems rows of the cached item height; the parent's spec may
		// still limit it.
		int height = itemsCount() > 0 ? itemHeight() * mVisibleItems : getSuggestedMinimumHeight();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		int h = itemHeight();
		float top = getHeight() / 2f - h / 2f;
		// One extra row above and one below the visible ones, so rows sliding in at the edges are
		// drawn. For example, 5 visible items give half=3 and 7 slots.
		int half = mVisibleItems / 2 + 1;
		if (mItemViews.length != 2 * half + 1) {
			mItemViews = new View[2 * half + 1];
		}
		for (int slot = 0; slot < mItemViews.length; slot++) {
			int index = mCurrentItem - half + slot;
			if (index < 0 || index >= count) {
				continue;
			}
			View view = mItemViews[slot] = mAdapter.getItem(index, mItemViews[slot], null);
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), h);
			canvas.save();
			// Each row is placed relative to the centred current row and then shifted up by the
			// offset.
			canvas.translate(0, top + (index - mCurrentItem) * h - mOffset);
			view.draw(canvas);
			canvas.restore();
		}
		// The two lines bound the middle row, which holds the current item whenever the offset is
		// 0.
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + h, getWidth(), top + h, mLinePaint);
	}
}
