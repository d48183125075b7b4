/*
 * Shows one subscription source's header (image, title, summary) above a paged news list with ads
 * mixed in, and keeps its follow button current. The source either arrives as the serialized
 * "entity" extra or, when the "flag" extra is true, is fetched by the "id" extra in
 * HeadLineDetailTask. MyAsyncTask is started only once subEntity is set, and then loads pages into
 * the listData list shared with mixAdapter. A local broadcast receiver re-reads
 * HeadLineUtils.collecedDataAll to update the button. The video view held in NewsApplication
 * follows this activity's resume, pause and destroy.
 */
package com.elraro.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.MixAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.RecommendSubEntity;
import com.elraro.news.interfaces.SubHeadLinearInterface;
import com.elraro.news.interfaces.impl.ItemIntentImpl;
import com.elraro.news.interfaces.impl.NewsADMixImpl;
import com.elraro.news.util.AppConfig;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.HeadLineUtils;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;
import com.elraro.news.view.ptr.PullToRefreshBase;
import com.elraro.news.view.ptr.PullToRefreshListView;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅展示列表
 */
public class HeadLinesListActivity extends BaseActivity {

    /**
     * Tag passed to ShareDialog together with subHeadLinear when the share button is tapped.
     */
    public static String HEAD_LINES_FLAG_ID="headlinesFlagId";

    private PullToRefreshListView mListView;

    private RecommendSubEntity subEntity;

    private List<ListItemInfo> listData;

    /**
     * Passed to setHasMoreData after every load; it becomes false only when a load returns nothing
     * while the list already has rows.
     */
    private boolean isHasMoreData;

    /**
     * One-based page requested by MyAsyncTask: reset to 1 on pull-down or retry, incremented
     * before each pull-up load.
     */
    private int page = 1;

    private int pageCount = 10;

    /**
     * Hidden at start and again after any non-empty load; tapping it reloads page 1.
     */
    private RelativeLayout gif_movie_relat;

    private MixAdapter mixAdapter;

