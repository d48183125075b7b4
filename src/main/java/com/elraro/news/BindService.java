/*
 * A bound service that returns its own instance to clients through MyBinder, so they can call
 * serverCheck and update on it directly. serverCheck runs a DownloadNoStoreService on a new
 * thread, which reports back through the caller's Handler. Once the caller has a version string,
 * update registers an UpdateReceiver on the application context and then starts DialogActivity
 * with that version. onDestroy unregisters the receiver and briefly joins the last check thread.
 */
package com.elraro.news;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.elraro.news.receiver.UpdateReceiver;
import com.elraro.news.service.DownloadNoStoreService;

/**
 *绑定服务 响应Activity的请求 */
public class BindService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("test", "onBind");
		// The same binder instance is returned to every client, so all of them reach this one
		// service object.
		return binder;
	}

	private final IBinder binder = new MyBinder();
	private UpdateReceiver updateReceiver = null;
	private Thread updateThread = null;

	public class MyBinder extends Binder {

		/**
		 * Package-private, so only classes in com.elraro.news can obtain the service instance.
		 */
		BindService getService() {

			return BindService.this;

		}

	}

	/**
	 * 检查更新版本
	 * 
	 * @param mHandler
	 */
	public void serverCheck(Context context, Handler mHandler) {
		Log.d("test", "serverCheck begin");
		// Each call overwrites updateThread, so only the most recent thread is known to onDestroy.
		updateThread = new Thread(new DownloadNoStoreService(mHandler, context));
		updateThread.start();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("test", "onCreate");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("test", "onDestroy");
		if (updateReceiver != null) {
			// Must unregister on the application context because registerReceiver registered it
			// there; Android throws IllegalArgumentException for a receiver not registered on that
			// context.
			getApplication().unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
		if (updateThread != null) {
			try {
				// Waits at most one millisecond and does not interrupt the thread, so a running
				// check may outlive the service.
				updateThread.join(1);
			} catch (InterruptedException e) {
				Log.e("test", e.getMessage(), e);
			}
		}
	}

	/**
	 * 应用程序更新
	 * 
	 * @param version
	 */
	public void update(String version) {
		// The receiver is registered first so it is already listening when the dialog activity
		// starts.
		registerReceiver();
		showUpdateDialog(version);
	}

	/**
	 * 注册广播接收者
	 */
	private void registerReceiver() {
		// Unregistering the previous receiver first means repeated update calls leave only one
		// receiver registered.
		if (updateReceiver != null) {
			getApplication().unregisterReceiver(updateReceiver);
		}
		updateReceiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elraro.news.update.receiver");
		getApplication().registerReceiver(updateReceiver, intentFilter);
	}

	/**
	 * 显示版本更新对话框
	 * 
	 * @param version
	 */
	private void showUpdateDialog(String version) {
		Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service context, and
		// EXCLUDE_FROM_RECENTS keeps the dialog out of the recent-apps list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("version", version);
		startActivity(intent);
	}
}
