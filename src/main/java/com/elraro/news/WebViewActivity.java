/*
 * Shows one news article in a WebView, optionally inside a pager over the list the article came
 * from, both passed in through the Intent by the static actionWebView launchers. onCreate reads
 * those extras, then sets up views, the action bar, the pager, WebView settings, listeners and the
 * Handler, and only then calls loadNews, because the download thread posts its result to that
 * Handler. With a network, a background thread fetches the page with Jsoup, rewrites image sources
 * and hands the HTML to the main thread. Without one, a saved copy named from the MD5 of the
 * detail URL is shown. Collecting, sharing, commenting and reading settings all act on the shared
 * mNews and newsId, which change when the pager selects another page.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elraro.news.cache.utils.FileManager;
import com.elraro.news.dao.INewsCollectDao;
import com.elraro.news.dao.impl.NewsCollectDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.listener.OnTouchImpl;
import com.elraro.news.model.NewsItem;
import com.elraro.news.share.ShareGridDialog;
import com.elraro.news.ui.UserInfoActivity;
import com.elraro.news.utils.MD5;
import com.elraro.news.utils.NetWorkUtils;
import com.elraro.news.utils.NewsUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * ValidFragment covers NewsFragment's constructor that takes an argument; SetJavaScriptEnabled
 * covers the setJavaScriptEnabled(true) calls in initWebView and NewsFragment.
 */
