/*
 * Finds the device's current city with the location client and records it in GeoInfo and shared
 * preferences, writing fallback values when a fix fails. A public requestLocation overload stores
 * the context, an optional city-list callback and a progress bar in the singleton. The private
 * requestLocation then replaces any earlier client and starts a high-accuracy request with address
 * lookup that repeats every 2000 ms. Each fix reaches MyLocationListener, which either passes it
 * to handleLocationData or stops and calls initDefault. handleLocationData saves the city, address
 * and coordinates and broadcasts a change, or hands off to a confirmation screen when the user's
 * own chosen city differs.
 */
package com.elraro.news.util.bdLocation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elraro.news.R;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.ui.CityListActivity;
import com.elraro.news.ui.MyActivityDialog;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.view.LocationDialog;

import java.util.ArrayList;
import java.util.List;

public class BaiduLocationService {

	private Context mContext;
	private static BaiduLocationService instance;
	private LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	/**
	 * Null for plain requests; when set, the chosen-city check is skipped and the located city is
	 * passed to this callback.
	 */
	private CityListActivity.RefreshCurrentCity refreshCurrentCity;
	private long startTime = 0;
	/**
	 * Set on every start and cleared at the first failed fix, so the failure hint is tried at most
	 * once per request.
	 */
	private boolean isFirstLocation = false;
	private ProgressBar myProBar;
	private String cityTag;

	public static synchronized BaiduLocationService getInstance() {
		if (instance == null) {
			instance = new BaiduLocationService();
		}
		return instance;
	}

