/*
 * Gives thin static pass-throughs to Umeng's MobclickAgent for custom events and page start/end
 * tracking. It also holds event ID constants to pass to onEvent.
 */
package com.elraro.news.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟数据统计事件
 * 
 */
public final class MobclickUtil {

	/**
	 * The EVENT_n numbers do not follow the string suffixes: EVENT_9 is video_001 and EVENT_10 is
	 * toutiaohao_004. Use the string value, not the constant's number, to locate an event.
	 */
	public static final String EVENT_1 = "search_001";
	public static final String EVENT_2 = "search_002";
	public static final String EVENT_3 = "search_003";
	public static final String EVENT_4 = "dingyue_001";
	public static final String EVENT_5 = "dingyue_002";
	public static final String EVENT_6 = "toutiaohao_001";
	public static final String EVENT_7 = "toutiaohao_002";
	public static final String EVENT_8 = "toutiaohao_003";
	public static final String EVENT_9 = "video_001";
	public static final String EVENT_10 = "toutiaohao_004";

	public static void onEvent(Context c, String eventId) {
		MobclickAgent.onEvent(c, eventId);
	}
	
	public static void onPageStart(String s) {
	    MobclickAgent.onPageStart(s);
    }
	
	public static void onPageEnd(String s) {
	    MobclickAgent.onPageEnd(s);
    }
}
