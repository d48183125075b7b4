/*
 * Shows one news channel, chosen by a NewsCategory passed in the launching intent, as a
 * pull-to-refresh list or, for category -1, as a grid. onCreate loads cached rows from the local
 * database through the DAOs, and getData picks the visible view and adapter per category. getData
 * starts a background fetch when the network is up and the stored refresh time is absent or older
 * than ten minutes. Pull gestures start GetCategoryNewsDataTask or GetHotWordDataTask, which share
 * the pageNo counter and save fetched rows off the UI thread. They then merge those rows into
 * mNewsData or mHotWordData on the UI thread and store the refresh time under the category id.
 * onResume reloads favorites and reacts to a changed selected city, and a search bar with a clear
 * button sends keywords to SearchResultActivity.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.elraro.news.adapter.HotWordAdapter;
import com.elraro.news.adapter.PTRNewsGridViewAdapter;
import com.elraro.news.adapter.PTRNewsListViewAdapter2;
import com.elraro.news.dao.ICityDao;
import com.elraro.news.dao.IHotWordDao;
import com.elraro.news.dao.INewsCollectDao;
import com.elraro.news.dao.INewsDao;
import com.elraro.news.dao.impl.CityDaoImpl;
import com.elraro.news.dao.impl.HotWordDaoImpl;
import com.elraro.news.dao.impl.NewsCollectDaoImpl;
import com.elraro.news.dao.impl.NewsDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.CityItem;
import com.elraro.news.model.HotWordItem;
import com.elraro.news.model.NewsCategory;
import com.elraro.news.model.NewsItem;
import com.elraro.news.ptr.PullToRefreshBase;
import com.elraro.news.ptr.PullToRefreshGridView;
import com.elraro.news.ptr.PullToRefreshListView;
import com.elraro.news.utils.JsonUtils;
import com.elraro.news.utils.NetWorkUtils;
import com.elraro.news.utils.NewsUtils;

import java.util.Date;
import java.util.LinkedList;

import org.json.JSONException;

/**
 * Implements TextWatcher itself so that text changes in the search field toggle the clear button;
 * only afterTextChanged does any work.
 */
