/*
 * Shows a paged list of coin-mall goods in a RecyclerView and asks a server whether a tapped item
 * can be exchanged. When the activity is created and the fragment is visible, initMallList starts
 * loading page 1. initView then wires the adapter and a scroll listener that requests the next
 * page each time scrolling stops at the end. MallListTask appends each result to coinMallList. A
 * tap stores the item in itemsBean and runs isCouldChangeTask, whose reply picks which activity to
 * open using that stored item; network calls run on AsyncTask background threads and results are
 * applied on the main thread.
 */
package com.elraro.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elraro.news.R;
import com.elraro.news.adapter.MallProAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.CoinMall;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MallProFragment extends BaseFragment implements MallProAdapter.OnItemClickLis {
    @BindView(R.id.mall_recycler)
    RecyclerView mallRecycler;
    /**
     * Set by each onCreateView and used in onDestroyView to clear mallRecycler.
     */
    Unbinder unbinder;
    private View mFragmentView;
    private MallProAdapter mallProAdapter;
    /**
     * Created in initMallList and handed to the adapter; MallListTask appends every loaded page to
     * it.
     */
    private ArrayList<CoinMall.ItemsBean> coinMallList;
    /**
     * Page number sent with the next list request; set to 1 at start and raised by the scroll
     * listener.
     */
    private int page = 0;
    private String userId;
    private Context mContext;
    /**
     * Item last tapped; isCouldChangeTask reads it when its reply arrives, so a second tap before
     * then replaces the item the reply acts on.
     */
    CoinMall.ItemsBean itemsBean;

    public static MallProFragment newInstance() {
        Bundle args = new Bundle();
        MallProFragment fragment = new MallProFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, and later calls return the same view instance, bound
        // again since onDestroyView unbinds it.
        if (null == mFragmentView) {
            mFragmentView = inflater.inflate(R.layout.fragment_mall_product, container, false);
        }
        unbinder = ButterKnife.bind(this, mFragmentView);
        return mFragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading runs only if the fragment is visible at this point; otherwise coinMallList, the
        // adapter and the scroll listener stay unset.
        if (getUserVisibleHint()) {
            // initMallList must run first because it creates coinMallList, which initView passes
            // to the adapter. The task's onPostExecute uses mallProAdapter, and it runs on the
            // main thread only after this method returns, by which time initView has set the
            // adapter.
            initMallList();
            initView();
        }
    }

    private void initMallList() {
        coinMallList = new ArrayList<>();
        // Kept in a field because MallListTask reads userId on every page request.
        userId = RSAUtils.encrypt(UserUtils.getUserId(mContext));
        page = 1;
        new MallListTask().execute();
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mallProAdapter = new MallProAdapter(coinMallList);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider));
        mallRecycler.setLayoutManager(manager);
        mallRecycler.addItemDecoration(dividerItemDecoration);
        mallRecycler.setHasFixedSize(true);
        mallRecycler.setAdapter(mallProAdapter);
        mallProAdapter.setOnItemEventListern(this);
        mallRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // Fires when scrolling stops with the last item on screen and at least one child
                // showing. Example: 15 items, last visible position 14 ≥ 14, so page goes from 1 to
                // 2. Every such stop raises page and sends one more request.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition >= totalItemCount - 1) {
                    page++;
                    new MallListTask().execute();
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes coinMallList directly, so it must match the adapter's item order.
        itemsBean = coinMallList.get(position);
        checkIsCanEex(itemsBean.getId(), RSAUtils.encrypt(UserUtils.getUserId(mContext)));
    }

    //检查商品是否被兑换
    private void checkIsCanEex(String goods_id, String userId) {
        // Both query values go through encodeParam so characters such as spaces or & cannot break
        // the query string.
        String url = "http://ugc.news.example/u/isExchangeJson.do?goods_id=" + encodeParam(goods_id) + "&userId=" + encodeParam(userId);
        new isCouldChangeTask().execute(url);
    }

    private static String encodeParam(String value) {
        // A null value becomes an empty parameter rather than the text null.
        if (value == null) {
            return "";
        }
        try {
            // Every Java platform must support UTF-8, so the catch is not expected to run.
            // Example: a b&c becomes a+b%26c.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    class MallListTask extends AsyncTask<String, Integer, ArrayList<CoinMall.ItemsBean>> {

        @Override
        protected ArrayList<CoinMall.ItemsBean> doInBackground(String... params) {
            // Reads page and userId when the background work starts, not when the task was queued.
            // Each page requests 15 items.
            return TopNewsProcess.getCoinMallList(page, 15, "news", userId);
        }

        @Override
        protected void onPostExecute(ArrayList<CoinMall.ItemsBean> items) {
            super.onPostExecute(items);
            // A null or empty result leaves the list unchanged, while page keeps the value the
            // scroll listener raised it to.
            if (items != null) {
                try {
                    if (items.size() > 0) {
                        // Pages are appended, never replaced, in the order their results arrive.
                        coinMallList.addAll(items);
                        mallProAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class isCouldChangeTask extends AsyncTask<String, Integer, ValueResult> {

        @Override
        protected ValueResult doInBackground(String... params) {
            String url = params[0];
            return TopNewsProcess.getVr(url);
        }

        @Override
        protected void onPostExecute(ValueResult result) {
            super.onPostExecute(result);
            try {

                // Needs a non-empty result and value; a value other than 1, 2 or 3 does nothing.
                if (result != null && !TextUtils.isEmpty(result.getResult()) && !TextUtils.isEmpty(result.getValue())) {
                    switch (result.getValue()) {
                        // Opens MallConversionActivity with the tapped item's id, name, needed
                        // coins and image id.
                        case "1":
                            Intent i_vr = new Intent(mContext, MallConversionActivity.class);
                            i_vr.putExtra("goods_id", itemsBean.getId());
                            i_vr.putExtra("goods_name", itemsBean.getName());
                            i_vr.putExtra("goods_needcoin", itemsBean.getNeedIntegal());
                            i_vr.putExtra("goods_img", itemsBean.getImgId());
                            mContext.startActivity(i_vr);
                            break;
                        case "2":
                            // Opens the address manager instead of the conversion screen.
                            jumpToNextActivity(mContext, AddressManagerActivity.class);
                            break;
                        case "3":
                            Intent i = new Intent(mContext, MallConversionActivity.class);
                            i.putExtra("goods_id", itemsBean.getId());
                            i.putExtra("goods_name", itemsBean.getName());
                            i.putExtra("goods_needcoin", itemsBean.getNeedIntegal());
                            i.putExtra("goods_img", itemsBean.getImgId());
                            // Same extras as case 1, plus flag set to FLAG_ENTITY.
                            i.putExtra("flag", MallConversionActivity.FLAG_ENTITY);
                            mContext.startActivity(i);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