@SuppressLint({ "ValidFragment", "SetJavaScriptEnabled" })
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	// Intent extra key for the ArrayList the pager pages through; it is absent when the
	// single-item launcher is used.
	private static final String	EXTRA_NEWS_SET					= "news_set";

	private static final String	EXTRA_NEWS						= "news";

	// Request code passed to ReadSettingActivity; onActivityResult also compares resultCode
	// against it when no data comes back.
	private static final int	READ_SETTING_REFRESH			= 100;
	
	// Message.what used by the download thread to hand the rewritten HTML to mHandler.
	private static final int	HANDLE_NETWORK_NEWS_IMG_COMPLETE= 1;

	private WebView				mWebView;

	private WebSettings			mSettings;

	private ProgressBar			mProgressBar;

	private ImageView			mIVNetWorkDisable;

	private OnTouchImpl			mOnTouchImpl;

	private ImageView			mIVUserIcon;

	// Article currently shown; onPageSelected replaces it, and loading, collecting and sharing all
	// read it.
	private NewsItem			mNews;

	// Collection lookups use this id; it keeps its initial value when no news extra was passed.
	private String				newsId							= "0";

	// Built on the main thread in initHandler; the thread started in loadNews sends to it, so it
	// must exist before loadNews runs.
	private Handler				mHandler;

	private ActionBar			mActionBar;

	private View				mCustomView;

	private ImageButton			mIBtnBack;

	private ImageButton			mIBtnOk;

	private ImageButton			mIBtnCollect;

	private ImageButton			mIBtnShare;

	private MenuItem			mFontMenu;
	
	// Null until onCreateOptionsMenu runs, which is why onPageSelected checks it before setting
	// the icon.
	private MenuItem			menuCollectItem;
	
	private ViewPager			mViewPager;
	
	private ArrayList<NewsItem> mNewsDataSet;
	
	// Index of mNews in mNewsDataSet; it stays 0 when no set was passed.
	private int					currentPage						= 0;
	
	// Opens a single item; with no set extra, the pager falls back to its two placeholder pages.
	public static void actionWebView(Activity activity, NewsItem news) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(EXTRA_NEWS, news);
		activity.startActivity(intent);
	}
	
	// The LinkedList is copied into an ArrayList so the extra matches the ArrayList cast made in
	// onCreate.
	public static void actionWebView(Activity activity, Serializable news, LinkedList<NewsItem> newsSet) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(EXTRA_NEWS, news);
		intent.putExtra(EXTRA_NEWS_SET, new ArrayList<NewsItem>(newsSet));
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mNews = (NewsItem) getIntent().getSerializableExtra(EXTRA_NEWS);
		mNewsDataSet = (ArrayList<NewsItem>) getIntent().getSerializableExtra(EXTRA_NEWS_SET);
		if (mNewsDataSet != null) {
			System.out.println("mNewsDataSet.size() = " + mNewsDataSet.size());
			for (NewsItem news : mNewsDataSet) {
				System.out.println("标题 : " + news.getNewsTitle());
			}
			// indexOf relies on NewsItem equality: with the list [A, B, C] and mNews equal to B,
			// currentPage is 1; with no match it is -1.
			currentPage = mNewsDataSet.indexOf(mNews);
			System.out.println("currentPage = " + currentPage);
		}
		if (mNews != null) {
			newsId = mNews.getNewsId(); // 获取新闻id
		}
		// Order matters: initView finds the views and inflates mCustomView, which customActionBar,
		// initViewPager, initWebView and setListener then use; initHandler must run before
		// loadNews.
		initView();
		customActionBar();
		initViewPager();
		initWebView();
		setListener();
		initHandler();
		loadNews();
	}
	
	private void initHandler() {
		// Constructed during onCreate, so it is bound to the main thread's looper and
		// handleMessage may touch mWebView.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLE_NETWORK_NEWS_IMG_COMPLETE :
					// With a null base URL, relative links in the fetched HTML are not resolved
					// against the article's address.
					mWebView.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "UTF-8", null);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 加载网页
	 */
	private void loadNews() {
		// In the offline branch this variable is reused to hold the path of the saved file.
		String url = mNews.getNewsDetailUrl();

		if (NetWorkUtils.isNetworkAvailable(this)) { // 有网
			mIVNetWorkDisable.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			// Jsoup's fetch blocks, so it runs on a new thread; the finished document reaches the
			// WebView only through mHandler.
			new Thread() {

				@Override
				public void run() {
					try {
						Document document = Jsoup.connect(mNews.getNewsDetailUrl()).get();
						Elements imgs = document.getElementsByTag("img");
						Message msg = new Message();
						// Only the first tags are rewritten, up to the count of comma-separated
						// image URLs and the count of img tags: with 3 URLs and 5 tags, tags 0 to
						// 2 are processed.
						if (mNews.getNewsImagesUrl() != null) { // 有图
							String tmp[] = mNews.getNewsImagesUrl().split(",");
							System.out.println(imgs.size() + " :: " + tmp.length);
							for (int i = 0; i < tmp.length; i++) {
								if (i < imgs.size()) {
									System.out.println("imgs.get(" + i + ").attr('onclick') = " + imgs.get(i).attr("onclick"));
									StringBuilder sb = new StringBuilder(imgs.get(i).attr("onclick"));
									// A no_img value of 0 shows images; any other value points
									// each processed tag at the bundled default picture.
									if (NewsApplication.mPreferences.getInt("no_img", 0) == 0) {
										// The onclick value is cut to drop its first 10 characters
										// and its last one; for a 40-character value this keeps
										// characters 10 through 38. A tag whose onclick is shorter
										// than 11 characters keeps its own src.
										if (sb.length() > 10) {
											imgs.get(i).attr("src", sb.substring(10, sb.length() - 1));
										}
									} else {
										imgs.get(i).attr("src", "file:///android_asset/ic_default.png");
									}
								}
							}
						}
						// The document is serialized after the src changes, so the HTML sent to
						// the Handler carries them.
						msg.obj = document.html();
						msg.what = HANDLE_NETWORK_NEWS_IMG_COMPLETE;
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();
			System.out.println("url = " + url);
		} else { // 无网
			if (mNews != null) {
				// The offline file is the MD5 of the detail URL plus .html under the save
				// directory; autoDownloadInWIFI checks the same name.
				url = FileManager.getSaveUrlFilePath() + MD5.generate(url) + ".html";
				File htmlFile = new File(url);
				if (htmlFile.exists()) { // 离线文件存在
					System.out.println("文件存在");
					if (NewsApplication.mPreferences.getInt("no_img", 0) == 0) { // 需要显示图片
						try {
							Document document = Jsoup.parse(htmlFile, "UTF-8");
							Elements imgs = document.getElementsByTag("img");
							if (mNews.getNewsImagesUrl() != null) {
								String tmp[] = mNews.getNewsImagesUrl().split(",");
								System.out.println(imgs.size() + " :: " + tmp.length);
								for (int i = 0; i < tmp.length; i++) {
									if (i < imgs.size()) {
										System.out.println("imgs.get(" + i + ").attr('onclick') = " + imgs.get(i).attr("onclick"));
										StringBuilder sb = new StringBuilder(imgs.get(i).attr("onclick"));
										if (sb.length() > 10) {
											imgs.get(i).attr("src", "file://" + sb.substring(10, sb.length() - 1));
										}
									}
								}
							}
							System.out.println("document.html() = " + document.html());
							mWebView.loadDataWithBaseURL(null, document.html(), "text/html", "UTF-8", null);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else { // 无图模式加载默认图片
						// With images off, the saved HTML is loaded as it is stored, without any
						// rewriting.
						mWebView.loadUrl("file://" + url);
						System.out.println("无图模式，加载默认图片");
					}
				} else { // 离线文件不存在
					// No network and no saved copy: the network-disabled image is shown, and
					// onClick treats a tap on it as a retry.
					mIVNetWorkDisable.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
					mWebView.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// A night value of 0 means day mode; theme and Wi-Fi offline download are applied again on
		// every resume, so changes made elsewhere take effect.
		boolean isDay = NewsApplication.mPreferences.getInt("night", 0) == 0;
		NewsApplication.nightOrLight(this, isDay);
		autoDownloadInWIFI(NewsApplication.mPreferences.getInt("wifi_offline", 0) == 1);
		super.onResume();
	}

	private void initView() {
		mIVNetWorkDisable = (ImageView) findViewById(R.id.iv_network_disable);
		// OnTouchImpl gets an intent for the comment screen as its left intent and none as its
		// right intent.
		Intent mLeftIntent = new Intent(this, PublishCommentActivity.class);
		Intent mRightIntent = null;
		mOnTouchImpl = new OnTouchImpl(this, mLeftIntent, mRightIntent);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		mWebView = (WebView) findViewById(R.id.wv_webview);
		mSettings = mWebView.getSettings();
		mIVUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		mIBtnCollect = (ImageButton) findViewById(R.id.ibtn_collect);
		mIBtnShare = (ImageButton) findViewById(R.id.ibtn_share);
		// The collect button icon is chosen once from the stored state for newsId, which onCreate
		// sets before calling initView.
		INewsCollectDao newsCollectDao = new NewsCollectDaoImpl(new DBHelper(getApplicationContext()));
		if (newsCollectDao.NewsIsCollected(newsId)) { // 已经收藏
			mIBtnCollect.setImageDrawable(getResources().getDrawable(R.drawable.ic_news_is_collected));
		} else {
			mIBtnCollect.setImageDrawable(getResources().getDrawable(R.drawable.ic_news_not_collected));
		}
		// Inflated without a parent; setCustomView later places it in the action bar.
		mCustomView = LayoutInflater.from(this).inflate(R.layout.news_header_hint, null);
		mIBtnBack = (ImageButton) mCustomView.findViewById(R.id.ibtn_back);
		mIBtnOk = (ImageButton) mCustomView.findViewById(R.id.ibtn_ok);
	}

	private void initWebView() {
		mWebView.requestFocus();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setDefaultTextEncodingName("UTF-8");
		// This handler consumes long presses; setListener, which runs later, replaces it with one
		// that returns false.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mWebView.cancelLongPress();
		// FontSize
		switch (NewsApplication.mPreferences.getInt("font", 0)) {
		// A missing font key reads as 0; stored values outside 0 to 2 leave the text size
		// unchanged.
		case 0: // 小
			mSettings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 1: // 中
			mSettings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 2: // 大
			mSettings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		}
		// Offline, the WebView uses cached resources even when they are stale before trying the
		// network.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			mSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the exact progress values 10 and 100 toggle the bar; any other value leaves
				// it as it is.
				switch (newProgress) {
				case 10:
					mProgressBar.setVisibility(View.VISIBLE);
					break;
				case 100:
					mProgressBar.setVisibility(View.GONE);
					break;
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				System.out.println("执行");
			}
		});
	}
	
	// Each view registered here is dispatched by its id in onClick.
	private void setListener() {
		mIBtnBack.setOnClickListener(this);
		mIBtnOk.setOnClickListener(this);
		mIVUserIcon.setOnClickListener(this);
		mIVNetWorkDisable.setOnClickListener(this);
		mIBtnCollect.setOnClickListener(this);
		mWebView.cancelLongPress();
		mIBtnShare.setOnClickListener(this);
		// Returning false lets the WebView handle long presses itself, overriding the handler set
		// in initWebView.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}

	private void initWebViewOnTouch() {
		mWebView.setOnTouchListener(mOnTouchImpl);
	}

	private void customActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true); // 使自定义的普通View能显示在ActionBar上
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		setCustomView();
	}

	// Depends on initView having inflated mCustomView and found both buttons in it.
	private void setCustomView() {
		TextView mTextView = (TextView) mCustomView.findViewById(R.id.tv_hint);
		mIBtnBack.setVisibility(View.VISIBLE);
		mIBtnOk.setVisibility(View.VISIBLE);
		mIBtnOk.setImageDrawable(getResources().getDrawable(R.drawable.ic_read_setting));// 阅读设置
		mTextView.setText("新闻详情");
		mActionBar.setCustomView(mCustomView);
	}
	
	private void initViewPager() {
		// With a null set, the adapter reports two pages of empty fragments.
		mViewPager.setAdapter(new NewsPagerAdapter(getSupportFragmentManager(), mNewsDataSet));
		mViewPager.setCurrentItem(currentPage, true);
		// When the opened item is the last one in the set, a wait toast is shown and a touch
		// listener is installed that returns true for every event and only logs horizontal drags.
		if (mNewsDataSet != null && currentPage == mNewsDataSet.size() - 1) {
			Toast.makeText(getApplicationContext(), "请稍等", Toast.LENGTH_SHORT).show();
			mViewPager.setOnTouchListener(new View.OnTouchListener() {
				
				float x1, x2;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						// The down position is kept so each move measures the drag from it: down
						// at 50 and move at 200 gives 150, which passes the 100-pixel check and is
						// logged as a right swipe.
						x1 = event.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						x2 = event.getX();
						if (x2 - x1 > 100) {//向右滑动
							System.out.println("正在向右滑动");
						}
						if (x1 - x2 > 100) {//向左滑动
							System.out.println("正在向左滑动");
						}
						break;
					}
					return true;
				}
			});
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Moves the shared mNews and newsId to the selected page and refreshes the menu's
				// collect icon from the database.
				if (mNewsDataSet != null) {
					mNews = mNewsDataSet.get(position);
					newsId = mNews.getNewsId();
					INewsCollectDao collectDao = new NewsCollectDaoImpl(new DBHelper(getApplicationContext()));
					if (menuCollectItem != null) {
						if (collectDao.NewsIsCollected(newsId)) { // 已经收藏
							menuCollectItem.setIcon(getResources().getDrawable(R.drawable.ic_news_is_collected));
						} else {
							menuCollectItem.setIcon(getResources().getDrawable(R.drawable.ic_news_not_collected));
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_webview, menu);
		// Stored so that onPageSelected can change the icon later.
		menuCollectItem = menu.findItem(R.id.menu_action_bar_collect);
		mFontMenu = menu.findItem(R.id.menu_action_bar_font_setting);
		INewsCollectDao collectDao = new NewsCollectDaoImpl(new DBHelper(getApplicationContext()));
		if (collectDao.NewsIsCollected(newsId)) { // 已经收藏
			menuCollectItem.setIcon(getResources().getDrawable(R.drawable.ic_news_is_collected));
		} else {
			menuCollectItem.setIcon(getResources().getDrawable(R.drawable.ic_news_not_collected));
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent mIntent;
		switch (item.getItemId()) {
		case R.id.menu_action_bar_user:
			mIntent = new Intent(this, UserInfoActivity.class);
			startActivity(mIntent);
			break;
		case R.id.menu_action_bar_publish_comment:
			// Actions that need the article wait until the progress bar is gone, which this
			// activity treats as the page having finished loading.
			if (mProgressBar == null || mProgressBar.getVisibility() != View.GONE) {
				Toast.makeText(getApplicationContext(), "请等网页内容加载完毕再操作", Toast.LENGTH_SHORT).show();
			} else {
				mIntent = new Intent(this, PublishCommentActivity.class);
				mIntent.putExtra("newsId", newsId);
				startActivity(mIntent);
			}
			break;
		case R.id.menu_action_bar_collect:
			if (mProgressBar == null || mProgressBar.getVisibility() != View.GONE) {
				Toast.makeText(getApplicationContext(), "请等网页内容加载完毕再操作", Toast.LENGTH_SHORT).show();
			} else {
				// Toggles the stored state for newsId; the icon changes only when the DAO reports
				// success, and each outcome gets its own toast.
				INewsCollectDao collectDao = new NewsCollectDaoImpl(new DBHelper(getApplicationContext()));
				if (collectDao.NewsIsCollected(newsId)) { // 已经收藏
					if (collectDao.cancelCollectedNews(newsId)) {
						Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
						item.setIcon(getResources().getDrawable(R.drawable.ic_news_not_collected));
					} else {
						Toast.makeText(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (collectDao.addNewsCollect(mNews)) {
						Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
						item.setIcon(getResources().getDrawable(R.drawable.ic_news_is_collected));
					} else {
						Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.menu_action_bar_share:
			if (mProgressBar == null || mProgressBar.getVisibility() != View.GONE) {
				Toast.makeText(getApplicationContext(), "请等页面加载完等再操作", Toast.LENGTH_SHORT).show();
			} else {
				// The first of the comma-separated image URLs goes to the share dialog; when the
				// item has no images, no image URL is passed.
				String imageUrl = "";
				if (mNews.getNewsImagesUrl() != null) {
					String imageUrls[] = mNews.getNewsImagesUrl().split(",");
					if (imageUrls.length > 0) {
						imageUrl = imageUrls[0];
					}
				}
				final ShareGridDialog shareGrid = new ShareGridDialog(this, mNews.getNewsTitle(), mNews.getNewsDetailUrl(), imageUrl);
				Window win = shareGrid.getWindow();
				// The dialog window's attributes get the screen width and a y offset of 800 before
				// it is shown.
				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = getWidthHeight(this)[0];
				lp.y = 800;// 设置弹出框的y坐标
				shareGrid.show();
			}
			break;
		case R.id.menu_action_bar_font_small:
			if (mWebView != null) {
				// Calls the page's changeFont script function with the chosen size; JavaScript was
				// enabled in initWebView.
				mWebView.loadUrl("javascript:changeFont('small')");
			}
			break;
		case R.id.menu_action_bar_font_medium:
			if (mWebView != null) {
				mWebView.loadUrl("javascript:changeFont('medium')");
			}
			break;
		case R.id.menu_action_bar_font_large:
			if (mWebView != null) {
				mWebView.loadUrl("javascript:changeFont('large')");
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(" argo = " + requestCode + "  arg1 = " + resultCode);
		if (data != null) {
			// Each setting falls back to its stored value when the result lacks it, so a missing
			// extra counts as unchanged.
			int defaultFont = NewsApplication.mPreferences.getInt("font", 0);
			int font = data.getIntExtra("font", defaultFont);
			int defaultNight = NewsApplication.mPreferences.getInt("night", 0);
			int night = data.getIntExtra("night", defaultNight);
			int defaultNoImg = NewsApplication.mPreferences.getInt("no_img", 0);
			int noImg = data.getIntExtra("no_img", defaultNoImg);
			int defaultWifiOffline = NewsApplication.mPreferences.getInt("wifi_offline", 0);
			int wifiOffline = data.getIntExtra("wifi_offline", defaultWifiOffline);
			// Only when at least one of the four values differs are all four written, applied and
			// followed by a reload.
			if (font == defaultFont && night == defaultNight && noImg == defaultNoImg && wifiOffline == defaultWifiOffline) {// 新参数和保存的参数右完全相等，不做变更操作
				System.out.println("没有改变");
			} else {
				SharedPreferences.Editor editor = NewsApplication.mPreferences.edit();
				editor.putInt("font", font);
				editor.putInt("night", night);
				editor.putInt("no_img", noImg);
				editor.putInt("wifi_offline", wifiOffline);
				editor.commit();// 保存参数
				// Maps 0, 1 and any other value to SMALLER, NORMAL and LARGER.
				if (font == 0) { // 小
					mSettings.setTextSize(WebSettings.TextSize.SMALLER);
				} else if (font == 1) { // 中
					mSettings.setTextSize(WebSettings.TextSize.NORMAL);
				} else { // 大
					mSettings.setTextSize(WebSettings.TextSize.LARGER);
				}
				NewsApplication.nightOrLight(this, night == 0);
				autoDownloadInWIFI(wifiOffline == 1);
				loadNews();
			}
		} else if (resultCode == READ_SETTING_REFRESH) {
			// With no data, a resultCode equal to READ_SETTING_REFRESH still triggers a reload.
			loadNews();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// When opened from a notification, MainActivity is brought up before this activity
			// finishes.
			if (getIntent().getIntExtra("fromNotification", 0) == 1) {
				backToMain();
			}
			finish();
			return true;
		}
		// Only Back is consumed; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	private void PublishComment() {
		Intent mIntent = new Intent(this, PublishCommentActivity.class);
		startActivity(mIntent);
	}

	private void backToMain() {
		Intent mIntent = new Intent(this, MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity in the task to the front, closing the
		// activities above it.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.putExtra("responseNotification", 1);// 回到主页面
		startActivity(mIntent);
		finish();
	}

	// Same toggle as the menu's collect action, but it updates mIBtnCollect and shows no toast.
	private void collect() {
		INewsCollectDao collectDao = new NewsCollectDaoImpl(new DBHelper(this));
		if (collectDao.NewsIsCollected(newsId)) { // 已经收藏
			if (collectDao.cancelCollectedNews(newsId)) {
				mIBtnCollect.setImageDrawable(getResources().getDrawable(R.drawable.ic_news_not_collected));
			}
		} else {
			if (collectDao.addNewsCollect(mNews)) {
				mIBtnCollect.setImageDrawable(getResources().getDrawable(R.drawable.ic_news_is_collected));
			}
		}
	}

	// Passes the whole item to ShareActivity under the "news" key.
	private void share() {
		Intent mIntent = new Intent(this, ShareActivity.class);
		mIntent.putExtra("news", mNews);
		startActivity(mIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry: loadNews checks connectivity again and takes the online or offline path.
		case R.id.iv_network_disable: // 重新加载网页
			loadNews();
			break;
		case R.id.iv_user_icon:
			Intent mIntent = new Intent(this, UserInfoActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ibtn_share:
			if (mProgressBar == null || mProgressBar.getVisibility() != View.GONE) {
				Toast.makeText(getApplicationContext(), "请页面加载完等再操作", Toast.LENGTH_SHORT).show();
			} else {
				String imageUrl = "";
				if (mNews.getNewsImagesUrl() != null) {
					String imageUrls[] = mNews.getNewsImagesUrl().split(",");
					if (imageUrls.length > 0) {
						imageUrl = imageUrls[0];
					}
				}
				final ShareGridDialog shareGrid = new ShareGridDialog(this, mNews.getNewsTitle(), mNews.getNewsDetailUrl(), imageUrl);
				Window win = shareGrid.getWindow();
				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = getWidthHeight(this)[0];
				lp.y = 800;// 设置弹出框的y坐标
				shareGrid.show();
			}
			break;
		case R.id.ibtn_collect:
			if (mProgressBar == null || mProgressBar.getVisibility() != View.GONE) {
				Toast.makeText(getApplicationContext(), "请等页面加载完毕后再操作", Toast.LENGTH_SHORT).show();
			} else {
				collect();
			}
			break;
		case R.id.ibtn_back:
			if (getIntent().getIntExtra("fromNotification", 0) == 1) {
				backToMain();
			}
			finish();
			break;
		case R.id.ibtn_ok:
			readSetting();
			break;
		}
	}

	private void readSetting() {
		Intent mIntent = new Intent(this, ReadSettingActivity.class);
		startActivityForResult(mIntent, READ_SETTING_REFRESH);
	}

	/**
	 * @param ac
	 *            Activity对象
	 * @return 当前页面的{宽，高}
	 */
	public int[] getWidthHeight(Activity ac) {
		// Fills a DisplayMetrics from the default display and returns its width and height in
		// pixels, in that order.
		DisplayMetrics dm = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
	
	/**
	 * wifi下自动离线下载
	 * @param isAuto 是否开启自动离线
	 */
	private void autoDownloadInWIFI(boolean isAuto) {
		System.out.println("当前的网络类型是 " + NewsApplication.mCurrentNetworkType);
		// The download starts only on WIFI, with the flag set, an item present, external storage
		// mounted and no saved file for this URL yet.
		if (NewsApplication.mCurrentNetworkType.equals("WIFI") && isAuto) { // wifi下
			if (mNews != null) {
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) { // 外部存储介质可用
					String url = mNews.getNewsDetailUrl();
					url = FileManager.getSaveUrlFilePath() + MD5.generate(url) + ".html";
					File htmlFile = new File(url);
					if (htmlFile.exists()) { // 离线文件存在
						System.out.println("文件存在 :: " + url);
					} else {
						// The download runs on its own thread; the result is only logged, and an
						// exception counts as a failure.
						new Thread() {

							@Override
							public void run() {
								boolean flag = false;
								try {
									flag = NewsUtils.downloadNewsContentAndImg(mNews);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (flag) {
									System.out.println("wifi下自动离线 下载成功");
								} else {
									System.out.println("wifi下自动离线 下载失败");
								}
							}
						}.start();
					}
				}
			}
		}
	}

	// One pager page: a WebView that loads the item's detail URL directly, without the image
	// rewriting done in loadNews, and shows or hides the host activity's progress bar.
	public static class NewsFragment extends Fragment {

		private NewsItem news;

		/**
		 * When the system recreates a fragment it uses the empty constructor, which leaves news
		 * null, so that page loads nothing.
		 */
		public NewsFragment(NewsItem news) {
			this();
			this.news = news;
		}

		public NewsFragment() {

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Casts the host, so this fragment only works inside a WebViewActivity.
			final ProgressBar mProgressBar = ((WebViewActivity) getActivity()).mProgressBar;
			final WebView mWebView = (WebView) inflater.inflate(R.layout.news_detail_item, null)
					.findViewById(R.id.wv_news_webview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					switch (newProgress) {
					case 10:
						mProgressBar.setVisibility(View.VISIBLE);
						break;
					case 100:
						mProgressBar.setVisibility(View.GONE);
						break;
					}
					super.onProgressChanged(view, newProgress);
				}
			});
			mWebView.setWebViewClient(new WebViewClient(){});
			if (news != null) {
				mWebView.loadUrl(news.getNewsDetailUrl());
			}
			return mWebView;
		}

	}

	// Hands out a fresh NewsFragment for each position of mNewsData.
	public class NewsPagerAdapter extends FragmentPagerAdapter {

		private ArrayList<NewsItem> mNewsData;

		public NewsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public NewsPagerAdapter(FragmentManager fm, ArrayList<NewsItem> mNewsData) {
			this(fm);
			this.mNewsData = mNewsData;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are 1-based: position 0 is titled "1".
			return String.valueOf(position + 1);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			if (mNewsData != null) {
				fragment = new NewsFragment(mNewsData.get(position));
			} else {
				fragment = new NewsFragment();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Reports two placeholder pages when there is no set.
			return mNewsData != null ? mNewsData.size() : 2;
		}
	}
}
