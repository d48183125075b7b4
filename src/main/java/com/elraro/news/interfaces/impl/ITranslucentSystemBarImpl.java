/*
 * Styles the status bar of one activity's window in two steps, and both steps run on 5.0 and
 * later. From 4.4, the translucent-status flag is set or cleared according to isboolean, and a
 * SystemBarTintManager paints a tint from a color resource. From 5.0, that flag is cleared again,
 * content is laid out behind the bar, and the window colors the bar itself.
 */
package com.elraro.news.interfaces.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elraro.news.R;
import com.elraro.news.interfaces.ITranslucentSystemBarInterface;
import com.elraro.news.util.SystemBarTintManager;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ITranslucentSystemBarImpl implements
		ITranslucentSystemBarInterface {

	public Activity mActivity;
	/**
	 * Decides only whether the 4.4 step adds or removes the translucent-status flag; the 5.0 step
	 * clears that flag regardless.
	 */
	public boolean isboolean;

	/**
	 * The Boolean argument is unboxed into the primitive field, so passing null throws here.
	 */
	public ITranslucentSystemBarImpl(Activity mActivity, Boolean isboolean) {
		this.mActivity = mActivity;
		this.isboolean = isboolean;
	}

	@Override
	public void setTranslucentStatus(int bgImage) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = mActivity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (isboolean) {
				winParams.flags |= bits;
			} else {
				// Masking with the inverse removes only the translucent-status bit and keeps every
				// other window flag.
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);

			SystemBarTintManager tintManager = new SystemBarTintManager(
					mActivity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(bgImage); // 通知栏所需颜色
		}
		// API 5.0 +设置透明炫
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On a 5.0+ device this runs right after the 4.4 block, so the flag that block may
			// have set is cleared again.
			Window window = mActivity.getWindow();
			// Translucent status bar
			// 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 设置透明状态栏,这样才能让 ContentView 向上
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Transparent, so content laid out behind the bar by the fullscreen layout flag shows
			// through.
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Same two steps as setTranslucentStatus, but with a fixed black tint and an opaque black bar.
	 */
	public void setDefaultStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = mActivity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (isboolean) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);

			SystemBarTintManager tintManager = new SystemBarTintManager(
					mActivity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.black);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = mActivity.getWindow();
			// Translucent status bar
			// 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 设置透明状态栏,这样才能让 ContentView 向上
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.BLACK);
		}
	}

}
