/*
 * Shows one video channel as a paged list with pull-down refresh and scroll-triggered loading of
 * more items. Each load runs a GetVideoAsyncTask, which picks the recommend feed for the channel
 * "视频" and the category feed for any other. The task mixes ads into the result through
 * NewsADMixImpl and hands it to the adapter on the main thread. pageNo and uid are shared between
 * tasks and this fragment. The lifecycle callbacks also pass pause, resume, stop and destroy on to
 * the app-wide video player, and drop it when this page is hidden or destroyed.
 */
package com.elraro.news.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.VideoAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.interfaces.impl.NewsADMixImpl;
import com.elraro.news.util.AppConfig;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.view.ptr.PullToRefreshBase;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * 视频列表页面
 */
public class VideoListFragment extends Fragment {
    /**
     * Items requested per page from either feed.
     */
    private static final int COUNT = 15;
    private static final String ARG_CATEGORY_NAME = "name";

    private String mCategoryName;
    /**
     * Set in onAttach and used for network checks, toasts, prefs and the adapter, so those calls
     * need the fragment attached.
     */
    private Context context;
    /**
     * 1-based page index. It is reset to 1 on pull-down and incremented on load-more, and a
     * load-more that returns nothing gives its page back.
     */
    private int pageNo = 1;
    private NewsADMixImpl newsADMixImpl;
    private List<ListItemInfo> videoList = new ArrayList<>();
    private VideoAdapter mAdapter;
    /**
     * Reread from prefs on each refresh and sent only to the recommend feed.
     */
    private String uid = "";
    public VideoListFragment() {
        // Required empty public constructor
    }

    public static VideoListFragment newInstance(String categoryName) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_NAME, categoryName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategoryName = getArguments().getString(ARG_CATEGORY_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_video_list, container, false);
        initView(view);
        return view;
    }
    private PullToRefreshListView pullList;
    private ListView mListView;

    private void initView(View rootView) {
        pullList =  rootView.findViewById(R.id.pull_list);
        // Pull-up loading is off and scroll loading is on, so later pages come from scroll loading
        // rather than a pull gesture.
        pullList.setPullLoadEnabled(false);
        pullList.setScrollLoadEnabled(true);
        pullList.setLastUpdateTime();
        mListView = pullList.getRefreshableView();
        mListView.setFadingEdgeLength(0);
        mListView.setDividerHeight(0);// 将分割线去除
        mListView.setHeaderDividersEnabled(true);

        // Built before the refresh listener runs, because every task calls it to request and mix
        // in ads.
        newsADMixImpl = new NewsADMixImpl(context,mListView);
        mAdapter = new VideoAdapter(context,videoList);
        mListView.setAdapter(mAdapter);

        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getVideoData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getVideoData(false);
            }
        });

        // Starts a refresh as soon as the view is built, so the first page loads without user
        // input.
        pullList.doPullRefreshing(true, 200);

    }
    private class GetVideoAsyncTask extends AsyncTask<Boolean,Void,List<ListItemInfo>> {
        /**
         * Set on the worker thread and read in onPostExecute; it stays false for load-more tasks
         * because each load uses a new task.
         */
        private boolean isRefresh;

        @Override
        protected List<ListItemInfo> doInBackground(Boolean... params) {
            List<NewsInfo> newsList = null;
            if (params[0]) {
                isRefresh = true;
                // A refresh restarts at page 1 and requests ads for the video list place before
                // fetching.
                pageNo = 1;
                uid = SharedPreferencesUtils.getString(context, "guid");
                newsADMixImpl.ObtainAD(AppConfig.VIDEO_LIST_AD_PLACE_ID);
            } else {//加载更多
                ++pageNo;
            }
            // Only the channel named "视频" uses the recommend feed with uid; every other name, such
            // as those from VideoFragment, goes to the category feed with the device id.
            if (!mCategoryName.equals("视频")) {
                //视频列表
                newsList = TopNewsProcess.getVideoCategoryData(mCategoryName, getActivity(), pageNo, COUNT, NewsApplication.deviceId);
            } else {
                newsList = TopNewsProcess.appRecommendNews(uid, pageNo, COUNT, true, mCategoryName, context, true, "true");
            }
            List<ListItemInfo> infoList = null;
            if (newsList != null && newsList.size() > 0) {
                infoList = newsADMixImpl.insertADIntoNews(newsList);
            } else if (!params[0]) {
                --pageNo;
            }
            return infoList;
        }

        @Override
        protected void onPostExecute(List<ListItemInfo> result) {
            pullList.onClosePullRefresh();
            // A refresh clears the list even when result is null, so an empty or failed refresh
            // leaves the list blank.
            if (isRefresh){
                videoList.clear();
                mAdapter.notifyDataSetChanged();
            }
            if (result !=null&& result.size()>0) {
                for (ListItemInfo newsInfo : result) {
                    // Items are tagged by feed: "videodingyue" for category channels,
                    // "videorecommend" for the recommend one.
                    if(!mCategoryName.equals("视频")){
                        newsInfo.setNewsRelation("videodingyue");
                    }else {
                        newsInfo.setNewsRelation("videorecommend");
                    }
                }
                videoList.addAll(result);
                // More data is flagged only when this page returned items.
                pullList.setHasMoreData(true);
                mAdapter.notifyDataSetChanged();
            }

            pullList.setLastUpdateTime();
        }
    }

    private void getVideoData(boolean isDown) {
        // Offline, no task starts; the refresh indicator is closed at once so it does not stay
        // spinning, and a toast explains why.
        if (NetworkUtil.isNetworkEnable(context)) {
            new GetVideoAsyncTask().execute(isDown);
            return ;
        }else {
            if (pullList!=null){
                pullList.onClosePullRefresh();
            }
            toastForHeadLine("网络连接异常");
        }
    }
    public void toastForHeadLine(String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a ViewPager this fires when the page leaves view; the category check skips calls that
        // arrive before onCreate has read the arguments.
        if (!isVisibleToUser&&!TextUtils.isEmpty(mCategoryName)) {
            onHiddenChanged(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            if (NewsApplication.aliVideoPlayView != null) {
                NewsApplication.aliVideoPlayView.stop();
                // Stopping and clearing the shared player means the activity's back handling and
                // the other callbacks here no longer reach it.
                NewsApplication.aliVideoPlayView = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onDestroy();
            // Cleared after destroy so no later screen or callback uses a destroyed player.
            NewsApplication.aliVideoPlayView = null;
        }
    }
}
