/*
 * Shows weather details for a location that the launching intent passes in as a string list,
 * inside a pull-to-refresh list whose only row is a LocalWeatherView wrapped in a vertical
 * LinearLayout. onCreate binds the views, builds the MergeAdapter with that module and only then
 * calls initData, which relies on the view the module created. If the list is missing or empty,
 * the activity finishes. Picking another city reopens the city list for a result, and on RESULT_OK
 * the adapter is rebuilt with a fresh weather view. A broadcast receiver registered in initData
 * closes the screen and is unregistered in onDestroy.
 */
package com.elraro.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.MergeAdapter;
import com.elraro.news.adapter.ViewHolderAdapter;
import com.elraro.news.view.LocalWeatherView;
import com.elraro.news.view.ptr.PullToRefreshListView;

import flyn.Eyes;

import java.util.ArrayList;

public class LocalWeatherDetailActivity extends BaseActivity implements
		View.OnClickListener {
	public ImageButton user_back;// 返回按钮
	public PullToRefreshListView mListView;
	public TextView mTitle;
	public TextView changeCity;
	/**
	 * Request code for the city picker; onActivityResult only handles this value.
	 */
	private static final int CHANNEL_REQUEST = 1;
	MergeAdapter mMergeAdapter;
	/**
	 * Replaced each time CurrentWeatherModule runs, so it always points at the view in the current
	 * adapter row.
	 */
	private LocalWeatherView localWeatherView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_weather_activity);
		Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));
		// Must run before CurrentWeatherModule, because that method passes mTitle into the new
		// LocalWeatherView.
		initView();
		mMergeAdapter = new MergeAdapter();
		// Creates localWeatherView before initData, which calls setWeatherData on it.
		mMergeAdapter.addAdapter(CurrentWeatherModule()); //增加当前天气模块
		initData();
	}

	private void initView() {
		user_back = (ImageButton) findViewById(R.id.ibtn_top_back);
		mListView = (PullToRefreshListView) findViewById(R.id.mListView);
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.setDividerPadding(0);
		mTitle = (TextView) findViewById(R.id.title);
		changeCity = (TextView) findViewById(R.id.changeCity);
	}

	private void initData() {
		mTitle.setText("天气");
		changeCity.setVisibility(View.VISIBLE);
		changeCity.setOnClickListener(this);
		user_back.setOnClickListener(this);
		mListView.getRefreshableView().setAdapter(mMergeAdapter);
		IntentFilter FinishFilter = new IntentFilter();
		// Priority only affects the order among receivers of an ordered broadcast; any broadcast
		// with this action closes the screen.
		FinishFilter.setPriority(1000);
		FinishFilter.addAction("com.elraro.finishpage");
		registerReceiver(finishReceiver, FinishFilter);
		// 初始化数据
		Intent it = getIntent();
		ArrayList<String> data = it.getStringArrayListExtra("data");
		if(data != null && data.size()!=0){
			// 根据传入结果设置界面信息
			localWeatherView.setWeatherData(data);
		}else{
			// A null or empty list, e.g. an intent with no "data" extra, closes the screen right
			// away.
			finish();
		}
	}

	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_top_back:
			// Reports RESULT_OK to the caller before closing.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.changeCity:
			Intent it = new Intent(LocalWeatherDetailActivity.this,
					CityListActivity.class);
			startActivityForResult(it, CHANNEL_REQUEST);
			break;
		default:
			break;
		}
	}

	//添加天气当前模块
	private ViewHolderAdapter CurrentWeatherModule(){
		LinearLayout frame = new LinearLayout(this);
		frame.setOrientation(LinearLayout.VERTICAL);
		// The weather view is given the title TextView, so it can change the header text as well
		// as its own content.
		localWeatherView = new LocalWeatherView(this,false,mTitle);
		frame.addView(localWeatherView);
		return new ViewHolderAdapter(frame);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CHANNEL_REQUEST:
			if (resultCode == RESULT_OK) {
				// Drops the old row, so the list never holds two weather modules after a city
				// change.
				mMergeAdapter.removeAll();
				mMergeAdapter.addAdapter(CurrentWeatherModule());
				mListView.getRefreshableView().setAdapter(mMergeAdapter);
			}
			break;
		default:
			break;
		}
		// Passed to the superclass for every request code, including ones that are not handled
		// here.
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}
}
