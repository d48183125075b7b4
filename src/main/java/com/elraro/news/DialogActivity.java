/*
 * Asks whether to download an app update. OK starts a FileDownloadReturnPathHandler on a new
 * thread when external storage is mounted and gives it the Handler made in onCreate. That Handler
 * turns each message it receives into a broadcast with msg.obj as the "path" extra. Either button
 * then closes the dialog, and finish records that the check is done.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.elraro.news.utils.FileDownloadReturnPathHandler;

public class DialogActivity extends BaseActivity {

	private Button ok, cancel;
	private Handler updatehandler;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		NewsApplication.mActivities.add(this);
		setContentView(R.layout.version_update);
		ok = (Button) findViewById(R.id.ok);
		cancel = (Button) findViewById(R.id.cancel);
		// Bound to the looper of the thread running onCreate, so download messages are handled
		// there; the broadcast is sent through the Application, so it still goes out after this
		// activity has finished.
		updatehandler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.d("test", String.valueOf(msg.obj));
				Intent action = new Intent();
				action.putExtra("path", String.valueOf(msg.obj));
				action.setAction("com.elraro.news.update.receiver");
				DialogActivity.this.getApplication().sendBroadcast(action);
			}
		};
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = "https://portal.news.example/NewsApp.apk";
				boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					new Thread(new FileDownloadReturnPathHandler(path, updatehandler, DialogActivity.this.getResources().getString(R.string.app_name) + ".apk")).start();
					System.out.println(DialogActivity.this.getResources().getString(R.string.app_name) + ".apk");
					Toast.makeText(DialogActivity.this, "正在下载……", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(DialogActivity.this, "SD卡不可用,无法进行更新", Toast.LENGTH_SHORT).show();
				}
				// Closes whether or not storage was available, so the dialog does not wait for the
				// download.
				DialogActivity.this.finish();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogActivity.this.finish();
			}
		});

	}

	@Override
	public void finish() {
		super.finish();
		// OK, cancel and the back key all end in finish, so in each case the update check is
		// turned off and "exec_flag" is stored as "true".
		NewsApplication.NEED_CHECK_UPDATE = false;
		NewsApplication.mPreferences.edit().putString("exec_flag", "true").commit();
	}

}
