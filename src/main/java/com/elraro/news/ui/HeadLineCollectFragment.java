/*
 * Shows the user's collected headline items in a pull-to-refresh list backed by the shared list
 * HeadLineUtils.collecedData. When logged in, it loads pages of 15 from TopNewsProcess in a
 * background task; when not logged in, it reads the local file through HeadLineUtils.readFile.
 * Network results pass through filterData, which drops entries already listed and marked
 * subscribed, merges new ones into HeadLineUtils.collecedDataAll and writes that list to file. A
 * child HeadRecommendSubscibedF in container_ly is shown by showNoDataText whenever the list is
 * empty. A local broadcast receiver, registered in onCreateView and unregistered in onDestroy,
 * redraws the list or reloads everything after a login change.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.elraro.news.view.ptr.PullToRefreshBase;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.util.List;

/**
 * 首页列表界面头条头条收藏界面，收藏与关注不是一个类型
 */
public class HeadLineCollectFragment extends Fragment {

	private Context context;

	private PullToRefreshListView pullList;
	private HeadLineSubAdapter adapter;
	private ListView mListView;

	private LocalBroadcastManager localBM;
	private HeadRecommendSubscibedF recommendSubscibedF; // 关注功能
	/**
	 * Set from outside this class; while true, the next FLAG_REFRESH broadcast is ignored and the
	 * flag is cleared.
	 */
	public boolean isSelf;
	private TextView tvNoData;
	/**
	 * Page number requested by MyAsyncTask, starting at 1; pull-down resets it and pull-up raises
	 * it only when the network is available.
	 */
	private int page = 1;
	/**
	 * Container of the empty-state child fragment; it stays null until initNoData runs, which is
	 * why showNoDataText checks it.
	 */
	private View mContanierLy;

	/**
	 * 接收广播，判断当前当前页面是谁发送的，并做出相应的互动
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		// 该方法用来接收收到的广播
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag selects the action; any value other than the two handled flags is ignored.
			int flag = intent.getIntExtra(HeadLineUtils.KEY_WHERE, 0);
			switch (flag) {
			// When isSelf is set, this branch swallows exactly one FLAG_REFRESH broadcast and clears the
			// flag. The next one is handled normally.
			case HeadLineUtils.FLAG_REFRESH:
				// 此处可以接受图片收藏的状态后，进行本fragment的数据，
				if (isSelf) {
					// 如果是子关注fragment
					isSelf = false;

				} else {
					int code = intent.getIntExtra(HeadLineUtils.KEY_NO_DADA, 0);
					// Code FLAG_NO_DATA leaves the empty-state view as it is. Any other code, including a
					// missing extra read as 0, re-evaluates it.
					if (code != HeadLineUtils.FLAG_NO_DATA) {
						showNoDataText();
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case HeadLineUtils.FLAG_LOGIN_OR_UNLOGIN:
				// 获取所有的收藏列表
				HeadLineUtils.collecedDataAll.clear();
				HeadLineUtils.collecedData.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();;
				}
				HeadLineUtils.getCollectedDataAll(HeadLineCollectFragment.this.context);
				// 当前页面的收藏也需要重新加载
				mContanierLy.setVisibility(View.GONE);
				if (pullList != null) {
					// The page is reset before the refresh is requested, so the reload starts from
					// the first page.
					page = 1;
					pullList.doPullRefreshing(true, 200);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.headline_collected, container,
				false);
		// Publishes this instance through a static field in HeadLineUtils so other code can call
		// pullRefresh or showNoDataText on it.
		HeadLineUtils.collectFragment = this;
		localBM = LocalBroadcastManager.getInstance(getActivity());
		// localBM must be assigned before addBroadCast registers the receiver with it.
		addBroadCast();
		initView(view);
		return view;
	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void initView(View view) {
		initNoData(view);
		initListView(view);
	}

	/**
	 * 没有关注和收藏的界面，直接用关注界面，类型为指定类型：258
	 * 
	 * @param view
	 */
	private void initNoData(View view) {
		recommendSubscibedF = HeadRecommendSubscibedF.newInstance("我关注的",
				HeadLineUtils.FLAG_NO_DATA);
		mContanierLy = view.findViewById(R.id.container_ly);
		getChildFragmentManager().beginTransaction()
				.add(R.id.container_ly, recommendSubscibedF).commit();
		// Hidden until showNoDataText decides, from the list size, whether the empty state is
		// needed.
		mContanierLy.setVisibility(View.INVISIBLE);
	}

