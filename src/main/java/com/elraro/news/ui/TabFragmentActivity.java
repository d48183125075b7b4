/*
 * Hosts the app's four bottom tabs and swaps their fragments inside content_layout. onCreate sizes
 * a status-bar placeholder, stops push on MIUI, asks for a location and hands app-wide setup to a
 * background executor. It then binds the tab views and shows the home fragment. Tab clicks create
 * each fragment once, then hide the current one while adding or showing the target, so fragments
 * keep their state between switches. currentFragment and currentPos carry the selection across
 * calls, and the back key uses exitTime for a two-press exit that saves shared news state first.
 */
package com.elraro.news.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.elraro.news.R;
import com.elraro.news.commom.AppInfo;
import com.elraro.news.commom.CoinInfo;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.commom.UserInfo;
import com.elraro.news.entity.NewsCommonData;
import com.elraro.news.util.CoinRuleUtil;
import com.elraro.news.util.DeviceInfo;
import com.elraro.news.util.FileHelper;
import com.elraro.news.util.MobclickUtil;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.ScreenUtil;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UtilTools;
import com.elraro.news.util.bdLocation.BaiduLocationService;

import flyn.Eyes;

public class TabFragmentActivity extends BaseActivity implements View.OnClickListener {

	private static final long ONE_DAY_IN_MILLI_SECOND = 43200000L;

	  //首页 ,视频 ,头条号 ,我的
	private Fragment homeFragment, videoListFragment,headLineFragment,personCenterFragment;
	/**
	 * Spacer sized to the status bar height in initStatusBar; tab clicks hide it only for the
	 * personal tab.
	 */
	private View placeView;

	private String PREF_CHECK_UPDATE_TIME = "check_update_time";
	/**
	 * Fragment now shown in content_layout. addOrShowFragment hides it and compares against it, so
	 * it must be set before the first tab switch, which initTab does.
	 */
	private Fragment currentFragment,searchPageFragment;
	//首页 ,视频 ,头条号 ,我的
	private int[] tv_tabs = {R.id.tv_homepage, R.id.tv_tab_video,R.id.tv_tab_head,R.id.tv_me};
	/**
	 * Filled by initUI in tv_tabs order, so index 0 is home and the indexes passed to
	 * updateTabBtnState line up with it.
	 */
	private TextView[] textViews = new TextView[tv_tabs.length];
	/**
	 * Static, so it outlives this activity instance; onClick only tests it for 0 to decide whether
	 * a home tap refreshes instead of switching.
	 */
	public static int currentPos=0;

