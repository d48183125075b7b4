/*
 * Keeps collected news items in the news_collect_list table through a DBHelper. Adding and
 * cancelling both call NewsIsCollected first, so this class stores each news id at most once and
 * deletes only ids it finds. Collected items are read back ten per page as NewsItem objects
 * holding the id, title, source, detail URL and image URL.
 */
package com.elraro.news.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.news.dao.INewsCollectDao;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.NewsItem;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * 新闻收藏业务实现
 * </p>
 */
public class NewsCollectDaoImpl implements INewsCollectDao {

	private DBHelper helper;

	public NewsCollectDaoImpl(DBHelper helper) {
		this.helper = helper;
	}

	/**
	 * Returns false for null news, for an id that is already collected, or when insert returns a
	 * row id that is not above 0.
	 */
	@Override
	public boolean addNewsCollect(NewsItem news) {
		boolean result = false;
		if (news != null) {
			if (!NewsIsCollected(news.getNewsId())) {
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("news_id", news.getNewsId());
				values.put("news_title", news.getNewsTitle());
				values.put("news_source", news.getNewsSource());
				values.put("news_detail_url", news.getNewsDetailUrl());
				// An image URL that is null or shorter than 10 characters is replaced by a fixed
				// placeholder text, so this path never stores null in that column.
				if (news.getNewsImagesUrl() == null || news.getNewsImagesUrl().length() < 10) {
					values.put("news_images_url", "无图片");
				} else {
					values.put("news_images_url", news.getNewsImagesUrl());
				}
				long newId = db.insert("news_collect_list", null, values);
				if (newId > 0)
					result = true;
				db.close();
			} else {
				System.out.println("该条新闻已经收藏了");
			}
		} else {
			System.out.println("要收藏的新闻不存在");
		}
		return result;
	}

	/**
	 * Returns true only when the id was collected and at least one row was then deleted.
	 */
	@Override
	public boolean cancelCollectedNews(String newsId) {
		boolean result = false;
		if (NewsIsCollected(newsId)) {
			SQLiteDatabase db = helper.getWritableDatabase();
			int delCount = db.delete("news_collect_list", "news_id = ?",
					new String[] { newsId });
			if (delCount > 0)
				result = true;
			db.close();
		}
		return result;
	}

	/**
	 * Matches news_id exactly; the result is true when at least one row exists. It opens and
	 * closes its own handle.
	 */
	@Override
	public boolean NewsIsCollected(String newsId) {
		boolean result = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("news_collect_list", null, "news_id = ?",
				new String[] { newsId }, null, null, null);
		if (cursor.getCount() > 0)
			result = true;
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * pageNo is 1-based: page 2 reads offset 10 with a limit of 10. No sort order is given, and
	 * the method returns null when the page is empty.
	 */
	@Override
	public List<NewsItem> getCollectedNews(int pageNo) {
		LinkedList<NewsItem> newsList = null;
		// The column list is a single string of comma-separated names. It goes after SELECT as
		// written, giving five result columns in this order for cursor indexes 0 to 4.
		String columns[] = { "news_id,"
				+ "news_title," + "news_source,"
				+ "news_detail_url,"
				+ "news_images_url" };
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("news_collect_list", columns, null, null, null, null, null,
				String.valueOf(((pageNo - 1) * 10)) + "," + 10);
		System.out.println("cursor.getCount() = " + cursor.getCount() + " pageNo = " + pageNo);
		if (cursor.getCount() > 0) {
			newsList = new LinkedList<NewsItem>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				NewsItem news = new NewsItem();
				news.setNewsId(cursor.getString(0));
				news.setNewsTitle(cursor.getString(1));
				news.setNewsSource(cursor.getString(2));
				news.setNewsDetailUrl(cursor.getString(3));
				news.setNewsImagesUrl(cursor.getString(4));
				System.out.println("news.tostring = " + news);
				newsList.add(news);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return newsList;
	}

}