	/**
	 * 配置广播
	 */
	private void addBroadCast() {
		IntentFilter intentFilter = new IntentFilter(
				HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE);
		localBM.registerReceiver(myReceiver, intentFilter);
	}

	/**
	 * 供其他fragment调用的方法，进行加载数据或更新UI使用的
	 */
	public void pullRefresh() {
		// 例如我关注的取消了关注而导致此页面更新
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		showNoDataText();
	}

	/**
	 * 初始化列表相关
	 * 
	 * @param root
	 */
	private void initListView(View root) {
		tvNoData = (TextView) root.findViewById(R.id.tv_no_data);
		tvNoData.setText(R.string.headline_recommend_hint2);
		// 此处要单独设置
		pullList = (PullToRefreshListView) root.findViewById(R.id.mListView);
		pullList.setPullLoadEnabled(false);
		pullList.setScrollLoadEnabled(true);
		pullList.setLastUpdateTime();
		mListView = pullList.getRefreshableView();
		mListView.setFadingEdgeLength(0);
		mListView.setDivider(getResources().getDrawable(
				R.drawable.list_divider_color));
		mListView.setDividerHeight(1);
		mListView.setHeaderDividersEnabled(false);
		// The adapter holds this same shared list, so later clear and addAll calls on collecedData
		// appear after notifyDataSetChanged.
		HeadLineUtils.collecedData.clear();
		adapter = new HeadLineSubAdapter(context, HeadLineUtils.collecedData, 2);
		mListView.setAdapter(adapter);
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always rebuilds from page 1. Logged-in users fetch from the network
				// and get scroll loading back, which an earlier logged-out refresh may have
				// disabled. Logged-out users read the local file, and scroll loading is turned off
				// because there are no further pages.
				HeadLineUtils.collecedData.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				if (HeadLineUtils.isLogin(context)) {
					getCollectedData();
					if (!pullList.isScrollLoadEnabled()) // 已经设置上拉无法加载更多的，需要重新设置
					{
						pullList.setScrollLoadEnabled(true);
					}
				} else {
					getLocalUnloginData();
					if (pullList.isScrollLoadEnabled()) {
						pullList.setScrollLoadEnabled(false);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: on page 2 with no network, page stays 2; getCollectedData only closes
				// the refresh and shows a toast, so the next pull-up retries page 3 instead of
				// skipping it.
				if (HeadLineUtils.isLogin(context)) {
					if (NetworkUtil.isNetworkEnable(context)) {
						page++;
					}
					getCollectedData();
				} else {
					if (pullList != null) {
						pullList.onClosePullRefresh();
					}
					showNoDataText();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row id is cast to int and used as the index into collecedData for the entity
				// passed to HeadLinesListActivity.
				int index = (int) id;
				Intent intent = new Intent(context, HeadLinesListActivity.class);
				intent.putExtra("entity", HeadLineUtils.collecedData
						.get(index));
				HeadLineCollectFragment.this.startActivity(intent);
			}
		});
		pullList.doPullRefreshing(true, 200);
	}

	/**
	 * 获取用户的收藏数据
	 * 
	 */
	private void getCollectedData() {
		// Without a network, the refresh indicator is closed and the empty state is re-evaluated,
		// so the user is not left with a spinning indicator.
		if (NetworkUtil.isNetworkEnable(context)) {
			new MyAsyncTask().execute();
		} else {
			if (pullList != null) {
				pullList.onClosePullRefresh();
			}
			toastForHeadLine("网络连接异常");
			showNoDataText();
		}
	}

	/**
	 * 未登录情况下获取本地数据
	 */
	private void getLocalUnloginData() {
		// A null or empty file leaves collecedData empty and leaves collecedDataAll unchanged.
		List<RecommendSubEntity> list = HeadLineUtils.readFile(context);
		HeadLineUtils.collecedData.clear();
		if (list != null && list.size() > 0) {
			HeadLineUtils.collecedData.addAll(list);
			HeadLineUtils.collecedDataAll.clear();
			HeadLineUtils.collecedDataAll.addAll(list);
		}
		adapter.notifyDataSetChanged();
		if (pullList != null) {
			pullList.onClosePullRefresh();
		}
		showNoDataText();
	}

