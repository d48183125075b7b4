/*
 * Shows a news topic ("seminar") detail page as a list whose header holds the topic's title, image
 * and summary. loadSeminar fetches the topic with TopNewsProcess.seminarDetail on an AsyncTask,
 * hides the loading GIF, and hands a non-null result through mHandler to initViewData.
 * initViewData fills the header, attaches a MixDetailAdapter over newsTypeModelsList, and lets
 * HotNewsView load the related items into that same list. Loading waits until the page is both
 * created and visible: onActivityCreated or setUserVisibleHint starts it, and hasInitData records
 * that it has started. Once data is shown, sharing and the reading-time report in onDestroyView
 * use the stored result and start time.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elraro.news.R;
import com.elraro.news.adapter.MixDetailAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsTypeModel;
import com.elraro.news.entity.SeminarResult;
import com.elraro.news.util.AsynImageLoader;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.share.ShareDialog;
import com.elraro.news.util.share.ShareEntity;
import com.elraro.news.view.HotNewsView;
import com.elraro.news.view.ptr.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻详情页 专题摘要
 */
public class NewsSeminarFagment extends BaseDetailFragment {

	public static final String TAG = "Elraro";
	private Context mContext;
	public SharedPreferences mPreferences;
	private ListView mListView;
	private ImageView loadNewsDetailGif;

	public TextView title;
	public HashMap<String, String> imgHerfMap = new HashMap<String, String>();

	
	private LinearLayout comment_share_linear;


	private View rootView;
	private PullToRefreshListView ptr_listView;

	/**
	 * Bundle key under which newInstance stores the arguType value.
	 */
	private static final String FRAGMENT_TYPE = "arguType";

	/**
	 * Arguments go into a Bundle so they survive fragment recreation; onAttach reads listItemInfo
	 * back from it.
	 */
	public static NewsSeminarFagment newInstance(ListItemInfo listItemInfo,int arguType) {
		NewsSeminarFagment nsf = new NewsSeminarFagment();
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_TYPE, arguType);
		bundle.putSerializable("listItemInfo", listItemInfo);
		nsf.setArguments(bundle);
		return nsf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;

