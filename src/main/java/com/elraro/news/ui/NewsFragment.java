/*
 * Shows one news category as a pull-to-refresh list that mixes fetched news with ads and
 * category-specific header views. onCreateView builds the view and initData attaches the adapter,
 * seeds the "推荐" list from a cache and starts a pull refresh. The refresh listeners then call
 * loadNewInfoData, whose AsyncTask fetches a page in the background and merges it into mData on
 * the UI thread. For "推荐", pull-down and pull-up pages use separate counters and repetNewsMap
 * de-duplicates rows by id. isFootLoadFlag, isLocked and isVisibleToUser together decide whether
 * scrolling starts or cancels item preloading.
 */
package com.elraro.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.MixAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.entity.AdvertUnion;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.ListItemInfo.NewsType;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.interfaces.impl.ItemIntentImpl;
import com.elraro.news.interfaces.impl.NewsADMixImpl;
import com.elraro.news.util.AppConfig;
import com.elraro.news.util.MyDialog;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.NewsCacheUtils;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.view.BannerView;
import com.elraro.news.view.LocalCityADView;
import com.elraro.news.view.LocalWeatherView;
import com.elraro.news.view.MyBannerView;
import com.elraro.news.view.TextViewFlipper;
import com.elraro.news.view.ptr.PullToRefreshBase;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ValidFragment")
public class NewsFragment extends BaseFragment {
	/**
	 * Request code for startActivityForResult when the city list is opened from the no-data link.
	 */
	private static final int CHANNELREQUEST = 2;
	private PullToRefreshListView refreshListView;
	private ProgressBar progressBar;
	private RelativeLayout gif_movie_relat;
	private MixAdapter mAdapter;
	private ListView mListView;
	private String mCategory;
	private Activity activity;
	/**
	 * Page for pull-up loads and for every non-"推荐" request. It starts at 1, is reset to 1 on a
	 * non-"推荐" pull-down, is incremented before a pull-up, and is stepped back when that load
	 * fails.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page sent for "推荐" requests whose toprefresh is true. A pull-down increments it before
	 * loading, so the first pull-down asks for page 1.
	 */
	private int mTopRefreshCurrentPage = 0;
	private List<ListItemInfo> mData = new ArrayList<ListItemInfo>();
	private ListItemInfo item = null;
	private String uid;
	/**
	 * Passed to setHasMoreData after each completed load.
	 */
	private boolean isHasMoreData = true;
	private LinearLayout headerContainer;// 用于存放headerview的容器。
	private TextViewFlipper textViewFlipper;
	private LocalWeatherView localWeatherView;
	private LocalCityADView localCityADView;
	private MyBannerView bannerView;
	/**
	 * Title of the placeholder row (state -1) kept at the top of the "推荐" list. Clicking that row
	 * starts a pull refresh.
	 */
	private static final String REFRESHTAG = "refreshTag";
	private HashMap<String, ListItemInfo> repetNewsMap = new HashMap<String, ListItemInfo>();// 已加载的新闻，按id去重
	private NewsADMixImpl newsADMixImpl;
	private boolean isLocked =false;//防止onScroll多次回调
	private boolean isVisibleToUser = false;//判断fragment对用户是否可见
	private View newsWeatherNoView;
	/**
	 * Set true when a network load starts and in onHiddenChanged, whatever its argument; cleared
	 * in onPostExecute. While it is true, onScroll cancels preloading instead of starting it.
	 */
	private  boolean isFootLoadFlag=false;;
	/**
	 * True while mData holds rows restored from the recommend cache. The next successful "推荐"
	 * pull-down clears them before merging fresh rows.
	 */
	private boolean isRecommendCache=false;
	/**
	 * Without arguments the category is the empty string, which falls through to the commonNews
	 * branch in loadNewInfoData.
	 */
	public void onCreate(android.os.Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle == null)
			mCategory = "";
		else
			mCategory = bundle.getString("text");
		super.onCreate(savedInstanceState);
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// This id is passed with each TopNewsProcess request.
		uid = SharedPreferencesUtils.getString(activity, "guid");
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser=isVisibleToUser;
		// Becoming invisible is handled like being hidden: the shared video player stops and
		// preloading is cancelled.
		if(!isVisibleToUser)
		onHiddenChanged(true);
	}

	/**
	 * fragment 显示/隐藏时调用
	 */	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// The player is a static on NewsApplication, so it is stopped and cleared here so the
		// hidden fragment does not keep playing.
		if(hidden){
			if (NewsApplication.aliVideoPlayView != null) {
				NewsApplication.aliVideoPlayView.stop();
				NewsApplication.aliVideoPlayView = null;
			}
		}	
		// This runs for both values of hidden, so scroll preloading stays off until the next load
		// finishes.
		isFootLoadFlag=true;
		stopPreparLoad();	
	}
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// A new view is inflated when there is none or the old one has no parent. initData runs on
		// every call, so a header container is added again each time.
		if(rootView==null||rootView.getParent() == null)
		rootView = initView(inflater);
		initData();
		return rootView;
	}
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elraro.imageshow");
		// The receiver is unregistered in onDestroy.
		activity.registerReceiver(showImageReceiver, intentFilter);
	}

	private void unregisterReceiver() {
		activity.unregisterReceiver(showImageReceiver);
	}

	/**
	 * Any "com.elraro.imageshow" broadcast redraws the whole list.
	 */
	private BroadcastReceiver showImageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private boolean isOnItemClick = false;
	@Override
	public void onDestroyView() {
		// Detaching the root view lets onCreateView see a null parent and decide whether to
		// inflate again.
		super.onDestroyView();
		((ViewGroup)rootView.getParent()).removeView(rootView);
	}

	/**
	 * Starts one background load of 15 items. toprefresh selects pull-down behaviour, and
	 * isRecordUserAgent is forwarded to TopNewsProcess. Without a network, a dialog shows for 3000
	 * ms and no task starts. The synchronized lock covers only starting the task, not the task
	 * itself.
	 */
	private synchronized void loadNewInfoData(final boolean toprefresh,final boolean isRecordUserAgent) {
		if (activity != null) {
			if (NetworkUtil.isNetworkEnable(activity)) {
				isFootLoadFlag=true;
				 new AsyncTask<String, Void, List<ListItemInfo>>() {
					// Separates a failure (null list or exception) from an empty list, which
					// onPostExecute treats as the end of the data.
					private boolean loadFailed = false;

					@Override
					protected List<ListItemInfo> doInBackground(String... params) {
						try {
							ArrayList<NewsInfo> newsList = null; 
							// 刷新或加载第一页时重新获取广告
							if (toprefresh || mCurrentPage == 1) {	
								newsADMixImpl.ObtainAD(AppConfig.YOUR_AD_PLACE_ID);
							}
							if (mCategory.equals("推荐")) {
								// Example: after three "推荐" pull-downs a refresh asks for page 3,
								// while a pull-up still uses mCurrentPage.
								int exchangePage = toprefresh?mTopRefreshCurrentPage:mCurrentPage;
								newsList = TopNewsProcess
										.appRecommendNews(uid, exchangePage,
												15,toprefresh, mCategory,activity,isRecordUserAgent,"");
								
								// 只缓存NEWS类型
								if(newsList!=null&&newsList.size()>0){
									// Converted rows are kept only when their resource type is
									// NEWS, and they are saved before ads are mixed in, so the
									// cache holds no ad rows.
									List<ListItemInfo> infos=new ArrayList<ListItemInfo>();
									for (NewsInfo newsInfo : newsList) {
										ListItemInfo generate = ListItemInfo.generate(newsInfo);
										if(AdvertUnion.getInstance().getResourceType(generate).equalsIgnoreCase(ListItemInfo.NewsType.NEWS.toString())){
										infos.add(generate);
										}
									}
									//保存数据库 放在广告之前
									NewsCacheUtils.saveRecommendNewsCacheData(activity, infos);
								}
							} else if (mCategory.equals("热点")) {
								newsList = TopNewsProcess.hotNews(uid,
										mCurrentPage, 15, mCategory,activity,isRecordUserAgent);
							} else if (mCategory.equals("本地")) {
								newsList = TopNewsProcess
										.localNews(uid, mCategory, GeoInfo
												.getInstance().getCity(true), mCurrentPage,
												15, mCategory,activity,isRecordUserAgent);
							} else {
								newsList = TopNewsProcess.commonNews(mCategory,
										mCurrentPage, 15,activity,isRecordUserAgent,uid);
							}
							// An empty but non-null list is not a failure; it falls through to
							// return null below.
							loadFailed = newsList == null;
							if (newsList != null && newsList.size() > 0) {
								// Ad rows are merged into a non-empty result before it is handed
								// to onPostExecute.
								return newsADMixImpl.insertADIntoNews(newsList);
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadFailed = true;
						}
						return null;
					}

					@Override
					protected void onPostExecute(List<ListItemInfo> result) {
						// Runs on the UI thread. It closes the pull header, hides the progress bar
						// and clears isFootLoadFlag before handling the result, so preloading can
						// resume.
						refreshListView.onClosePullRefresh();
						progressBar.setVisibility(View.GONE);
						isFootLoadFlag=false;
						try {
							if (result != null && result.size() > 0) {
								refreshListView.setVisibility(View.VISIBLE);
								gif_movie_relat.setVisibility(View.GONE);
								isHasMoreData = true;
								if (mCategory.equals("推荐")) {
									if (toprefresh) {// 下拉刷新
										// Cached rows are discarded at the first successful
										// pull-down so they are not mixed with fresh rows; a
										// pull-up leaves them in place.
										if(isRecommendCache){// 当前列表为缓存的数据
											isRecommendCache=false;
											mData.clear();
										}
										commportPullDownData(result);
									} else {
										commportPullUpData(result);
									}
								} else {
									// Other categories replace the whole list on page 1 or a
									// refresh and append otherwise, without de-duplication.
									if (mCurrentPage == 1 || toprefresh) {// 第一页或者刷新
										mData.clear();
										mData.addAll(0, result);
									} else {
										mData.addAll(result);
									}
									// Once local news arrives, the no-data view is taken out of
									// the header.
									if (mCategory.equals("本地")) {
										if(headerContainer!=null){
										if (newsWeatherNoView!= null) {
											headerContainer.removeView(newsWeatherNoView);
										}
										}
									}
								}
								mAdapter.notifyDataSetChanged();
								// After a refresh the list jumps to the top so the new rows are
								// visible.
								if (toprefresh) {
									mListView.setSelection(0);
								}
							} else {
								// This branch is taken when the result is null or empty, which
								// also covers any exception in doInBackground. A failed load keeps
								// more data available and rolls back the pull-up page.
								isHasMoreData = loadFailed;
								// Example: a pull-up raised mCurrentPage from 3 to 4. If that load
								// fails the page goes back to 3, so the next pull-up asks for page
								// 4 again. A successful empty result leaves it at 4 and sets
								// isHasMoreData to false.
								if (loadFailed && !toprefresh) {
									mCurrentPage = mCurrentPage - 1;
								}
								// The empty state appears only when nothing is listed. "本地" shows
								// the no-data view inside the header so the weather and banner
								// headers stay visible; other categories hide the list and show
								// gif_movie_relat, which reloads when tapped.
								if (mData == null || mData.size() == 0) {
									if (mCategory.equals("本地")) {
										gif_movie_relat.setVisibility(View.GONE);
										if(headerContainer!=null){
											if (newsWeatherNoView== null) {
												newsWeatherNoView=	initWeatherNoData();
											}
											// A view can have only one parent, and addView throws
											// IllegalStateException otherwise, so it is detached
											// from any earlier container first.
											ViewGroup parent = (ViewGroup) newsWeatherNoView.getParent();
											if (parent != null)
												parent.removeView(newsWeatherNoView);
									     headerContainer.addView(newsWeatherNoView);
										}									
									} else {
										refreshListView.setVisibility(View.GONE);
										gif_movie_relat.setVisibility(View.VISIBLE);
									}
								}
							}
							refreshListView.setHasMoreData(isHasMoreData);
							refreshListView.setLastUpdateTime();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.execute();
			} else {
				// getString needs the fragment to be attached, hence the isAdded check.
				if (activity != null && isAdded()) {
					MyDialog myDialog = new MyDialog(activity,getString(R.string.hint_network_connect_failure));
					myDialog.showDialgBySetTime(3000);
				}
			}
		}
	}
	
	private View initWeatherNoData() {
		View nonoView = LayoutInflater.from(activity).inflate(R.layout.item_news_weather_none, null);
		TextView textView=(TextView) nonoView.findViewById(R.id.textView);
		// The hrefs "1" and "2" are not web addresses; MyURLSpan reads them as markers for refresh
		// and for switching city.
		String htmlLinkText ="暂无数据，请 <a href=\"1\"><u>刷新重试</u></a> 或 <a href=\"2\"><u>切换城市</u></a>";
        textView.setText(Html.fromHtml(htmlLinkText));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        	// 用自定义的可点击span替换a标签的URLSpan
     	   if (text instanceof Spannable) {
     	        int end = text.length();
     	        Spannable sp = (Spannable) textView.getText();
     	        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
     	        // The text is copied, all spans are dropped, and each original link range gets a
     	        // MyURLSpan plus a red color span. Taps therefore reach onClick instead of opening
     	        // the href as a URL.
     	        SpannableStringBuilder style = new SpannableStringBuilder(text);
     	        style.clearSpans();
     	        for (URLSpan url : urls) {
     	        	MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
     	            style.setSpan(myURLSpan, sp.getSpanStart(url),  
     	                    sp.getSpanEnd(url),  
     	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
     	            style.setSpan(new ForegroundColorSpan(Color.RED), sp.getSpanStart(url),  
     	                    sp.getSpanEnd(url),  
     	                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
     	        }
     	       textView.setText(style); 
     	    }

		return nonoView;
	}
	/**
	 * On "1" it starts a pull refresh after 100 ms; on "2" it opens CityListActivity with
	 * CHANNELREQUEST. Other values do nothing.
	 */
	private class MyURLSpan extends ClickableSpan {   
	    
        private String mUrl;   
   
        MyURLSpan(String url) {
            mUrl = url;
        }   

        @Override  
        public void onClick(View widget) {   
        	if ("1".equals(mUrl)) {
        		refreshListView.doPullRefreshing(true, 100);
			} else if("2".equals(mUrl)){
				// 跳转
	        	Intent intent = new Intent(activity,
	    				CityListActivity.class);
		    		startActivityForResult(intent,CHANNELREQUEST);
			}
        }   
    }

	public void setListener() {
		refreshListView
				.setOnRefreshListener(new com.elraro.news.view.ptr.PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// "推荐" advances its own pull-down counter and leaves mCurrentPage alone;
						// other categories restart from page 1. "本地" also reloads the weather,
						// flipper and banner headers.
						if (mCategory.equals("推荐")) {
							mTopRefreshCurrentPage = mTopRefreshCurrentPage + 1;							
							loadNewInfoData(true,true);
						} else {
							mCurrentPage = 1;
							loadNewInfoData(true,true);
							if (mCategory.equals("本地")) {
								if (localWeatherView != null)
									localWeatherView.getWeatherData();
								if(textViewFlipper!=null)
								textViewFlipper.initData();
								if(bannerView!=null)
								bannerView.initData();
							}
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is raised before the load; onPostExecute lowers it again if the
						// load fails.
						mCurrentPage = mCurrentPage + 1;
						loadNewInfoData(false,true);

					}
				});

		gif_movie_relat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping the empty state reloads as a top refresh; for "推荐" this reuses
				// mTopRefreshCurrentPage without advancing it.
				progressBar.setVisibility(View.VISIBLE);
				gif_movie_relat.setVisibility(View.GONE);
				loadNewInfoData(true,true);
			}
		});
	}
	
	private void setListViewItemlistner() {
		// One intent and one ItemIntentImpl are shared by every item click.
		final Intent intent = new Intent();
		final ItemIntentImpl itmeIntentImpl = new ItemIntentImpl(activity,
				intent);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header container added in initData, so a row at position p
				// maps to mData index p - 1.
				if (position >= 1) {
					View videoLy = view
							.findViewById(R.id.xvideo_video_bottom_layout);
					// Rows that contain the video bottom layout forward the click to it instead of
					// opening the item.
					if (videoLy != null) {
						videoLy.performClick();
					} else {
						isOnItemClick = true;
						ListItemInfo item = mData.get(position - 1);//去除了mHeaderContainer
						if (mCategory.equals("推荐")) {
							// The placeholder row refreshes the list instead of opening anything.
							if (item.getState() == -1
									&& item.getTitle().equals(REFRESHTAG)) {
								refreshListView.doPullRefreshing(true, 300);
								return;
							}
							if(activity != null && isAdded()){
							item.setNewsRelation("recommend");
							}
						} else {
							try {
								// Non-"推荐" items carry the category URL-encoded as UTF-8 in their
								// relation string.
								item.setNewsRelation("dingyue&category="
										+ URLEncoder.encode(mCategory,
												"utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						itmeIntentImpl.itemIntentNext(item, view);
					}
				}
			}
		});
		onScrollowLis();
	}

	// 未在刷新或加载时触发下拉刷新
	public void refreshRecommend() {
		// Skipped while a pull-down or pull-up is already running, so loads do not overlap.
		if (refreshListView != null
				&& !refreshListView.isPullRefreshing()
				&& !refreshListView.isPullLoading()) {
			refreshListView.doPullRefreshing(true, 300);
		}
	}

	public void onResume() {
		super.onResume();
		if (mAdapter != null) {
			// After returning from an opened item, the adapter refreshes its colors.
			if (isOnItemClick) {
				isOnItemClick = false;
				mAdapter.refreshColor();
			}
		}
		if (NewsApplication.aliVideoPlayView != null) {
			NewsApplication.aliVideoPlayView.onResume();
		}
	}

	public void onPause() {
		super.onPause();
		onPauseMPlay();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the shared player and clears the static so it is not resumed later.
		if (NewsApplication.aliVideoPlayView != null) {
			NewsApplication.aliVideoPlayView.onDestroy();
			NewsApplication.aliVideoPlayView = null;
		}
		mAdapter = null;
		mData.clear();
		unregisterReceiver();
		if(exService!=null){
		exService.shutdown();
		}
		if(repetNewsMap!=null){
			 repetNewsMap.clear();
		}
		// Drops pending CHFORALI messages, which ends the self-rescheduling loop in handler.
		handler.removeCallbacksAndMessages(null);
	}

	private static final int CHFORALI = 1;
	/**
	 * Each CHFORALI message calls getRecordeUaPost and posts another after 3000 ms, so the loop
	 * runs from initData until onDestroy removes the messages.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==CHFORALI){
				getRecordeUaPost();
        		sendEmptyMessageDelayed(CHFORALI, 3000);
        	}
		}		
	};
	private View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.item_news_fragment, null);
		gif_movie_relat = (RelativeLayout) view
				.findViewById(R.id.gif_movie_relat);
		progressBar = (ProgressBar) view.findViewById(R.id.mainProgressBar);		
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.mListView);
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(true);
		mListView = refreshListView.getRefreshableView();	
		mListView.setHeaderDividersEnabled(false);
		mListView.setDividerHeight(1);
		// The ad mixer keeps a reference to this list view and is used from the background task to
		// obtain ads and insert them into news pages.
		this.newsADMixImpl = new NewsADMixImpl(activity,mListView);
		// Listeners and the broadcast receiver are wired once per inflated view.
		setListener();
		setListViewItemlistner();
		registerReceiver();
		return view;
	}

	private LinearLayout getHeaderContainer() {
		// A full-width vertical container used as the single list header; initHeaderData fills it
		// for each category.
		LinearLayout ll = new LinearLayout(activity);
		ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		return ll;
	}

	public void initData() {
		mListView.setHeaderDividersEnabled(false);
		mListView.setDividerHeight(1);
		// On the first call the adapter is built over mData, the "推荐" cache is restored, and a
		// pull refresh starts after 100 ms. Later calls reuse the adapter and data without
		// starting a refresh.
		if (mAdapter == null) {							
			if (mCategory.equals("推荐")) {
				List<ListItemInfo> data = NewsCacheUtils.getRecommendNewsCacheData(activity);
				// 只保留NEWS类型
				if(data!=null){
					// Cached rows with a null or non-NEWS type are removed through the iterator.
					for (Iterator<ListItemInfo> li = data
							.iterator(); li.hasNext();) {
						ListItemInfo listItemInfo = li.next();
						if(listItemInfo.getNewsType() != null&& listItemInfo.getNewsType().toString().equalsIgnoreCase(NewsType.NEWS.toString())){

					}else{
							li.remove();
						}
					}
				}
				if (data != null) {
					isRecommendCache=true;
					mData.addAll(data);
				}
			}
			mAdapter = new MixAdapter(activity, mData, mCategory);		
			mAdapter.setCurrentFragment(getClass().getSimpleName());	
			headerContainer = getHeaderContainer();
			mListView.addHeaderView(headerContainer);
			mListView.setAdapter(mAdapter);
			initHeaderData();
			refreshListView.doPullRefreshing(true, 100);
		} else {
			// The new container is added to the list again so header views reappear on the reused
			// adapter.
			headerContainer = getHeaderContainer();
			mListView.addHeaderView(headerContainer);
			mListView.setAdapter(mAdapter);
			initHeaderData();
		}
		// Starts the periodic CHFORALI loop.
		handler.sendEmptyMessage(CHFORALI);
	}

	private void initHeaderData() {
		if(headerContainer!=null){
			// The container is emptied before rebuilding. "热点" gets a BannerView and "本地" gets the
			// flipper, weather and MyBannerView, kept in fields so pull-down can reload them;
			// other categories get an empty header.
			headerContainer.removeAllViews();
			if (mCategory.equals("热点")) {
				BannerView bannerView=new BannerView(activity);
				headerContainer.addView(bannerView);
			}else if (this.mCategory.equals("本地")){
				textViewFlipper = new TextViewFlipper(activity);
				localWeatherView = new LocalWeatherView(activity, this.refreshListView);
					bannerView=new MyBannerView(activity);
					headerContainer.addView(textViewFlipper.getRootView());
					headerContainer.addView(localWeatherView);
					headerContainer.addView(bannerView);
			} 
		}
	}

	/** 暂停视屏播放 **/
	private void onPauseMPlay() {
		if (NewsApplication.aliVideoPlayView != null) {
			NewsApplication.aliVideoPlayView.onPause();
		}
	}
	/**
	 * De-duplicates by id, and only when mData already has rows. Only rows whose index is "nnews"
	 * are checked. On pull-down a repeated id removes the older row from mData and keeps the new
	 * one; on pull-up the new repeat is dropped. Example: if mData holds id 7 and a pull-up page
	 * has ids 7 and 8, only 8 is returned.
	 */
	private List<ListItemInfo> toRepeat(List<ListItemInfo> newsList,
			boolean toprefresh) {
		try {
			if (mData != null && mData.size() > 0 && newsList != null
					&& newsList.size() > 0&&repetNewsMap!=null) {
				for (Iterator<ListItemInfo> iterator = newsList.iterator(); iterator
						.hasNext();) {
					ListItemInfo repetInfo = iterator.next();
					if (repetInfo.getIndex().equalsIgnoreCase("nnews")) {// 判断为非广告否则不剔除（包括相关主持的内容）
						if (repetInfo.getId() != null
								&& repetNewsMap.containsKey(repetInfo.getId())) {// 如果已经包含这条新闻
							if (toprefresh) {// 下拉剔除以前顶部的新闻(刚进入的数据都在头部)---这不家不处理会有多条数据，需要剔除
									mData.remove(repetNewsMap.get(repetInfo.getId()));	
									repetNewsMap.put(repetInfo.getId(), repetInfo);
							} else {
								// 底部新闻剔除刚刚新增的新闻,去除集合重复后则将newsList变为剩余的元素
								iterator.remove();
							}
						} else {// 如果没有包含这次新闻，则添加这次新闻
							// Rows with a null id are stored under the null key but never matched,
							// because the check above needs a non-null id.
							repetNewsMap.put(repetInfo.getId(), repetInfo);
						}
					}	
					
				}		
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsList;
	}

	private void commportPullDownData(List<ListItemInfo> newsList) {
		// Existing placeholder rows are removed, and one new placeholder is put at the top. The
		// fresh rows are added above it, so it marks where the older rows begin.
		if (mData != null && mData.size() > 0) {
			for (int i = 0; i < mData.size(); i++) {
				if (mData.get(i).getState() == -1)
					mData.remove(i);
			}
			ListItemInfo itemInfo = new ListItemInfo();
			itemInfo.title = REFRESHTAG;
			itemInfo.index = "nnews";
			itemInfo.state = -1;
			mData.add(0, itemInfo);
		}
		// The first pull-down seeds the id map without filtering.
		if (mTopRefreshCurrentPage == 1) {
			for (ListItemInfo repetInfo : newsList) {
				repetNewsMap.put(repetInfo.getId(), repetInfo);
			}
		} else {
			newsList = toRepeat(newsList, true);
		}
		mData.addAll(0, newsList);
	}

	private void commportPullUpData(List<ListItemInfo> newsList) {
		// Page 1 replaces the whole list and restarts the id map.
		if (mCurrentPage == 1) {
			mData.clear();
			repetNewsMap.clear();
			for (ListItemInfo repetInfo : newsList) {
				repetNewsMap.put(repetInfo.getId(), repetInfo);
			}
			mData.addAll(0, newsList);
		} else {
			List<ListItemInfo> list = toRepeat(newsList, false);
			mData.addAll(list);
		}
	}

	private void onScrollowLis() {
		refreshListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Flinging and touch scrolling mark the adapter as scrolling. Going idle clears
				// that mark and unlocks preloading for the next gesture.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					mAdapter.setScrollState(true);
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					mAdapter.setScrollState(false);
					isLocked =false;
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					mAdapter.setScrollState(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Preloading happens only for "推荐", while no load is running, with the fragment
				// visible, and once per gesture through isLocked.
				if(isFootLoadFlag){
					// 加载中或fragment已隐藏，取消预加载
					stopPreparLoad();
				}else{
					if (!TextUtils.isEmpty(mCategory) && mCategory.equals("推荐")) {
						if (mAdapter.mNewsData != null&& mAdapter.mNewsData.size() > 0) { 
							if (isVisibleToUser) {
								if (visibleItemCount > 0&&!isLocked) {
									for (int i = firstVisibleItem; i < firstVisibleItem+ visibleItemCount; i++) {
										// Header rows are subtracted to map a visible row to an
										// adapter position; positions outside mNewsData are
										// skipped.
										int pos = i - mListView.getHeaderViewsCount();
										if (pos >= 0 && pos < mAdapter.mNewsData.size()) {
											ListItemInfo item = (ListItemInfo) mAdapter.getItem(pos);
											mAdapter.loadPreData(item);	
										}
									}	
									isLocked =true;
								}
							}else{
								//fragment不可见，取消所有任务
								stopPreparLoad();
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Called wherever preloading must stop. It marks the adapter as scrolling and passes null to
	 * loadPreData.
	 */
	private void stopPreparLoad() {	
		if (mAdapter!=null) {
			mAdapter.setScrollState(true);
			mAdapter.loadPreData(null);
		}
	}
}
