/*
 * Shows search results for self-media headline sources as a paged pull-to-refresh list. The
 * keyword arrives through the argument bundle or through refreshCallback. A pull-down resets
 * pageIndex to 1 and a pull-up increments it; either one starts an AsyncTask whose result passes
 * through filterData into headListData, the list the adapter shows. After an empty keyword search
 * on an empty list, isNoData switches later pulls to a recommended-headline request, and a
 * no-result view is added once to headerContainer, where a background thread also places an ad. A
 * local broadcast marks shown entries as subscribed from the shared HeadLineUtils.collecedDataAll.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.HeadLineSubAdapter;
import com.elraro.news.bll.DataRetrieve;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.HeadAD;
import com.elraro.news.entity.RecommendSubEntity;
import com.elraro.news.util.HeadLineUtils;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.view.TopHeadADView;
import com.elraro.news.view.ptr.PullToRefreshBase;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchHeadLineFragment extends BaseFragment implements SearchResultListActivity.RefreshCallback {

	private PullToRefreshListView pullv;
	private HeadLineSubAdapter headAdapter;
	private List<RecommendSubEntity> headListData;
	private HeadLineAsyncTask headAsyncTask;
	/**
	 * Page size sent with both the keyword request and the recommendation request.
	 */
	private static final int COUNT = 15;
	/**
	 * One-based page number that both tasks read when they run; when it is 1, a result replaces
	 * the list instead of being appended.
	 */
	private int pageIndex = 1;

	private SearchResultListActivity act;
	/**
	 * Keeps the no-result view from being added twice; refreshCallback resets it only after
	 * removing every header view.
	 */
	private boolean isFirst;
	private LinearLayout headerContainer;

	private String searchKeyWord;
	
	/**
	 * Set when the keyword search came back empty on an empty list; until refreshCallback clears
	 * it, every pull loads recommendations through MyAsyncTask.
	 */
	private boolean isNoData; //是否无源自媒体结果

	public static SearchHeadLineFragment newInstance(String searchKeyWord) {
		SearchHeadLineFragment f = new SearchHeadLineFragment();

		Bundle b = new Bundle();
		b.putString("searchKeyWord", searchKeyWord);

		f.setArguments(b);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a SearchResultListActivity, or this cast throws ClassCastException.
		act = (SearchResultListActivity) activity;
		Bundle bundle = getArguments();
		if (bundle != null) {
			searchKeyWord = bundle.getString("searchKeyWord");
		}
		// The receiver registered here is unregistered in onDetach, so these two callbacks must
		// stay paired.
		localBM = LocalBroadcastManager.getInstance(activity);
		addBroadCast();
	}

	private LocalBroadcastManager localBM;
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra(HeadLineUtils.KEY_WHERE, 0);
			switch (flag) {
			// Only FLAG_REFRESH is handled; it marks every shown entry found in collecedDataAll as
			// subscribed. Other flags are ignored.
			case HeadLineUtils.FLAG_REFRESH:
				if (headListData != null && headListData.size() > 0) {
					for (RecommendSubEntity rs1 : HeadLineUtils.collecedDataAll) {
						if (headListData.contains(rs1)) {
							headListData.get(headListData
									.indexOf(rs1)).setIsSub(true);
						}
					}
				}
				if (headAdapter != null) {
					headAdapter.notifyDataSetChanged();
				}

				break;
			}
		}
	};

	private void addBroadCast() {
		IntentFilter intentFilter = new IntentFilter(
				HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE);
		localBM.registerReceiver(myReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_headline,
				null);
		initPullList(rootView);
		return rootView;
	}

	private void initPullList(View rootView) {
		// Loads the saved subscriptions first, so that filterData can copy subscription flags onto
		// the first page.
		loadLocalHeadData();
		pullv = (PullToRefreshListView) rootView.findViewById(R.id.mListView);
		pullv.getRefreshableView().setFadingEdgeLength(0);
		pullv.getRefreshableView().setDividerHeight(1);
		pullv.setPullLoadEnabled(false);
		pullv.setScrollLoadEnabled(true);

		pullv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				if(isNoData){
					loadNoDataAsytask();
				}else{
					loadHeadData();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				if(isNoData){
					loadNoDataAsytask();
				}else{
					loadHeadData();
				}
			}
		});

		pullv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								HeadLinesListActivity.class);
						// The row id is used as an index into headListData, so the adapter's ids
						// must equal list positions; the raw position would be off by one because
						// of the header view.
						intent.putExtra("entity",
								(Serializable) headListData.get((int) id));
						startActivity(intent);
					}
				});

		headerContainer = new LinearLayout(act);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		// The ad and the no-result view share this one non-selectable header, so refreshCallback
		// can clear both with a single removeAllViews.
		pullv.getRefreshableView().addHeaderView(headerContainer, null, false);

		headListData = new ArrayList<RecommendSubEntity>();
		headAdapter = new HeadLineSubAdapter(getActivity(), headListData);
		pullv.getRefreshableView().setAdapter(headAdapter);

		loadAD();

		pullv.setLastUpdateTime();
		pullv.doPullRefreshing(true, 200);
	}

	private void loadHeadData() {

		// Without a network, both refresh indicators are still stopped, so the list does not keep
		// spinning.
		if (NetworkUtil.isNetworkEnable(getActivity())) {
			headAsyncTask = new HeadLineAsyncTask();
			headAsyncTask.execute();
		} else {
			pullRefreshComplete(pullv);
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	private MyAsyncTask noHeadAsyncTask;
	private void loadNoDataAsytask(){
		if(NetworkUtil.isNetworkEnable(getActivity())){
			noHeadAsyncTask = new MyAsyncTask();
			noHeadAsyncTask.execute();
		}else{
			pullRefreshComplete(pullv);
			Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	 private class MyAsyncTask extends
				AsyncTask<String, Void, List<RecommendSubEntity>> {

			@Override
			protected List<RecommendSubEntity> doInBackground(String... params) {
				// Keyword-free request: the user id is encrypted before it is sent with the page,
				// COUNT and device id.
				String userId = RSAUtils.encrypt(UserUtils.getUserId(act));
				return TopNewsProcess
						.getRecommendHeadLine(pageIndex, COUNT, userId,
								NewsApplication.deviceId);
			}

			@Override
			protected void onPostExecute(List<RecommendSubEntity> result) {
				handleResult(result);
			}

		}

	@Override
	public void refreshCallback(String newSearchKey) {
		// Resets everything tied to the old keyword before refreshing; pageIndex itself goes back
		// to 1 in onPullDownToRefresh.
		searchKeyWord = newSearchKey;

		headerContainer.removeAllViews();

		headListData.clear();
		headAdapter.notifyDataSetChanged();
		loadAD();
		isFirst = false;
		isNoData = false;
		pullv.setVisibility(View.VISIBLE);
		pullv.doPullRefreshing(true, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (NewsApplication.aliVideoPlayView != null) {
			NewsApplication.aliVideoPlayView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (NewsApplication.aliVideoPlayView != null) {
			NewsApplication.aliVideoPlayView.onDestroy();
			NewsApplication.aliVideoPlayView = null;
		}
		// Only tasks in RUNNING status are cancelled; a cancelled AsyncTask skips onPostExecute,
		// so it no longer touches the list.
		sotpAsyncTask(headAsyncTask);
		sotpAsyncTask(noHeadAsyncTask);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		localBM.unregisterReceiver(myReceiver);
	}
	
	private void sotpAsyncTask(AsyncTask task) {
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			task.cancel(true);
		}
	}

	/**
	 * Runs the ad request on a plain thread because it does network I/O. An empty keyword or an
	 * empty response adds nothing. An ad counts when its title or its image URL is non-empty, and
	 * the view is added through runOnUiThread because only the UI thread may touch views. Any
	 * exception is printed and the ad is skipped.
	 */
	private void loadAD() {
		if (NetworkUtil.isNetworkEnable(act)) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						if (!TextUtils.isEmpty(searchKeyWord)) {
							String ad_uri = "http://adwords.example/aquery?q="
									+ URLEncoder.encode(searchKeyWord);
							String ad = DataRetrieve
									.getsServiceObjectString(ad_uri);
							if (!TextUtils.isEmpty(ad)) {
								final HeadAD headAD = SearchNewsFragment
										.getHeadAD(ad);
								boolean hasAd = headAD != null
										&& (!TextUtils.isEmpty(headAD
												.getTitle()) || !TextUtils
												.isEmpty(headAD.getImgUrl()));
								if (hasAd) {

									act.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											headerContainer
													.addView(new TopHeadADView(
															act, headAD));
										}
									});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}

	}

	/**
	 * Both indicators are stopped because callers do not track which direction started the load.
	 */
	private void pullRefreshComplete(PullToRefreshListView pullv) {
		pullv.onPullUpRefreshComplete();
		pullv.onPullDownRefreshComplete();
		pullv.setLastUpdateTime();
	}

	/**
	 * Result handler for MyAsyncTask. It follows the same page-1 replace and append logic as
	 * HeadLineAsyncTask but has no no-data fallback. For example, 15 entries already shown plus a
	 * second page of 15 new ones gives 30 entries and keeps more data enabled; a null or fully
	 * filtered page turns it off.
	 */
	private void handleResult(List<RecommendSubEntity> result) {
		pullRefreshComplete(pullv);
		if (pageIndex == 1) {
			headListData.clear();
			headAdapter.notifyDataSetChanged();
		}
		List<RecommendSubEntity> list = filterData(result);
		if (list != null && list.size() > 0) {
			headListData.addAll(list);
			pullv.setHasMoreData(true);
			headAdapter.notifyDataSetChanged();
		} else {
			pullv.setHasMoreData(false);
		}
	}

	private class HeadLineAsyncTask extends
			AsyncTask<String, Void, List<RecommendSubEntity>> {

		@Override
		protected List<RecommendSubEntity> doInBackground(String... arg0) {
			return TopNewsProcess
					.searchMoreWeMediaJson(searchKeyWord, pageIndex, COUNT, "");
		}

		@Override
		protected void onPostExecute(List<RecommendSubEntity> result) {
			pullRefreshComplete(pullv);
			if (pageIndex == 1) {
				headListData.clear();
				headAdapter.notifyDataSetChanged();
			}
			List<RecommendSubEntity> list = filterData(result);
			if (list != null && list.size() > 0) {
				headListData.addAll(list);
				pullv.setHasMoreData(true);
				headAdapter.notifyDataSetChanged();
			} else {
				pullv.setHasMoreData(false);
				
				// headListData is created in initPullList, so here only the size check matters.
				if (headListData == null || headListData.size() == 0) {
					//显示无结果页面
					isNoData = true;
					
					if (!isFirst) {
						View headView = LayoutInflater.from(act).inflate(
								R.layout.item_search_headline_nodata, null);
						headerContainer.addView(headView);

						isFirst = true;
					}
					
					// Refreshes again with isNoData now true, so the pull-down handler resets
					// pageIndex to 1 and loads recommendations instead.
					pullv.doPullRefreshing(true, 0);
					
				}
			}
		}
	}

	/**
	 * Removes from the fetched page any entry already shown unless the shown copy is subscribed,
	 * then copies subscription flags from collecedDataAll. Matching relies on
	 * RecommendSubEntity.equals. For example, with A unsubscribed and B subscribed on screen, a
	 * page of A, B, C becomes B, C, and C is marked subscribed if collecedDataAll holds a
	 * subscribed C. A null page is returned as null.
	 */
	private List<RecommendSubEntity> filterData(List<RecommendSubEntity> list) {

		if (list == null) {
			list = null;
		} else {
			for (RecommendSubEntity rs1 : headListData) {
				if (list.contains(rs1)) {
					if (!rs1.getIsSub()) {
						list.remove(rs1);
					}
				}
			}

			for (RecommendSubEntity rs1 : HeadLineUtils.collecedDataAll) {
				if (list.contains(rs1)) {
					list.get(list.indexOf(rs1))
							.setIsSub(rs1.getIsSub());
				}
			}
		}
		return list;
	}

	private void loadLocalHeadData() {
		List<RecommendSubEntity> list = HeadLineUtils.readFile(getActivity());
		// collecedData is always cleared, but collecedDataAll is replaced only when the file holds
		// entries, so an empty file leaves its earlier contents in place.
		HeadLineUtils.collecedData.clear();
		if (list != null && list.size() > 0) {
			HeadLineUtils.collecedData.addAll(list);

			HeadLineUtils.collecedDataAll.clear();
			HeadLineUtils.collecedDataAll.addAll(list);
		}
	}
}
