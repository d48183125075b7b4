/*
 * Builds the headline home screen from the category names in R.array.headline_category. Each name
 * becomes a tab in a horizontal strip and a ViewPager page: page 0 is HeadLineCollectFragment and
 * every other page is a HeadRecommendSubscibedF for that category. A drop-down grid repeats the
 * categories without entry 0, so grid child i stands for page i + 1, and selectTab keeps the
 * strip, the grid and the pager in step. A floating button opens an article-writing page, and its
 * visibility follows a stored preference and a local broadcast. At startup the pager selects page
 * 0 when the local collection file has entries, and page 1 otherwise.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.NewsFragmentPagerAdapter;
import com.elraro.news.entity.RecommendSubEntity;
import com.elraro.news.util.HeadLineUtils;
import com.elraro.news.util.MobclickUtil;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.util.UserUtils;
import com.elraro.news.view.ColumnHorizontalScrollView;
import com.elraro.news.view.LineBreakLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条首页，头条号-顶头
 * 
 * 
 */
public class HeadLineFragment extends Fragment
{

	/** 自定义HorizontalScrollView **/
	private ColumnHorizontalScrollView mHorizontalScrollView;
	/**
	 * Holds one TextView per category; a child's index and its view id both equal its page index.
	 */
	private LinearLayout mGroupView;
	/** 流式布局 **/
	private LineBreakLayout mBreakLayout;
	/**
	 * Horizontal tab padding in pixels, computed from 11dp in initTabView before any tab view is
	 * built.
	 */
	private int padding;
	/** 指示箭头 **/
	private View popIndicatorView;
	/** 需要隐藏或显示的view **/
	private View popView;
	/** 存放分类项 **/
	private String[] strItems ;

	/** 用户选择的所属栏目列表 ，即实现列表功能的fragment实例列表 **/
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	private Context context;

	private NewsFragmentPagerAdapter mAdapter;
	/** 话题投稿 **/
	private View floatBtn;
	/** 横向滚动控件选择标签,默认是第一个 **/
	private int columnSelectIndex = 0;
	

	/** 横向滚动控件选中标签的文字大小 **/
	private float fontMax = 18;
	/** 横向滚动控件默认标签的文字大小 **/
	private float fontMin = 18;

	/**
	 * Pager whose page positions match the indexes of strItems and fragments.
	 */
	private ViewPager mViewPager;

