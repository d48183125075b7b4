/*
 * Stores NewsItem rows in the SQLite table news_list and reads them back, using the DBHelper
 * passed to the constructor as the only shared state. Both insert methods first look up news_id
 * with checkNewsIsExist and send rows that already exist to update, so a news_id is written once
 * and later calls overwrite it. The two getNewsList overloads return pages of up to ten items,
 * filled from four flag groups in a fixed order: news_load_type and news_is_download equal to
 * (1,1), then (0,1), (1,0) and (0,0), each sorted by _id. The delete methods remove rows by
 * news_type.
 */
package com.elraro.news.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.news.dao.INewsDao;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.NewsCategory;
import com.elraro.news.model.NewsItem;

import java.util.LinkedList;
import java.util.List;

/**
 * NewsDaoImpl.java 新闻数据访问接口实现
 */
public class NewsDaoImpl implements INewsDao {
	/**
	 * Source of every database handle used below; set once by the constructor.
	 */
	private DBHelper helper;

	public NewsDaoImpl(DBHelper helper) {
		this.helper = helper;
	}

	/**
	 * Walks the list from last to first, so the last element is written first and gets the lowest
	 * new _id; getNewsList sorts by _id ascending, so [A,B,C] with all ids new is read back as
	 * C,B,A and the method returns 3. Items whose news_id already exists are rewritten through
	 * update and not counted. A null or empty list returns 0 without opening the database.
	 */
	public int insert(List<NewsItem> newsList) {
		int count = 0;
		if (newsList != null && newsList.size() > 0) {
			SQLiteDatabase db = helper.getReadableDatabase();
			for (int i = newsList.size() - 1; i >= 0; i--) {
				NewsItem news = newsList.get(i);
				if (!checkNewsIsExist(news.getNewsId())) {
					ContentValues values = new ContentValues();
					values.put("news_id", news.getNewsId());
					values.put("news_title", news.getNewsTitle());
					values.put("news_source", news.getNewsSource());
					values.put("news_detail_url", news.getNewsDetailUrl());
					// A null image URL is stored as NO_IMG plus a trailing comma, the same
					// substitution that insert(NewsItem) and update make.
					if (news.getNewsImagesUrl() == null) {
						values.put("news_images_url", NO_IMG + ",");
					} else {
						values.put("news_images_url", news.getNewsImagesUrl());
					}
					values.put("news_note", news.getNewsNote());
					values.put("news_pub_date", news.getNewsPubDate());
					values.put("news_type", news.getNewsType());
					values.put("news_load_type", news.getNewsLoadType());
					values.put("news_is_download", news.getNewsIsDownload());
					db.insert("news_list", null, values);
					// Counts every row handed to db.insert; the value db.insert returns is not
					// checked.
					count++;
				} else {
					this.update(news);
				}
			}
			// Closed once, after the whole list has been written.
			db.close();
		}
		return count;
	}

	/**
	 * 无图片
	 */
	private static final String NO_IMG = "无图片";

