/*
 * Shows one news tab as a pull-to-refresh list whose source URL comes from the fragment arguments.
 * On start it shows the rows cached in the database and the rotating headline list kept in
 * preferences. It then reloads through a NewsAsyncTaskLoader when nothing is cached or the tab's
 * last update is more than ten minutes old. Pulling down reloads page 1 and replaces both the list
 * and the database cache. Pulling up requests the page after the last completed load and appends
 * it. The page counters, the category id chosen in onCreateLoader and the per-category update
 * times in preferences tie these steps together.
 */
package com.elraro.news.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elraro.news.util.NewsApplication;
import com.elraro.news.R;
import com.elraro.news.WebViewActivity;
import com.elraro.news.adapter.HeaderViewPagerAdapter;
import com.elraro.news.adapter.PTRNewsListAdapter;
import com.elraro.news.async.NewsAsyncTaskLoader;
import com.elraro.news.dao.ICityDao;
import com.elraro.news.dao.INewsDao;
import com.elraro.news.dao.impl.CityDaoImpl;
import com.elraro.news.dao.impl.NewsDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.CityItem;
import com.elraro.news.model.NewsItem;
import com.elraro.news.ptr.PullToRefreshBase;
import com.elraro.news.ptr.PullToRefreshListView;
import com.elraro.news.utils.JsonUtils;
import com.elraro.news.utils.NetWorkUtils;
import com.elraro.news.view.InfiniteViewPagerIndicatorView;

import java.net.URLEncoder;
import java.util.LinkedList;

public class PtrFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LinkedList<NewsItem>> {
	
	public static final String ARG_POSITION = "position";
	public static final String ARG_NEWS_DATA_URL = "news_data_url";
	public static final int HOT_NEWS_CATEGORY_ID = 0; 				// 热点新闻id
	public static final int NATIVE_NEWS_CATEGORY_ID = -3;			// 本地新闻id
	public static final int ROLL_NEWS_CATEGORY_ID = -6; 			// 滚动新闻id
	/**
	 * Per instance, so each tab keeps its own page counters.
	 */
	private int mCurrentPageNo = 1; 							// 当前页码
	/**
	 * Holds the page number of the last completed load. Pull-up requests mTmpPageNo + 1, and after
	 * a failed load both counters step back together.
	 */
	private int mTmpPageNo = 1; 								// 历史页码
	/**
	 * This is the time in milliseconds since the tab's stored update time. A missing preference
	 * reads as 0, so on the first run the value is very large and a refresh is forced.
	 */
	private long mIntervalTime; 									// 当前时间与上次刷新时间的时间差
	
	private PullToRefreshListView mPtrListView;
	private PTRNewsListAdapter mAdapter; 
	private InfiniteViewPagerIndicatorView mHeaderView; 				// listView的头部view
	private ProgressBar mProgressBar;
	private String mNewsDataUrl; 									// 新闻内容获取路径												
	/**
	 * Set in onCreateLoader from the URL. updateRefreshTime and saveLastestDataToDB use it to
	 * choose the preference key and the database category.
	 */
	public int mNewsCategoryId = HOT_NEWS_CATEGORY_ID; 				// 新闻类别id
	private LinkedList<NewsItem> mData = new LinkedList<NewsItem>();
	private LinkedList<NewsItem> mRotateNewsData = new LinkedList<NewsItem>();	
	
