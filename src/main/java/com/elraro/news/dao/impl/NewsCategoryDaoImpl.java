/*
 * Reads and writes news categories in the news_category_list table through a DBHelper, mapping
 * each row to a NewsCategory. The list query and the single lookup both return null when nothing
 * matches. An insert keeps category ids unique by checking each id with checkNewsCategoryIsExist
 * first. The customed flag is stored as 1 or 0 and is changed only through customNewsCategory.
 */
package com.elraro.news.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.news.dao.INewsCategoryDao;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.NewsCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 新闻分类数据库操作封装
 * </p>
 */
public class NewsCategoryDaoImpl implements INewsCategoryDao {

	private DBHelper helper;

	public NewsCategoryDaoImpl(DBHelper helper) {
		this.helper = helper;
	}

	/**
	 * When customed is true, this selects rows whose flag equals 1. Otherwise it selects every
	 * category with an id above 0, whether customed or not. Both cases sort by ascending id, and
	 * the method returns null when no row matches.
	 */
	@Override
	public List<NewsCategory> getNewsCategoryList(boolean customed) {
		List<NewsCategory> data = null;
		String[] columns = { "news_category_id", "news_category_name",
				"news_category_note",
				"news_category_add_date",
				"news_category_is_customed" };
		SQLiteDatabase db = helper.getReadableDatabase();
		String selection = null;
		// This default argument serves the customed branch; the other branch replaces it with "0".
		String[] selectionArgs = new String[] { "1" };
		if (customed) {
			selection = "news_category_is_customed = ? ";
		} else {
			selection = "news_category_id > ?";
			selectionArgs = new String[] { "0" };
		}
		Cursor cursor = db.query("news_category_list", columns,
				selection, selectionArgs, null, null,
				"news_category_id ASC", null);
		if (cursor.getCount() > 0) {
			data = new ArrayList<NewsCategory>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				NewsCategory category = new NewsCategory();
				category.setNewsCategoryId(cursor.getInt(0));
				category.setNewsCategoryName(cursor.getString(1));
				category.setNewsCategoryNote(cursor.getString(2));
				category.setNewsCategoryAddDate(cursor.getString(3));
				category.setIsCustomed(cursor.getInt(4));
				data.add(category);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * data must not be null, because there is no null or size guard here, unlike the hot-word
	 * insert. The method returns how many categories passed the id check; ids already stored are
	 * printed and skipped.
	 */
	@Override
	public int insert(List<NewsCategory> data) {
		int insertCount = 0;
		SQLiteDatabase db = helper.getReadableDatabase();
		for (int i = 0; i < data.size(); i++) {
			NewsCategory category = data.get(i);
			if (!checkNewsCategoryIsExist(category.getNewsCategoryId())) {
				ContentValues values = new ContentValues();
				// The item's own id is written into news_category_id, so the ids stored match the
				// ones the caller passed in.
				values.put("news_category_id",
						category.getNewsCategoryId());
				values.put("news_category_name",
						category.getNewsCategoryName());
				values.put("news_category_note",
						category.getNewsCategoryNote());
				values.put("news_category_add_date",
						category.getNewsCategoryAddDate());
				values.put("news_category_is_customed",
						category.getIsCustomed());
				db.insert("news_category_list", null, values);
				insertCount++;
			} else {
				System.out
						.println("该条新闻类别已经存在  newsId =  "
								+ category.getNewsCategoryId());
			}
		}
		db.close();
		return insertCount;
	}

	/**
	 * The id is bound as its decimal string; the result is true when at least one row has it.
	 */
	@Override
	public boolean checkNewsCategoryIsExist(int newsCategoryId) {
		boolean result = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("news_category_list", null,
				" news_category_id = ?",
				new String[] { String.valueOf(newsCategoryId) }, null, null,
				null);
		if (cursor.getCount() > 0)
			result = true;
		cursor.close();
		return result;
	}

	/**
	 * Writes 1 or 0 for the given id and returns the number of rows updated, which is 0 when the
	 * id is absent.
	 */
	@Override
	public int customNewsCategory(int newsCategoryId, boolean isCustom) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (isCustom) {
			values.put("news_category_is_customed", 1);
		} else {
			values.put("news_category_is_customed", 0);
		}
		int count = db.update("news_category_list", values,
				"news_category_id = ?",
				new String[] { String.valueOf(newsCategoryId) });
		db.close();
		return count;
	}

	/**
	 * cId + "" gives the decimal string that is bound to the query. The method reads only the
	 * first matching row and returns null when there is none.
	 */
	@Override
	public NewsCategory getNewsCategoryByNewsCategoryId(int cId) {
		NewsCategory category = null;
		String[] columns = { "news_category_id", "news_category_name",
				"news_category_note",
				"news_category_add_date",
				"news_category_is_customed" };
		SQLiteDatabase db = helper.getReadableDatabase();
		String selection = "news_category_id = ?";
		String[] selectionArgs = new String[] { cId + "" };
		Cursor cursor = db.query("news_category_list", columns,
				selection, selectionArgs, null, null,
				"news_category_id ASC", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			category = new NewsCategory();
			category.setNewsCategoryId(cursor.getInt(0));
			category.setNewsCategoryName(cursor.getString(1));
			category.setNewsCategoryNote(cursor.getString(2));
			category.setNewsCategoryAddDate(cursor.getString(3));
			category.setIsCustomed(cursor.getInt(4));
		}
		cursor.close();
		db.close();
		return category;
	}
	
	
}
