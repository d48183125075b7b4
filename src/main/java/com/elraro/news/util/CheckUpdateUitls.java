/*
 * Checks whether a newer app version is available. checkUpdate stores the context and the
 * installed version name, then starts a worker thread that downloads a text file, splits it on
 * "#=#" and compares its second part with the installed name using UtilTools.compareVersion. The
 * result is saved to NewsApplication.serverVersionCode and to shared preferences. If the user
 * started the check, the worker also posts a message to a static Handler, which shows a toast or
 * an update dialog. The dialog's download button starts DownloadService, and stopDownload later
 * cancels notification 0 and stops that service. All of this state lives in static fields.
 */
package com.elraro.news.util;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.elraro.news.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 检查版本
 */
public class CheckUpdateUitls {
	/**
	 * Context from the most recent checkUpdate, used by the handler, the worker thread and
	 * stopDownload.
	 */
	private static Context mContext;
	/**
	 * Set only when the user taps download; stopDownload does nothing while it is null.
	 */
	private static Intent mIntent;

	private static final int GET_SERVER_VERSION_SUCCESS = 2345;
	private static final int GET_SERVER_VERSION_FAILURE = 323;
	private static final int VERSION_IS_LASTEST = 25;
	private static int mMnaifestVersionCode = 0;// 版本对应的代号
	/**
	 * Installed version name, compared with the server's and shown in the "latest" toast.
	 */
	private static String mMnaifestVersionName = "1.0.0";// 版本名
	/**
	 * Created with no Looper argument, so it runs on the thread that loads this class; the worker
	 * thread's toasts and dialogs are handed to it.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case VERSION_IS_LASTEST:
				Toast.makeText(mContext, "已是最新版本 V" + mMnaifestVersionName, Toast.LENGTH_SHORT).show();
				break;
			case GET_SERVER_VERSION_FAILURE:
				System.out.println("获取服务器版本失败" + "  失败原因 = " + msg.obj);
				break;
			case GET_SERVER_VERSION_SUCCESS:
				// The worker sends true only when the server version is newer.
				if ((Boolean) msg.obj) {
					// Writes "0" only when no value is stored, so an existing "versionupdate" is
					// kept.
					if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPref(mContext, "versionupdate"))) {
						SharedPreferencesUtils.setSharedPref(mContext, "versionupdate", "0");
					}
					showUpdateDialog();
				}
				break;

			}
		};

		private void showUpdateDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("检测到新版本");
			builder.setIcon(R.mipmap.toutiao);
			builder.setMessage("是否下载更新?");
			builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mIntent = new Intent(mContext, DownloadService.class);
					mIntent.putExtra("apkname", "toubantoutiao.apk");
					mIntent.putExtra("url", "https://update.news-vendor.example/News.apk");
					mContext.startService(mIntent);
					Toast.makeText(mContext, "开始下载新版本...", Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// Not cancelable, so the user must choose download or cancel.
			builder.setCancelable(false);
			builder.show();
		}
	};

	/**
	 * 检查版本
	 * @param context
	 * @param isUserGet 是否是用户手动点击获取
	 */
	public static void checkUpdate(Context context, Boolean isUserGet) {
		mContext = context;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			mMnaifestVersionCode = packageInfo.versionCode;
			mMnaifestVersionName = packageInfo.versionName;
			// If the package lookup throws, no network check starts.
			getServerVersionCode(isUserGet);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void getServerVersionCode(final Boolean isUserGet) {
		new Thread(new Runnable() {
			public void run() {
				String failureString = "";
				try {
					URL url = new URL("https://update.news-vendor.example/nversion.data");
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					// Read timeout is fixed at 2000 ms; the connect timeout comes from
					// NewsApplication.
					connection.setReadTimeout(2000);
					connection.setConnectTimeout(NewsApplication.CONNECT_TIME_OUT);
					InputStream in = null;
					try {
					in = connection.getInputStream();
					byte[] buffer = new byte[1024];
					StringBuffer stringBuffer = new StringBuffer();
					int len = -1;
					while ((len = in.read(buffer)) != -1) {
						String retString = new String(buffer, 0, len, "UTF-8");
						stringBuffer.append(retString);
					}
					// Example: the body "v#=#1.2.0" gives tmp[1] = "1.2.0"; a body with no
					// separator gives length 1 and falls through to the failure message, whose
					// reason is "".
					String tmp[] = stringBuffer.toString().trim().split("#=#");
					if (tmp.length > 1) {
						String serverVersionString = tmp[1].trim();
						if(null != mMnaifestVersionName){
							if (UtilTools.compareVersion(mMnaifestVersionName.trim(),
									serverVersionString) < 0) {
								// A newer version is recorded whether or not the user asked; the
								// dialog appears only when isUserGet is true.
								if (isUserGet) {
									Message message = mHandler.obtainMessage();
									message.what = GET_SERVER_VERSION_SUCCESS;
									message.obj = true;
									mHandler.sendMessage(message);
								}
								NewsApplication.serverVersionCode =  serverVersionString;
								SharedPreferencesUtils.setSharedPref(mContext, "versioin_code" , serverVersionString);
							} else {
								// Marks "versionupdate" as "2" when the server version is not
								// newer, and clears the stored server version below.
								SharedPreferencesUtils.setSharedPref(mContext, "versionupdate", "2");
								if (isUserGet)
									mHandler.sendEmptyMessage(VERSION_IS_LASTEST);
								NewsApplication.serverVersionCode =  "";
								SharedPreferencesUtils.setSharedPref(mContext,"versioin_code","");
							}
						}
						mMnaifestVersionName.compareTo(tmp[1]);
						// Returns before the failure message, so only exceptions and a missing
						// separator reach it.
						return;
					}
					} finally {
						if (in != null) {
							in.close();
						}
						connection.disconnect();
					}
				} catch (MalformedURLException e) {
					failureString = e.getMessage();
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					failureString = e.getMessage();
				} catch (IOException e) {
					failureString = e.getMessage();
					e.printStackTrace();
				}
				// obj carries the exception message, which may be null, or "" when there was no
				// separator.
				Message message = mHandler.obtainMessage();
				message.what = GET_SERVER_VERSION_FAILURE;
				message.obj = failureString;
				mHandler.sendMessage(message);
			}
		}).start();
	}

	public static boolean stopDownload() {
		boolean isStop = false;
		if (mContext != null && mIntent != null) {
			NotificationManager mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(0);

			// Returns stopService's result, which is true only if the service was running.
			isStop = mContext.stopService(mIntent);

		}

		return isStop;
	}
}