	/**
	 * pageNo is 1-based: the first group uses offset (pageNo - 1) * 10 and count 10, so page 1
	 * gives the limit "0,10" and page 2 gives "10,10". At most ten items are returned, and the
	 * list is empty when no row of the category matches.
	 */
	public LinkedList<NewsItem> getNewsList(int pageNo, int categoryId) {
		LinkedList<NewsItem> newsList = new LinkedList<NewsItem>();
		Cursor cursor = null;
		// A single string holding all ten column names; the getString and getInt indices 0 to 9
		// below depend on this order.
		String[] columns = { "news_id,news_title,news_source,news_detail_url,news_images_url,news_note,"
				+ "news_pub_date,news_type,news_load_type,news_is_download" };
		SQLiteDatabase db = helper.getReadableDatabase();
		String selection = "news_type = ? AND news_load_type = ? AND news_is_download = ?";
		String[] selectionArgs = { categoryId + "", "1", "1" };
		cursor = db.query("news_list", columns, selection, selectionArgs, null, null, "  _id ASC", (pageNo - 1)
				* 10 + "," + 10);
		// On an empty cursor isAfterLast is already true, so the loop does not run.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NewsItem news = new NewsItem();
			news.setNewsId(cursor.getString(0));
			news.setNewsTitle(cursor.getString(1));
			news.setNewsSource(cursor.getString(2));
			news.setNewsDetailUrl(cursor.getString(3));
			news.setNewsImagesUrl(cursor.getString(4));
			news.setNewsNote(cursor.getString(5));
			news.setNewsPubDate(cursor.getString(6));
			news.setNewsType(cursor.getInt(7));
			news.setNewsLoadType(cursor.getInt(8));
			news.setNewsIsDownload(cursor.getInt(9));
			newsList.add(news);
			cursor.moveToNext();
		}
		cursor.close();
		// Each fallback group skips only the page offset left after the rows of earlier groups and
		// asks only for the shortfall. For example, pageNo 3 with 24 rows in the first group takes
		// 4 rows from it and queries the next group with "0,6".
		if (newsList != null && newsList.size() < 10) {
			// Another example: pageNo 5 with 24 rows in the first group gives 40 - 24 = 16, so the
			// second group starts at its sixteenth row.
			int skip = Math.max(0, (pageNo - 1) * 10
					- (int) DatabaseUtils.queryNumEntries(db, "news_list", selection, selectionArgs));
			selection = "news_type = ? AND  news_load_type = ? AND news_is_download = ?";
			selectionArgs = new String[] { categoryId + "", "0", "1" };
			// The count asks only for the slots still empty, here 10 minus the rows already in the
			// list.
			cursor = db.query("news_list", columns, selection, selectionArgs, null, null, " _id ASC ", skip
					+ "," + (10 - newsList.size()));
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					NewsItem news = new NewsItem();
					news.setNewsId(cursor.getString(0));
					news.setNewsTitle(cursor.getString(1));
					news.setNewsSource(cursor.getString(2));
					news.setNewsDetailUrl(cursor.getString(3));
					news.setNewsImagesUrl(cursor.getString(4));
					news.setNewsNote(cursor.getString(5));
					news.setNewsPubDate(cursor.getString(6));
					news.setNewsType(cursor.getInt(7));
					news.setNewsLoadType(cursor.getInt(8));
					news.setNewsIsDownload(cursor.getInt(9));
					newsList.add(news);
					cursor.moveToNext();
				}
			}
			cursor.close();
			if (newsList != null && newsList.size() < 10) {
				// queryNumEntries still counts the second group, because selectionArgs is replaced
				// only on the next lines; moving it below them would subtract the wrong group's
				// size.
				skip = Math.max(0, skip - (int) DatabaseUtils.queryNumEntries(db, "news_list", selection, selectionArgs));
				selection = "news_type = ? AND news_load_type = ? AND news_is_download = ?";
				selectionArgs = new String[] { categoryId + "", "1", "0" };
				cursor = db.query("news_list", columns, selection, selectionArgs, null, null, " _id ASC ", skip
						+ "," + (10 - newsList.size()));
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						NewsItem news = new NewsItem();
						news.setNewsId(cursor.getString(0));
						news.setNewsTitle(cursor.getString(1));
						news.setNewsSource(cursor.getString(2));
						news.setNewsDetailUrl(cursor.getString(3));
						news.setNewsImagesUrl(cursor.getString(4));
						news.setNewsNote(cursor.getString(5));
						news.setNewsPubDate(cursor.getString(6));
						news.setNewsType(cursor.getInt(7));
						news.setNewsLoadType(cursor.getInt(8));
						news.setNewsIsDownload(cursor.getInt(9));
						newsList.add(news);
						cursor.moveToNext();
					}
				}
				cursor.close();
				if (newsList != null && newsList.size() < 10) {
					// Subtracts the third group's size the same way, before selectionArgs is
					// switched to the last group.
					skip = Math.max(0, skip - (int) DatabaseUtils.queryNumEntries(db, "news_list", selection, selectionArgs));
					selection = "news_type = ? AND news_load_type = ? AND news_is_download = ?";
					selectionArgs = new String[] { categoryId + "", "0", "0" };
					cursor = db.query("news_list", columns, selection, selectionArgs, null, null, " _id ASC ",
							skip + "," + (10 - newsList.size()));
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							NewsItem news = new NewsItem();
							news.setNewsId(cursor.getString(0));
							news.setNewsTitle(cursor.getString(1));
							news.setNewsSource(cursor.getString(2));
							news.setNewsDetailUrl(cursor.getString(3));
							news.setNewsImagesUrl(cursor.getString(4));
							news.setNewsNote(cursor.getString(5));
							news.setNewsPubDate(cursor.getString(6));
							news.setNewsType(cursor.getInt(7));
							news.setNewsLoadType(cursor.getInt(8));
							news.setNewsIsDownload(cursor.getInt(9));
							newsList.add(news);
							cursor.moveToNext();
						}
					}
					cursor.close();
				}
			}
		}
		// Closed only after the last queryNumEntries call, since every count and query above uses
		// this one handle.
		db.close();
		int size = newsList.size();
		return newsList;
	}

	/**
	 * Uses the same four-group paging as the int overload, taking the category id from category; a
	 * null category is queried as news_type "0" in every group, matching what
	 * emptyNewsListByNewsCategory deletes for null.
	 */
	public LinkedList<NewsItem> getNewsList(int pageNo, NewsCategory category) {
		LinkedList<NewsItem> newsList = new LinkedList<NewsItem>();
		Cursor cursor = null;
		String[] columns = { "news_id,news_title,news_source,news_detail_url,news_images_url,news_note,"
				+ "news_pub_date,news_type,news_load_type,news_is_download" };
		SQLiteDatabase db = helper.getReadableDatabase();
		String selection = "news_type = ? AND news_load_type = ? AND news_is_download = ?";
		String[] selectionArgs = null;
		if (category != null) {
			selectionArgs = new String[] { category.getNewsCategoryId() + "", "1", "1" };
		} else {
			selectionArgs = new String[] { "0", "1", "1" };
		}
		cursor = db.query("news_list", columns, selection, selectionArgs, null, null, "  _id ASC", (pageNo - 1)
				* 10 + "," + 10);
		// Writes the first group's row count and the page number to standard output.
		System.out.println("cursor.getCount() = " + cursor.getCount() + " pageNo = " + pageNo);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NewsItem news = new NewsItem();
			news.setNewsId(cursor.getString(0));
			news.setNewsTitle(cursor.getString(1));
			news.setNewsSource(cursor.getString(2));
			news.setNewsDetailUrl(cursor.getString(3));
			news.setNewsImagesUrl(cursor.getString(4));
			news.setNewsNote(cursor.getString(5));
			news.setNewsPubDate(cursor.getString(6));
			news.setNewsType(cursor.getInt(7));
			news.setNewsLoadType(cursor.getInt(8));
			news.setNewsIsDownload(cursor.getInt(9));
			newsList.add(news);
			cursor.moveToNext();
		}
		cursor.close();
		if (newsList != null && newsList.size() < 10) {
			// Same arithmetic as the int overload: for page 1 the skip is always 0.
			int skip = Math.max(0, (pageNo - 1) * 10
					- (int) DatabaseUtils.queryNumEntries(db, "news_list", selection, selectionArgs));
			selection = "news_type = ? AND  news_load_type = ? AND news_is_download = ?";
			if (category != null) {
				selectionArgs = new String[] { category.getNewsCategoryId() + "", "0", "1" };
			} else {
				selectionArgs = new String[] { "0", "0", "1" };
			}
			cursor = db.query("news_list", columns, selection, selectionArgs, null, null, " _id ASC ", skip
					+ "," + (10 - newsList.size()));
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					NewsItem news = new NewsItem();
					news.setNewsId(cursor.getString(0));
					news.setNewsTitle(cursor.getString(1));
					news.setNewsSource(cursor.getString(2));
					news.setNewsDetailUrl(cursor.getString(3));
					news.setNewsImagesUrl(cursor.getString(4));
					news.setNewsNote(cursor.getString(5));
					news.setNewsPubDate(cursor.getString(6));
					news.setNewsType(cursor.getInt(7));
					news.setNewsLoadType(cursor.getInt(8));
					news.setNewsIsDownload(cursor.getInt(9));
					newsList.add(news);
					cursor.moveToNext();
				}
			}
			cursor.close();
			if (newsList != null && newsList.size() < 10) {
				// Counts the second group before selectionArgs changes to the third.
				skip = Math.max(0, skip - (int) DatabaseUtils.queryNumEntries(db, "news_list", selection, selectionArgs));
				selection = "news_type = ? AND news_load_type = ? AND news_is_download = ?";
				if (category != null) {
					selectionArgs = new String[] { category.getNewsCategoryId() + "", "1", "0" };
				} else {
					selectionArgs = new String[] { "0", "1", "0" };
				}
				cursor = db.query("news_list", columns, selection, selectionArgs, null, null, " _id ASC ", skip
						+ "," + (10 - newsList.size()));
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						NewsItem news = new NewsItem();
						news.setNewsId(cursor.getString(0));
						news.setNewsTitle(cursor.getString(1));
						news.setNewsSource(cursor.getString(2));
						news.setNewsDetailUrl(cursor.getString(3));
						news.setNewsImagesUrl(cursor.getString(4));
						news.setNewsNote(cursor.getString(5));
						news.setNewsPubDate(cursor.getString(6));
						news.setNewsType(cursor.getInt(7));
						news.setNewsLoadType(cursor.getInt(8));
						news.setNewsIsDownload(cursor.getInt(9));
						newsList.add(news);
						cursor.moveToNext();
					}
				}
				cursor.close();
				if (newsList != null && newsList.size() < 10) {
					// Counts the third group before selectionArgs changes to the fourth.
					skip = Math.max(0, skip - (int) DatabaseUtils.queryNumEntries(db, "news_list", selection, selectionArgs));
					selection = "news_type = ? AND news_load_type = ? AND news_is_download = ?";
					if (category != null) {
						selectionArgs = new String[] { category.getNewsCategoryId() + "", "0", "0" };
					} else {
						selectionArgs = new String[] { "0", "0", "0" };
					}
					cursor = db.query("news_list", columns, selection, selectionArgs, null, null, " _id ASC ",
							skip + "," + (10 - newsList.size()));
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							NewsItem news = new NewsItem();
							news.setNewsId(cursor.getString(0));
							news.setNewsTitle(cursor.getString(1));
							news.setNewsSource(cursor.getString(2));
							news.setNewsDetailUrl(cursor.getString(3));
							news.setNewsImagesUrl(cursor.getString(4));
							news.setNewsNote(cursor.getString(5));
							news.setNewsPubDate(cursor.getString(6));
							news.setNewsType(cursor.getInt(7));
							news.setNewsLoadType(cursor.getInt(8));
							news.setNewsIsDownload(cursor.getInt(9));
							newsList.add(news);
							cursor.moveToNext();
						}
					}
					cursor.close();
				}
			}
		}
		db.close();
		int size = newsList.size();
		return newsList;
	}

	/**
	 * news_load_type is not selected here, so it is never set on the returned item, and
	 * news_is_download is read from index 8 rather than 9. Returns null when no row has this id;
	 * otherwise only the first matching row is read.
	 */
	public NewsItem getNewsById(String newsId) {
		NewsItem news = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] columns = { "news_id,news_title,news_source,news_detail_url,news_images_url,news_note,"
				+ "news_pub_date,news_type,news_is_download" };
		Cursor cursor = db.query("news_list", columns, " news_id = ?", new String[] { newsId }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			news = new NewsItem();
			news.setNewsId(cursor.getString(0));
			news.setNewsTitle(cursor.getString(1));
			news.setNewsSource(cursor.getString(2));
			news.setNewsDetailUrl(cursor.getString(3));
			news.setNewsImagesUrl(cursor.getString(4));
			news.setNewsNote(cursor.getString(5));
			news.setNewsPubDate(cursor.getString(6));
			news.setNewsType(cursor.getInt(7));
			news.setNewsIsDownload(cursor.getInt(8));
		}
		cursor.close();
		db.close();
		return news;
	}

	/**
	 * Selects all columns but only uses the row count: true when at least one row has this
	 * news_id. Both insert methods call it once per item before writing.
	 */
	public boolean checkNewsIsExist(String newsId) {
		boolean result = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("news_list", null, " news_id = ?", new String[] { newsId }, null, null, null);
		if (cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * Deletes only rows whose news_type is "-3", and returns true when at least one row was
	 * removed.
	 */
	public boolean clearNewsList() {
		boolean result = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		int temp = db.delete("news_list", " news_type = ?", new String[] { "-3" });
		if (temp > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns true only when a new row was written; an existing news_id is rewritten through
	 * update and the method returns false. A null item returns false without touching the
	 * database.
	 */
	public boolean insert(NewsItem news) {
		boolean result = false;
		if (news != null) {
			SQLiteDatabase db = helper.getReadableDatabase();
			if (!checkNewsIsExist(news.getNewsId())) {
				ContentValues values = new ContentValues();
				values.put("news_id", news.getNewsId());
				values.put("news_title", news.getNewsTitle());
				values.put("news_source", news.getNewsSource());
				values.put("news_detail_url", news.getNewsDetailUrl());
				if (news.getNewsImagesUrl() == null) {
					values.put("news_images_url", NO_IMG + ",");
				} else {
					values.put("news_images_url", news.getNewsImagesUrl());
				}
				values.put("news_note", news.getNewsNote());
				values.put("news_pub_date", news.getNewsPubDate());
				values.put("news_type", news.getNewsType());
				values.put("news_load_type", news.getNewsLoadType());
				values.put("news_is_download", news.getNewsIsDownload());
				db.insert("news_list", null, values);
				result = true;
			} else {
				this.update(news);
			}
			db.close();
		}
		return result;
	}

	/**
	 * Rewrites every column, news_id included, on each row matching news.getNewsId(). news must
	 * not be null, because its getters are called straight away.
	 */
	public void update(NewsItem news) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("news_id", news.getNewsId());
		values.put("news_title", news.getNewsTitle());
		values.put("news_source", news.getNewsSource());
		values.put("news_detail_url", news.getNewsDetailUrl());
		if (news.getNewsImagesUrl() == null) {
			values.put("news_images_url", NO_IMG + ",");
		} else {
			values.put("news_images_url", news.getNewsImagesUrl());
		}
		values.put("news_note", news.getNewsNote());
		values.put("news_pub_date", news.getNewsPubDate());
		values.put("news_type", news.getNewsType());
		values.put("news_load_type", news.getNewsLoadType());
		values.put("news_is_download", news.getNewsIsDownload());
		db.update("news_list", values, "news_id  = ? ", new String[] { news.getNewsId() });
	}

	/**
	 * Deletes every row of the category, with a null category mapped to news_type "0".
	 */
	public boolean emptyNewsListByNewsCategory(NewsCategory category) {
		boolean result = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		int temp = 0;
		String whereClause = "news_type = ? ";
		String[] whereArgs = null;
		if (category != null) {
			whereArgs = new String[] { category.getNewsCategoryId() + "" };
		} else {
			whereArgs = new String[] { "0" };
		}
		temp = db.delete("news_list", whereClause, whereArgs);
		// delete returns the number of rows removed, which is never negative, so the result is
		// true whenever delete returns, even if no row matched.
		result = temp > -1;
		db.close();
		return result;
	}

	/**
	 * Same as the NewsCategory overload with the id given directly; the result is likewise true
	 * even when nothing was deleted.
	 */
	public boolean emptyNewsListByNewsCategory(int categoryId) {
		boolean result = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		int temp = 0;
		String whereClause = "news_type = ? ";
		String[] whereArgs = { categoryId + "" };
		temp = db.delete("news_list", whereClause, whereArgs);
		result = temp > -1;
		db.close();
		return result;
	}
}
