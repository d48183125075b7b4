/*
 * Runs the news search screen: the user types a keyword, picks one from saved history, from a
 * paged list of hot words, or from autocomplete tips. History lives in the "search_history"
 * preferences as one comma-joined string, read into historyData by readHistory and written back by
 * savaSearchHistory. Hot words and tips are fetched in AsyncTasks whose onPostExecute fills the
 * lists and adapters on the UI thread. Every chosen keyword goes through startAct, which records
 * it in history, opens SearchResultListActivity and finishes this screen.
 */
package com.elraro.news.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.HistoryAdapter;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.interfaces.SearchHistory;
import com.elraro.news.util.HeadLineUtils;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Title: SearchListActivity.java
 * @Description: 搜索主页面
 */
public class SearchListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SearchHistory {
	private EditText searchContentEt;// 输入框
	private Button searchBtn; // 搜索
    private View historyLy;
	private ListView historyLv;// 历史
	private TextView historyClearBtn;
    private View newsLy;
    private GridView newsGridView; // 大家都在搜
	private TextView changeNewsBtn;
	private ListView searchResultLv; // 自动提示
	private BaseAdapter historyAdapter;
	private BaseAdapter hotSearchAdapter; // 大家都在搜
	private BaseAdapter tipAdapter;
	/**
	 * Newest first; saveNewSearchHistory keeps at most six entries.
	 */
	private ArrayList<String> historyData;// 历史搜索记录
	private ArrayList<String> tipData;// 提示数据
	private ArrayList<String> hotSearchData; // 热词
	private SharedPreferences historyPfs;
	private AsyncTask<String, Void, ArrayList<String>> hotSearchTask;
	/**
	 * Next hot-word page to request; starts at 1 and is never reset, so each refresh asks for the
	 * following page.
	 */
	private int page = 1;
	/**
	 * True from onPreExecute to onPostExecute of a hot-word task; while set, loadHotSearch starts
	 * no new task.
	 */
	private boolean isComplete; // 是否正在加载热词
	private ProgressBar pbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_list);
		Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));

		// Fills the shared collected-news list only when it is still empty.
		if (HeadLineUtils.collecedDataAll.size() <= 0) {
			HeadLineUtils.getCollectedDataAll(this);
		}

		// The same file and key that savaSearchHistory writes.
		historyPfs = this.getSharedPreferences("search_history", Context.MODE_PRIVATE);
		historyData = new ArrayList<String>();
		tipData = new ArrayList<String>();

		// initView must run first, because initData uses historyLv, historyLy and newsLy.
		initView();
		initData();
	}

	private void initData() {
		// 首次读取历史数据
		loadHistoryData();
		// 初始化历史列表视图
		initHistoryLvByData();

		// 首次读取大家都在搜数据
		if (NetworkUtil.isNetworkEnable(this)) {
			newsLy.setVisibility(View.VISIBLE);
			loadHotSearch();
		} else {
			newsLy.setVisibility(View.GONE);
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// cancel(true) stops onPostExecute from running, so a late result never touches this
		// destroyed screen's views.
		if (hotSearchTask != null
				&& hotSearchTask.getStatus() == AsyncTask.Status.RUNNING) {
			hotSearchTask.cancel(true);
			hotSearchTask = null;
		}

		if (tipTask != null
				&& tipTask.getStatus() == AsyncTask.Status.RUNNING) {
			tipTask.cancel(true);
		}
	}

	/**
	 * 读取历史数据
	 */
	private void loadHistoryData() {

		// Null when nothing is stored; historyData is then left as it was.
		List<String> tempData = readHistory();
		if (tempData != null) {
			historyData.clear();
			// Copying into historyData matters: the list from readHistory comes from Arrays.asList
			// and cannot grow or shrink, but saveNewSearchHistory adds and removes entries.
			historyData.addAll(tempData);

			// 初始化历史列表视图
			if (historyAdapter == null) {
				historyAdapter = new HistoryAdapter(this, historyData,
                        1,searchContentEt);
				historyLv.setAdapter(historyAdapter);
			}

		}
	}

	/**
	 * 更新历史数据，显示或隐藏
	 */
	private void initHistoryLvByData() {
		// The whole history section is hidden while there are no entries.
		if (historyData.size() == 0) {
			historyLy.setVisibility(View.GONE);
		} else {
			historyLy.setVisibility(View.VISIBLE);
			if (historyAdapter == null) {
				historyAdapter = new HistoryAdapter(this, historyData,
                        1,searchContentEt);
				historyLv.setAdapter(historyAdapter);
			} else {
				historyAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public List<String> readHistory() {

		List<String> list = null;

		if (null != historyPfs) {

			final String longhistory = historyPfs.getString(
					"search_history", "");

			// A missing or empty value gives null. Otherwise "g,a" splits into ["g","a"].
			if (!TextUtils.isEmpty(longhistory)) {
				final String[] hisArrays = longhistory.split(",");
				if (hisArrays != null && hisArrays.length > 0) {
					list = Arrays.asList(hisArrays);
				}
			}

		}
		return list;
	}

	/**
	 * 读取大家都在搜数据 从网络抓取数据，有数据时显示该模块
	 */
	private void loadHotSearch() {

		// 获取当前页数据 ，读取新的一页

		if (!isComplete) {

			hotSearchTask = new AsyncTask<String, Void, ArrayList<String>>() {

				@Override
				protected ArrayList<String> doInBackground(String... params) {
					// page++ runs on the background thread and advances even when the result is
					// empty.
					return TopNewsProcess
							.newsHotWords(page++);
				}

				@Override
				protected void onPreExecute() {
					isComplete = true;
					if (pbar != null) {
						pbar.setVisibility(View.VISIBLE);
					}
				}

				@Override
				protected void onPostExecute(ArrayList<String> result) {
					isComplete = false;
					if (pbar != null) {
						pbar.setVisibility(View.GONE);
					}

					// A null or empty page leaves the previously shown hot words in place.
					if (result != null && result.size() > 0) {
						if (hotSearchData == null) {
							hotSearchData = new ArrayList<String>();
						} else {
							// Each new page replaces the old words instead of adding to them.
							hotSearchData.clear();
						}
						hotSearchData.addAll(result);

						if (hotSearchAdapter == null) {
							hotSearchAdapter = new HistoryAdapter(
									SearchListActivity.this, hotSearchData,
                                    3,null);
							newsGridView.setAdapter(hotSearchAdapter);

							// 设置可见
							newsLy.setVisibility(View.VISIBLE);

						} else {
							hotSearchAdapter.notifyDataSetChanged();
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		this.findViewById(R.id.search_back_btn).setOnClickListener(this);

		searchContentEt = (EditText) findViewById(R.id.search_content_et);
		searchBtn = (Button) findViewById(R.id.search_btn);
		/**
		 * 历史数据
		 */
		historyLy = findViewById(R.id.search_listview_ly);
		historyLv = (ListView) findViewById(R.id.search_history_listview);
		historyClearBtn = (TextView) findViewById(R.id.search_clear_history);

		/**
		 * 大家都在搜
		 */
		newsLy = findViewById(R.id.search_gridview_ly);
		newsGridView = (GridView) findViewById(R.id.search_dajia_gridview);
		changeNewsBtn = (TextView) findViewById(R.id.search_change_news);

		/**
		 * 自动提示
		 */
		searchResultLv = (ListView) findViewById(R.id.search_result_listview);

		pbar = (ProgressBar) findViewById(R.id.progressbar);

		// 设置监听
		searchBtn.setOnClickListener(this);
		historyClearBtn.setOnClickListener(this);
		changeNewsBtn.setOnClickListener(this);
		// The watcher switches the button label and starts tip lookups as the text changes.
		searchContentEt.addTextChangedListener(new TextWatcherImpl());
		searchContentEt.setOnEditorActionListener(new EditorActionListener());

		historyLv.setOnItemClickListener(this);
		newsGridView.setOnItemClickListener(this);
		searchResultLv.setOnItemClickListener(this);

		// The hint shows the app-wide hot word, which goSearch also falls back to when the input
		// is empty.
		if (!TextUtils.isEmpty(NewsApplication.appHotWorld)) {
			searchContentEt.setHint(NewsApplication.appHotWorld);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_btn:
			// The same button acts as cancel: TextWatcherImpl sets its label to tv_cancle whenever
			// the input is empty.
			if(searchBtn.getText().toString().equals(getString(R.string.tv_cancle))){
				finish();
			}else{
				goSearch();
			}
			break;
		case R.id.search_back_btn:
			finish();
			break;
		case R.id.search_clear_history:
			clearHistory();
			break;
		case R.id.search_change_news:
			// Each press loads the next page of hot words, unless a load is already running.
			if (NetworkUtil.isNetworkEnable(this)) {
				loadHotSearch();
			} else {
				Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	private void clearHistory() {

		if (null != historyPfs) {
			// clear() wipes the whole preferences file, not just the history key; commit writes it
			// synchronously.
			SharedPreferences.Editor editor = historyPfs.edit();
			editor.clear();
			editor.commit();
		}

		// 清空历史数据，并刷新界面
		historyData.clear();
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
		historyLy.setVisibility(View.GONE);
	}

	private AsyncTask<String, Void, ArrayList<String>> tipTask;

	/**
	 * 加载自动提示数据
	 */
	private void loadSearchTipListData(final String search) {
		// A new task starts for every text change; the list shows the result of the task that
		// finishes last.
		tipTask = new AsyncTask<String, Void, ArrayList<String>>() {

			@Override
			protected ArrayList<String> doInBackground(String... params) {
				return TopNewsProcess
						.searchAutoTip(search);
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				super.onPostExecute(result);

				// Emptied first, so tips from an earlier query never stay shown.
				tipData.clear();

				// A null or empty result, or a first element that is empty or the literal "null",
				// counts as no tips, and the list is hidden.
				if (result != null && result.size() > 0
						&& !TextUtils.isEmpty(result.get(0))
						&& !result.get(0).equals("null")) {
					tipData.addAll(result);

					if (tipAdapter == null) {
						tipAdapter = new HistoryAdapter(SearchListActivity.this,
								tipData, 2,searchContentEt);
						searchResultLv.setAdapter(tipAdapter);
					} else {
						tipAdapter.notifyDataSetChanged();
					}
					searchResultLv.setVisibility(View.VISIBLE);
				} else {
					if (tipAdapter != null) {
						tipAdapter.notifyDataSetChanged();
					}
					searchResultLv.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	private class TextWatcherImpl implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			// Non-empty text turns the button into a search button and requests tips for the text.
			if (!TextUtils.isEmpty(str)) {
				searchBtn.setText(R.string.search);
				// 自动提示数据加载
				loadSearchTipListData(str);
			} else {
				// Empty text turns the button back into cancel and hides the tips.
				searchBtn.setText(R.string.tv_cancle);
				tipData.clear();
				if (tipAdapter != null) {
					tipAdapter.notifyDataSetChanged();
				}
				searchResultLv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!TextUtils.isEmpty(NewsApplication.appHotWorld)) {
			searchContentEt.setHint(NewsApplication.appHotWorld);
		}

		// History is reread from preferences each time the screen comes back; on first launch this
		// repeats the load from initData.
		loadHistoryData();
		refreshHistoryList();

	}

	/**
	 * 刷新历史记录，隐藏或显示
	 */
	private void refreshHistoryList() {
		if (historyData.size() == 0) {
			historyLy.setVisibility(View.GONE);
		} else {
			historyLy.setVisibility(View.VISIBLE);
			if (historyAdapter != null) {
				historyAdapter.notifyDataSetChanged();
			}
		}
	}

	private class EditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				goSearch();
				break;
			default:
				break;
			}

			// Returning false leaves the editor's default handling of the action in place.
			return false;
		}
	}

	private void goSearch() {
		// 点击搜索按钮
		String channelName = searchContentEt.getText().toString().trim();
		// Empty input after trimming falls back to the hot-word hint; with no hint, the search
		// stops and a toast asks for a keyword.
		if (TextUtils.isEmpty(channelName)) {
			if (!TextUtils.isEmpty(NewsApplication.appHotWorld)) {
				channelName = NewsApplication.appHotWorld;
			} else {
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (NetworkUtil.isNetworkEnable(this)) {
			// A tab index of 1 or more is passed on; anything lower becomes 0. For example,
			// currentPos 3 gives 3 and currentPos -1 gives 0.
			startAct(channelName,TabFragmentActivity.currentPos >=1 ? TabFragmentActivity.currentPos : 0);
		} else {
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击历史item，大家都在搜，数据，自动提示数据需要判断网络是否可用！
		// 注意数组越界问题

		if (NetworkUtil.isNetworkEnable(this)) {

			String str = "";

			switch (parent.getId()) {
			case R.id.search_history_listview:
				// position indexes the list behind the adapter of the view that was tapped.
				str = historyData.get(position);
				break;
			case R.id.search_dajia_gridview:
				str = hotSearchData.get(position);
				break;
			case R.id.search_result_listview:
				str = tipData.get(position);
				break;
			default:
				break;
			}

			if (!TextUtils.isEmpty(str)) {
                // Item taps always open the results on tab 0.
                startAct(str,0);
			}

		} else {
			Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

    public void startAct(String str,int tabCurPostion){
        // The keyword is saved before leaving, and finish() lets the results screen replace this
        // one.
        saveNewSearchHistory(str);
        Intent intent = new Intent(this,SearchResultListActivity.class);
        intent.putExtra("searchKeyWord",str);
        intent.putExtra("tabCurPostion",tabCurPostion);
        startActivity(intent);
        finish();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly and consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void saveNewSearchHistory(String channelName) {
		final int MAX_SIZE = 6;
		// Commas become full-width commas before the duplicate check, so the check matches the
		// stored form.
		channelName = channelName.replace(",", "，");

		// A repeated keyword is moved to the front instead of appearing twice.
		if (historyData.contains(channelName)) {
			final int index = historyData.indexOf(channelName);
			historyData.remove(index);
		}

		// A full list drops its oldest entry. For example, [a,b,c,d,e,f] plus g becomes
		// [g,a,b,c,d,e].
		if (historyData.size() == MAX_SIZE) {
			historyData.remove(MAX_SIZE - 1);
		}

		historyData.add(0, channelName);

		// The whole list is rewritten on every search.
		SearchListActivity.this.savaSearchHistory(
				SearchListActivity.this, historyData);
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param context
	 * @param historyData
	 */
	@Override
	public void savaSearchHistory(Context context,
			ArrayList<String> historyData) {

		// This is the same file and key that historyPfs reads.
		SharedPreferences pfs = context
				.getSharedPreferences("search_history", Context.MODE_PRIVATE);

		// An empty list stores "", which readHistory reads back as null.
		String str = "";

		if (historyData.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String keyWord : historyData) {
				// Stored as one comma-joined string that readHistory splits on commas, so a
				// comma inside a keyword is stored as a full-width comma. Example: [g,a] becomes
				// ",g,a", then "g,a" after the leading comma is stripped.
				sb.append(",").append(keyWord.replace(",", "，"));
			}
			str = sb.toString();
			if (str.startsWith(","))
				str = str.substring(1);
		}

		SharedPreferences.Editor editor = pfs.edit();
		// The file is cleared first, so the joined string is its only entry.
		editor.clear();
		editor.putString("search_history", str);
		editor.commit();
	}

}
