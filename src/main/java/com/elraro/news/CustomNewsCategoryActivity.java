/*
 * Lets the user mark news categories as customed by toggling a per-category flag in the database
 * through NewsCategoryDaoImpl. onResume calls getData, which builds the list through updateData
 * and attaches the click and scroll listeners. Each toggle writes to the database and then calls
 * updateData again. That reloads the list, builds a new adapter and scrolls back to the row last
 * seen at the top.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.elraro.news.adapter.NewsCategoryAdapter;
import com.elraro.news.dao.INewsCategoryDao;
import com.elraro.news.dao.impl.NewsCategoryDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.model.NewsCategory;

import java.util.ArrayList;
import java.util.List;

public class CustomNewsCategoryActivity extends BaseActivity {
	private ActionBar mActionBar;
	private ListView mListView;
	private List<NewsCategory> data = new ArrayList<NewsCategory>();
	private NewsCategoryAdapter mNewsCategoryAdapter;
	/**
	 * Kept current by the scroll listener so that updateData can restore the position after
	 * replacing the adapter; it starts at 0.
	 */
	private int mFirstVisibleItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NewsApplication.mActivities.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_news_category);
		initComponent();
		customActionBar();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so flags changed elsewhere are shown when the user comes back.
		getData();
		super.onResume();
	}

	private void updateData() {
		data = new NewsCategoryDaoImpl(new DBHelper(this)).getNewsCategoryList(false);
		// A fresh adapter replaces the old one on each call; setSelection below then restores the
		// scroll position, because setting a new adapter resets the list to the top.
		mNewsCategoryAdapter = new NewsCategoryAdapter(this, data, true, true, new NewsCategoryAdapter.OnCancleCustomedListener() {
			@Override
			public void onCancle(int newsCategoryId, ImageButton ibtn) {
				INewsCategoryDao newsCategoryDao = new NewsCategoryDaoImpl(new DBHelper(getApplicationContext()));
				NewsCategory newsCategory = newsCategoryDao.getNewsCategoryByNewsCategoryId(newsCategoryId);
				if (newsCategory != null) {
					System.out.println("KKKKKKKKKKKK");
					// Flips the stored flag: a category with flag 1 is switched off and any other
					// value switches it on, with the button icon changed before the list is
					// rebuilt.
					if (newsCategory.getIsCustomed() == 1) {
						ibtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_news_category_add_ok));
						newsCategoryDao.customNewsCategory(newsCategoryId, false);
					} else {
						ibtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_news_category_add));
						newsCategoryDao.customNewsCategory(newsCategoryId, true);
					}
					data = newsCategoryDao.getNewsCategoryList(false);
					updateData();
				}
			}
		});
		mListView.setAdapter(mNewsCategoryAdapter);
		mListView.setSelection(mFirstVisibleItem);
	}

	private void getData() {
		updateData();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsCategory newsCategory = (NewsCategory) parent.getAdapter().getItem(position);
				INewsCategoryDao newsCategoryDao = new NewsCategoryDaoImpl(new DBHelper(getApplicationContext()));
				// The second argument is true only when the flag is 0, so tapping a row whose flag
				// is 1 clears it and tapping one whose flag is 0 sets it.
				newsCategoryDao.customNewsCategory(newsCategory.getNewsCategoryId(), newsCategory.getIsCustomed() == 0);
				updateData();
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;

			}
		});
	}

	private void customActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		setCustomView();
	}

	private void setCustomView() {
		View view = LayoutInflater.from(this).inflate(R.layout.news_header_hint, null);
		TextView mTextView = (TextView) view.findViewById(R.id.tv_hint);
		ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.ibtn_back);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomNewsCategoryActivity.this.finish();
			}
		});
		mTextView.setText(getResources().getString(R.string.tv_custom_hint));
		mActionBar.setCustomView(view);

	}

	private void initComponent() {
		mListView = (ListView) findViewById(R.id.lv_custom_news_category);
	}
}
