/*
 * Builds version 1 of news.db on first creation: nine tables, then seed rows for the fixed feeds
 * in the category table. onUpgrade is empty, so raising VERSION changes no schema. DAOs use the
 * public table-name constants to reach the city and subscription tables.
 */
package com.elraro.news.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The old-version database behind dao/impl: news, categories, favourites, hot words, OAuth, cities
 * and the subscription channels of entity.SubscriptionPlatform.
 */
public class DBHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "news.db";
	public static final int VERSION = 1;
	public static final String TABLE_CITY = "city_list";
	public static final String TABLE_SUBSCRIPTION = "subscription_list";
	public static final String TABLE_SUBSCRIPTION_LOGIN = "subscription_login_list";
	public static final String TABLE_SUBSCRIPTION_DELETED = "subscription_deleted_list";
	/**
	 * Returned by getContext to callers that hold only the helper.
	 */
	private Context context;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes each statement a no-op when the table is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS news_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id TEXT, news_title TEXT,"
				+ " news_source TEXT, news_detail_url TEXT, news_images_url TEXT, news_note TEXT, news_pub_date TEXT,"
				+ " news_type INTEGER, news_load_type INTEGER, news_is_download INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS news_category_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, news_category_id INTEGER,"
				+ " news_category_name TEXT, news_category_note TEXT, news_category_add_date TEXT,"
				+ " news_category_is_customed INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE IF NOT EXISTS news_collect_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, news_id TEXT, news_title TEXT,"
				+ " news_source TEXT, news_detail_url TEXT, news_images_url TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS hot_word_list (hot_word_id INTEGER PRIMARY KEY AUTOINCREMENT, hot_word_name TEXT,"
				+ " hot_word_note TEXT, hot_word_add_date TEXT, hot_word_load_type INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS oauth_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, oauth_type INTEGER, oauth_note TEXT,"
				+ " oauth_access_token TEXT, oauth_expires_time TEXT, oauth_user_nick TEXT, oauth_user_id TEXT, oauth_expires_in TEXT)");
		// Both flags default to 0, so a newly inserted city is neither selected nor remembered
		// until CityDaoImpl.setSelectedCity marks it.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CITY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, city_name TEXT, city_code TEXT, city_pinyin TEXT,"
				+ " city_is_selected INTEGER DEFAULT 0, city_always_selected INTEGER DEFAULT 0)");
		// The three subscription tables share id, name and selected; only the login table adds
		// uid.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SUBSCRIPTION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, selected INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SUBSCRIPTION_LOGIN
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, id INTEGER, name TEXT, selected INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SUBSCRIPTION_DELETED + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, selected INTEGER)");
		// The fixed feeds that the old code switches on by negative id; they are always shown and
		// cannot be removed from the menu.
		String[] feeds = { "收藏新闻", "新闻焦点", "本地新闻", "热搜新闻", "图片新闻推荐" };
		for (int i = 0; i < feeds.length; i++) {
			ContentValues values = new ContentValues();
			// i - feeds.length gives ids -5 to -1, e.g. the first feed gets 0 - 5 = -5 and the
			// last gets 4 - 5 = -1, so all seeded ids stay below zero.
			values.put("news_category_id", i - feeds.length);
			values.put("news_category_name", feeds[i]);
			// The add date is the creation time in milliseconds, stored as text.
			values.put("news_category_add_date", String.valueOf(System.currentTimeMillis()));
			// Seeded rows are marked 1 here, not the column default of 0.
			values.put("news_category_is_customed", 1);
			db.insert("news_category_list", null, values);
		}
	}

	/**
	 * Left empty, so opening the database at a higher VERSION keeps the existing tables and rows
	 * as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
