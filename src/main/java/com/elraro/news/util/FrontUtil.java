/*
 * Keeps one text-size level in shared preferences under "textSizeLevel", with SCALE_MIDDLE as the
 * default when nothing is stored. The methods here store that level and read it back. Readers turn
 * it into a numeric font size, into a WebView text size, or into a description from ScaleValue.
 */
package com.elraro.news.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.elraro.news.commom.ScaleValue;

public class FrontUtil {

	/**
	 * Maps the four levels to 14, 16, 18 and 20. A stored value outside them matches no case and
	 * keeps the initial 16, so it reads like the middle level.
	 */
	public static int getFrontSize(Context mContext) {
		int frontSize = 16;
		int mSize = SharedPreferencesUtils.getSharedPrefInt(mContext, "textSizeLevel", ScaleValue.SCALE_MIDDLE);
		switch (mSize) {
		case ScaleValue.SCALE_LITTLE:
			frontSize = 14;
			break;
		case ScaleValue.SCALE_MIDDLE:
			frontSize = 16;
			break;
		case ScaleValue.SCALE_LARGER:
			frontSize = 18;
			break;
		case ScaleValue.SCALE_LARGEST:
			frontSize = 20;
			break;
		}
		return frontSize;
	}

	/**
	 * Returns nothing and writes the level into the given WebSettings instead. An unrecognised
	 * level leaves the WebView's current text size unchanged.
	 */
	public static void getFrontSize(Context mContext, WebSettings webSettings) {
		int scaleLevel = SharedPreferencesUtils.getSharedPrefInt(mContext, "textSizeLevel", ScaleValue.SCALE_MIDDLE);
		switch (scaleLevel) {
		case ScaleValue.SCALE_LITTLE:
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case ScaleValue.SCALE_MIDDLE:
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case ScaleValue.SCALE_LARGER:
			webSettings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case ScaleValue.SCALE_LARGEST:
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		}
	}

	/**
	 * Writes under the same key that every getter here reads, so the next read sees it. The level
	 * is not checked against the four known values.
	 */
	public static void setFontLevel(Context mContext, int level) {
		SharedPreferencesUtils.setSharedPref(mContext, "textSizeLevel", level);
	}

	/** 获取字体等级 **/
	public static int getFrontLevel(Context mContext) {
		return SharedPreferencesUtils.getSharedPrefInt(mContext, "textSizeLevel", ScaleValue.SCALE_MIDDLE);
	}

	/** 获取字体大小描述 **/
	public static String getFrontSizeStr(Context mContext) {
		int level = SharedPreferencesUtils.getSharedPrefInt(mContext, "textSizeLevel", ScaleValue.SCALE_MIDDLE);
		return ScaleValue.getScaleDesc(level);
	}
}
