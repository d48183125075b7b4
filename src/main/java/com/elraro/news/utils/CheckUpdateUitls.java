/*
 * Checks the installed app's version name against a version string fetched from a server and, when
 * the server's is newer, offers to download an update. checkUpdate stores the context and the
 * manifest version, then starts a background thread that reads the server text and posts one of
 * three message codes to the static handler, which shows a toast, logs a failure or shows the
 * download dialog. Choosing download starts DownloadService and keeps its intent in mIntent, which
 * stopDownload later reuses; both rely on the static mContext set by the latest checkUpdate call.
 */
package com.elraro.news.utils;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elraro.news.util.DownloadService;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.UtilTools;
import com.elraro.news.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 进行版本更新检测
 */
public class CheckUpdateUitls {
	
	private static final int GET_SERVER_VERSION_SUCCESS = 2345;  //  服务器信息获取成功
	
	private static final int GET_SERVER_VERSION_FAILURE = 323; //  服务器信息获取失败
	
	private static final int VERSION_IS_LASTEST = 25; //  版本是最新的
	
	private static int mMnaifestVersionCode = 0; // mainfest 版本号
	
	private static String mMnaifestVersionName = "1.0.0"; // mainfest 版本名称
	
	/**
	 * Set on each checkUpdate call and shared by the dialog, the toast and stopDownload, so the
	 * most recent caller's context is the one used.
	 */
	static Context mContext;
	/**
	 * Stays null until the user accepts a download; stopDownload returns false while it is null.
	 */
	static Intent mIntent; // 启动下载Service的 Intent对象
	
	private static Handler mHandler = new Handler() { // handler , 主线程中实例化
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SERVER_VERSION_SUCCESS: // 获取服务器版本成功
				// The success code is only sent with a true Boolean, which is unboxed here before
				// the dialog is shown.
				if ((boolean) msg.obj) { // 需要进行更新
					showUpdateDialog(); // 显示更新对话框
				}
				break;
			case GET_SERVER_VERSION_FAILURE:
				String failReason = (String) msg.obj; // 获取失败的原因
				System.out.println("获取服务器版本失败" + " " + " 失败原因 = " + failReason);
				break;
			case VERSION_IS_LASTEST:
				Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
		/** 显示更新的对话框 */
		private void showUpdateDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("检测到新版本");
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage("是否下载更新?");
			builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 以下载方式更新
					mIntent = new Intent(mContext, DownloadService.class);
					// The file name and source address reach DownloadService as the extras
					// "apkname" and "url".
					mIntent.putExtra("apkname", "NewsClient.apk"); 
					mIntent.putExtra("url", "https://update.example/NewsApp.apk");
					mContext.startService(mIntent); // 启动服务
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 取消下载
				}
			});
			
			builder.setCancelable(false); // 用户必须做选择, 否则一直显示
			builder.show();
		}
	};
	
	/**
	 * 查看版本是否需要更新,发出更新请求
	 * @param ctx
	 */
	public static void checkUpdate(Context ctx) {
		mContext = ctx;
		try {
			PackageInfo packageInfo =
					ctx.getPackageManager().getPackageInfo(
							ctx.getPackageName(), 0);
			// The comparison in getServerVersionCode uses versionName, not versionCode.
			mMnaifestVersionCode = packageInfo.versionCode;
			mMnaifestVersionName = packageInfo.versionName;
			// A missing package leaves the earlier version values in place and sends no request,
			// so no toast, dialog or failure message follows.
			getServerVersionCode(); // 发出请求
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	

	
	/** 
	 * 获取服务器的版本号, 以便确定是否需要更新本地的版本
	 */
	private static void getServerVersionCode() {
		// The request runs off the calling thread; results come back only as mHandler messages, so
		// all dialog and toast work happens in the handler.
		new Thread(new Runnable() {

			public void run() {
				/*
				 * 1,URL bean 2, client -> open connection 3, set parameters 4,
				 * gain inputstream 5, transfer to string
				 */
				String result;
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					// Set before the request so that a response without the separator still ends
					// in the failure message below, with this value as its reason.
					result = "";
					// 封装成url , 即网络服务器的资源定位符
					URL url = new URL("https://update.example/nversion.data");
					// 建立http的连接
					conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(2000); // 设置读取的超时时间
					conn.setConnectTimeout(NewsApplication.CONNECT_TIME_OUT); // 设置连接超时时间
					is = conn.getInputStream();
					byte[] buffer = new byte[1024];
					StringBuffer sb = new StringBuffer();
					int len = -1;
					while ((len = is.read(buffer)) != -1) {
						String chunk = new String(buffer, 0, len, "UTF-8");
						sb.append(chunk);
					}
					// The second field after splitting on "#=#" is the server version; for example
					// "v#=#1.2.0" gives "1.2.0", while text with no separator yields one field and
					// falls through to the failure message.
					String[] splitVersion = sb.toString().trim().split("#=#");
					if (splitVersion.length > 1) {
						String trueVersion = splitVersion[1].trim();
						if (mMnaifestVersionName != null) {
							// A negative compareVersion result means the local name is lower, so
							// the handler is told to show the dialog; zero or positive results
							// give the up-to-date toast.
							if (UtilTools.compareVersion(mMnaifestVersionName.trim(), trueVersion) < 0) {
								Message msg = mHandler.obtainMessage();
								msg.what = GET_SERVER_VERSION_SUCCESS;
								msg.obj = Boolean.valueOf(true);
								mHandler.sendMessage(msg);
							} else { // 已是最新版本
								mHandler.sendEmptyMessage(VERSION_IS_LASTEST);
							}
						}
						mMnaifestVersionName.compareTo(splitVersion[1]);
						// Returning here skips the failure message, while the finally block still
						// closes the stream and the connection.
						return;
					}
					// 返回数据格式不正确时按获取失败处理
					
				} catch (MalformedURLException e) {
					result = e.getMessage();
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					result = e.getMessage();
				} catch (IOException e) {
					result = e.getMessage();
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}

				// Reached after any caught exception or a badly formatted response, carrying the
				// exception message or the value set at the start as the reason.
				Message msg = mHandler.obtainMessage();
				msg.what = GET_SERVER_VERSION_FAILURE;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}
				).start();
	}
	
	/** 取消下载, 用于Settings界面的检测更新, 若此时正在下载, 则取消下载
	 * @return 停止服务 是否成功
	 ***/
	public static boolean stopDownload() {
		// Returns false unless checkUpdate has set a context and the user has accepted a download.
		if (mContext != null) {
			if (mIntent != null) {
				NotificationManager mNotificationManager = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Notification id 0 is cleared before stopping the service; stopService returns
				// whether a running service was actually stopped.
				mNotificationManager.cancel(0);
				return mContext.stopService(mIntent);
			}
		} 
		return false;
	}
}
