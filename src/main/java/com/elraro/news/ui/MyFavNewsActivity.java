/*
 * Shows the signed-in user's favourite news list, fetched 15 items per page on a background task
 * with the user id RSA-encrypted, and lets the user mark items and delete them in one batch
 * request. The list mData is shared with MixAdapter, so every change to it is followed by
 * notifyDataSetChanged. mCurrentPage, the single running loadTask and the static isDeleteMode tie
 * paging, the "com.favlistrefresh.broadcast" reload and the manage/cancel bar together. After each
 * load, the management UI is re-synced by calling the right button's click handler.
 */
package com.elraro.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.MixAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.interfaces.OnDeleteSelectListener;
import com.elraro.news.interfaces.impl.ItemIntentImpl;
import com.elraro.news.util.MyDialog;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.view.CustomProgressDialog;
import com.elraro.news.view.ptr.PullToRefreshBase;
import com.elraro.news.view.ptr.PullToRefreshListView;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling near the end loads the next page. An item tap opens its detail page. The right button
 * toggles a delete mode whose bottom bar offers select-all and delete.
 */
public class MyFavNewsActivity extends BaseActivity implements View.OnClickListener {

    private TextView btnBack;
    private TextView btnRight;
    private TextView btnDelete;
    private RelativeLayout bottomBar;

