/*
 * Stores cities in DBHelper's city table and reads them back in _id order through one shared query
 * helper. Each row carries two flags. setSelectedCity moves city_is_selected to a single name and
 * sets city_always_selected on it. Nothing here ever clears city_always_selected.
 */
package com.elraro.news.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elraro.news.dao.ICityDao;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the city table. One city at a time is the selected one; every city that was
 * ever selected stays in the always-selected list.
 */
public class CityDaoImpl implements ICityDao {

	private DBHelper helper;

	public CityDaoImpl(DBHelper helper) {
		this.helper = helper;
	}

	@Override
	public int insert(List<CityItem> cities) {
		// Returns how many rows were added; null or empty input opens no database and returns 0.
		int count = 0;
		if (cities != null && cities.size() > 0) {
			SQLiteDatabase db = helper.getWritableDatabase();
			for (CityItem city : cities) {
				// Skips a name already in the table, so calling insert again with the same list
				// adds nothing.
				if (!checkCityIsAdded(city.getCityName())) {
					ContentValues values = new ContentValues();
					values.put("city_name", city.getCityName());
					values.put("city_code", city.getCityCode());
					values.put("city_pinyin", city.getCityPinYinName());
					db.insert(DBHelper.TABLE_CITY, null, values);
					count++;
				}
			}
			db.close();
		}
		return count;
	}

	@Override
	public ArrayList<CityItem> getCityList() {
		return query(null, null);
	}

	@Override
	public boolean checkCityIsAdded(String cityName) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(DBHelper.TABLE_CITY, null, "city_name = ?", new String[] { cityName }, null, null, null);
		boolean result = cursor.getCount() > 0;
		cursor.close();
		return result;
	}

	@Override
	public ArrayList<CityItem> getAlwaysSelectedCityList() {
		return query("city_always_selected = ?", new String[] { "1" });
	}

	@Override
	public CityItem getSelectedCity() {
		ArrayList<CityItem> cities = query("city_is_selected = ?", new String[] { "1" });
		// Null when no row carries the flag; if several do, the one with the lowest _id wins.
		return cities.isEmpty() ? null : cities.get(0);
	}

	@Override
	public void setSelectedCity(String cityName) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Clears the flag on every row first, so at most one city stays selected. The same values
		// object then writes both flags as 1 on the named row. A name that matches no row leaves
		// no city selected.
		values.put("city_is_selected", 0);
		db.update(DBHelper.TABLE_CITY, values, null, null);
		values.put("city_is_selected", 1);
		values.put("city_always_selected", 1);
		db.update(DBHelper.TABLE_CITY, values, "city_name = ?", new String[] { cityName });
		db.close();
	}

	private ArrayList<CityItem> query(String selection, String[] selectionArgs) {
		ArrayList<CityItem> data = new ArrayList<CityItem>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// The columns come back in the order name, code, pinyin and are read by index below; a
		// null selection returns every row.
		Cursor cursor = db.query(DBHelper.TABLE_CITY, new String[] { "city_name", "city_code", "city_pinyin" }, selection, selectionArgs,
				null, null, "_id ASC");
		while (cursor.moveToNext()) {
			CityItem city = new CityItem();
			city.setCityName(cursor.getString(0));
			city.setCityCode(cursor.getString(1));
			city.setCityPinYinName(cursor.getString(2));
			data.add(city);
		}
		cursor.close();
		db.close();
		return data;
	}
}
