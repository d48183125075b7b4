/*
 * Static helpers that read the context's display metrics to convert dp to pixels, size list
 * images, find the status bar height and start an activity.
 */
package com.elraro.news.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtil {

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 is
		// 22.5, giving 23 px.
		return (int) (dpValue * getDisplayMetrics(context).density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	public static float getScreenDensity(Context context) {
		return getDisplayMetrics(context).density;
	}

	/** 三图列表中每张图的宽度：屏宽减去左右 40dp 后三等分 */
	public static int getItemImageWidth(Context context) {
		// For example, a screen 1080 px wide at density 3 gives (1080 − 120) / 3 = 320 px.
		return (getScreenWidth(context) - dip2px(context, 40)) / 3;
	}

	public static int getStatusHeight(Activity activity) {
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}

	public static void gotoJumpActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}
}
