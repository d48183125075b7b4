/*
 * Common base for the app's activities. It registers each one in NewsApplication.mActivities,
 * locks the screen to portrait, applies the day or night setting, and reports resume and pause to
 * MobclickAgent and JPushInterface. It also holds preference keys shared by its subclasses.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends SherlockFragmentActivity {
	public final static String PREF_WEATHER_DATA = "weather_data";
	public static final String PREF_ROLL_UPDATE_TIME = "roll_update_time";
	public static final String PREF_HOT_UPDATE_TIME = "hot_update_time";
	public static final String PREF_NATIVE_UPDATE_TIME = "native_update_time";
	public static final String PREF_ROTATE_NEWS_DATA = "rotateNews";
	public static final String FOUCE_IMAGE_START_TIME = "fouce_image_start_time";
	public static final String FOUCE_IMAGE_END_TIME = "fouce_image_end_time";
	public static final String PREF_CHECK_UPDATE_TIME = "check_update_time";
	public static final String CURRENT_DATE = "current_date";

	/**
	 * 10 * 60 * 60 * 1000 = 36,000,000 ms, which is ten hours.
	 */
	public static final long WEATHER_UPDATE_INTEVAL_TIME = 10 * 60 * 60 * 1000;

	public final static String PREF_LAST_UPDATE_WEATHER_TIME = "last_update_weather_time";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewsApplication.mActivities.add(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on every resume, so a change to the "night" preference shows on returning to
		// any screen; a stored 0 passes true.
		NewsApplication.nightOrLight(this, NewsApplication.mPreferences.getInt("night", 0) == 0);
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Both arguments are ignored; each call uses the slide-in-from-right pair.
		super.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}

}
