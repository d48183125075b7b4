package com.elraro.news.cache.utils;

public class FileManager {

	/**
	 * All three paths differ only in their last folder and end in a slash. With an SD card they
	 * sit under android/data/com.elraro.news.
	 */
	public static String getSaveImgFilePath() {
		if (CommonUtil.hasSDCard())
			return CommonUtil.getRootFilePath()
					+ "android/data/com.elraro.news/cache/img/";
		else
			return CommonUtil.getRootFilePath()
					+ "com.elraro.news/cache/img/";
	}

	public static String getSaveUrlFilePath() {
		if (CommonUtil.hasSDCard())
			return CommonUtil.getRootFilePath()
					+ "android/data/com.elraro.news/cache/url/";
		else
			return CommonUtil.getRootFilePath()
					+ "com.elraro.news/cache/url/";
	}
	
	public static String getSaveApkFilePath() {
		if (CommonUtil.hasSDCard())
			return CommonUtil.getRootFilePath()
					+ "android/data/com.elraro.news/cache/apk/";
		else
			return CommonUtil.getRootFilePath()
					+ "com.elraro.news/cache/apk/";
	}
}
