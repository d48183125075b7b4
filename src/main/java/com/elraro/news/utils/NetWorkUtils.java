/*
 * Reports whether the network is usable by delegating to NetworkUtil.isNetworkEnable.
 */
package com.elraro.news.utils;

import android.content.Context;

import com.elraro.news.util.NetworkUtil;

/**
 * 网络是否可用
 */
public class NetWorkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkEnable(context);
	}
}
