/*
 * Creates common_city.db with one table whose UNIQUE name column rejects a second row for the same
 * city.
 */
package com.elraro.news.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The common cities (常用城市) chosen in CityListActivity, one row per city name.
 */
public class CommonCitySQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "common_city.db";
	public static final int VERSION = 1;
	public static final String TABLE_COMMON_CITY = "common_city";

	public CommonCitySQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + TABLE_COMMON_CITY
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, add_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only re-runs onCreate, and IF NOT EXISTS keeps the existing table and its rows
		// unchanged.
		onCreate(db);
	}
}
