/*
 * Shows the stored forecast as two-line rows: the weekday, then the weather and temperature. The
 * title comes from the saved selected city. The rows come from parsing the "weather_data" string
 * in NewsApplication.mPreferences, which must already be set. No request is made here, so the
 * screen shows whatever was stored last.
 */
package com.elraro.news;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elraro.news.dao.impl.CityDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.CityItem;
import com.elraro.news.model.WeatherItem;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所选城市几天的天气：侧滑菜单最近取到并存为 "weather_data" 的预报。
 */
public class WeatherActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CityItem city = new CityDaoImpl(new DBHelper(this)).getSelectedCity();
		if (city != null) {
			setTitle(city.getCityName());
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// When nothing is stored, getString gives null. A null parse result leaves rows empty and
		// the list blank.
		List<WeatherItem> items = JsonUtils.getWeatherItems(NewsApplication.mPreferences.getString("weather_data", null));
		if (items != null) {
			for (WeatherItem item : items) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("week", item.week);
				// Two spaces separate the fields, so "Sunny" and "20~28" show as "Sunny  20~28".
				row.put("weather", item.dayWeather + "  " + item.temperature);
				rows.add(row);
			}
		}
		ListView listView = new ListView(this);
		// The "week" and "weather" keys feed text1 and text2 of the two-line layout, in that
		// order.
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "week", "weather" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		setContentView(listView);
	}
}
