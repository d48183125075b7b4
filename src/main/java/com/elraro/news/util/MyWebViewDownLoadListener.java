/*
 * Handles download requests from a com.tencent.smtt WebView. When external storage is not mounted
 * it shows a centered long toast. Otherwise it starts a DownloaderTask for the URL. The user
 * agent, content disposition, MIME type and length are ignored.
 */
package com.elraro.news.util;

import android.app.Activity;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * 自定义实现DownloadListener接口，用于侦听webview中的下载任务
 * 
 */
public class MyWebViewDownLoadListener implements DownloadListener {

	public Activity mActivity;

	public MyWebViewDownLoadListener(Activity c) {
		this.mActivity = c;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// 自定义下载部分，需要SD卡
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast t = Toast.makeText(mActivity, "需要SD卡。", Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		} else {
			DownloaderTask task = new DownloaderTask(mActivity);
			task.execute(url);
		}
	}

}
