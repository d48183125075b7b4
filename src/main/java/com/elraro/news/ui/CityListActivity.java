/*
 * Lets the user pick a city by four routes: an alphabetical list read from an asset file, three
 * header grids (current, recently used and hot cities), a text search, or a location request.
 * onCreate builds the views and header grids, wires listeners, loads the city data and sets the
 * indexed list adapter. Picking from a grid or the list sets the GeoInfo city, updates the
 * "usedCity" history, broadcasts "com.citychanged.broadcast", saves current_city and closes the
 * screen. Typing swaps the indexed list for filtered results and removes the headers; clearing the
 * text restores both. A floating overlay shows the touched index letter; it is added in onCreate
 * and removed in onDestroy.
 */
package com.elraro.news.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.CityAdapter;
import com.elraro.news.adapter.HotCityAdapter;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.db.CommonCitySQLHelper;
import com.elraro.news.entity.CityItem;
import com.elraro.news.entity.CityModel;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.bdLocation.BaiduLocationService;
import com.elraro.news.view.CityLetterListView;
import com.elraro.news.view.CityListItemView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 城市选择
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Side index of letters; touching one scrolls the list through LetterListViewListener.
	 */
	private CityLetterListView letterListView;
	public ListView mCityLit;

	private TextView overlay;
	private OverlayThread overlayThread;

	public TextView mTitle;
	public ImageButton user_back;
	public EditText citySearchContext;
	private TextView emptyView;
	// 手动更新
	private TextView changeCity;
	private ProgressBar myProBar;
	private BaseAdapter adapter;
	CityModel cityModel;
	/**
	 * One slot per city row: it holds the sort letter where a new letter group starts and null
	 * elsewhere. The ListAdapter constructor fills it.
	 */
	public String[] sections;

	public RelativeLayout city_layout;
	/**
	 * Maps a sort letter to the first city row of its group. Indexes count city rows only, not
	 * list headers.
	 */
	public HashMap<String, Integer> alphaIndexer;
	private Handler handler;

	private CityFilter mCityFilter;

	private CityAdapter mAdapter;

	private CommonCitySQLHelper helper = null;

	/**
	 * Row views cached by city name. getView reuses these instead of the convertView the list
	 * offers.
	 */
	private HashMap<String, View> conterViewObj = new HashMap<String, View>();

	/**
	 * City names listed here are rebuilt in getView instead of being taken from conterViewObj.
	 */
	private HashMap<String, String> commonCity = new HashMap<String, String>();

	WindowManager windowManager;

	private LinkedList<CityItem> mCityItems;

	private List<CityModel> mCityNames;

	/**
	 * True while the list shows CityAdapter search results. CityListOnItemClick reads it to decide
	 * whether items are CityItem or CityModel.
	 */
	private boolean isSearchCity;

	/**
	 * Callback handed to the location service. It refreshes the current-city grid but does not
	 * close the screen.
	 */
	public RefreshCurrentCity refreshCurrentCity;

	private static final String DEFAULT_CITYS = "";

	/**
	 * Selects which header buildHeaderView builds; addListHeader's call order fixes the header
	 * order.
	 */
	private static final int FLAG_LOCATION = 1;
	private static final int FLAG_COMMON = 2;
	private static final int FLAG_HOT = 3;

	SharedPreferences preferences;
	/**
	 * The header views, kept so a search can remove them and clearing the search can add them
	 * back.
	 */
	private List<View> headsView = new ArrayList<View>();
	HotCityAdapter hotCityAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		// initView must run first because addListHeader needs mCityLit. The headers are added
		// before setAdapter, which older ListView versions require.
		initView();
		addListHeader();
		setListener();
		letterListView = (CityLetterListView) findViewById(R.id.cityLetterListView);
		mCityNames = getCityNames();
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
		setAdapter(mCityNames);
		mTitle.setText("城市切换");
		isSearchCity = false;
		helper = new CommonCitySQLHelper(this);
		mCityItems = fillCityItems();
		mCityFilter = new CityFilter();
		mAdapter = new CityAdapter(this, mCityItems);

		refreshCurrentCity = new RefreshCurrentCity() {

			@Override
			public Void onRefreshCurrentCity(List<String> data) {
				// Expects at least one element; an empty list throws on get(0).
				GeoInfo.getInstance().setCity(data.get(0));
				getMyUsedCityNames();
				// hotCityAdapter belongs to the FLAG_LOCATION grid, so only the current-city
				// header changes.
				hotCityAdapter.resetData(data);
				hotCityAdapter.notifyDataSetChanged();
				Intent intent = new Intent("com.citychanged.broadcast");
				sendBroadcast(intent, null);

				saveCity(GeoInfo.getInstance().getCity(true));
				return null;
			}

		};

	}

	private void addListHeader() {
		if (null != mCityLit) {
			buildHeaderView(FLAG_LOCATION);// 当前定位城市
			buildHeaderView(FLAG_COMMON);// 常用城市
			buildHeaderView(FLAG_HOT);// 热点城市
		}
	}

	/**
	 * Inflates one header with a title and a city grid, fills the grid for the given flag, adds it
	 * to mCityLit and records it in headsView. Grid taps need a working network; with one they
	 * select the tapped city and close the screen.
	 */
	private View buildHeaderView(int flag) {
		View view = LayoutInflater.from(CityListActivity.this).inflate(R.layout.item_city_header, null);
		TextView titleId = (TextView) view.findViewById(R.id.item_city_header_title);
		GridView gridId = (GridView) view.findViewById(R.id.item_city_header_grid);

		TextView emptyTvid = (TextView) view.findViewById(R.id.empty_tv);

		List<String> data = new ArrayList<String>();

		gridId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!NetworkUtil.isNetworkEnable(CityListActivity.this)) {
					Toast.makeText(CityListActivity.this, "网络异常，请正常后再来试试吧", Toast.LENGTH_SHORT).show();
				} else {
					String city = (String) parent.getAdapter().getItem(position);
					GeoInfo.getInstance().setCity(city);
					getMyUsedCityNames();
					Intent intent2 = new Intent("com.citychanged.broadcast");
					// Only grid taps put the "city_select" extra on the broadcast.
					intent2.putExtra("city_select", true);
					sendBroadcast(intent2, null);
					saveCity(GeoInfo.getInstance().getCity(true));
					onBackPressed();

				}

			}
		});

		switch (flag) {
		case FLAG_LOCATION:
			titleId.setText("当前城市");
			data.add(GeoInfo.getInstance().getCity(true));
			if (data.size() > 0) {
				// Kept in a field so refreshCurrentCity can replace its data later.
				hotCityAdapter = new HotCityAdapter(CityListActivity.this, data);
				gridId.setAdapter(hotCityAdapter);
				emptyTvid.setVisibility(View.GONE);
				gridId.setVisibility(View.VISIBLE);
				headsView.add(view);
				// Passing false makes the header rows unselectable in the list; taps are handled
				// by the header's own grid listener.
				mCityLit.addHeaderView(view, null, false);
			}
			break;
		case FLAG_COMMON:
			titleId.setText("常用城市");
			preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
			String longhistory = preferences.getString("usedCity", DEFAULT_CITYS);
			// When the stored string is empty, the current city is shown instead.
			if (longhistory != null && longhistory.length() > 0) {
				String[] hisArrays = longhistory.split(";");
				for (int i = 0; i < hisArrays.length; i++) {
					data.add(hisArrays[i]);
				}
			}
			if (data.size() == 0) {
				data.add(GeoInfo.getInstance().getCity(true));
			}
			// getMyUsedCityNames appends the newest city last, so reversing shows it first. For
			// example, "A;B;C" becomes [C, B, A].
			Collections.reverse(data);
			gridId.setAdapter(new HotCityAdapter(CityListActivity.this, data));
			emptyTvid.setVisibility(View.GONE);
			gridId.setVisibility(View.VISIBLE);
			headsView.add(view);
			mCityLit.addHeaderView(view, null, false);
			break;
		case FLAG_HOT:
			titleId.setText("热点城市");
			// Hot cities come from the hot_citys string array resource.
			String[] cityArray = getResources().getStringArray(R.array.hot_citys);
			if (null != cityArray) {
				for (String cityStr : cityArray) {
					data.add(cityStr);
				}
			}
			if (data.size() == 0) {
				data.add(GeoInfo.getInstance().getCity(true));
			}
			gridId.setAdapter(new HotCityAdapter(CityListActivity.this, data));
			emptyTvid.setVisibility(View.GONE);
			gridId.setVisibility(View.VISIBLE);
			headsView.add(view);
			mCityLit.addHeaderView(view, null, false);
			break;
		}
		return view;
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		user_back = (ImageButton) findViewById(R.id.ibtn_top_back);
		citySearchContext = (EditText) findViewById(R.id.citySearchContext);
		mCityLit = (ListView) findViewById(R.id.city_list);
		city_layout = (RelativeLayout) findViewById(R.id.city_layout);
		emptyView = (TextView) findViewById(R.id.empty_list_view);
		changeCity = (TextView) findViewById(R.id.changeCity);
		Drawable drawable = getResources().getDrawable(R.drawable.weather_city);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		changeCity.setCompoundDrawables(drawable, null, null, null);
		changeCity.setText(getResources().getString(R.string.auto_location));
		changeCity.setCompoundDrawablePadding(4);
		changeCity.setVisibility(View.VISIBLE);
		myProBar = (ProgressBar) findViewById(R.id.progressbar);
	}

	private void setListener() {
		user_back.setOnClickListener(this);
		mCityLit.setOnItemClickListener(new CityListOnItemClick());
		citySearchContext.addTextChangedListener(new TextWatcherImpl());
		changeCity.setOnClickListener(this);
	}

	/**
	 * Scrolls the list to the touched letter and shows that letter in the overlay for 1.5 s.
	 */
	private class LetterListViewListener implements CityLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			if ("#".equals(s)) {
				// "#" jumps to row 0, which is the top of the headers.
				mCityLit.setSelection(0);
				overlay.setText("#");
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide before posting a new one keeps the overlay visible
				// for 1.5 s after the latest touch, not the first.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			} else {
				if (alphaIndexer.get(s) != null) {
					int position = alphaIndexer.get(s);
					// alphaIndexer positions exclude headers, so the header count is added. For
					// example, a group at row 10 with 3 headers is selected at 13.
					int count = mCityLit.getHeaderViewsCount();
					mCityLit.setSelection(position + count);
					overlay.setText(sections[position]);
					overlay.setVisibility(View.VISIBLE);
					handler.removeCallbacks(overlayThread);
					handler.postDelayed(overlayThread, 1500);
				}
			}
		}
	}

	private class TextWatcherImpl implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// When the text is cleared, the adapter is detached, the headers are re-added before
			// the adapter is reattached, and the index returns.
			if (TextUtils.isEmpty(s.toString())) {
				mCityLit.setAdapter(null);
				Iterator<View> iterator = headsView.iterator();
				while (iterator.hasNext()) {
					View view = iterator.next();
					mCityLit.addHeaderView(view, null, false);
				}

				mCityLit.setAdapter(adapter);
				letterListView.setVisibility(View.VISIBLE);
				isSearchCity = false;
			} else {
				// While a query is typed, the headers are removed first. The filter then runs
				// asynchronously, and the letter index is hidden because its positions do not
				// apply to search results.
				if (mCityLit.getHeaderViewsCount() > 0) {
					Iterator<View> iterator = headsView.iterator();
					while (iterator.hasNext()) {
						View view = iterator.next();
						mCityLit.removeHeaderView(view);
					}

				}
				mCityFilter.filter(s);
				letterListView.setVisibility(View.GONE);
			}
		}
	}

	private ArrayList<CityModel> getCityNames() {
		ArrayList<CityModel> names = new ArrayList<CityModel>();
		List<CityModel> cityModels = getCityData();
		names.addAll(cityModels);
		return names;
	}

	/**
	 * Stores the chosen city as current_city and blanks location_city.
	 */
	private void saveCity(String city) {
		SharedPreferencesUtils.setSharedPref(getApplicationContext(), "current_city", city);
		SharedPreferencesUtils.setSharedPref(CityListActivity.this, "location_city", "");
	}

	/**
	 * Adapter for the full city list. Its constructor rebuilds the activity's sections and
	 * alphaIndexer from the given list.
	 */
	private class ListAdapter extends BaseAdapter {
		private Context context;
		private List<CityModel> list;

		public ListAdapter(Context context, List<CityModel> list) {
			this.context = context;
			this.list = list;
			sections = new String[list.size()];
			alphaIndexer = new HashMap<String, Integer>();
			// Only consecutive rows are grouped, so the list must be ordered by sort letter. For
			// example, sorts [A, A, B] give alphaIndexer {A:0, B:2} and sections [A, null, B]. Row
			// 0 is compared with a single space.
			for (int i = 0; i < list.size(); i++) {
				String currentStr = list.get(i).getNameSort();
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort() : " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getNameSort();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Also overwrites the activity field cityModel with the current row.
			cityModel = list.get(position);
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getNameSort() : " ";
			View cityListItemView;
			if (conterViewObj.containsKey(cityModel.getCityName()) && !commonCity.containsKey(cityModel.getCityName())) {
				cityListItemView = conterViewObj.get(cityModel.getCityName());
			} else {
				cityListItemView = new CityListItemView(context, cityModel, previewStr, position);
				conterViewObj.put(cityModel.getCityName(), cityListItemView);
				if (commonCity.containsValue(cityModel.getCityName())) {
					commonCity.remove(cityModel.getCityName());
				}
			}
			return cityListItemView;
		}

	}

	/**
	 * A null list leaves both the adapter and the list untouched.
	 */
	private void setAdapter(List<CityModel> list) {
		if (list != null) {
			adapter = new ListAdapter(CityListActivity.this, list);
			mCityLit.setAdapter(adapter);
		}
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * The overlay is added to the WindowManager as its own application window. The not-touchable
	 * and not-focusable flags let touches pass through to the list. onDestroy must remove it.
	 */
	@SuppressWarnings("deprecation")
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(CityListActivity.this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_top_back:
			onBackPressed();
			break;
		case R.id.changeCity:
			// The progress bar is shown here and handed to the location service together with
			// refreshCurrentCity.
			myProBar.setVisibility(View.VISIBLE);
			BaiduLocationService.getInstance().requestLocation(CityListActivity.this, refreshCurrentCity, myProBar);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Always reports RESULT_OK, whether or not a city was chosen. The transition is set after
		// finish so the exit uses the slide animations.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 城市列表点击事件
	 * 
	 */
	class CityListOnItemClick implements AdapterView.OnItemClickListener {
		/**
		 * When headers are present, ListView.getAdapter returns a header-wrapping adapter, so
		 * getItem(pos) already accounts for the header rows.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

			if (!NetworkUtil.isNetworkEnable(CityListActivity.this)) {
				Toast.makeText(CityListActivity.this, "网络异常，请正常后再来试试吧", Toast.LENGTH_SHORT).show();
			} else {
				// Search results hold CityItem objects, while the full list holds CityModel
				// objects.
				if (isSearchCity) {
					CityItem cityItem = (CityItem) mCityLit.getAdapter().getItem(pos);
					GeoInfo.getInstance().setCity(cityItem.countyName);
					getMyUsedCityNames();
					Intent intent = new Intent("com.citychanged.broadcast");
					sendBroadcast(intent, null);
				} else {
					CityModel cityModel = (CityModel) mCityLit.getAdapter().getItem(pos);
					GeoInfo.getInstance().setCity(cityModel.getCityName());

					getMyUsedCityNames();
					Intent intent = new Intent("com.citychanged.broadcast");
					sendBroadcast(intent, null);
				}

				saveCity(GeoInfo.getInstance().getCity(true));
				onBackPressed();
			}
		}

	}

	/**
	 * Builds the initial CityItem list for mAdapter from a constant string, one item per
	 * space-separated token. publishResults replaces both the list and the adapter.
	 */
	private LinkedList<CityItem> fillCityItems() {
		mCityItems = new LinkedList<CityItem>();
		final String cityNamesStr = "";
		String[] tmp = cityNamesStr.split(" ");
		for (String str : tmp) {
			CityItem item = new CityItem();
			item.countyName = str;
			mCityItems.add(item);
		}
		return mCityItems;
	}

	/**
	 * 过滤器
	 * 
	 */
	private class CityFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			LinkedList<CityItem> tmpCityItems = new LinkedList<CityItem>();
			FilterResults filterResults = new FilterResults();
			if (constraint.toString().matches("[a-zA-Z]+") && constraint.length() >= 1) {
				for (CityModel cm : mCityNames) {
					if (cm.getNameLong().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
						CityItem item = new CityItem();
						item.countyName = cm.getCityName();
						tmpCityItems.add(item);
					}
				}
				filterResults.values = tmpCityItems;
			} else {
				for (CityModel cm : mCityNames) {
					if (cm.getCityName().contains(constraint)) {
						CityItem item = new CityItem();
						item.countyName = cm.getCityName();
						tmpCityItems.add(item);
					}
				}
				filterResults.values = tmpCityItems;
			}
			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// A search with no match shows the empty view.
			if (results.values != null && !((LinkedList<CityItem>) results.values).isEmpty()) {
				mCityItems = (LinkedList<CityItem>) results.values;
				mAdapter = new CityAdapter(CityListActivity.this, mCityItems);
				mAdapter.setSearchKey(constraint.toString().trim());
				mCityLit.setAdapter(mAdapter);
				isSearchCity = true;
			} else {
				mCityLit.setAdapter(null);
				mCityLit.setEmptyView(emptyView);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isSearchCity = false;
		// Removes the overlay window added in initOverlay.
		windowManager.removeView(overlay);
	}

	/**
	 * Moves the current GeoInfo city to the end of the "usedCity" history and keeps at most three
	 * entries. Empty entries and the location-failure text are skipped. For example, "A;B;C" with
	 * current B becomes "A;C;B", and with current D it becomes "B;C;D".
	 */
	private void getMyUsedCityNames() {
		preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		String longhistory = preferences.getString("usedCity", DEFAULT_CITYS);
		String[] hisArrays = longhistory.split(";");
		List<String> maybeList = new ArrayList<String>();
		for (int i = 0; i < hisArrays.length; i++) {
			if (!TextUtils.isEmpty(hisArrays[i]) && !hisArrays[i].equals("定位失败")) {
				maybeList.add(hisArrays[i]);
			}
		}
		if (maybeList.contains(GeoInfo.getInstance().getCity(true))) {
			maybeList.remove(GeoInfo.getInstance().getCity(true));
		}
		// A city is always added, so the buffer is non-empty and the trailing ';' can be deleted
		// safely.
		maybeList.add(GeoInfo.getInstance().getCity(true));
		if (maybeList.size() > 3) {
			maybeList.remove(0);
		}
		StringBuffer citybuffer = new StringBuffer();
		for (int i = 0; i < maybeList.size(); i++) {
			citybuffer.append(maybeList.get(i) + ";");
		}
		citybuffer.deleteCharAt(citybuffer.length() - 1);
		// Strips a leading separator so the stored string does not start with ';'.
		if (citybuffer.toString().startsWith(";")) {
			citybuffer.deleteCharAt(0);
		}
		// commit writes synchronously, so buildHeaderView reads the updated history on its next
		// run.
		preferences.edit().putString("usedCity", citybuffer.toString()).commit();
	}

	/**
	 * Callback for a location result. It returns Void, so implementations return null.
	 */
	public interface RefreshCurrentCity {
		public Void onRefreshCurrentCity(List<String> cityStr);

	}

	/**
	 * Reads assets/citylist.txt as UTF-8, one "name,longName" line per city. nameSort is the first
	 * character of longName, so "X,abc" gives sort "a". A line with no comma throws; the catch
	 * ends reading and returns the rows parsed so far.
	 */
	public List<CityModel> getCityData() {
		List<CityModel> data = new ArrayList<CityModel>();
		try {
			InputStream is = getAssets().open("citylist.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

			String str = "";

			while (null != (str = br.readLine())) {
				if (!TextUtils.isEmpty(str)) {
					CityModel cityModel = new CityModel();
					String[] split = str.split(",");
					cityModel.setCityName(split[0]);
					cityModel.setNameLong(split[1]);
					cityModel.setNameSort(String.valueOf(split[1].charAt(0)));
					data.add(cityModel);
				}

			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
