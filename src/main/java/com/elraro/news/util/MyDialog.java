/*
 * Wraps a Dialog without a title whose only content is a padded TextView holding the text given to
 * the constructor. It can show, dismiss only while showing, or show and dismiss itself after a
 * delay.
 */
package com.elraro.news.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

/**
 * 只显示一行提示文字的对话框
 */
public class MyDialog {

	private final Dialog dialog;

	public MyDialog(Context context, String text) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView textView = new TextView(context);
		// 16 dp converted to pixels for this screen, used on all four sides.
		int padding = ScreenUtil.dip2px(context, 16);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(text);
		dialog.setContentView(textView);
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismissDialg() {
		// The check makes repeated or late dismiss calls harmless.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 显示 time 毫秒后自动关闭 */
	public void showDialgBySetTime(int time) {
		showDialog();
		// new Handler() uses the calling thread's looper, so this must be called on a looper
		// thread such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Dismissing after the dialog's window is gone can throw; that is ignored.
				try {
					dismissDialg();
				} catch (Exception e) {
				}
			}
		}, time);
	}
}
