/*
 * Shows the user's coin balance and a paged list of coin entries. onCreate binds the views, sets
 * up the list, sets page to 1 and starts the first QueryCoinTask. Each later scroll to the end of
 * the list raises page and starts another task. Each task fetches its page in the background, then
 * appends the items to coinList, refreshes the adapter and shows and passes on the balance. The
 * back button returns, and the right button opens the rules page.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.graphics.Color;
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
import com.elraro.news.adapter.CoinGainListAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.CoinDetail;
import com.elraro.news.util.DataUtil;
import com.elraro.news.util.UserUtils;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.List;

public class MyCoinActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    TextView titleNavi;
    @BindView(R.id.btn_right)
    TextView optionTv;
    @BindView(R.id.coin_num)
    TextView coinNum;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.show_datas)
    TextView showDatas;
    @BindView(R.id.other_datas)
    TextView otherDatas;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.t1)
    TextView t1;
    @BindView(R.id.t2)
    TextView t2;
    @BindView(R.id.t3)
    TextView t3;

    private List<CoinDetail.ItemsBean> coinList;
    private CoinGainListAdapter recyclerAdapter;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coin);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates. It must also come before initView and every later step that uses the fields.
        ButterKnife.bind(this);
        initView();
        setContain();
        initData();
        // Requests page 1, since initData has just set page.
        queryCoinDetail();
        initQueryDate();
    }

    private void initView() {
        titleNavi.setText(getString(R.string.my_coin));
        optionTv.setText(getString(R.string.de_rules));

        String cn = "0";
        coinNum.setText(cn);

    }

    private void setContain() {
        try {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            // coinList is still null here because initData runs after setContain. The adapter
            // receives the list through resetData when a page arrives.
            recyclerAdapter = new CoinGainListAdapter(coinList);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider));
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(dividerItemDecoration);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(recyclerAdapter);
            // load the next page once the list has been scrolled to its end
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // For example, with 15 items at positions 0 to 14, the next page is requested
                    // when scrolling stops with item 14 visible. In an empty list the last visible
                    // position is -1, so -1 >= 0 - 1 would match, and only visibleItemCount > 0
                    // stops the request.
                    if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= totalItemCount - 1) {
                        page++;
                        queryCoinDetail();
                        // The task has only been started, so this scrolls to the last item already
                        // shown, not to the new page.
                        recyclerView.scrollToPosition(recyclerAdapter.getItemCount() - 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        titleNavi.setText(getString(R.string.my_coin_list));
        showDatas.setText(DataUtil.getDate());
        otherDatas.setText("切换日期");
        otherDatas.setVisibility(View.GONE);
        coinList = new ArrayList<>();
        // Page numbering starts at 1, and the scroll listener raises it before each further
        // request.
        page = 1;
    }

    private void initQueryDate() {

    }

    private void queryCoinDetail() {
        // Each call starts a new task, and the task takes the value of page when it is created.
        new QueryCoinTask().execute();
    }


    @OnClick({R.id.btn_back, R.id.btn_right, R.id.other_datas})
    public void onViewClicked(View view) {
        // Back behaves like the system back key. The right button opens HotScrollowDetailActivity
        // with a title, a source type and a page address as extras.
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_right:
                Intent intent = new Intent();
                intent.putExtra("title", "奖励规则");
                intent.putExtra("fromType", "tradeUnion");
                intent.putExtra("adlink", "http://n.newsapp.example/coin/index.html");
                intent.setClass(this, HotScrollowDetailActivity.class);
                startActivity(intent);
                break;
        }
    }


    class QueryCoinTask extends AsyncTask<String, Integer, CoinDetail> {
        /**
         * This field shadows the activity's page, so doInBackground reads this copy and not the
         * activity field.
         */
        private final int page = MyCoinActivity.this.page;

        @Override
        protected CoinDetail doInBackground(String... params) {
            // Runs on a background thread, passing the copied page, the fixed argument 15 and the
            // user id from BaseActivity.
            return TopNewsProcess.getCoinDetail(MyCoinActivity.this, page, 15, BaseActivity.userId);
        }

        @Override
        protected void onPostExecute(CoinDetail result) {
            super.onPostExecute(result);
            // A null result leaves the list and the balance unchanged, although page has already
            // been raised.
            if (result != null) {
                try {
                    // Items are appended, so pages collect in the order they arrive. A null item
                    // list throws here, and the catch below skips the rest of the update.
                    coinList.addAll(result.getItems());
                    recyclerAdapter.resetData(coinList);
                    recyclerAdapter.notifyDataSetChanged();
                    // The balance from the latest page replaces the shown value and is also passed
                    // as text to UserUtils.
                    coinNum.setText(result.getCoin() + "");
                    UserUtils.getInstance().setCoinNum(""+result.getCoin());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
