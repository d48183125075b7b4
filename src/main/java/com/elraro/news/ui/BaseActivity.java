/*
 * Base for the app's screens. On creation it hides the title bar and loads default preferences and
 * an encrypted user id; on resume and pause it forwards to the analytics and push agents.
 * Subclasses get helpers for launching activities, hiding the keyboard, showing a timed dialog,
 * recycling bitmaps and placing SMS and call intents. Other helpers upload stored user-agent
 * records as JSON, toggle a bottom bar from list scroll direction, reuse one toast and pull an id
 * from a URL. The empty onSaveInstanceState override keeps instance state from being saved.
 */
package com.elraro.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elraro.news.bll.DataRetrieve;
import com.elraro.news.dao.UserAgentDao;
import com.elraro.news.entity.LogInfo;
import com.elraro.news.util.MyDialog;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.RSAUtils;
import com.elraro.news.util.UserUtils;
import com.elraro.news.view.ptr.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends AppCompatActivity{
	
	public static final String TAG = "Elraro"; //调试用标签
	public static final String GUID = "guid";
	/**
	 * Static, so one encrypted id is shared by all activities and rewritten by each onCreate.
	 */
	protected static  String userId;
	/** 用来只弹出一个toast */
	private static Toast toast;
	public SharedPreferences mPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content is set; subclasses call super.onCreate before
		// setContentView, as AffirmComments does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initBaseData();
	}

	void initBaseData() {
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		userId=RSAUtils.encrypt(UserUtils.getUserId(this));
	}
	

	/**
	 * 跳转到下一个Activity
	 */
	public static void jumpToNextActivity(Context context, Class<?> activity) {
		Intent intent = new Intent(context, activity);
		context.startActivity(intent);
	}

	/**
	 * 键盘隐藏
	 * 
	 */
	public void hideKeyBoard(View view) {
		// 隐藏虚拟键盘
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window.
		inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}
	/**
	 * 友盟统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	/**
	 * Builds the dialog on the given activity's parent and dismisses it after 2000 ms through a
	 * handler on the calling thread's looper; exceptions from showing or dismissing are swallowed,
	 * and only the first kind is printed.
	 */
	public void DialogShow(final Activity activity, String tipcontext) {
		try {
			final MyDialog myDialog = new MyDialog(activity.getParent(),
					tipcontext);
			myDialog.showDialog();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						myDialog.dismissDialg();
					} catch (Exception e) {
					}
				}
			}, 2000);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void recycleImageViewBitMap(ImageView imageView) {

		if (imageView != null) {
			// The cast requires the drawable to be a BitmapDrawable; a null drawable passes
			// through and is skipped downstream.
			BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
			rceycleBitmapDrawable(bd);
		}

	}

	public void rceycleBitmapDrawable(BitmapDrawable bitmapDrawable) {
		if (bitmapDrawable != null) {
			Bitmap bitmap = bitmapDrawable.getBitmap();
			rceycleBitmap(bitmap);
		}
	}
	public static void rceycleBitmap(Bitmap bitmap) {
		// Skips null and already recycled bitmaps, so repeated calls on one bitmap do nothing
		// more.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	
	
	private ArrayList<Map<String,String>> uaList=new ArrayList<Map<String,String>>();
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}
	private Map<String, Object> itmeMap;
	private ExecutorService exService;
	/**
	 * @param recordStartTime
	 * @param recordEndTime
	 * 
	 * 获取Ua里面的日志
	 */
	public void getRecordeUaPost(final Long recordStartTime, final Long recordEndTime) {
		// Reads every stored user-agent row, turns each into a LogInfo and posts {"items": list,
		// "total": count} as JSON on a background thread.
		final UserAgentDao userAgentDao=new UserAgentDao(this);
		uaList=userAgentDao.listUserAgent(null, null, false);
		try {
			if(uaList!=null&&uaList.size()>0){
				ArrayList<LogInfo> arrayList=new ArrayList<LogInfo>();
				itmeMap = new HashMap<String, Object>();
				LogInfo logInfo;
				for (int i = 0; i < uaList.size(); i++) {
					// Rows whose URL carries one of these share or thumb-up behavior markers get a
					// 100 ms window stamped at the current time instead of the given start and
					// end.
					if(uaList.get(i).get("url").toString().contains("&behavior=weixin")
							||uaList.get(i).get("url").contains("&behavior=weixinfirends")
							||uaList.get(i).get("url").toString().contains("&behavior=weibo")
							||uaList.get(i).get("url").toString().contains("&behavior=qqzone")
							||uaList.get(i).get("url").toString().contains("&behavior=qq")
							||uaList.get(i).get("url").toString().contains("&behavior=message")
							||uaList.get(i).get("url").contains("&behavior=thumbup")){
						
						logInfo=UserUtils.getLogInfoRecord(this, uaList.get(i).get("title"), uaList.get(i).get("url"), System.currentTimeMillis(), System.currentTimeMillis()+100);
						arrayList.add(logInfo);
						continue;
					}

					logInfo=UserUtils.getLogInfoRecord(this, uaList.get(i).get("title"), uaList.get(i).get("url"), recordStartTime, recordEndTime);
					arrayList.add(logInfo);
				}
				itmeMap.put("items", arrayList);
				itmeMap.put("total", arrayList.size());
				final Map<String, Object> postMap = itmeMap;
				// The table is cleared before the background post, so the rows live only in
				// postMap from here on; the catch below clears it too if building the list fails.
				userAgentDao.deleteAll(false);
				
				// Created on first use and kept per activity instance for later uploads.
				if(exService==null)
					exService = Executors.newCachedThreadPool();
				exService.execute(new Runnable() {
					@Override
					public void run() {
						try {
							String jsonStr = JSON.toJSONString(postMap,
									SerializerFeature.DisableCircularReferenceDetect);
							Log.e("itmeMap", "baseActdetail---      "+jsonStr);
							
							DataRetrieve.getServiceObjectString("https://appsupport.example/addSites.rob", jsonStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
			}
		} catch (Exception e) {
			userAgentDao.deleteAll(false);
			e.printStackTrace();
		}
	}

	/**
	 * 发送短信
	 * @param smsContent
	 */
	public void sendSMS(String smsContent) {
		// No recipient is given, so the user picks one in the messaging app.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", smsContent);
		startActivity(intent);
	}

	/**
	 * 拨打电话
	 * @param phone
	 */
	public void callPhone(String phone) {
		// ACTION_CALL places the call directly and needs the call-phone permission; the new-task
		// flag starts it in its own task.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	/**
	 * listView滚动事件
	 */
	private boolean scrollFlag = false;
	/**
	 * Scroll state kept between callbacks: lastYPostion holds the previous offset from getScrollY.
	 */
	private int lastVisibleItemPosition = 0;
	private int lastYPostion = 0;
	public void listenerLvScrollow(
			final PullToRefreshListView ptr_listView,
			final View comment_share_linear) {
		ptr_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					break;
				// 滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					break;
				// 惯性滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Acts only while the finger drags the list; fling and idle clear the flag, so the
				// bar keeps its last state during those.
				if (scrollFlag) {
					int currentpostion = getScrollY(ptr_listView
							.getRefreshableView(),ptr_listView);
					// A larger offset means the list moved toward later items, which hides the
					// bar; moving back or holding still shows it.
					if (currentpostion > lastYPostion) {
						comment_share_linear.setVisibility(View.GONE);
					} else {
						comment_share_linear.setVisibility(View.VISIBLE);
					}
					lastYPostion = currentpostion;
				}
			}
		});
	}

	/**
	 * Estimates the offset by assuming every row is as tall as the first visible child. Example:
	 * position 2, child height 100, top -30 gives 30 + 200 = 230, plus the list's own height once
	 * past position 0.
	 */
	private int getScrollY(AbsListView view,PullToRefreshListView ptr_listView) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();
		int head=0;
		if(firstVisiblePosition>=1)
			head=ptr_listView.getRefreshableView().getHeight();
		return -top + firstVisiblePosition * c.getHeight()+head;
	}

	@Override
	public void onBackPressed() {
	   
		super.onBackPressed();
	}
	
	
	public static void start(Activity activity,Class<?> cls){
		activity.startActivity(new Intent(activity,cls));
	}
	
	public static void showMsgBox(String msg)
    {
		// Returns silently until the application instance exists.
		if(NewsApplication.sInstance==null)
			return;
		if(toast==null){
			toast = Toast.makeText(NewsApplication.sInstance, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM,0,0);
		}else{
			toast.setText(msg);
		}
		toast.show();
    }
	
	/**
     *获取URL中的id
     * @param url
     * @return
     */
	protected String getUrlId(String url){
		// Returns the text between the first "id=" and the following "&index=", e.g.
		// "a?id=42&index=3" gives "42"; a URL without "id=" throws an index exception.
		return url.split("id=")[1].split("&index=")[0];
	}

}
