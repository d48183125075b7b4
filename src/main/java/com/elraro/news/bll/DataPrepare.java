/*
 * Drives the splash screen's ad: a cached image is shown when its saved time window covers now,
 * the screen stays up to five seconds from construction, then the main tab screen opens, while
 * tapping the image opens the ad detail page and the skip label leaves at once. Each exit cancels
 * pending navigation and then calls getNextAD, which fetches the next ad's description on a pool
 * thread and saves its image URL, detail URL and time window for the next launch. mHandler must
 * exist before getFocusImg runs, since getFocusImg sends to it.
 */
package com.elraro.news.bll;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elraro.news.R;
import com.elraro.news.entity.HotEventInfo;
import com.elraro.news.ui.PeacockAdDetailActivity;
import com.elraro.news.ui.TabFragmentActivity;
import com.elraro.news.ui.WelcomeActivity;
import com.elraro.news.util.DownLoadHelper;
import com.elraro.news.util.FileDownloadReturnPathHandler;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 闪屏界面下载广告推荐列表并准备数据
 */
public class DataPrepare {
	private static final String TAG = "NewsApp";
	public static final int WHAT_GET_FOCUS_IMG_SUCCESS = 1112;
	private final static int WHAT_GET_NAV_DATA_SUCCESS = 1113;
	/**
	 * Fixed-width, zero-padded pattern, so comparing two formatted strings with compareTo orders
	 * them by time.
	 */
	private static SimpleDateFormat effectiveDate = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/** dpi=#为替换名字 */
	public static String hotImageInfoUrl = "http://appsupport.newsapp.example/focus_img.rob?dpi=#&f=news";
	/**
	 * Minimum time in milliseconds the splash stays up, counted from startTime.
	 */
	private static final long ALL_DELAY_TIME = 5000L;
	/**
	 * Set when the ad image is tapped so a later navigation message does not schedule the main
	 * screen.
	 */
	private boolean mIsHotImageClick = false;
	private Bitmap mBgBitmap = null;
	private String hotImageDetailUrl = "";
	ExecutorService executorService = Executors.newCachedThreadPool();
	private ImageView hotEvent_image;
	private TextView tv_jump;
	private String hotimageurl;
	private TimeCount timec;

	private WelcomeActivity activity;
	private Handler mHandler;
	private long startTime = System.currentTimeMillis();
	private Bitmap pngBM;

