/*
 * Base for the app's ActionBarSherlock activities. Each created activity is recorded in
 * NewsApplication's shared list. On every resume it reapplies the night or light theme from the
 * "night" preference and reports resume and pause to MobclickAgent. It also forces one fixed
 * transition animation pair.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.umeng.analytics.MobclickAgent;

public class MyBaseActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NewsApplication.mActivities.add(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 修改主题
		NewsApplication.nightOrLight(this,
				(NewsApplication.mPreferences.getInt("night", 0) == 0));
		//友盟
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Whatever animation ids callers pass are ignored in favour of this pair.
		super.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
	}
}
