/*
 * Hosts a ListView in PullToRefreshBase and decides when a pull may begin. The view listens to its
 * own list's scrolling. When scrolling comes to rest, it calls onScrollIdle with whether the
 * list's end is in view. Every scroll event is then forwarded to the listener set through
 * setOnScrollListener, because the list's own listener slot is taken.
 */
package com.elraro.news.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Pull-to-refresh ListView; with scroll loading, coming to rest at the end loads more. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private AbsListView.OnScrollListener mScrollListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// This takes the list's only scroll-listener slot, so callers must go through this class's
		// setOnScrollListener. Setting a listener on the list directly would stop onScrollIdle
		// from being called.
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Above the first row there may only be headers of no height, which ListView drops once scrolled.
		for (int i = 0; i < mRefreshableView.getFirstVisiblePosition(); i++) {
			// Any row before the first visible one that is not a header, or whose view reports a
			// height, means content is scrolled off the top.
			if (i >= mRefreshableView.getHeaderViewsCount() || mRefreshableView.getAdapter().getView(i, null, mRefreshableView).getHeight() > 0) {
				return false;
			}
		}
		View first = mRefreshableView.getChildAt(0);
		// A list with no child rows counts as being at the top, so an empty list can still be
		// pulled down.
		return first == null || first.getTop() >= mRefreshableView.getListPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isAtEnd(mRefreshableView);
	}

	/** The list's scroll events are passed on to this listener. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			onScrollIdle(isAtEnd(view));
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
