/*
 * Shows search results for a keyword passed in through actionSearchResult, in a pull-to-refresh
 * list for text searches and a grid for picture searches. onCreate reads the keyword and search
 * type from the Intent, and GetSearchNewsData then fetches page 1 in the background. Later pages
 * are fetched on pull-up, while pull-down requests page 1 again. Each finished task merges its
 * items into mSearchNewsData, which both views' click handlers pass on to WebViewActivity. pageNo
 * is the page counter shared by these tasks: pull-up raises it before a request, and a failed
 * later page lowers it again.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.elraro.news.adapter.PTRNewsGridViewAdapter;
import com.elraro.news.adapter.PTRNewsListViewAdapter2;
import com.elraro.news.model.NewsItem;
import com.elraro.news.ptr.PullToRefreshBase;
import com.elraro.news.ptr.PullToRefreshGridView;
import com.elraro.news.ptr.PullToRefreshListView;
import com.elraro.news.utils.JsonUtils;
import com.elraro.news.utils.NetWorkUtils;
import com.elraro.news.utils.NewsUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

public class SearchResultActivity extends BaseActivity
{

    /**
     * Intent extra keys that onCreate reads back; both static launch methods must use the same
     * keys.
     */
    private static final String EXTRA_SEARCH_KEY_WORD = "search_key_word";

    private static final String EXTRA_SEARCH_TYPE = "search_type";

    /**
     * Search type values. onCreate shows the list for any value other than SEARCH_PIC_NEWS, but
     * onPostExecute only builds an adapter for these two.
     */
    public static final int SEARCH_NEWS = 0;// 搜索文章

    public static final int SEARCH_PIC_NEWS = 1;// 搜索图片

    private ActionBar mActionBar;

    private PullToRefreshGridView mPTRGridView;

    private PullToRefreshListView mPTRListView;

    private PTRNewsListViewAdapter2 mPtrNewsListAdapter2;

    private PTRNewsGridViewAdapter mPtrNewsGridViewAdapter;

    /**
     * Highest page requested by pull-up. It starts at 1 because the first task from onCreate
     * fetches page 1.
     */
    private int pageNo = 1;

    private ProgressBar mProgressBar;

    /**
     * Null until the first non-empty result arrives; onPreExecute uses that null to decide whether
     * to show the progress bar.
     */
    private LinkedList<NewsItem> mSearchNewsData = null;

    private TextView newsEmptyView;// empty view for showing ans hint

    private String mSearchWord = null;

    /**
     * 0 equals SEARCH_NEWS; onCreate overwrites it from the Intent.
     */
    private int mSearchType = 0;// 代表搜索文字新闻

    /**
     * Starts a text search; it is equivalent to the three-argument form called with SEARCH_NEWS.
     */
    public static void actionSearchResult(Activity activity, String keyWord)
    {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra(EXTRA_SEARCH_KEY_WORD, keyWord);
        intent.putExtra(EXTRA_SEARCH_TYPE, SEARCH_NEWS);
        activity.startActivity(intent);
    }

    public static void actionSearchResult(Activity activity, String keyWord,
            int searchType)
    {
        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra(EXTRA_SEARCH_KEY_WORD, keyWord);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        NewsApplication.mActivities.add(this);
        mSearchWord = getIntent().getStringExtra(EXTRA_SEARCH_KEY_WORD);
        // The search type defaults to SEARCH_NEWS when the extra is absent.
        mSearchType = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, SEARCH_NEWS);
        super.onCreate(savedInstanceState);
        // initComponent needs this layout in place, and the visibility toggle below needs the
        // views it finds.
        setContentView(R.layout.activity_search_result);
        customActionBar();
        initComponent();
        initEmptyView();
        if (SEARCH_PIC_NEWS == mSearchType)
        {
            mPTRListView.setVisibility(View.GONE);
            mPTRGridView.setVisibility(View.VISIBLE);
        }
        else
        {
            mPTRListView.setVisibility(View.VISIBLE);
            mPTRGridView.setVisibility(View.GONE);
        }
        // With no keyword extra nothing is fetched here. A later pull-down would pass null, which
        // doInBackground turns into a null result with no toast.
        if (mSearchWord != null)
        {// if start
            new GetSearchNewsData().execute(mSearchWord);
        }// if end

    }

    /**
     * init component
     */
    private void initComponent()
    {
        mPTRGridView = (PullToRefreshGridView) findViewById(R.id.ptr_search_result_gridview);
        mPTRListView = (PullToRefreshListView) findViewById(R.id.ptr_search_result_listview);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        initListViewListener();
        initGridViewListener();
    }

    /**
     * init gridviews
     */
    private void initGridViewListener()
    {
        // 添加监听事件
        mPTRGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {// gridview item click
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id)
                {

                    // Opens the tapped item through WebViewActivity.actionWebView and passes the
                    // whole result list along with it.
                    NewsItem news = (NewsItem) parent.getAdapter().getItem(
                            position);
                    WebViewActivity.actionWebView(SearchResultActivity.this,
                            news, mSearchNewsData);
                }
            });
        mPTRGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
        { // gridview listener
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<GridView> refreshView)
                {
                    // Update the LastUpdatedLabel
                    String label = DateUtils.formatDateTime(
                            getApplicationContext(),
                            System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy()
                            .setLastUpdatedLabel(label);
                    // Pull-down always asks for page 1 and leaves pageNo untouched; items already
                    // shown are dropped during the merge in onPostExecute.
                    new GetSearchNewsData().execute(mSearchWord);
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<GridView> refreshView)
                {
                    // Update the LastUpdatedLabel
                    String label = DateUtils.formatDateTime(
                            getApplicationContext(),
                            System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    refreshView.getLoadingLayoutProxy()
                            .setLastUpdatedLabel(label);
                    // pageNo is raised before the request, so the first pull-up asks for page 2.
                    // A failed page lowers it again, so the next pull-up asks for that page.
                    pageNo++;
                    new GetSearchNewsData(pageNo).execute(mSearchWord);
                }
            });
        // gridview 最后一项可见监听事件
        mPTRGridView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {

            @Override
            public void onLastItemVisible()
            {

            }
        });

    }

    /**
     * init listview
     */
    private void initListViewListener()
    {
        // listview 监听事件
        mPTRListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Unlike the grid, the list builds its Intent here. It copies the results into a
                // new ArrayList, a snapshot taken at tap time, under the extra name news_set.
                NewsItem news = (NewsItem) parent.getAdapter().getItem(position);
                Intent mIntent = new Intent(SearchResultActivity.this,
                        WebViewActivity.class);
                mIntent.putExtra("news", news);
                mIntent.putExtra("news_set", new ArrayList<NewsItem>(mSearchNewsData));
                startActivity(mIntent);
            }
        });
        // listview refresh event
        mPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView)
            {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Like the grid's pull-down, this fetches page 1 again without resetting pageNo.
                new GetSearchNewsData().execute(mSearchWord);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView)
            {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Same paging rule as the grid: with pageNo at 2 this raises it to 3 and requests
                // page 3.
                pageNo++;
                new GetSearchNewsData(pageNo).execute(mSearchWord);
            }

        });
    }

    /**
     * custom actionbar
     */
    private void customActionBar()
    {
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.action_bar_background));

        setCustomView();
    }

    /**
     * actionbar设置自定义视图
     */
    private void setCustomView()
    {
        View view = LayoutInflater.from(this).inflate(
                R.layout.news_header_hint, null);
        TextView mTextView = (TextView) view.findViewById(R.id.tv_hint);
        mTextView.setText(getString(R.string.tv_search_result));
        ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.ibtn_back);
        // Besides the back button, this header wires an OK button that returns to MainActivity.
        ImageButton mBtnOk = (ImageButton) view.findViewById(R.id.ibtn_ok);
        mBtnBack.setVisibility(View.VISIBLE);
        // 添加返回事件
        mBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // 设置onok事件
        mBtnOk.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent mIntent = new Intent(SearchResultActivity.this,
                        MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity
                // in the task, this one included, so the back stack unwinds to it.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
            }
        });
        // setting view
        mActionBar.setCustomView(view);
    }

    /**
     * 初始化空视图
     */
    private void initEmptyView()
    {
        // The hint depends on connectivity at creation time: with a network it is the waiting
        // message; otherwise a toast is shown and the text stays empty.
        newsEmptyView = new TextView(SearchResultActivity.this);
        newsEmptyView.setTextColor(getResources()
                .getColor(R.color.color_red_color));
        newsEmptyView.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, while setTextSize(20) below is in scaled pixels.
        newsEmptyView.setPadding(0, 72, 0, 0);
        newsEmptyView.setTextSize(20);
        String hint = "";
        if (NetWorkUtils.isNetworkAvailable(this))
        {
            hint = "请稍等，正在获取数据中……";
        }
        else
        {
            Toast.makeText(getApplicationContext(), "网络不给力",
                    Toast.LENGTH_SHORT).show();
        }
        newsEmptyView.setText(hint);
    }

    /**
     * Each instance fetches one page for the current mSearchType and merges it on the UI thread.
     * currentPage stays 1 unless the paging constructor is used.
     */
    private class GetSearchNewsData extends
            AsyncTask<String, Void, LinkedList<NewsItem>>
    {

        private int currentPage = 1;
        /**
         * Set only when a request was attempted and either the JSON was null or an exception was
         * thrown. It stays false when no keyword was given, so that case shows no failure toast.
         */
        private boolean failed;

        private GetSearchNewsData()
        {

        }

        private GetSearchNewsData(int currentPage)
        {
            this.currentPage = currentPage;
        }

        @Override
        protected void onPreExecute()
        {
            // The progress bar appears only for the first load; once results exist, the
            // pull-to-refresh header is the only loading sign.
            if (mSearchNewsData == null)
            {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected LinkedList<NewsItem> doInBackground(String... params)
        {
            LinkedList<NewsItem> data = null;
            // params[0] is the keyword; a null keyword skips the request and returns null.
            if (params != null && params[0] != null)
            {
                try
                {
                    String json = NewsUtils.getSearchNewsJson(mSearchType,
                            params[0], currentPage);
                    // Only a null JSON counts as failure; JSON that parses to an empty list
                    // reaches the empty-page branch instead.
                    failed = json == null;
                    if (json != null)
                    {
                        // The cast needs handleNewsJson to return a LinkedList; any other list
                        // type throws ClassCastException, which the catch below turns into a
                        // failure.
                        data = (LinkedList<NewsItem>) JsonUtils
                                .handleNewsJson(json);
                    }
                    // The one-second sleep runs after each completed fetch, before returning, so
                    // every result reaches onPostExecute at least one second after the request.
                    java.lang.Thread.sleep(1000);
                }
                catch (Exception e)
                {
                    failed = true;
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(LinkedList<NewsItem> result)
        {
            // A null result means the request failed or the page was empty. A failure is reported
            // by a toast; no merge happens, but the progress bar and refresh headers below are
            // still reset.
            if (result != null)
            {
                if (result.size() > 0)
                {
                    if (mSearchNewsData != null)
                    {
                        // Items already present, judged by equals, are removed from the incoming
                        // page before appending. Example: existing [A, B] and a page [B, C] leave
                        // [C], so the list becomes [A, B, C]. A page made only of duplicates adds
                        // nothing and shows no toast.
                        ListIterator<NewsItem> iterator = result.listIterator();
                        while (iterator.hasNext())
                        {
                            NewsItem news = iterator.next();
                            if (mSearchNewsData.contains(news) == true)
                            {
                                iterator.remove();
                            }
                        }
                        mSearchNewsData.addAll(result);
                    }
                    else
                    {
                        // The first non-empty page becomes the backing list, and the adapter
                        // matching mSearchType is created once. Later pages are appended to this
                        // same list object.
                        mSearchNewsData = result;
                        if (mSearchType == SEARCH_NEWS)
                        {
                            mPtrNewsListAdapter2 = new PTRNewsListViewAdapter2(
                                    SearchResultActivity.this, mSearchNewsData);
                            mPTRListView.setAdapter(mPtrNewsListAdapter2);
                        }
                        else if (SEARCH_PIC_NEWS == mSearchType)
                        {
                            mPtrNewsGridViewAdapter = new PTRNewsGridViewAdapter(
                                    SearchResultActivity.this, mSearchNewsData);
                            mPTRGridView.setAdapter(mPtrNewsGridViewAdapter);
                        }
                    }
                }
                else
                {
                    // An empty page shows the no-more-data toast. pageNo is not lowered here, so
                    // the next pull-up asks for the page after this one.
                    Toast.makeText(getApplicationContext(), "没有更多信息了",
                            Toast.LENGTH_SHORT).show();
                    if (newsEmptyView != null)
                    {
                        newsEmptyView.setText("");
                    }
                }
                // Both adapters are notified if they exist. At most one is ever created, because
                // mSearchType only changes in onCreate.
                if (mPtrNewsListAdapter2 != null)
                {
                    mPtrNewsListAdapter2.notifyDataSetChanged();
                }

                if (mPtrNewsGridViewAdapter != null)
                {
                    mPtrNewsGridViewAdapter.notifyDataSetChanged();
                }

            }
            else if (failed)
            {
                // Rollback example: pull-ups to pages 2 and 3 both fail, page 3 first. pageNo goes
                // from 3 to 2, then the page 2 failure sets it to 1. If page 2 fails first, pageNo
                // becomes 1 and the later page 3 failure leaves it there, since 1 is below 3. A
                // page 1 failure never changes pageNo.
                if (currentPage > 1 && pageNo >= currentPage)
                {
                    pageNo = currentPage - 1;
                }
                Toast.makeText(getApplicationContext(), "获取数据失败",
                        Toast.LENGTH_SHORT).show();
            }
            // Runs for every outcome, so both pull-to-refresh headers stop spinning; calling it on
            // the hidden view as well covers whichever one started the refresh.
            mProgressBar.setVisibility(View.GONE);
            mPTRListView.onRefreshComplete();
            mPTRGridView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

}