	private LocalBroadcastManager localBM;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// The collected list is loaded only when it is empty, so a later attach does not reload
		// it. The receiver registered here is unregistered in onDestroy.
		if (HeadLineUtils.collecedDataAll.size()<=0) {
			HeadLineUtils.getCollectedDataAll(activity);
		}
		localBM = LocalBroadcastManager.getInstance(context);
		addBroadCast();
	}

	/**
	 * 配置浮层按钮是否显示 为登陆或者未登陆的时候
	 * 
	 */
	private void addBroadCast() {
		IntentFilter intentFilter1 = new IntentFilter("com.elraro.refresh.FLOAT_BTUUON");
		localBM.registerReceiver(myReceiver, intentFilter1);
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		// 该方法用来接收收到的广播
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the isShow extra defaults to showing the button.
			boolean isShow = intent.getBooleanExtra("isShow", true);
			if (isShow) {
				floatBtn.setVisibility(View.VISIBLE);
			} else {
				floatBtn.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The page-tracking start here is paired with the end in onPause.
		MobclickUtil.onPageStart("HeadLineFragment"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickUtil.onPageEnd("HeadLineFragment"); // 统计页面
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.headline_fragment, container, false);
		initView(view);

		return view;
	}

	private void initView(View view)
	{
		// 搜索
		View searchBtn = view.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				MobclickUtil.onEvent(getActivity(), "search_002");
				Intent intent = new Intent(context, SearchListActivity.class);
				startActivity(intent);
			}
		});

		floatBtn = view.findViewById(R.id.drag_view);
		// The button starts visible unless the stored writerArticle flag is false.
		SharedPreferences shResult = getActivity().getSharedPreferences("jpush", Context.MODE_PRIVATE);
		floatBtn.setVisibility(shResult.getBoolean("writerArticle", true) ? View.VISIBLE : View.GONE);

		floatBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				MobclickUtil.onEvent(getActivity(), "toutiaohao_003");
				String uid = HeadLineUtils.getUserId(context);
				if (TextUtils.isEmpty(uid)) {
				}

				Intent intent = new Intent(context, HotScrollowDetailActivity.class);
				// The page title depends on login state. The adlink extra carries the user id
				// passed through RSAUtils.encryptWithPrivateKey, or an empty value when there is
				// no user id.
				if (HeadLineUtils.isLogin(getActivity()))
				{
					intent.putExtra("title", "写文章");
				} else
				{
					intent.putExtra("title", "入驻头条号");
				}

				intent.putExtra("adlink", "https://headline.example/personal.htm?uid=" + (TextUtils.isEmpty(UserUtils.getUserId(getActivity())) ? "" : RSAUtils.encryptWithPrivateKey(UserUtils.getUserId(getActivity()))));
				intent.putExtra("fromType", "tradeUnion");
				intent.setClass(context, HotScrollowDetailActivity.class);
				context.startActivity(intent);
			}
		});
		// Order matters: initTabView fills strItems and gives the pager its adapter, and initPop
		// then reads strItems.length and calls selectTab on them.
		initTabView(view);
		initPop(view);
	}

	/**
	 * 此处添加 文字颜色，不要在点击监听中液修改颜色及字体了
	 * 
	 * @return
	 */
	private TextView getTextView() {
		// Builds one grid item, 42dp high and wrap-content wide, with the shared padding and the
		// unselected font size.
		TextView columnTextView = new TextView(getActivity());
		columnTextView.setPadding(padding, 0, padding, 0);
		columnTextView.setTextSize(fontMin);
		columnTextView.setGravity(Gravity.CENTER);
		columnTextView.setBackgroundColor(Color.WHITE);
		int childHeight = ScreenUtil.dip2px(getActivity(), 42);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, childHeight);
		columnTextView.setLayoutParams(params);
		columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
		return columnTextView;
	}

	/**
	 * 初始化下拉框栏目，除去没有关注的情况下初始的收藏fragment
	 * 
	 * @param view
	 */
	private void initPop(View view) {
		popView = view.findViewById(R.id.pop_ly);
		popView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popIndicatorView.setBackgroundResource(R.drawable.list_fzxx_pre);
				popView.setVisibility(View.GONE);
			}
		});
		mBreakLayout = (LineBreakLayout) view.findViewById(R.id.linebreak_ly);
		popIndicatorView = view.findViewById(R.id.pop_indicator);
		int count = this.strItems.length;
		// 第0个表示收藏，所以起始值为1
		for (int i = 1; i < count; i++) {
			TextView columnTextView = getTextView();
			columnTextView.setText(strItems[i]);
			// columnSelectIndex is still 0 when this runs and the loop starts at 1, so no grid
			// item is selected here; the selectTab call at the end of initPop sets the real
			// highlight.
			if (this.columnSelectIndex == i) {
				columnTextView.setSelected(true);
				columnTextView.setTextSize(fontMax);
			}
			mBreakLayout.addView(columnTextView);
			columnTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The inner i counts grid children. The tapped child i selects page i + 1; for
					// example, the first grid item opens page 1.
					int childCount = mBreakLayout.getChildCount();
					for (int i = 0; i < childCount; i++) {
						TextView childView = (TextView) mBreakLayout.getChildAt(i);
						if (v != childView) {
							childView.setSelected(false);
							childView.setTextSize(fontMin);
						} else {
							childView.setSelected(true);
							childView.setTextSize(fontMax);
							if (HeadLineUtils.collecedData != null && HeadLineUtils.collecedData.size() > 0) {
								mViewPager.setCurrentItem(i + 1);
								selectTab(i + 1);
							} else {
								selectTab(i + 1);
								mViewPager.setCurrentItem(i + 1);
							}

						}
					}
					// 点击拆线
					popIndicatorView.setBackgroundResource(R.drawable.list_fzxx_pre);
					popView.setVisibility(View.GONE);
				}
			});
		}
		// A non-empty local collection file opens the collection page first; otherwise the first
		// category page opens.
		List<RecommendSubEntity> entities = HeadLineUtils.readFile(context);
		// 设置推荐界面是第一个
		if (entities != null && entities.size() > 0) {
			mViewPager.setCurrentItem(0);
			selectTab(0);
		} else {
			// 显示分类列表
			mViewPager.setCurrentItem(1);
			selectTab(1);
		}
	}

	/**
	 * Lets a child page move the pager and the tab highlight together; HeadLineCollectFragment
	 * calls it with 1 when it has nothing to show.
	 */
	public void skipWhich(int which) {
		mViewPager.setCurrentItem(which);
		selectTab(which);
	}

	/**
	 * 初始化新闻栏目项目选项卡
	 * 
	 * @param view
	 */
	private void initTabView(View view)
	{
		mGroupView = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		View button = view.findViewById(R.id.button_more_columns);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// 点击拆线
				MobclickUtil.onEvent(getActivity(), "toutiaohao_002");
				// Toggles the drop-down grid and swaps the arrow drawable to match its state.
				if (popView.getVisibility() == View.VISIBLE) {
					popIndicatorView.setBackgroundResource(R.drawable.list_fzxx_pre);
					popView.setVisibility(View.GONE);
				} else {
					popIndicatorView.setBackgroundResource(R.drawable.list_fzxx);
					popView.setVisibility(View.VISIBLE);
				}
			}
		});

		mHorizontalScrollView = (ColumnHorizontalScrollView) view
				.findViewById(R.id.mColumnHorizontalScrollView);

		padding = ScreenUtil.dip2px(getActivity(), 11);
		initTabData();
		initTabColumn();
		initFragment();
	}

	/**
	 * 初始化Tab数据
	 */
	private void initTabData()
	{
		String[] categoryNames = this.getResources().getStringArray(R.array.headline_category);
		if (categoryNames != null) {
			strItems = categoryNames;
		}
	}

	private void initTabColumn()
	{
		// Old tabs are removed first so that rebuilding the strip does not duplicate them.
		if (strItems != null && strItems.length > 0) { // strItems 为分类的数组，第一个始终为收藏
			mGroupView.removeAllViews();
			int count = strItems.length;
			for (int i = 0; i < count; i++) {
				TextView columnTextView = new TextView(getActivity());
				columnTextView.setPadding(padding, 0, padding, 0);
				columnTextView.setTextSize(fontMin);
				columnTextView.setGravity(Gravity.CENTER);
				columnTextView.setId(i);
				columnTextView.setText(strItems[i]);
				columnTextView
						.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day1));
				if (this.columnSelectIndex == i) {
					columnTextView.setSelected(true);
					columnTextView.setTextSize(fontMax);
				}
				columnTextView.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
						int childCount = mGroupView.getChildCount();
						// Tapping tab i moves the pager to page i and closes the drop-down grid if
						// it is open.
						for (int i = 0; i < childCount; i++) {
							TextView tab = (TextView) mGroupView.getChildAt(i);
							if (tab != v) {
								tab.setSelected(false);
								tab.setTextSize(fontMin);
							} else {
								tab.setSelected(true);
								tab.setTextSize(fontMax);
								mViewPager.setCurrentItem(i);
							}
						}
						if (popView != null && popView.getVisibility() == View.VISIBLE) {
							// 点击拆线
							popIndicatorView.setBackgroundResource(R.drawable.list_fzxx_pre);
							popView.setVisibility(View.GONE);
						}
					}
				});
				mGroupView.addView(columnTextView, i);
			}
		}
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		// Fragments are built in the order of strItems, so page i shows category i and page 0 is
		// always the collection page.
		int count = strItems.length;
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				// 我的收藏功能
				HeadLineCollectFragment iTechFragment = new HeadLineCollectFragment();
				fragments.add(iTechFragment);
			} else {
				HeadRecommendSubscibedF iTechFragment = HeadRecommendSubscibedF.newInstance(strItems[i]);
				fragments.add(iTechFragment);
			}
		}
		mAdapter = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
		mViewPager.setAdapter(mAdapter);
		// Keeps two pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(2); // 缓存页面数量，参数为int型，设置此数字可以决定显示ViewPager时预加载几个页面。
		mViewPager.addOnPageChangeListener(pageListener);
	}

	/**
	 * ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Runs on swipes as well as taps, so the strip and the grid follow the pager.
			mViewPager.setCurrentItem(position);
			selectTab(position);

		}
	};

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion)
	{
		// Records the selection and centres the chosen tab in the strip. Example: left 300, width
		// 120 and strip width 400 give 300 + (120 - 400) / 2 = 160 as the scroll offset. The grid
		// highlight sits at index tab_postion - 1, so tab 0 matches no grid child and every grid
		// item is cleared.
		this.columnSelectIndex = tab_postion;
		int childCount = mGroupView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			TextView checkView = (TextView) mGroupView.getChildAt(i);
			if (tab_postion == i) {
				checkView.setSelected(true);
				checkView.setTextSize(fontMax);
				int tabWidth = checkView.getMeasuredWidth();
				int tabLeft = checkView.getLeft();
				int dis = tabLeft + (tabWidth - mHorizontalScrollView.getMeasuredWidth()) / 2;
				mHorizontalScrollView.scrollTo(dis, 0);
			} else {
				checkView.setSelected(false);
				checkView.setTextSize(fontMin);
			}
		}
		childCount = mBreakLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			TextView checkView = (TextView) mBreakLayout.getChildAt(i);
			if ((tab_postion - 1) == i) {
				checkView.setSelected(true);
				checkView.setTextSize(fontMax);
			} else {
				checkView.setSelected(false);
				checkView.setTextSize(fontMin);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the page listener and the receiver added in onAttach.
		mViewPager.removeOnPageChangeListener(pageListener);
		if (localBM != null) {
			localBM.unregisterReceiver(myReceiver);
		}
	}

}
