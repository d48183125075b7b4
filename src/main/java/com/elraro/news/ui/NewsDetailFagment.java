package com.elraro.news.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elraro.news.R;
import com.elraro.news.adapter.MixDetailAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.bll.protocol.BaiduADMod;
import com.elraro.news.bll.protocol.TopDownOperate;
import com.elraro.news.commom.AppInfo;
import com.elraro.news.entity.ADInfo;
import com.elraro.news.entity.HistoryRecord;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsHerf;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.NewsTypeModel;
import com.elraro.news.entity.RecommendSubEntity;
import com.elraro.news.interfaces.SubHeadLinearInterface;
import com.elraro.news.interfaces.impl.GetCoinStrategy;
import com.elraro.news.interfaces.impl.WebVideoViewImpl;
import com.elraro.news.util.AppConfig;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.FlowLayoutUtil;
import com.elraro.news.util.FrontUtil;
import com.elraro.news.util.HeadLineUtils;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.NewsCacheUtils;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.util.UtilTools;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;
import com.elraro.news.util.share.ShareUtils;
import com.elraro.news.view.FlowLayout;
import com.elraro.news.view.NewsHerfViewInterface;
import com.elraro.news.view.NewsShortCommentsView;
import com.elraro.news.view.ptr.PullToRefreshListView;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Fragment that holds both its views and the loaded article. newsDetailInfo and newsListItemInfo
 * are both set just before message 0 is posted. Click handlers that use newsListItemInfo without a
 * null check therefore need the article to have loaded first.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewsDetailFagment extends BaseDetailFragment implements View.OnClickListener {

	/**
	 * Host activity, saved in onAttach. It is used for inflation, receivers, toasts and starting
	 * activities, and is closed when the site link of a we-media article is tapped.
	 */
	private Activity mContext;
	private TextView title, news_site, news_readCount, news_time;

	/**
	 * Renders the article body. onDestroy destroys it and sets it to null, so later callbacks
	 * check it for null.
	 */
	public WebView news_content_wv;
	private String newsId;
	/**
	 * Both values come from the fragment arguments and are passed as they are to the detail and
	 * update requests.
	 */
	private String index, newsRelation;
	/**
	 * Image ids for the current page, set when loading finishes. The tap handlers join them with
	 * commas and find the tapped image's position in this list.
	 */
	private List<String> imgSrc;
	private MixDetailAdapter mixDetailAdapter;
	private ADInfo adInfo = null;
	private TextView agree_num, totalcomment_num;
	private View agree_Layout, totalComment_Layout, rootView;
	private RelativeLayout comment_Layout, share_Layout, collect_Layout;
	public SharedPreferences mPreferences;
	private ImageView loadNewsDetailGif, ad_image;
	private Button subBtn;
	private RecommendSubEntity subEntity;

	public ListView mListView;

	/**
	 * Favorite request kept while the user is logged out: news id, index and encrypted user id.
	 * favAfterLoginReceiver sends it after login and then clears it.
	 */
	private Map<String, String> favHashMap = new HashMap<String, String>();
	/**
	 * Keeps the handler that should receive the result of the deferred favorite request. It is
	 * cleared together with favHashMap.
	 */
	private HashMap<String, Handler> favHashMap_obj = new HashMap<String, Handler>();
	private LocalBroadcastManager localBM;

	private FlowLayout newsTagBt;
	public NewsHerfViewInterface newsHerfViewInterface;
	/**
	 * Maps the image source of each link-type "2" abbr placeholder to its data-link text, built in
	 * formatHtml. The touch listener looks up tapped image URLs here.
	 */
	public HashMap<String, String> imgHerfMap = new HashMap<String, String>();
	/**
	 * Makes sure loadNewsDetailData runs once per created view. onCreateView sets it back to false
	 * whenever it builds a new view.
	 */
	private Boolean hasInitData = false;
	/**
	 * Related items, shared by reference with MixDetailAdapter and NewsShortCommentsView. It is
	 * cleared in onDestroy.
	 */
	private ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();;
	private PullToRefreshListView ptr_listView;
	private LinearLayout news_site_linear, pick_agress_linear, ll_all, AD_Container;
	private TextView copyrightText, comment_number, publish_comments, collect_text;

	private NewsShortCommentsView newsShortCommentsView;
	/**
	 * The article as read from the cache or fetched from the network. synchDynamic and synchCache
	 * update it and write it back to the cache file.
	 */
	NewsInfo cacheNewsInfo;
	public SubHeadLinearInterface subHeadLinear;
	private GetCoinStrategy getCoinStrategy;
	private WebVideoViewImpl webVideoViewImpl;
	public static final String TAG = "NewsDetailFagment";
	/**
	 * Number of seconds of reading needed before the reading reward. It is read from the
	 * "read_time" preference and defaults to "10". Integer.valueOf parses it, so it must be
	 * numeric.
	 */
	private String readTimeStr;
	/**
	 * Reading seconds counted so far by handler. It is never reset, so time adds up across hide
	 * and show cycles.
	 */
	private long duration = 0;
	/**
	 * Largest visibleItemCount reported by the list's scroll listener. comCoinOption needs it to
	 * be at least 2.
	 */
	private int maxPosition = 0;
	/**
	 * Static, so all instances share it. It is set when a page finishes loading and used as the
	 * start time in read-time reports.
	 */
	public static long stattReadTime;
	private boolean scrollFlag = false;
	/**
	 * Limits the reading reward to once per fragment instance.
	 */
	private boolean isGotCoin = false;
	private ListItemInfo newsListItemInfo;
	/**
	 * Holds whichever task started last: the full fetch or the synchDynamic update. onDestroy
	 * cancels it.
	 */
	private AsyncTask<String, Void, NewsInfo> mGetDataTask;
	private int is2bupload;
    private NewsInfo newsDetailInfo;
	/**
	 * Local broadcast receiver for subscription changes. On FLAG_REFRESH it copies the subscribed
	 * flag only when the broadcast entity equals subEntity, then redraws subBtn. This keeps the
	 * card in step with changes made on other screens.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra(HeadLineUtils.KEY_WHERE, 0);
			switch (flag) {
			case HeadLineUtils.FLAG_REFRESH:// 关注状态
				RecommendSubEntity en = (RecommendSubEntity) intent.getSerializableExtra(HeadLineUtils.KEY_HRAD_LINE_ENTITY);
				if ((en != null) && (subEntity != null) && (subBtn != null) && en.equals(subEntity)) {
					subEntity.setIsSub(en.getIsSub());
					HeadLineUtils.updateSubcStatusImg(subEntity.getIsSub(), subBtn);
				}

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Puts the arguments into a Bundle. onAttach reads newsId, index, is2bupload and newsRelation
	 * back from it.
	 */
	public static NewsDetailFagment newInstance(String id, String index,int is2bupload, String newsRelation, int arguType) {

		NewsDetailFagment nf = new NewsDetailFagment();
		Bundle bundle = new Bundle();
		bundle.putString("newsId", id);
		bundle.putString("index", index);
		bundle.putInt("is2bupload", is2bupload);
		bundle.putString("newsRelation", newsRelation);
		bundle.putInt("arguType", arguType);
		nf.setArguments(bundle);
		return nf;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Copies the arguments into fields and registers myReceiver with the local broadcast manager.
	 * onDestroy unregisters it. newsRelation keeps its previous value when the argument is null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		Bundle bundle = getArguments();
		if (bundle != null) {
			newsId = bundle.getString("newsId");
			index = bundle.getString("index");
			is2bupload = bundle.getInt("is2bupload");
			if (bundle.getString("newsRelation") != null) {
				newsRelation = bundle.getString("newsRelation");
			}
		}

		localBM = LocalBroadcastManager.getInstance(activity);
		addBroadCast();

	}

	private void addBroadCast() {
		IntentFilter intentFilter = new IntentFilter(HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE);
		localBM.registerReceiver(myReceiver, intentFilter);
	}

	/**
	 * Starts loading the first time the page becomes visible after its view exists. isVisible() is
	 * false before onCreateView, and in that case onActivityCreated does the load. Visibility also
	 * starts or stops the reading timer through onHiddenChanged.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && !hasInitData && isVisible()) {
			loadNewsDetailData();
			hasInitData = true;
		}
		onHiddenChanged(isVisibleToUser ? false : true);
	}

	/**
	 * Builds the list container and its header. The header holds the title, the WebView, the share
	 * buttons and the praise row. The bottom bar views come from convertView. Two global receivers
	 * are registered on the activity here, and onDestroy unregisters them.
	 */
	private View initView() {
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.newsdetail_item, null);
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.ptr_detail_listview, null);
		loadNewsDetailGif = (ImageView) convertView.findViewById(R.id.gif_movie);
		loadNewsDetailGif.setVisibility(View.VISIBLE);
		Glide.with(mContext).load(R.drawable.loadweb).asGif().into(loadNewsDetailGif);
		ptr_listView = (PullToRefreshListView) convertView.findViewById(R.id.ptr_listview);
		mListView = ptr_listView.getRefreshableView();
		ptr_listView.requestDisallowInterceptTouchEvent(false);
		ptr_listView.getRefreshableView().addHeaderView(headerView);
		ptr_listView.getRefreshableView().setHeaderDividersEnabled(false);
		ptr_listView.getRefreshableView().setDividerHeight(1);
		// Pull-to-load and pull-to-refresh are turned off, so the list only scrolls the header and
		// the related items.
		ptr_listView.setPullLoadEnabled(false);
		ptr_listView.setPullRefreshEnabled(false);
		ptr_listView.setScrollLoadEnabled(false);

		title = (TextView) headerView.findViewById(R.id.news_title);
		news_site = (TextView) headerView.findViewById(R.id.news_site);
		news_readCount = (TextView) headerView.findViewById(R.id.news_readCount);

		news_time = (TextView) headerView.findViewById(R.id.news_time);

		View tv_pengyouquan = headerView.findViewById(R.id.tv_pengyouquan);
		View tv_wechat = headerView.findViewById(R.id.tv_wechat);
		View tv_sinaweibo = headerView.findViewById(R.id.tv_sinaweibo);

		ll_all = (LinearLayout) headerView.findViewById(R.id.ll_all);
		collect_text = (TextView) convertView.findViewById(R.id.collect_text);
		copyrightText = (TextView) headerView.findViewById(R.id.copyright_text);

		news_content_wv = (WebView) headerView.findViewById(R.id.news_content);
		news_content_wv.setClickable(true);
		news_content_wv.setOnClickListener(this);
		// Taps on images are handled on ACTION_UP. The listener returns false, so the WebView
		// still receives every touch.
		news_content_wv.setOnTouchListener(new OnTouchListenerImpl());

		WebSettings webSettings = news_content_wv.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		// JavaScript must stay on for the template's scripts and for the interface added in
		// initViewData.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		news_content_wv.requestFocus();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Applies the saved font size to the WebView. frontsizechanged applies it again when the
		// size changes.
		FrontUtil.getFrontSize(mContext, webSettings);

		newsHerfViewInterface = new NewsHerfViewInterface(mContext);

		tv_wechat.setOnClickListener(this);
		tv_pengyouquan.setOnClickListener(this);
		tv_sinaweibo.setOnClickListener(this);

		news_site_linear = (LinearLayout) headerView.findViewById(R.id.news_site_linear);
		newsTagBt = (FlowLayout) headerView.findViewById(R.id.fl_tag);

		pick_agress_linear = (LinearLayout) headerView.findViewById(R.id.pick_agress_linear);
		agree_num = (TextView) headerView.findViewById(R.id.agree_num);
		totalcomment_num = (TextView) headerView.findViewById(R.id.totalcomment_num);

		agree_Layout = headerView.findViewById(R.id.agree_Layout);
		agree_Layout.setOnClickListener(this);
		totalComment_Layout = headerView.findViewById(R.id.disagree_Layout);
		totalComment_Layout.setOnClickListener(this);

		comment_Layout = (RelativeLayout) convertView.findViewById(R.id.comment_Layout);
		share_Layout = (RelativeLayout) convertView.findViewById(R.id.share_Layout);
		collect_Layout = (RelativeLayout) convertView.findViewById(R.id.collect_Layout);
		comment_number = (TextView) convertView.findViewById(R.id.comment_number);
		publish_comments = (TextView) convertView.findViewById(R.id.publish_comments);
		publish_comments.setOnClickListener(this);

		comment_Layout.setOnClickListener(this);
		collect_Layout.setOnClickListener(this);
		share_Layout.setOnClickListener(this);
		if (mContext != null) {
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		}

		// Receivers registered on the activity context. They must be unregistered in onDestroy, or
		// the activity leaks them.
		IntentFilter filter_front = new IntentFilter();
		filter_front.addAction("com.frontsize.broadcast");
		mContext.registerReceiver(frontsizechanged, filter_front);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.newslogin.broadcast");
		mContext.registerReceiver(favAfterLoginReceiver, filter);

		ad_image = (ImageView) headerView.findViewById(R.id.ad_image);
		AD_Container = (LinearLayout) headerView.findViewById(R.id.AD_Container);

		onScrollowListern();
		return convertView;
	}

	/**
	 * Keeps the existing view only while it still has a parent. Otherwise it inflates a new one
	 * and resets hasInitData so the data loads again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null || rootView.getParent() == null) {
			rootView = initView();
			hasInitData = false;
		}
		return rootView;
	}

	/**
	 * Covers the case where the fragment is visible from the start, so setUserVisibleHint never
	 * triggered the load.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint()) {
			loadNewsDetailData();
			hasInitData = true;
		}
	}

	/**
	 * Runs on the main thread through message 0. It fills the header, renders the page and sets up
	 * the coin strategy for sharing. Any exception is logged and ends the method early, for
	 * example when the image arrays are null.
	 */
	public void initViewData() {
		try {
			title.setText(newsDetailInfo.getTitle());

			news_site_linear.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(newsDetailInfo.getReadCount())) {
				news_readCount.setText(newsDetailInfo.getReadCount());
				news_readCount.setVisibility(View.VISIBLE);
			}
			news_site.setText(newsDetailInfo.getSite());
			news_time.setText(newsDetailInfo.getTime());
			if (newsHerfViewInterface != null) {
				// The interface is added before loadWebPage because a WebView only exposes new
				// JavaScript interfaces to pages loaded afterwards.
				news_content_wv.addJavascriptInterface(newsHerfViewInterface, "newsHerfViewInterface");
			}
			// Only we-media articles get a blue site label. Tapping it opens that source's list
			// and finishes this activity.
			if (!TextUtils.isEmpty(newsDetailInfo.getWeMediaId())) {
				news_site.setTextColor(getResources().getColor(R.color.blue));

				final String weMediaId = newsDetailInfo.getWeMediaId();

				news_site.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, HeadLinesListActivity.class);
						intent.putExtra("id", weMediaId);
						intent.putExtra("flag", true);
						mContext.startActivity(intent);
						mContext.finish();

					}
				});

			}

			ArrayList<String> imgIdslist = new ArrayList<String>();
			ArrayList<String> imgSizelist = new ArrayList<String>();
			// Sizes and ids are matched by index: formatHtml gives the nth image in the body the
			// nth id and the nth size.
			for (int i = 0; i < newsDetailInfo.getImgSizes().length; i++) {
				imgSizelist.add(newsDetailInfo.getImgSizes()[i]);
			}
			for (int i = 0; i < newsDetailInfo.getImgIds().length; i++) {
				imgIdslist.add(newsDetailInfo.getImgIds()[i]);
			}
			loadWebPage(imgIdslist, imgSizelist);

			collect_text.setSelected(newsDetailInfo.isFav());
			agree_num.setText(TopDownOperate.getInstance().getPraiseStr(newsDetailInfo));
			// getCoinStrategy stays null until this point, so a share started before loading gets
			// no reward callback.
			getCoin();
		} catch (Exception e) {
			KLog.a(e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Hides the tag row, ad image and action row until the page finishes. It then loads the
	 * formatted HTML with an empty base URL. The rest of the screen is built in the WebViewClient
	 * callback.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public void loadWebPage(final List<String> imgIds, final List<String> imgSizes) {

		newsTagBt.setVisibility(View.GONE);
		ad_image.setVisibility(View.GONE);
		ll_all.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= 21) {
			// Lets http resources load inside the page on API 21 and above, where mixed content is
			// blocked by default.
			news_content_wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		news_content_wv.loadDataWithBaseURL("", formatHtml(newsDetailInfo.getSummary(), imgIds, imgSizes), "text/html", "utf-8", null);
		webVideoViewImpl = new WebVideoViewImpl(mContext, null, news_content_wv);

		news_content_wv.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				if (mContext == null) {
					return;
				}
				NewsDetailFagment.this.imgSrc = imgIds;
				if (newsDetailInfo != null) {
					// Starts the read-time period used in the reports.
					stattReadTime = System.currentTimeMillis();
					// loadHeadLine adds a list header, so it runs before setAdapter. Before API
					// 19, ListView rejects addHeaderView after an adapter is set.
					loadHeadLine();
					FlowLayoutUtil.getInstance().newsTagCanvas(mContext, newsDetailInfo, newsTagBt);
					mixDetailAdapter = new MixDetailAdapter(mContext, newsTypeModelsList, newsDetailInfo);
					bDetailMoreCall(mixDetailAdapter);
					mListView.setAdapter(mixDetailAdapter);

					pick_agress_linear.setVisibility(View.VISIBLE);
					ll_all.setVisibility(View.VISIBLE);
					newsTagBt.setVisibility(View.VISIBLE);
					showCopyright();
					// 广告
					BaiduADMod baiduADMod = new BaiduADMod();
					baiduADMod.addKuXianAdBanner(mContext, AD_Container);
					newsShortCommentsView = new NewsShortCommentsView(mContext, mixDetailAdapter, newsTypeModelsList, newsDetailInfo,
							ad_image, adInfo);
					// mHandler is passed on here. Its case 2 expects an Integer comment count in
					// msg.obj.
					newsShortCommentsView.refreshComments(mHandler, mListView);
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("tel:") != -1) {
					String phone = url.replace("tel:", "");
					callPhone(phone);
				} else if (url.indexOf("wtai://wp/mc;") != -1) {
					String phone = url.replace("wtai://wp/mc;", "");
					callPhone(phone);
				} else if ((url.indexOf("sms:") != -1) && (url.split("body=").length > 1)) {
					try {
						String content = url.split("body=")[1];
						sendSMS(URLDecoder.decode(content, "UTF-8"));
						return true;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// If the SMS body cannot be decoded, the WebView handles the URL itself.
					return super.shouldOverrideUrlLoading(view, url);
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}
		});

		news_content_wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public View getVideoLoadingProgressView() {
				FrameLayout frameLayout = new FrameLayout(mContext);
				frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {

				webVideoViewImpl.showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				webVideoViewImpl.hideCustomView();

			}

		});

	}

	private void showCopyright() {

		copyrightText.setVisibility(View.VISIBLE);
		newsListItemInfo.getWeMediaId();
		if (newsListItemInfo.getIs2bupload() == 0) {
			copyrightText.setHighlightColor(getResources().getColor(R.color.blue));
			String str1 = getResources().getString(R.string.copyright1);
			SpannableString spanableInfo = new SpannableString(str1 + "查看原文");
			Clickable clickable = new Clickable(new CopyRightClickListener(newsListItemInfo.getTitle(), newsListItemInfo.getUrl()));
			spanableInfo.setSpan(clickable, spanableInfo.length() - 4, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			copyrightText.setText(spanableInfo);
			copyrightText.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			copyrightText.setText(getResources().getString(R.string.copyright2));
		}

	}

	/**
	 * Public so the host can leave full-screen video, for example when going back. It does nothing
	 * before a page has loaded.
	 */
	public void hideFullScreen() {
		if ((news_content_wv != null) && (webVideoViewImpl != null)) {
			webVideoViewImpl.hideCustomView();
		}
	}

	/**
	 * Builds the strategy passed to the share helpers. After sharing, it awards coins with type 3
	 * under "nnews" for this article.
	 */
	void getCoin() {
		getCoinStrategy = new GetCoinStrategy() {

			@Override
			public void getCoinShare() {
				UserUtils.getInstance().updateUserCoin(newsListItemInfo.getId(), newsListItemInfo.getTitle(), "nnews", 3,
						RSAUtils.encrypt(UserUtils.getUserId(mContext)), mContext, "");
			}

		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The praise request runs on the executor thread. Only a valid result posts message 3,
		// which updates the count and plays the animation on the main thread.
		case R.id.agree_Layout:
			final TopDownOperate topDownOperate = TopDownOperate.getInstance();

			if (topDownOperate != null) {

				ResourcePool.getInstance().getExecutorService().execute(new Runnable() {

					@Override
					public void run() {
						boolean isValidResult = topDownOperate.newsAgreeOrDis(mContext, 1, newsListItemInfo, "thumbup");

						if (isValidResult) {
							Message msg = new Message();
							msg.what = 3;
							mHandler.sendMessage(msg);
						}

					}
				});

			}

			break;
		case R.id.disagree_Layout:
		// Both the total-comments row and the publish button open the comment composer.
		// comment_Layout opens the comment list instead.
		case R.id.publish_comments:
			startCommentActivity(false);
			break;
		case R.id.tv_wechat:
			share(Wechat.NAME, getCoinStrategy);
			break;
		case R.id.tv_pengyouquan:
			share(WechatMoments.NAME, getCoinStrategy);
			break;
		case R.id.tv_sinaweibo:
			share(SinaWeibo.NAME, getCoinStrategy);

			break;
		case R.id.comment_Layout:
			startCommentActivity(true);
			break;
		case R.id.collect_Layout:
			// When logged in, the favorite is sent right away and the result goes to
			// mCollectHandler. Otherwise the request is saved and the login screen opens.
			// favAfterLoginReceiver completes the request when the login broadcast arrives.
			if (newsListItemInfo != null) {
				boolean isLogin = SharedPreferencesUtils.getBoolean(mContext, "is_login");
				if (isLogin) {
					ResourcePool.getInstance().getExecutorService().execute(new Runnable() {

						@Override
						public void run() {
							TopNewsProcess.addFav(newsListItemInfo.getId(), newsListItemInfo.getIndex(),
									RSAUtils.encrypt(UserUtils.getUserId(mContext)), mCollectHandler);

						}
					});
				} else {
					favHashMap.put("newsid", newsListItemInfo.getId());
					favHashMap.put("newsindex", newsListItemInfo.getIndex());
					favHashMap.put("userid", RSAUtils.encrypt(UserUtils.getUserId(mContext)));
					favHashMap_obj.put("mCollectHandler", mCollectHandler);
					ScreenUtil.gotoJumpActivity(mContext, LoginActivity.class);
				}
			}

			break;
		case R.id.share_Layout:
			if (newsListItemInfo != null) {
				showShareDialog();
			}
			break;
		// Opens the image viewer for a tapped image. The URL list ends with a trailing comma, and
		// position is the last index whose id equals the tapped URL, or 0 if none does. For
		// example, with imgSrc [a, b], tapping b sends "a,b," and position 1.
		case R.id.news_content:
			int postion = 0;
			StringBuffer imageurl = new StringBuffer();
			WebView.HitTestResult result = ((WebView) v).getHitTestResult();
			if (null == result) {
				return;
			}
			int type = result.getType();
			if ((type == WebView.HitTestResult.IMAGE_TYPE) || (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
				String longclickUrl = result.getExtra();
				for (int i = 0; i < imgSrc.size(); i++) {
					imageurl.append(imgSrc.get(i) + ",");
					if (longclickUrl.equals(imgSrc.get(i))) {
						postion = i;
					}
				}
				Intent intent_wvclick = new Intent();
				intent_wvclick.putExtra("image_urls", imageurl.toString());
				intent_wvclick.putExtra("position", postion);
				intent_wvclick.setClass(mContext, ShowWebImageActivity.class);
				mContext.startActivity(intent_wvclick);
			}
			break;
		}

	}

	/**
	 * Main-thread handler. 0 renders the loaded article, 1 shows the no-network dialog, 2 shows a
	 * comment count, and 3 refreshes the praise count. For 2, msg.obj must be an Integer: 5 shows
	 * the label then " 5", while 0 leaves only the label and a space.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initViewData();
				break;
			case 1:
				DialogShow(mContext, "暂无网络，请检查网络设置");
				break;
			case 2:
				int commentcount = (Integer) (msg.obj);
				String label = "评论";
				totalcomment_num.setText(String.valueOf(label) + " " + ((commentcount > 0) ? commentcount : ""));
				NewsDetailFagment.this.setCommentNumber(commentcount);
				break;
			case 3:
				TopDownOperate topDownOperate = TopDownOperate.getInstance();
				NewsInfo newsInfo = new NewsInfo();
				// Praise text is read from the object attached to the list item. It falls back to
				// getNewsInfo() when that object is null.
				newsInfo = (NewsInfo) newsListItemInfo.getObject();
				if (newsInfo == null) {
					newsInfo = newsListItemInfo.getNewsInfo();
				}
				agree_num.setText(topDownOperate.getPraiseStr(newsInfo));
				TopDownOperate.getInstance().animationPlus(mContext, (LinearLayout) agree_Layout);
			}
		};
	};

	/**
	 * The type string is "1=" plus is2bupload, for example "1=0". An empty title is replaced by
	 * the content. Both screens are started from this fragment, so their result returns to
	 * onActivityResult.
	 */
	public void startCommentActivity(boolean isList) {
		if (newsListItemInfo != null) {
			String type = "1=" + newsListItemInfo.getIs2bupload();
			String title = newsListItemInfo.getTitle();
			if (TextUtils.isEmpty(title)) {
				title = newsListItemInfo.getContent();
			}
			if (isList) {
				NewsCommentsActivity.actionStart(this, newsListItemInfo.getId(), "nnews", type, title);
			} else {
				AffirmComments.actionStart(this, newsListItemInfo.getId(), "nnews", type, "", title);
			}
		}
	}

	/**
	 * Applies the font size again when the global font-size broadcast arrives. It expects
	 * news_content_wv to still exist.
	 */
	BroadcastReceiver frontsizechanged = new BroadcastReceiver() {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			FrontUtil.getFrontSize(mContext, news_content_wv.getSettings());

		}

	};

	/**
	 * Sends the favorite saved before login on the executor, using the receiving context for the
	 * user id. It acts only when a request is pending, and clearing both maps afterwards stops a
	 * later login from sending it again.
	 */
	BroadcastReceiver favAfterLoginReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			ResourcePool.getInstance().getExecutorService().execute(new Runnable() {

				@Override
				public void run() {
					if ((favHashMap != null) && (favHashMap.size() > 0)) {
						TopNewsProcess.addFav(favHashMap.get("newsid"), favHashMap.get("newsindex"), RSAUtils.encrypt(UserUtils.getUserId(context)),
								favHashMap_obj.get("mCollectHandler"));
						favHashMap.clear();
						favHashMap_obj.clear();
					}
				}
			});

		}

	};
	/**
	 * Result handler for favorite requests: 0 and 2 report failure, 1 is success. On success it
	 * flips the favorite flag. When the item was a favorite before, it also broadcasts so the
	 * favorites list refreshes. It then updates the icon and the cached copy.
	 */
	Handler mCollectHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "收藏失败!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (newsListItemInfo.isFav()) {
					NewsApplication.showShortToast("取消收藏成功!");
					Intent broadcast = new Intent("com.favlistrefresh.broadcast");
					mContext.sendBroadcast(broadcast, null);
				} else {
					NewsApplication.showShortToast("收藏成功!");
				}
				newsListItemInfo.setFav(!newsListItemInfo.isFav());
				collect_text.setSelected(newsListItemInfo.isFav());

				synchCache();
				break;
			case 2:
				Toast.makeText(mContext, "操作失败!", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	/**
	 * The badge is shown only for a positive count. Zero or negative counts hide it.
	 */
	private void setCommentNumber(int i) {
		if (i > 0) {
			this.comment_number.setText("" + i);
			this.comment_number.setVisibility(View.VISIBLE);
		} else
			this.comment_number.setVisibility(View.GONE);
	}

	/**
	 * The share entity is built only when the dialog asks for it. subHeadLinear stays null unless
	 * initHeadLinearCall has run.
	 */
	public void showShareDialog() {
		String weMediaId = "";
		if ((newsListItemInfo != null) && (newsListItemInfo.getWeMediaId() != null) && !TextUtils.isEmpty(newsListItemInfo.getWeMediaId())) {
			weMediaId = newsListItemInfo.getWeMediaId();
		}
		ShareDialog shareDialog = new ShareDialog(mContext, false, new ShareDialog.OnShareListener() {

			@Override
			public ShareEntity share() {
				return genShareEntity();
			}
		}, weMediaId, subHeadLinear, getCoinStrategy);
		shareDialog.show();
	}

	private void share(String paltformName, GetCoinStrategy getCoinStrategy) {
		ShareEntity shareEntity = genShareEntity();
		ShareUtils.showShareSDK(mContext, paltformName, shareEntity, false, getCoinStrategy);
	}

	/**
	 * Returns an empty entity when no article is loaded. The share text falls back to the title
	 * when the summary is empty.
	 */
	private ShareEntity genShareEntity() {
		ShareEntity entity = new ShareEntity();
		if (newsListItemInfo != null) {
			entity.setShareTitle(newsListItemInfo.getTitle());
			String content = TextUtils.isEmpty(newsListItemInfo.getSummaryText())?newsListItemInfo.getTitle():newsListItemInfo.getSummaryText();
			entity.setShareText(content);
			entity.setShareUrl(newsListItemInfo.getDetailPath());
			entity.setShareImageUrl(getShareImg(newsListItemInfo));
			entity.setShareAuthor(newsListItemInfo.getSite());
			entity.setFromType("from_news");
		}
		return entity;
	}

	/**
	 * 拼接html
	 */
	protected String formatHtml(String html, List<String> imgIds, List<String> imgSizes) {

		// Builds the page from an HTML template, taken from AppInfo or from the raw template
		// resource. The article body goes in place of "##body##", images become sized grey
		// placeholders, and abbr and video tags are rewritten. Any exception returns the input
		// html unchanged.
		try {
			String template_html = AppInfo.getInstance().getTemplateHtml(mContext);
			if (TextUtils.isEmpty(template_html)) {
				template_html = UtilTools.getInstance().readTemplateHtml(mContext, R.raw.template);
			}
			// Non-greedy, case-insensitive match. Without a body tag, the whole input is used as
			// the body.
			Pattern p = Pattern.compile("<body>([\\S\\s]*?)</body>", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(html);
			String body = html;
			if (m.find()) {
				body = m.group(1);
			}

			int imgIndex = 0;
			// Each img tag with a quoted src is matched together with any br runs around it, so
			// replacing an image leaves no extra blank lines.
			Pattern p1r = Pattern.compile("(\\s*<br>\\s*)*<img[\\S\\s]*?(src=\"\\S+\")[^>]*>(\\s*<br>\\s*)*", Pattern.CASE_INSENSITIVE);
			m = p1r.matcher(body);
			StringBuffer sb = new StringBuffer();
			DisplayMetrics dm = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Available width in density-independent pixels, less 24 for margins. For example,
			// 1080 px at density 3 gives 360 - 24 = 336.
			float maxWidth = dm.widthPixels / dm.density - 24;
			while (m.find()) {
				String imgSrc = "";
				// If there are more images than ids, the extra placeholders get an empty data-src.
				// If a size is missing, the placeholder is 0 by 0.
				if (imgIndex < imgIds.size()) {
					imgSrc = imgIds.get(imgIndex);
				}
				double imgWidth = 0, imgHeight = 0;
				if (imgIndex < imgSizes.size()) {
					String imgSize = imgSizes.get(imgIndex);
					// Sizes use the form "W*H". For example, "672*448" on a 336 limit becomes
					// height ceil(336 / 672 * 448) = 224 and width 336, written out as "336.0px"
					// and "224.0px".
					if (imgSize.contains("*")) {
						String[] temp = imgSize.split("\\*");
						if (temp.length > 1) {
							// A size that is not a number throws here, and the outer catch returns
							// the raw html.
							imgWidth = Float.parseFloat(temp[0]);
							imgHeight = Float.parseFloat(temp[1]);
						}

						if (imgWidth > maxWidth) {// html内容中图片的宽度不能大于视图的宽度
							imgHeight = Math.ceil(maxWidth / imgWidth * imgHeight);
							imgWidth = maxWidth;
						}
					}

				}

				m.appendReplacement(sb, //
						"<div  name=\"imgPlaceholder\" " //
								+ "style=\"margin:auto;margin-top:10px;margin-bottom:10px;width:" //
								+ Double.toString(imgWidth) //
								+ "px;" //
								+ "height:" //
								+ Double.toString(imgHeight) //
								+ "px;" //
								+ "background:rgb(239,239,239);\" " //
								+ "data-src=" //
								+ imgSrc //
								+ "></div>"//
				);

				imgIndex++;
			}
			m.appendTail(sb);
			body = sb.toString();
			// Any br runs left over are collapsed into a single lineDiv block each.
			body = body.replaceAll("(\\s*<br>\\s*)+", "<div class=\"lineDiv\"></div>");
			Document htmlDoc = Jsoup.parse(template_html.replace("##body##", body));
			Elements abbrELs = htmlDoc.getElementsByTag("abbr");
			Elements videoEls = htmlDoc.getElementsByTag("video");

			// Abbr tags with link "0" or "1" become anchors of class AbbrTitle. The title, link
			// and href are packed into a data-link value with backslashes and single quotes
			// escaped. For example, the title It's becomes It\'s.
			if ((abbrELs != null) && (abbrELs.size() > 0)) {
				for (int i = 0; i < abbrELs.size(); i++) {
					org.jsoup.nodes.Element abbrEl = abbrELs.get(i);
					String link = abbrEl.attr("link");
					if (link.equals("0") || link.equals("1")) {
						String title = "";
						String href = "";
						if (abbrEl.attr("href") == null) {
							href = "";
						} else {
							href = abbrEl.attr("href");
						}

						if (abbrEl.attr("title") == null) {
							title = "";
						} else {
							title = abbrEl.attr("title");
						}

						String dataLinkStr = "";
						dataLinkStr = "{title:'" + title.replace("\\", "\\\\").replace("'", "\\'") + "',link:'" + link + "',href:'" + href.replace("\\", "\\\\").replace("'", "\\'") + "'}";
						org.jsoup.nodes.Element element = htmlDoc.createElement("a").text(title);
						element.attr("class", "AbbrTitle");
						element.attr("data-link", dataLinkStr);
						abbrEl.replaceWith(element);

					} else if (link.equals("2")) {
						String width = "";
						String height = "";
						String href = "";
						String imgsrc = "";
						if (TextUtils.isEmpty(abbrEl.attr("width"))) {
							width = "0";
						} else {
							width = abbrEl.attr("width");
						}
						if (TextUtils.isEmpty(abbrEl.attr("height"))) {
							height = "0";
						} else {
							height = abbrEl.attr("height");
						}

						if (abbrEl.attr("href") == null) {
							href = "";
						} else {
							href = abbrEl.attr("href");
						}

						if (abbrEl.attr("imgsrc") == null) {
							imgsrc = "";
						} else {
							imgsrc = abbrEl.attr("imgsrc");
						}

						double imgWidth = 0.0;
						double imgHeight = 0.0;
						imgWidth = Float.parseFloat(width);
						imgHeight = Float.parseFloat(height);

						if (imgWidth > maxWidth) {// html内容中图片的宽度不能大于视图的宽度
							imgHeight = Math.ceil(maxWidth / imgWidth * imgHeight);
							imgWidth = maxWidth;
						}

						String dataLinkStr = "";
						dataLinkStr = "{link:'" + link + "',href:'" + href.replace("\\", "\\\\").replace("'", "\\'") + "'}";
						org.jsoup.nodes.Element imageEl = htmlDoc.createElement("div");
						imageEl.attr("name", "imgPlaceholder");
						imageEl.attr("style",
								"margin:auto;margin-top:10px;margin-bottom:10px;width:" + Double.toString(imgWidth) + "px;height:" +
										Double.toString(imgHeight) + "px;background:rgb(239,239,239);");
						imageEl.attr("data-src", imgsrc);
						imageEl.attr("data-link", dataLinkStr);
						imgHerfMap.put(imgsrc, dataLinkStr);
						abbrEl.replaceWith(imageEl);
					}
				}
			}

			// Video tags lose their fixed size and fill the page width.
			if ((videoEls != null) && (videoEls.size() > 0)) {
				for (int i = 0; i < videoEls.size(); i++) {
					org.jsoup.nodes.Element videoEl = videoEls.get(i);
					videoEl.removeAttr("width");
					videoEl.removeAttr("height");
					videoEl.attr("width", "100%");
				}
			}
			html = htmlDoc.outerHtml();
		} catch (Exception e) {
			KLog.a(e.toString());
			e.printStackTrace();
		}
		return html;
	}

	/**
	 * Sends a last read-time report. The end time is now plus a random 1 to 1000 ms, since
	 * nextInt(1000) + 1 falls in that range.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getRecordeUaPost(stattReadTime, System.currentTimeMillis() + new Random().nextInt(1000) + 1);

	}

	/**
	 * Releases what the fragment set up: the three receivers, the WebView, the shared lists, the
	 * global video player, the running task and the report timer. The coin timer is stopped
	 * earlier through onHiddenChanged(true) in onPause and onStop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(favAfterLoginReceiver);
		mContext.unregisterReceiver(frontsizechanged);
		if (localBM != null) {
			localBM.unregisterReceiver(myReceiver);
		}

		if (loadNewsDetailGif != null) {
			loadNewsDetailGif = null;
		}
		if (news_content_wv != null) {
			news_content_wv.removeAllViews();
			((ViewGroup) news_content_wv.getParent()).removeView(news_content_wv);
			news_content_wv.destroy();
			news_content_wv = null;
		}

		if (newsTypeModelsList != null) {
			newsTypeModelsList.clear();
		}
		if (imgHerfMap != null) {
			imgHerfMap.clear();
		}
		if (NewsApplication.aliVideoPlayView != null) {
			NewsApplication.aliVideoPlayView.onDestroy();
			NewsApplication.aliVideoPlayView = null;
		}
		mixDetailAdapter = null;
		if (mGetDataTask != null) {
			mGetDataTask.cancel(true);
			mGetDataTask = null;
		}
		logHandler.removeCallbacksAndMessages(null);

	}

	/**
	 * Ends the analytics page, pauses the WebView and the global video player, and stops the
	 * reading timer.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		try {
			if (news_content_wv != null) {
				// onPause is called by reflection, so any failure is only logged.
				news_content_wv.getClass().getMethod("onPause").invoke(news_content_wv, (Object[]) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (NewsApplication.aliVideoPlayView != null) {
			NewsApplication.aliVideoPlayView.onPause();
		}
		onHiddenChanged(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		onHiddenChanged(true);
	}

	/**
	 * Hiding stops the reading timer. Showing reads the threshold once and starts ticking while
	 * duration is below it. For example, with duration 4 and threshold 10, one immediate tick is
	 * sent and it then repeats every second.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			handler.removeCallbacksAndMessages(null);
		} else {
			if ((readTimeStr == null) || TextUtils.isEmpty(readTimeStr)) {
				readTimeStr = SharedPreferencesUtils.getSharedPref(NewsApplication.sInstance, "read_time");
				if (TextUtils.isEmpty(readTimeStr)) {
					readTimeStr = "10";
				}
			}
			if (duration < Integer.valueOf(readTimeStr)) {
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Resumes the analytics page, the WebView (through reflection) and the video player. It also
	 * redraws the related list colors.
	 */
	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(TAG);
		if (news_content_wv != null) {
			try {
				news_content_wv.getClass().getMethod("onResume").invoke(news_content_wv, (Object[]) null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		
		if (mixDetailAdapter != null) {
			mixDetailAdapter.refreshColor();
		}		
		if (NewsApplication.aliVideoPlayView != null) {
			NewsApplication.aliVideoPlayView.onResume();
		}
	}

	/**
	 * Result code 1000 from the comment screens refreshes the short comments and awards coins with
	 * type 4. It uses BaseActivity.userId, and newsListItemInfo must already be set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1000 == resultCode) {
			if (newsShortCommentsView != null) {
				newsShortCommentsView.refreshComments(mHandler, mListView);
			}
			UserUtils.getInstance().updateUserCoin(newsListItemInfo.getId(), newsListItemInfo.getTitle(), "nnews", 4, BaseActivity.userId, mContext, "评论完成");
		}
	}

	/**
	 * Works out the subscription entity for the article's we-media source. When logged in, it does
	 * this only for is2bupload 1 with a source id, and marks it subscribed when userState is 1.
	 * When logged out, it checks the in-memory collected list first, then the saved file. A card
	 * for the entity is added as a list header.
	 */
	protected void loadHeadLine() {
		try {
			if (HeadLineUtils.isLogin(mContext)) {
				//先重置
				subEntity=null;
				if ((newsListItemInfo != null) && (newsListItemInfo.getIs2bupload() == 1) &&
						!TextUtils.isEmpty(newsListItemInfo.getWeMediaId())) {

					RecommendSubEntity temp = new RecommendSubEntity();
					temp.setId(newsListItemInfo.getWeMediaId());
					temp.setTitle(newsListItemInfo.getWeMedia());
					temp.setSummary(newsListItemInfo.getWeMediaSummary());
					temp.setImageUrl(newsListItemInfo.getHeadImg());
					if (newsListItemInfo.getUserState() == 1) {
						temp.setIsSub(true);
					}
					subEntity = temp;
				}
			} else {
				if (HeadLineUtils.collecedDataAll != null && HeadLineUtils.collecedDataAll.size() > 0) {
					if (!TextUtils.isEmpty(newsListItemInfo.getWeMediaId())) {

						RecommendSubEntity temp = new RecommendSubEntity();
						temp.setId(newsListItemInfo.getWeMediaId());
						temp.setTitle(newsListItemInfo.getWeMedia());
						temp.setSummary(newsListItemInfo.getWeMediaSummary());
						temp.setImageUrl(newsListItemInfo.getHeadImg());
						subEntity = temp;
						// Membership relies on RecommendSubEntity.equals, the same check
						// myReceiver uses.
						if (HeadLineUtils.collecedDataAll.contains(subEntity)) {
							subEntity.setIsSub(true);
						} else {
							subEntity.setIsSub(false);
						}
					}
				} else {
					List<RecommendSubEntity> listd = HeadLineUtils.readFile(mContext);
					if (listd != null && listd.size() > 0) {
						if (!TextUtils.isEmpty(newsListItemInfo.getWeMediaId())) {
							RecommendSubEntity temp = new RecommendSubEntity();
							temp.setId(newsListItemInfo.getWeMediaId());
							temp.setTitle(newsListItemInfo.getWeMedia());
							temp.setSummary(newsListItemInfo.getWeMediaSummary());
							temp.setImageUrl(newsListItemInfo.getHeadImg());
							subEntity = temp;
						}
						if ((subEntity != null) && listd.contains(subEntity)) {
							subEntity.setIsSub(true);
						}
					} else if (subEntity != null) {
						subEntity.setIsSub(false);
					}
				}
			}


			if (subEntity != null) {

				View rootView = LayoutInflater.from(mContext).inflate(R.layout.detail_recommend_sub, null);
				ImageView imgView = (ImageView) rootView.findViewById(R.id.item_recommend_sub_img);
				TextView titleTv = (TextView) rootView.findViewById(R.id.item_recommend_sub_tv_title);
				TextView desTv = (TextView) rootView.findViewById(R.id.item_recommend_sub_tv_des);
				subBtn = (Button) rootView.findViewById(R.id.item_recommend_sub_btn);
				titleTv.setText(subEntity.getTitle());
				desTv.setText(subEntity.getSummary());
				AsynImageLoader.showImageAsyn(imgView, subEntity.getImageUrl(), R.drawable.list_dltx);

				rootView.setVisibility(View.VISIBLE);
				rootView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, HeadLinesListActivity.class);

						intent.putExtra("entity", subEntity);
						startActivity(intent);

					}
				});

				HeadLineUtils.updateSubcStatusImg(subEntity.getIsSub(), subBtn);
				subBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HeadLineUtils.execSubsOrCancel(mContext, subEntity);
					}
				});

				LinearLayout ly = new LinearLayout(mContext);
				ly.setOrientation(LinearLayout.VERTICAL);
				ly.addView(rootView);
				View dividerView = new View(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
				dividerView.setBackgroundColor(getResources().getColor(R.color.divider_color));
				dividerView.setLayoutParams(lp);
				ly.addView(dividerView);

				// Added as a header that cannot be selected, so tapping the card does not trigger
				// the list's item click.
				ptr_listView.getRefreshableView().addHeaderView(ly, null, false);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cache first: if the article is cached, it shows it at once and starts synchDynamic to
	 * refresh the counts. A preloaded article records a page view tagged "&fromType=preload".
	 * Otherwise a background task fetches the article, caches it, saves it to history, and posts 0
	 * on success or 1 on failure.
	 */
	private void loadNewsDetailData() {
		if (NewsCacheUtils.checkNewsExists(mContext, newsId)) {
			cacheNewsInfo = NewsCacheUtils.readCacheFile(mContext, newsId);
			if (cacheNewsInfo != null) {
				if (loadNewsDetailGif != null) {
					loadNewsDetailGif.setVisibility(View.GONE);
				}
				synchDynamic();
				if ((cacheNewsInfo.getLoadType() != null) && cacheNewsInfo.getLoadType().equals(AppConfig.PRE_LOAD_TYPE)) {
					// 预加载存放于缓存 打统计
					TopNewsProcess.recordPVData(mContext, cacheNewsInfo.getTitle(), cacheNewsInfo.getDetailPath() + "&fromType=preload", true,
							false);
				}
				Message msg = new Message();
				msg.what = 0;
				newsDetailInfo = cacheNewsInfo;
				newsListItemInfo=ListItemInfo.generate(cacheNewsInfo);
				mHandler.sendMessage(msg);
				// Returning here skips starting logHandler, so periodic reports start only on the
				// network path.
				return;
			}
		}
		mGetDataTask = new AsyncTask<String, Void, NewsInfo>() {

			@Override
			protected NewsInfo doInBackground(String... arg0) {
				String userId = RSAUtils.encrypt(UserUtils.getUserId(mContext));
				// Runs on a background thread and also updates the shared cacheNewsInfo field.
				cacheNewsInfo = TopNewsProcess.newsDetail(newsId, index, NewsApplication.deviceId, userId, mContext, newsRelation, is2bupload, true);
				if (cacheNewsInfo != null) {
					NewsCacheUtils.writeCacheFile(mContext, cacheNewsInfo, false);
					if (cacheNewsInfo != null) {
						ListItemInfo info = ListItemInfo.generate(cacheNewsInfo);
						HistoryRecord record = new HistoryRecord(info.getId(), 0, info);
						saveReadHistoy(record);
					}
				}
				return cacheNewsInfo;

			}

			@Override
			protected void onPostExecute(NewsInfo newsDetail) {
				if (loadNewsDetailGif != null) {
					loadNewsDetailGif.setVisibility(View.GONE);
				}
				if (newsDetail != null) {
					Message msg = new Message();
					msg.what = 0;
					newsDetailInfo = newsDetail;
					newsListItemInfo=ListItemInfo.generate(newsDetail);
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}

			}
		}.execute();

		// Starts the periodic read-time reports at the same time as the fetch. They do not wait
		// for the result.
		logHandler.sendEmptyMessage(1);
	}

	/**
	 * 关注回调
	 */
	public void initHeadLinearCall() {
		// Callback used by the share dialog's subscribe control. getSubStatus returns false when
		// there is no entity. updateSubHead uses subEntity and subBtn directly, so the
		// subscription card must exist before it is called.
		subHeadLinear = new SubHeadLinearInterface() {

			@Override
			public boolean getSubStatus() {
				return subEntity == null ? false : subEntity.getIsSub();
			}

			@Override
			public void updateSubHead() {
				HeadLineUtils.execSubsOrCancel(getActivity(), subEntity);
				HeadLineUtils.updateSubcStatusImg(subEntity.getIsSub(), subBtn);
			}

		};

	}

	/**
	 * Records the largest number of rows visible at once. With only the article header showing it
	 * is 1. Once a related row scrolls into view it reaches 2, which meets the reading-reward
	 * condition. scrollFlag is true only during touch scrolling.
	 */
	protected void onScrollowListern() {
		ptr_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				if (visibleItemCount > maxPosition) {
					maxPosition = visibleItemCount;
				}
			}
		});
	}

	/**
	 * Gives the reading reward once the article is loaded, at least two rows have been visible,
	 * and no reward has been given yet. It uses type 2 and the article's own index.
	 */
	private void comCoinOption() {
		if ((newsDetailInfo != null) && (maxPosition >= 2) && !isGotCoin) {
			UserUtils.getInstance().updateUserCoin(newsDetailInfo.getId(), newsDetailInfo.getTitle(), newsDetailInfo.getIndex(), 2,
					RSAUtils.encrypt(UserUtils.getUserId(mContext)), mContext, "阅读完成");
			isGotCoin = true;
			handler.removeCallbacksAndMessages(null);
		}

	}

	/**
	 * Ticks once per second. Until duration reaches the threshold it counts up; after that, each
	 * tick tries the reward. With threshold 10, ten ticks bring duration to 10 and the eleventh
	 * calls comCoinOption.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (duration < Integer.valueOf(readTimeStr)) {
					duration++;
				} else {
					comCoinOption();
				}
				// The removal done in comCoinOption happens before this reschedule, so ticking
				// goes on until the page is hidden. Later ticks skip the reward because isGotCoin
				// is set.
				sendEmptyMessageDelayed(1, 1000);

			}
		}

	};

	/**
	 * Writes the new favorite state to the cache, but only when a cached file and cacheNewsInfo
	 * both exist.
	 */
	private void synchCache() {
		if (NewsCacheUtils.checkNewsExists(mContext, newsId) && (cacheNewsInfo != null)) {
			cacheNewsInfo.setFav(newsListItemInfo.isFav());
			NewsCacheUtils.writeCacheFile(mContext, cacheNewsInfo, true);
		}
	}

	/**
	 * 同步动态数据
	 */
	private void synchDynamic() {
		// Fetches fresh counts in the background. The read count, up, down and lasttime are copied
		// into the cache only when the cached lasttime is 0 or older. The UI is updated only when
		// the lasttimes match afterwards. For example, cached 100 and server 120 updates the UI,
		// while server 90 leaves both unchanged.
		mGetDataTask = new AsyncTask<String, Void, NewsInfo>() {

			@Override
			protected NewsInfo doInBackground(String... arg0) {
				String userId = RSAUtils.encrypt(UserUtils.getUserId(mContext));
				NewsInfo bInfo = TopNewsProcess.newsUpdate(newsId, index, NewsApplication.deviceId, userId, mContext, is2bupload);
				if (bInfo != null) {
					if ((cacheNewsInfo.lasttime == 0) || (cacheNewsInfo.lasttime < bInfo.lasttime)) {
						cacheNewsInfo.setReadCount(bInfo.getReadCount());
						cacheNewsInfo.setUp(bInfo.getUp());
						cacheNewsInfo.setDown(bInfo.getDown());
						cacheNewsInfo.setLasttime(bInfo.getLasttime());
						NewsCacheUtils.writeCacheFile(mContext, cacheNewsInfo, true);
					}
				}
				return bInfo;
			}

			@Override
			protected void onPostExecute(NewsInfo newsDetail) {

				// Compares against cacheNewsInfo after the background step, so a match means the
				// copy was made or the times were already equal.
				if ((newsDetail != null) && (cacheNewsInfo.lasttime == newsDetail.lasttime)) {
					news_readCount.setText(newsDetail.getReadCount());
					agree_num.setText(TopDownOperate.getInstance().getPraiseStr(newsDetail));

				}

			}
		}.execute();

	}

	/**
	 * Every 3 seconds, sends a read-time report from stattReadTime to now plus 1 to 1000 ms of
	 * jitter. onDestroy removes its messages.
	 */
	private Handler logHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				getRecordeUaPost(stattReadTime, System.currentTimeMillis() + new Random().nextInt(1000) + 1);
				sendEmptyMessageDelayed(1, 3 * 1000);

			}
		}
	};

	/**
	 * Handles taps on images when the finger lifts. An ad placeholder found in imgHerfMap opens
	 * its target. Any other image opens the viewer with the comma-joined list and position. Both
	 * paths return false, so the WebView still handles the touch.
	 */
	private class OnTouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				WebView.HitTestResult result = ((WebView) v).getHitTestResult();
				if (null != result) {
					int postion = 0;
					int type = result.getType();
					StringBuffer imageurl = new StringBuffer();
					if ((type == WebView.HitTestResult.IMAGE_TYPE) || (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
						String longclickUrl = result.getExtra();
						if ((imgHerfMap != null) && (imgHerfMap.size() > 0)) {
							Set<String> imgUrlkeys = imgHerfMap.keySet();
							for (String imgUrl : imgUrlkeys) {
								if (longclickUrl.equals(imgUrl)) {
									String value = imgHerfMap.get(imgUrl);
									Gson gson = new Gson();
									// The stored text uses single quotes and unquoted keys. Gson's
									// fromJson reads it in lenient mode, which accepts both.
									NewsHerf newsHerf = gson.fromJson(value, NewsHerf.class);
									// Link "2" opens the ad page with its href. Link "1" with a
									// non-empty title opens a search for that title. In either
									// case the image viewer is not opened.
									if (newsHerf.getLink().equals("2")) {
										Intent intent_ad = new Intent(mContext, HotScrollowDetailActivity.class);
										intent_ad.putExtra("title", "");
										intent_ad.putExtra("adlink", newsHerf.getHref());
										intent_ad.putExtra("fromType", "localCityAD");
										intent_ad.setClass(mContext, HotScrollowDetailActivity.class);
										mContext.startActivity(intent_ad);
									} else if (newsHerf.getLink().equals("1")) {
										if (!TextUtils.isEmpty(newsHerf.getTitle())) {
											Intent intent3 = new Intent(mContext, SearchResultListActivity.class);
											intent3.putExtra("searchKeyWord", newsHerf.getTitle());
											intent3.putExtra("tabCurPostion", 0);
											startActivity(intent3);
										}
									}

									return false;

								}
							}
						}

						// imgSrc is null until a page has finished loading. In that case the
						// viewer opens with an empty list and position 0.
						if (null != imgSrc) {
							for (int i = 0; i < imgSrc.size(); i++) {
								imageurl.append(imgSrc.get(i) + ",");
								if (longclickUrl.equals(imgSrc.get(i))) {
									postion = i;
								}
							}
						}

						Intent intent = new Intent();
						intent.putExtra("image_urls", imageurl.toString());
						intent.putExtra("position", postion);
						intent.setClass(mContext, ShowWebImageActivity.class);
						mContext.startActivity(intent);
					}
				}

			}
			return false;
		}

	}

}
