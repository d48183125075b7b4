/*
 * String constants read elsewhere in the app: ad place ids, the preload load type, the
 * newsRelation tags of detail list items and a SharedPreferences file name.
 */
package com.elraro.news.util;

/**
 * 应用常量
 */
public class AppConfig {

	/** 百度信息流广告位 id */
	public static final String YOUR_AD_PLACE_ID = "YOUR_AD_PLACE_ID";
	/**
	 * Ad place id for the video list, used in the same way as the one above.
	 */
	public static final String VIDEO_LIST_AD_PLACE_ID = "VIDEO_LIST_AD_PLACE_ID";
	public static final String DETAILRECOMMED_BAIDU = "DETAILRECOMMED_BAIDU";

	/** 预加载新闻的 loadType */
	public static final String PRE_LOAD_TYPE = "preload";

	/** 详情页列表项的 newsRelation */
	public static final String NewsComment = "NewsComment";
	/**
	 * A newsRelation tag for a detail list item.
	 */
	public static final String HasMoreComment = "HasMoreComment";
	public static final String JOKE_DETAIL_LIST = "JOKE_DETAIL_LIST";

	/**
	 * A tag for loading more hot news.
	 */
	public static final String LOAD_MORE_HOTNEWS = "LOAD_MORE_HOTNEWS";

	/** 记录是否跳过设置密码的 SharedPreferences 文件名 */
	public static final String PREFERENCE_SKIP_PASSWORD_SETTING = "skip_password_setting";
}