    private Button subTv;
    private ImageView share_btn;
    private ImageButton backBtn;
    private LocalBroadcastManager localBM;
    /**
     * Read from the "flag" extra; true means the source must be fetched by id before anything else
     * loads.
     */
    private boolean flag = false;
    /**
     * Keeps the title-bar subscribe button in step with HeadLineUtils.collecedDataAll. Only
     * KEY_WHERE FLAG_REFRESH is handled; other values, and the default 0, are ignored.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra(HeadLineUtils.KEY_WHERE, 0);
            switch (flag) {
                case HeadLineUtils.FLAG_REFRESH:
                    // subEntity is still null while HeadLineDetailTask runs, so a broadcast in
                    // that window is dropped.
                    if (subEntity == null) {
                        break;
                    }
                    // The contains check depends on RecommendSubEntity equality, not identity,
                    // because the entity here is a deserialized copy.
                    if (HeadLineUtils.collecedDataAll.contains(subEntity)) {
                        subEntity.setIsSub(true);
                    } else {
                        subEntity.setIsSub(false);
                    }
                    setBtnStatus(subEntity.getIsSub());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headline_list);
        Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));
        localBM = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        addBroadCast();
        flag = getIntent().getBooleanExtra("flag", false);
        // Order matters: handleTitle finds subTv, initView creates mListView, mixAdapter and
        // share_btn, and initData uses all of them.
        handleTitle();
        initView();
        initData();
    }

    private void addBroadCast() {
        IntentFilter intentFilter = new IntentFilter(HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE);
        localBM.registerReceiver(myReceiver, intentFilter);
    }

    private void initData() {
        if (flag){
            String id = getIntent().getStringExtra("id");
            if (TextUtils.isEmpty(id)){
                Toast.makeText(this,"id不能为空",Toast.LENGTH_SHORT).show();
                // With no id there is nothing to load, so the screen closes after the toast.
                finish();
            } else {
                new HeadLineDetailTask().execute(id);
            }
        }else {
            subEntity= (RecommendSubEntity) getIntent().getSerializableExtra("entity");
            if (HeadLineUtils.collecedDataAll.contains(subEntity)) {
                subEntity.setIsSub(true);
            }
            // The header is added before the adapter is set, which older ListView versions
            // require.
            initHeaderView();
            mListView.getRefreshableView().setAdapter(mixAdapter);
            new MyAsyncTask().execute();
        }
        // Lets ShareDialog toggle the subscription through the title button's own click handler
        // and read the current state.
        subHeadLinear = new SubHeadLinearInterface() {
            @Override
            public void updateSubHead() {
                subTv.performClick();
            }

            @Override
            public boolean getSubStatus() {
                return subEntity.getIsSub();
            }

        };
        share_btn.setVisibility(View.VISIBLE);
        share_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 分享功能
                new ShareDialog(HeadLinesListActivity.this,false,new ShareDialog.OnShareListener() {

                    @Override
                    public ShareEntity share() {
                        ShareEntity entity = new ShareEntity();
                        entity.setShareTitle(subEntity.getTitle());
                        entity.setShareText(subEntity.getSummary());
                        // The share link carries the source id as its id query parameter.
                        entity.setShareUrl("http://share.example/news/weMediaDetail.htm?id=" + subEntity.getId());
                        entity.setShareImageUrl(subEntity.getImageUrl());
                        entity.setFromType("from_headlines");
                        return entity;
                    }
                },HEAD_LINES_FLAG_ID,subHeadLinear,null).show();
            }
        });
    }

    private void handleTitle() {
        backBtn = (ImageButton) findViewById(R.id.ibtn_top_back);
        TextView titleView = (TextView) findViewById(R.id.title);
        // Only found here; its click listener is attached later in initHeaderView.
        subTv = (Button) findViewById(R.id.subscripte_top);

        titleView.setText(getResources().getString(R.string.headline_title));
        titleView.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initHeaderView() {
        View headRoot = LayoutInflater.from(this).inflate(R.layout.item_headline_head, null);
        ImageView mImgView = (ImageView) headRoot.findViewById(R.id.item_headline_head_img);
        TextView titleTv = (TextView) headRoot.findViewById(R.id.item_headline_head_tv_title);
        // The header's own follow button is hidden; the title-bar button subTv is used instead.
        headRoot.findViewById(R.id.item_headline_head_btn_subs).setVisibility(View.GONE);
        TextView descTv = (TextView) headRoot.findViewById(R.id.item_headline_head_tv_des);

        subTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the subscription. The button is updated later by the FLAG_REFRESH broadcast, not
                // here.
                HeadLineUtils.execSubsOrCancel(HeadLinesListActivity.this, subEntity);
            }
        });

        // Android's setOnClickListener marks the view clickable even with a null listener, so taps
        // on the header stay with it.
        headRoot.setOnClickListener(null);

        if (subEntity != null) {
            titleTv.setText(subEntity.getTitle());
            descTv.setText("简介：" + subEntity.getSummary());
            // Runs only when subEntity is set, so the title-bar button starts in the right state.
            setBtnStatus(subEntity.getIsSub());
        }
        AsynImageLoader.showImageAsyn(mImgView, subEntity.getImageUrl(), R.drawable.list_dltx);
        // Added as a header, so list positions are shifted by one; onItemClick works from ids
        // rather than positions.
        mListView.getRefreshableView().addHeaderView(headRoot, null, true);
    }

    /**
     * For example, isSub true shows the followed label but hides the button, so a followed source
     * shows no button at all.
     */
    private void setBtnStatus(boolean isSub) {
        if (isSub) {
            subTv.setText("已关注");
            subTv.setVisibility(View.GONE);
        } else {
            subTv.setText("关注");
            subTv.setVisibility(View.VISIBLE);
        }
    }

    NewsADMixImpl newsADMixImpl;

