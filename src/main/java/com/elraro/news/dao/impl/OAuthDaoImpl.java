/*
 * Keeps third-party login data in the oauth_list table, with oauth_type as the lookup key for
 * every method. insert adds a row when the type is new and otherwise updates the existing rows of
 * that type, so the table holds one entry per type. getAccessTokenParams copies the token fields
 * of that row into a map, checkIsOAuth tests for it, cancleOAuth deletes it, and updateOAuth
 * deletes and then inserts again.
 */
package com.elraro.news.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.news.dao.IOAuthDao;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.OAuth;

import java.util.HashMap;

/**
 * OAuthDaoImpl.java 第三方登录数据访问接口实现
 */
public class OAuthDaoImpl implements IOAuthDao {
	private DBHelper helper;

	public OAuthDaoImpl(DBHelper helper) {
		this.helper = helper;
	}

	/**
	 * 存储到第三方登录列表
	 */
	public int insert(OAuth oAuth) {
		// Returns 1 for any non-null oAuth, whether it was inserted or updated, and 0 for null.
		int count = 0;
		if (oAuth != null) {
			int oAuthType = oAuth.getoAuthType();
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("oauth_note", oAuth.getoAuthNote());
			values.put("oauth_type", oAuth.getoAuthType());
			values.put("oauth_access_token", oAuth.getoAuthAccessToken());
			values.put("oauth_expires_time", oAuth.getoAuthExpiresTime());
			values.put("oauth_user_nick", oAuth.getoAuthUserNick());
			values.put("oauth_user_id", oAuth.getoAuthUserId());
			values.put("oauth_expires_in", oAuth.getoAuthExpiresIn());
			// checkIsOAuth opens its own handle; the update branch rewrites every row with this
			// type.
			if (!checkIsOAuth(oAuthType)) {
				db.insert("oauth_list", null, values);
				count++;
			} else {
				String whereClause = "oauth_type = ?";
				String[] whereArgs = new String[] { oAuthType + "" };
				db.update("oauth_list", values, whereClause, whereArgs);
				count++;
			}
			db.close();
		}
		return count;
	}

	/**
	 * 获取oAuth参数
	 */
	public HashMap<String, String> getAccessTokenParams(int oAuthType) {
		// Stays null when no row has this type; otherwise the map holds four string values under
		// camelCase keys.
		HashMap<String, String> result = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		String[] columns = { "oauth_access_token", "oauth_expires_time", "oauth_note", "oauth_expires_in" };
		cursor = db.query("oauth_list", columns, "oauth_type = ?", new String[] { oAuthType + "" }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = new HashMap<String, String>();
			result.put("oAuthAccessToken", cursor.getString(0));
			result.put("oAuthExpiresTime", cursor.getString(1));
			result.put("oAuthNote", cursor.getString(2));
			result.put("oAuthExpiresIn", cursor.getString(3));
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * 判断是否已经验证
	 */
	public boolean checkIsOAuth(int oAuthType) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		cursor = db.query("oauth_list", null, "oauth_type = ?", new String[] { oAuthType + "" }, null, null, null);
		boolean result = false;
		if (cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 取消第三方登录
	 */
	public boolean cancleOAuth(int oAuthType) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// True only when at least one row was deleted.
		int tmp = db.delete("oauth_list", "oauth_type = ?", new String[] { oAuthType + "" });
		boolean result = false;
		if (tmp > 0) {
			result = true;
		}
		db.close();
		return result;
	}

	/**
	 * 更新数据
	 */
	public boolean updateOAuth(int oAuthType, OAuth oAuth) {
		// Inserts only if rows of oAuthType were deleted first; the insert uses oAuth's own type,
		// so updateOAuth(2, x) where x has type 3 deletes type 2 and writes type 3.
		if (cancleOAuth(oAuthType)) {
			if (insert(oAuth) > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
