/*
 * Runs a version check meant for a background thread. run downloads a small text file over HTTP,
 * parses it into key/value pairs with FileControlUtils, and compares its Version entry with the
 * installed package's version name. The result goes to the supplied Handler as a String in
 * Message.obj: the server version when the two differ, and "0" otherwise. Nothing is posted when
 * the download yields "error" or empty text. After the check, run stores today's date and a flag
 * in the shared preferences held by NewsApplication. The Handler must be non-null for a result to
 * be posted.
 */
package com.elraro.news.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elraro.news.util.NewsApplication;
import com.elraro.news.utils.FileControlUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DownloadNoStoreService implements Runnable {

	private Handler mHandler;
	private Context context;

	/**
	 * 异步下载版本
	 * @param mHandler
	 * @param context
	 */
	public DownloadNoStoreService(Handler mHandler, Context context) {
		this.mHandler = mHandler;
		this.context = context;
	}
	/**
	 * Formats the run date as year-month-day, the form stored under exec_time.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void run() {
		// The check's boolean result is ignored, so both preference entries below are written
		// whether or not the check posted anything.
		this.versionCheck();// 版本检查
		// 记录执行时间
		NewsApplication.mPreferences.edit()
		.putString("exec_time", sdf.format(new Date()))
		.commit();
		NewsApplication.mPreferences.edit().putString("exec_flag", "true").commit();
	}

	/**
	 * 检查APP是否是最新版本
	 * 
	 * @return
	 */
	public boolean versionCheck() {
		// Becomes true only after a message has been posted from the try block. A failed download,
		// or an exception while posting, returns false.
		boolean ret = false;
		String httpPath = "https://hao.elraro.com/nversion.data";// 版本号
		// downLoadServiceObject reports failure as the string "error" rather than null, so the
		// equality test below is the failure check.
		String msg = this.downLoadServiceObject(httpPath);
		if (msg == null || msg.equals("error")) {
			Log.e("test", "versionCheck NG, please check the network!");
			return ret;
		}
		// msg是文件里面的内容
		if (msg != null && !msg.equals("") && msg.length() > 0) {
			String jsonMsg = msg;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			try {
				// If parsing throws, the map may lack a Version entry. serverApkVersion then reads
				// null and the else branch posts "0".
				FileControlUtils.getInstance().getStringList(jsonMsg, hashMap);
			} catch (Exception e) {
				Log.e("Exception", "Version check  exception!");
			}

			String serverApkVersion = hashMap.get("Version");//服务器apk版本号
			// A missing or empty installed name comes back as "". Any non-empty server version
			// then differs from it and is posted.
			String currentApkVerion = getAppVersionName(context);//当前apk版本号
			// 如果本地版本和服务器版本不一致 调用handleMessage
			try {
				// This is plain string inequality, not an ordering. For example, server "2.1"
				// against installed "2.0" posts "2.1", and so does server "1.9"; equal strings
				// post "0".
				if (serverApkVersion != null && !serverApkVersion.equals(currentApkVerion)) {// 版本不一致
					this.sendMsg(serverApkVersion);
				} else {
					// 最新版本 不更新 返回参数0
					String no_update = "0";
					this.sendMsg(no_update);
				}
				ret = true;
			} catch (Exception e) {
				String no_update = "0";
				this.sendMsg(no_update);
				Log.e("test", e.getMessage());
			}
		}

		return ret;
	}

	/**
	 * 获取应用的版本名
	 * @param context
	 * @return
	 */
	private String getAppVersionName(Context context) {
		// Starts as "" so that an exception from the package lookup, such as a null context, also
		// yields "".
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			// 找不到版本名时返回已有的值
		}
		return versionName;
	}

	/**
	 * 下载服务的版本文本串
	 * @param httpPath
	 * @return
	 */
	private String downLoadServiceObject(String httpPath) {
		// Returns the whole response body, or "error" when the status is 400 or above, the URL is
		// malformed, or an IOException occurs.
		URL url = null;
		InputStream is = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(httpPath);
			connection = (HttpURLConnection)url.openConnection();
			// Defaults to 404 so that a ConnectException from getResponseCode falls through to the
			// "error" branch.
			int ret = 404;
			try {
				ret = connection.getResponseCode();
			} catch (ConnectException e) {
				// 该异常捕获的是：ConnectException: failed to connect to 
				e.printStackTrace();
			} 
			// Any status below 400, including redirects, is read as a body.
			if (ret < 400) {
				connection.connect();
				is = connection.getInputStream();
				// Bytes are read in 1 MiB chunks, and each chunk is decoded with the platform
				// default charset.
				int length = 1048576;// 1M byte buffer
				int count = 0;
				byte[] buffer = new byte[length];

				StringBuffer strbuff = new StringBuffer();
				while ((count = is.read(buffer)) != -1) {
					String ss = new String(buffer, 0, count);
					strbuff.append(ss);
				}
				return strbuff.toString();
			} else {// 如果http返回的不是正常值
				return "error";
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after both the body return and the "error" returns, closing the stream and
			// dropping the connection.
			try {
				if (is != null) {
					is.close();
				}
				connection.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return "error";
	}

	/**
	 * 异步消息发送
	 * @param msg
	 */
	private void sendMsg(String msg) {
		// Only obj is set, with what left at 0, so the receiver tells results apart by the string
		// alone: "0" means no update, anything else is the server version.
		Message message = new Message();
		message.obj = msg;
		mHandler.sendMessage(message);
	}

}
