/*
 * Screen for searching subscriptions. On creation it wires listeners and starts a background fetch
 * of hot subscriptions, 10 per page starting at page 1, shown in a two-column TagView. Each tap on
 * the refresh icon spins the icon, advances the page and fetches again. Every change to the search
 * box starts another background fetch of up to 6 tip strings for the trimmed text, and the tip
 * panel is shown only when results arrive. The search button and the keyboard's search action both
 * go through goSearch, and both fetch tasks overwrite the shared mData list on the UI thread when
 * they finish.
 */
package com.elraro.news.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.RecommendPlatformAdapter;
import com.elraro.news.adapter.SearchHotSubAdapter;
import com.elraro.news.adapter.SearchTipAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.util.ClearEditText;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.view.TagView;

import flyn.Eyes;

import java.util.ArrayList;

public class SearchSubScriptionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener{
	
	// 信息获取任务
	private AsyncTask<String, Void, ArrayList<String>> mGetDataTask,mGetDataTask_hotSub;
	/**
	 * mData is replaced with a fresh copy by whichever fetch finished last, so at any moment it
	 * may hold either hot subscriptions or tip strings.
	 */
	private ArrayList<String> mData=null,disjointData=new ArrayList<String>();
	public TextView mTitle,titleView;
	public ClearEditText searchContext;
	public ImageButton user_back;
	public TagView tagView;
	public ListView searchTipList;
	public ProgressBar mainProgressBar;
	public RelativeLayout searchTip_layout;
	public ImageView search_btn,refresh_hotSub;
	SearchHotSubAdapter searchHotSubAdapter;
	SearchTipAdapter searchTipAdapter;
	RecommendPlatformAdapter recommendPlatformAdapter;
	Animation operatingAnim;
	public String channelName;
	public static final int SEARCH_SUB = 1002;
	public static final int CHANNELREQUEST = 2;
	/**
	 * Page index for hot subscriptions. It starts at 1 and only ever grows, so the first refresh
	 * requests page 2, the next page 3, and so on.
	 */
	private int mCurrentPage =1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_subscription_activity);
		Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));
		// initView must run before initData, because initData dereferences the views that initView
		// looks up. In the reverse order those fields would still be null.
		initView();
		initData();
	}

	
	private void initData() {
		
		titleView.setText("订阅搜索");
		// afterTextChanged fires on every edit, so typing "abc" starts three tip requests, and
		// whichever finishes last decides what the list shows.
		searchContext.addTextChangedListener(new TextWatcherImpl());
		user_back.setOnClickListener(SearchSubScriptionActivity.this);
		
		tagView.setNumColumns(2);//列数
		tagView.setGravity(Gravity.FILL);
		tagView.setHorizontalSpacing(0);
		tagView.setVerticalSpacing(0);
		
		tagView.setOnItemClickListener(this);
		searchTipList.setOnItemClickListener(this);
		
		search_btn.setOnClickListener(this);//搜索按钮
		refresh_hotSub.setOnClickListener(SearchSubScriptionActivity.this);//换一换
		loadHotSubData(10,mCurrentPage);
		
		// The linear interpolator keeps the refresh spin at a constant speed instead of easing in
		// and out.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.subhot_twirl);
	    LinearInterpolator lin = new LinearInterpolator();
	    operatingAnim.setInterpolator(lin);
		
	}

	private void initView() {
		titleView  = (TextView)findViewById(R.id.title);
		user_back = (ImageButton)findViewById(R.id.ibtn_top_back);
		tagView = (TagView)findViewById(R.id.tagGridView);
		mTitle = (TextView)findViewById(R.id.title);
		searchContext = (ClearEditText)findViewById(R.id.searchContext);
		// Routes the soft keyboard's search action to onEditorAction, which then calls goSearch.
		searchContext.setOnEditorActionListener(this);
		searchTipList = (ListView) findViewById(R.id.searchTip_list);  //搜索提示list
		searchTip_layout = (RelativeLayout) findViewById(R.id.searchTip_layout);  //搜索提示布局
		mainProgressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
		search_btn = (ImageView)findViewById(R.id.search_btn);
		refresh_hotSub = (ImageView)findViewById(R.id.refresh_hotSub);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			goSearch(v);
			break;
		case R.id.ibtn_top_back:
			finish();
			break;
			case R.id.refresh_hotSub:
				if (operatingAnim != null) {
					refresh_hotSub.startAnimation(operatingAnim);
                }
				// The page is incremented before the load. A page that comes back empty leaves the
				// current grid unchanged, because onPostExecute only updates on a non-empty
				// result.
				mCurrentPage++;
				loadHotSubData(10,mCurrentPage);
				// The Handler is created on the UI thread, so the runnable clears the spin there
				// after 500 ms, whether or not the fetch has finished.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try{
							refresh_hotSub.clearAnimation();
						}catch(Exception e){
						}
					}
				}, 500);
		default:
			break;
		}
	}

	/**
	 * search is the text to look up and ps is the number of tips requested; the text watcher
	 * passes 6.
	 */
	private void loadSearchTipListData(final String search, final int ps, final boolean isPull){
		
		mGetDataTask = new AsyncTask<String, Void, ArrayList<String>>() {

			@Override
			protected ArrayList<String> doInBackground(String... params) {
				ArrayList<String> result = new ArrayList<String>();
				// The stored "guid" preference is sent as the user id along with the query.
				String uid = SharedPreferencesUtils.getString(getApplicationContext(), "guid");
				result=TopNewsProcess.subscriptionSearchTip(search, ps,uid);
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				super.onPostExecute(result);
				
				// Each new edit assigns a new task to mGetDataTask without cancelling earlier
				// ones, so several tip tasks can be in flight at once.
				mGetDataTask = null;
				// A null or empty result hides the whole tip panel rather than showing an empty
				// list.
				if(result!=null&&result.size()!=0){
					mData = new ArrayList<String>();
					mData.addAll(result);				
					searchTipAdapter = new SearchTipAdapter(SearchSubScriptionActivity.this,mData);
					searchTipList.setAdapter(searchTipAdapter);
					searchTip_layout.setVisibility(View.VISIBLE);
				}else{
					searchTip_layout.setVisibility(View.GONE);
				}
			}	
		}.execute();
		
		
		
	}
	
	private void loadHotSubData(final int ps, final int p) {
		mGetDataTask_hotSub = new AsyncTask<String, Void, ArrayList<String>> ( ) {
            
			
            @Override 
            protected ArrayList<String> doInBackground(String... params) { 
                ArrayList<String> result = new ArrayList<String>();
                result=TopNewsProcess.hotSubscriptionList(ps, p);               
                return result; 
            } 

            @Override 
            protected void onPostExecute(ArrayList<String> result) { 
                super.onPostExecute(result);
                mGetDataTask_hotSub = null; 
                
                // Unlike the tip task, a null or empty result changes nothing here. The progress
                // bar stays up on the first load, and the refresh icon becomes visible only after
                // a successful one.
                if(result!=null&&result.size()!=0){
                	refresh_hotSub.setVisibility(View.VISIBLE);
                	mData = new ArrayList<String>();
    				mData.addAll(result);	
    				mainProgressBar.setVisibility(View.GONE);
    				searchHotSubAdapter = new SearchHotSubAdapter(SearchSubScriptionActivity.this,mData);
    				tagView.setAdapter(searchHotSubAdapter);
                }
            } 

        }.execute(); 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		switch(parent.getId()){
		case R.id.tagGridView:
			
			break;
		case R.id.searchTip_list:
			
			break;
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch(actionId){
		case EditorInfo.IME_ACTION_SEARCH:
			goSearch(v);
		break;
		}
		// Returning false lets the system also apply its default handling of the action.
		return false;
	}
	
	private void goSearch(View v) {//搜索实现
		channelName = searchContext.getText().toString();
		hideKeyBoard(v);
		// hideKeyBoard runs before this check, so the keyboard closes even when the box is empty
		// and the toast is shown.
		if (TextUtils.isEmpty(channelName)) {
			Toast.makeText(getApplicationContext(), "请输入关键字",
			Toast.LENGTH_SHORT).show();
			return;
		}
	}
	
	private class TextWatcherImpl implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The text is trimmed, so input made only of spaces becomes an empty query.
			loadSearchTipListData(String.valueOf(s).trim(), 6, false);
		}

	}
	
}
