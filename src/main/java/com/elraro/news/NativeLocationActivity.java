/*
 * Lets the user pick the city for local news from a plain list that is filled off the main thread.
 * onCreate attaches an empty ArrayAdapter and puts the stored city in the title. It then starts a
 * background task that fills the city table on first use and merges the always-selected cities
 * ahead of the full list. A tap stores that row's name as the selected city, opens channel -3 and
 * closes the screen.
 */
package com.elraro.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elraro.news.dao.ICityDao;
import com.elraro.news.dao.impl.CityDaoImpl;
import com.elraro.news.dao.impl.NewsCategoryDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.CityItem;
import com.elraro.news.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Scanner;

/**
 * 选择本地新闻的城市。城市表为空时先从 assets/citys.json（JsonUtils.handleCityJson 的格式）按拼音顺序导入；
 * 常用城市排在前面。选中的城市记入城市表，然后打开本地新闻频道（-3）。
 */
public class NativeLocationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ICityDao mCityDao;
	private ArrayAdapter<String> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCityDao = new CityDaoImpl(new DBHelper(this));
		// The adapter stays empty until onPostExecute adds the names, so the list is blank while
		// the task runs.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView listView = new ListView(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		CityItem city = mCityDao.getSelectedCity();
		if (city != null) {
			setTitle("当前城市：" + city.getCityName());
		}
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				// The import runs only while the table is empty. A failed import leaves it empty,
				// so the next launch tries again.
				if (mCityDao.getCityList().isEmpty()) {
					importCities();
				}
				// LinkedHashSet keeps first-seen order and drops repeats. Always-selected [A] and
				// full list [B, A, C] give [A, B, C].
				LinkedHashSet<String> names = new LinkedHashSet<String>();
				for (CityItem c : mCityDao.getAlwaysSelectedCityList()) {
					names.add(c.getCityName());
				}
				for (CityItem c : mCityDao.getCityList()) {
					names.add(c.getCityName());
				}
				return new ArrayList<String>(names);
			}

			@Override
			protected void onPostExecute(List<String> names) {
				// onPostExecute runs on the main thread, so the adapter is only ever changed
				// there.
				mAdapter.addAll(names);
			}
		}.execute();
	}

	private void importCities() {
		try {
			// With the "\\A" delimiter, next() returns the whole stream as one token. An empty
			// file makes next() throw, which the catch below takes.
			Scanner scanner = new Scanner(getAssets().open("citys.json"), "UTF-8").useDelimiter("\\A");
			List<CityItem> cities = JsonUtils.handleCityJson(scanner.next());
			scanner.close();
			// String.compareTo orders the pinyin by character code, so upper case sorts before
			// lower case.
			Collections.sort(cities, new Comparator<CityItem>() {
				@Override
				public int compare(CityItem a, CityItem b) {
					return a.getCityPinYinName().compareTo(b.getCityPinYinName());
				}
			});
			mCityDao.insert(cities);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list holds only names, so the name string is what goes to the DAO.
		mCityDao.setSelectedCity(mAdapter.getItem(position));
		ChannelActivity.actionChannel(this,
				new NewsCategoryDaoImpl(new DBHelper(this)).getNewsCategoryByNewsCategoryId(-3));
		finish();
	}
}
