/*
 * Keeps one process-wide instance that reads and writes three tables through DBHelper: the current
 * channel list, a per-user copy tagged with uid and a list of deleted channels. Every operation
 * opens a database, runs one query, insert, update or delete and closes it again, so no connection
 * is held between calls. Rows come back as string maps ordered by _id, and toItems turns them into
 * SubscriptionItem objects for the typed getters.
 */
package com.elraro.news.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.news.dao.SubscriptionDaoInface;
import com.elraro.news.database.DBHelper;
import com.elraro.news.util.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the subscribed channels in DBHelper's subscription tables: the channel list, a copy
 * kept per logged-in user (uid) and the channels the user deleted.
 */
public class SubscriptionPlatform implements SubscriptionDaoInface {

	/**
	 * Created by the first getManage call. The helper given then is kept for the life of the
	 * process, and helpers passed later are ignored.
	 */
	private static SubscriptionPlatform mManage;
	private DBHelper helper;

	private SubscriptionPlatform(DBHelper helper) {
		this.helper = helper;
	}

	public static synchronized SubscriptionPlatform getManage(DBHelper helper) {
		if (mManage == null) {
			mManage = new SubscriptionPlatform(helper);
		}
		return mManage;
	}

	/**
	 * The context is not used; this is the same as getManage(helper).
	 */
	public static SubscriptionPlatform getManage(Context context, DBHelper helper) {
		return getManage(helper);
	}

	/** The selected channels, in their saved order. */
	public List<SubscriptionItem> getUserChannel() {
		return toItems(listCache("selected = ?", new String[] { "1" }));
	}

	/**
	 * All rows of the channel table, selected or not.
	 */
	public List<SubscriptionItem> getUserChannelFromDB() {
		return toItems(listCache(null, null));
	}

	public List<SubscriptionItem> getLoginUserFromDB(String uid) {
		return toItems(loginCache("uid = ?", new String[] { uid }));
	}

	/** Appends the channels in list order; a logged-in user also gets them in the login copy. */
	public void saveUserChannel(List<SubscriptionItem> userList) {
		// Read once before the loop. An empty id means no user is logged in, and then only the
		// channel table is written.
		String uid = UserUtils.getUserId(helper.getContext());
		for (SubscriptionItem item : userList) {
			addCache(item);
			if (!uid.isEmpty()) {
				addLoginCache(item);
			}
		}
	}

	public void deleteAllChannel() {
		clearFeedTable();
		// Clears the whole channel table but only the current user's rows of the login copy; the
		// deleted-channel table is left alone.
		delete(DBHelper.TABLE_SUBSCRIPTION_LOGIN, "uid = ?", new String[] { UserUtils.getUserId(helper.getContext()) });
	}

	@Override
	public Map<String, String> viewCache(String Key, String[] Value) {
		List<Map<String, String>> rows = listCache(Key, Value);
		// The first matching row in _id order, or an empty map when none match.
		return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
	}

	@Override
	public boolean updateCache(ContentValues argContentValues, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = db.update(DBHelper.TABLE_SUBSCRIPTION, argContentValues, whereClause, whereArgs);
		db.close();
		// True when at least one row changed.
		return count > 0;
	}

	@Override
	public List<Map<String, String>> listCache(String Key, String[] Value) {
		return list(DBHelper.TABLE_SUBSCRIPTION, Key, Value);
	}

	@Override
	public boolean addCache(SubscriptionItem feeditem) {
		return add(DBHelper.TABLE_SUBSCRIPTION, feeditem, null);
	}

	@Override
	public boolean addLoginCache(SubscriptionItem feeditem) {
		return add(DBHelper.TABLE_SUBSCRIPTION_LOGIN, feeditem, UserUtils.getUserId(helper.getContext()));
	}

	@Override
	public List<Map<String, String>> loginCache(String Key, String[] Value) {
		return list(DBHelper.TABLE_SUBSCRIPTION_LOGIN, Key, Value);
	}

	@Override
	public boolean deleteCache(String Key, String[] Value) {
		return delete(DBHelper.TABLE_SUBSCRIPTION, Key, Value) > 0;
	}

	@Override
	public void clearFeedTable() {
		delete(DBHelper.TABLE_SUBSCRIPTION, null, null);
	}

	@Override
	public List<Map<String, String>> getDeletedSubscription(String Key, String[] Value) {
		return list(DBHelper.TABLE_SUBSCRIPTION_DELETED, Key, Value);
	}

	@Override
	public boolean clearDeletedSubscription() {
		return delete(DBHelper.TABLE_SUBSCRIPTION_DELETED, null, null) >= 0;
	}

	@Override
	public boolean addDeletedSubscription(SubscriptionItem feeditem) {
		return add(DBHelper.TABLE_SUBSCRIPTION_DELETED, feeditem, null);
	}

	private boolean add(String table, SubscriptionItem item, String uid) {
		ContentValues values = new ContentValues();
		// Only the login table gets a uid value here; the other tables pass null and insert only
		// id, name and selected.
		if (uid != null) {
			values.put("uid", uid);
		}
		values.put("id", item.id);
		values.put("name", item.name);
		values.put("selected", item.selected);
		SQLiteDatabase db = helper.getWritableDatabase();
		long id = db.insert(table, null, values);
		db.close();
		// SQLiteDatabase.insert returns -1 on failure, and that value becomes false.
		return id != -1;
	}

	private int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = db.delete(table, whereClause, whereArgs);
		db.close();
		return count;
	}

	/** Every column of the matching rows as strings (null becomes ""), in insertion order. */
	private List<Map<String, String>> list(String table, String where, String[] args) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null projection fetches every column, and ordering by _id keeps the rows in insertion
		// order.
		Cursor cursor = db.query(table, null, where, args, null, null, "_id ASC");
		while (cursor.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				String value = cursor.getString(i);
				row.put(cursor.getColumnName(i), value == null ? "" : value);
			}
			rows.add(row);
		}
		cursor.close();
		db.close();
		return rows;
	}

	/**
	 * Each row needs numeric id and selected values. Because list maps null to "", a missing value
	 * makes Integer.parseInt throw NumberFormatException, and the whole call fails.
	 */
	private List<SubscriptionItem> toItems(List<Map<String, String>> rows) {
		ArrayList<SubscriptionItem> items = new ArrayList<SubscriptionItem>();
		for (Map<String, String> row : rows) {
			SubscriptionItem item = new SubscriptionItem();
			item.id = Integer.parseInt(row.get("id"));
			item.name = row.get("name");
			item.selected = Integer.parseInt(row.get("selected"));
			items.add(item);
		}
		return items;
	}
}
