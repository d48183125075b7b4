/*
 * Shows a short-lived centred tip dialog with a title and an optional coin icon, then dismisses it
 * after two seconds.
 */
package com.elraro.news.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.util.ScreenUtil;

public class CoinActipDig {
	private Context activity;
	private AlertDialog dialog;
	private String title;
	private boolean isShowIcon;

	public CoinActipDig(Context activity, String title, boolean isShowIcon) {
		this.activity = activity;
		this.title = title;
		this.isShowIcon = isShowIcon;
	}

	public void showDialog() {
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The window content is replaced after show(), so the icon and title below are looked up
		// in dialog_coin_tip.
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_coin_tip);
		
		if (isShowIcon) {
			window.findViewById(R.id.coin_icon).setVisibility(View.VISIBLE);
		}
		
		TextView tv_title = (TextView) window.findViewById(R.id.tiptitle);
		tv_title.setText(title);

		// 设置Dialog在Window中的位置
		window.setGravity(Gravity.CENTER);
		// 设置背景
		window.setBackgroundDrawableResource(android.R.color.transparent);

		// 86% of screen width, cast down; 1080 px gives 928.8, so 928.
		float w = ScreenUtil.getScreenWidth(activity) * 0.86f;
		window.setLayout((int) w, ViewGroup.LayoutParams.WRAP_CONTENT);

		dismissDialg(2000);

	}

	public void dismissDialg(long msec) {
		// new Handler() binds to the calling thread's looper, so this must be called from a thread
		// that has one, such as the main thread. Any exception from dismiss is swallowed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					dialog.dismiss();
				} catch (Exception e) {

				}
			}
		}, msec);
	}

}
