/*
 * Shows an exit confirmation dialog as soon as it is constructed. OK calls the listener, if one is
 * set, then dismisses; Cancel only dismisses.
 */
package com.elraro.news.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elraro.news.R;

public class ConfirmExit {

	private Context context;
	private OnCirmInterestListener listener;
	Dialog dialog;

	public ConfirmExit(Context context, OnCirmInterestListener listener) {

		this.context = context;
		this.listener = listener;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_exit_dialog, null);
		dialog = new Dialog(context, R.style.DialogTheme);
		// Screen width minus 40 dp, since the multiplication binds first; 1080 px at density 3
		// gives 1080 - 120 = 960.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels - 40
				* context.getResources().getDisplayMetrics().density);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Back press and outside taps also dismiss without calling the listener.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view, layoutParams);
		dialog.show();
		ConfrimSelect(view);
	}

	private void ConfrimSelect(View view) {
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCirmInterestListener();
				}
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Single callback fired when the user confirms with OK.
	 */
	public interface OnCirmInterestListener {
		void onCirmInterestListener();
	}

}
