/*
 * Stores and reads hot words in the hot_word_list table, getting a database handle from the
 * DBHelper in each method. An insert skips any name already present, which it checks one by one
 * through checkHotWordIsExist, and returns how many new names it wrote. The full list puts the
 * higher load type first, then sorts by id. The paged list fills each ten-word page with
 * load-type-1 words first and tops it up with load-type-0 words.
 */
package com.elraro.news.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.news.dao.IHotWordDao;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.HotWordItem;

import java.util.LinkedList;
import java.util.List;

public class HotWordDaoImpl implements IHotWordDao {

	private DBHelper helper;

	public HotWordDaoImpl(DBHelper helper) {
		this.helper = helper;
	}

	/**
	 * Returns 0 for a null or empty list and does not open the database in that case. The count
	 * rises once for each name that passes the existence check; the row id from db.insert is not
	 * examined.
	 */
	@Override
	public int insert(List<HotWordItem> hotWords) {
		int count = 0;
		if (hotWords != null && hotWords.size() > 0) {
			SQLiteDatabase db = helper.getReadableDatabase();
			for (int i = 0; i < hotWords.size(); i++) {
				HotWordItem hotWord = hotWords.get(i);
				// The check runs against the table after earlier inserts in this loop, so a name
				// repeated within the same list is written only once.
				if (!checkHotWordIsExist(hotWord.getHotWordName())) {
					ContentValues values = new ContentValues();
					values.put("hot_word_name",
							hotWord.getHotWordName());
					values.put("hot_word_note",
							hotWord.getHotWordNote());
					values.put("hot_word_add_date",
							hotWord.getHotWordAddDate());
					values.put("hot_word_load_type",
							hotWord.getHotWordLoadType());
					db.insert("hot_word_list", null, values);
					count++;
				} else {
					System.out
							.println("该条热词已经存在  hotwordName  =  " + hotWord.getHotWordName());
				}
			}
			db.close();
		}
		return count;
	}

	/**
	 * Matches the exact name; the result is true when at least one row exists.
	 */
	@Override
	public boolean checkHotWordIsExist(String hotWordName) {
		boolean result = false;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("hot_word_list", null,
				" hot_word_name = ?", new String[] { hotWordName },
				null, null, null);
		if (cursor.getCount() > 0)
			result = true;
		cursor.close();
		return result;
	}

	/**
	 * Returns null, not an empty list, when the table has no rows. Words with the higher load type
	 * come first, and ties are ordered by ascending id.
	 */
	@Override
	public List<HotWordItem> getHotWordList() {
		List<HotWordItem> data = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] columns = { "hot_word_id", "hot_word_name",
				"hot_word_add_date", "hot_word_note",
				"hot_word_load_type" };
		Cursor cursor = db.query("hot_word_list", columns, null, null,
				null, null, "hot_word_load_type DESC,"
						+ "hot_word_id ASC");
		if (cursor.getCount() > 0) {
			data = new LinkedList<HotWordItem>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HotWordItem hotWord = new HotWordItem();
				hotWord.setHotWordId(cursor.getInt(0));
				hotWord.setHotWordName(cursor.getString(1));
				hotWord.setHotWordAddDate(cursor.getString(2));
				hotWord.setHotWordNote(cursor.getString(3));
				hotWord.setHotWordLoadType(cursor.getInt(4));
				data.add(hotWord);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * pageNo is 1-based, so page 1 starts at offset 0. Unlike the no-argument overload, this one
	 * never returns null: an empty page gives an empty list.
	 */
	@Override
	public List<HotWordItem> getHotWordList(int pageNo) {
		List<HotWordItem> data = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] columns = { "hot_word_id", "hot_word_name",
				"hot_word_add_date", "hot_word_note",
				"hot_word_load_type" };
		// Page of 10 words, load type 1 first, then filled up with load type 0
		Cursor cursor = db.query(
				"hot_word_list",
				columns,
				"hot_word_load_type = ?",
				new String[] { "1" },
				null,
				null,
				"hot_word_id ASC",
				String.valueOf((pageNo - 1) * 10) + ","
						+ 10);
		if (cursor.getCount() > 0) {
			data = new LinkedList<HotWordItem>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HotWordItem hotWord = new HotWordItem();
				hotWord.setHotWordId(cursor.getInt(0));
				hotWord.setHotWordName(cursor.getString(1));
				hotWord.setHotWordAddDate(cursor.getString(2));
				hotWord.setHotWordNote(cursor.getString(3));
				hotWord.setHotWordLoadType(cursor.getInt(4));
				data.add(hotWord);
				cursor.moveToNext();
			}
		}
		// Fills up with load-type-0 words while fewer than ten load-type-1 words were found. For
		// example, 7 found asks for 3 load-type-0 words.
		if (data == null) data = new LinkedList<HotWordItem>();
		if (data.size() < 10) {
			// typeOneCount is the total number of load-type-1 words across all pages, so the
			// load-type-0 offset is the page start minus the type-1 words shown before it. For
			// example, with 13 type-1 words, page 2 starts at 10 and finds 3 type-1 words, then
			// asks for 7 type-0 words from offset max(0, 10-13)=0; page 3 then reads type-0 from
			// offset 20-13=7.
			long typeOneCount = DatabaseUtils.queryNumEntries(db, "hot_word_list",
					"hot_word_load_type = ?", new String[] { "1" });
			Cursor cursor2 = db.query("hot_word_list", columns,
					"hot_word_load_type = ?",
					new String[] { "0" }, null, null, "hot_word_id"
							+ " ASC",
					String.valueOf(Math.max(0, (pageNo - 1) * 10 - typeOneCount))
							+ ","
							+ (10 - data.size()));
			if (cursor2.getCount() > 0) {
				cursor2.moveToFirst();
				while (!cursor2.isAfterLast()) {
					HotWordItem hotWord = new HotWordItem();
					hotWord.setHotWordId(cursor2.getInt(0));
					hotWord.setHotWordName(cursor2.getString(1));
					hotWord.setHotWordAddDate(cursor2.getString(2));
					hotWord.setHotWordNote(cursor2.getString(3));
					hotWord.setHotWordLoadType(cursor2.getInt(4));
					data.add(hotWord);
					cursor2.moveToNext();
				}
			}
			cursor2.close();
		}

		// The first cursor and the handle stay open until the fill-up query has finished with db.
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * Deletes every row. The result is false when the table was already empty, because delete then
	 * reports zero rows.
	 */
	@Override
	public boolean emptyHotWordTable() {
		boolean result = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.delete("hot_word_list", null, null) > 0)
			result = true;
		db.close();
		return result;
	}

}