	/**
	 * 显示短时提示
	 * 
	 * @param msg
	 */
	public void toastForHeadLine(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * An empty list shows the container and refreshes the embedded child fragment; a non-empty
	 * list hides the container.
	 */
	public void showNoDataText() {
		if (mContanierLy != null) {
			if (HeadLineUtils.collecedData.size() <= 0) {
				mContanierLy.setVisibility(View.VISIBLE);
				if (recommendSubscibedF != null) {
					recommendSubscibedF.refresh();
				}
			} else {
				mContanierLy.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs on the main thread after a fetch. The first page is appended to a list that
	 * onPullDownToRefresh already cleared. Later pages that yield nothing after filtering mark the
	 * list as having no more data; page 1 always leaves more data enabled.
	 */
	private void handleResult(List<RecommendSubEntity> result) {
		pullList.onClosePullRefresh();
		pullList.setLastUpdateTime();
		boolean b = true;
		if (page == 1) {
			List<RecommendSubEntity> list = filterData(result);
			if (list != null && list.size() > 0) {
				HeadLineUtils.collecedData.addAll(list);
				adapter.notifyDataSetChanged();
			}

			// With nothing collected, the parent is asked to switch to page 1. This assumes the
			// parent fragment is a HeadLineFragment.
			if (HeadLineUtils.collecedData == null || HeadLineUtils.collecedData.size() == 0) {
				// 设置推荐界面是那个
				HeadLineFragment ft = ((HeadLineFragment) this
						.getParentFragment());
				if (ft != null) {
					ft.skipWhich(1);
				}
			}
		} else {
			List<RecommendSubEntity> list = filterData(result);
			if (list != null && list.size() > 0) {
				HeadLineUtils.collecedData.addAll(list);
				adapter.notifyDataSetChanged();
			} else {
				b = false;
			}
		}

		pullList.setHasMoreData(b);
		showNoDataText();
	}

	/**
	 * Returns the same list object it was given, with removals applied, or null for null. Example:
	 * collecedData holds A (isSub true) and B (isSub false), and the result is [A, B, C]; A is
	 * removed, giving [B, C].
	 */
	private List<RecommendSubEntity> filterData(
			List<RecommendSubEntity> list) {
		List<RecommendSubEntity> resultList = list;
		if (list == null) {
			resultList = null;
		} else {
			for (RecommendSubEntity rs1 : HeadLineUtils.collecedData) {
				if (resultList.contains(rs1)) {
					if (rs1.getIsSub())
						resultList.remove(rs1);
				}

			}
			boolean b = false;

			/*
			 * 会把缓存记录的数据进行更新，用于离线记录
			 */
			if (HeadLineUtils.collecedDataAll.size() > 0) {
				// Only entries not already in collecedDataAll are added, and the file is rewritten
				// only when something was added. An empty cache takes the whole result and is
				// always written.
				for (RecommendSubEntity rs : resultList) {
					if (!HeadLineUtils.collecedDataAll.contains(rs)) {
						HeadLineUtils.collecedDataAll.add(rs);
						b = true;
					}
				}
			} else {
				HeadLineUtils.collecedDataAll.addAll(resultList);
				b = true;
			}

			if (b) {
				HeadLineUtils.writeFile(context, HeadLineUtils.collecedDataAll);
			}
		}

		return resultList;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (localBM != null) {
			localBM.unregisterReceiver(myReceiver);
		}
	}

	private class MyAsyncTask extends
			AsyncTask<String, Void, List<RecommendSubEntity>> {

		@Override
		protected List<RecommendSubEntity> doInBackground(String... params) {
			// Requests 15 items of the current page for the stored user id; page is read when the
			// background work starts.
			return TopNewsProcess
					.getCollectedHeadLine(page,
							15,
							HeadLineUtils.getUserId(context));
		}

		@Override
		protected void onPostExecute(List<RecommendSubEntity> result) {
			// onPostExecute runs on the UI thread, so handleResult may touch the list views and
			// the adapter.
			handleResult(result);
		}
	}

}
