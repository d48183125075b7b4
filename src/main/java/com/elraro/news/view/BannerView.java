/*
 * Shows an auto-scrolling banner of top news images with a title and indicator dots. The
 * constructor inflates the layout hidden, registers a receiver for the show-images broadcast and
 * loads the items on a pooled background thread. The handler then builds one image page and one
 * dot per item, or keeps the banner hidden when the list is empty. A single-thread scheduler
 * advances currentItem every three seconds and posts a message so the ViewPager moves on the main
 * thread. Attach and detach re-register or unregister the receiver and restart or stop the
 * scroller.
 */
package com.elraro.news.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.HotScrollowNews;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.ui.HotScrollowDetailActivity;
import com.elraro.news.ui.NewsDetailActivity;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BannerView extends LinearLayout implements View.OnClickListener {

	/**
	 * Static, so it points at the banner_linear of whichever BannerView last initialised or
	 * re-attached; detach clears it only while it is still this view's.
	 */
	public static LinearLayout banner_linear;
	private View view;
	private Context context;
	private ViewPager adViewPager;
	private ScheduledExecutorService scheduledExecutorService;
	private List<ImageView> imageViews;
	private List<View> dots, dotList;
	/**
	 * Index of the current or next page, written by the scroll thread and by page selection and
	 * read by the handler.
	 */
	private int currentItem = 0;
	private TextView tv_title;
	private LinearLayout gallery_point_linear;
	private ArrayList<HotScrollowNews> hotScrollowNewsList = new ArrayList<>();

	private int imageH;
	/**
	 * Lets attach and detach avoid double registration or unregistering a receiver that is not
	 * registered; the constructor registers before the first attach.
	 */
	private boolean receiverRegistered;

	Runnable loadhotScrollowNews = new Runnable() {
		@Override
		public void run() {
			// Runs on the executor thread and replaces the list that the handler reads on the main
			// thread. Nothing is posted when the result is null, so the banner stays hidden.
			hotScrollowNewsList = TopNewsProcess.hotScrollowNews(4006); // 加载顶部滚动图片
			if (hotScrollowNewsList != null) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = hotScrollowNewsList;
				mHandler.sendMessage(msg);
			}
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Data loaded: pages are built and the view is shown. Auto-scroll starts here only if
			// already attached, otherwise onAttachedToWindow starts it because imageViews is now
			// set.
			case 0:
				if (hotScrollowNewsList != null && hotScrollowNewsList.size() > 0) {
					initAdData(view);
					if (getWindowToken() != null) {
						startAd();
					}
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
				break;
			// Page-advance request from ScrollTask; the pager is moved here because views may only
			// be touched on the main thread.
			case 1:
				adViewPager.setCurrentItem(currentItem);
				break;

			default:
				break;
			}
		}
	};

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, ListView lv) {

		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.banner, null);
		view.setVisibility(View.GONE);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Width times 2/3, rounded to nearest; a 1080 px wide screen gives 720.5, truncated to
		// 720.
		imageH = (int) (2 / 3.0f * ScreenUtil.getScreenWidth(context) + 0.5f); // UI图片高度为3：2
		
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.elraro.imageshow");
		// A "com.elraro.imageshow" broadcast reapplies the show-images setting to the banner.
		context.registerReceiver(picReceiver, filter2);
		receiverRegistered = true;

		ResourcePool.getInstance().getExecutorService().execute(loadhotScrollowNews);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.elraro.imageshow");
			context.registerReceiver(picReceiver, filter);
			receiverRegistered = true;
		}
		// imageViews stays null until data arrives, so an attach before loading skips setup and
		// leaves starting the scroller to the handler.
		if (imageViews != null) {
			banner_linear = (LinearLayout) view.findViewById(R.id.banner_linear);
			updateBannerVisibility(context);
			// Restarts scrolling after a detach shut the executor down, without adding a second
			// executor while one is running.
			if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
				startAd();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiverRegistered) {
			context.unregisterReceiver(picReceiver);
			receiverRegistered = false;
		}
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeMessages(1);
		if (banner_linear != null && banner_linear == view.findViewById(R.id.banner_linear)) {
			banner_linear = null;
		}
	}

	private void addDynamicView() {
		// For each item adds a full-width, banner-height image loaded asynchronously with a
		// default drawable, plus an indicator dot. gallery_point_linear must start empty so that
		// child i is the dot just added.
		for (int i = 0; i < hotScrollowNewsList.size(); i++) {
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams lp = new LayoutParams(ScreenUtil.getScreenWidth(context), imageH);
			iv.setLayoutParams(lp);
			AsynImageLoader.showImageAsyn(iv, hotScrollowNewsList.get(i).getImageUrl(), R.drawable.def_image); 
			imageViews.add(iv);

			ImageView dot = new ImageView(context);
			dot.setBackgroundResource(R.drawable.dot_focused);
			// This colour replaces the dot_focused background set just above with translucent
			// grey, until page selection swaps in the dot drawables.
			dot.setBackgroundColor(Color.argb(200, 135, 135, 152));
			gallery_point_linear.addView(dot);

			dots.add(gallery_point_linear.getChildAt(i));
			dots.get(i).setVisibility(View.VISIBLE);
			dotList.add(dots.get(i));
		}
	}

	private void initAdData(View view) {

		// New lists on each call; pages, dots and the adapter all follow hotScrollowNewsList
		// order, so index i matches across them.
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		dotList = new ArrayList<View>();

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		banner_linear = (LinearLayout)view.findViewById(R.id.banner_linear);
		tv_title.setSingleLine(true);
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setOnClickListener(this);

		gallery_point_linear = (LinearLayout) view.findViewById(R.id.gallery_point_linear);

		addDynamicView();

		adViewPager = (ViewPager) view.findViewById(R.id.vp);
		ViewGroup.LayoutParams layoutParams = adViewPager.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = imageH;
			adViewPager.setLayoutParams(layoutParams);
		}

		adViewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());

		updateBannerVisibility(context);
	}

	private void startAd() {
		// First advance after one second, then every three seconds, on a newly created
		// single-thread executor.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3, TimeUnit.SECONDS);
	}

	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return hotScrollowNewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the prebuilt ImageView for this position; destroyItem removes it again, so
			// each image sits in the pager at most once.
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);

			final HotScrollowNews hotScrollowNews = hotScrollowNewsList.get(position);

			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ListItemInfo listItemInfo = hotScrollowNews.toListItemInfo();
					Intent intent = new Intent();
					// Items with a real id (not empty and not the text "null") open the news
					// detail screen; the rest open the link screen with title and url.
					if (listItemInfo != null && !TextUtils.isEmpty(listItemInfo.getId()) && !listItemInfo.getId().equals("null")) {
						intent.putExtra("newsInfo", listItemInfo);
						intent.setClass(context, NewsDetailActivity.class);
					} else {
						intent.putExtra("title", listItemInfo.getTitle());
						intent.putExtra("adlink", listItemInfo.getUrl());
						intent.setClass(context, HotScrollowDetailActivity.class);
					}
					context.startActivity(intent);
				}
			});

			return iv;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			HotScrollowNews AdDomain = hotScrollowNewsList.get(position);
			tv_title.setText(AdDomain.getTitle());
			// Resets the previously selected dot and highlights the new one; oldPosition starts at
			// 0, the first page.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (adViewPager) {
				// Wraps to the first page after the last; with 4 images, index 3 becomes 0.
				currentItem = (currentItem + 1) % imageViews.size();
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Shows or hides the banner content per the global show-images flag; does nothing until
	 * banner_linear has been found.
	 */
	public void updateBannerVisibility(Context context) {
		if (banner_linear != null) {
			if (NewsApplication.isShowNewsImg) {
				banner_linear.setVisibility(View.VISIBLE);
			} else {
				banner_linear.setVisibility(View.GONE);
			}
		}
	}
	
	private BroadcastReceiver picReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("NewsApp", "picReceiver onReceive -----------------------");
			updateBannerVisibility(context);
		
		}
	};

}
