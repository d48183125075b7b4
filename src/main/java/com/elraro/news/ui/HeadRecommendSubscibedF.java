/*
 * A fragment that lists subscription sources for the category passed in its arguments and pages
 * them with pull-to-refresh. MyAsyncTask chooses the source from the category: the recommended
 * category calls getRecommendHeadLine with an RSA-encrypted user id and the device id, the
 * followed category returns null, and any other category is searched by name. handleResult runs
 * filterData on each result, which drops rows already shown and copies subscription state from
 * HeadLineUtils.collecedDataAll; it replaces the list on page 1 and appends on later pages. A
 * local broadcast updates one row's state. In FLAG_NO_DATA mode with collected data present,
 * pull-down is handed to the parent HeadLineCollectFragment.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.HeadLineSubAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.RecommendSubEntity;
import com.elraro.news.util.HeadLineUtils;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.view.ptr.PullToRefreshBase;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeadRecommendSubscibedF extends BaseFragment {
	private Context context;
	private PullToRefreshListView pullList;
	private HeadLineSubAdapter adapter;
	// 无数据显示
	private TextView tvNoData;

	private int page = 1;

	/**
	 * Page size sent with every request.
	 */
	private int pageCount = 15;

	/**
	 * Stays empty when no arguments are given; it picks the data source and the empty-list text.
	 */
	private String category = "";

	/**
	 * The same instance is handed to the adapter in initView, so it is changed in place and never
	 * reassigned.
	 */
	private List<RecommendSubEntity> recomendData = new ArrayList<RecommendSubEntity>();
	private ListView mListView;
	private LocalBroadcastManager localBM;
	/**
	 * Read from the "flag" argument; FLAG_NO_DATA changes how pull-down behaves.
	 */
	private int flag = 0;

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra(HeadLineUtils.KEY_WHERE, 0);
			switch (flag) {
				case HeadLineUtils.FLAG_REFRESH:
					// Only the isSub field is copied into the matching row; the row's other fields
					// keep the values from the list.
					RecommendSubEntity entity = (RecommendSubEntity) intent.getSerializableExtra(HeadLineUtils.KEY_HRAD_LINE_ENTITY);
					if ((adapter != null) && (entity != null) && (recomendData.contains(entity))) {
						int indexOf = recomendData.indexOf(entity);
						if (indexOf != -1) {
							recomendData.get(indexOf).setIsSub(entity.getIsSub());
							adapter.notifyDataSetChanged();
						}
					}
					break;
			}
		}
	};
	public static HeadRecommendSubscibedF newInstance(String category) {
		// Uses flag 0, so pull-down always reloads this fragment's own data.
		return newInstance(category, 0);
	}

	/**
	 * flag HeadLineUtils.FLAG_NO_DATA marks the collected-list mode, where pull-down is handed to the parent fragment. It
	 * defaults to 0.
	 */
	public static HeadRecommendSubscibedF newInstance(String category, int flag) {
		HeadRecommendSubscibedF f = new HeadRecommendSubscibedF();
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);
		bundle.putString("category", category);
		f.setArguments(bundle);// 传递参数

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		localBM = LocalBroadcastManager.getInstance(context);
		// Registered on attach and unregistered in onDestroy.
		addBroadCast();
	}

	private void addBroadCast() {
		IntentFilter intentFilter = new IntentFilter(HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE);
		localBM.registerReceiver(myReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (localBM != null) {
			localBM.unregisterReceiver(myReceiver);
		}
		recomendData.clear();
	}

	private void showNoDataText() {
		// The text set in initView is kept unless the category is the followed one, which gets its
		// own message.
		if (recomendData.size() <= 0) {
			tvNoData.setVisibility(View.VISIBLE);
			if (category.equals("我关注的")) {
				tvNoData.setText("暂无订阅\n 请去头条号推荐中看看吧");
			}
		} else {
			tvNoData.setVisibility(View.GONE);
		}
	}

	private void initView(View root) {
		tvNoData = (TextView) root.findViewById(R.id.tv_no_data);
		tvNoData.setText("暂无相关头条号");
		pullList = (PullToRefreshListView) root.findViewById(R.id.mListView);
		pullList.setPullLoadEnabled(false);
		pullList.setScrollLoadEnabled(true);
		pullList.setLastUpdateTime();
		mListView = pullList.getRefreshableView();
		mListView.setFadingEdgeLength(0);
		mListView.setDivider(getResources().getDrawable(R.drawable.list_divider_color));
		mListView.setDividerHeight(1);
		mListView.setHeaderDividersEnabled(false);
		// The list is cleared before the adapter is built, so a recreated view starts empty.
		recomendData.clear();
		adapter = new HeadLineSubAdapter(context, recomendData, flag);
		mListView.setAdapter(adapter);
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// When this fragment is in FLAG_NO_DATA mode and collected data exists, the parent
				// HeadLineCollectFragment reloads, and this spinner closes at once.
				if ((flag == HeadLineUtils.FLAG_NO_DATA) && (HeadLineUtils.collecedData.size() > 0)) {
					Fragment parentFragment = getParentFragment();
					if ((parentFragment != null) && (parentFragment instanceof HeadLineCollectFragment)) {
						((HeadLineCollectFragment) parentFragment).pullRefresh();
					}
					pullList.onClosePullRefresh();
				} else {
					page = 1;
					getRecommendData();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page only advances when online; offline, getRecommendData closes the spinner
				// and the same page is retried next time.
				if (NetworkUtil.isNetworkEnable(context)) {
					page++;
				}
				getRecommendData();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, HeadLinesListActivity.class);
				// Uses the row id as the index into recomendData and hands that entity to
				// HeadLinesListActivity as the "entity" extra.
				intent.putExtra("entity", (Serializable) recomendData.get((int) id));
				startActivity(intent);
			}
		});
		// Starts the first load by triggering a pull-down refresh from code.
		pullList.doPullRefreshing(true, 200);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// getInt returns 0 when the key is missing.
			flag = bundle.getInt("flag");
			category = bundle.getString("category");
		}
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_head_recommend_subscibed, null);
		initView(root);
		return root;
	}

	private class MyAsyncTask extends AsyncTask<String, Void, List<RecommendSubEntity>> {

		@Override
		protected List<RecommendSubEntity> doInBackground(String... params) {
			List<RecommendSubEntity> list = null;
            // The literal is on the left of equals, so a null category falls through to the search
            // branch.
            if ("推荐".equals(HeadRecommendSubscibedF.this.category)) {
                String userId = UserUtils.getUserId(context);
				String encryptedUserId = RSAUtils.encrypt(userId);
				String deviceId = NewsApplication.deviceId;
				list = TopNewsProcess.getRecommendHeadLine(page, pageCount, encryptedUserId, deviceId);
            } else if ("我关注的".equals(HeadRecommendSubscibedF.this.category)) {
                // The followed category loads nothing here; handleResult then treats it as an
                // empty result.
                return null;
            } else {
				list = TopNewsProcess.searchMoreWeMediaJson("", page, pageCount, HeadRecommendSubscibedF.this.category);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<RecommendSubEntity> result) {
			handleResult(result);
		}

	}

	private void getRecommendData() {
		if (NetworkUtil.isNetworkEnable(context)) {
			MyAsyncTask task = new MyAsyncTask();
			task.execute();
		} else {
			if (pullList != null) {
				pullList.onClosePullRefresh();
			}
			toastForHeadLine("网络连接异常");
			showNoDataText();
		}
	}

	private void handleResult(List<RecommendSubEntity> result) {
		// The spinner is closed first, whether the result is empty, null or full.
		pullList.onClosePullRefresh();
		pullList.setLastUpdateTime();
		// Marks whether more data exists. It stays true on page 1; on a later page it turns false
		// when nothing new survives filtering, for example when all 15 rows of page 2 are already
		// shown.
		boolean b = true;
		if (page == 1) {
			recomendData.clear();
			List<RecommendSubEntity> list = filterData(result);
			if (list != null && list.size() > 0) {
				recomendData.addAll(list);
			}
			adapter.notifyDataSetChanged();
		} else {
			List<RecommendSubEntity> list = filterData(result);
			if (list != null && list.size() > 0) {
				recomendData.addAll(filterData(list));
				adapter.notifyDataSetChanged();
			} else {
				b = false;
			}
		}

		pullList.setHasMoreData(b);
		showNoDataText();
	}

	/**
	 * 过滤掉之前的集合
	 * @param list
	 * @return List<RecommendSubEntity>
	 */
	private List<RecommendSubEntity> filterData(List<RecommendSubEntity> list) {
		// Changes the given list in place. Rows equal to ones already in recomendData are removed,
		// and the survivors take isSub from the matching collected entity.
		if (list == null) {
			return null;
		}
		for (RecommendSubEntity rs : recomendData) {
			if (list.contains(rs)) {
				list.remove(rs);
			}
		}

		// 备注：此处为防止推荐界面有些已经订阅了的直接显示已订阅
		for (RecommendSubEntity rs : HeadLineUtils.collecedDataAll) {
			if (list.contains(rs)) {
				list.get(list.indexOf(rs)).setIsSub(rs.getIsSub());
			}
		}

		return list;
	}

	public void toastForHeadLine(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 若数据为空 则刷新
	 */
	public void refresh() {
		// Only an empty list is reloaded; a filled one is left as it is.
		if (recomendData.size() == 0) {
			if (pullList != null) {
				pullList.doPullRefreshing(true, 200);
			}
		}
	}
}
