/*
 * Builds the right-hand slide menu: a weather header, the list of selected news categories with an
 * offline-download footer, and buttons for settings, category editing and recommended app
 * downloads. onActivityCreated finds the views in the host activity and wires the listeners.
 * onResume refreshes the weather when the selected city changed or the last update is old, then
 * rebinds the category list. Offline download runs one DownloadThread per category in list order;
 * each thread posts a message to mHandler, which advances the shared index, updates the footer
 * progress and starts the next thread. Weather is fetched by GetWeatherAsyncTask through
 * getWeatherJsonArrayString and drawn by showWeather.
 */
package com.elraro.news.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.ChannelActivity;
import com.elraro.news.CustomNewsCategoryActivity;
import com.elraro.news.util.DownloadService;
import com.elraro.news.MainActivity;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.R;
import com.elraro.news.ui.SettingsActivity;
import com.elraro.news.WeatherActivity;
import com.elraro.news.adapter.NewsCategoryAdapter;
import com.elraro.news.async.BaseWeatherAsyncTask;
import com.elraro.news.dao.ICityDao;
import com.elraro.news.dao.IHotWordDao;
import com.elraro.news.dao.INewsCategoryDao;
import com.elraro.news.dao.INewsDao;
import com.elraro.news.dao.impl.CityDaoImpl;
import com.elraro.news.dao.impl.HotWordDaoImpl;
import com.elraro.news.dao.impl.NewsCategoryDaoImpl;
import com.elraro.news.dao.impl.NewsDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.CityItem;
import com.elraro.news.model.HotWordItem;
import com.elraro.news.model.NewsCategory;
import com.elraro.news.model.NewsItem;
import com.elraro.news.model.WeatherItem;
import com.elraro.news.utils.JsonUtils;
import com.elraro.news.utils.NetWorkUtils;
import com.elraro.news.utils.NewsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滑动菜单右侧的的资讯列表界面
 */
public class MenuRightListFragment extends Fragment implements View.OnClickListener {
	private ListView mList;

	/** 标识是否处于编辑状态 */
	private boolean isEditMode = false;
	private ImageButton mIBtnCustom, mIBtnSetting, mIBtnEdit, mIBtnEditOK;
	private ImageView mIBtnWeatherRefresh;

	private ProgressBar mProgressBar;
	private LinearLayout m4GLayout;
	private LinearLayout mSearchLayout;
	private LinearLayout mJokeLayout;
	// 展示天气信息的布局
	private RelativeLayout mLinearWeather;
	private TextView mTVCityName, mTVCityWeather;
	private TextView mTVDate;
	// 当前时间的天气图片
	private ImageView mIVWeatherImg;

	private TextView mTVDownloadInOffline;

	/**
	 * Current offline-download worker; mHandler replaces it with a new thread after each category
	 * finishes.
	 */
	private DownloadThread mDownloadThread;

	private ProgressBar mPBDownloading;
	private TextView mTVDownloadingHint;
	private Handler mHandler;
	private static final int DOWNLOAD_FAILURE = 0;// 下载失败
	private static final int DOWNLOAD_SUCCESS = 1;// 下载成功

	/**
	 * Top visible row reported by the list's scroll listener; updateData restores it so that
	 * rebinding the adapter does not jump back to the top.
	 */
	private int mFirstVisibleItem;

	/**
	 * Categories shown in the list and also the download queue that index walks through, so the
	 * footer row sits at position data.size().
	 */
	private List<NewsCategory> data = new ArrayList<NewsCategory>();
	private NewsCategoryAdapter mNewsCategoryAdapter;
	private ArrayList<? extends Parcelable> weatherData = null;

	/**
	 * Position in data of the category being downloaded. The handler increments it on the main
	 * thread before starting the next thread, and DownloadThread.run reads it to decide whether to
	 * fetch the headline pages as well.
	 */
	public int index = 0;// 下载时记录当前正在下载的点
	private CityItem mCity;

