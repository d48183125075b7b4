/*
 * Shows a paged list of comments for one news resource in a pull-to-refresh list. onCreate reads
 * the resource id, index, type and title from the launching Intent and loads page 1 on a
 * background task. Pulling down reloads page 1 and pulling up asks for the next page;
 * onPostExecute either replaces the list or appends to it. mCurrentPage and mData are shared by
 * the refresh listener, the task callback and onActivityResult. A result code of 1000 coming back
 * triggers a delayed reload of page 1 and is passed on to this screen's caller.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.MergeAdapter;
import com.elraro.news.adapter.NewsCommentsAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.NewsCommentsInfo;
import com.elraro.news.util.MyDialog;
import com.elraro.news.view.ptr.PullToRefreshBase;
import com.elraro.news.view.ptr.PullToRefreshListView;

import flyn.Eyes;

import java.util.ArrayList;

public class NewsCommentsActivity extends BaseActivity implements
		View.OnClickListener {

	private NewsCommentsAdapter mAdapter;
	public PullToRefreshListView mListView;
	public TextView item_textview;
	public TextView mBackBtn;
	public TextView mRightBtn;
	private String index;
	private String type;
	private String resource_id;
	private String title;
	public ProgressBar progressBar;
	public TextView no_comment_text;
	private Activity activity;

	public static final int SET_NEWSLIST = 0;
	private int mCurrentPage = 1;
	private ArrayList<NewsCommentsInfo> mData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_comments_list);
		Eyes.setStatusBarLightMode(this,this.getResources().getColor(R.color.red_bg));
		initView();
		initViewEvent();
		// These fields must be set before loadNewCommentsData runs, since the background request
		// reads resource_id and index and the adapter receives title.
		this.resource_id = getIntent().getStringExtra("rid");
		this.index = getIntent().getStringExtra("index");
		this.type = getIntent().getStringExtra("type");
		this.title = getIntent().getStringExtra("title");
		loadNewCommentsData(false);
		onRefreshEvent();
	}

	MergeAdapter mMergeAdapter;

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.mainProgressBar);
		item_textview = (TextView) findViewById(R.id.title);
		mListView = (PullToRefreshListView) findViewById(R.id.mListView);
		mBackBtn = (TextView) findViewById(R.id.btn_back);
		mRightBtn = (TextView) findViewById(R.id.btn_right);
		mBackBtn.setText("评论");
		mRightBtn.setText("我要评论");
		no_comment_text = (TextView) findViewById(R.id.no_comment_text);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadNewCommentsData(final boolean isPull) {
		// The page is captured once, so the request and the replace-or-append choice in
		// onPostExecute both use the same number even if mCurrentPage changes before the task
		// ends.
		final int page = mCurrentPage;
		new AsyncTask<String, Void, ArrayList<NewsCommentsInfo>>() {

			@Override
			protected ArrayList<NewsCommentsInfo> doInBackground(
					String... params) {
				ArrayList<NewsCommentsInfo> d = new ArrayList<NewsCommentsInfo>();
				d = TopNewsProcess.getNewsComment(resource_id, index, "news",
						page, 80);
				return d;
			}

			@Override
			protected void onPostExecute(
					ArrayList<NewsCommentsInfo> result) {
				super.onPostExecute(result);
				// The refresh indicator is stopped first, whatever the outcome, so a failed or
				// empty load never leaves the list stuck in its refreshing state.
				mListView.onPullDownRefreshComplete();
				try {
					if (result != null && result.size() != 0) {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						no_comment_text.setVisibility(View.GONE);
						// Page 1 builds a new list and adapter, discarding any pages appended
						// earlier; later pages are added to mData and shown through
						// notifyDataSetChanged.
						if (page == 1) {
							mData = new ArrayList<NewsCommentsInfo>();
							mData.addAll(result);
							mAdapter = new NewsCommentsAdapter(
									NewsCommentsActivity.this, mData, title);
							mListView.getRefreshableView().setAdapter(mAdapter);
						} else {
							if (mData != null) {
								mData.addAll(result);
							}
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// A null or empty result shows the no-comment text only when nothing has
						// been loaded yet, so an empty later page keeps the existing comments
						// visible. The toast appears only for loads started by a pull.
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						if (mData == null || mData.size() == 0) {
							no_comment_text.setVisibility(View.VISIBLE);
						}
						if (isPull) {
							Toast.makeText(NewsCommentsActivity.this, "没有更多了!",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}

	private void onRefreshEvent() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes the result replace the whole list rather than append to it.
				mCurrentPage = 1;
				loadNewCommentsData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page number advances before the request, and the request keeps the value it
				// had when it started.
				mCurrentPage++;
				loadNewCommentsData(true);
			}

		});
	}

	private void initViewEvent() {
		mListView.getRefreshableView().setHeaderDividersEnabled(false);
		mListView.getRefreshableView().setDividerHeight(1);
		mBackBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			// The compose screen gets the same resource identifiers this screen was opened with.
			AffirmComments.actionStart(NewsCommentsActivity.this, resource_id,
					index, type, "", title);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 1000 signals that a comment was posted; reload the first page
		if (1000 == resultCode) {
			// The confirmation dialog stays up for 2000 ms. The reload then passes false, so an
			// empty first page shows no toast. Any exception in that delayed step is ignored.
			final MyDialog myDialog = new MyDialog(
					NewsCommentsActivity.this, "评论成功");
			myDialog.showDialog();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						myDialog.dismissDialg();
						mCurrentPage = 1;
						loadNewCommentsData(false);
						NewsCommentsActivity.this.setResult(1000);
					} catch (Exception e) {
					}
				}
			}, 2000);
		}
	}

	/**
	 * c must be an Activity, or the cast throws ClassCastException. The request code is 1000.
	 */
	public static void actionStart(Context c, String rid, String index,
			String type, String title) {
		Intent i = new Intent(c, NewsCommentsActivity.class);
		i.putExtra("rid", rid);
		i.putExtra("index", index);
		i.putExtra("type", type);
		i.putExtra("title", title);
		((Activity) c).startActivityForResult(i, 1000);
	}

	/**
	 * Starting through the Fragment sends the result to that fragment's onActivityResult instead
	 * of its host activity's.
	 */
	public static void actionStart(Fragment f, String rid, String index,
			String type, String title) {
		Intent i = new Intent(f.getActivity(), NewsCommentsActivity.class);
		i.putExtra("rid", rid);
		i.putExtra("index", index);
		i.putExtra("type", type);
		i.putExtra("title", title);
		f.startActivityForResult(i, 1000);
	}
}
