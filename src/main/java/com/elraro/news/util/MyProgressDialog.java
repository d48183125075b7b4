/*
 * Builds progress dialogs through getInstance, the only way to construct them. Each call returns a
 * new indeterminate, non-cancelable dialog carrying a fixed please-wait message.
 */
package com.elraro.news.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 提交任务（搜索或浏览网页）时进度条显示类，带文字显示
 * */
public class MyProgressDialog extends ProgressDialog {

	private MyProgressDialog(Context context) {
		super(context);
	}

	public static MyProgressDialog getInstance(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setMessage("请稍候...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

}
