package com.elraro.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** RelativeLayout that can keep touches from its children, so the whole row takes them (delete mode). */
public class MyRelativeLayout extends RelativeLayout {

	private boolean mInterceptChild;

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterceptChild(boolean interceptChild) {
		mInterceptChild = interceptChild;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mInterceptChild || super.onInterceptTouchEvent(ev);
	}
}
