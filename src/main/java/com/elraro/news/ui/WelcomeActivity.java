/*
 * Splash screen that shows the layout and then builds a DataPrepare for this activity, which leads
 * either to a stored ad or to baiduSpalsh. The ad callbacks switch to the UI thread and then call
 * showSplash or goMain. showSplash shows the ad image with a skip label and starts a five-second
 * countdown. goMain is the single exit to TabFragmentActivity and uses isGone so that the timer,
 * either click and a late ad callback cannot start the next screen twice.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.elraro.news.R;
import com.elraro.news.bll.DataPrepare;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.NewsApplication;

import java.util.List;

/**
 * Launcher: DataPrepare shows the stored splash ad or calls baiduSpalsh(); either way the app goes
 * on to TabFragmentActivity.
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Set once by goMain; after that, showSplash and goMain return at once.
	 */
	private boolean isGone;
	/**
	 * Null until an ad is shown; goMain and onDestroy cancel it so no tick or finish runs after
	 * leaving.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		new DataPrepare(this);
	}

	/** Asks Baidu for a splash ad; shows it for 5 s, or goes on at once when none comes. */
	public void baiduSpalsh() {
		TopNewsProcess.fetchBaiduAd(this, new BaiduNative.BaiduNativeNetworkListener() {
			@Override
			public void onNativeFail(NativeErrorCode errorCode) {
				// runOnUiThread runs the action at once when already on the UI thread, otherwise
				// it posts it; both targets touch views or start activities.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						goMain();
					}
				});
			}

			@Override
			public void onNativeLoad(final List<NativeResponse> list) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty result counts as no ad, and only the first ad of the
						// list is shown.
						if (list == null || list.isEmpty()) {
							goMain();
						} else {
							showSplash(list.get(0));
						}
					}
				});
			}
		}, "BAIDU_SPLASH_AD_PLACE_ID");
	}

	private void showSplash(final NativeResponse ad) {
		// An ad that arrives after goMain ran or while the activity is finishing is dropped.
		if (isGone || isFinishing()) {
			return;
		}
		ImageView image = (ImageView) findViewById(R.id.hotEvent_image);
		final TextView jump = (TextView) findViewById(R.id.tv_jump);
		image.setVisibility(View.VISIBLE);
		jump.setVisibility(View.VISIBLE);
		AsynImageLoader.showImageAsyn(image, ad.getImageUrl(), R.drawable.def_image);
		// The impression is recorded against the view that displays the ad.
		ad.recordImpression(image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad handles the click first, and then the app goes on as it would after a
				// skip.
				ad.handleClick(v);
				goMain();
			}
		});
		jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMain();
			}
		});
		// Five seconds in total with a tick each second; integer division makes 4998 ms left show
		// as 4, so the label counts down from 4.
		timer = new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				jump.setText(millisUntilFinished / 1000 + "秒 跳过");
			}

			@Override
			public void onFinish() {
				goMain();
			}
		}.start();
	}

	private void goMain() {
		if (isGone || isFinishing()) {
			return;
		}
		isGone = true;
		// Stops further ticks and the pending onFinish once the app has moved on.
		if (timer != null) {
			timer.cancel();
		}
		startActivity(new Intent(this, TabFragmentActivity.class));
		NewsApplication.isWelcomeRun = true;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers a destroy that did not go through goMain, so the timer cannot call into a dead
		// activity.
		if (timer != null) {
			timer.cancel();
		}
	}
}
