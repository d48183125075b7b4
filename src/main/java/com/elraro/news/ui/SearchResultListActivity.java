package com.elraro.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.news.R;
import com.elraro.news.adapter.NewsFragmentPagerAdapter;

import flyn.Eyes;

import java.util.ArrayList;

/**
 * Search results in two tabs, news (SearchNewsFragment) and headline accounts
 * (SearchHeadLineFragment); extras searchKeyWord and tabCurPostion (the tab shown first).
 */
public class SearchResultListActivity extends BaseActivity implements View.OnClickListener {

	/** Implemented by the result tabs: load the results of a new keyword. */
	public interface RefreshCallback {
		void refreshCallback(String searchKeyWord);
	}

	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private TextView[] tabs;
	private EditText searchContentEt;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result_list);
		Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));

		String searchKeyWord = getIntent().getStringExtra("searchKeyWord");
		searchContentEt = (EditText) findViewById(R.id.search_content_et);
		searchContentEt.setText(searchKeyWord);
		searchContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					goSearch();
				}
				return false;
			}
		});
		findViewById(R.id.search_back_btn).setOnClickListener(this);
		findViewById(R.id.search_btn).setOnClickListener(this);
		tabs = new TextView[] { (TextView) findViewById(R.id.search_tab_news),
				(TextView) findViewById(R.id.search_tab_headline) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}

		fragments.add(SearchNewsFragment.newInstance(searchKeyWord));
		fragments.add(SearchHeadLineFragment.newInstance(searchKeyWord));
		viewPager = (ViewPager) findViewById(R.id.search_result_pager);
		viewPager.setAdapter(new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		int tab = getIntent().getIntExtra("tabCurPostion", 0);
		if (tab < 0 || tab >= fragments.size()) {
			tab = 0;
		}
		viewPager.setCurrentItem(tab);
		selectTab(tab);
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.red_bg : R.color.black));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back_btn:
			finish();
			break;
		case R.id.search_btn:
			goSearch();
			break;
		case R.id.search_tab_news:
			viewPager.setCurrentItem(0);
			break;
		case R.id.search_tab_headline:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	private void goSearch() {
		String keyWord = searchContentEt.getText().toString().trim();
		if (TextUtils.isEmpty(keyWord)) {
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		hideKeyBoard(searchContentEt);
		refreshAll(keyWord);
	}

	/** Searches every tab for the new keyword; a tab not yet built picks it up from its arguments. */
	public void refreshAll(String searchKeyWord) {
		if (!searchKeyWord.equals(searchContentEt.getText().toString())) {
			searchContentEt.setText(searchKeyWord);
		}
		for (Fragment fragment : fragments) {
			if (fragment.getArguments() != null) {
				fragment.getArguments().putString("searchKeyWord", searchKeyWord);
			}
			if (fragment.getView() != null) {
				((RefreshCallback) fragment).refreshCallback(searchKeyWord);
			}
		}
	}
}
