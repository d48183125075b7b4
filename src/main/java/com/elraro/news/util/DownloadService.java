/*
 * onStartCommand takes the url and file name from the intent and runs download on the ResourcePool
 * executor. download streams the response into the apk folder and updates an ongoing notification
 * with id 0. The result is posted to the main-thread handler, which opens the installer or shows a
 * failure toast and then stops this start. onDestroy sets the stopped flag, which ends the copy
 * loop, deletes the partial file and drops the result.
 */
package com.elraro.news.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.elraro.news.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file of the extras url and apkname into the apk folder, showing its progress in
 * notification 0 (CheckUpdateUitls.stopDownload cancels both), then offers to install it.
 */
public class DownloadService extends Service {

	/**
	 * Bound to the main looper so the toast, startActivity and stopSelf run on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Written on the main thread in onDestroy and read by the worker loop, so it is volatile.
	 */
	private volatile boolean stopped;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// With no intent there is nothing to download; stopSelf(startId) ends only this start.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("url");
		final String apkName = intent.getStringExtra("apkname");
		ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				final File file = download(url, apkName);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The service was destroyed during the download, so the result is
						// discarded.
						if (stopped) {
							return;
						}
						if (file != null) {
							install(file);
						} else {
							Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
						}
						// stopSelf(startId) stops the service only if no newer start arrived
						// meanwhile.
						stopSelf(startId);
					}
				});
			}
		});
		return START_NOT_STICKY;
	}

	private File download(String url, String apkName) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Android 8.0 (API 26) and later need a channel before notifying, and creating one with an
		// existing id does not add a duplicate.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download")
				.setSmallIcon(R.mipmap.toutiao).setContentTitle(apkName).setOngoing(true);
		// A file with the same name is overwritten.
		File file = new File(FileManager.getSaveApkFilePath(), apkName);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(NewsApplication.CONNECT_TIME_OUT);
			// Any status other than 200 gives null, and the finally block still removes the
			// notification.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// getContentLength is -1 when the length is unknown, so the bar is indeterminate and
			// stays at 0%.
			long total = conn.getContentLength(), done = 0;
			int shown = -1;
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while (!stopped && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// The long arithmetic avoids overflow: 1,000,000 of 2,000,000 bytes gives 50.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// The notification is updated only when the whole percentage changes, not on every
				// 8 KB buffer.
				if (percent != shown) {
					shown = percent;
					nm.notify(0, builder.setProgress(100, percent, total <= 0).setContentText(percent + "%").build());
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// A stop during the copy leaves a partial file, which is deleted.
			if (stopped) {
				file.delete();
				return null;
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
			nm.cancel(0);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// A Service context can start an activity only in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		stopped = true;
		super.onDestroy();
	}
}
