package com.elraro.news.view.ptr;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.view.ptr.ILoadingLayout.State;

/**
 * A header label, the refreshable view and a footer label stacked vertically. Pulling down past
 * the header's size refreshes; pulling up (or, with scroll loading, coming to rest at the end)
 * loads more. The listener is called on the main thread; the caller ends a refresh or load with
 * onPullDownRefreshComplete / onPullUpRefreshComplete / onClosePullRefresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The same callbacks under the name some callers use. */
	public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
	}

	/** A pull moves the label by half the finger's way. */
	private static final float FRICTION = 2f;

	protected final T mRefreshableView;
	protected final LoadingLayout mHeader, mFooter;
	private OnRefreshListener<T> mListener;
	private boolean mPullRefreshEnabled = true, mPullLoadEnabled, mScrollLoadEnabled, mHasMoreData = true;
	private final int mTouchSlop;
	private float mDownY;
	/** The label being pulled (header or footer), null when no pull is under way. */
	private LoadingLayout mPulled;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, LayoutParams.MATCH_PARENT, 0);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, LayoutParams.MATCH_PARENT, 0);
		mHeader.setState(State.RESET);
		mFooter.setState(State.RESET);
	}

	/** Called from the constructor, before the subclass's fields are set. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public boolean isPullRefreshing() {
		return mHeader.getState() == State.REFRESHING;
	}

	public boolean isPullLoading() {
		return mFooter.getState() == State.REFRESHING;
	}

	/** Without more data, pulling up and scroll loading stop and the end shows "no more data". */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!isPullLoading()) {
			mFooter.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	/** Refreshes as if pulled down, after delayMillis. */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isPullRefreshing()) {
					start(mHeader, true);
				}
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		finish(mHeader);
	}

	public void onPullUpRefreshComplete() {
		finish(mFooter);
	}

	/** Ends whichever refresh or load is running. */
	public void onClosePullRefresh() {
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}

	public void onRefreshComplete() {
		onClosePullRefresh();
	}

	/** Shows "updated at" with the current time under the header's label. */
	public void setLastUpdateTime() {
		setLastUpdatedLabel("最后更新: " + DateFormat.format("MM-dd HH:mm", System.currentTimeMillis()));
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeader.mLastUpdated = label;
		mHeader.setState(mHeader.getState());
	}

	/** Shows the label refreshing and, when notify is set, calls the listener. */
	protected void start(LoadingLayout layout, boolean notify) {
		layout.setState(State.REFRESHING);
		layout.setVisibleHeight(layout.getContentSize());
		if (notify && mListener != null) {
			if (layout == mHeader) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	private void finish(LoadingLayout layout) {
		if (layout.getState() == State.REFRESHING) {
			layout.setState(layout == mFooter && !mHasMoreData ? State.NO_MORE_DATA : State.RESET);
			layout.setVisibleHeight(0);
		}
	}

	/**
	 * Called by subclasses when scrolling comes to rest: at the end, scroll loading loads more or
	 * shows that there is no more; away from the end that note is hidden again.
	 */
	protected void onScrollIdle(boolean atEnd) {
		if (!mScrollLoadEnabled || isPullLoading()) {
			return;
		}
		if (atEnd && mHasMoreData) {
			start(mFooter, true);
		} else {
			mFooter.setVisibleHeight(atEnd ? mFooter.getContentSize() : 0);
		}
	}

	protected static boolean isAtStart(AbsListView view) {
		View first = view.getChildAt(0);
		return first == null || view.getFirstVisiblePosition() == 0 && first.getTop() >= view.getListPaddingTop();
	}

	protected static boolean isAtEnd(AbsListView view) {
		View last = view.getChildAt(view.getChildCount() - 1);
		return last == null || view.getLastVisiblePosition() == view.getCount() - 1
				&& last.getBottom() <= view.getHeight() - view.getListPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!track(ev)) {
			// Untouched by the children: keep the gesture, it may turn into a pull.
			return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int size = (int) Math.max(0, (mPulled == mHeader ? 1 : -1) * (ev.getY() - mDownY) / FRICTION);
			mPulled.setVisibleHeight(size);
			mPulled.onPull(size / (float) mPulled.getContentSize());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LoadingLayout pulled = mPulled;
			mPulled = null;
			if (pulled.getState() == State.RELEASE_TO_REFRESH) {
				start(pulled, true);
			} else {
				pulled.setState(pulled == mFooter && !mHasMoreData ? State.NO_MORE_DATA : State.RESET);
				pulled.setVisibleHeight(0);
			}
			break;
		}
		return true;
	}

	/** Follows the gesture; returns whether a pull of the header or footer is under way. */
	private boolean track(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulled = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulled == null) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mPullRefreshEnabled && !isPullRefreshing() && isReadyForPullDown()) {
				mPulled = mHeader;
			} else if (dy < -mTouchSlop && mPullLoadEnabled && mHasMoreData && !isPullLoading() && isReadyForPullUp()) {
				mPulled = mFooter;
			}
			if (mPulled != null) {
				mDownY = ev.getY();
			}
		}
		return mPulled != null;
	}

	/** The header or footer: one centred label whose text follows the state. */
	public static class LoadingLayout extends TextView implements ILoadingLayout {
		private final CharSequence[] mLabels;
		private State mState = State.NONE;
		private CharSequence mLastUpdated;

		LoadingLayout(Context context, boolean header) {
			super(context);
			setGravity(Gravity.CENTER);
			// Indexed by State: NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, LOADING, NO_MORE_DATA
			mLabels = header
					? new CharSequence[] { "下拉可以刷新", "下拉可以刷新", "下拉可以刷新", "松开后刷新", "正在刷新...", "正在加载...", "没有更多数据了" }
					: new CharSequence[] { "上拉加载更多", "上拉加载更多", "上拉加载更多", "松开后加载", "正在加载...", "正在加载...", "没有更多数据了" };
		}

		public void setLabel(State state, CharSequence label) {
			mLabels[state.ordinal()] = label;
			setState(mState);
		}

		@Override
		public void onPull(float scale) {
			setState(scale >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}

		@Override
		public int getContentSize() {
			return (int) (60 * getResources().getDisplayMetrics().density);
		}

		@Override
		public State getState() {
			return mState;
		}

		@Override
		public void setState(State state) {
			mState = state;
			CharSequence label = mLabels[state.ordinal()];
			setText(mLastUpdated == null ? label : label + "\n" + mLastUpdated);
		}

		void setVisibleHeight(int height) {
			getLayoutParams().height = height;
			requestLayout();
		}
	}
}
