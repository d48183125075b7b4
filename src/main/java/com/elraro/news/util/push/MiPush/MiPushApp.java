/*
 * Holds push credentials as instance constants behind a shared instance that getInstance creates
 * on its first call.
 */
package com.elraro.news.util.push.MiPush;

public class MiPushApp {

	private static final String TAG = "MiPushApp";

	final String APP_ID = "YOUR_MIPUSH_APP_ID";

	final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

	private static MiPushApp sInstance;

	public static MiPushApp getInstance() {
		if (sInstance == null) {
			sInstance = new MiPushApp();
		}
		return sInstance;
	}
}
