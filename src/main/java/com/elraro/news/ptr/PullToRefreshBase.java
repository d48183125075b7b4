/*
 * Adapts the list pull-to-refresh widget of view.ptr to a listener and helper set of its own. The
 * constructor turns on pull-up loading and registers this class as the list's scroll listener.
 * setOnRefreshListener wraps an OnRefreshListener2 so that its callbacks receive this subclass,
 * and onScrollStateChanged raises OnLastItemVisibleListener when scrolling stops at the end.
 * Subclasses supply the list type T, and readiness to pull at each end comes from isAtStart and
 * isAtEnd on that list.
 */
package com.elraro.news.ptr;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.elraro.news.view.ptr.ILoadingLayout.State;

/**
 * The older pull-to-refresh API (OnRefreshListener2, setRefreshing, onRefreshComplete, a proxy
 * for the labels) over the list widget of view.ptr. Both ends are active: pulling down refreshes,
 * pulling up loads more.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends com.elraro.news.view.ptr.PullToRefreshBase<T>
		implements EmptyViewMethodAccessor, AbsListView.OnScrollListener {

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private OnLastItemVisibleListener mLastItemVisibleListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullLoadEnabled(true);
		// An AbsListView holds one scroll listener, so setting another on mRefreshableView
		// replaces this one and stops the onLastItemVisible callbacks.
		mRefreshableView.setOnScrollListener(this);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isAtStart(mRefreshableView);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isAtEnd(mRefreshableView);
	}

	/**
	 * Wraps the listener so that callbacks pass this object rather than the base type, letting
	 * callers reach setRefreshing and the other methods of this class.
	 */
	public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
		setOnRefreshListener(new OnRefreshListener<T>() {
			@Override
			public void onPullDownToRefresh(com.elraro.news.view.ptr.PullToRefreshBase<T> refreshView) {
				listener.onPullDownToRefresh(PullToRefreshBase.this);
			}

			@Override
			public void onPullUpToRefresh(com.elraro.news.view.ptr.PullToRefreshBase<T> refreshView) {
				listener.onPullUpToRefresh(PullToRefreshBase.this);
			}
		});
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mLastItemVisibleListener = listener;
	}

	/** Shows the header refreshing without calling the listener; onRefreshComplete ends it. */
	public void setRefreshing() {
		start(mHeader, false);
	}

	/** Sets the labels of both the header and the footer. */
	public ILoadingLayout getLoadingLayoutProxy() {
		// Each call builds a new proxy with no state of its own. Every setter writes straight to
		// mHeader and mFooter, except the last-updated label, which goes to this view.
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				mHeader.setLabel(State.PULL_TO_REFRESH, pullLabel);
				mFooter.setLabel(State.PULL_TO_REFRESH, pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeader.setLabel(State.REFRESHING, refreshingLabel);
				mFooter.setLabel(State.REFRESHING, refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeader.setLabel(State.RELEASE_TO_REFRESH, releaseLabel);
				mFooter.setLabel(State.RELEASE_TO_REFRESH, releaseLabel);
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				mHeader.setTypeface(tf);
				mFooter.setTypeface(tf);
			}

			@Override
			public void setLoadingDrawable(Drawable imageDrawable) {
				mHeader.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
				mFooter.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				PullToRefreshBase.this.setLastUpdatedLabel(label);
			}
		};
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/** The empty view takes the list's place in this layout while the adapter is empty. */
	@Override
	public void setEmptyView(View emptyView) {
		ViewParent parent = emptyView.getParent();
		// A view already in this layout is not moved again. Otherwise it is first detached from
		// its old parent, since a view can have only one parent, then placed right after the list
		// with height 0 and weight 1 so it shares the list's space.
		if (parent != this) {
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(emptyView);
			}
			addView(emptyView, indexOfChild(mRefreshableView) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
		setEmptyViewInternal(emptyView);
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
		// The list itself then switches between its rows and the empty view as its adapter fills
		// or empties.
		mRefreshableView.setEmptyView(emptyView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked only when scrolling comes to rest, so a fling past the end fires once rather
		// than on every scroll frame, and only while isAtEnd holds.
		if (scrollState == SCROLL_STATE_IDLE && mLastItemVisibleListener != null && isAtEnd(view)) {
			mLastItemVisibleListener.onLastItemVisible();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
