/*
 * Shows a pushed news item as pages in a ViewPager of NewsDetailItemView views, fetching details
 * off the UI thread and appending a page for each further item. onCreate reads the push extras and
 * text-size preference, builds the first page and starts loadMoreNewsAsync with "loadNewsDetail".
 * The AsyncTask result becomes a SUCCESS, MORE_SUCCESS or ERROR message, and mHandler uses it to
 * fill the first page or the newest one. moreNews records the NewsInfo whose id the next request
 * uses, appends a page and trims the list to at most three. A font-size popup stores the chosen
 * size and broadcasts the change, and onDestroy drops queued messages, cancels the task and
 * releases the pages.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import com.ant.liao.GifView;
import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.LogInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.PushMessageInfo;
import com.elraro.news.util.MyRecycleBitmap;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.UtilTools;
import com.elraro.news.view.NewsDetailItemView;

import java.util.ArrayList;

/**
 * 收到推送消息的时候，展示此页面
 * 
 * 
 */
public class PushNewsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Rebuilt on each showsizePop call; the popup-row cases in onClick dismiss it, so they can
	 * only fire after it has been shown.
	 */
	private PopupWindow mPopWindow;

	@BindView(R.id.ibtn_top_back)
	ImageButton back_keyButton;

	@BindView(R.id.myViewPager)
	ViewPager viewPager;

	@BindView(R.id.frontsizeBtn)
	Button frontsizeBtn;

	// 记录header的实例
	public static NewsDetailItemView newsDetailItemView;
	public static View newsDetailView;
	// 用于存放带详情的VIEW
	ArrayList<NewsDetailItemView> newsDetailItemViewsList = new ArrayList<NewsDetailItemView>();

	/**
	 * Holds the same list object as newsDetailItemViewsList, so edits to that list are what the
	 * pager displays.
	 */
	ViewPagerAdapter viewPagerAdapter;
	private TextView title;
	// 记录当前位置
	int pos = 0;
	/**
	 * Non-null only for a news push; it gates the first load and supplies the news id for the
	 * "loadNewsDetail" request.
	 */
	private PushMessageInfo newsInfo_byIntent;
	private SharedPreferences sp;
	private String size;
	private SharedPreferences.Editor edit;
	private JokeInfo jokeInfo_byIntent;
	/**
	 * Set by moreNews; the "moreNews" request reads its id in the background, so it must be
	 * assigned before that task starts.
	 */
	private NewsInfo newsInfo;
	TelephonyManager telephonemanager;
	private String uid;
	private String deviceid;
	private GifView loadNewsDetailGif;
	GradientDrawable gradientDrawable;
	LinearLayout.LayoutParams params_newTag;
	Drawable drawable_Fav;
	Drawable drawable_UnFav;
	LogInfo logInfo;
	private AsyncTask<String, Void, NewsInfo> mGetDataTask;
	/**
	 * Last state from onPageScrollStateChanged; 1 is ViewPager's dragging state, which the
	 * back-swipe check in onPageScrolled tests for.
	 */
	int currentPageScrollStatus;
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;

	private NewsDetailItemView.MoreNewsCallBack moreNewsCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFeatureInt(2, -1);
		setContentView(R.layout.news_details);

		ButterKnife.bind(this);
		initView();

		Bundle bundle = getIntent().getExtras();
		// A push delivers either "newsInfo" or "jokeInfo". News loads asynchronously; the page
		// (NewsDetailItemView) shows news only.
		if ((PushMessageInfo) bundle.getSerializable("newsInfo") != null) {
			newsInfo_byIntent = (PushMessageInfo) bundle
					.getSerializable("newsInfo");
		}
		if ((JokeInfo) bundle.getSerializable("jokeInfo") != null) {
			jokeInfo_byIntent = (JokeInfo) bundle.getSerializable("jokeInfo");
		}

		// The size defaults to "normal" when unset; the editor is kept so onClick can write the
		// user's choice.
		sp = getSharedPreferences("textsize", MODE_PRIVATE);
		size = sp.getString("textsize", "normal");
		edit = sp.edit();

		// Read once and sent with every page's request, so all pages use the same ids.
		uid = userId;
		deviceid = NewsApplication.deviceId;
		constructedDrawable();

		moreNewsCallBack = new NewsDetailItemView.MoreNewsCallBack() {

			@Override
			public void onScrollendCall(int pos, NewsInfo newsInfo) {
				if (newsInfo != null) {
					moreNews(newsInfo);
				}
			}
		};

		// The static field holds the first page: SUCCESS messages and onResume both target this
		// one instance, so it must exist before any load starts.
		newsDetailItemView = new NewsDetailItemView(this, this);

		newsDetailItemViewsList.add(newsDetailItemView);
		viewPagerAdapter = new ViewPagerAdapter(newsDetailItemViewsList);
		viewPager.setAdapter(viewPagerAdapter);

		viewPager.setOnPageChangeListener(new OnPagerChangeListener());
		// With at most three pages in the list, a limit of 3 keeps every page attached while
		// swiping.
		viewPager.setOffscreenPageLimit(3);

		// 显示加载动画
		if (loadNewsDetailGif != null) {
			loadNewsDetailGif.setVisibility(View.VISIBLE);
			loadNewsDetailGif.setGifImage(R.drawable.loadweb);
		}

		// No request is made for a push that carries only jokeInfo.
		if (null != newsInfo_byIntent) {
			loadMoreNewsAsync("loadNewsDetail", newsInfo_byIntent.getIndex());
			frontsizeBtn.setVisibility(View.VISIBLE);
		}

		frontsizeBtn.setBackgroundResource(R.drawable.front_size_setting);
		frontsizeBtn.setOnClickListener(this);

	}
	
	/**
	 * Also reached from onPageScrolled when the reader drags back past the first page.
	 */
	@OnClick(R.id.ibtn_top_back)
	public void back(){
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		newsDetailItemView.refreshRecommend();

	}

	/**
	 * Trims before appending, so the list ends with at most three pages. Example: [A, B, C] loses
	 * A, then D is added, giving [B, C, D]; getItemPosition returning POSITION_NONE makes the
	 * pager rebuild all pages after the change.
	 */
	public void moreNews(NewsInfo newsInfo) {
		this.newsInfo = newsInfo;

		if (newsDetailItemViewsList != null && newsDetailItemViewsList.size() > 2) {
			newsDetailItemViewsList.remove(0);
		}
		newsDetailItemViewsList.add(new NewsDetailItemView(this, this));
		viewPagerAdapter.resetData(newsDetailItemViewsList);
		viewPagerAdapter.notifyDataSetChanged();
		if (loadNewsDetailGif != null) {
			loadNewsDetailGif.setVisibility(View.VISIBLE);
		}
		// The request sends this item's index together with its id, read from the field set above.
		loadMoreNewsAsync("moreNews", newsInfo.index);
	}

	private String pic;

	/**
	 * 设置当前位置
	 * 
	 * @param position
	 */
	private void setCurrentPos(int position) {
		pos = position;
	}

	// ///////////新闻详情接口模块化////////////////////////
	private static final int SUCCESS = 0;
	private static final int MORE_SUCCESS = 1;
	private static final int ERROR = 2;

	/**
	 * Runs on the main thread; every message hides the loading animation first, whatever its
	 * outcome.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (loadNewsDetailGif != null) {
				loadNewsDetailGif.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case SUCCESS:
				// 首个ITEM数据
				newsDetailItemView.initData((NewsInfo) msg.obj);
				break;
			// Fills the page moreNews appended last. setCurrentItem is given the list size, one
			// past the last index; ViewPager clamps that to the last page, so with three pages it
			// shows page 2.
			case MORE_SUCCESS:
				// 更多新闻数据
				newsDetailItemViewsList.get(newsDetailItemViewsList.size() - 1)
						.initData((NewsInfo) msg.obj);
				viewPagerAdapter.notifyDataSetChanged();
				viewPager.setCurrentItem(newsDetailItemViewsList.size());

				break;
			case ERROR:
				// Also shown when the first load is attempted without a network, since the
				// background step then returns null.
				DialogShow(PushNewsDetailActivity.this, "网络连接不可用,请退出检查...");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * type selects the request: "moreNews" uses this.newsInfo's id, "loadNewsDetail" uses the
	 * push's news id and needs a network, and any other value yields null and so ERROR. The task
	 * is kept in mGetDataTask so onDestroy can cancel it; a later call replaces the reference.
	 */
	public void loadMoreNewsAsync(final String type, final String index) {
		mGetDataTask = new AsyncTask<String, Void, NewsInfo>() {
			@Override
			protected NewsInfo doInBackground(String... params) {

				NewsInfo newsInfo = null;
				// This branch does not check the network before requesting.
				if (type.equals("moreNews")) {
					newsInfo = TopNewsProcess.newsDetail(
							PushNewsDetailActivity.this.newsInfo.getId(), index,
							deviceid, uid, PushNewsDetailActivity.this, "", 0, true);
				} else {
					if (type.equals("loadNewsDetail")
							&& NetworkUtil.isNetworkEnable(PushNewsDetailActivity.this)) {
						// A push without a news id returns null here, which onPostExecute turns
						// into ERROR.
						if (newsInfo_byIntent == null
								|| newsInfo_byIntent.getNewsId() == null)
							return null;
						newsInfo = TopNewsProcess.newsDetail(
								newsInfo_byIntent.getNewsId(), index,
								deviceid, uid, PushNewsDetailActivity.this, "", 0, true);

					}
				}
				return newsInfo;
			}

			@Override
			protected void onPostExecute(NewsInfo newsDetail) {
				// A null result always maps to ERROR; otherwise type picks SUCCESS or
				// MORE_SUCCESS, and the handler does the view work.
				if (null != newsDetail) {
					if (type.equals("moreNews")) {
						Message msg = new Message();
						msg.what = MORE_SUCCESS;
						msg.obj = newsDetail;
						mHandler.sendMessage(msg);
					}
					if (type.equals("loadNewsDetail")) {
						Message msg = new Message();
						msg.what = SUCCESS;
						msg.obj = newsDetail;
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = new Message();
					msg.what = ERROR;
					mHandler.sendMessage(msg);
				}
			}
		}.execute();
	}

	// //////////////////////View-Pager////////////////////////////////////////////////

	/**
	 * 3个Item的ViewPage适配器
	 * 
	 * 
	 */
	class ViewPagerAdapter extends PagerAdapter {

		ArrayList<NewsDetailItemView> listView;

		public ViewPagerAdapter(ArrayList<NewsDetailItemView> listViews) {
			this.listView = listViews;
		}

		/**
		 * 更新整个集合的ITEM数据
		 * 
		 * @param listViews
		 */
		public void resetData(ArrayList<NewsDetailItemView> listViews) {
			this.listView = listViews;
		}

		@Override
		public int getCount() {
			return listView.size();
		}

		/**
		 * Pager 通知数据改变后在此回调判断是否是重新加载还是所需切换pager
		 */
		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes the pager destroy and re-create all pages after
			// notifyDataSetChanged, so pages that shifted when moreNews removed the first entry
			// are laid out again.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// A view can have only one parent; addView would throw IllegalStateException if the
			// page were still attached from an earlier instantiation.
			if (listView.get(position).getParent() != null) {
				ViewGroup parent = ((ViewGroup) (listView.get(position)
						.getParent()));
				parent.removeView(listView.get(position));
			}

			container.addView(listView.get(position));

			return listView.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clears the shared bitmap list each time any page is removed.
			MyRecycleBitmap.getInstance().clearBitmapList();
			container.removeView((View) object);
		}

	}

	class OnPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int status) {
			currentPageScrollStatus = status;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Dragging on the first list position with zero offset means the reader is pulling
			// past the start, which closes the activity.
			if (pos == 0 && positionOffsetPixels == 0
					&& currentPageScrollStatus == 1) {
				back();
			}

			// Runs on every scroll callback: a page with a non-empty news_title is treated as news
			// and shows the font button, while an empty title switches to the joke caption and
			// hides it.
			if (!TextUtils.isEmpty(((TextView) newsDetailItemViewsList.get(position)
					.findViewById(R.id.news_title)).getText().toString())) {
				title.setText("头版头条-正文");
				frontsizeBtn.setVisibility(View.VISIBLE);
			} else {
				title.setText("头版头条-段子正文");
				frontsizeBtn.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageSelected(int position) {
			setCurrentPos(position);
		}

	}

	/**
	 * Serves the font button and the popup rows: each size row stores its value, broadcasts, then
	 * dismisses.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			mPopWindow.dismiss();
			break;
		case R.id.tv_s:
			edit.putString("textsize", "small");

			// commit writes synchronously, so the preference already holds the new size when the
			// broadcast goes out.
			edit.commit();
			// 刷新当前页面
			notifiWebsize();
			mPopWindow.dismiss();
			break;
		case R.id.tv_m:
			edit.putString("textsize", "normal");
			edit.commit();
			notifiWebsize();
			mPopWindow.dismiss();

			break;
		case R.id.tv_l:
			edit.putString("textsize", "larger");
			edit.commit();
			notifiWebsize();

			mPopWindow.dismiss();
			break;
		case R.id.frontsizeBtn:
			showsizePop();
			break;
		default:
			break;
		}
	}

	/**
	 * 字号选择弹窗
	 */
	private void showsizePop() {

		// A fresh popup is inflated each time; the stored size is highlighted, and an unset or
		// unknown value falls back to highlighting the normal row.
		View view = LayoutInflater.from(this).inflate(R.layout.fontsize_popup,
				null);

		mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		mPopWindow.setTouchable(true); // 设置PopupWindow可触摸
		mPopWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		// 设置背景
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setContentView(view);
		mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		TextView tv_s = (TextView) view.findViewById(R.id.tv_s);
		TextView tv_m = (TextView) view.findViewById(R.id.tv_m);
		TextView tv_l = (TextView) view.findViewById(R.id.tv_l);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_s.setOnClickListener(this);
		tv_m.setOnClickListener(this);
		tv_l.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);

		if (null != sp) {
			String textsize = sp.getString("textsize", "normal");

			if (textsize.equals("normal")) {
				tv_m.setTextColor(getResources().getColor(R.color.deep_gray));
			} else if (textsize.equals("small")) {
				tv_s.setTextColor(getResources().getColor(R.color.deep_gray));
			} else if (textsize.equals("larger")) {
				tv_l.setTextColor(getResources().getColor(R.color.deep_gray));
			} else {
				tv_m.setTextColor(getResources().getColor(R.color.deep_gray));
			}
		} else {
			tv_m.setTextColor(getResources().getColor(R.color.deep_gray));
		}

	}

	/**
	 * 广播通知改变字号
	 */
	private void notifiWebsize() {
		// The intent carries no extras, so the new size is available only from the "textsize"
		// preference.
		Intent intent = new Intent("com.frontsize.broadcast");
		sendBroadcast(intent, null);
	}

	/**
	 * 构造常用的drawable
	 */
	public void constructedDrawable() {

		if (drawable_Fav == null) {
			drawable_Fav = getResources().getDrawable(R.drawable.tab_sc_pre);
			// 这一步必须要做,否则不会显示.
			drawable_Fav.setBounds(0, 0, drawable_Fav.getMinimumWidth(),
					drawable_Fav.getMinimumHeight());
		}

		if (drawable_UnFav == null) {
			drawable_UnFav = getResources().getDrawable(R.drawable.tab_sc);
			// 这一步必须要做,否则不会显示.
			drawable_UnFav.setBounds(0, 0, drawable_UnFav.getMinimumWidth(),
					drawable_UnFav.getMinimumHeight());
		}
		if (params_newTag == null) {
			params_newTag = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (gradientDrawable == null) {
			gradientDrawable = new GradientDrawable();
			gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
			gradientDrawable.setStroke(1, Color.GRAY);
			gradientDrawable.setColor(Color.WHITE);
			gradientDrawable.setCornerRadius(UtilTools.dip2px(this, 6.0F));
		}

	}

	/**
	 * Must run after setContentView, because the views are looked up in the inflated layout.
	 */
	private void initView() {

		loadNewsDetailGif = (GifView) findViewById(R.id.gif_movie);
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void onDestroy() {
		// Broadcasts the memory-clear action, then drops queued messages and cancels the task;
		// after cancel, AsyncTask calls onCancelled instead of onPostExecute. The static page is
		// cleared only when it belongs to this activity, so another instance's page is left in
		// place.
		Log.e("onDestroy", "onDestroy");
		// SUCCESS, MORE_SUCCESS and ERROR are removed, so no queued result is delivered.
		Intent intent = new Intent("com.clearmemory.broadcast");
		sendBroadcast(intent, null);
		if (mHandler != null) {
			Log.e("onDestroy", "mHandler!=null");
			mHandler.removeMessages(SUCCESS);
			mHandler.removeMessages(MORE_SUCCESS);
			mHandler.removeMessages(ERROR);
		}

		if (mGetDataTask != null) {
			mGetDataTask.cancel(true);
			mGetDataTask = null;
		}

		newsDetailItemViewsList.clear();
		if (newsDetailItemView != null && newsDetailItemView.getContext() == this) {
			newsDetailItemView = null;
		}
		viewPager.removeAllViews();
		viewPager.removeAllViewsInLayout();
		if (loadNewsDetailGif != null) {
			loadNewsDetailGif.destroyDrawingCache();
		}
		super.onDestroy();

	}

}
