/*
 * Keeps one plain view, made on the first call that enables the tint and laid over the top of the
 * window's decor view at the status bar's height. Later calls only show or hide it, and setting a
 * colour does nothing until it exists.
 */
package com.elraro.news.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 在状态栏下方铺一层着色视图，作为状态栏的背景
 */
public class SystemBarTintManager {

	private final Activity mActivity;
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		// The view is created only once; disabling the tint keeps the view and sets it to GONE.
		if (enabled && mStatusBarTintView == null) {
			mStatusBarTintView = new View(mActivity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusHeight(mActivity));
			params.gravity = Gravity.TOP;
			((ViewGroup) mActivity.getWindow().getDecorView()).addView(mStatusBarTintView, params);
		}
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintView != null) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}
}
