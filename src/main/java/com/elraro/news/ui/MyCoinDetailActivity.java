/*
 * Shows a paged list of coin entries under today's date. onCreate binds the views, sets up the
 * RecyclerView and its end-of-list scroll listener, sets page to 1 and starts the first
 * QueryCoinTask. Each later scroll to the end raises page and starts another task. Each task
 * copies page when it is created and fetches that page through TopNewsProcess in the background.
 * Then, on the main thread, it appends the items to coinList and refreshes the adapter. The
 * activity, the scroll listener and the tasks share coinList, page and recyclerAdapter.
 */
package com.elraro.news.ui;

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

import flyn.Eyes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyCoinDetailActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    TextView titleNavi;
    @BindView(R.id.show_datas)
    TextView showDatas;
    @BindView(R.id.other_datas)
    TextView otherDatas;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private List<CoinDetail.ItemsBean> coinList;
    private CoinGainListAdapter recyclerAdapter;
    private int page;
    /**
     * The pattern gives a four-digit year, then a two-digit month and day, separated by hyphens.
     * getDate uses it for the date header.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coin_detail);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        ButterKnife.bind(this);
        setContain();
        initData();
        queryCoinDetail();
        initQueryDate();
    }

    private void initData() {
        titleNavi.setText(getString(R.string.my_coin_list));
        showDatas.setText(getDate());
        otherDatas.setText("其它日期");
        // This must be set before queryCoinDetail runs in onCreate, because the first task copies
        // it.
        page = 1;
    }


    @OnClick({R.id.btn_back, R.id.other_datas})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back behaves like the system back key.
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    private String getDate() {
        Calendar calendar = Calendar.getInstance();
        return sdf.format(calendar.getTime());
    }


    private String getSelectedDatesString() {
        String result = "";

        return result;
    }

    private void setContain() {
        try {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            // coinList is null at this point. queryCoinDetail creates it, and onPostExecute hands
            // it to the adapter through resetData.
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
                    // Fires only when scrolling stops with the last item visible. With 15 items,
                    // the last visible position 14 satisfies 14 >= 15 - 1. An empty list gives -1
                    // >= -1, but visibleItemCount > 0 stops it.
                    if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= totalItemCount - 1) {
                        page++;
                        queryCoinDetail();
                        // The request is still running, so this scrolls to the last item that was
                        // present before the new page.
                        recyclerView.scrollToPosition(recyclerAdapter.getItemCount() - 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initQueryDate() {

    }

    private void queryCoinDetail(){
        // The list is created on the first call, so every onPostExecute has a list to append to.
        if (coinList == null) {
            coinList = new ArrayList<CoinDetail.ItemsBean>();
        }
        new QueryCoinTask().execute();

    }

    class QueryCoinTask extends AsyncTask<String, Integer, CoinDetail> {
        /**
         * The copy is taken on the main thread when the task is built, so later page++ calls do
         * not change this request.
         */
        private final int page = MyCoinDetailActivity.this.page;

        @Override
        protected CoinDetail doInBackground(String... params) {
            return TopNewsProcess.getCoinDetail(MyCoinDetailActivity.this,page,15,BaseActivity.userId);
        }

        @Override
        protected void onPostExecute(CoinDetail result) {
            super.onPostExecute(result);

            if (result != null) {
                try {
                    // Appends each item in order. A null item list throws here, is caught below,
                    // and leaves the adapter unrefreshed.
                    for (int i = 0; i < result.getItems().size(); i++) {
                        coinList.add(result.getItems().get(i));
                    }
                    // resetData gives the adapter the shared list, then notifyDataSetChanged
                    // redraws all rows.
                    recyclerAdapter.resetData(coinList);
                    recyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }



}
