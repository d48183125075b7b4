/*
 * Shows a fixed about screen whose action bar is replaced by an inflated header with a title and
 * two image buttons. onCreate sets the layout, and customActionBar then hides the standard title
 * and home views and installs that header. The activity itself is the click listener for both
 * buttons.
 */
package com.elraro.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private ActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		customActionBar();
	}

	private void customActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		setCustomView();
	}

	private void setCustomView() {
		View view = LayoutInflater.from(this).inflate(R.layout.news_header_hint, null);
		TextView mTextView = (TextView) view.findViewById(R.id.tv_hint);
		ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.ibtn_back);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
		ImageButton mBtnOk = (ImageButton) view.findViewById(R.id.ibtn_ok);
		mBtnOk.setOnClickListener(this);
		mTextView.setText(getResources().getString(R.string.tv_about));
		mActionBar.setCustomView(view);

	}

	@Override
	public void onClick(View v) {
		// Back and OK share one branch, so either button just closes the screen; any other view id
		// is ignored.
		switch (v.getId()) {
		case R.id.ibtn_back:
		case R.id.ibtn_ok:
			finish();
			break;
		default:
			break;
		}
	}

}
