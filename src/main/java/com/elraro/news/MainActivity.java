/*
 * Hosts the main screen, with a sliding right-hand menu behind a MainFragment and a custom action
 * bar for search and menu. onCreate sets up the bar and menu, adds the main fragment once, and
 * starts NetworkService. It also fetches news categories into the local database on a background
 * thread. onDestroy stops the service started here, and onStart runs an update check when enough
 * time has passed since the stored check time. Back opens an exit dialog, and a confirmed result
 * in onActivityResult clears the notification setting and exits the application.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elraro.news.dao.impl.NewsCategoryDaoImpl;
import com.elraro.news.database.DBHelper;
import com.elraro.news.fragment.ExitDialogFragment;
import com.elraro.news.fragment.MainFragment;
import com.elraro.news.fragment.MenuRightListFragment;
import com.elraro.news.model.NewsCategory;
import com.elraro.news.slidingmenu.SlidingFragmentActivity;
import com.elraro.news.slidingmenu.SlidingMenu;
import com.elraro.news.utils.CheckUpdateUitls;
import com.elraro.news.utils.JsonUtils;
import com.elraro.news.utils.NewsUtils;

import java.util.List;

public class MainActivity extends SlidingFragmentActivity {

	private ActionBar mActionBar;
	private SlidingMenu mSlidingMenu;
	private Intent mNetworkIntent;
	private static final int EXIT_FLAG = 101;// 退出标记
	/**
	 * Used in onStart as the minimum gap, in milliseconds, between two update checks.
	 */
	private static final long ONE_DAY_IN_MILLI_SECOND = 12 * 60 * 60 * 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NewsApplication.mActivities.add(this);
		setContentView(R.layout.activity_main);

		customActionBar();
		customSlidingMenu();

		// 添加主业面，一个Fragment
		if (getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.frame_container, MainFragment.newInstance()).commit();
		}
		startNetworkService();
		loadNewsCategories();
	}

	@Override
	protected void onDestroy() {
		stopNetworkService();
		super.onDestroy();
	}

	/** 从服务器取新闻分类存入数据库（已有的分类不重复添加），供订制分类页选择 */
	private void loadNewsCategories() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Parsing and storing run off the main thread. A null list from the parser
					// writes nothing, and any exception is printed and ignored so the screen still
					// opens.
					List<NewsCategory> categories = JsonUtils.handleNewsCategoryJson(NewsUtils.getNewsCategoryJson());
					if (categories != null) {
						new NewsCategoryDaoImpl(new DBHelper(MainActivity.this)).insert(categories);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 检测更新
		if (System.currentTimeMillis() - NewsApplication.mPreferences.getLong("check_update_time", 0) > ONE_DAY_IN_MILLI_SECOND) {
			CheckUpdateUitls.checkUpdate(this);
			NewsApplication.mPreferences.edit().putLong("check_update_time", System.currentTimeMillis()).commit();
		}
	}

	private void customActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);// 不显示标题
		mActionBar.setDisplayShowHomeEnabled(false);// 不显示icon
		mActionBar.setDisplayShowCustomEnabled(true);// 显示自定义ActionBar;
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		setCustomView();
	}

	private void setCustomView() {
		View customView = LayoutInflater.from(this).inflate(R.layout.activity_main_actionbar_custom_view, null);

		ImageButton iBtnSearch = (ImageButton) customView.findViewById(R.id.ibtn_search);
		ImageButton iBtnMenu = (ImageButton) customView.findViewById(R.id.ibtn_menu);

		iBtnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSlidingMenu.showMenu(true);
			}
		});
		iBtnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(mIntent);
			}
		});
		mActionBar.setCustomView(customView);
	}

	private void customSlidingMenu() {
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setTouchModeAbove(0);
		mSlidingMenu.setMode(1);
		// The open menu leaves part of the content visible: on a 720-pixel-wide display the offset
		// is 720 / 2.5 = 288 pixels.
		mSlidingMenu.setBehindOffset((int) (getWindowManager().getDefaultDisplay().getWidth() / 2.5));
		setBehindContentView(R.layout.menu_frame);
		// replace rather than add keeps a single menu fragment in menu_frame.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuRightListFragment()).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_action_bar_menu:

			mSlidingMenu.showMenu(true);
			break;
		case R.id.menu_action_bar_search:
			Intent mIntent = new Intent(this, SearchActivity.class);
			startActivity(mIntent);
			break;
		case R.id.menu_action_bar_native_location:
			Intent mNativeIntent = new Intent(this, NativeLocationActivity.class);
			startActivity(mNativeIntent);
			break;
		default:
			break;

		}

		// Every item, including unknown ones, is reported as handled.
		return true;
	}

	/***
	 * 设置 KeyDownListener 来监听 Menu 键；
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = true;

		switch (keyCode) {
		// The Menu key toggles the sliding menu, and since flag stays true the default key
		// handling is skipped.
		case KeyEvent.KEYCODE_MENU:
			mSlidingMenu.toggle(true);
			break;
		case KeyEvent.KEYCODE_BACK:

			// With the menu open, Back does nothing but is still consumed because flag stays true;
			// only with the menu closed does it open the exit dialog.
			if (!mSlidingMenu.isMenuShowing()) {

				exit();
			}

			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}

		return flag;

	}

	/**
	 * 自定义退出窗口
	 */
	private void exit() {

		ExitDialogFragment df = ExitDialogFragment.newInstance();
		df.show(getSupportFragmentManager(), "exit");

	}

	/**
	 * 退出程序
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with EXIT_FLAG and RESULT_OK quits. The notification setting is written as
		// 0 and committed before exitClient and finish run.
		if (requestCode == EXIT_FLAG && resultCode == RESULT_OK) {

			SharedPreferences.Editor editor = NewsApplication.mPreferences.edit();
			editor.putInt("notification", 0);
			editor.commit();

			NewsApplication.getInstance().exitClient();
			finish();

		}
	}

	/**
	 * The public method with a single View parameter matches the signature Android requires for a
	 * layout onClick attribute; it opens the category customisation screen.
	 */
	public void custom(View view) {

		Intent mIntent = new Intent(this, CustomNewsCategoryActivity.class);
		startActivity(mIntent);
	}

	private void startNetworkService() {

		// The intent is kept so stopNetworkService can stop the same service, and its null check
		// skips stopService when the service was never started.
		mNetworkIntent = new Intent(this, NetworkService.class);
		startService(mNetworkIntent);
		System.out.println("开启网络服务");
		Toast.makeText(getApplicationContext(), "开启网络服务", Toast.LENGTH_SHORT).show();
	}

	private void stopNetworkService() {

		if (mNetworkIntent != null) {
			stopService(mNetworkIntent);
		}
	}

}
