package com.elraro.news.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.ExChangeListAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ExChangeList;

import flyn.Eyes;

import java.util.ArrayList;

/**
 * Coin mall: the goods tab (MallProFragment) and the tab of my exchanges, fetched 15 per page and
 * appended as the list is scrolled to its end.
 */
public class MallActivity extends BaseActivity implements View.OnClickListener {

	private TextView productTab, exchangeTab, emptyView;
	private View productContainer;
	private RecyclerView exchangeRecycler;
	private ArrayList<ExChangeList.ItemsBean> exchangeList;
	private ExChangeListAdapter exchangeAdapter;
	private int page;
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		Eyes.setStatusBarLightMode(this, Color.WHITE);

		TextView titleNavi = (TextView) findViewById(R.id.btn_back);
		titleNavi.setText("积分商城");
		titleNavi.setOnClickListener(this);
		productTab = (TextView) findViewById(R.id.mall_tab_product);
		exchangeTab = (TextView) findViewById(R.id.mall_tab_exchange);
		productTab.setOnClickListener(this);
		exchangeTab.setOnClickListener(this);
		productContainer = findViewById(R.id.mall_product_container);
		emptyView = (TextView) findViewById(R.id.mall_exchange_empty);
		exchangeRecycler = (RecyclerView) findViewById(R.id.mall_exchange_recycler);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.mall_product_container, MallProFragment.newInstance()).commit();
		}
		showTab(false);
	}

	private void showTab(boolean exchange) {
		productTab.setTextColor(getResources().getColor(exchange ? R.color.black : R.color.red_bg));
		exchangeTab.setTextColor(getResources().getColor(exchange ? R.color.red_bg : R.color.black));
		productContainer.setVisibility(exchange ? View.GONE : View.VISIBLE);
		exchangeRecycler.setVisibility(exchange ? View.VISIBLE : View.GONE);
		if (!exchange) {
			emptyView.setVisibility(View.GONE);
		} else if (exchangeList == null) {
			initExchangeList();
		} else {
			emptyView.setVisibility(exchangeList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	private void initExchangeList() {
		exchangeList = new ArrayList<ExChangeList.ItemsBean>();
		exchangeAdapter = new ExChangeListAdapter(exchangeList);
		DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		divider.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider));
		exchangeRecycler.setLayoutManager(new LinearLayoutManager(this));
		exchangeRecycler.addItemDecoration(divider);
		exchangeRecycler.setAdapter(exchangeAdapter);
		exchangeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE && manager.getChildCount() > 0
						&& manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
					page++;
					new ExchangeListTask().execute();
				}
			}
		});
		page = 1;
		new ExchangeListTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.mall_tab_product:
			showTab(false);
			break;
		case R.id.mall_tab_exchange:
			showTab(true);
			break;
		}
	}

	class ExchangeListTask extends AsyncTask<String, Integer, ArrayList<ExChangeList.ItemsBean>> {
		@Override
		protected void onPreExecute() {
			isLoading = true;
		}

		@Override
		protected ArrayList<ExChangeList.ItemsBean> doInBackground(String... params) {
			return TopNewsProcess.getExChangeList(page, 15, BaseActivity.userId);
		}

		@Override
		protected void onPostExecute(ArrayList<ExChangeList.ItemsBean> items) {
			isLoading = false;
			if (items != null && items.size() > 0) {
				exchangeList.addAll(items);
				exchangeAdapter.notifyDataSetChanged();
			} else if (page > 1) {
				page--;
			}
			if (exchangeRecycler.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(exchangeList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}
	}
}
