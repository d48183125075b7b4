/*
 * Reads and writes the app's default SharedPreferences. Getters fall back to "", false or the
 * caller's default, and setters write with commit, which stores the value before returning.
 */
package com.elraro.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 文件的读写；不存在的字符串读作 ""
 */
public class SharedPreferencesUtils {

	public static SharedPreferences getInstance(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getSharedPref(Context context, String key) {
		// A missing key and a key stored as an empty string both read as "", so callers cannot
		// tell them apart.
		return getInstance(context).getString(key, "");
	}

	public static String getString(Context context, String key) {
		return getSharedPref(context, key);
	}

	public static boolean getBoolean(Context context, String key) {
		return getInstance(context).getBoolean(key, false);
	}

	public static int getSharedPrefInt(Context context, String key, int defValue) {
		return getInstance(context).getInt(key, defValue);
	}

	public static void setSharedPref(Context context, String key, String value) {
		getInstance(context).edit().putString(key, value).commit();
	}

	public static void setSharedPref(Context context, String key, int value) {
		getInstance(context).edit().putInt(key, value).commit();
	}
}