	/**
	 * The URL travels in the arguments Bundle, which a re-created fragment keeps. initViewFromXml
	 * and onCreateLoader read it back from there.
	 */
	public static PtrFragment newInstance(String newsDataUrl) {
		PtrFragment ptrFragment = new PtrFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_NEWS_DATA_URL, newsDataUrl);
		ptrFragment.setArguments(bundle);
		return ptrFragment;
	}

	@Override
	public View initViewFromXml(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_ptr, null);
		mPtrListView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
		mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
		mNewsDataUrl = getArguments().getString(ARG_NEWS_DATA_URL);
		// Only the hot-news tab gets the rotating header, and the URL must match exactly. Other
		// tabs keep mHeaderView null, and showRotateData checks for that.
		if("http://news.example/proxy/news/channels_picnews_4_app.jsp".equals(mNewsDataUrl)) {
			addHeaderView();
		}
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		startGetData();
		setListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// mCityChangedFlag is static and shared by all tabs, but only a tab visible to the user
		// consumes it. That tab empties its list, shows the progress bar and reloads page 1, then
		// clears the flag so later resumes skip this block.
		if(NewsApplication.mCityChangedFlag && getUserVisibleHint()) {
			System.out.println(" mNewsCategoryId = "+mNewsCategoryId);
			mData = new LinkedList<NewsItem>();
			mAdapter = new PTRNewsListAdapter(getActivity(), mData);
			mPtrListView.setAdapter(mAdapter);
			firstOpenAppOrNoValidData();
			mNewsDataUrl = getNativeNewsDataUrl();
			executePullDownTask();
			NewsApplication.mCityChangedFlag = false;
		}
	}
	
	private void addHeaderView() {
		mHeaderView = new InfiniteViewPagerIndicatorView(getActivity());
		int width = getActivity().getResources().getDisplayMetrics().widthPixels;
		// The header is 16:9. A screen 1080 pixels wide gives 1080 * 9 / 16 = 607 pixels after
		// integer division.
		int height = width * 9 / 16;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		mHeaderView.setLayoutParams(params);
		mPtrListView.getRefreshableView().addHeaderView(mHeaderView);
	}
	
	private void setListener() {
		mPtrListView.setOnItemClickListener(new OnItemClickListenerImpl());
		mPtrListView.setOnRefreshListener(new OnPullToRefreshListenerImpl());
	}

	
	/**
	 * 开始获取数据
	 */
	private void startGetData() {
		boolean isNeedToRefresh = showPreviousDataAndNeedToRefresh();
		if(isNeedToRefresh) {
			executePullDownTask();
		}
	}
	
	/**
	 * 显示上一次加载的数据，并返回是否需要重新加载
	 */
	private boolean showPreviousDataAndNeedToRefresh() {
		boolean isNeedToRefresh = false;
		showRotateData();
		showListData();
		// Ten minutes is 600000 ms. If the last update was 15 minutes ago, mIntervalTime is
		// 900000, so a refresh is requested even while cached rows are showing.
		if(mData == null || mData.size() == 0 || mIntervalTime > 10 * 60 * 1000){
			isNeedToRefresh = true;
		}
		return isNeedToRefresh;
	}
	
	/**
	 * 从数据库查询列表数据，显示在列表上，并设置上次加载时间
	 */
	private void showListData() {
		INewsDao newsDao = new NewsDaoImpl(new DBHelper(getActivity()));
		// The tabs are told apart by URL prefix, with startsWith because the local URL also
		// carries a city parameter. If no prefix matches, mData and mIntervalTime keep their
		// earlier values.
		if(mNewsDataUrl.startsWith("http://news.example/proxy/news/channels_picnews_4_app.jsp")) {
			mData = newsDao.getNewsList(1, 0);
			mIntervalTime = System.currentTimeMillis() - NewsApplication.mPreferences.getLong("hot_update_time", 0);
		} else if(mNewsDataUrl.startsWith("http://news.example/proxy/news/gd_news_4_app.jsp")) {
			mIntervalTime = System.currentTimeMillis() - NewsApplication.mPreferences.getLong("roll_update_time", 0);
			mData = newsDao.getNewsList(1, ROLL_NEWS_CATEGORY_ID);
		} else if(mNewsDataUrl.startsWith("http://news.example/proxy/news/local_news_4_app.jsp?pagesize=10")) {
			mIntervalTime = System.currentTimeMillis() - NewsApplication.mPreferences.getLong("native_update_time", 0);
			mData = newsDao.getNewsList(1, NATIVE_NEWS_CATEGORY_ID);
		}
		// With no cached rows no adapter is set here, and the progress bar stays visible until
		// afterGetDataOpt hides it.
		if(mData != null && mData.size() > 0){
			mAdapter = new PTRNewsListAdapter(getActivity(), mData);
			mPtrListView.setAdapter(mAdapter);
		} else {
			firstOpenAppOrNoValidData();
		}
	}

	/**
	 * 从Preferences中获取加载的轮播数据，显示在轮播图上
	 */
	private void showRotateData() {
		String rotateNewsList = NewsApplication.mPreferences.getString("rotateNews", null);
		if(rotateNewsList != null){
			// The rotating list is stored in preferences as JSON and parsed again on every call.
			// The parsed result is cast to LinkedList.
			mRotateNewsData = (LinkedList<NewsItem>) JsonUtils.handleNewsJson(rotateNewsList);
		}
		if(mRotateNewsData != null && mRotateNewsData.size() > 0 && mHeaderView != null){
			mHeaderView.setViewPagerAdapter(new HeaderViewPagerAdapter(getActivity(), mRotateNewsData));
		}
	}
	
	/**
	 * 第一次打开客户端或无有效数据显示
	 */
	private void firstOpenAppOrNoValidData() {
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public Loader<LinkedList<NewsItem>> onCreateLoader(int id, Bundle args) {
		// The URL is read again from the arguments on every load, so the local tab builds a fresh
		// URL from the currently selected city each time.
		mNewsDataUrl = getArguments().getString(ARG_NEWS_DATA_URL);
		if(mNewsDataUrl.contains("http://news.example/proxy/news/channels_picnews_4_app.jsp")){
			mNewsCategoryId = HOT_NEWS_CATEGORY_ID;
		} else if(mNewsDataUrl.contains("http://news.example/proxy/news/gd_news_4_app.jsp")){
			mNewsCategoryId = ROLL_NEWS_CATEGORY_ID;
		} else if(mNewsDataUrl.contains("http://news.example/proxy/news/local_news_4_app.jsp?pagesize=10")) {
			mNewsCategoryId = NATIVE_NEWS_CATEGORY_ID;
			mNewsDataUrl = getNativeNewsDataUrl();
		}
		// executePullDownTask and executePullUpTask set mCurrentPageNo just before restartLoader,
		// which leads to this call, so the loader receives the page they chose.
		return new NewsAsyncTaskLoader(getActivity(), mNewsDataUrl,mCurrentPageNo, mNewsCategoryId);
	}
	
	@Override
	public void onLoadFinished(Loader<LinkedList<NewsItem>> loader,
			LinkedList<NewsItem> data) {
		// The refresh time is saved and the indicators are stopped before the data is checked. A
		// null result therefore still ends the refresh and still updates the stored time.
		afterGetDataOpt();
		handleGetDataOpt(data);
	}
	
	/**
	 * 获取到新闻数据后，处理对应的操作
	 * @param data
	 */
	private void handleGetDataOpt(LinkedList<NewsItem> data) {
		// A null result undoes the page advance. A failed page 3 leaves both counters at 2, and a
		// failed page 1 drops to 0 and is clamped back to 1.
		if (data == null) {
			mCurrentPageNo--;
			if (mCurrentPageNo < 1)
				mCurrentPageNo = 1;
			mTmpPageNo = mCurrentPageNo;
		} else {
			mTmpPageNo  = mCurrentPageNo;
			// For page 1, when the adapter already holds rows, the list is refilled in place so
			// the adapter stays bound to the same object. Otherwise a new adapter is created over
			// the data.
			if (mCurrentPageNo == 1) {
				showRotateData();
				if (mData != null && mData.size() > 0) {
					mData.clear();
					mData.addAll(data);
					mAdapter.notifyDataSetChanged();
				} else {
					mData = data;
					mAdapter = new PTRNewsListAdapter(getActivity(), mData);
					mPtrListView.setAdapter(mAdapter);
				}
				// Only page 1 results are written to the database, and showListData reads them on
				// the next start.
				saveLastestDataToDB(data);
			} else {
				// A later page can arrive when no adapter exists yet, so the adapter is created
				// over mData before the new items are appended.
				if (mAdapter == null) {
					if (mData == null)
						mData = new LinkedList<NewsItem>();
					mAdapter = new PTRNewsListAdapter(getActivity(), mData);
					mPtrListView.setAdapter(mAdapter);
				}
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 加载结束后更新刷新时间，隐藏加载框并结束刷新
	 */
	private void afterGetDataOpt() {
		updateRefreshTime();
		mProgressBar.setVisibility(View.GONE);
		mPtrListView.onRefreshComplete();
	}
	
	/**
	 * 将最新的新闻数据保存到数据库
	 * @param data
	 */
	private void saveLastestDataToDB(LinkedList<NewsItem> data) {
		INewsDao newsDao = new NewsDaoImpl(new DBHelper(getActivity()));
		LinkedList<NewsItem> tmp = new LinkedList<NewsItem>();
		for (NewsItem news : data) {
			// Each item is marked with load type 1. addFirst builds tmp in the reverse order of
			// data, and insert runs on a pass only when emptyNewsListByNewsCategory returns true
			// for the current category.
			news.setNewsLoadType(1);
			tmp.addFirst(news);
			if (newsDao.emptyNewsListByNewsCategory(mNewsCategoryId)) {
				newsDao.insert(tmp);
			}
		}
	}
	
	/**
	 * 更新最后更新的时间
	 */
	private void updateRefreshTime() {
		// The key follows the category set in onCreateLoader and matches the key showListData
		// reads for the same tab.
		if(mNewsCategoryId == HOT_NEWS_CATEGORY_ID) {
			NewsApplication.mPreferences.edit()
			.putLong("hot_update_time", System.currentTimeMillis())
			.commit();
		} else if (mNewsCategoryId == ROLL_NEWS_CATEGORY_ID) {
			NewsApplication.mPreferences.edit()
			.putLong("roll_update_time", System.currentTimeMillis())
			.commit();
		} else if (mNewsCategoryId == NATIVE_NEWS_CATEGORY_ID) {
			NewsApplication.mPreferences.edit()
			.putLong("native_update_time", System.currentTimeMillis())
			.commit();
		}
	}

	@Override
	public void onLoaderReset(Loader<LinkedList<NewsItem>> loader) {
		
	}
	
	/**
	 * 下拉刷新执行的操作
	 */
	private void executePullDownTask(){
		// Without a network only a toast is shown, and the load still starts.
		if(!NetWorkUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.tv_network_error, Toast.LENGTH_SHORT).show();
		}
		mPtrListView.setRefreshing();
		// Pull-down always starts again from page 1. restartLoader drops any running load with id
		// 0 and calls onCreateLoader again.
		mCurrentPageNo = 1;
		getLoaderManager().restartLoader(0, null, this);
	}
	
	/**
	 * 上拉刷新执行的操作
	 */
	private void executePullUpTask(){
		if(!NetWorkUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.tv_network_error, Toast.LENGTH_SHORT).show();
		}
		mPtrListView.setRefreshing();
		// If pages 1 and 2 have loaded, mTmpPageNo is 2, so this requests page 3.
		mCurrentPageNo = mTmpPageNo + 1;
		getLoaderManager().restartLoader(0, null, this);
	}
	
	/**
	 * Falls back to a default city name when none is selected, and puts the URL-encoded name into
	 * the city parameter.
	 */
	private String getNativeNewsDataUrl() {
		ICityDao cityDao = new CityDaoImpl(new DBHelper(getActivity()));
		CityItem selectedCity = cityDao.getSelectedCity();
		String cityName = "北京";
		if(selectedCity!=null) {
			cityName = selectedCity.getCityName();
		}
		return "http://news.example/proxy/news/local_news_4_app.jsp?pagesize=10&city="
				+ URLEncoder.encode(cityName);
	}
	
	class OnItemClickListenerImpl implements	AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// -2 is AdapterView's view type for header and footer rows, so taps on headers such as
			// the rotating image header are ignored. Every other row is cast to NewsItem and
			// opened.
			int itemType = ((Adapter) parent.getAdapter()).getItemViewType(position);
			if(itemType != -2){
				NewsItem news = (NewsItem) ((Adapter) parent.getAdapter()).getItem(position);
				WebViewActivity.actionWebView(getActivity(), news);
			}
		}
	}
	
	/**
	 * Pull-down and pull-up map to two tasks that differ only in the page number they request.
	 */
	class OnPullToRefreshListenerImpl implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			executePullDownTask();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			executePullUpTask();
		}
	}
	
}