	private RelativeLayout mRelativeLayout;
	/**
	 * Name sent in the weather query and shown in the header; onResume copies it from the selected
	 * city when that city changes.
	 */
	private String mCityName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_menu_right, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up in the host activity, so this must run once the layout is attached;
		// initListener relies on the fields that initView fills.
		initView();
		initListener();
		// Without cached weather the data is fetched from the network; otherwise the first item of
		// the cached JSON is shown, so the cache must hold at least one entry.
		if (!NewsApplication.mPreferences.contains("weather_data")) {
			// 首次访问应用获取天气信息
			updateWeather();
		} else {
			String jsonString = NewsApplication.mPreferences
					.getString("weather_data", null);
			List<WeatherItem> mList = JsonUtils.getWeatherItems(jsonString);
			WeatherItem item = mList.get(0);
			showWeather(item);
		}

	}

	private void initView() {
		mIVWeatherImg = (ImageView) getActivity().findViewById(
				R.id.iv_weather_img);
		mList = (ListView) getActivity().findViewById(R.id.lv_menu_right);
		mTVCityName = (TextView) getActivity().findViewById(R.id.tv_city_name);
		mTVCityWeather = (TextView) getActivity().findViewById(
				R.id.tv_city_weather);
		mTVDate = (TextView) getActivity().findViewById(R.id.tv_date);
		mLinearWeather = (RelativeLayout) getActivity().findViewById(
				R.id.linear_layout_weather);
		mIBtnCustom = (ImageButton) getActivity().findViewById(
				R.id.ibtn_custom);
		mIBtnEditOK = (ImageButton) getActivity().findViewById(
				R.id.ibtn_edit_ok);
		mIBtnEdit = (ImageButton) getActivity().findViewById(R.id.ibtn_edit);
		mIBtnSetting = (ImageButton) getActivity().findViewById(
				R.id.ibtn_setting);
		mIBtnWeatherRefresh = (ImageView) getActivity().findViewById(
				R.id.ibtn_weather_refresh);
		mProgressBar = (ProgressBar) getActivity().findViewById(
				R.id.pb_progressbar);

		m4GLayout = (LinearLayout) getActivity().findViewById(R.id.layout_4g);
		mSearchLayout = (LinearLayout) getActivity().findViewById(
				R.id.layout_search);
		mJokeLayout = (LinearLayout) getActivity()
				.findViewById(R.id.layout_joke);

		initHandler();
		// The footer is added here, before getData sets the first adapter.
		initListViewFooterView();
	}

	private void initHandler() {
		// Runs on the main thread for each finished DownloadThread. Progress grows by 100 /
		// data.size() with integer division, and the last category forces 100 so the remainder is
		// not lost: with 6 categories, five steps of 16 reach 80 and the sixth sets 100.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				NewsCategory category = (NewsCategory) msg.obj;
				if (index < data.size() - 1) {
					mPBDownloading.setProgress(mPBDownloading.getProgress()
							+ (100 / data.size()));
				} else {
					mPBDownloading.setProgress(100);
				}

				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					// At 100 the footer resets: the download link returns and the bar hides and
					// goes back to 0, which allows a new run.
					if (mPBDownloading.getProgress() >= 100) {
						mTVDownloadInOffline.setVisibility(View.VISIBLE);
						mPBDownloading.setVisibility(View.GONE);
						mPBDownloading.setProgress(0);
						mTVDownloadingHint.setText("全部完成");
						Toast.makeText(getActivity(), "离线下载完成",
								Toast.LENGTH_SHORT).show();
					} else {
						// index still names the finished category here; index 0 is labelled as the
						// home page because its thread also fetched the headline news.
						if (index == 0) {
							mTVDownloadingHint.setText("首页下载完成");
						} else
							mTVDownloadingHint.setText(category
									.getNewsCategoryName() + "  完成");

					}
					break;
				case DOWNLOAD_FAILURE:

					// A failure changes the footer only when it was the last category; earlier
					// failures leave the hint as it was, and the chain continues.
					if (mPBDownloading.getProgress() >= 100) {
						mTVDownloadInOffline.setVisibility(View.VISIBLE);
						mPBDownloading.setVisibility(View.GONE);
						mPBDownloading.setProgress(0);
						mTVDownloadingHint.setText(category
								.getNewsCategoryName() + "  失败");
					}

					break;
				}
				// Advance and chain the next category, so downloads run one at a time in list
				// order; after the last one no thread is started.
				index++;
				if (index < data.size()) {
					mDownloadThread = new DownloadThread(data.get(index));
					mDownloadThread.start();
				}
				super.handleMessage(msg);
			}
		};
	}

	private void initListViewFooterView() {
		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.menu_right_footer, null);
		mTVDownloadInOffline = (TextView) footer.findViewById(R.id.tv_download_in_offline);
		mPBDownloading = (ProgressBar) footer.findViewById(R.id.pb_downloading);
		mTVDownloadingHint = (TextView) footer.findViewById(R.id.tv_downloading_hint);
		mList.addFooterView(footer);
	}

	/**
	 * 编辑操作模式
	 */
	private void onEditMode(int goneOrShow) {
		// One argument drives both halves: GONE hides the custom, setting and edit buttons and
		// enters edit mode with the confirm button shown; any other value shows them and leaves
		// edit mode.
		mIBtnCustom.setVisibility(goneOrShow);
		mIBtnSetting.setVisibility(goneOrShow);
		mIBtnEdit.setVisibility(goneOrShow);
		if (goneOrShow == View.GONE) {
			mIBtnEditOK.setVisibility(View.VISIBLE);
			isEditMode = true;
		} else {
			mIBtnEditOK.setVisibility(View.GONE);
			isEditMode = false;
		}
	}

	/**
	 * 初始化界面对应的监听器
	 */
	private void initListener() {
		mIBtnEdit.setOnClickListener(this);
		mIBtnCustom.setOnClickListener(this);
		mIBtnSetting.setOnClickListener(this);
		mIBtnEditOK.setOnClickListener(this);
		mIBtnWeatherRefresh.setOnClickListener(this);
		mLinearWeather.setOnClickListener(this);

		m4GLayout.setOnClickListener(this);
		mSearchLayout.setOnClickListener(this);
		mJokeLayout.setOnClickListener(this);
	}

	/**
	 * 更新修改后的新闻列表
	 */
	private void updateData(final boolean isEditMode) {
		// The category list is reread from the database on every call, so changes made in other
		// screens appear when the list is rebuilt.
		INewsCategoryDao newsCategoryDao = new NewsCategoryDaoImpl(
				new DBHelper(getActivity()));
		data = newsCategoryDao.getNewsCategoryList(true);
		if (isEditMode) {
			// In edit mode the adapter receives a cancel callback; it clears that category's
			// custom flag in the database and calls updateData again, which rebuilds this adapter
			// with the shorter list.
			mNewsCategoryAdapter = new NewsCategoryAdapter(getActivity(), data,
					true, false, new NewsCategoryAdapter.OnCancleCustomedListener() {

						@Override
						public void onCancle(int newsCategoryId,
								ImageButton ibtn) {
							INewsCategoryDao newsCategoryDao = new NewsCategoryDaoImpl(
									new DBHelper(getActivity()));
							newsCategoryDao.customNewsCategory(newsCategoryId,
									false);
							data = newsCategoryDao.getNewsCategoryList(true);
							mList.setAdapter(new NewsCategoryAdapter(
									getActivity(), data, true));

							updateData(isEditMode);

						}
					});

		} else {
			mNewsCategoryAdapter = new NewsCategoryAdapter(getActivity(), data);
		}
		mList.setAdapter(mNewsCategoryAdapter);
		// Keeps the scroll position recorded by the scroll listener across the adapter swap.
		mList.setSelection(mFirstVisibleItem);
	}

	private void getData() {
		// Rebinds the adapter and reinstalls the click and scroll listeners; onResume calls this
		// every time.
		updateData(isEditMode);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsCategory category = (NewsCategory) parent.getAdapter()
						.getItem(position);
				if (!isEditMode) {
					// Rows below data.size() are categories; the row past them is the footer,
					// which starts offline download.
					if (position < data.size()) {
						if (parent.getAdapter().getItemViewType(position) != -2) {
							ChannelActivity.actionChannel(getActivity(),
									category);

						}
					} else {
						// The download link is visible only when no download is running; otherwise
						// a toast repeats the downloading hint instead of starting a second chain.
						if (mTVDownloadInOffline.getVisibility() == View.VISIBLE) {
							// 开始离线下载
							if (NetWorkUtils.isNetworkAvailable(getActivity())) {
								// 判断是否为2g/3g网络，提示用户
								if (!NewsApplication.mCurrentNetworkType
										.equals("WIFI")) {
									AlertDialog dialog = new AlertDialog.Builder(
											getActivity())
											.setTitle("提示")
											.setMessage("   当前网络为移动网络，确定离线下载")
											.setIcon(
													getResources()
															.getDrawable(
																	R.drawable.ic_launcher))
											.setPositiveButton(
													"继续",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															downloadInOffline();
														}
													}).setNegativeButton("取消", null)
											.create();
									dialog.show();
								} else {
									// 当前为wif无线网络
									downloadInOffline();
								}
							} else {
								// 网络不可用
								Toast.makeText(getActivity(), "网络不给力",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									getActivity(),
									getString(R.string.tv_downloading_hint),
									Toast.LENGTH_SHORT).show();
						}

					}

				} else {
					// Positions 0 to 4 cannot be removed in edit mode; a later row is
					// un-customised and the list is reloaded.
					if (position > 4 && category != null) {
						INewsCategoryDao newsCategoryDao = new NewsCategoryDaoImpl(
								new DBHelper(getActivity()));
						newsCategoryDao.customNewsCategory(
								category.getNewsCategoryId(), false);
						updateData(isEditMode);
						System.out.println("在编辑模式下第 " + (position + 1)
								+ " 条列表项被点击");
					} else {
						System.out.println("在编辑模式下前面5条列表项不可用删除");
					}
				}
			}
		});
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Recorded on every scroll so that updateData can restore it.
				mFirstVisibleItem = firstVisibleItem;
			}
		});
	}

	/**
	 * 执行离线下载工作
	 */
	protected void downloadInOffline() {
		// Works as a toggle on the footer state. Starting resets index to 0 and launches the
		// thread for data.get(0), so the list must not be empty; the handler then chains the rest.
		if (mTVDownloadInOffline.getVisibility() == View.VISIBLE) {
			index = 0;
			mTVDownloadInOffline.setVisibility(View.GONE);
			mPBDownloading.setVisibility(View.VISIBLE);
			mTVDownloadingHint.setText(getResources().getString(
					R.string.tv_downloading_hint));
			mTVDownloadingHint.setVisibility(View.VISIBLE);
			mDownloadThread = new DownloadThread(data.get(index));
			mDownloadThread.start();
		} else {
			mTVDownloadInOffline.setVisibility(View.VISIBLE);
			mPBDownloading.setVisibility(View.GONE);
			mTVDownloadingHint.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes the weather when a selected city differs from the one shown, or when more than
		// 36,000,000 ms (ten hours) have passed since the stored update time. A missing timestamp
		// defaults to now, so the age test alone then never triggers.
		ICityDao cityDao = new CityDaoImpl(new DBHelper(getActivity()));
		mCity = cityDao.getSelectedCity();
		if ((mCity != null && !mCityName.equals(mCity.getCityName()))
				|| (System.currentTimeMillis() - NewsApplication.mPreferences
						.getLong("last_update_weather_time",
								System.currentTimeMillis())) > 36000000L) {
			if (mCity != null) {
				mCityName = mCity.getCityName();
			}
			updateWeather();
		}

		// Runs after the weather check and rebinds the list on every resume, so category changes
		// made in other screens appear.
		getData();
	}

	/**
	 * 获取并显示天气信息方法
	 */
	private void updateWeather() {
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			try {
				// The city name is URL-encoded as UTF-8 for the query; doInBackground below
				// performs the request off the main thread.
				String weatherUrl = "http://hao.news.example/getWeatherDataInfo.rob?city="
						+ URLEncoder.encode(mCityName, "UTF-8");
				Log.e("weatherUrl = ", weatherUrl);
				GetWeatherAsyncTask mGetWeatherAsyncTask = new GetWeatherAsyncTask(
						getActivity());
				mGetWeatherAsyncTask.execute(weatherUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 解析天气数据，显示天气信息
	 */
	private void showWeather(WeatherItem item) {
		// The day image name is resolved to a drawable id by name at run time, so it must match a
		// drawable in this package. The city shown comes from mCityName, not from the item.
		String resImgName = item.dayImgName;
		int resId = getResources().getIdentifier(resImgName, "drawable",
				getActivity().getPackageName());
		mTVCityName.setText(mCityName);
		mTVCityWeather.setText(item.temperature);
		mIVWeatherImg.setImageResource(resId);
	}

	/**
	 * 离线下载线程
	 */
	private class DownloadThread extends Thread {
		/**
		 * Category this thread downloads; a null category makes run post no message, so no further
		 * thread is started.
		 */
		NewsCategory category;

		public DownloadThread(NewsCategory category) {
			this.category = category;
		}

		@Override
		public void run() {
			if (category != null) {
				Message msg = new Message();
				msg.obj = category;
				String json = null;
				List<NewsItem> newsList = null;
				List<HotWordItem> mHotWordItems = null;

				// Only the thread for the first position also fetches the headline pages, before
				// that category's own news.
				if (index == 0) {

					try {
						String bannersUrl = "http://n.news.example/proxy/news/channels_picnews_4_app.jsp";
						String newsUrl = "http://n.news.example/proxy/news/rotate_news_4_app.jsp";

						json = NewsUtils.getNewsJson(bannersUrl, 1);
						String bannerJson = NewsUtils.getNewsJson(newsUrl, 1);
						// 先存banner信息再存普通新闻专题信息
						if (bannerJson != null) {
							newsList = JsonUtils.handleNewsJson(bannerJson);
							if (newsList != null) {
								for (int j = 0; j < newsList.size(); j++) {
									NewsItem news = newsList.get(j);
									news.setNewsIsDownload(1);
									news.setNewsType(-100);
									if (NewsUtils.downloadNewsContentAndImg(news)) {
										INewsDao newsDao = new NewsDaoImpl(
												new DBHelper(getActivity()));
										newsDao.insert(news);
									}
								}
							}
						}
						if (json != null) {
							newsList = JsonUtils.handleNewsJson(json);
							if (newsList != null) {
								INewsDao newsDao = new NewsDaoImpl(new DBHelper(
										getActivity()));
								for (int j = 0; j < newsList.size(); j++) {
									NewsItem news = newsList.get(j);
									news.setNewsIsDownload(1);
									if (NewsUtils
											.downloadNewsContentAndImg(news)) {
										newsDao.insert(news);
									}
								}

							}
						}
						msg.what = DOWNLOAD_SUCCESS;
					} catch (Exception e) {
						msg.what = DOWNLOAD_FAILURE;
						e.printStackTrace();
					}
				}
				// Category id -2 stores hot search words instead of news. This result overwrites
				// any msg.what set by the headline step, so the message reports only this step.
				if (-2 == category.getNewsCategoryId()) {
					// 处于热搜板块，离线下载热搜词
					try {

						String mHotWordJson = NewsUtils.getHotWordJson(1);
						mHotWordItems = JsonUtils.handleHotWordJson(mHotWordJson);
						if (mHotWordItems != null) {
							IHotWordDao hotWordDao = new HotWordDaoImpl(
									new DBHelper(getActivity()));
							hotWordDao.insert(mHotWordItems);
						}
						msg.what = DOWNLOAD_SUCCESS;
					} catch (Exception e) {
						msg.what = DOWNLOAD_FAILURE;
						e.printStackTrace();
					}
				} else {
					try {
						newsList = null;
						// Category id -5 is read from the local database instead of the network,
						// and its items are then downloaded like the others.
						if (-5 == category.getNewsCategoryId()) {
							INewsDao newsDao = new NewsDaoImpl(new DBHelper(
									getActivity()));
							newsList = newsDao.getNewsList(1, category);
						} else {
							json = NewsUtils.getNewsJson(getActivity(),
									category, 1);
							if (json != null) {
								newsList = JsonUtils.handleNewsJson(json,
										category);
							}
						}

						// 下载新闻信息
						if (newsList != null) {
							INewsDao newsDao = new NewsDaoImpl(new DBHelper(
									getActivity()));
							for (int j = 0; j < newsList.size(); j++) {
								NewsItem news = newsList.get(j);
								news.setNewsIsDownload(1);
								if (NewsUtils.downloadNewsContentAndImg(news)) {
									newsDao.insert(news);
								}
							}
						}
						msg.what = DOWNLOAD_SUCCESS;
					} catch (Exception e) {
						msg.what = DOWNLOAD_FAILURE;
						e.printStackTrace();
					}

				}

				// Posting with a 500 ms delay hands control back to the main thread, where
				// mHandler advances index and starts the next category.
				mHandler.sendMessageDelayed(msg, 500);

			}

		}
	}

	/**
	 * 按钮点击
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each of the three recommendation rows asks for confirmation, then hands a file name and
		// a URL to DownloadService.
		case R.id.layout_4g:
			downloadRecommandApp("4G浏览器", "4G-Explorer.apk",
					getString(R.string.recomDownloadUrl_4g));
			break;
		case R.id.layout_search:
			downloadRecommandApp("云雀搜索", "SkylarkSearch.apk",
					getString(R.string.recomDownloadUrl_search));
			break;
		case R.id.layout_joke:
			downloadRecommandApp("云雀段子", "SkylarkJoke.apk",
					getString(R.string.recomDownloadUrl_joke));
			break;
		case R.id.ibtn_setting:
			Intent mIntent = new Intent(getActivity(), SettingsActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ibtn_edit:
			// onEditMode must run first: it sets isEditMode to true, which updateData reads to
			// build the editable adapter.
			onEditMode(View.GONE);
			updateData(isEditMode);
			break;
		case R.id.ibtn_custom:
			Intent mIntentCustomNewsCategory = new Intent(getActivity(),
					CustomNewsCategoryActivity.class);
			startActivity(mIntentCustomNewsCategory);
			break;
		case R.id.ibtn_edit_ok:
			// Leaving edit mode reloads the categories and sets a plain adapter directly, without
			// restoring the scroll position.
			onEditMode(View.VISIBLE);
			INewsCategoryDao newsCategoryDao = new NewsCategoryDaoImpl(
					new DBHelper(getActivity()));
			data = newsCategoryDao.getNewsCategoryList(true);
			mList.setAdapter(new NewsCategoryAdapter(getActivity(), data));
			break;
		case R.id.linear_layout_weather:
			Intent mIntentMoreWeather = new Intent(getActivity(),
					WeatherActivity.class);
			mIntentMoreWeather.putParcelableArrayListExtra(
					"weatherInfo", weatherData);
			startActivity(mIntentMoreWeather);
			break;
		case R.id.ibtn_weather_refresh:
			// A manual refresh needs a selected city. It swaps the button for the progress bar
			// until onTaskFinish, or a missing network, swaps them back.
			if (mCity != null) {
				mIBtnWeatherRefresh.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);

				if (NetWorkUtils.isNetworkAvailable(getActivity())) {
					updateWeather();
				} else {
					mIBtnWeatherRefresh.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 下载推荐应用
	 * 
	 * @param url
	 *            下载app的地址
	 */
	private void downloadRecommandApp(String tipName, final String savedName,
			final String url) {
		// The dialog cannot be dismissed by back or by touching outside; only the two buttons
		// close it, and the negative button does nothing else.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");

		builder.setMessage("是否下载 " + tipName + " ?");
		builder.setPositiveButton("下载",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 下载app应用

						Intent mIntent = new Intent(getActivity(),
								DownloadService.class);
						// DownloadService receives the file name under apkname and the source
						// under url.
						mIntent.putExtra("apkname", savedName);
						mIntent.putExtra("url", url);
						getActivity().startService(mIntent);

					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 下载完成通知显示
	 */
	private void sendDownloadCompletedNotification() {
		// The notification opens MainActivity and reuses id 111, so a repeat replaces the earlier
		// one; FLAG_AUTO_CANCEL removes it when tapped, and FLAG_UPDATE_CURRENT refreshes an
		// existing pending intent with request code 200.
		NotificationManager manager = (NotificationManager) getActivity()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotification = new Notification(R.drawable.ic_launcher,
				"云雀新闻", System.currentTimeMillis());

		Intent mIntent = new Intent(getActivity(), MainActivity.class);
		PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(),
				200, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(getActivity(), "离线完成", "云雀新闻",
				mPendingIntent);
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		manager.notify(111, mNotification);
	}

	private class GetWeatherAsyncTask extends BaseWeatherAsyncTask {
		public GetWeatherAsyncTask(Activity activity) {
			super(activity);
		}

		@Override
		protected String doInBackground(String... urls) {
			// Each exception becomes a marker string instead of propagating, and a null from
			// getWeatherJsonArrayString passes through unchanged.
			String result = "";
			try {
				result = getWeatherJsonArrayString(urls[0]);
			} catch (SocketTimeoutException e) {
				result = "exception_time_out";
				e.printStackTrace();
			} catch (MalformedURLException e) {
				result = "exception_url_invalidated";
				e.printStackTrace();
			} catch (IOException e) {
				result = "exception_io";
				e.printStackTrace();
			} catch (JSONException e) {
				result = "exception_json";
				e.printStackTrace();
			}

			return result;
		}

		@Override
		public void onTaskFinish(LinkedList<WeatherItem> data) {
			// The refresh button and progress bar are restored whatever the outcome. A non-null
			// list shows its first item; null shows the city name, a default image, the unknown
			// text and today's date as month and day.
			mIBtnWeatherRefresh.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			if (data != null) {
				WeatherItem mWeatherItem = data.get(0);
				showWeather(mWeatherItem);
			} else {
				mTVCityName.setText(mCityName);
				mIVWeatherImg.setImageDrawable(getActivity().getResources()
						.getDrawable(R.drawable.qing));
				mTVCityWeather.setText("未知");
				mTVDate.setText(new SimpleDateFormat("MM月dd日").format(new Date()));

			}
		}

	}

	private String getWeatherJsonArrayString(String weatherUrl)
			throws MalformedURLException, SocketTimeoutException, IOException,
			JSONException {
		URL url = new URL(weatherUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		InputStream in = null;
		try {
			conn.setConnectTimeout(NewsApplication.CONNECT_TIME_OUT);
			// Only an HTTP 200 response is read; any other code falls through to return null.
			if (conn.getResponseCode() == 200) {
				StringBuffer stringBuffer = new StringBuffer();
				in = conn.getInputStream();
				// The body is decoded as UTF-8 and read in chunks of 1024 chars.
				InputStreamReader reader = new InputStreamReader(in, "UTF-8");
				char bufer[] = new char[1024];
				int len = 0;
				while ((len = reader.read(bufer)) != -1) {
					stringBuffer.append(bufer, 0, len);
				}
				JSONObject obj = new JSONObject(stringBuffer.toString());
				if (obj != null) {
					// The top-level date is required, since getString throws JSONException when it
					// is absent. It is saved as current_date in preferences named after the
					// package, and the save is skipped when the fragment is no longer attached.
					String currentDate = obj.getString("date");
					Activity activity = getActivity();
					if (activity != null) {
						activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
								.edit().putString("current_date", currentDate)
								.commit();
					}
					// Returns the text of data.weather_data; a missing data object returns null.
					JSONObject jsonObject = obj.optJSONObject("data");
					if (jsonObject != null) {
						JSONArray jsonArray = jsonObject
								.optJSONArray("weather_data");
						return jsonArray.toString();
					}
				}
			}
		} finally {
			// The stream and connection are closed on every path, including exceptions.
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
		return null;
	}
}
