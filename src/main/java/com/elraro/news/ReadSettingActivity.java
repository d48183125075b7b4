/*
 * Shows reading options (font size, night mode, no-image mode and Wi-Fi offline download) and
 * hands the user's changes back to the caller without saving them. initSetting sets the controls
 * from the stored preferences. Only after that does initListener attach onCheckedChanged, which
 * writes each change as an extra into the shared mIntent. The buttons end the screen with
 * different results: ok returns mIntent, refresh returns code 100 and cancel returns RESULT_OK
 * with no data.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

/***
 * 阅读设置
 * 
 */
public class ReadSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/** 无图模式 **/
	private CheckBox mCBNoImg;
	/** 夜间模式 **/
	private CheckBox mCBNight;
	/** 取消按钮 **/
	private ImageButton mIBtnCancleReadSetting;
	/** WIFI下载离线包 **/
	private CheckBox mCBWifiOffline;

	/**
	 * Collects only the settings the user changed; a key absent from it means that control was not
	 * touched.
	 */
	private Intent mIntent;

	private Button mBtnOk;
	private ActionBar mActionBar;
	private RadioButton mRBFontSmall;
	private RadioButton mRBFontMedium;
	private RadioButton mRBFontLarge;
	private Button mBtnRefresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Requested before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature((long) Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_setting);
		initComponent();
		// Restoring the saved state must come before the listeners are attached. Otherwise each
		// setChecked in initSetting would fire onCheckedChanged and put every stored value into
		// mIntent as if the user had changed it.
		initSetting();
		initListener();
	}

	private void initSetting() {

		// font holds 0, 1 or 2 for small, medium and large. A missing key reads as 0, so small is
		// checked, and any other stored value leaves all three unchecked.
		mRBFontSmall.setChecked(NewsApplication.mPreferences.getInt("font", 0) == 0);
		mRBFontMedium.setChecked(NewsApplication.mPreferences.getInt("font", 0) == 1);
		mRBFontLarge.setChecked(NewsApplication.mPreferences.getInt("font", 0) == 2);

		// These flags are stored as ints with 1 meaning on; a missing key reads as 0, so the box
		// starts unchecked.
		mCBNight.setChecked(NewsApplication.mPreferences.getInt("night", 0) == 1);

		mCBNoImg.setChecked(NewsApplication.mPreferences.getInt("no_img", 0) == 1);

		mCBWifiOffline.setChecked(NewsApplication.mPreferences.getInt("wifi_offline", 0) == 1);

	}

	private void initListener() {
		mBtnOk.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
		mIBtnCancleReadSetting.setOnClickListener(this);
		mRBFontLarge.setOnCheckedChangeListener(this);
		mRBFontSmall.setOnCheckedChangeListener(this);
		mRBFontMedium.setOnCheckedChangeListener(this);
		mCBNight.setOnCheckedChangeListener(this);
		mCBNoImg.setOnCheckedChangeListener(this);
		mCBWifiOffline.setOnCheckedChangeListener(this);
	}

	private void initComponent() {

		mIntent = new Intent();

		mCBNoImg = (CheckBox) findViewById(R.id.cb_no_img);
		mCBNight = (CheckBox) findViewById(R.id.cb_night);

		mIBtnCancleReadSetting = (ImageButton) findViewById(R.id.ibtn_cancle_read_setting);

		mCBWifiOffline = (CheckBox) findViewById(R.id.cb_wifi_offline);
		mRBFontSmall = (RadioButton) findViewById(R.id.rb_font_small);
		mRBFontMedium = (RadioButton) findViewById(R.id.rb_font_medium);
		mRBFontLarge = (RadioButton) findViewById(R.id.rb_font_large);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnRefresh = (Button) findViewById(R.id.btn_refresh);
	}

	private void customActionBar() {
		mActionBar = getSupportActionBar();
		System.out.println("mActionBar = " + mActionBar);
		mActionBar.setDisplayShowTitleEnabled(false);// 不显示标题
		mActionBar.setDisplayShowHomeEnabled(false);// 不显示icon
		mActionBar.setDisplayShowCustomEnabled(true);// 显示自定义ActionBar;
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		setCustomView();
	}

	private void setCustomView() {
		View view = LayoutInflater.from(this).inflate(R.layout.news_header_hint, null);
		TextView mTextView = (TextView) view.findViewById(R.id.tv_hint);
		mTextView.setText(getResources().getString(R.string.tv_user));
		ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.ibtn_back);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
		mActionBar.setCustomView(view);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ibtn_cancle_read_setting:
			// Cancel returns RESULT_OK but no data, so the caller receives none of the changed
			// settings.
			setResult(RESULT_OK, null);
			this.finish();
			break;

		case R.id.btn_refresh:
			// 100 is a custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
			setResult(100);
			this.finish();
			break;
		case R.id.btn_ok:
			mIntent.putExtra("test", "KKKKK");
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		// Finishing without setResult leaves the caller with RESULT_CANCELED.
		case R.id.ibtn_back:
			finish();
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// For the font radio buttons only the newly checked one writes font, so the last choice
		// wins: picking small and then large leaves font as 2, and unchecking needs no entry.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_font_small:
				mIntent.putExtra("font", 0);
				break;
			case R.id.rb_font_medium:
				mIntent.putExtra("font", 1);
				break;
			case R.id.rb_font_large:
				mIntent.putExtra("font", 2);
				break;
			case R.id.cb_no_img:
				mIntent.putExtra("no_img", 1);
				break;
			case R.id.cb_night:
				mIntent.putExtra("night", 1);
				break;
			case R.id.cb_wifi_offline:
				mIntent.putExtra("wifi_offline", 1);
				break;
			}

		} else {

			// Check boxes write 0 when cleared, so turning night on and off again leaves night as
			// 0 in mIntent rather than absent.
			switch (buttonView.getId()) {
			case R.id.cb_no_img:
				mIntent.putExtra("no_img", 0);
				break;
			case R.id.cb_night:
				mIntent.putExtra("night", 0);
				break;
			case R.id.cb_wifi_offline:
				mIntent.putExtra("wifi_offline", 0);
				break;
			}

		}

	}

}
