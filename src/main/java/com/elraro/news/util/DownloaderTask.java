/*
 * Downloads a url in the background into the public Downloads directory and then shows a toast on
 * the activity. The file name comes from the last path segment of the url, and a timestamp name is
 * used when that segment is empty. A failed download deletes the partial file and shows a failure
 * toast.
 */
package com.elraro.news.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.elraro.news.utils.FileControlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网页中的下载链接保存到 SD 卡的 Download 目录
 */
public class DownloaderTask extends AsyncTask<String, Void, File> {

	private final Activity mActivity;

	public DownloaderTask(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected File doInBackground(String... params) {
		String url = params[0];
		String name = url.replaceAll("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		// A url ending in "/" leaves an empty name.
		if (name.length() == 0) {
			name = "download_" + System.currentTimeMillis();
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// An existing file with the same name is overwritten.
		File file = new File(dir, name);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				FileControlUtils.copyFile(conn.getInputStream(), new FileOutputStream(file));
			} finally {
				conn.disconnect();
			}
			return file;
		} catch (Exception e) {
			// The partial file is removed, and null tells onPostExecute to report failure.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		// Runs on the UI thread, so the toast can be shown directly.
		Toast.makeText(mActivity, file == null ? "下载失败" : "已下载到 " + file.getPath(), Toast.LENGTH_LONG).show();
	}
}
