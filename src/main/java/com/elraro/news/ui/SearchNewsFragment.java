/*
 * Shows search results for a keyword as a pull-to-refresh list of news with ads mixed in, and puts
 * a sponsored banner and a subscribe row for the keyword in a header above the list. The keyword
 * comes in through the fragment arguments, is read in onAttach, and can later be replaced through
 * refreshCallback, which clears the list and header and reloads. Page loads go through
 * loadNewInfoData and NewsAsyncTask: isStart allows one load at a time and pageIndex holds the
 * next page. When a search returns nothing, a no-data layout appears with a grid of hot search
 * words, and tapping one sends that word back to the host activity.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elraro.news.R;
import com.elraro.news.adapter.HistoryAdapter;
import com.elraro.news.adapter.MixAdapter;
import com.elraro.news.bll.DataRetrieve;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.db.NewsTagManager;
import com.elraro.news.entity.HeadAD;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.TagEntity;
import com.elraro.news.interfaces.impl.ItemIntentImpl;
import com.elraro.news.interfaces.impl.NewsADMixImpl;
import com.elraro.news.util.AppConfig;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.view.TopHeadADView;
import com.elraro.news.view.ptr.PullToRefreshBase;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the host activity's refresh target, so a new keyword can be searched without recreating
 * the fragment.
 */
public class SearchNewsFragment extends BaseFragment implements SearchResultListActivity.RefreshCallback {

    /**
     * Host activity, cast in onAttach; it receives picked hot words and runs the header updates
     * made from background threads.
     */
    private SearchResultListActivity act;

    /**
     * Page size passed to every search request.
     */
    private static final int COUNT = 10;
    /**
     * True while a NewsAsyncTask is running; loadNewInfoData starts no new task while it is set.
     */
    private boolean isStart;
    /**
     * Next search page to request. doInBackground posts an increment, so after the first page is
     * fetched it reads 2.
     */
    private int pageIndex = 1;
    private PullToRefreshListView pullv;
    private List<ListItemInfo> mNewsData = new ArrayList<ListItemInfo>();
    private MixAdapter mNewsAdapter;
    private ArrayList<String> hotSearchData = new ArrayList<String>();
    /**
     * Lets loadHot fetch hot words only the first time the no-data state appears.
     */
    private boolean isFirsetHot = true;
    NewsADMixImpl newsADMixImpl;

    private View gridLy;
    private BaseAdapter hotSearchAdapter;
    private TextView changeNewsBtn;
    private GridView newsGridView;
    /**
     * True while a hot-words request is running, so taps on the change button during a fetch are
     * ignored.
     */
    private boolean isComplete;
    private AsyncTask<String , Void , ArrayList<String>> hotSearchTask;
    private LinearLayout headerContainer;
    private View subscribeView;
    private String searchKeyWord;
    private View noDataLy;

    private NewsAsyncTask newsAsyncTask;