	public DataPrepare(WelcomeActivity _context) {
		activity = _context;
		hotEvent_image = (ImageView) activity
				.findViewById(R.id.hotEvent_image);

		tv_jump = (TextView) activity.findViewById(R.id.tv_jump);

		// Builds the ad request URL with the launch counter; its '#' is replaced by the screen
		// size level in getNextAD.
		hotimageurl = recordRunTimes();
		// Shared exit to the main screen, cancelling the countdown first; the click handlers
		// remove it from mHandler so it cannot run after they have left.
		final Runnable afterGetNavDataRunnable = new Runnable() {
			public void run() {
				if (timec != null) {
					timec.cancel();
				}
				// 3、启动应用，进入下一屏
				Intent intent = new Intent(activity, TabFragmentActivity.class);
				activity.startActivity(intent);
				NewsApplication.isWelcomeRun = true;
				activity.finish();
				getNextAD();
			}
		};

		hotEvent_image.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					hotImageDetailUrl = SharedPreferencesUtils
							.getSharedPref(activity, "detailUrl");
					// Only a saved detail URL makes the image tappable; otherwise the tap does
					// nothing.
					if (!TextUtils.isEmpty(hotImageDetailUrl)) {
						mIsHotImageClick = true;
						mHandler.removeMessages(WHAT_GET_NAV_DATA_SUCCESS);
						mHandler.removeCallbacks(afterGetNavDataRunnable);
						Intent intent = new Intent();
						intent.putExtra("title", "开屏推荐");
						intent.putExtra("adlink", hotImageDetailUrl);
						intent.setClass(activity, PeacockAdDetailActivity.class);
						if (timec != null) {
							timec.cancel();
						}
						activity.startActivity(intent);
						activity.finish();
						MobclickAgent.onEvent(activity,
								"WEB_welcome2web_onEnter");
						getNextAD();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		tv_jump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mHandler.removeMessages(WHAT_GET_NAV_DATA_SUCCESS);
				mHandler.removeCallbacks(afterGetNavDataRunnable);
				if (timec != null) {
					timec.cancel();
				}
				mIsHotImageClick = false;
				// 3、启动应用，进入下一屏
				Intent intent = new Intent(activity, TabFragmentActivity.class);
				activity.startActivity(intent);
				NewsApplication.isWelcomeRun = true;
				activity.finish();
				getNextAD();
			}
		});
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					long endTime = System.currentTimeMillis();
					switch (msg.what) {
					case WHAT_GET_NAV_DATA_SUCCESS: {
						if (!mIsHotImageClick) {
							MobclickAgent.onEvent(_context,
									"INDEX_welcome2index_onEnter");
							// Waits out the rest of the five seconds: e.g. 1200 ms after
							// construction the delay is 3800 ms; a negative delay runs the
							// runnable without waiting.
							mHandler.postDelayed(afterGetNavDataRunnable,
									startTime + ALL_DELAY_TIME - endTime);
						}
						break;
					}
					case WHAT_GET_FOCUS_IMG_SUCCESS: {
						// getFocusImg leaves the path null when the file is missing and a download
						// was only just started, so that case goes straight to the main screen.
						if (msg.obj != null) {
							String focusImgPath = (String) msg.obj;
							final File file = new File(focusImgPath);
							pngBM = BitmapFactory.decodeFile(file
									.getAbsolutePath());
							if (pngBM != null) {
								hotEvent_image.setVisibility(View.VISIBLE);
								tv_jump.setVisibility(View.VISIBLE);
								// 显示跳过倒计时
								timec = new TimeCount(6000, 1000);
								timec.start();
								hotEvent_image.setImageBitmap(pngBM);
								hotEvent_image.invalidate();
							}
							// Runs even when decoding fails, so the timed exit is still scheduled.
							mHandler.sendEmptyMessage(WHAT_GET_NAV_DATA_SUCCESS);
						}
						else {
							mHandler.post(afterGetNavDataRunnable);
							}
						break;
					}
					default:
						break;
					}
				} catch (Exception e) {
				}

			}

		};
		getFocusImg();
	}

	/**
	 * Without a saved image URL, or outside the saved time window, hands over to
	 * activity.baiduSpalsh and refreshes the cache; otherwise sends WHAT_GET_FOCUS_IMG_SUCCESS
	 * carrying the local file path, or carrying no path after starting a download into the images
	 * directory.
	 */
	private void getFocusImg() {
		String localImageUrl = SharedPreferencesUtils.getSharedPref(activity,
				"imageUrl"); // 本地保存图片链接地址

		if (TextUtils.isEmpty(localImageUrl)) {
			activity.baiduSpalsh();
			getNextAD();
		} else {
			try {

				String startTime = SharedPreferencesUtils.getSharedPref(
						activity, "startTime");
				String endTime = SharedPreferencesUtils.getSharedPref(activity,
						"endTime");
				Message message = new Message();
				message.what = WHAT_GET_FOCUS_IMG_SUCCESS;
				String currentTime = effectiveDate.format(new Date());

				// Both bounds are exclusive, so a current minute equal to startTime or endTime
				// counts as outside the window.
				if (currentTime.compareTo(endTime) < 0
						&& currentTime.compareTo(startTime) > 0) {
					// The file name is the URL's last path segment, e.g. a URL ending in
					// /ads/a.png maps to a.png.
					String iconName = localImageUrl.substring(
							localImageUrl.lastIndexOf("/") + 1,
							localImageUrl.length());

					File dirFile = NewsApplication.sInstance
							.getFileDirectory("images");
					File file = new File(dirFile, iconName);
					if (file.exists()) {
						message.obj = file.getAbsolutePath();
					} else {
						executorService.execute(new FileDownloadReturnPathHandler(
								localImageUrl, mHandler, "images", iconName, 0));
					}
					mHandler.sendMessage(message);
				} else {

					activity.baiduSpalsh();
					getNextAD();

				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取当前分辨率
	 */
	private String getCurrentDisplayLevel() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		String displayLevel;
		// Buckets by pixel width: 720 falls in 640–800 and gives "h", 1080 gives "x".
		if (dm.widthPixels < 480) {
			displayLevel = "l";
		} else if (dm.widthPixels >= 480 && dm.widthPixels < 640) {
			displayLevel = "m";
		} else if (dm.widthPixels >= 640 && dm.widthPixels <= 800) {
			displayLevel = "h";
		} else {
			displayLevel = "x";
		}
		return displayLevel;
	}

	/**
	 * 记录客户端启动次数
	 */
	private String recordRunTimes() {
		try {

			SharedPreferences sharedPreferences = activity
					.getSharedPreferences("runtime", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			int p = sharedPreferences.getInt("runtimes", 0);
			// A stored 0 means first launch: the request carries p=1 and 2 is saved, then the next
			// launch sends p=2 and saves 3.
			if (p != 0) {
				hotImageInfoUrl = "http://appsupport.newsapp.example/focus_img.rob?dpi=#&f=news"
						+ "&p=" + p;
				p++;
				edit.putInt("runtimes", p);
				edit.commit();// 提交数据
			} else {
				p = 1;
				hotImageInfoUrl = "http://appsupport.newsapp.example/focus_img.rob?dpi=#&f=news"
						+ "&p=" + p;
				p++;
				edit.putInt("runtimes", p);
				edit.commit();// 提交数据
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any exception the previous static URL is returned unchanged.
		return hotImageInfoUrl;

	}

	/**
	 * Refreshes the cached ad for the next launch on a pool thread; a failed download or parse is
	 * ignored and nothing is saved.
	 */
	public void getNextAD() {
		executorService.execute(new Runnable() {

			public void run() {
				try {
					String displayLevel = getCurrentDisplayLevel();

					String jsonInfoPath = hotimageurl.replace("#",
							displayLevel);// 请求地址

					String resObj = DownLoadHelper
							.downLoadServiceObject(jsonInfoPath);
					if (!TextUtils.isEmpty(resObj)) {
						HotEventInfo info = JSON.parseObject(resObj,
								HotEventInfo.class);
						String startTime = info.getStartTime();
						String endTime = info.getEndTime();
						String currentTime = effectiveDate.format(new Date());
						// 保存图片及地址
						if (info != null && info.getImgUrl() != null) {


							// Only an ad whose window already covers now is saved, with the same
							// exclusive bounds getFocusImg applies.
							if (currentTime.compareTo(endTime) < 0
									&& currentTime.compareTo(startTime) > 0) {

								SharedPreferencesUtils.setSharedPref(activity,
										"imageUrl", info.getImgUrl());
								// 保存detailUrl
								SharedPreferencesUtils.setSharedPref(activity,
										"detailUrl", info.getDetailUrl());
								// 保存startTime
								SharedPreferencesUtils.setSharedPref(activity,
										"startTime", info.getStartTime());
								// 保存endTime
								SharedPreferencesUtils.setSharedPref(activity,
										"endTime", info.getEndTime());
							}

						}
					}

				} catch (Exception e) {

				}

			}
		});

	}

	/**
	 * Drives the skip label text; finishing does nothing, since leaving the screen is handled by
	 * the navigation runnable.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Integer seconds: 4999 ms left shows 4.
			tv_jump.setText(millisUntilFinished / 1000 + "秒 跳过");
		}

	}

}
