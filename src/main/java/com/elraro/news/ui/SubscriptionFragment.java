/*
 * Shows the news for one category, taken from the "searchkeys" intent extra, and lets the user
 * subscribe to that category or unsubscribe from it. Pages of 15 items are fetched from
 * TopNewsProcess in an AsyncTask. Pulling down reloads page 1 and pulling up fetches the next
 * page, with mCurrentPage and mData shared between the load callback, initTag and the item click
 * handler. The subscribe button's label is the only record of the current state, and a tap
 * rewrites the whole saved channel list. onCreate starts the first load from initView, and after
 * every load initTag may swap the list for a "nothing found" message.
 */
package com.elraro.news.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.elraro.news.R;
import com.elraro.news.adapter.DragAdapter;
import com.elraro.news.adapter.NewsAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.NewsInfo;
import com.elraro.news.entity.SubscriptionItem;
import com.elraro.news.entity.SubscriptionPlatform;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.view.BannerView;
import com.elraro.news.view.ptr.PullToRefreshBase;
import com.elraro.news.view.ptr.PullToRefreshListView;

import java.util.ArrayList;

public class SubscriptionFragment extends BaseActivity implements View.OnClickListener{
	
	public static final int SET_NEWSLIST = 0;
	@BindView(R.id.notify_view_text)
	public TextView notify_view_text;
	
	
	@BindView(R.id.subscripte)
	public Button mSubscripte;
	@BindView(R.id.detail_loading)
	ImageView detail_loading;
	
	@BindView(R.id.ibtn_top_back)
	public ImageButton mBack;
	
	@BindView(R.id.title)
	public TextView mTitle;
	@BindView(R.id.notify_view)
	public RelativeLayout notify_view;
	@BindView(R.id.noContext)
    public TextView noContext;
	
	@BindView(R.id.news_subscription_title1_linears)
    public LinearLayout news_subscription_title1_linears;
	
	@BindView(R.id.mainProgressBar)
	public ProgressBar progressBar;
	
	DragAdapter userAdapter;
	ViewPagerAdapter viewPagerAdapter;
	ArrayList<NewsInfo> newsList = new ArrayList<NewsInfo>();
	String newsCategory = "";  //需要显示的新闻类别

	private PullToRefreshListView mListView;
	private NewsAdapter mAdapter;
	/**
	 * Starts at 1. A pull-down resets it and a pull-up increments it before loading, and
	 * onPostExecute compares it with 1 to choose between replacing the list and appending to it.
	 */
	private int mCurrentPage = 1;
	/**当前列表*/
	private ArrayList<NewsInfo> mData = null;
	/**
	 * Holds the running load so onDestroy can cancel it; onPostExecute clears it once the load
	 * finishes.
	 */
	private AsyncTask<String, Void, ArrayList<NewsInfo>> mGetDataTask;
	ArrayList<BannerView> bannerViewList = new ArrayList<BannerView>();

	int channel_id;
	String searchKeys="";
	
	/**
	 * When it equals "fromDetail", the subscribe button is hidden after a successful load.
	 */
	String tagResourece="";
	/**
	 * Filled from the database by initSubStatus and handed to DragAdapter when the subscribe
	 * button is tapped.
	 */
	private ArrayList<SubscriptionItem> userChannelList=new ArrayList<SubscriptionItem>();
	/**
	 * ButterKnife.bind must come before initView, which uses the bound fields. onRefreshEvent
	 * and clicklistern need mListView, which initView assigns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_news_fragment);
		ButterKnife.bind(this);
		searchKeys=getIntent().getStringExtra("searchkeys");
		tagResourece=getIntent().getStringExtra("tagResourece");
		this.newsCategory = searchKeys;
		initView();
		initSubStatus();
		onRefreshEvent();
		clicklistern();
	}
	/**
	 * Sets the button label by searching the saved channels for a case-insensitive name match. If
	 * the channel list is empty the loop never runs and the label stays as the layout sets it.
	 */
	private void initSubStatus() {
		userChannelList=(ArrayList<SubscriptionItem>) SubscriptionPlatform.getManage(NewsApplication.getInstance().getSQLHelper()).getUserChannel();
		for(int i=0;i<userChannelList.size();i++)
		{
			 if(userChannelList.get(i).name.equalsIgnoreCase(newsCategory))
			 {
				 mSubscripte.setText("取消订阅");
				 // Stops at the first match, because later non-matching entries would otherwise
				 // overwrite the label with "订阅".
				 break;
			 }else{
				 mSubscripte.setText("订阅");
			 }
		}
	}
	private void initView() {
		news_subscription_title1_linears.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		mTitle.setText(newsCategory);
		mTitle.setSingleLine();
		// valueOf("END") resolves to TruncateAt.END, so long titles end with an ellipsis.
		mTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		mSubscripte.setGravity(Gravity.CENTER);
		mListView = (PullToRefreshListView) findViewById(R.id.mListView);
		mListView.getRefreshableView().setHeaderDividersEnabled(false);
		mListView.getRefreshableView().setDividerHeight(4);
		detail_loading.setVisibility(View.GONE);
		mSubscripte.setOnClickListener(this);
		// The first load passes false, so an empty first page shows no "没有更多了!" toast.
		this.loadNewInfoData(false);
	}
	
