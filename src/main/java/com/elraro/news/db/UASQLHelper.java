/*
 * Creates and upgrades database_ua.db, which holds two tables of identical layout, an
 * autoincrement _id key plus id, title and url columns, one for list-page data and one for
 * news-detail data.
 */
package com.elraro.news.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UASQLHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time the database is
     * opened.
     */
    public static final int VERSION = 2;
    private Context context;
	public static final String DB_NAME = "database_ua.db";
	public static final String TABLE_USERAGENT = "userAgentTable";
	public static final String TABLE_USERAGENT_NEWSDETAIL = "NewsDetailUATable";
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String TABLE_MASTER= "sqlite_master"; 


    public UASQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    public Context getContext(){
        return context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 列表页数据
    	String sql_useragent = "create table if not exists " + TABLE_USERAGENT
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER , "
				+ TITLE + " TEXT , "
				+ URL + " TEXT)";
		db.execSQL(sql_useragent);
		
		// 新闻详情页数据
		String sql_useragent_newsdetail = "create table if not exists " + TABLE_USERAGENT_NEWSDETAIL
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ID + " INTEGER , "
				+ TITLE + " TEXT , "
				+ URL + " TEXT)";
		db.execSQL(sql_useragent_newsdetail);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Both create statements use if not exists, so an upgrade keeps existing tables and rows
    	// and only adds tables that are missing.
    	onCreate(db);
    }

}