	/**
	 * 请求定位
	 */
	private void requestLocation() {   
        // Stops and unregisters any earlier client so that only one listener receives fixes.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
        }
        mLocationClient = new LocationClient(mContext);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);    
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setNeedDeviceDirect(true);
        // A 2000 ms scan span means repeated callbacks until stop() is called; handleLocationData
        // stops on success, or on failure once 20 s have passed.
        option.setScanSpan(2000);        
        option.setOpenGps(true);
        option.setLocationNotify(true);     
        option.setIgnoreKillProcess(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        mLocationClient.requestLocation();
        // elapsedRealtime is not affected by wall-clock changes, which keeps the 20000 ms timeout
        // in handleLocationData reliable.
        startTime = SystemClock.elapsedRealtime();
        isFirstLocation = true;
    }

	public void requestLocation(Context mContext) {
		this.mContext = mContext;
		// Clears any callback left from an earlier city-list request so that this fix takes the
		// default path.
		this.refreshCurrentCity = null;
		if (NetworkUtil.isNetworkEnable(mContext)) {
			requestLocation();
		} else {
			NewsApplication.showShortToast("网络不可用，请检查");
		}
	}
	
	public void requestLocation(Context mContext, CityListActivity.RefreshCurrentCity refreshCurrentCity, ProgressBar myProBar) {
		this.mContext = mContext;
		this.refreshCurrentCity = refreshCurrentCity;
		if (NetworkUtil.isNetworkEnable(mContext)) {
			this.myProBar = myProBar;
			requestLocation();
		} else {
			NewsApplication.showShortToast("网络不可用，请检查");
			// Without a network, the spinner is hidden at once because no fix will arrive to hide
			// it.
			if (myProBar != null)
				myProBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 定位失败的提示框 SharedPreferences
	 */
	private void showDialogHint() {
		SharedPreferences mPreferences = SharedPreferencesUtils.getInstance(mContext);
		long lastShowTime = mPreferences.getLong("last_show_dilog_time", 0);
		long currentTime = System.currentTimeMillis();
		// 24 * 60 * 60 * 1000 = 86,400,000 ms. The hint shows if it was never shown or was last
		// shown more than a day ago, and the time is saved before showing.
		if (lastShowTime == 0 || (currentTime - lastShowTime) > 24 * 60 * 60 * 1000) {// 每天只提示一次
			mPreferences.edit().putLong("last_show_dilog_time", currentTime).commit();
			final LocationDialog locationDialog = new LocationDialog(mContext);
			locationDialog.setCancelable(false);
			locationDialog.show();
		}
	}
	
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 隐藏定位，在城市列表上的圈圈转动
			if (myProBar != null)
				myProBar.setVisibility(View.GONE);
			// A null fix or location type 167 stops the client and writes defaults; any other type
			// goes to handleLocationData, which applies its own validity checks.
			if (location != null && location.getLocType() != 167) {
				handleLocationData(location);
			}else{
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(mMyLocationListener);
				showDialogHint();
				initDefault();
			}
		}

		public void onConnectHotSpotMessage(String message, int connectType) {

		}

	}
	
	/**
	 * 数据处理
	 * @param location
	 */
	public void handleLocationData(BDLocation location){
		// A fix counts as good only if its latitude is not Double.MIN_VALUE and it has a non-empty
		// city.
		if (location != null && location.getLatitude() != Double.MIN_VALUE && !TextUtils.isEmpty(location.getCity())) {
			String cityTag = location.getCity();
			if (cityTag.endsWith("市")) {
				// Drops a trailing "市", so "杭州市" is stored as "杭州".
				cityTag = cityTag.substring(0, cityTag.length() - 1);
			}
			// A city the user chose (current_city, no located city) stays until the user takes the located one.
			String chosen = SharedPreferencesUtils.getSharedPref(mContext, "location_city").isEmpty() ? SharedPreferencesUtils.getSharedPref(mContext, "current_city") : "";
			// Example: location_city "" and current_city "上海" with a fix in "杭州" stops the client
			// and opens MyActivityDialog with "杭州", writing nothing.
			if (refreshCurrentCity == null && !chosen.isEmpty() && !chosen.equals(cityTag)) {
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(mMyLocationListener);
				mContext.startActivity(new Intent(mContext, MyActivityDialog.class).putExtra("cityTag", cityTag));
				return;
			}
			GeoInfo.getInstance().setCity(cityTag);
			SharedPreferencesUtils.setSharedPref(mContext, "location_city", cityTag);
			if (refreshCurrentCity != null) {
				List<String> curCityList = new ArrayList<String>();
				curCityList.add(cityTag);
				refreshCurrentCity.onRefreshCurrentCity(curCityList);
			}
			//获取到位置信息。存储布
			SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "location_city", cityTag);
			SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "location_province", location.getProvince());
            SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "location_district", location.getDistrict());
            SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "location_address", location.getAddrStr());
            SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "current_city", "");
			SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "location_latitude", String.valueOf(location.getLatitude()));
			SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "location_longitude", String.valueOf(location.getLongitude()));
			// The city-change broadcast goes out only when GeoInfo reports a non-empty city.
			if(!TextUtils.isEmpty(GeoInfo.getInstance().getCity(true))){
				Intent intent = new Intent("com.citychanged.broadcast");
				mContext.sendBroadcast(intent);
			}
			
			GeoInfo.getInstance().setLgd(String.valueOf(location.getLongitude()));
			GeoInfo.getInstance().setLtd(String.valueOf(location.getLatitude()));
			GeoInfo.getInstance().setAddr(String.valueOf(location.getAddrStr()));
			GeoInfo.getInstance().setCity(String.valueOf(cityTag));
			// The outer check already guarantees a non-null fix with a city, so a good fix always
			// stops the client.
			if (location != null && (location.getCity() != null)) {
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(mMyLocationListener);
			}
		} else {
			if (isFirstLocation) {
				isFirstLocation = false;
				showDialogHint();
			}
			// Failed fixes within 20 s of the start keep the client running so the next scan can
			// retry; defaults are rewritten after each failure.
			if (SystemClock.elapsedRealtime() - startTime > 20000) {
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(mMyLocationListener);
			}
			initDefault();
		}
	}

	private void initDefault() {
		// Province, current_city and, usually, location_city all take GeoInfo.getCity(true).
		// location_city is skipped only when it is empty and a chosen current_city exists, and
		// current_city is overwritten either way.
		SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "location_province", GeoInfo.getInstance().getCity(true));
		if (!SharedPreferencesUtils.getSharedPref(NewsApplication.sInstance, "location_city").isEmpty()
				|| SharedPreferencesUtils.getSharedPref(NewsApplication.sInstance, "current_city").isEmpty())
			SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "location_city", GeoInfo.getInstance().getCity(true));
        SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "current_city", GeoInfo.getInstance().getCity(true));
        SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "location_district", "东城区");
        SharedPreferencesUtils.setSharedPref(NewsApplication.sInstance, "location_address", "东城区"+" ");
	}
	
	
	
	/**
	 * 停止定位
	 */
	public void closeService() {
		// Only stops the client; the listener stays registered until the next requestLocation
		// replaces it.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.stop();
	}

	/**
	 * 确定定位城市是否相同提示框
	 * @param mContext
	 */
	public void confirmExit(final Context mContext, String mCity) {

		try {
			// The OK handler reads this field when it is clicked, so a newer confirmExit call made
			// before the click changes the city that gets applied.
			cityTag = mCity;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View v = inflater.inflate(R.layout.layout_exit_dialog, null);
			TextView mTip = (TextView) v.findViewById(R.id.tiptitle);
			mTip.setText("您当前可能在 " + mCity + " 是否切换?");
			// Built on the application context; the system-alert window type set below lets it
			// show without an activity window.
			final Dialog dialog = new Dialog(mContext.getApplicationContext(), R.style.DialogTheme);
			// Width is the screen width minus 40 dp: 1080 px at density 3 gives 960 px.
			int mwidth = (int) (mContext.getResources().getDisplayMetrics().widthPixels
					- 40 * mContext.getResources().getDisplayMetrics().density);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mwidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(v, layoutParams);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			View btn_ok = v.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only GeoInfo is updated and a city-change broadcast sent; no preference is
					// written. Cancel just dismisses.
					GeoInfo.getInstance().setCity(cityTag);
					Intent intent = new Intent("com.citychanged.broadcast");
					mContext.sendBroadcast(intent, null);
					dialog.dismiss();
				}
			});
			View btn_cancel = v.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			// Any failure while inflating or showing leaves no dialog on screen, and the stack
			// trace is printed.
			e.printStackTrace();
		}
	}
}
