/*
 * Builds the home screen: a horizontal strip of channel tabs above a ViewPager that holds one
 * fragment per channel, plus a search button and a city headline. onCreateView builds the views,
 * registers two broadcast receivers and builds the tabs through initTabColumn. onActivityCreated
 * then loads saved vote and read maps into shared singletons and starts background fetches for hot
 * news and the search hint word. Tabs and pager are kept in step through selectTab, and
 * columnSelectIndex holds the selected position for the receivers, the channel screen and its
 * result. Tag-refresh and city-change broadcasts rebuild the tabs.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.FragmentStateAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.db.NewsTagManager;
import com.elraro.news.entity.EditKeyword;
import com.elraro.news.entity.HotScrollowNews;
import com.elraro.news.entity.JokeData;
import com.elraro.news.entity.NewsCommonData;
import com.elraro.news.entity.TagEntity;
import com.elraro.news.util.FileHelper;
import com.elraro.news.util.MobclickUtil;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageFragment extends BaseFragment implements OnClickListener {
	public static final String TAG = "Elraro";
	/**
	 * Request code sent by more_columns and matched in onActivityResult.
	 */
	public static final int CHANNELREQUEST = 1;
	private Activity act;

	public ColumnHorizontalScrollView mColumnHorizontalScrollView;

	LinearLayout mRadioGroup_content;

	public ImageView button_more_columns;

	public ViewPager mViewPager;

	private FragmentStateAdapter mAdapetr;

	private Button mSearchBtn;
	private TextView ttss;

	/**
	 * Parallel to fragments: index i in both lists, and the tag of the i-th tab view, all refer to
	 * the same channel; initTabColumn rebuilds them together and the adapter receives both lists.
	 */
	private ArrayList<TagEntity> userChannelList = new ArrayList<TagEntity>();

	/**
	 * Index of the selected tab, read and written by selectTab, both receivers, onActivityResult
	 * and more_columns.
	 */
	private int columnSelectIndex = 0;

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	int j = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the Context for every later call; onCreateView needs it already set.
		act = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private int padding;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be computed before initView, because initView builds the tabs and getTextView reads
		// padding.
		padding = ScreenUtil.dip2px(act, 10.0F);
		View view = inflater.inflate(R.layout.activity_main, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The saved maps are loaded into their singletons before the two background fetches start.
		loadAgreeOrDis();
		initJokedata();
		loadNewsRepeat();
		ininPersonListData(); //获取热点数据
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// With no cached hint word, the fetch runs on a worker and the handler sets the button
		// text later; otherwise the cached word is shown at once.
		if (TextUtils.isEmpty(NewsApplication.appHotWorld)) {
			getAppHotWord(act);
		} else {
			if (mSearchBtn != null && !TextUtils.isEmpty(NewsApplication.appHotWorld)) {
				mSearchBtn.setText(NewsApplication.appHotWorld);
			}
		}
	}

	/**
	 * 按照tag类别实例化fragment
	 */
	private void createFragment(int i, String name) {
		// Appends exactly one fragment, so it must be called in index order for fragments to line
		// up with userChannelList; 段子 gets a JokeFragment, 视频 a VideoListFragment, and every other
		// channel a NewsFragment with its name under "text".
		if (name.equals("段子")) {
			JokeFragment jokeFragment = new JokeFragment();
			fragments.add(jokeFragment);
		} else if (userChannelList.get(i).getName().equals("视频")) {
			VideoListFragment videoFragment = VideoListFragment.newInstance(userChannelList.get(i).getName());
			fragments.add(videoFragment);
		} else {
			Bundle data = new Bundle();
			data.putString("text", userChannelList.get(i).getName());
			NewsFragment newfragment = new NewsFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
	}

	/**
	 * Clears the tab views and fragments, then rebuilds both from the current tag list;
	 * synchronized because both receivers and initView call it.
	 */
	private synchronized void initTabColumn() {
		ArrayList<TagEntity> currentNewsTag = NewsTagManager.getCurrentNewsTag(act);
		userChannelList.clear();
		userChannelList.addAll(currentNewsTag);
		mRadioGroup_content.removeAllViews();
		fragments.clear();
		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			String name = userChannelList.get(i).getName();
			//创建fragment并放入到fragments中
			createFragment(i, name);
			// 创建顶部TextView
			TextView columnTextView = getTextView(i);
			// The 本地 channel is renamed to the current city on the entity as well as the label, so
			// the adapter's list also shows the city.
			if (userChannelList.get(i).getName().equals("本地")) {
				columnTextView.setText(GeoInfo.getInstance().getCity(true));
				userChannelList.get(i).setName(GeoInfo.getInstance().getCity(true));
			} else {
				columnTextView.setText(userChannelList.get(i).getName());
			}
			// The position comes from the view's tag, set in getTextView, rather than from the
			// loop variable.
			columnTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer pos = (Integer) v.getTag();
					selectTab(pos, false);
				}
			});
			mRadioGroup_content.addView(columnTextView);
		}
		// On a rebuild the existing adapter is refreshed; isRefreshTag resets the selection to the
		// first tab once and is then cleared, otherwise the previous index is kept.
		if (mAdapetr != null) {
			mAdapetr.notifyDataSetChanged();
			if (NewsApplication.isRefreshTag) {
				columnSelectIndex = 0;
				NewsApplication.isRefreshTag = false;
			}
			selectTab(columnSelectIndex, false);
		} else {
			// First build only: the page listener is attached here, so it is not added again on
			// later rebuilds.
			mAdapetr = new FragmentStateAdapter(((FragmentActivity) act).getSupportFragmentManager(), userChannelList, fragments);
			mViewPager.setAdapter(mAdapetr);
			mViewPager.addOnPageChangeListener(pageListener);
			columnSelectIndex = 0;
			selectTab(columnSelectIndex, false);
		}
	}

	@NonNull
	private TextView getTextView(int i) {
		TextView columnTextView = new TextView(act);
		columnTextView.setPadding(padding, 0, padding, 0);
		columnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.channel_unselect_size_sp));
		columnTextView.setGravity(Gravity.CENTER_VERTICAL);
		//添加tag标记
		columnTextView.setTag(i);
		columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
		return columnTextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickUtil.onPageStart("HomePageFragment");
		// Shows a hint word that may have arrived while the fragment was not resumed.
		if (mSearchBtn != null && !TextUtils.isEmpty(NewsApplication.appHotWorld)) {
			mSearchBtn.setText(NewsApplication.appHotWorld);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickUtil.onPageEnd("HomePageFragment");
	}

	private void initView(View view) {
		mSearchBtn = (Button) view.findViewById(R.id.search_btn);
		ttss = (TextView) view.findViewById(R.id.ttss_tv);
		// The headline is the city followed by 头条, in a font loaded from assets; the city receiver
		// refreshes it.
		ttss.setText(GeoInfo.getInstance().getCity(true) + "头条");
		Typeface typeFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/sszgh.ttf");
		ttss.setTypeface(typeFace);
		mSearchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickUtil.onEvent(act, "search_001");
				Intent intent = new Intent(act, SearchListActivity.class);
				startActivity(intent);
			}
		});
		mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
		button_more_columns = (ImageView) view.findViewById(R.id.button_more_columns);
		button_more_columns.setOnClickListener(this);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);

		// Paired with unregisterReceiver in onDestroyView, so each view creation registers once
		// and each destroy unregisters once.
		registerReceiver();

		initTabColumn();
	}

	private void registerReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elraro.refresh.tag");
		act.registerReceiver(myReceiver, filter);

		IntentFilter filter_city = new IntentFilter();
		filter_city.addAction("com.citychanged.broadcast");
		act.registerReceiver(mCityChangedReceiver, filter_city);
	}

	private void unregisterReceiver() {
		act.unregisterReceiver(myReceiver);
		act.unregisterReceiver(mCityChangedReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CHANNELREQUEST:
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
				// A missing extra reads as -1 and falls back to tab 0; for example, selectPos 3
				// selects tab 3.
				int selectPos = data.getIntExtra("selectPos", -1);
				if (selectPos > 0) {
					columnSelectIndex = selectPos;
				} else {
					columnSelectIndex = 0;
				}
				selectTab(columnSelectIndex, false);
			}
			break;
		}
	}

	/**
	 * Enlarges and selects one tab and shrinks the rest, then scrolls the strip to center the
	 * selected tab: dis = itemLeft + (itemWidth - scrollViewWidth) / 2, so with left 400, width
	 * 100 and strip 720, dis = 90 and the tab center 450 lands mid-strip. Measured widths are zero
	 * before layout. When the call comes from the pager listener, the pager is not moved again.
	 */
	private void selectTab(int tab_postion, boolean isFromPageListener) {
		columnSelectIndex = tab_postion;
		int childCount = mRadioGroup_content.getChildCount();
		for (int i = 0; i < childCount; i++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(i);
			if (columnSelectIndex == i) {
				checkView.setGravity(Gravity.CENTER_VERTICAL);
				checkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.channel_select_size_sp));
				int itemWidth = checkView.getMeasuredWidth();
				int itemLeft = checkView.getLeft();
				int scrollViewWidth = mColumnHorizontalScrollView.getMeasuredWidth();
				int dis = itemLeft + (itemWidth - scrollViewWidth) / 2;
				mColumnHorizontalScrollView.scrollTo(dis, 0);
				if (!isFromPageListener) {
					mViewPager.setCurrentItem(columnSelectIndex, false);
				}
				checkView.setSelected(true);
			} else {
				checkView.setSelected(false);
				checkView.setGravity(Gravity.CENTER_VERTICAL);
				checkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.channel_unselect_size_sp));
			}
		}
	}

	/**
	 * Swiping the pager selects the matching tab, passing true so selectTab leaves the pager
	 * alone.
	 */
	public OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			selectTab(position, true);
		}
	};

	/**
	 * 频道管理
	 */

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//若columnSelectIndex小于0默认选中0
			int selectPos = intent.getIntExtra("selectPos", 0);
			if (selectPos > 0) {
				columnSelectIndex = selectPos;
			} else {
				columnSelectIndex = 0;
			}
			if (mRadioGroup_content != null) {
				// Added before the rebuild so that selectTab runs once more after the new tabs are
				// laid out, when their widths and positions are known; the listener removes itself
				// so it fires only once.
				ViewTreeObserver observer = mRadioGroup_content.getViewTreeObserver();
				observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							mRadioGroup_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							mRadioGroup_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						selectTab(columnSelectIndex, false);
					}
				});
			}
			// Rebuilds the tabs at once; its own selectTab call runs before layout, so the layout
			// listener above does the final centering.
			initTabColumn();
		}
	};

	private BroadcastReceiver mCityChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The city label is expected at index size - 1, the last tag of the first part; the
			// receiver returns early with no city, no tab container, fewer tabs than size, or size
			// of 1 or less.
			boolean select = intent.getBooleanExtra("city_select", false);
			int size = NewsTagManager.getNewsTagPartOne().size();
			if (GeoInfo.getInstance().getCity(true) == null || mRadioGroup_content == null || mRadioGroup_content.getChildCount() < size
					|| size <= 1)
				return;
			TextView temp = (TextView) mRadioGroup_content.getChildAt(size - 1);
			// Rebuilds only when the shown label differs from the current city; a true city_select
			// clears isRefreshTag so the rebuild keeps the current tab.
			if (!GeoInfo.getInstance().getCity(true).equals(temp.getText().toString())) {
				if (select)
					NewsApplication.isRefreshTag = false;
				initTabColumn();
				ttss.setText(GeoInfo.getInstance().getCity(true) + "头条");
			}
		}
	};

	/**
	 * Sends the current index to the channel screen; its result arrives in onActivityResult under
	 * CHANNELREQUEST.
	 */
	public void more_columns() {
		Intent intent_channel = new Intent(act, MoreSubscription.class);
		intent_channel.putExtra("position", columnSelectIndex);
		startActivityForResult(intent_channel, CHANNELREQUEST);
		act.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@SuppressWarnings("unchecked")
	private void loadAgreeOrDis() {
		NewsCommonData.getInstance().setContext(act);
		if (NewsCommonData.getInstance().getIsNewsUp() == null) {
			Object object = FileHelper.readObjectFromFile(act, "objects", getString(R.string.news_up));
			if (object == null)
				NewsCommonData.getInstance().setIsNewsUp(new HashMap<>());
			else
				NewsCommonData.getInstance().setIsNewsUp((HashMap) object);
		}
	}

	@SuppressWarnings("unchecked")
	private void loadNewsRepeat() {
		// The context is set only in this branch, unlike loadAgreeOrDis, which always sets it.
		if (NewsCommonData.getInstance().getIsLoaded() == null) {
			NewsCommonData.getInstance().setContext(act);
			Object object = FileHelper.readObjectFromFile(act, "objects", act.getString(R.string.newsrepeat));
			if (object == null)
				NewsCommonData.getInstance().setIsLoaded(new HashMap<>());
			else
				NewsCommonData.getInstance().setIsLoaded((HashMap) object);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_more_columns:
			MobclickUtil.onEvent(act, "dingyue_001");
			more_columns();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulling the adapter makes the next initTabColumn create a new one and attach the page
		// listener to the new ViewPager.
		mAdapetr = null;
		unregisterReceiver();
	}

	/**
	 * 获取段子赞踩数据
	 */
	@SuppressWarnings("unchecked")
	private void initJokedata() {
		JokeData.getInstance().setContext(act);
		if (JokeData.getInstance().getIsUp() == null) {
			Object object = FileHelper.readObjectFromFile(act, "objects", "顶");
			if (object == null)
				JokeData.getInstance().setIsUp(new HashMap<>());
			else
				JokeData.getInstance().setIsUp((HashMap) object);
		}
		if (JokeData.getInstance().getIsDown() == null) {
			Object object = FileHelper.readObjectFromFile(act, "objects", "倒");
			if (object == null)
				JokeData.getInstance().setIsDown(new HashMap<>());
			else
				JokeData.getInstance().setIsDown((HashMap) object);
		}
	}

	/**
	 * 刷新推荐列表
	 */
	public void refreshRecommend() {
		if (mViewPager == null || fragments == null || fragments.size() == 0)
			return;

		// Only the first page is refreshed, and only when the adapter's primary item is a
		// NewsFragment.
		int currentItem = mViewPager.getCurrentItem();

		if (currentItem == 0) {
			Fragment fragment = mAdapetr.getmCurrentPrimaryItem();
			if (fragment != null && fragment instanceof NewsFragment) {
				((NewsFragment) fragment).refreshRecommend();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (mViewPager == null || mAdapetr == null)
			return;
		// Passes the hidden state on to the fragment the adapter returns for the current page.
		Object o =mAdapetr.instantiateItem(mViewPager,mViewPager.getCurrentItem());
		if (o instanceof Fragment){
			((Fragment) o).onHiddenChanged(hidden);
		}

	}

	/**
	 * 请求网络获取热点滚动新闻
	 */
	private void ininPersonListData() {
		// Runs on the shared executor; the list is stored globally only when the fetch returns
		// non-null, and no view is updated here.
		ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				if (NetworkUtil.isNetworkEnable(act)) {
					ArrayList<HotScrollowNews> hotScrollowNewses;
					hotScrollowNewses = TopNewsProcess.hotScrollowNews(4198);
					if (hotScrollowNewses != null) {
						NewsApplication.hotScrollowList = hotScrollowNewses;
					}
				}
			}
		});
	}

	/**
	 * Message 0 sets the button text from the stored hint word, on the thread whose looper the
	 * handler uses; other codes are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mSearchBtn != null && !TextUtils.isEmpty(NewsApplication.appHotWorld)) {
					mSearchBtn.setText(NewsApplication.appHotWorld);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 获取app热词
	 */
	public void getAppHotWord(final Context c) {
		// Without network nothing happens; otherwise the first keyword's title is stored globally
		// and message 0 is posted so the button is updated through the handler, not from the
		// worker.
		if (NetworkUtil.isNetworkEnable(c)) {
			ResourcePool.getInstance().getExecutorService().execute(new Runnable() {

				@Override
				public void run() {
					ArrayList<EditKeyword> newsTagDevice = TopNewsProcess.getEditKeyword(4202);
					if (newsTagDevice != null && newsTagDevice.size() > 0) {
						NewsApplication.appHotWorld = newsTagDevice.get(0).getTitle();
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			});
		}
	}
}
