/*
 * Dialog telling the user they are not logged in, sized to 86% of the screen width, with a close
 * button and a setting button; the setting button calls the DialogParmCall's unloginCoin when one
 * was given, and both buttons dismiss the dialog.
 */
package com.elraro.news.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elraro.news.R;
import com.elraro.news.interfaces.DialogParmCall;
import com.elraro.news.util.ScreenUtil;

public class UnloginTipDialog extends Dialog {

	private DialogParmCall dialogParmCall;

	/**
	 * Without a callback the setting button only dismisses.
	 */
	public UnloginTipDialog(@NonNull Context context) {
		super(context, R.style.shareDialogBg1);
	}

	public UnloginTipDialog(@NonNull Context context, DialogParmCall dialogParmCall) {
		super(context, R.style.shareDialogBg1);
		this.dialogParmCall = dialogParmCall;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_unlogin_hint);
		Window win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// e.g. 1080 px wide gives 928.8, cast to 928 px.
		lp.width = (int) (ScreenUtil.getScreenWidth(this.getContext()) * 0.86);
		this.getWindow().setAttributes(lp);
		findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogParmCall!=null){
					dialogParmCall.unloginCoin();
					dismiss();
				}else {
					dismiss();
				}
			}
		});
	}

}