public class ChannelActivity extends BaseActivity 

		implements TextWatcher {

	/**
	 * Intent extra key under which actionChannel stores the Serializable NewsCategory, and from
	 * which onCreate and onNewIntent read it back.
	 */
	private static final String EXTRA_NEWS_CATEGORY = "news_category";
	private TextView mChannelNameTv;
	private PullToRefreshGridView mPTRGridView;
	private PullToRefreshListView mPTRListView;
	private PTRNewsListViewAdapter2 mPtrNewsListAdapter2;
	private PTRNewsGridViewAdapter mPtrNewsGridViewAdapter;
	private HotWordAdapter mPtrHotWordListAdapter;
	/**
	 * Hot words backing the HotWordAdapter; GetHotWordDataTask merges into this same list so the
	 * adapter sees changes after notifyDataSetChanged, and replaces it only when it is null.
	 */
	private LinkedList<HotWordItem> mHotWordData = new LinkedList<HotWordItem>();
	private GetHotWordDataTask mHotWordDataTask;
	/**
	 * Page number sent with each fetch and shared by both task types and all pull gestures:
	 * pull-up increments it before starting a task, and any refresh task resets it to 1 on its
	 * background thread.
	 */
	private int  pageNo = 1;
	private RelativeLayout mRelativeLayout;
	/**
	 * News rows shown by whichever adapter is active. Adapters are built on this list, so while it
	 * has items the tasks append to it in place instead of replacing it. WebViewActivity receives
	 * it along with the tapped item.
	 */
	private LinkedList<NewsItem> mNewsData = new LinkedList<NewsItem>();
	private GetCategoryNewsDataTask mNewsDataTask;
	private ImageButton mIBtnDeleteSearchKey;
	private AutoCompleteTextView mACTVSearchKey;
	private InputMethodManager manager;
	/**
	 * Milliseconds since this category's last stored refresh; getData treats 0 (nothing stored) or
	 * more than 600000 ms, ten minutes, as a reason to fetch.
	 */
	private long mIntervalTime = 0;
	/**
	 * Inflated empty_view layout that initEmptyView attaches to the list; its image shows for
	 * favorites, and its text shows a waiting label for other categories.
	 */
	private View mEmptyView;
	private String mChannelName;
	private ImageView mEmptyImageView;
	private TextView mEmptyTextView;
	private NewsCategory mCategory;
	private ActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCategory = (NewsCategory) getIntent().getSerializableExtra(
				EXTRA_NEWS_CATEGORY);
		// Views must be found before getData, which sets adapters and visibility on them.
		setContentView(R.layout.activity_channel);
		initComponent();
		if (mCategory != null) {
			// The stored value defaults to the current time, so a category never refreshed gives
			// an interval of about 0. For example, a refresh stored 15 minutes ago gives 900000,
			// which exceeds 600000 and so triggers a reload with a hint toast.
			mIntervalTime = new Date().getTime()
					- NewsApplication.mPreferences.getLong(
							mCategory.getNewsCategoryId() + "",
							new Date().getTime());
			mChannelName = mCategory.getNewsCategoryName();
			System.out.println("间隔时间 =  " + mIntervalTime);
			getData(mCategory.getNewsCategoryId());
		}
		// Built after getData because for category -3 getData replaces mChannelName with the
		// selected city's name, which the header shows.
		customActionBar();
		setListener();

	}

	/**
	 * Starts this screen for a category from any activity, carrying the category in the intent.
	 */
	public static void actionChannel(Activity activity, NewsCategory category) {
		Intent intent = new Intent(activity, ChannelActivity.class);
		// When launched from NativeLocationActivity, this flag closes any activities stacked above
		// an existing ChannelActivity in the task.
		if (activity instanceof NativeLocationActivity) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		}
		intent.putExtra(ChannelActivity.EXTRA_NEWS_CATEGORY, category);
		activity.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the category is replaced here; onResume rebuilds lists from it, and only for
		// categories -5 and -3.
		mCategory = (NewsCategory) intent
				.getSerializableExtra(EXTRA_NEWS_CATEGORY);
	}

	private void setListener() {
		initListViewListener();
		initGridViewListener();
		mACTVSearchKey.addTextChangedListener(this);
	}

	private void initGridViewListener() {
		mPTRGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The item is read from the adapter the view actually holds, so taps on
						// anything other than a NewsItem are ignored.
						Adapter adapter = ((AdapterView<?>) parent)
								.getAdapter();
						Object o = adapter.getItem(position);
						if (o instanceof NewsItem) {
							NewsItem news = (NewsItem) o;
							WebViewActivity.actionWebView(ChannelActivity.this,
									news, mNewsData);
						}
					}

				});
		// Only category -1 is shown in the grid, so fetches here are limited to it. Without a
		// network, the spinner is closed at once because no task would close it.
		mPTRGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Each pull stamps the header with the current date and time, abbreviated,
						// before any fetch starts.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						if (NetWorkUtils.isNetworkAvailable(ChannelActivity.this)) {
							if (mCategory != null
									&& mCategory.getNewsCategoryId() == -1) {
								new GetCategoryNewsDataTask(true)
										.execute(mCategory);
							}
						} else {
							Toast.makeText(getApplicationContext(), "网络不给力",
									Toast.LENGTH_SHORT).show();
							mPTRGridView.onRefreshComplete();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						if (NetWorkUtils.isNetworkAvailable(ChannelActivity.this)) {
							// Incremented before the task starts so that it requests the next
							// page; a non-refresh task keeps this value.
							pageNo++;
							if (mCategory.getNewsCategoryId() == -1) {
								new GetCategoryNewsDataTask(false)
										.execute(mCategory);
							}
						} else {
							mPTRGridView.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "网络不给力",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
	
	@Override
	protected void onDestroy() {
		// Hides the hot-search bar, which getData shows for category -2, before the activity is
		// torn down.
		mRelativeLayout.setVisibility(View.GONE);
		super.onDestroy();
	}

	private void initListViewListener() {
		mPTRListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Adapter adapter = ((AdapterView<?>) parent)
								.getAdapter();
						// Hot-word rows open a search for that word, but only when a network is
						// up.
						Object o = adapter.getItem(position);
						if (o instanceof NewsItem) {
							NewsItem news = (NewsItem) o;
							WebViewActivity.actionWebView(ChannelActivity.this,
									news, mNewsData);
						} else if (o instanceof HotWordItem) {
							HotWordItem hotWord = (HotWordItem) o;
							if (NetWorkUtils.isNetworkAvailable(ChannelActivity.this)) {
								SearchResultActivity.actionSearchResult(
										ChannelActivity.this,
										hotWord.getHotWordName());
							} else {
								Toast.makeText(getApplicationContext(),
										"网络不给力", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		mPTRListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						if (NetWorkUtils.isNetworkAvailable(ChannelActivity.this)) {
							// Favorites have no remote source, so the pull just ends. Hot words
							// use their own task, and every other category fetches page 1 of news
							// with refresh semantics.
							if (mCategory.getNewsCategoryId() == -5) { 
								mPTRListView.onRefreshComplete();
							} else if (mCategory.getNewsCategoryId() == -2) {
								mHotWordDataTask = new GetHotWordDataTask(true);
								mHotWordDataTask.execute();
							} else {
								new GetCategoryNewsDataTask(true)
								.execute(mCategory);
							}
							
						} else {
							Toast.makeText(getApplicationContext(), "网络不给力",
									Toast.LENGTH_SHORT).show();
							mPTRListView.onRefreshComplete();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						if (NetWorkUtils.isNetworkAvailable(ChannelActivity.this)) {
							// The page is advanced even for favorites, where no fetch follows. For
							// hot words, the no-argument task keeps isRefresh false, so results
							// are appended.
							pageNo++;
							if (mCategory.getNewsCategoryId() == -5) {
								mPTRListView.onRefreshComplete();
							} else if (mCategory.getNewsCategoryId() == -2) {
								mHotWordDataTask = new GetHotWordDataTask();
								mHotWordDataTask.execute();
							} else {
								new GetCategoryNewsDataTask(false)
									.execute(mCategory);
							}
						} else {
							mPTRListView.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "网络不给力",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}

	/**
	 * Fills the empty view according to category and attaches it to the list so it shows while the
	 * adapter has no rows. When offline, non-favorite categories get an empty label and a toast
	 * instead of the waiting text.
	 */
	private void initEmptyView(int categoryId) {
		String labelString = "";
		switch (categoryId) {
		case -5:
			mEmptyImageView.setVisibility(View.VISIBLE);
			mEmptyTextView.setVisibility(View.GONE);
			labelString = "你还没有收藏任何新闻";
			break;
		default:
			if (NetWorkUtils.isNetworkAvailable(ChannelActivity.this)) {
				labelString = "请稍等，正在获取数据中……";
			} else {
				Toast.makeText(getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

		mEmptyTextView.setText(labelString);
		mPTRListView.setEmptyView(mEmptyView);
	}

	// -5：收藏；-3：本地城市；-2：热词；-1：以网格形式显示
	private void getData(int newsCategoryId) {

		// Page 1 of cached news for the category is loaded first. The default and -1 branches show
		// it, while -5 and -2 replace it with their own data.
		INewsDao newsDao = new NewsDaoImpl(new DBHelper(getApplicationContext()));
		mNewsData = newsDao.getNewsList(1,
				mCategory);

		// Only one of the two pull views is visible, so refresh and onRefreshComplete calls reach
		// the one the user sees.
		if (newsCategoryId == -1) {
			mPTRListView.setVisibility(View.GONE);
			mPTRGridView.setVisibility(View.VISIBLE);
		} else {
			mPTRGridView.setVisibility(View.GONE);
			mPTRListView.setVisibility(View.VISIBLE);
		}
		switch (newsCategoryId) {
		case -5:
			INewsCollectDao newsCollectDao = new NewsCollectDaoImpl(new DBHelper(this));
			mNewsData = (LinkedList<NewsItem>) newsCollectDao
					.getCollectedNews(1);
			// An empty adapter is still set for favorites, so the list holds a fresh list object
			// the tasks can fill, and initEmptyView shows the no-favorites image.
			if (mNewsData != null && mNewsData.size() > 0) {
				mPtrNewsListAdapter2 = new PTRNewsListViewAdapter2(this,
						mNewsData);
				mPTRListView.setAdapter(mPtrNewsListAdapter2);
			} else {
				mNewsData = new LinkedList<NewsItem>();
				mPtrNewsListAdapter2 = new PTRNewsListViewAdapter2(this,
						mNewsData);
				mPTRListView.setAdapter(mPtrNewsListAdapter2);
				mPtrNewsListAdapter2.notifyDataSetChanged();
				initEmptyView(newsCategoryId);
			}
			break;

		case -2: {
			
			// The hot-search bar is made visible only for the hot-word category.
			mRelativeLayout.setVisibility(View.VISIBLE);
			IHotWordDao hotWordDao = 
					new HotWordDaoImpl(new DBHelper(getBaseContext()));
			mHotWordData = (LinkedList<HotWordItem>) hotWordDao
					.getHotWordList();
			if (mHotWordData != null) {
				mPtrHotWordListAdapter = new HotWordAdapter(
						getApplicationContext(), mHotWordData);
				mPTRListView.setAdapter(mPtrHotWordListAdapter);
			} else {
				initEmptyView(newsCategoryId);
			}
			if (NetWorkUtils.isNetworkAvailable(ChannelActivity.this)) {
				// Same staleness rule as the other branches: fetch when never refreshed (0) or
				// last refreshed over ten minutes ago, showing NewsApplication's hint text only in
				// the stale case.
				if ((mIntervalTime > 600000L || mIntervalTime == 0)) {
					if (mIntervalTime > 600000L) {
						Toast.makeText(
								getApplicationContext(),
								NewsApplication.getHintLabel(mIntervalTime),
								Toast.LENGTH_SHORT).show();

					}
					mPTRListView.setRefreshing();
					mHotWordDataTask = new GetHotWordDataTask(true);
					mHotWordDataTask.execute();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case -3: {
			ICityDao cityDao = 
					new CityDaoImpl(new DBHelper(getApplicationContext()));
			CityItem city = cityDao.getSelectedCity();
			if (city != null) {
				mChannelName = city.getCityName();
				// The stored last city code is compared with the selected city; on a match, the
				// cached news is shown as is.
				String lastCityCode = NewsApplication.mPreferences.getString(
						"cityCode", "010100");
				if (city.getCityCode().equals(lastCityCode)) {
					mNewsData = newsDao.getNewsList(1,
							mCategory);
					if (mNewsData != null && mNewsData.size() > 0) {
						mPtrNewsListAdapter2 = new PTRNewsListViewAdapter2(
								this, mNewsData);
						mPTRListView.setAdapter(mPtrNewsListAdapter2);
					} else {
						initEmptyView(newsCategoryId);
					}
				} else {
					// A changed city invalidates the cached news: the news table is cleared, the
					// list is emptied, a refresh is started, and the new code is saved so the next
					// visit matches.
					mPTRListView.setRefreshing();
					newsDao.clearNewsList();
					mNewsData = newsDao.getNewsList(1,
							mCategory);
					if (mNewsData != null && mNewsData.size() > 0) {
						// Any rows still returned after clearing are dropped so the adapter starts
						// empty and the task's result fills it.
						mNewsData.clear();
					}
					mPtrNewsListAdapter2 = new PTRNewsListViewAdapter2(this,
							mNewsData);
					initEmptyView(newsCategoryId);
					mPTRListView.setAdapter(mPtrNewsListAdapter2);
					new GetCategoryNewsDataTask(true).execute(mCategory);
					SharedPreferences.Editor editor = NewsApplication.mPreferences.edit();
					editor.putString("cityCode", city.getCityCode());
					editor.commit();
				}
				// This check runs after either city path, so it can start another refresh task
				// alongside the one above.
				if (NetWorkUtils.isNetworkAvailable(ChannelActivity.this)) {
					if ((mIntervalTime > 600000L || mIntervalTime == 0)) {
						if (mIntervalTime > 600000L) {
							Toast.makeText(
									getApplicationContext(),
									NewsApplication.getHintLabel(mIntervalTime),
									Toast.LENGTH_SHORT).show();

						}
						mPTRListView.setRefreshing();
						mPTRGridView.setRefreshing();
						new GetCategoryNewsDataTask(true).execute(mCategory);
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络不给力",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
			break;
		case -1:
			// The grid adapter is built on the cached list even when that list is empty, so later
			// results merge into the same object.
			mPtrNewsGridViewAdapter = new PTRNewsGridViewAdapter(this,
					mNewsData);
			mPTRGridView.setAdapter(mPtrNewsGridViewAdapter);
			if (NetWorkUtils.isNetworkAvailable(ChannelActivity.this)) {
				if ((mIntervalTime > 600000L || mIntervalTime == 0)) {
					if (mIntervalTime > 600000L) {
						Toast.makeText(
								getApplicationContext(),
								NewsApplication.getHintLabel(mIntervalTime),
								Toast.LENGTH_SHORT).show();

					}
					mPTRGridView.setRefreshing();
					new GetCategoryNewsDataTask(true).execute(mCategory);
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default: {
			if (mNewsData != null && mNewsData.size() > 0) {
				mPtrNewsListAdapter2 = new PTRNewsListViewAdapter2(this,
						mNewsData);
				mPTRListView.setAdapter(mPtrNewsListAdapter2);
			} else {
				if (NetWorkUtils.isNetworkAvailable(ChannelActivity.this)) {
					System.out.println("mNewsData = " + mNewsData);
					initEmptyView(newsCategoryId);
					// The empty-list test always holds inside this else branch, so any online
					// visit to an empty category fetches regardless of the interval.
					if ((mIntervalTime > 600000L || mIntervalTime == 0)
							|| mNewsData == null || mNewsData.size() == 0) {
						if (mIntervalTime > 600000L) {
							Toast.makeText(
									getApplicationContext(),
									NewsApplication.getHintLabel(mIntervalTime),
									Toast.LENGTH_SHORT).show();

						}
						mPTRListView.setRefreshing();
						mPTRGridView.setRefreshing();
						new GetCategoryNewsDataTask(true).execute(mCategory);
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络不给力",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
			break;
		}
	}


	@Override
	protected void onResume() {
		// Clears any leftover search text, which through afterTextChanged also hides the clear
		// button.
		mACTVSearchKey.setText("");
		if (mCategory != null) {
			int newsCategoryId = mCategory.getNewsCategoryId();
			INewsDao newsDao = new NewsDaoImpl(new DBHelper(getApplicationContext()));
			mChannelName = mCategory.getNewsCategoryName();
			switch (newsCategoryId) {
			// Favorites are reloaded on every resume so the list reflects the collect table each
			// time the screen returns.
			case -5:
				INewsCollectDao newsCollectDao = new NewsCollectDaoImpl(new DBHelper(this));
				mNewsData = (LinkedList<NewsItem>) newsCollectDao
						.getCollectedNews(1);
				if (mNewsData != null && mNewsData.size() > 0) {
					mPtrNewsListAdapter2 = new PTRNewsListViewAdapter2(this,
							mNewsData);
					mPTRListView.setAdapter(mPtrNewsListAdapter2);
				} else {
					mNewsData = new LinkedList<NewsItem>();
					mPtrNewsListAdapter2 = new PTRNewsListViewAdapter2(this,
							mNewsData);
					mPTRListView.setAdapter(mPtrNewsListAdapter2);
					mPtrNewsListAdapter2.notifyDataSetChanged();
					initEmptyView(newsCategoryId);
				}
				break;
			case -3:
				ICityDao cityDao = 
						new CityDaoImpl(new DBHelper(getApplicationContext()));
				CityItem city = cityDao.getSelectedCity();
				if (city != null) {
					mChannelName = city.getCityName();
					SharedPreferences preferences = getSharedPreferences(
							getPackageName(), MODE_PRIVATE);
					String lastCityCode = preferences.getString("cityCode",
							"010100");
					// When the selected city differs from the stored code, the cached news is
					// cleared and refetched as in getData, and NewsApplication.mCityChangedFlag is
					// set.
					if (!city.getCityCode().equals(lastCityCode)) {
						NewsApplication.mCityChangedFlag = true;
						mPTRListView.setRefreshing();
						newsDao.clearNewsList();
						mNewsData = newsDao.getNewsList(
								1, mCategory);
						if (mNewsData != null && mNewsData.size() > 0) {
							mNewsData.clear();
						}
						mPtrNewsListAdapter2 = new PTRNewsListViewAdapter2(
								this, mNewsData);
						mPTRListView.setAdapter(mPtrNewsListAdapter2);
						new GetCategoryNewsDataTask(true).execute(mCategory);
						SharedPreferences.Editor editor = NewsApplication.mPreferences.edit();
						editor.putString("cityCode", city.getCityCode());
						editor.commit();
					}
					// mChannelNameTv is set in setCustomView during onCreate, which precedes the
					// first onResume.
					mChannelNameTv.setText(mChannelName);
				}
				break;
			}
		}

		super.onResume();
	}

	
	/**
	 * mEmptyView is inflated without a parent; it reaches the screen only through setEmptyView in
	 * initEmptyView.
	 */
	private void initComponent() {
		mPTRGridView = (PullToRefreshGridView) findViewById(R.id.ptr_channel_gridview);
		mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_view,
				null);
		mEmptyImageView = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
		mEmptyTextView = (TextView) mEmptyView.findViewById(R.id.tv_empty);
		mIBtnDeleteSearchKey = (ImageButton) findViewById(R.id.ibtn_delete_search_key);
		mACTVSearchKey = (AutoCompleteTextView) findViewById(R.id.actv_hot_search);
		manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
		mPTRListView = (PullToRefreshListView) findViewById(R.id.ptr_channel_listview);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.relative_layout_hot_search);
	}

	/**
	 * Replaces the standard title and home icon with the news_header_hint layout, which
	 * setCustomView fills.
	 */
	private void customActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.action_bar_background));
		setCustomView();
	}

	private void setCustomView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.news_header_hint, null);
		mChannelNameTv = (TextView) view.findViewById(R.id.tv_hint);
		ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.ibtn_back);
		ImageButton mIBtnLocation = (ImageButton) view
				.findViewById(R.id.ibtn_location);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// mChannelName is whatever onCreate set, and it stays null when no category was passed.
		mChannelNameTv.setText(mChannelName);
		// Only the local-city channel gets the location button, which opens
		// NativeLocationActivity.
		if (mCategory != null && mCategory.getNewsCategoryId() == -3) {
			mIBtnLocation.setVisibility(View.VISIBLE);
			mIBtnLocation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(ChannelActivity.this,
							NativeLocationActivity.class);
					startActivity(mIntent);
				}
			});
		}
		mActionBar.setCustomView(view);
	}

	/**
	 * Clears the search field; the TextWatcher then hides this button.
	 */
	public void delete(View view) {
		mACTVSearchKey.setText("");
	}

	/**
	 * Opens SearchResultActivity with the typed keyword after hiding the keyboard; an empty field
	 * only shows a prompt toast.
	 */
	public void search(View view) {
		String mSearchWord = mACTVSearchKey.getText().toString();
		Intent mIntent = new Intent(this, SearchResultActivity.class);
		if (mSearchWord != null && mSearchWord.length() > 0) {
			manager.hideSoftInputFromWindow(mACTVSearchKey.getWindowToken(), 0);
			mIntent.putExtra("search_key_word", mSearchWord);
			startActivity(mIntent);
		} else {
			Toast.makeText(getApplicationContext(), "搜索关键字",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void searchPic(View view) {
		String mSearchWord = mACTVSearchKey.getText().toString();
		Intent mIntent = new Intent(this, SearchResultActivity.class);
		if (mSearchWord != null && mSearchWord.length() > 0) {
			manager.hideSoftInputFromWindow(mACTVSearchKey.getWindowToken(), 0);
			mIntent.putExtra("search_key_word", mSearchWord);
			// The search_type extra of 1 is the only difference from search, which omits it.
			mIntent.putExtra("search_type", 1);
			startActivity(mIntent);
		} else {
			Toast.makeText(getApplicationContext(), "请输入搜索关键字",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches one page of news for a category off the UI thread and saves it; isRefresh selects
	 * reset-and-replace over append.
	 */
	private class GetCategoryNewsDataTask extends
			AsyncTask<NewsCategory, Void, LinkedList<NewsItem>> {

		private boolean isRefresh;

		private GetCategoryNewsDataTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected LinkedList<NewsItem> doInBackground(NewsCategory... params) {
			LinkedList<NewsItem> data = null;
			try {
				if (params != null && params.length > 0) {
					if (isRefresh) {
						// A refresh always fetches page 1, discarding any page reached by pull-up.
						pageNo = 1;
					}
					String json = NewsUtils.getNewsJson(ChannelActivity.this, params[0],
							pageNo);
					// A null response leaves data null, so nothing is saved and onPostExecute
					// takes its empty branch.
					if (json != null) {
						data = (LinkedList<NewsItem>) JsonUtils
								.handleNewsJson(json,
										mCategory);
					}

				}
				if (data != null) {
					INewsDao newsDao = new NewsDaoImpl(
							new DBHelper(getApplicationContext()));
					int count = 0;
					LinkedList<NewsItem> tmp = new LinkedList<NewsItem>();
					// Refreshed items are tagged with load type 1 and reversed into tmp by
					// addFirst, so [A,B,C] becomes [C,B,A]. The category's rows are then deleted,
					// and tmp is inserted only if that delete reports success. Appended pages are
					// inserted in the order received.
					if (isRefresh) {
						for (NewsItem item : data) {
							item.setNewsLoadType(1); 
							tmp.addFirst(item);
						}
						boolean isEmpty = newsDao
								.emptyNewsListByNewsCategory(mCategory);
						if (isEmpty) {
							count = newsDao.insert(tmp);
						}
					} else {
						count = newsDao.insert(data);
					}
					System.out.println("成功获取:: " + params[0].getNewsCategoryName()
							+ " ::频道" + data.size() + "条新闻  并成功添加到数据库中"
							+ count + "条");
				}
			} catch (JSONException e) {
				System.out.println("获取的不是格式正确的json数据");
				e.printStackTrace();
			} catch (Exception e) {
			}
			// Returns the parsed list in received order even when saving did not happen. Any
			// exception leaves data as it was when thrown, so a parse failure returns null.
			return data;
		}

		@Override
		protected void onPostExecute(LinkedList<NewsItem> result) {
			// Merges only when rows already show. A refresh whose results are not all present
			// clears the list first, then appends each result not already present, using NewsItem
			// equality. For example, shown [A,B] with result [B,C] becomes [B,C], while result [A]
			// leaves [A,B] untouched.
			if (result != null && result.size() > 0) {
				if (mNewsData != null && mNewsData.size() > 0) {

					if (isRefresh) {
						if (!mNewsData.containsAll(result)) {
							mNewsData.clear();
							if (mPtrNewsListAdapter2 != null) {
								mPtrNewsListAdapter2.notifyDataSetChanged();
							}
						}
						// 手动去重
						for (NewsItem news : result) {
							if (!mNewsData.contains(news)) {
								mNewsData.addLast(news);
							}
						}
					} else {
						for (NewsItem news : result) {
							if (!mNewsData.contains(news)) {
								mNewsData.addLast(news);
							}
						}
					}
					if (mPtrNewsListAdapter2 != null) {
						mPtrNewsListAdapter2.notifyDataSetChanged();
					}
					if (mPtrNewsGridViewAdapter != null) {
						mPtrNewsGridViewAdapter.notifyDataSetChanged();
					}
				}
				if (mNewsData != null && mNewsData.size() > 0) {
					System.out.println("mdata.all = " + mNewsData.size());
				}
				// An empty list is replaced by the result itself, with a new adapter for the grid
				// (category -1) or the list, because the old adapter holds the old object.
				if (mNewsData != null && mNewsData.size() == 0 && result != null) {
					mNewsData = result;
					if (mCategory != null
							&& mCategory.getNewsCategoryId() == -1) {
						mPtrNewsGridViewAdapter = new PTRNewsGridViewAdapter(
								ChannelActivity.this, mNewsData);
						mPTRGridView.setAdapter(mPtrNewsGridViewAdapter);
						mPtrNewsGridViewAdapter.notifyDataSetChanged();
					} else {
						mPtrNewsListAdapter2 = new PTRNewsListViewAdapter2(
								ChannelActivity.this, mNewsData);
						mPTRListView.setAdapter(mPtrNewsListAdapter2);
						mPtrNewsListAdapter2.notifyDataSetChanged();
					}

				} else if (mPtrNewsListAdapter2 == null && mNewsData != null
						&& mNewsData.size() > 0) {
					mPtrNewsListAdapter2 = new PTRNewsListViewAdapter2(
							ChannelActivity.this, mNewsData);
					mPTRListView.setAdapter(mPtrNewsListAdapter2);
					mPtrNewsListAdapter2.notifyDataSetChanged();
				} else if (mPtrNewsGridViewAdapter == null && mNewsData != null
						&& mNewsData.size() > 0) {
					mPtrNewsGridViewAdapter = new PTRNewsGridViewAdapter(
							ChannelActivity.this, mNewsData);
					mPtrNewsGridViewAdapter.notifyDataSetChanged();
				}

			} else {
				mEmptyTextView.setText("");
			}
			// The refresh time is stored even when nothing came back. It uses the category id as a
			// string key, the same key onCreate reads to compute mIntervalTime; without a
			// category, it goes under a fixed key.
			SharedPreferences.Editor editor = NewsApplication.mPreferences.edit();
			if (mCategory != null) {
				// 将刷新时间储存在本地配置文件中，以此记录该频道数据库中新闻的新鲜度
				editor.putLong(mCategory.getNewsCategoryId() + "",
						new Date().getTime());
			} else {
				editor.putLong("unKonwn", new Date().getTime());
			}
			editor.commit();
			// Both views are completed because getData may have set either one refreshing.
			mPTRListView.onRefreshComplete();
			mPTRGridView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only text counts as empty, so the clear button hides for it.
		if (s != null && s.toString().trim().length() > 0) {
			mIBtnDeleteSearchKey.setVisibility(View.VISIBLE);
		} else {
			mIBtnDeleteSearchKey.setVisibility(View.GONE);
		}
	}

	/**
	 * Same fetch-save-merge pattern for hot words; the no-argument constructor leaves isRefresh
	 * false, so results are appended.
	 */
	private class GetHotWordDataTask extends
			AsyncTask<Void, Void, LinkedList<HotWordItem>> {

		private boolean isRefresh;

		private GetHotWordDataTask() {
		}

		private GetHotWordDataTask(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected LinkedList<HotWordItem> doInBackground(Void... params) {

			LinkedList<HotWordItem> data = null;
			try {
				if (isRefresh) {
					pageNo = 1;
				}
				String json = NewsUtils.getHotWordJson(pageNo);
				data = (LinkedList<HotWordItem>) JsonUtils
						.handleHotWordJson(json);
				int count = 0;
				if (data != null) {
					IHotWordDao hotWordDao = 
							new HotWordDaoImpl(new DBHelper(getApplicationContext()));
					// A refresh tags items with load type 1, empties the hot-word table and
					// inserts them. The in-memory list is dropped when emptying succeeded, so
					// onPostExecute builds a new adapter around the result.
					if (isRefresh) {
						LinkedList<HotWordItem> tmp = new LinkedList<HotWordItem>();
						for (HotWordItem item : data) {
							item.setHotWordLoadType(1);
							tmp.add(item);
						}
						boolean isEmpty = hotWordDao.emptyHotWordTable();
						if (isEmpty) {
							mHotWordData = null;
						}
						count = hotWordDao.insert(tmp);
					} else {
						count = hotWordDao.insert(data);
					}
				}
				System.out.println("成功添加 " + count + " 条热词");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(LinkedList<HotWordItem> result) {

			if (result != null) {
				if (mHotWordData != null) {
					// Refresh results go in with addFirst, so a cleared list filled from [X,Y]
					// reads [Y,X]; appended pages keep their order at the end.
					if (isRefresh) {
						if (!mHotWordData.containsAll(result)) {
							mHotWordData.clear();
						}
						for (HotWordItem hotWord : result) {
							if (!mHotWordData.contains(hotWord)) {
								mHotWordData.addFirst(hotWord);
							}
						}
					} else {
						for (HotWordItem hotWord : result) {
							if (!mHotWordData.contains(hotWord)) {
								mHotWordData.addLast(hotWord);
							}
						}
					}

					if (mPtrHotWordListAdapter != null) {
						mPtrHotWordListAdapter.notifyDataSetChanged();
					}

				}
				// Also covers a list left null by getData when the DAO returned none.
				if (mHotWordData == null) {
					mHotWordData = result;
					mPtrHotWordListAdapter = new HotWordAdapter(
							getApplicationContext(), result);
					mPTRListView.setAdapter(mPtrHotWordListAdapter);
				}
			} else {
				mEmptyTextView.setText("");
			}

			// Stored under the category id like the news task, so getData's ten-minute rule
			// applies to hot words too.
			SharedPreferences.Editor editor = NewsApplication.mPreferences.edit();
			if (mCategory != null) {
				// 将刷新时间储存在本地配置文件中，以此记录该频道数据库中新闻的新鲜度
				editor.putLong(mCategory.getNewsCategoryId() + "",
						new Date().getTime());
			} else {
				editor.putLong("unKonwn", new Date().getTime());
			}
			editor.commit();
			mPTRListView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

}