	/**
	 * Time of the last back press that showed the exit toast; 0 means no press yet, so the first
	 * press always shows the toast.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_frament);
		initStatusBar();

		//只有MIUI系统执行此代码
		if (DeviceInfo.isMIUI()) {
			JPushInterface.stopPush(this);
			JPushInterface.onKillProcess(this);
		}
		//请求定位信息
		BaiduLocationService.getInstance().requestLocation(this);

		// Reading prefs, raw resources and user and coin data runs on the shared executor so
		// onCreate returns without waiting; the tabs can be shown before any of it finishes.
		ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
			
			@Override
			public void run() {
				NewsApplication.getAppHotWord(TabFragmentActivity.this);
				NewsApplication.wifiType = NetworkUtil.getNetType(getApplicationContext());
				// 读取保存的服务器版本号
				NewsApplication.serverVersionCode = SharedPreferencesUtils.getSharedPref(
						getApplication(), "versioin_code");
				// 保存默认图片
				UtilTools.storeDefaultImage(TabFragmentActivity.this.getApplication());
				// 初始化当前应用版本号
				UtilTools.initAppVersionName(TabFragmentActivity.this.getApplication());
				// 获取app应用的模板框架
				AppInfo.getInstance().setTemplateHtml(
						UtilTools.getInstance().readTemplateHtml(
								TabFragmentActivity.this.getApplication(), R.raw.template));
				// 定位前初始化地理信息
				GeoInfo geoinfo = GeoInfo.getInstance();
				geoinfo.setGiBeforeLoc();
				// 获取用户信息
				UserInfo.getInstance(TabFragmentActivity.this).getBaseUserInfo();
				//初始化可用金币数
				CoinInfo.getInstance(TabFragmentActivity.this).initCoinSta();
				//初始化规则
				CoinRuleUtil.getInstance().initCoinRule();
			}
		});

		// initUI must come before initTab, because initTab marks textViews[0] selected and would
		// hit a null entry otherwise.
		initUI();
		initTab();

	}

	/**
	 * 初始化状态栏
	 */
	private void initStatusBar() {
		Eyes.translucentStatusBar(this,true);
		placeView = findViewById(R.id.placeholder_view);
		// Below KitKat the placeholder keeps its layout height; only from KitKat on is it resized
		// to the status bar height from ScreenUtil.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//占位视图高度设为状态栏高度
			ViewGroup.LayoutParams layoutParams = placeView.getLayoutParams();
			layoutParams.height = ScreenUtil.getStatusHeight(this);
			placeView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 初始化组件
	 */
	private void initUI() {
		if (tv_tabs !=null) {
			for (int i = 0; i < tv_tabs.length; i++) {
				textViews[i] = (TextView) findViewById(tv_tabs[i]);
				textViews[i].setOnClickListener(this);
			}
		}
	}

	/**
	 * 初始化主页
	 */
	private void initTab() {
		if(homeFragment == null){
			homeFragment = new HomePageFragment();
		}
		// The add is skipped when the fragment is already attached, so currentFragment and the tab
		// highlight are also set only on that first add.
		if(! homeFragment.isAdded()){
			getSupportFragmentManager().beginTransaction().add(R.id.content_layout, homeFragment).commit();
			currentFragment = homeFragment;
			textViews[0].setSelected(true);
		}

	}

	/**
	 *底部Tab点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_homepage:
				/**
				 * 已在首页时刷新推荐
				 */
				if (currentPos==0&&homeFragment!=null){
					((HomePageFragment) homeFragment).refreshRecommend();
				}else{
					placeView.setVisibility(View.VISIBLE);
					clickTab1Layout();
				}
				currentPos = 0;
				break;

			case R.id.tv_tab_video:
				MobclickUtil.onEvent(this, "video_001");//视频
				currentPos = 1;
				placeView.setVisibility(View.VISIBLE);
				clickTab2Layout();
				break;
			
			case R.id.tv_tab_head:
				MobclickUtil.onEvent(this, "toutiaohao_001");//头条号
				currentPos = 1;
				placeView.setVisibility(View.VISIBLE);
				clickTab3Layout();
				break;

			case R.id.tv_me:
				currentPos = 2;
				placeView.setVisibility(View.GONE);
				clickTab4Layout();
				break;

			default:
				break;
		}
	}

	/**
	 * 新闻切换栏目
	 */
	private void clickTab1Layout() {
		if (homeFragment == null) {
			homeFragment = new HomePageFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), homeFragment);
		updateTabBtnState(0);
	}

	/**
	 * 视频栏目
	 */
	private void clickTab2Layout() {
		if (videoListFragment == null) {
			videoListFragment = new VideoFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), videoListFragment);
		updateTabBtnState(1);
	}
	
	/**
	 * 头条栏目
	 */
	private void clickTab3Layout() {
		if (headLineFragment == null) {
			headLineFragment = new HeadLineFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), headLineFragment);
		updateTabBtnState(2);
	}
	
	/**
	 * 我的栏目
	 */
	private void clickTab4Layout() {
		if (personCenterFragment == null) {
			personCenterFragment = new PersonCenterFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), personCenterFragment);
		updateTabBtnState(3);
	}
	
	/**
	 * 更新Tab的状态
	 */
	private void updateTabBtnState(int selectedIndex) {
		// Exactly one tab, the one at selectedIndex, ends up selected; an index outside 0..3
		// clears them all.
		if (textViews!=null&&textViews.length>0) {
			for (int j = 0; j < textViews.length; j++) {
				if (selectedIndex == j) {
					textViews[j].setSelected(true);
				} else {
					textViews[j].setSelected(false);
				}
			}
		}
	}

	/**
	 * 添加或者显示碎片
	 * 
	 * @param transaction
	 * @param fragment
	 */
	private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
		// Tapping the tab already shown returns early, leaving the transaction uncommitted and
		// changing nothing.
		if (currentFragment == fragment)
			return;

		// Hide-and-show instead of replace keeps earlier fragments and their views alive, so
		// switching back does not rebuild them.
		if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到FrameLayout
			transaction.hide(currentFragment).add(R.id.content_layout, fragment).commit();
		} else {
			transaction.hide(currentFragment).show(fragment).commit();
		}
		currentFragment = fragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//如果APP处在视频播放状态,按下返回键,先交给播放器处理
			if (NewsApplication.aliVideoPlayView != null) {
				//播放器已处理返回键时不再继续
				if (NewsApplication.aliVideoPlayView.onKeyDown(keyCode, event)) {
					return true;
				}
			}
			// Two presses within 2000 ms exit. A press at 10000 ms shows the toast and stores
			// 10000; a second at 11500 ms gives 1500 and exits, while one at 12500 ms gives 2500
			// and shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出 程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Before finishing, four NewsCommonData values are written under "objects"; the
				// news_up and up keys both receive getIsNewsUp.
				FileHelper.writeObjectToFile(getApplicationContext(), NewsCommonData.getInstance()
						.getIsNewsUp(), "objects",
						getResources().getString(R.string.news_up), false, null);
				FileHelper.writeObjectToFile(getApplicationContext(), NewsCommonData.getInstance()
						.getIsNewsUp(), "objects", getResources().getString(R.string.up),
						false, null);
				FileHelper.writeObjectToFile(getApplicationContext(), NewsCommonData.getInstance()
						.getIsLoaded(), "objects",
						getResources().getString(R.string.newsrepeat), false, null);
				FileHelper.writeObjectToFile(getApplicationContext(), NewsCommonData.getInstance()
						.getRepeatChannel(), "objects",
						getResources().getString(R.string.forceChannel), false, null);
				finish();
			}
			// Back is consumed in both branches, so the system never runs its default handling
			// here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
