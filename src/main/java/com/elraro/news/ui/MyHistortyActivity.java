/*
 * Shows the reading history stored by HistoryCacheUtils in reverse order and lets the user mark
 * records and delete them. onCreate prunes expired records, wires the buttons, configures the
 * list, and then initViewData builds the adapter over mData and starts the background load. The
 * static isDeleteMode flag, toggled by the right-hand button, switches between browsing and a
 * selection mode with a bottom bar. Records are marked through their favDelete flag, which
 * select-all, the adapter's count callback and deleteTask all read. Deletion removes the marked
 * records from the cache on a background thread, then from mData.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.HistoryReadAdapter;
import com.elraro.news.entity.HistoryRecord;
import com.elraro.news.entity.JokeInfo;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.interfaces.OnDeleteSelectListener;
import com.elraro.news.interfaces.impl.ItemIntentImpl;
import com.elraro.news.util.HistoryCacheUtils;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.view.CustomProgressDialog;
import com.elraro.news.view.ptr.PullToRefreshListView;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyHistortyActivity extends BaseActivity implements View.OnClickListener {
    private TextView btnBack;
    private TextView btnRight;
    private TextView btnDelete;

    private RelativeLayout bottomBar;
    private PullToRefreshListView mListView;

    /**
     * mData is the list handed to this adapter; code here changes mData and then calls
     * notifyDataSetChanged to redraw.
     */
    public HistoryReadAdapter mAdapter;
    private List<HistoryRecord> mData;
    private CustomProgressDialog customProgressDialog;
    public TextView nofav_tip_tv;


    /**
     * Kept so a second load is not started while one runs, and so onDestroy can cancel it.
     */
    private AsyncTask<String, Void, List<HistoryRecord>> loadTask;

    /**
     * Static and public, so it is shared by every instance and readable from other classes;
     * onCreate resets it to false so a value left by an earlier screen does not carry over.
     */
    public static boolean isDeleteMode = false;

    /**
     * The delete task; one that has not been cancelled is cancelled before a new one starts.
     */
    private AsyncTask<String, Integer, Boolean> task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_myfav_fragment);
        Eyes.setStatusBarLightMode(MyHistortyActivity.this, MyHistortyActivity.this.getResources().getColor(R.color.white));
        // Expired records are pruned before the load, so they never reach the list.
        HistoryCacheUtils.deleteExpireData(this);
        btnBack = (TextView) findViewById(R.id.btn_back);
        btnRight = (TextView) findViewById(R.id.btn_right);
        // The manage button starts hidden; the performClick after the first load shows it only
        // when records were found.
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
        // Shared by the load and the delete task; the delete task closes it and sets it to null,
        // and its onPreExecute creates a new one when needed.
        customProgressDialog = new CustomProgressDialog(MyHistortyActivity.this, true);

        initPullList();

        initViewData();
    }

    /**
     * 初始化列表，关闭下拉刷新和加载更多
     */
    private void initPullList() {
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.getRefreshableView().setHeaderDividersEnabled(false);
        mListView.getRefreshableView().setDividerHeight(1);
        mListView.setPullRefreshEnabled(false);
        mListView.setPullLoadEnabled(false);
        mListView.setScrollLoadEnabled(false);

        mListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The click position is used directly as an index into mData, the list the adapter
                // was built over.
                HistoryRecord record = mData.get(position);

                if (record.getResType() == 1) {
                    JokeInfo joke = (JokeInfo) record.getObject();
                } else {
                    // Records other than resType 1 hold a ListItemInfo whose object is a NewsInfo.
                    ListItemInfo ai = (ListItemInfo) record.getObject();
                    NewsInfo news = (NewsInfo) ai.getObject();
                    Intent intentDetail = new Intent();
                    ItemIntentImpl itemIntentImpl = new ItemIntentImpl(MyHistortyActivity.this, intentDetail);
                    if (news != null) {
                        // News in state 4 opens HotScrollowDetailActivity with its title and url
                        // as extras; any other state gets a fresh ListItemInfo tagged "shoucang"
                        // and ItemIntentImpl picks the next screen.
                        if (news.getState() != 4) {
                            ListItemInfo listItem = ListItemInfo.generate(news);
                            listItem.setNewsRelation("shoucang");
                            itemIntentImpl.itemIntentNext(listItem, view);
                        } else {
                            // Marked read before the detail screen opens.
                            news.setRead(true);
                            intentDetail.putExtra("title", news.getTitle());
                            intentDetail.putExtra("adlink", news.getUrl());
                            intentDetail.setClass(MyHistortyActivity.this, HotScrollowDetailActivity.class);
                            MyHistortyActivity.this.startActivity(intentDetail);
                        }
                    }
                }
            }
        });
    }

    /**
     * Must run after initPullList, because it sets the adapter on mListView, which initPullList
     * looks up.
     */
    private void initViewData() {
        btnRight.setText("管理");
        btnBack.setText("阅读历史");
        nofav_tip_tv.setText("暂无阅读历史");
        mData = new ArrayList<HistoryRecord>();
        mAdapter = new HistoryReadAdapter(MyHistortyActivity.this, true, mData);
        // Recounts every marked record on each call rather than tracking a running total; for
        // example 3 marked records give "删除（3）" and none gives plain "删除".
        mAdapter.addOnDeleteSelectListener(new OnDeleteSelectListener() {
            @Override
            public void selectCount() {
                int count = 0;
                for (HistoryRecord info : mData) {
                    if (info.isFavDelete()) {
                        count++;
                    }
                }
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

    /**
     * 加载阅读历史数据
     */
    private void loadNewInfoData() {

        // A load still running is left alone instead of being doubled.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        if (customProgressDialog != null) {
            customProgressDialog.show();
        }
        loadTask = new AsyncTask<String, Void, List<HistoryRecord>>() {
            @Override
            protected List<HistoryRecord> doInBackground(String... params) {
                List<HistoryRecord> records = HistoryCacheUtils.getHistoryAll(MyHistortyActivity.this);
                // Collections.reverse reorders the returned list in place, so records appear in
                // the opposite order to the one getHistoryAll returns.
                Collections.reverse(records);
                return records;
            }

            @Override
            protected void onPostExecute(List<HistoryRecord> result) {
                if (customProgressDialog != null) {
                    customProgressDialog.close();
                }
                mListView.onPullDownRefreshComplete();
                if (result != null && result.size() > 0) {
                    // Results are appended; mData is empty when the only load in this class starts
                    // from initViewData.
                    mData.addAll(result);
                    mAdapter.notifyDataSetChanged();
                    nofav_tip_tv.setVisibility(View.GONE);
                } else {
                    nofav_tip_tv.setVisibility(View.VISIBLE);
                }
                // 预先取反，performClick 再取反后恢复为非删除模式并刷新按钮状态
                isDeleteMode = !isDeleteMode;
                // With an empty result the btn_right case instead shows the empty tip, hides the
                // manage button and bottom bar, and forces isDeleteMode to false.
                btnRight.performClick();

            }


        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.refreshColor();
        }
        // NewsApplication.aliVideoPlayView is a static player shared across screens; this activity
        // resumes, pauses and destroys it with its own lifecycle.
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
            // Cleared after destroying it, so later code sees null instead of a destroyed player.
            NewsApplication.aliVideoPlayView = null;
        }
        if (loadTask != null && !loadTask.isCancelled()) {
            // A cancelled AsyncTask skips onPostExecute, which would otherwise close the dialog,
            // so it is closed here.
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
                if (mData != null && mData.size() > 0) {
                    Iterator<HistoryRecord> iterator = mData.iterator();
                    while (iterator.hasNext()) {
                        HistoryRecord info = iterator.next();
                        // Marks every record; the adapter redraws from these flags after
                        // notifyDataSetChanged.
                        info.setFavDelete(true);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_delete:
                deleteTask();
                break;
            case R.id.btn_right:
                // 数据为空时，直接返回
                if (mData == null || mData.size() == 0) {
                    nofav_tip_tv.setVisibility(View.VISIBLE);
                    btnRight.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    isDeleteMode = false;
                    return;
                }
                nofav_tip_tv.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                // Each click flips the mode: entering shows "取消" and the bottom bar, leaving shows
                // "管理" and hides it.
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

                    if (mData != null && mData.size() > 0) {
                        Iterator<HistoryRecord> iterator = mData.iterator();
                        while (iterator.hasNext()) {
                            HistoryRecord info = iterator.next();
                            // Leaving delete mode clears every mark, so the next entry into delete
                            // mode starts with nothing selected.
                            info.setFavDelete(false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Collects the marked records, deletes them from the cache in the background, then removes
     * them from mData on the UI thread.
     */
    private void deleteTask() {
        if (mData == null || mData.size() == 0) {
            nofav_tip_tv.setVisibility(View.VISIBLE);
            return;
        }
        // A snapshot of the marked records, so the cache and mData lose exactly the same records
        // even if marks change while the task runs.
        final List<HistoryRecord> temp = new ArrayList<>();
        Iterator<HistoryRecord> iterator = mData.iterator();
        while (iterator.hasNext()) {
            HistoryRecord info = iterator.next();
            if (info.isFavDelete()) {
                temp.add(info);
            }
        }
        // Nothing marked: no task and no dialog.
        if (temp.size() == 0) {
            return;
        }
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }

        task = new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                if (customProgressDialog == null) {
                    customProgressDialog = new CustomProgressDialog(MyHistortyActivity.this, true);
                }
                customProgressDialog.show();
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                HistoryCacheUtils.deleteList(MyHistortyActivity.this, temp);
                // Always reports success, so onPostExecute always removes the snapshot from mData.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (customProgressDialog != null) {
                    customProgressDialog.close();
                    customProgressDialog = null;
                }
                if (result) {
                    for (HistoryRecord info : temp) {
                        // Removal is by object, so each record in the snapshot leaves mData once.
                        mData.remove(info);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                btnDelete.setText("删除");
                // When the last record goes, the screen returns to its empty state and leaves
                // delete mode directly, without going through performClick.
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