		Bundle bundle = getArguments();
		// With no arguments, listItemInfo stays null, and loadSeminar and sharing both read its id
		// and index.
		if (bundle != null) {
			listItemInfo = (ListItemInfo) bundle.getSerializable("listItemInfo");
		}

	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false until the fragment is added and its view is shown, so a hint that
		// arrives earlier does nothing here; onActivityCreated handles that case.
		if (isVisibleToUser && !hasInitData && isVisible()) {
			loadSeminar();
			hasInitData = true;
		}
	}

	private View convertView;
	private View headerView;
	private AsyncTask<String, Void, SeminarResult> mGetSeminarDataTask;
	private MixDetailAdapter mixDetailAdapter;
	private ListItemInfo listItemInfo;
	private ImageView seminarImage;
	public TextView seminar_summary;
	private SeminarResult seminarResult;
	
	/**
	 * Set true once a load has been started and reset when onCreateView builds a new view, so each
	 * fresh view is loaded once more.
	 */
	private Boolean hasInitData = false;
	/**
	 * One list shared by the adapter and HotNewsView: HotNewsView fills it, and the adapter
	 * displays it.
	 */
	private ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();

	private View initView() {
		// The header is inflated without a parent and becomes the list's header view below.
		headerView = LayoutInflater.from(mContext).inflate(R.layout.news_seminar_item, null);
		convertView = LayoutInflater.from(mContext).inflate(R.layout.ptr_detail_listview, null);

		loadNewsDetailGif = (ImageView) convertView.findViewById(R.id.gif_movie);
		// The animated loading GIF stays visible until onPostExecute hides it.
		loadNewsDetailGif.setVisibility(View.VISIBLE);
		Glide.with(mContext).load(R.drawable.loadweb).asGif().into(loadNewsDetailGif);

		ptr_listView = (PullToRefreshListView) convertView.findViewById(R.id.ptr_listview);
		mListView = ptr_listView.getRefreshableView();
		ptr_listView.requestDisallowInterceptTouchEvent(false);
		// Pull-to-refresh is off; the page makes one load and never refreshes.
		ptr_listView.setPullRefreshEnabled(false);
		title = (TextView) headerView.findViewById(R.id.news_title);
		if (mContext != null)
			mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

		seminarImage = (ImageView) headerView.findViewById(R.id.seminarImage);
		seminar_summary = (TextView) headerView.findViewById(R.id.seminar_summary);
		
		comment_share_linear = (LinearLayout) convertView.findViewById(R.id.comment_share_linear);
		comment_share_linear.setVisibility(View.GONE);

		// The header is added here, before initViewData sets the adapter.
		mListView.addHeaderView(headerView);
		return convertView;
	}
	
	/**
	 * Set when content is shown; if no data ever arrives it stays 0 and onDestroyView reports from
	 * 0.
	 */
	private long stattReadTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new view is built on the first call and whenever the previous one has no parent; only
		// a view still attached to a parent is returned again.
		if (rootView == null || rootView.getParent() == null) {
			rootView = initView();
			hasInitData = false;
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Covers the case where the page is already visible when created, which setUserVisibleHint
		// skips because isVisible() was still false.
		if (getUserVisibleHint()) {
			loadSeminar();
			hasInitData = true;
		}
	}

	/**
	 * The Handler binds to the looper of the thread that creates the fragment, so initViewData
	 * runs there; only message code 0 is handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initViewData((SeminarResult) msg.obj);
				break;

			}

		}
	};

	public void initViewData(SeminarResult seminarResult) {
		try {
			this.seminarResult = seminarResult;
			// The reading time starts when the content appears, not when the page opens.
			stattReadTime = System.currentTimeMillis();
			
			this.title.setText(seminarResult.getZhuantititle());

			AsynImageLoader.showImageAsyn(seminarImage, seminarResult.getZhuantiimg(), R.drawable.nopic);

			seminar_summary.setText(seminarResult.getZhuantisummary());

			// The adapter starts over the still-empty shared list and is passed to bDetailMoreCall
			// before it is set on the list.
			mixDetailAdapter = new MixDetailAdapter(getActivity(), newsTypeModelsList ,listItemInfo);
			bDetailMoreCall(mixDetailAdapter);
			
			mListView.setAdapter(mixDetailAdapter);
			
			 // HotNewsView fills newsTypeModelsList for this item through the same adapter and
			 // list view, with 30 as the count argument.
			 HotNewsView hotView = new HotNewsView(getActivity(), mixDetailAdapter, newsTypeModelsList , mListView,
			  null); hotView.loadSeminarNews(listItemInfo, 30);
		} catch (Exception e) {
			// Any failure while filling the views is only printed, leaving the page partly filled.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 记录用户行为
		getRecordeUaPost(stattReadTime,System.currentTimeMillis());
	}

	public void showShareDialog() {
		// Sharing does nothing until a topic has loaded.
		if (seminarResult == null)
			return;

		ShareDialog dialog = new ShareDialog(mContext, false, new ShareDialog.OnShareListener() {

			@Override
			public ShareEntity share() {
				ShareEntity entity = new ShareEntity();
				entity.setShareTitle(seminarResult.getZhuantititle());
				entity.setShareText(seminarResult.getZhuantisummary());
				entity.setPicView(headerView);
				// The share link is built from the item's id and index plus the "guid" value
				// stored in shared preferences.
				String uid = SharedPreferencesUtils.getString(getActivity(), "guid");
				entity.setShareUrl("https://api.newsapp.example/news/subjectDetailJson.htm?id="
						+ listItemInfo.getId() + "&index=" + listItemInfo.getIndex() + "&uid=" + uid);
				// An empty string is passed when the topic has no image.
				if (!TextUtils.isEmpty(seminarResult.getZhuantiimg())) {
					entity.setShareImageUrl(seminarResult.getZhuantiimg());
				} else {
					entity.setShareImageUrl("");
				}
				entity.setFromType("from_news");
				return entity;
			}
		});
		dialog.show();

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsSeminarFagment"); // 统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsSeminarFagment");
	}

	public void onDestroy() {
		super.onDestroy();

		// cancel(true) may interrupt the background fetch; AsyncTask then calls onCancelled rather
		// than onPostExecute, so the views are not filled after destruction.
		if (mGetSeminarDataTask != null)
			mGetSeminarDataTask.cancel(true);

		if (loadNewsDetailGif != null)
			loadNewsDetailGif = null;
	}

	public void loadSeminar() {
		// 获取专题资讯新闻内容详情
		mGetSeminarDataTask = new AsyncTask<String, Void, SeminarResult>() {
			@Override
			protected SeminarResult doInBackground(String... arg0) {
				SeminarResult seminarResult = null;
				// Runs on a worker thread and fetches by the item's id and index.
				seminarResult = TopNewsProcess.seminarDetail(getActivity(), listItemInfo.getId(), listItemInfo.getIndex());
				return seminarResult;
			}

			@Override
			protected void onPostExecute(final SeminarResult seminarResult) {
				// The GIF is hidden whether or not a result arrived; on a null result the header
				// stays empty.
				if (loadNewsDetailGif != null)
					loadNewsDetailGif.setVisibility(View.GONE);
				if (seminarResult != null) {
					// Message code 0 routes the result to initViewData through mHandler.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = seminarResult;
					mHandler.sendMessage(msg);
				}
			}
		}.execute();
	}

}
