/*
 * A Runnable that downloads one URL into a named file in the ElraroSearch folder on external
 * storage and reports the outcome to a Handler. run first removes any earlier copy of the file and
 * then calls updataDownload. updataDownload opens the connection and writes the body to disk only
 * when the response code is 200. It then closes the streams, deletes any partial file on failure,
 * and passes the saved path or null to sendMsg. Because this does blocking network and disk I/O,
 * it belongs on a worker thread, not the Android main thread.
 */
package com.elraro.news.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads httpPath into fileName under the ElraroSearch folder on external storage, then posts
 * the saved file's path to progressHandler as Message.obj, or null when the download fails.
 */
public class FileDownloadReturnPathHandler implements Runnable {
	private String httpPath, fileName;
	private Handler progressHandler;
	/**
	 * Resolved once, when the object is constructed, so every run of this instance writes into the
	 * same directory.
	 */
	private File fileDirectory = getImageCacheDirectory();

	public FileDownloadReturnPathHandler(String httpPath, Handler progressHandler, String fileName) {
		this.httpPath = httpPath;
		this.progressHandler = progressHandler;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		// Deleting before the download means an old copy is gone even if this download then fails,
		// so a failed run never reports a stale file.
		File imgFile = new File(fileDirectory, fileName);
		if (imgFile.exists()) {
			imgFile.delete();
		}
		updataDownload(httpPath);
	}

	// 更新下载
	private void updataDownload(final String httpPath) {
		InputStream is = null;
		HttpURLConnection conn = null;
		// Each read copies at most 64 bytes, so a 1 KB body takes about 16 loop iterations.
		byte[] buffer = new byte[64];
		int len = 0;
		FileOutputStream fos = null;
		File imgFile = null;
		boolean success = false;
		try {
			URL url = new URL(httpPath);
			if (!fileDirectory.exists()) {
				fileDirectory.mkdirs();
			}
			imgFile = new File(fileDirectory, fileName);
			conn = (HttpURLConnection) url.openConnection();
			// Starts at 404 so that a ConnectException from getResponseCode leaves the code
			// non-200, skips writing and ends with success still false.
			int code = 404;
			try {
				code = conn.getResponseCode();
			} catch (ConnectException e) {
				Log.e("updata download", e.getMessage());
			}
			if (code == 200) {// 请求成功，获取数据
				if (imgFile.exists()) {// 文件如果已经存在，先删除后创建新的文件
					imgFile.delete();
				}
				fos = new FileOutputStream(imgFile);
				conn.connect();
				is = conn.getInputStream();
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				success = true;
			}
		} catch (MalformedURLException e) {
			Log.e("updata download", e.getMessage());
		} catch (FileNotFoundException e) {
			Log.e("updata download", e.getMessage());
		} catch (IOException e) {
			Log.e("updata download", e.getMessage());
		} finally {// 关闭连接，关闭流
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				// A flush or close failure marks the download failed, which makes the check below
				// delete the file and report null instead of a path.
				success = false;
				Log.e("updata download", e.getMessage());
			}
		}
		// Removes a partial or empty file so the handler is only ever given a path when the whole
		// body was written and closed without error.
		if (!success && imgFile != null && imgFile.exists()) {
			imgFile.delete();
		}
		// 发送消息
		sendMsg(success ? imgFile.getPath() : null);
	}

	// 将文件路径发送给 progressHandler
	private void sendMsg(String savePath) {
		// Only obj is set, so the receiver tells success from failure by whether obj is a path
		// String or null.
		Message msg = new Message();
		msg.obj = savePath;
		progressHandler.sendMessage(msg);
	}

	/**
	 * Rooted at Environment.getExternalStorageDirectory(), so the final path is <external
	 * storage>/ElraroSearch/<fileName>.
	 */
	private File getImageCacheDirectory() {
		return new File(Environment.getExternalStorageDirectory(), "ElraroSearch");
	}
}