    private void initView() {

        listData = new ArrayList<ListItemInfo>();
        gif_movie_relat = (RelativeLayout) findViewById(R.id.gif_movie_relat);
        gif_movie_relat.setVisibility(View.GONE);
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        share_btn = (ImageView) findViewById(R.id.share_btn);
        mListView.getRefreshableView().setDividerHeight(1);
        mListView.setPullLoadEnabled(false);
        mListView.setScrollLoadEnabled(true);
        // Bound to the list view; MyAsyncTask uses it to fetch ads and merge them into each page.
        newsADMixImpl = new NewsADMixImpl(this, mListView.getRefreshableView());
        // mixAdapter holds the same listData instance, so later changes to listData only need
        // notifyDataSetChanged.
        mixAdapter = new MixAdapter(this, listData,true);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Any task still running reads the page field when it finishes, so changing it
                // here also changes how that result is merged.
                page = 1;
                new MyAsyncTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                new MyAsyncTask().execute();
            }
        });
        // 设置点击监听
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                ItemIntentImpl itmeIntentImpl = new ItemIntentImpl(HeadLinesListActivity.this, intent);
                // A header row gives a negative id, so taps on it are ignored.
                if (id < 0) {
                    return;
                }
                // Treats the adapter id as an index into listData.
                ListItemInfo itemInfo = listData.get((int) id);
                itmeIntentImpl.HeadLinearIntentNext(itemInfo, subEntity, view);
                if (mixAdapter != null) {
                    mixAdapter.notifyDataSetChanged();
                }
            }
        });
        gif_movie_relat.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                page = 1;
                new MyAsyncTask().execute();
            }
        });
    }

    public interface SubHeadLinear {

        public void updateSubHead();

        public boolean getSubStatus();
    }

    public SubHeadLinearInterface subHeadLinear;

    private class MyAsyncTask extends AsyncTask<String, Void, List<ListItemInfo>> {

        @Override
        protected List<ListItemInfo> doInBackground(String... params) {
            // Ads are fetched only for the first page; later pages only merge into them.
            if (page == 1) {
                newsADMixImpl.ObtainAD(AppConfig.YOUR_AD_PLACE_ID);
            }
            // Needs subEntity to be non-null, which initData and HeadLineDetailTask ensure before
            // starting this task.
            List<NewsInfo> list = TopNewsProcess.getHeadLineDeatailList(HeadLinesListActivity.this, subEntity.getId(), page, pageCount);
            return newsADMixImpl.insertADIntoNews(list);
        }

        @Override
        protected void onPostExecute(List<ListItemInfo> result) {

            // Page 1 replaces the list and later pages append. For example, a page 3 result of ten
            // items makes the list grow by ten and keeps isHasMoreData true.
            if (result != null && result.size() > 0) {
                if (page == 1) {
                    listData.clear();
                }
                listData.addAll(result);
                mixAdapter.notifyDataSetChanged();
                isHasMoreData = true;
                gif_movie_relat.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            } else {
                // An empty or null result leaves the list untouched; on an empty screen
                // isHasMoreData keeps its previous value.
                if (listData != null && listData.size() > 0) {
                    isHasMoreData = false;
                }
            }
            // Both completion calls are made because this one task serves pull-down, pull-up and
            // retry loads.
            mListView.onPullUpRefreshComplete();
            mListView.onPullDownRefreshComplete();
            mListView.setHasMoreData(isHasMoreData);
        }
    }

    /**
     * 加载头条号详情
     */
    private class HeadLineDetailTask extends AsyncTask<String, Void, RecommendSubEntity> {
        private String id;
        @Override
        protected RecommendSubEntity doInBackground(String... params) {
             // Kept in a field so onPostExecute can build a fallback entity when the fetch fails.
             id=params[0];
            return TopNewsProcess.getHeadLineDeatail(id);
        }

        @Override
        protected void onPostExecute(RecommendSubEntity result) {
            if (result!=null){
                subEntity= result;
                if (HeadLineUtils.collecedDataAll.contains(subEntity)) {
                    subEntity.setIsSub(true);
                }
                initHeaderView();
            }else {
                // Fallback: an entity with only the id, so the news list still loads, but no
                // header is added.
                subEntity = new RecommendSubEntity();
                subEntity.setId(id);
            }
            mListView.getRefreshableView().setAdapter(mixAdapter);
            new MyAsyncTask().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is a static shared through NewsApplication, so each lifecycle call checks it
        // for null first.
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onDestroy();
            // Cleared after destroy so later null checks in other screens skip the released view.
            NewsApplication.aliVideoPlayView = null;
        }
        if (localBM != null) {
            localBM.unregisterReceiver(myReceiver);
        }
    }

    private void onPauseMediaPlayer() {
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onPause();
        }
    }
}
