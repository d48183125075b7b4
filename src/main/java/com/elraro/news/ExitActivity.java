/*
 * Exit confirmation screen with no window title and two buttons. Cancel simply finishes. OK
 * finishes with RESULT_OK, so an activity that started this one for a result can tell a confirmed
 * exit from a cancel. The Back key also finishes, and every key event is reported as handled.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

public class ExitActivity extends MyBaseActivity {

	private Button mBtnExitCancle;
	private Button mBtnExitOk;
	private ActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		NewsApplication.mActivities.add(this);
		setContentView(R.layout.activity_exit);
		initComponent();
		initListener();
	}

	private void initListener() {
		mBtnExitCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExitActivity.this.finish();
			}
		});

		mBtnExitOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel leaves the default RESULT_CANCELED, so this result code is the caller's
				// only signal that the user confirmed.
				ExitActivity.this.setResult(RESULT_OK);
				ExitActivity.this.finish();
			}
		});
	}

	private void initComponent() {
		mBtnExitCancle = (Button) findViewById(R.id.btn_exit_cancle);
		mBtnExitOk = (Button) findViewById(R.id.btn_exit_ok);
	}
	/**
	 * Swaps the title and home icon for a custom header view; setCustomView relies on mActionBar
	 * being assigned here first.
	 */
	private void customActionBar() {

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_bar_background));
		setCustomView();
	}

	private void setCustomView() {
		// Inflated with a null parent, so layout parameters on the XML root are not applied.
		View view = LayoutInflater.from(this).inflate(R.layout.news_header_hint, null);
		TextView mTextView = (TextView) view.findViewById(R.id.tv_hint);
		mTextView.setText(getResources().getString(R.string.tv_publish_comment));
		mActionBar.setCustomView(view);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		} 
		// Returning true for every key code means no key event, Back or otherwise, reaches the
		// default handling.
		return true;
	}
}
