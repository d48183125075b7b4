/*
 * Shows a confirmation dialog with no title bar and two buttons. Both buttons close the dialog,
 * and the OK button also calls the application's exitClient.
 */
package com.elraro.news.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.elraro.news.util.NewsApplication;
import com.elraro.news.R;

public class ExitDialogFragment extends DialogFragment {
	
	private Button mBtnExitCancle;
	private Button mBtnExitOk;
	
	public static ExitDialogFragment newInstance() {
		return new ExitDialogFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_exit, null);
		mBtnExitCancle = (Button) view.findViewById(R.id.btn_exit_cancle);
		mBtnExitOk = (Button) view.findViewById(R.id.btn_exit_ok);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listeners are attached here, after onCreateView has found the buttons. One listener
		// class serves both buttons and branches on the view id.
		mBtnExitOk.setOnClickListener(new OnClickListenerImpl());
		mBtnExitCancle.setOnClickListener(new OnClickListenerImpl());
	}
	
	private class OnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The dialog is dismissed first for either button, and only the OK id goes on to exit.
			dismiss();
			switch (v.getId()) {
			case R.id.btn_exit_ok:
				exit();
				break;
			default:
				break;
			}
		}

		private void exit() {
			NewsApplication.getInstance().exitClient();
		}

	}
}
