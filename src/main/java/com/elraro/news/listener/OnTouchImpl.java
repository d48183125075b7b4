/*
 * Turns a horizontal swipe into navigation: onTouch saves x when the finger goes down and compares
 * it with x when it lifts. On a move of more than INTERVAL pixels it starts the intent for that
 * direction, or finishes mActivity if that intent is null.
 */
package com.elraro.news.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

/**
 * 左右滑动监听
 * 
 */
public class OnTouchImpl implements View.OnTouchListener {
	Activity mActivity;
	float x1 = 0;
	float x2 = 0;
	public static final int INTERVAL = 240;//短距离区间
	Intent mLeftIntent;
	Intent mRightIntent;

	public OnTouchImpl() {
		super();
	}

	public OnTouchImpl(Activity mActivity, Intent mLeftIntent, Intent mRightIntent) {
		this.mActivity = mActivity;
		this.mLeftIntent = mLeftIntent;
		this.mRightIntent = mRightIntent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x1 = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				x2 = event.getX();
				// Example: down at 100 and up at 400 gives 300 > 240, a right swipe; up at 300
				// gives only 200, so the event falls through and returns false.
				if (x2 - x1 > INTERVAL) {
					System.out.println("正在向右滑动");
					if (mRightIntent != null) {
						mActivity.startActivity(mRightIntent);
					} else {
						mActivity.finish();
					}
					return true;
				} else if (x1 - x2 > INTERVAL) {
					System.out.println("正在向左滑动");
					if (mLeftIntent != null) {
						mActivity.startActivity(mLeftIntent);
					} else {
						mActivity.finish();
					}
					return true;
				}
				break;
		}
		return false;
	}
}
