/*
 * Loads one page of news items for a category on the loader's background thread, returning null
 * when offline or when fetching or parsing fails. For category 0 it first caches a separate
 * rotating-news JSON string in preferences under "rotateNews". Loading starts through
 * BaseAsyncTaskLoader.onStartLoading, which sets the start time used for the minimum-duration
 * padding.
 */
package com.elraro.news.async;

import android.content.Context;

import com.elraro.news.util.NewsApplication;
import com.elraro.news.model.NewsItem;
import com.elraro.news.utils.JsonUtils;
import com.elraro.news.utils.NetWorkUtils;
import com.elraro.news.utils.NewsUtils;

import java.util.LinkedList;

public class NewsAsyncTaskLoader extends BaseAsyncTaskLoader<LinkedList<NewsItem>>{
	
	private String mNewsDataUrl;
	
	private int mCurrentNo;
	
	private int mNewsCategoryId = 0;
	

	public NewsAsyncTaskLoader(Context context, String url, int no, int newsId) {
		super(context);
		mNewsDataUrl = url;
		mCurrentNo = no;
		mNewsCategoryId=newsId;
	}

	@Override
	public LinkedList<NewsItem> loadInBackground() {
		LinkedList<NewsItem> list = null;
		if (NetWorkUtils.isNetworkAvailable(getContext())) {
			try {
				// 将需要频繁刷新的新闻数据存入相应的文件
				saveRotateData();
				
				String jsonString = null;

				jsonString = NewsUtils.getNewsJson(mNewsDataUrl, mCurrentNo);
				
				list = (LinkedList<NewsItem>) JsonUtils.handleNewsJson(jsonString, mNewsCategoryId);
				mEndTaskTime = System.currentTimeMillis();
				// Sleeps for the remaining difference, so the load finishes no earlier than
				// DUMMY_TASK_DURATION_TIME milliseconds after mStartTaskTime.
				if (mEndTaskTime - mStartTaskTime < DUMMY_TASK_DURATION_TIME) {
					Thread.sleep(mStartTaskTime + DUMMY_TASK_DURATION_TIME
							- mEndTaskTime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	//将需要频繁刷新的新闻数据存入相应的文件
	private void saveRotateData()
	{
		try {
			if(mNewsCategoryId == 0)
			{
				String url = "http://n.news.example/proxy/news/rotate_news_4_app.jsp";
				String recommendNews = NewsUtils.getNewsJson(url, 1, 1000);
				NewsApplication.mPreferences.edit().putString("rotateNews", recommendNews).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
