/*
 * Lists the users invited by the current user, fetched page by page from
 * TopNewsProcess.myInviteList and appended to a RecyclerView. initData sets up the list, starts
 * the first request when the network is available, and installs a scroll listener that asks for
 * the next page when scrolling stops at the last item. The page counter and the loading and
 * lastPageReached flags coordinate these requests so that only one runs at a time and paging stops
 * after an empty page. After each non-null page, QueryCoinTask refreshes the stored coin count,
 * and the empty-state text shows whenever the list is empty.
 */
package com.elraro.news.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraro.news.R;
import com.elraro.news.adapter.MyInviteListAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.CoinDetail;
import com.elraro.news.entity.MyInvitedEntity;
import com.elraro.news.util.LoginUtils;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;

import java.util.ArrayList;

public class MyInvitedActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    TextView btnBack;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.no_data)
    TextView noData;

    private ArrayList<MyInvitedEntity.ItemsBean> myInvitedList;
    private MyInviteListAdapter myInviteListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invited);
        // Binding must follow setContentView so the views exist, and precede initData, which uses
        // them.
        ButterKnife.bind(this);
        initData();
    }

    /**
     * The first request loads page 1; the counter is raised before each later request and lowered
     * again when a request returns null.
     */
    int page = 1;

    /** True while a page request is running. */
    private boolean loading;

    /** Set once a page comes back empty, so no later page is requested. */
    private boolean lastPageReached;

    @OnClick(R.id.btn_back)
    public void onViewClicked() {
        finish();
    }

    private void initData() {
        // Any exception during setup is only printed, leaving the screen as far as setup got.
        try {
            btnBack.setText("邀请记录");
            myInvitedList = new ArrayList<>();
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            myInviteListAdapter = new MyInviteListAdapter(myInvitedList);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider));

            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(myInviteListAdapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // The cast relies on the LinearLayoutManager set above.
                    int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();

                    // 滚动停止且到达底部时加载下一页
                    if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= totalItemCount - 1
                            && !loading && !lastPageReached) {
                        // page is raised on the UI thread before the task starts, so the background
                        // read picks up the new page.
                        page++;
                        loading = true;
                        new MyInvitedTask().execute();
                        // Scrolls to the last item already shown while the next page loads.
                        recyclerView.scrollToPosition(myInviteListAdapter.getItemCount() - 1);
                    }


                }
            });

            if (NetworkUtil.isNetworkEnable(this)) {
                // Set before execute so a scroll cannot start a second request while this one
                // runs.
                loading = true;
                new MyInvitedTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the stored coin count after each invite page arrives, using page number page and a page size
     * of 15.
     */
    class QueryCoinTask extends AsyncTask<String, Integer, CoinDetail> {

        @Override
        protected CoinDetail doInBackground(String... params) {
            return TopNewsProcess.getCoinDetail(MyInvitedActivity.this, page, 15, userId);
        }

        @Override
        protected void onPostExecute(CoinDetail s) {
            super.onPostExecute(s);
            try {
                if (s != null && s.getCoin() != 0) {
                    UserUtils.getInstance().setCoinNum(s.getCoin() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class MyInvitedTask extends AsyncTask<String, Integer, ArrayList<MyInvitedEntity.ItemsBean>> {

        @Override
        protected ArrayList<MyInvitedEntity.ItemsBean> doInBackground(String... params) {
            // Left blank when not logged in; otherwise the user id is RSA-encrypted before it is
            // sent.
            String userId = "";
            if (LoginUtils.isLogin(MyInvitedActivity.this)) {
                userId = RSAUtils.encrypt(UserUtils.getUserId(MyInvitedActivity.this));
            }
            // page is read here on the background thread, after the UI thread has already set it.
            return TopNewsProcess.myInviteList(page, userId);
        }

        @Override
        protected void onPostExecute(ArrayList<MyInvitedEntity.ItemsBean> s) {
            super.onPostExecute(s);
            // Cleared first so the next scroll to the bottom can request again.
            loading = false;
            // A null page rolls the counter back so the same page is retried; for example, page 3
            // returning null sets it to 2 and the next scroll raises it to 3 again. A null page 1
            // leaves it at 1, and an empty page ends paging.
            if (s == null && page > 1) {
                page--;
            } else if (s != null && s.isEmpty()) {
                lastPageReached = true;
            }
            try {
                if (s != null) {
                    myInvitedList.addAll(s);
                    myInviteListAdapter.resetData(myInvitedList);
                    myInviteListAdapter.notifyDataSetChanged();
                    // Runs after every non-null page, including an empty one.
                    new QueryCoinTask().execute();
                }

                // The empty text and the list are shown in turn depending on whether any invites
                // have arrived so far.
                if (myInvitedList != null && myInvitedList.size() > 0) {
                    noData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
