/*
 * Shows up to two local city ad tiles, kept hidden until ad data arrives. The constructor inflates
 * and hides the layout, then initData binds the views and loadCityNewsAD starts an AsyncTask, but
 * only when the network is available. The task's result goes to mHandler as message 0 with the
 * list, or 1 when the result is null. The handler then shows the view and binds the ads, or keeps
 * it hidden. Tapping a tile opens HotScrollowDetailActivity with that ad's title and link, read
 * from localCityAD, which the background task assigns.
 */
package com.elraro.news.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.LocalCityAD;
import com.elraro.news.ui.HotScrollowDetailActivity;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalCityADView extends LinearLayout implements View.OnClickListener {

	private ImageView city_ad1_img;
	private TextView city_ad1;
	private ImageView city_ad2_img;
	private TextView city_ad2;
	/**
	 * Replaced by the background fetch and read by onClick; a tile's listener is set only after
	 * initAdData has bound an ad at that index.
	 */
	private ArrayList<LocalCityAD> localCityAD = new ArrayList<>();
	private LinearLayout city_ad1_Rel, city_ad2_Rel;

	private Context context;
	private View view;
	private AsyncTask<String, Void, List<LocalCityAD>> mGetDataTask;

	public LocalCityADView(Context context) {
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.layout_city_ad,
				null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Stays hidden if there is no network or the fetch returns null.
		setVisibility(View.GONE);
		initData(view);
	}

	private void initData(View view) {
		city_ad1_img = (ImageView) view.findViewById(R.id.city_ad1_img);
		city_ad2_img = (ImageView) view.findViewById(R.id.city_ad2_img);
		city_ad1 = (TextView) view.findViewById(R.id.city_ad1);
		city_ad2 = (TextView) view.findViewById(R.id.city_ad2);
		city_ad1_Rel = (LinearLayout) view.findViewById(R.id.city_ad1_Rel);
		city_ad2_Rel = (LinearLayout) view.findViewById(R.id.city_ad2_Rel);

		loadCityNewsAD();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_ad1_Rel:
			Intent intent = new Intent(context,HotScrollowDetailActivity.class);
			intent.putExtra("title", localCityAD.get(0).getTitle());
			intent.putExtra("adlink", localCityAD.get(0).getLinkUrl());
			intent.putExtra("fromType", "tradeUnion");
			intent.setClass(context,HotScrollowDetailActivity.class);
			context.startActivity(intent);
			break;
		case R.id.city_ad2_Rel:
			Intent intent2 = new Intent(context,HotScrollowDetailActivity.class);
			intent2.putExtra("title", localCityAD.get(1).getTitle());
			intent2.putExtra("adlink", localCityAD.get(1).getLinkUrl());
			intent2.putExtra("fromType", "tradeUnion");
			intent2.setClass(context,HotScrollowDetailActivity.class);
			context.startActivity(intent2);
			break;
		}
	}

	// 获取有关内容
	private synchronized void loadCityNewsAD() {

		// 获取数据
		if (NetworkUtil.isNetworkEnable(context)) {
			mGetDataTask = new AsyncTask<String, Void, List<LocalCityAD>>() {

				@Override
				protected List<LocalCityAD> doInBackground(String... params) {

					// The fetch result is also stored in the field that onClick reads later.
					localCityAD = TopNewsProcess.getCityAD(4188);
					return localCityAD;
				}

				@Override
				protected void onPostExecute(List<LocalCityAD> result) {
					super.onPostExecute(result);

					// A null task marks that no fetch is running.
					mGetDataTask = null;

					Message msg = new Message();
					if (null != result) {
						msg.what = 0;
						msg.obj = result;
					} else {
						// 无数据
						msg.what = 1;
					}

					mHandler.sendMessage(msg);

				}
			}.execute();

		}

	}

	/**
	 * Built without a Looper argument, so it runs on the constructing thread's looper, the thread
	 * that created the views, which lets handleMessage change them.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// A non-null but empty list still makes the view visible while initAdData binds
				// nothing.
				setVisibility(View.VISIBLE);
				ArrayList<LocalCityAD> localCityADList = (ArrayList<LocalCityAD>) msg.obj;
				initAdData(localCityADList);
				break;
			case 1:
				setVisibility(View.GONE);
				break;

			}
		};
	};

	// 加载数据
	private void initAdData(ArrayList<LocalCityAD> localCityADList) {
		// Tile one takes element 0, and tile two takes element 1 only when the list has a second
		// non-null entry; entries after the second are not shown.
		if(localCityADList!=null && localCityADList.size()>0){
			for (int i = 0; i < localCityADList.size(); i++) {
				if(localCityADList.get(0)!=null){
					AsynImageLoader.showImageAsyn(city_ad1_img,
							localCityADList.get(0).getImageUrl(), R.drawable.city_ad_default);
					city_ad1.setText(localCityADList.get(0).getTitle());
					city_ad1_Rel.setOnClickListener(this);
				}
				if(localCityADList.size()>1 && localCityADList.get(1)!=null){
					AsynImageLoader.showImageAsyn(city_ad2_img,
							localCityADList.get(1).getImageUrl(), R.drawable.city_ad_default);
					city_ad2.setText(localCityADList.get(1).getTitle());
					city_ad2_Rel.setOnClickListener(this);
				}

			}
		}
	}
}