    public MixAdapter mAdapter;
    private List<ListItemInfo> mData;
    private PullToRefreshListView mListView;
    /**
     * 1-based page number read by the background load when it runs, so it must be set before
     * loadNewInfoData and rolled back when a page yields nothing.
     */
    private int mCurrentPage = 1;
    private CustomProgressDialog customProgressDialog;
    public TextView nofav_tip_tv;
    /**
     * At most one load runs at a time; loadNewInfoData and onPullUpToRefresh both check its
     * status.
     */
    private AsyncTask<String, Void, ArrayList<NewsInfo>> loadTask;
    private AsyncTask<String, Integer, Boolean> task;
    /**
     * Static and public, so it outlives this activity instance and other classes can read it;
     * onCreate resets it to false.
     */
    public static boolean isDeleteMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_myfav_fragment);

        Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.white));
        btnBack = (TextView) findViewById(R.id.btn_back);
        btnRight = (TextView) findViewById(R.id.btn_right);
        // Hidden until a load finds data and the re-sync in onClick shows it.
        btnRight.setVisibility(View.GONE);
        isDeleteMode = false;
        TextView btnSelectAll = (TextView) findViewById(R.id.btn_select_all);
        btnDelete = (TextView) findViewById(R.id.btn_delete);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);

        btnBack.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        nofav_tip_tv = (TextView) findViewById(R.id.nofav_tip_tv);

        customProgressDialog = new CustomProgressDialog(this, true);
        // Must run before initViewData, which sets the adapter on mListView and starts the first
        // load.
        initPullList();
        initViewData();
    }

    private void initPullList() {
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.getRefreshableView().setHeaderDividersEnabled(false);
        mListView.getRefreshableView().setDividerHeight(1);
        // Only scroll-to-bottom loading is active, so onPullDownToRefresh stays empty.
        mListView.setPullRefreshEnabled(false);
        mListView.setPullLoadEnabled(false);
        mListView.setScrollLoadEnabled(true);
        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                NewsInfo newsItem = null;
                ItemIntentImpl itmeIntentImpl = new ItemIntentImpl(MyFavNewsActivity.this, intent);
                // Guards against a position past the loaded data, for example a tap on a footer
                // row.
                if (mData.size() > position) {
                    newsItem = (NewsInfo) mData.get(position).getObject();
                }

                if (newsItem != null) {
                    // state 4 items open in the hot detail page
                    if (newsItem.getState() != 4) {
                        // Non-state-4 items are wrapped with relation "shoucang" and routed
                        // through ItemIntentImpl, which receives the tapped view.
                        ListItemInfo listItemInfo = ListItemInfo.generate(newsItem);
                        listItemInfo.setNewsRelation("shoucang");
                        itmeIntentImpl.itemIntentNext(listItemInfo, view);
                    } else {
                        newsItem.setRead(true);
                        intent.putExtra("title", newsItem.getTitle());
                        intent.putExtra("adlink", newsItem.getUrl());
                        intent.setClass(MyFavNewsActivity.this, HotScrollowDetailActivity.class);
                        startActivity(intent);
                    }
                }

            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // If a load is already running, this pull is ignored so the page number is not
                // advanced twice.
                AsyncTask<String, Void, ArrayList<NewsInfo>> previous = loadTask;
                if (previous != null && previous.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                mCurrentPage++;
                loadNewInfoData();
                // loadNewInfoData creates no task when there is no network, so an unchanged
                // reference means nothing started and the page increment is undone; for example,
                // page 2 goes back to 1.
                if (loadTask == previous) {
                    mCurrentPage--;
                }
            }
        });
    }

    private void addReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.favlistrefresh.broadcast");
        registerReceiver(myFavListRefreshReceiver, filter);
    }

    private BroadcastReceiver myFavListRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The page is reset even if a load is running, in which case loadNewInfoData skips
                // and the running load continues with page 1 for any later reads.
                mCurrentPage = 1;
                loadNewInfoData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initViewData() {
        btnRight.setText("管理");
        btnBack.setText("我的收藏");
        nofav_tip_tv.setText("暂无收藏");
        // Registered here and unregistered in onDestroy.
        addReceiver();
        mData = new ArrayList<>();
        mAdapter = new MixAdapter(this, true, mData);
        mAdapter.addOnDeleteSelectListener(new OnDeleteSelectListener() {
            @Override
            public void selectCount() {
                int count = 0;
                for (ListItemInfo listItem : mData) {
                    if (listItem.isFavDelete()) {
                        count++;
                    }
                }
                // For example, three flagged items give the label "删除（3）"; none gives plain "删除".
                if (count == 0) {
                    btnDelete.setText("删除");
                } else {
                    btnDelete.setText("删除（" + count + "）");
                }
            }
        });
        mListView.getRefreshableView().setAdapter(mAdapter);
        loadNewInfoData();
    }

    private void loadNewInfoData() {
        // A new load starts only when none is running; otherwise the call does nothing.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            // Without network, a timed message is shown and loadTask keeps its old value.
            if (NetworkUtil.isNetworkEnable(this)) {
                loadTask = new AsyncTask<String, Void, ArrayList<NewsInfo>>() {
                    @Override
                    protected ArrayList<NewsInfo> doInBackground(String... strings) {
                        String userId = RSAUtils.encrypt(UserUtils.getUserId(MyFavNewsActivity.this));
                        // mCurrentPage is read here on the worker thread, so it reflects any
                        // change made before the task ran.
                        return TopNewsProcess.myFavNews(MyFavNewsActivity.this, mCurrentPage, 15, userId);
                    }

                    @Override
                    protected void onPreExecute() {
                        // 开启转圈圈
                        if (mCurrentPage == 1 && customProgressDialog != null) {
                            // The spinner appears only for first-page loads; paged loads rely on
                            // the list footer.
                            customProgressDialog.show();
                        }
                    }

                    @Override
                    protected void onPostExecute(ArrayList<NewsInfo> datas) {
                        if (customProgressDialog != null) {
                            // 关闭转圈圈
                            customProgressDialog.close();
                            // The reference is cleared, so later first-page loads show no spinner
                            // unless deleteTask has created a new dialog.
                            customProgressDialog = null;
                        }
                        mListView.onPullDownRefreshComplete();
                        // An empty later page steps back, so the next scroll retries the same
                        // page; for example, an empty page 3 leaves mCurrentPage at 2.
                        if ((datas == null || datas.size() == 0) && mCurrentPage > 1) {
                            mCurrentPage--;
                        }
                        try {
                            if (datas != null && datas.size() != 0) {
                                nofav_tip_tv.setVisibility(View.GONE);
                                // A first-page result replaces the list. An empty first-page
                                // result leaves existing items untouched.
                                if (mCurrentPage == 1) {
                                    mData.clear();
                                }
                                for (int i = 0; i < datas.size(); i++) {
                                    mData.add(ListItemInfo.generate(datas.get(i)));
                                }
                                mAdapter.notifyDataSetChanged();
                                // Any non-empty page keeps loading enabled, even one shorter than
                                // 15 items; only an empty page with items already shown turns it
                                // off.
                                mListView.setHasMoreData(true);
                            } else if (mData == null || mData.size() == 0) {
                                nofav_tip_tv.setVisibility(View.VISIBLE);
                            } else {
                                nofav_tip_tv.setVisibility(View.GONE);
                                mListView.setHasMoreData(false);
                            }
                            // The flip is undone by the toggle inside onClick, so the mode is
                            // unchanged. The handler then reapplies that mode's UI, clearing flags
                            // when not deleting, or switches delete mode off when the list is
                            // empty.
                            isDeleteMode = !isDeleteMode;
                            btnRight.performClick();
                            // 刷新最后更新时间
                            mListView.onClosePullRefresh();
                            mListView.setLastUpdateTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.execute();
            } else {
                // No task is created on this path, which is what onPullUpToRefresh relies on.
                new MyDialog(this, "暂无网络，请检查网络设置").showDialgBySetTime(3000);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Called on each return to the screen.
            mAdapter.refreshColor();
        }
        // The video view is a static on NewsApplication shared across screens, so it is resumed,
        // paused and destroyed from this activity's lifecycle.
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
        // Pairs with addReceiver in initViewData.
        unregisterReceiver(myFavListRefreshReceiver);
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onDestroy();
            NewsApplication.aliVideoPlayView = null;
        }
        // Cancelling and closing the dialog keeps onPostExecute from touching this destroyed
        // activity's views.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            if (customProgressDialog != null) {
                customProgressDialog.close();
            }
        }
    }

    private void onPauseMediaPlayer() {
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onPause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_select_all:
                // Flags every loaded item and redraws.
                if (mData != null && mData.size() > 0) {
                    for (ListItemInfo listItem : mData) {
                        listItem.setFavDelete(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_delete:
                deleteTask();
                break;
            case R.id.btn_right:
                // With no data, delete mode is forced off and both the manage button and bottom
                // bar are hidden.
                if (mData == null || mData.size() == 0) {
                    nofav_tip_tv.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    isDeleteMode = false;
                    return;
                }
                nofav_tip_tv.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                // Each call flips the mode; delete mode shows "取消" and the bottom bar, and leaving
                // it shows "管理" again.
                isDeleteMode = !isDeleteMode;
                if (isDeleteMode) {
                    btnRight.setText("取消");
                    bottomBar.setVisibility(View.VISIBLE);
                    if (mAdapter != null) {
                        mAdapter.setEnable(false);
                    }
                } else {
                    btnRight.setText("管理");
                    bottomBar.setVisibility(View.GONE);
                    if (mAdapter != null) {
                        mAdapter.setEnable(true);
                    }
                    // Leaving delete mode clears every item's delete flag so a later entry starts
                    // with nothing selected.
                    if (mData != null && mData.size() > 0) {
                        for (ListItemInfo listItem : mData) {
                            listItem.setFavDelete(false);
                        }
                    }
                }
                break;
        }
    }

    private void deleteTask() {
        if (mData == null || mData.size() == 0) {
            nofav_tip_tv.setVisibility(View.VISIBLE);
            return;
        }
        // Only flagged items are collected; with none flagged, nothing is sent.
        final List<ListItemInfo> temp = new ArrayList<>();
        for (ListItemInfo listItem : mData) {
            if (listItem.isFavDelete()) {
                temp.add(listItem);
            }
        }
        if (temp.size() == 0) {
            return;
        }
        // The id is encrypted on the main thread before the task starts and captured for the
        // background call.
        final String userId = RSAUtils.encrypt(UserUtils.getUserId(this));
        // Any earlier delete task that is not already cancelled is cancelled before a new one
        // starts.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        task = new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                if (customProgressDialog == null) customProgressDialog = new CustomProgressDialog(MyFavNewsActivity.this, true);
                customProgressDialog.show();
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                // ids joined as "id=index,id=index"
                String contentId = "";
                for (ListItemInfo listItem : temp) {
                    // For items with id 12 and index 0 and id 30 and index 5, the loop builds
                    // "12=0,30=5," and the trailing comma is then cut off.
                    contentId += (listItem.getId() + "=" + listItem.getIndex() + ",");
                }
                if (!TextUtils.isEmpty(contentId)) {
                    contentId = contentId.substring(0, contentId.length() - 1);
                    String result = TopNewsProcess.favPatchDelete(contentId, userId);
                    // Only a server result of exactly "1" counts as success; any other value,
                    // including null, returns false.
                    if ("1".equals(result)) return true;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (customProgressDialog != null) {
                    customProgressDialog.close();
                }
                if (success) {
                    // Items are removed only after the server accepts the delete, so a failure
                    // keeps them listed and still flagged.
                    for (ListItemInfo listItem : temp) {
                        mData.remove(listItem);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // The label is reset whether or not the delete succeeded.
                btnDelete.setText("删除");
                // When nothing is left, the screen leaves delete mode and shows the empty tip, as
                // the right-button handler does for an empty list.
                if (mData.size() == 0) {
                    nofav_tip_tv.setVisibility(View.VISIBLE);
                    btnRight.setText("管理");
                    btnRight.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    isDeleteMode = false;
                }
            }
        }.execute();
    }
}