	@Override
	public void onDestroy() {
		if (mGetDataTask != null) {
			// Cancelling stops onPostExecute from running, so a late result cannot touch the views
			// of a destroyed screen.
			mGetDataTask.cancel(true);
			mGetDataTask = null;
		}
		super.onDestroy();
	}

	/**
	 * Fetches page mCurrentPage of newsCategory on a background thread and applies the result on
	 * the UI thread. Each call replaces mGetDataTask with the new task.
	 */
	private void loadNewInfoData(final boolean isPull) {
		mGetDataTask = new AsyncTask<String, Void, ArrayList<NewsInfo>>() {
			
			@Override
			protected ArrayList<NewsInfo> doInBackground(String... params) {
					ArrayList<NewsInfo> mingXingList = new ArrayList<NewsInfo>();
					ArrayList<NewsInfo> typeNewsList = new ArrayList<NewsInfo>();
    		    	// mCurrentPage is read when the background work runs, not when the task is
    		    	// created.
    		    	for(NewsInfo i : TopNewsProcess.commonNews(SubscriptionFragment.this.newsCategory,mCurrentPage,15)){
						typeNewsList.add(i);
					}
	            return typeNewsList;
            
			}
			
			@Override
			protected void onPostExecute(ArrayList<NewsInfo> result) {
				super.onPostExecute(result);
				// The refresh header is reset first, so it stops spinning whatever the result is.
				mListView.onRefreshComplete();
				mGetDataTask = null;
				
				if (result != null && result.size() != 0) {
					// The button is hidden only for "fromDetail"; a null, empty or other tag shows
					// it.
					if(tagResourece!=null&&!tagResourece.equals(""))
					{
						if(tagResourece.equals("fromDetail"))
						{
							mSubscripte.setVisibility(View.GONE);
						}else{
							mSubscripte.setVisibility(View.VISIBLE);
						}
					}else
					{
						mSubscripte.setVisibility(View.VISIBLE);
					}
					if(progressBar!=null)
					  progressBar.setVisibility(View.GONE);
					
					// Page 1 replaces mData and builds a new adapter, so a pull-down drops earlier
					// pages. For example, after pages 1 to 3 (45 items), a pull-down leaves 15
					// items.
					if(mCurrentPage==1)
					{
					   mData=new ArrayList<NewsInfo>();
					   mData.addAll(result);
					   if(mData==null||mData.size()==0)
						   mSubscripte.setVisibility(View.GONE);
					   mAdapter = new NewsAdapter(SubscriptionFragment.this, mData,SubscriptionFragment.this.newsCategory);
					   mListView.setAdapter(mAdapter);
					   
					 if(isPull && mData.size()==0)
					   Toast.makeText(SubscriptionFragment.this, "没有更多了!", Toast.LENGTH_SHORT).show();
					   
					}
					// 第一页已在上面加入,后续页追加到列表
					if (mCurrentPage != 1 && mData != null) {
						// NewsAdapter keeps this same list object, so appending here and calling
						// notifyDataSetChanged is enough to show the new rows.
						mData.addAll(result);
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter = new NewsAdapter(SubscriptionFragment.this, mData,SubscriptionFragment.this.newsCategory);
						mListView.setAdapter(mAdapter);
					}
				} else {
					// On a null or empty result mData is left as it was, so the rows already shown
					// stay in place.
					if(progressBar!=null)
					   progressBar.setVisibility(View.GONE);
					if(isPull)
						   Toast.makeText(SubscriptionFragment.this, "没有更多了!", Toast.LENGTH_SHORT).show();
				}
				// Runs after both branches, so the empty-content check also covers failed loads.
				initTag();
			}
		}.execute();
	}
	private void onRefreshEvent() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						mCurrentPage = 1;
						loadNewInfoData(true);
			}
			//上拉加载
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// Moves to the next page before loading, so a pull-up from page 1 requests
						// page 2.
						mCurrentPage++;
						loadNewInfoData(true);
			}
		});
	}
	@SuppressWarnings("unchecked")
	private void clicklistern() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				NewsInfo mInfo=null;
				Intent intent = new Intent();
				// The click position counts rows ahead of the first news item: 2 for "热点" and
				// "本地", 1 for other categories. For example, a click at position 3 in another
				// category opens mData[2].
				if(newsCategory.equals("热点")||newsCategory.equals("本地")){
					mInfo=mData.get(position-2);
				}else{
					mInfo=mData.get(position-1);
						
				}
				// Passing NewsInfo as an extra requires it to be Serializable or Parcelable.
				intent.putExtra("newsInfo", mInfo);
				intent.setClass(SubscriptionFragment.this,NewsDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ibtn_top_back:
			finish();
			break;
		case R.id.subscripte:
			// The button label decides whether the tap adds or removes the category, and a new
			// DragAdapter is wrapped around userChannelList on each tap.
			userAdapter = new DragAdapter(this, userChannelList);
			SubscriptionItem map=new SubscriptionItem();
			map.name=newsCategory;
			if(mSubscripte.getText().toString().equals("订阅")){
				// The new channel's id is one past the current count, so with 5 saved channels it
				// gets id 6.
				map.id=userAdapter.getChannnelLst().size()+1;
				map.selected=1;
				userAdapter.addItem(map);
				// The table is cleared and then the full list is saved again, so the stored
				// channels match the adapter's list in content and order.
				SubscriptionPlatform.getManage(NewsApplication.getInstance().getSQLHelper()).deleteAllChannel();
				SubscriptionPlatform.getManage(NewsApplication.getInstance().getSQLHelper()).saveUserChannel(userAdapter.getChannnelLst());
				mSubscripte.setText("取消订阅");
				
			}else
			{
				mSubscripte.setText("订阅");
				map.selected=0;
				// Removes the entries whose name matches newsCategory from the adapter's list
				// before that list is saved.
				userAdapter.remove(userAdapter.getChannnelLst(), newsCategory);
				SubscriptionPlatform.getManage(NewsApplication.getInstance().getSQLHelper()).deleteAllChannel();
				SubscriptionPlatform.getManage(NewsApplication.getInstance().getSQLHelper()).saveUserChannel(userAdapter.getChannnelLst());
			}
			userAdapter.setListChanged(true);
			break;
		
		}
	}
	/**
	 * Replaces the list with the "未找到相关微频道" message when no list has been set, when the list is
	 * empty, or when a list of at most two items holds only state-4 items. A list of three or more
	 * items is left alone even if every item has state 4.
	 */
	public void initTag() {
		boolean isAllAd=false;
		if (mData==null) {
			mSubscripte.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			noContext.setText("未找到相关微频道");
			noContext.setVisibility(View.VISIBLE);
		}else {
			if(mData.size()<=2)
			{
				if(mData.size()==0)
				{
					mSubscripte.setVisibility(View.GONE);
					noContext.setText("未找到相关微频道");
					noContext.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}else
				{
					// isAllAd is true only when every item is an ad. States [1,4] and [4,1]
					// both give false.
					for(int j=0;j<mData.size();j++)
					{
						if(mData.get(j).state==4)
						{
							isAllAd=true;
						}else{
							isAllAd=false;
							break;
						}
					}
					if(isAllAd)
					{
						mSubscripte.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						noContext.setText("未找到相关微频道");
						progressBar.setVisibility(View.GONE);
						noContext.setVisibility(View.VISIBLE);
					}
				}
				
			}
		}
		
	}
	
	
	/**
	 * Pages a list of BannerViews; resetData swaps the list without notifying the pager.
	 */
	class ViewPagerAdapter extends PagerAdapter{

		ArrayList<BannerView> listView;
		
		public ViewPagerAdapter(ArrayList<BannerView> listViews){
			listView = listViews;
		}
		
		public void resetData(ArrayList<BannerView> listViews){
			listView = listViews;
		}
		
		@Override
		public int getCount() {
			return listView.size();
		}
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager recreate every page on notifyDataSetChanged, so
			// pages built from a list swapped in by resetData are shown.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A View that already has a parent cannot be added again, so it is detached from any
			// previous container first.
			if(listView.get(position).getParent()!=null){
				ViewGroup parent = (ViewGroup) listView.get(position).getParent();
				parent.removeView(listView.get(position));
			}
			container.addView(listView.get(position));
			return listView.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view found at this position in the current list, not the object
				// passed in.
				container.removeView(listView.get(position));
		}
	}



	
	
}