    /**
     * The keyword is stored under the same argument key that onAttach reads back.
     */
    public static SearchNewsFragment newInstance(String searchKeyWord) {
        SearchNewsFragment fragment = new SearchNewsFragment();
        Bundle args=new Bundle();
        args.putString("searchKeyWord", searchKeyWord);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host activity would throw a ClassCastException here, because the fragment
        // calls back into SearchResultListActivity.
        act=(SearchResultListActivity) activity;
        Bundle bundle=getArguments();
        if(bundle!=null){
            searchKeyWord=bundle.getString("searchKeyWord");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Inflated with no parent, so the root view's layout parameters come from the fragment
        // container when the system attaches it.
        View rootView = inflater.inflate(R.layout.fragment_search, null);
        pullv = (PullToRefreshListView) rootView.findViewById(R.id.mListView);
        newsADMixImpl = new NewsADMixImpl(getActivity(),
                pullv.getRefreshableView());
        pullv.getRefreshableView().setFadingEdgeLength(0);
        pullv.getRefreshableView().setDividerHeight(1);
        // Scrolling to the end loads more results. Pulling up is turned off, so both refresh
        // callbacks below are reached through pull-down and scroll-loading.
        pullv.setPullLoadEnabled(false);
        pullv.setScrollLoadEnabled(true);

        pullv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts from page one again. onPostExecute sees pageIndex at 2 and
                // swaps the old list for the new page.
                pageIndex = 1;
                loadNewInfoData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Scroll-loading keeps the current pageIndex, so the next page is appended.
                loadNewInfoData();
            }
        });

        pullv.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Intent intent = new Intent();
                        // Each tap builds a fresh intent; ItemIntentImpl picks the target screen
                        // from the item and starts it.
                        ItemIntentImpl itmeIntentImpl = new ItemIntentImpl(
                                getActivity(), intent);
                        // position 0 is the header container
                        ListItemInfo listItemInfo = mNewsData.get(position - 1);
                        // Tags the item so the screen that opens knows it was reached from search
                        // results.
                        listItemInfo.setNewsRelation("search");
                        itmeIntentImpl.itemIntentNext(
                                listItemInfo, view);
                    }
                });
        headerContainer = new LinearLayout(act);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        // The header is not selectable, so taps on it do not reach the item listener. The header
        // shifts every adapter position by one.
        pullv.getRefreshableView().addHeaderView(
                headerContainer, null, false);
        // Runs before the adapter is built, so the no-data views and hot-word grid are ready
        // before the first load can report an empty result.
        handleNodata(rootView);
        mNewsAdapter = new MixAdapter(getActivity(), mNewsData, "" , searchKeyWord);
        pullv.getRefreshableView().setAdapter(mNewsAdapter);

        // The banner and subscribe header are fetched on their own thread, apart from the news
        // pages.
        loadAD();
        pullv.setLastUpdateTime();
        // Starts the first load after a 200 ms delay, with the refresh indicator showing.
        pullv.doPullRefreshing(true , 200);
        return rootView;
    }
    private void handleNodata(View rootView) {
        noDataLy=rootView.findViewById(R.id.no_data_ly);
        gridLy = rootView.findViewById(R.id.search_gridview_ly);
        // The hot-word grid stays hidden until the first non-empty hot-word result creates its
        // adapter.
        gridLy.setVisibility(View.GONE);
        newsGridView = (GridView) rootView.findViewById(R.id.search_dajia_gridview);
        changeNewsBtn = (TextView) rootView.findViewById(R.id.search_change_news);
        changeNewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap asks for the next page of hot words, because loadHotSearch advances its
                // own page counter.
                loadHotSearch();
            }
        });
        newsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid adapter is built over hotSearchData itself, so grid positions match
                // list indexes.
                String keyWord = hotSearchData.get(position);
                if (!TextUtils.isEmpty(keyWord)) {
                    // Hands the word to the host activity, which is expected to push it back
                    // through refreshCallback.
                    act.refreshAll(keyWord);
                }
            }
        });
    }

    /**
     * With no network, both refresh indicators are closed so the list does not stay stuck in its
     * loading state.
     */
    private void loadNewInfoData() {
        if (NetworkUtil.isNetworkEnable(getActivity())) {
            // Pulls that arrive while a page is loading are dropped, not queued.
            if (!isStart) {
                newsAsyncTask=new NewsAsyncTask();
                newsAsyncTask.execute();
            }
        } else {
            pullv.onPullUpRefreshComplete();
            pullv.onPullDownRefreshComplete();
            noDataLy.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Runs at most once per fragment; later hot-word pages come only from the change button.
     */
    private void loadHot() {
        if (isFirsetHot) {
            loadHotSearch();
            isFirsetHot = false;
        }
    }
    private class NewsAsyncTask extends
            AsyncTask<String, Void, List<ListItemInfo>> {

        @Override
        protected List<ListItemInfo> doInBackground(String... params) {
            // Set on the worker thread, so a second call to loadNewInfoData between execute and
            // this line can still start a task.
            isStart = true;
            if(pageIndex==1){
                // The ad slot is requested only for the first page; later pages use the ads the
                // mixer already holds.
                newsADMixImpl.ObtainAD(AppConfig.YOUR_AD_PLACE_ID);
            }
            String uid = SharedPreferencesUtils.getString(getActivity(), "guid");
            List<NewsInfo> newsList = TopNewsProcess.newsTagSearch(uid, getActivity(),
                    searchKeyWord,
                    pageIndex++, COUNT);
            // The mixer turns the news into list items and places ads among them, so the result
            // can be longer than COUNT.
            return newsADMixImpl.insertADIntoNews(newsList);
        }

        @Override
        protected void onPostExecute(List<ListItemInfo> result) {
            isStart = false;
            pullv.onPullUpRefreshComplete();
            pullv.onPullDownRefreshComplete();
            pullv.setLastUpdateTime();
            if (result != null && result.size() > 0) {
                // pageIndex reads 2 only when this result was page one, so the old items are
                // dropped just for a fresh search or a pull-down.
                if (pageIndex == 2) {
                    mNewsData.clear();
                }
                mNewsData.addAll(result);
                mNewsAdapter.notifyDataSetChanged();
                pullv.setHasMoreData(true);
            } else if(mNewsData==null||mNewsData.size()==0) {
                // The visibility check keeps repeated empty loads from calling loadHot again.
                if(noDataLy.getVisibility()!=View.VISIBLE){
                    noDataLy.setVisibility(View.VISIBLE);
                    loadHot();
                }
            } else {
                // An empty later page only hides the no-data view; what is already shown stays.
                noDataLy.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Appends one converted item per news entry and does not clear newsData first.
     */
    public void genListItemInfoList(List<NewsInfo> result, List<ListItemInfo> newsData) {
        for (NewsInfo info : result) {
            newsData.add(ListItemInfo.generate(info));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The player is shared across the app through a static field, so it is only resumed when
        // it belongs to this fragment's activity.
        if(NewsApplication.aliVideoPlayView!=null&&NewsApplication.aliVideoPlayView.getContext()==getActivity()){
            NewsApplication.aliVideoPlayView.onResume();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(NewsApplication.aliVideoPlayView!=null){
            NewsApplication.aliVideoPlayView.onPause();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(NewsApplication.aliVideoPlayView!=null){
            NewsApplication.aliVideoPlayView.onDestroy();
            // Clearing the static reference keeps later onPause or onResume calls from reaching a
            // destroyed player.
            NewsApplication.aliVideoPlayView=null;
        }
        // Cancelled here so tasks still running cannot update views of a destroyed fragment.
        sotpAsyncTask(newsAsyncTask);
        sotpAsyncTask(hotSearchTask);
        mNewsAdapter=null;
    }
    /**
     * Running and pending tasks are cancelled, with interruption; a task that has already finished
     * is left alone.
     */
    private void sotpAsyncTask(AsyncTask voAsyncTask){
        if(voAsyncTask!=null&&voAsyncTask.getStatus()!= AsyncTask.Status.FINISHED){
            voAsyncTask.cancel(true);
        }
    }
    /**
     * Everything here runs off the UI thread; only the view changes are posted back through
     * runOnUiThread.
     */
    private void loadAD() {
        if (NetworkUtil.isNetworkEnable(act)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(searchKeyWord)) {
                            // The keyword is URL-encoded so spaces and non-ASCII text survive the
                            // query string.
                            String ad_uri = "http://adwords.news.example/aquery?q=" + URLEncoder.encode(searchKeyWord);
                            String ad = DataRetrieve.getsServiceObjectString(ad_uri);
                            final HeadAD headAD = getHeadAD(ad);
                            // A banner is shown if the parsed ad has a title or an image; with
                            // both empty, nothing is added.
                            boolean hasAD = headAD != null && !(TextUtils.isEmpty(headAD.getTitle()) && TextUtils
                                    .isEmpty(headAD.getImgUrl()));
                            if (hasAD) {
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        headerContainer.addView(new TopHeadADView(act, headAD));
                                    }
                                });
                            }
                            // A keyword already in this tag list, or the same as the current city,
                            // gets no subscribe row.
                            ArrayList<TagEntity> tags = NewsTagManager.getNewsTagPartOne();
                            boolean subscribed = false;
                            if(tags!=null){
                                for (TagEntity tag : tags) {
                                    if (tag.getName().equals(searchKeyWord)) {
                                        subscribed = true;
                                    }
                                }
                            }
                            if (searchKeyWord.equals(GeoInfo.getInstance().getCity(true))) {
                                subscribed = true;
                            }
                            if (!subscribed) {
                                // The subscribe lookup runs on yet another thread, so the
                                // subscribe row can appear before or after the banner.
                                new Thread(subRunable).start();
                            }
                        }
                    }catch (Exception e){e.printStackTrace();}
                }
            }).start();
        }
    }
    // Adds a subscribe header when the keyword can be subscribed as a tag
    private Runnable subRunable = new Runnable() {
        @Override
        public void run() {
            // The service may answer with the literal text null, which is treated the same as an
            // empty answer.
            String subTagJsonString = TopNewsProcess.getSubTagJson(URLEncoder.encode(searchKeyWord));
            if(!TextUtils.isEmpty(subTagJsonString)&&!subTagJsonString.equals("null")){
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        subscribeView = LayoutInflater.from(act).inflate(R.layout.header_subscribe ,null);
                        final TextView subscribeTv= (TextView) subscribeView.findViewById(R.id.subscribe_content);
                        final Button subscribeBtn = (Button)subscribeView.findViewById(R.id.subscribe_btn);
                        // The row is added before the button state is decided, so the early return
                        // below still leaves the keyword text visible.
                        if (headerContainer != null) {
                            headerContainer.addView(subscribeView);
                        }
                        subscribeTv.setText(searchKeyWord);
                        // Decides which of the two button labels is shown from the user's current
                        // tag list.
                        boolean subscribed = false;
                        ArrayList<TagEntity> newsTags = NewsTagManager.getCurrentNewsTag(getActivity());
                        if (newsTags != null) {
                            for (TagEntity tag : newsTags) {
                                if (tag.getName().equals(searchKeyWord)) {
                                    subscribed = true;
                                }
                            }
                        }
                        ArrayList<TagEntity> newsList = NewsTagManager.getNewsTagPartOne();
                        if(newsList!=null){
                            for (TagEntity tag : newsList) {
                                // Keywords in this tag list cannot be subscribed or unsubscribed
                                // here, so the button is hidden and no click handler is set.
                                if (searchKeyWord.equals(tag.getName())) {
                                    subscribeBtn.setVisibility(View.GONE);
                                    return ;
                                }
                            }
                        }
                        subscribeBtn.setVisibility(View.VISIBLE);
                        if (subscribed) {
                            subscribeBtn.setText("已订阅");
                        } else {
                            subscribeBtn.setText("订阅");
                        }
                        subscribeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button stays disabled until the delayed runnable below
                                // re-enables it, so a second tap cannot toggle the tag during that
                                // second.
                                subscribeBtn.setEnabled(false);
                                // The label shown is what decides between adding and removing the
                                // tag.
                                String str = subscribeBtn.getText().toString().trim();
                                ArrayList<TagEntity> newsTags = NewsTagManager.getCurrentNewsTag(getActivity());
                                // Whether contains and remove match this new entity depends on how
                                // TagEntity defines equality.
                                TagEntity entity = new TagEntity(3, searchKeyWord);
                                if (str.equals("订阅")) {
                                    if (!newsTags.contains(entity)) {
                                        newsTags.add(entity);
                                    }
                                    // The new label and toast appear one second after the tap,
                                    // while the tag list is written at once below.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            subscribeBtn.setText("已订阅");
                                            subscribeBtn.setEnabled(true);
                                            Toast.makeText(getActivity(), "订阅成功", Toast.LENGTH_SHORT).show();
                                        }
                                    }, 1000);
                                } else {
                                    if (newsTags.contains(entity)) {
                                        newsTags.remove(entity);
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            subscribeBtn.setText("订阅");
                                            subscribeBtn.setEnabled(true);
                                            Toast.makeText(getActivity(), "订阅已取消", Toast.LENGTH_SHORT).show();
                                        }
                                    }, 1000);
                                }
                                // The changed list is saved, the tag state is reloaded and pushed
                                // to the push service, and a broadcast lets other screens refresh
                                // their tags.
                                NewsTagManager.writeFile(getActivity(), newsTags);
                                NewsTagManager.updateNewsTag(getActivity());
                                NewsTagManager.setJpushTag(getActivity());
                                Intent intent = new Intent("com.elraro.refresh.tag");
                                getActivity().sendBroadcast(intent);
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Returns null for an empty string; anything else is parsed by fastjson into a HeadAD.
     */
    public static HeadAD getHeadAD(String json) {
        if(TextUtils.isEmpty(json)){
            return null;
        }else{
            return JSON.parseObject(json, HeadAD.class);
        }
    }
    /**
     * Hot-word page counter, advanced on every fetch so each change-button tap shows a different
     * set.
     */
    private int page = 1;

    private void loadHotSearch() {
        if(!isComplete){
            isComplete=true;
            hotSearchTask=new AsyncTask<String, Void , ArrayList<String>>() {
                @Override
                protected ArrayList<String> doInBackground(String... params) {
                    return TopNewsProcess.newsHotWords(page++);
                }
                @Override
                protected void onPostExecute(ArrayList<String> result) {
                    isComplete=false;
                    if (result != null && result.size()>0 ) {
                        // An empty or failed result leaves the current words on screen.
                        hotSearchData.clear();
                        hotSearchData.addAll(result);
                        // The grid is set up and shown on the first non-empty result; later
                        // results only refresh the same backing list.
                        if(hotSearchAdapter==null){
                            hotSearchAdapter = new HistoryAdapter(getActivity(), hotSearchData, 3, null);
                            newsGridView.setAdapter(hotSearchAdapter);
                            gridLy.setVisibility(View.VISIBLE);
                        }else{
                            hotSearchAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }.execute();
        }
    }
    @Override
    public void refreshCallback(String searchKeyWord) {
        // Replaces the keyword that loadAD, subRunable and the search task read.
        this.searchKeyWord = searchKeyWord;
        mNewsData.clear();
        mNewsAdapter.notifyDataSetChanged();
        // Removes the old banner and subscribe row before loadAD adds new ones for the new
        // keyword.
        headerContainer.removeAllViews();
        noDataLy.setVisibility(View.GONE);
        pullv.setVisibility(View.VISIBLE);
        loadAD();
        // The old task is cancelled and isStart is cleared, so loadNewInfoData will start a new
        // task even if the old one had not finished.
        sotpAsyncTask(newsAsyncTask);
        isStart = false;
        // Requests the refresh with no delay, unlike the 200 ms used in onCreateView.
        pullv.doPullRefreshing(true , 0);
    }
}
