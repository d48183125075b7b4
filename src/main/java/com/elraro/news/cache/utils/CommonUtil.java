/*
 * Passes SD-card presence and the root file path straight through to UtilTools, unchanged.
 */
package com.elraro.news.cache.utils;

import com.elraro.news.util.UtilTools;

/**
 * 存储路径（同 util.UtilTools）
 */
public class CommonUtil {

	public static boolean hasSDCard() {
		return UtilTools.hasSDCard();
	}

	public static String getRootFilePath() {
		return UtilTools.getRootFilePath();
	}
}
