/*
 * Drag state lives in dragPosition and dragView. The long-click listener sets them, and from then
 * on onTouchEvent takes every event until the finger lifts. It then restores the view's opacity,
 * passes both positions to the adapter's exchange if the drop is valid, and clears the state.
 */
package com.elraro.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.elraro.news.adapter.DragAdapter;
import com.elraro.news.db.NewsTagManager;

/**
 * Grid of the subscribed channels shown in full (a NoScrollGridView). A long press lifts a
 * removable channel; letting go over another removable channel moves it there.
 */
public class DragGrid extends NoScrollGridView {
	private int dragPosition = INVALID_POSITION;
	private View dragView;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The first positions, as many as getNewsTagPartOne() holds, stay fixed; returning
				// false leaves the press unhandled.
				if (position < NewsTagManager.getNewsTagPartOne().size()) {
					return false;
				}
				dragPosition = position;
				dragView = view;
				dragView.setAlpha(0.5f);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// pointToPosition gives INVALID_POSITION (-1) when off any item, which is below the
			// fixed count and so moves nothing; a cancel never moves anything.
			int drop = pointToPosition((int) ev.getX(), (int) ev.getY());
			dragView.setAlpha(1f);
			if (action == MotionEvent.ACTION_UP && drop >= NewsTagManager.getNewsTagPartOne().size() && drop != dragPosition) {
				((DragAdapter) getAdapter()).exchange(dragPosition, drop);
			}
			dragPosition = INVALID_POSITION;
			dragView = null;
		}
		return true;
	}
}
