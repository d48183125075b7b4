/*
 * Shows a paged list of the user's comments or messages, picked by the type_key intent extra, and
 * lets the user select and delete entries. loadNewInfoData fetches pages of 15 on a background
 * AsyncTask. Page 1 replaces the list and later pages, requested when the list is scrolled to its
 * end, are appended. mCurrentPage is shared with the scroll listener and is stepped back when a
 * page brings nothing. The btn_right handler toggles delete mode. Selection flags live on each
 * NewsCommentsInfo, and deleteTask sends all flagged ids in one request, removing them from mData
 * on success.
 */
package com.elraro.news.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.adapter.MyMessageAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.NewsCommentsInfo;
import com.elraro.news.interfaces.OnDeleteSelectListener;
import com.elraro.news.util.MyDialog;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.view.CustomProgressDialog;
import com.elraro.news.view.ptr.PullToRefreshBase;
import com.elraro.news.view.ptr.PullToRefreshListView;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Backing list handed to mAdapter and changed in place, so loads and deletions show after
	 * notifyDataSetChanged.
	 */
	private List<NewsCommentsInfo> mData;
	public static final String TYPE_KEY = "type_key";
	public static final String TYPE_MY_COMMENT = "my_comment";//我的评论
	public static final String TYPE_MY_MESSAGE = "my_message";//我的消息
	private PullToRefreshListView mListView;
	public MyMessageAdapter mAdapter;
	/**
	 * 1-based page of the latest load; page 1 replaces mData, higher pages append to it.
	 */
	private int mCurrentPage = 1;
	private CustomProgressDialog customProgressDialog;
	private RelativeLayout bottomBar;
	private TextView btnBack,btnRight,btnDelete;

	public TextView nofav_tip_tv;//无数据提示
	private String type;
	/**
	 * Pending delete request; a new delete cancels the previous one.
	 */
	private AsyncTask<String, Integer, Boolean> task;
	private boolean isDeleteMode=false;
	/**
	 * Current page load; loadNewInfoData and the scroll listener check its status so only one load
	 * runs at a time.
	 */
	private AsyncTask<String, Void, List<NewsCommentsInfo>> loadTask;
	public String getType() {
		return type;
	}
	public boolean isDeleteMode() {
		return isDeleteMode;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_myfav_fragment);
		Eyes.setStatusBarLightMode(this,getResources().getColor(R.color.white));
		type=getIntent().getStringExtra(TYPE_KEY);
		// Without a type there is no list to choose, so the screen closes before any view is
		// wired.
		if(TextUtils.isEmpty(type)){
			finish();
		}else{
			btnBack=(TextView)findViewById(R.id.btn_back);
			btnRight=(TextView)findViewById(R.id.btn_right);
			// Stays hidden until a load finds data; the btn_right branch of onClick then makes it
			// visible.
			btnRight.setVisibility(View.GONE);
			isDeleteMode=false;
			TextView btnSelectAll=(TextView)findViewById(R.id.btn_select_all);
			btnDelete=(TextView)findViewById(R.id.btn_delete);
			bottomBar=(RelativeLayout)findViewById(R.id.bottom_bar);
			btnBack.setOnClickListener(this);
			btnRight.setOnClickListener(this);
			btnSelectAll.setOnClickListener(this);
			btnDelete.setOnClickListener(this);

			nofav_tip_tv = (TextView)findViewById(R.id.nofav_tip_tv);
			customProgressDialog = new CustomProgressDialog(this, true);
			initPullList();
			initViewData();

		}
	}
	private void initPullList() {
		mListView = (PullToRefreshListView)findViewById(R.id.mListView);
		mListView.getRefreshableView().setHeaderDividersEnabled(false);
		mListView.getRefreshableView().setDividerHeight(1);
		// Pulls are disabled and only scrolling to the end loads more, so onPullUpToRefresh is the
		// only paging path.
		mListView.setPullRefreshEnabled(false);
		mListView.setPullLoadEnabled(false);
		mListView.setScrollLoadEnabled(true);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// If loadNewInfoData starts no task, for example with no network, loadTask stays
				// equal to previous and the page number is restored. A retry then asks for the
				// same page again.
				AsyncTask<String, Void, List<NewsCommentsInfo>> previous = loadTask;
				if (previous != null && previous.getStatus() == AsyncTask.Status.RUNNING) {
					return;
				}
				mCurrentPage++;
				loadNewInfoData();
				if (loadTask == previous) {
					mCurrentPage--;
				}
			}
		});
	}
	private void initViewData() {
		btnRight.setText("管理");
		switch (type) {
		case TYPE_MY_COMMENT:
			btnBack.setText("我的评论");
			nofav_tip_tv.setText("暂无评论");
			break;
		case TYPE_MY_MESSAGE:
			btnBack.setText("我的消息");
			nofav_tip_tv.setText("暂无消息");
			break;
		default:
			break;
		}
		mData = new ArrayList<>();
		mAdapter = new MyMessageAdapter(this, mData);
		mAdapter.setEnable(false);
		mAdapter.addOnDeleteSelectListener(new OnDeleteSelectListener() {

			@Override
			public void selectCount() {

				// Counts the flagged items and puts the number in the delete label, e.g. 3 flagged
				// gives a label ending in "（3）". With 0 flagged the plain label is shown.
				int count=0;
				for (NewsCommentsInfo item : mData) {
					if(item.isFavDelete()){
						count++;
					}
				}
				if(count==0){
					btnDelete.setText("删除");
				}else{
					btnDelete.setText("删除（"+count+"）");
				}
			}
		});
		mListView.getRefreshableView().setAdapter(mAdapter);

		loadNewInfoData();
	}
	private void loadNewInfoData() {
		// A load already running makes this call a no-op. With no network, a timed dialog is shown
		// instead of a task.
		if(loadTask==null||loadTask.getStatus()!=AsyncTask.Status.RUNNING) {
			if (NetworkUtil.isNetworkEnable(this)) {
				loadTask = new AsyncTask<String, Void, List<NewsCommentsInfo>>() {
					@Override
					protected List<NewsCommentsInfo> doInBackground(String... params) {
						String userId= RSAUtils.encrypt(UserUtils.getUserId(MyMessageActivity.this));
						// The boolean selects comments (true) or messages (false) from the same
						// endpoint; 15 is the page size.
						return TYPE_MY_COMMENT.equals(type)?TopNewsProcess.getMyCommentList(true,userId,mCurrentPage, 15):
								TopNewsProcess.getMyCommentList(false,userId,mCurrentPage, 15);
					}

					@Override
					protected void onPreExecute() {
						// The dialog is nulled after its first close, so only the first page load
						// ever shows it.
						if (mCurrentPage == 1 && customProgressDialog != null) {
							customProgressDialog.show();
						}
					}

					@Override
					protected void onPostExecute(List<NewsCommentsInfo> result) {
						if (customProgressDialog != null) {
							customProgressDialog.close();
							customProgressDialog = null;
						}
						mListView.onPullDownRefreshComplete();

						try {
							if (result == null || result.size() == 0) {
								// An empty page is not kept as the current page, so the next
								// scroll asks for it again. At page 1, an empty mData shows the
								// no-data tip.
								if (mCurrentPage > 1) {
									mCurrentPage--;
								}
								if (mData == null || mData.size() == 0) {
									nofav_tip_tv.setVisibility(View.VISIBLE);

								} else {
									nofav_tip_tv.setVisibility(View.GONE);
									mListView.setHasMoreData(false);
								}
							} else {
								nofav_tip_tv.setVisibility(View.GONE);
								if (mCurrentPage == 1) {
									mData.clear();
								}
								mData.addAll(result);
								mAdapter.notifyDataSetChanged();
								mListView.setHasMoreData(true);
							}
							// Flipping the flag and then clicking btn_right restores the same mode
							// value while re-applying its views. For example, false becomes true
							// here and onClick flips it back to false, hiding the bottom bar. With
							// empty data, onClick instead hides the button and forces delete mode
							// off.
							isDeleteMode=!isDeleteMode;
							btnRight.performClick();
							mListView.onClosePullRefresh();
							mListView.setLastUpdateTime();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.execute();

			} else {
				new MyDialog(this, "暂无网络，请检查网络设置").showDialgBySetTime(3000);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also closes a dialog still open from a first load that had not finished.
		if(loadTask!=null&&!loadTask.isCancelled()) {
			loadTask.cancel(true);
			if (customProgressDialog != null) {
				customProgressDialog.close();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back://退出该页面
			finish();
			break;
		case R.id.btn_select_all://全选
			if(mData!=null&&mData.size()>0){
				for (NewsCommentsInfo item : mData) {
					item.setFavDelete(true);
				}
				mAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.btn_delete:
			deleteTask();
			break;
		case R.id.btn_right://管理
			// With nothing listed there is nothing to manage, so the button and bottom bar are
			// hidden and delete mode is reset.
			if (mData==null||mData.size()==0) {
				nofav_tip_tv.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				isDeleteMode=false;
			}else{
				nofav_tip_tv.setVisibility(View.GONE);
				btnRight.setVisibility(View.VISIBLE);
				isDeleteMode=!isDeleteMode;
				if(isDeleteMode){
					btnRight.setText("取消");
					bottomBar.setVisibility(View.VISIBLE);
					if(mAdapter!=null){
						mAdapter.setEnable(false);
					}
				}else{
					btnRight.setText("管理");
					bottomBar.setVisibility(View.GONE);
					if(mAdapter!=null){
						mAdapter.setEnable(true);
					}
					// Leaving delete mode clears every selection flag, so stale flags are not sent
					// by a later delete.
					if(mData!=null&&mData.size()>0){
						for (NewsCommentsInfo item : mData) {
							item.setFavDelete(false);
						}
					}
				}

			}
			break;
		default:
			break;
		}

	}
	/**
	 * 删除
	 */
	private void deleteTask() {
		if (mData == null || mData.size() == 0) {
			nofav_tip_tv.setVisibility(View.VISIBLE);
			return;
		}
		// Snapshot of the flagged items, used both for the request and for removal once it
		// succeeds.
		final List<NewsCommentsInfo> temp = new ArrayList<>();
		for (NewsCommentsInfo item : mData) {
			if (item.isFavDelete()) {
				temp.add(item);
			}
		}
		if (temp.size() == 0) {
			return;
		}
		final String userId= RSAUtils.encrypt(UserUtils.getUserId(this));
		if(task!=null&&!task.isCancelled()){
			task.cancel(true);
		}
		task = new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected void onPreExecute() {
				if (customProgressDialog == null) {
					customProgressDialog = new CustomProgressDialog(MyMessageActivity.this, true);
				}
				customProgressDialog.show();
			}

			@Override
			protected Boolean doInBackground(String... arg0) {
				// Joins the ids with commas and trims the trailing one, e.g. ids 5 and 8 give
				// "5,8," and then "5,8".
				String ids = "";
				for (NewsCommentsInfo fav : temp) {
					ids += fav.getId() + ",";
				}
				if (!TextUtils.isEmpty(ids)) {
					ids = ids.substring(0, ids.length() - 1);
					// Comments are deleted with "fromShow" and messages with "toShow".
					int status=TYPE_MY_COMMENT.equals(type)?0:1;
					
					String result = TopNewsProcess.delMyCommentPatch(userId,ids,status==0?"fromShow":"toShow");
					// Only a server reply of "1" counts as success; any other reply returns false.
					return "1".equals(result) ? true : false;
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (customProgressDialog != null) {
					customProgressDialog.close();
				}
				// On failure the list is left unchanged and the selections stay in place.
				if (result) {
					for (NewsCommentsInfo fav : temp) {
						mData.remove(fav);
					}
					mAdapter.notifyDataSetChanged();
				}
				// An emptied list leaves delete mode, hides the controls and shows the no-data
				// tip.
				if (mData.size() == 0) {
					nofav_tip_tv.setVisibility(View.VISIBLE);
					btnRight.setText("管理");
					btnRight.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					isDeleteMode=false;
				}
			}
		}.execute();

	}
}
