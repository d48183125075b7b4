/*
 * Keeps NewsApplication.mCurrentNetworkType in step with connectivity for as long as the service
 * runs. onCreate fills the field once by calling the receiver directly, then registers it for
 * connectivity broadcasts, and onDestroy unregisters it. Binding is not supported.
 */
package com.elraro.news;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.elraro.news.util.NewsApplication;

/**
 * 跟踪网络变化：当前网络类型（"WIFI"、"MOBILE"，无网络时为空）记在 NewsApplication.mCurrentNetworkType。
 */
public class NetworkService extends Service {

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// A network that exists but is not connected counts as no network, so it gives the
			// empty string.
			NewsApplication.mCurrentNetworkType = info != null && info.isConnected() ? info.getTypeName() : "";
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver never reads its intent, so passing null here is harmless.
		mReceiver.onReceive(this, null);
		registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
