/*
 * Builds a refresh label from two millisecond timestamps: under one minute gives a fixed text,
 * otherwise whole minutes, hours or days, rounded down.
 */
package com.elraro.news.utils;

public class RefreshLabelUtils {
	public static String getRefreshHint(long currentTime, long lastTime) {
		String result = "";
		long intervalTime = currentTime - lastTime;
		if (intervalTime < 60000L) {
			result = "距离上次刷新还不到1分钟";
		} else if (intervalTime < 3600000L) {
			result = intervalTime / 60000L + "分钟前更新";
		} else if (intervalTime < 86400000L) {
			result = intervalTime / 3600000L + "小时前更新";
		} else {
			result = intervalTime / 86400000L + "天前更新";
		}
		return result;
	}
}
