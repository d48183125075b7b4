/*
 * Stores and reads title and url rows in one of two SQLite tables defined by UASQLHelper, where a
 * true flag picks the list-page table and false picks the news-detail table. Each method opens the
 * database through the shared helper and closes it in its finally block, so no connection stays
 * open between calls. Errors are caught rather than thrown: writes then report false, and reads
 * return whatever rows were gathered, often none.
 */
package com.elraro.news.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elraro.news.db.UASQLHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserAgentDao implements UserAgentDaoInface {

	private UASQLHelper helper = null;
	public static final String TAG = "Elraro";
	public UserAgentDao(Context context) {
		helper = new UASQLHelper(context);
	}

	/**
	 * 将传过来的参数，向useragent或NewsDetailUA表中添加一个记录
	 */
	public boolean insertInterfaceData(String title, String url, boolean isNewsList){
		// Stays false when getWritableDatabase or insert throws, since the catch below drops the
		// exception.
		boolean result = false;
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(UASQLHelper.TITLE, title);
			values.put(UASQLHelper.URL, url);
			long id;
			if(isNewsList){
				id = db.insert(UASQLHelper.TABLE_USERAGENT, null, values);
			}else {
				id = db.insert(UASQLHelper.TABLE_USERAGENT_NEWSDETAIL, null, values);
			}
			
			// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
			// written.
			if(id != -1){
				result = true;
			}else{
				result = false;
			}
		}catch (Exception e) {
		}finally{
			if(db != null) db.close();
		}
		return result;
	}
	/**
	 * 从useragent或NewsDetailUA表中,按条件取得视图列表
	 */
	@Override
	public ArrayList<Map<String, String>> listUserAgent(String strWhere,
			String[] Value, boolean isNewsList) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Map<String, String>> r_listcache = new ArrayList<Map<String, String>>();
		try {

			db = helper.getReadableDatabase();
			if(isNewsList){
				cursor = db.query(false, UASQLHelper.TABLE_USERAGENT, null, strWhere, Value,null,null, null, null);
			}else{
				cursor = db.query(false, UASQLHelper.TABLE_USERAGENT_NEWSDETAIL, null, strWhere, Value,null,null, null, null);				
			}
			int cols_len = cursor.getColumnCount();
			String cols_name;
			String cols_values;
			
			while (cursor.moveToNext()) {
				Map<String, String> iCurrent = new HashMap<String, String>();
				
				for (int i = 0; i < cols_len; i++) {
					cols_name = cursor.getColumnName(i);
					
					// Every column is read as a string, and SQL NULL becomes an empty string, so
					// callers never find null values in a row map.
					cols_values = cursor.getString(cursor.getColumnIndex(cols_name));
					if (cols_values == null)
						cols_values = "";
					iCurrent.put(cols_name, cols_values);
				}
				
				r_listcache.add(iCurrent);
			}

		} catch (Exception e) {
			Log.d(TAG, "An error has been found when calling api: listCache");
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return r_listcache;
	}
	/**
	 * 删除数据库中useragent或NewsDetailUA表中所有的记录
	 */
	@Override
	public boolean deleteAll(boolean isNewsList) {
		boolean resultFlag = false;
		String sql;
		if(isNewsList){
			sql = "delete from " + UASQLHelper.TABLE_USERAGENT;
		}else{
			sql = "delete from " + UASQLHelper.TABLE_USERAGENT_NEWSDETAIL;
		}
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// endTransaction in the finally block commits only if setTransactionSuccessful was
			// reached; if execSQL throws, the delete is rolled back and false is returned.
			db.beginTransaction();
			db.execSQL(sql);
			db.setTransactionSuccessful();
			resultFlag = true;
		} catch (Exception e) {
		} finally {
			if( db != null ){
				db.endTransaction();
				if(db.isOpen()) db.close();
			}
		}
		return resultFlag;
	}

}
