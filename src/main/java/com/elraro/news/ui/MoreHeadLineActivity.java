/*
 * Shows news categories from a string array resource in three synced views: a horizontally
 * scrolling tab strip, a ViewPager with one HeadRecommendSubscibedF page per category, and a
 * full-screen overlay listing the same categories in a LineBreakLayout. Index i means the same
 * category in all three views. onCreate must run initTitleView before initTabView and initPop,
 * because later steps use popView and mBreakLyout, and initPop needs the strItems that initTabView
 * loads. selectTab keeps columnSelectIndex, the strip and the overlay in step whenever the pager
 * page changes. Back closes the overlay before leaving the screen.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.NewsFragmentPagerAdapter;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.view.ColumnHorizontalScrollView;
import com.elraro.news.view.LineBreakLayout;

import flyn.Eyes;

import java.util.ArrayList;

public class MoreHeadLineActivity extends BaseActivity {

    private ColumnHorizontalScrollView mHorizontalScrollView;
    private LinearLayout mGroupView;

    private ViewPager mViewPager;//内容容器

    private LineBreakLayout mBreakLyout;

    // 当前选择的栏目的索引
    private int columnSelectIndex = 0;
    // 字体默认的大小
    private float fontMin = 18;
    /**
     * Both sizes are 18, so the size swaps on selection leave text unchanged and only the selected
     * state marks the current item.
     */
    private float fontMax = 18;

    // 用户选择新闻分类列表
    private View popView;
    /**
     * Horizontal padding in pixels for every tab and overlay item, 10dp converted in initTabView;
     * getTextView reads it, so initTabView must run before initPop.
     */
    private int padding;

    private NewsFragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Category names; an array index is the shared position of a tab, a pager page and an overlay
     * item.
     */
    private String[] strItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_headline);
        Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));

        initTitleView();
        initTabView();
        initPop();
    }

    private void initTitleView() {
        findViewById(R.id.ibtn_top_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        // The search button opens SearchListActivity and finishes this screen, so it is not on the
        // back stack behind search.
        findViewById(R.id.btn_register_login_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(MoreHeadLineActivity.this, SearchListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        popView = findViewById(R.id.pop_ly);
        // Tapping the overlay outside an item hides it without changing the selection; item taps
        // are handled by their own listeners.
        popView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                popView.setVisibility(View.GONE);
            }
        });
        mBreakLyout = (LineBreakLayout) findViewById(R.id.linebreak_ly);
    }

    private void initPop() {
        // Builds one overlay item per category in array order, so child index i of mBreakLyout
        // matches page i; the item at columnSelectIndex (0 on first build) starts selected.
        int count = strItems.length;
        TextView columnTextView;
        for (int i = 0; i < count; i++) {
            columnTextView = getTextView();
            columnTextView.setText(strItems[i]);
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
                columnTextView.setTextSize(fontMax);
            }
            mBreakLyout.addView(columnTextView);
            columnTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Finds the tapped item's index by identity, deselects the others, then moves
                    // the pager and syncs the strip through selectTab, which also reapplies the
                    // same overlay state. Every child is cast to TextView, so mBreakLyout must
                    // hold only these items.
                    int childCount = mBreakLyout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        TextView textView = (TextView) mBreakLyout.getChildAt(i);

                        if (v != textView) {
                            textView.setSelected(false);
                            textView.setTextSize(fontMin);
                        } else {
                            textView.setSelected(true);
                            textView.setTextSize(fontMax);
                            mViewPager.setCurrentItem(i);
                            selectTab(i);
                        }
                    }
                    popView.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Overlay item factory: fixed 42dp height with wrap-content width, white background and the
     * category color state list, so setSelected can change the text color.
     */
    private TextView getTextView() {
        TextView columnTextView = new TextView(this);
        columnTextView.setPadding(padding, 0, padding, 0);
        columnTextView.setTextSize(fontMin);
        columnTextView.setGravity(Gravity.CENTER);
        columnTextView.setBackgroundColor(Color.WHITE);
        int childHeight = ScreenUtil.dip2px(this, 42);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, childHeight);
        columnTextView.setLayoutParams(params);
        columnTextView.setTextColor(getResources().getColorStateList(
                R.color.top_category_scroll_text_color_day));
        return columnTextView;
    }

    /**
     * Order matters: padding is set before initTabColumn builds tabs, and initTabData fills
     * strItems before initTabColumn and initFragment read it.
     */
    private void initTabView() {
        mGroupView = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.button_more_columns).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                popView.setVisibility(View.VISIBLE);
            }
        });
        mHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        padding = ScreenUtil.dip2px(this, 10);

        // 初始化TAB
        initTabData();
        initTabColumn();
        // 初始化ViewPager
        initFragment();
    }


    /**
     * 处理Fragment
     */
    private void initFragment() {

        // One page per category, created from the category name.
        for (String str : strItems) {
            fragments.add(HeadRecommendSubscibedF.newInstance(str));
        }
        // 给ViewPager添加Adapter
        mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // 设置ViewPager缓存页卡数量
        mViewPager.setOffscreenPageLimit(3);
        // 设置ViewPager的滑动监听，主要是设置点击TAB时选中效果
        mViewPager.setOnPageChangeListener(pageListener);
    }

    /**
     * Only page selection is handled: whether it comes from a swipe, a tab tap or an overlay tap,
     * onPageSelected calls selectTab to move the highlight and scroll the strip. The
     * setCurrentItem call targets the page that is already current.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    /**
     * Rebuilds the tab strip from strItems; removeAllViews first keeps a repeat call from adding
     * duplicate tabs. Each tab's view id is its index, 0 to n-1.
     */
    private void initTabColumn() {
        if (strItems != null && strItems.length > 0) {

            mGroupView.removeAllViews();
            int count = strItems.length;
            TextView tabView = null;
            for (int i = 0; i < count; i++) {
                tabView = new TextView(this);

                tabView.setPadding(padding, 0, padding, 0);
                tabView.setTextSize(fontMin);
                tabView.setGravity(Gravity.CENTER);
                tabView.setId(i);
                tabView.setText(strItems[i]);
                tabView.setTextColor(getResources().getColorStateList(
                        R.color.top_category_scroll_text_color_day));

                if (columnSelectIndex == i) {
                    tabView.setSelected(true);
                    tabView.setTextSize(fontMax);
                }
                tabView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // A tab tap styles the strip itself, then calls setCurrentItem(j); when j
                        // differs from the current page, the pager's onPageSelected runs
                        // selectTab, which scrolls the strip and syncs the overlay.
                        int count = mGroupView.getChildCount();
                        for (int j = 0; j < count; j++) {
                            View tab = mGroupView.getChildAt(j);
                            if (tab != v) {
                                tab.setSelected(false);
                                ((TextView) tab).setTextSize(fontMin);
                            } else {
                                tab.setSelected(true);
                                ((TextView) tab).setTextSize(fontMax);
                                mViewPager.setCurrentItem(j);
                            }
                        }
                    }
                });
                mGroupView.addView(tabView, i);
            }
        }
    }

    /**
     * 当栏目项发生变化时候调用
     *
     * @param tab_postion
     */
    private void selectTab(int tab_postion) {
        // Records the selection, then restyles both the strip and the overlay so only the child at
        // tab_postion is selected.
        columnSelectIndex = tab_postion;
        int childCount = mGroupView.getChildCount();
        int j = 0;
        for (; j < childCount; j++) {
            TextView checkView = (TextView) mGroupView.getChildAt(j);
            if (tab_postion == j) {
                checkView.setSelected(true);
                checkView.setTextSize(fontMax);
                // Centers the selected tab in the scroll view: its left edge plus half the
                // difference between tab width and viewport width. Example: left 300, width 100,
                // viewport 400 gives 300 + (100 - 400) / 2 = 150, so the tab's center 350 lands at
                // the viewport middle 150 + 200. Measured widths are only meaningful after layout.
                int tabWidth = checkView.getMeasuredWidth();
                int tabLeft = checkView.getLeft();
                int scrollX = tabLeft + (tabWidth - mHorizontalScrollView.getMeasuredWidth()) / 2;
                // 滚动HorizontalScrollView
                mHorizontalScrollView.scrollTo(scrollX, 0);

            } else {
                checkView.setSelected(false);
                checkView.setTextSize(fontMin);
            }
        }
        int breakChildCount = mBreakLyout.getChildCount();
        for (int i = 0; i < breakChildCount; i++) {
            TextView checkView = (TextView) mBreakLyout.getChildAt(i);
            if (tab_postion == i) {
                checkView.setSelected(true);
                checkView.setTextSize(fontMax);
            } else {
                checkView.setSelected(false);
                checkView.setTextSize(fontMin);
            }
        }
    }

    /**
     * @return void
     * @Title: initTabData
     * @Description: 初始化栏目数据
     */
    private void initTabData() {
        // strItems is replaced only by a non-null array from the headline_category resource.
        String[] array = getResources().getStringArray(R.array.headline_category);
        if (array != null) {
            strItems = array;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flg = false;
        // While the overlay is showing, Back only hides it and reports the key as consumed;
        // otherwise normal key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && popView.getVisibility() == View.VISIBLE) {
            popView.setVisibility(View.GONE);
            flg = true;
        } else {
            flg = super.onKeyDown(keyCode, event);
        }
        return flg;
    }

}
