package com.elraro.news.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.elraro.news.commom.ScaleValue;

/**
 * Maps the stored "textSizeLevel" preference (0, 33, 66 or 100; 33 when unset) to a text size.
 */
public class FrontUtil {

	public static int getFrontSize(Context mContext) {
		// Any stored level other than the four cases also gives 16.
		int frontSize = 16;
		int mSize = SharedPreferencesUtils.getSharedPrefInt(mContext, "textSizeLevel", 33);
		switch (mSize) {
		case 0:
			frontSize = 14;
			break;
		case 33:
			frontSize = 16;
			break;
		case 66:
			frontSize = 18;
			break;
		case 100:
			frontSize = 20;
			break;
		}
		return frontSize;
	}

	/**
	 * Sets the WebView text size from the same level. Any other value leaves webSettings
	 * unchanged.
	 */
	public static void getFrontSize(Context mContext, WebSettings webSettings) {
		int scaleLevel = SharedPreferencesUtils.getSharedPrefInt(mContext, "textSizeLevel", 33);
		switch (scaleLevel) {
		case 0:
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 33:
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 66:
			webSettings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 100:
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		}
	}

	public static void setFontLevel(Context mContext, int level) {
		SharedPreferencesUtils.setSharedPref(mContext, "textSizeLevel", level);
	}

	/** 获取字体等级 **/
	public static int getFrontLevel(Context mContext) {
		return SharedPreferencesUtils.getSharedPrefInt(mContext, "textSizeLevel", 33);
	}

	/** 获取字体大小描述 **/
	public static String getFrontSizeStr(Context mContext) {
		int level = SharedPreferencesUtils.getSharedPrefInt(mContext, "textSizeLevel", 33);
		return ScaleValue.getScaleDesc(level);
	}
}
