/*
 * Displays a pushed news link from the "url" extra in a com.tencent.smtt.sdk WebView, with
 * JavaScript and DOM storage enabled and file access disabled. The top back button and the system
 * back key both call back(), which goes up to the parent activity: it rebuilds the parent task
 * stack when needed, or starts the parent first if it is not the root of the most recent task. The
 * inner client keeps http and https links inside the view, sends tel, wtai and sms links to the
 * phone and SMS helpers, and opens other schemes in a matching installed app, otherwise reloading
 * them as http.
 */
package com.elraro.news.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elraro.news.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import flyn.Eyes;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class PushReceiveActivity extends BaseActivity {

	private TextView tv_top_title;
	private ImageButton ibtn_top_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afterpush);

		Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.red_bg));

		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		String url = getIntent().getStringExtra("url");

		WebView webview_content = (WebView) findViewById(R.id.webview_content);
		
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setText("推送资讯");
		
		ibtn_top_back = (ImageButton)findViewById(R.id.ibtn_top_back);
		
		WebSettings webSettings = webview_content.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);

		webSettings.setBuiltInZoomControls(true);

		webSettings.setDomStorageEnabled(true); // 开 启 DOM storage API 功能

		webview_content.loadUrl(url);
		webview_content.setWebViewClient(new webViewClient());

		ibtn_top_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});

	}

	public void back() {

		Intent upIntent = NavUtils.getParentActivityIntent(this);
		// True when this activity runs in a task it must leave to go up; the parent chain is then
		// started as a new task.
		if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
			TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
		} else {
			// 主Activity不在任务中时先启动它
			if (!isExistMainActivity(upIntent)) {
				startActivity(upIntent);
				finish();
			} else {
				finish();
			}

		}

	}

	/* 判断主Activity是否活的 */
	private boolean isExistMainActivity(Intent target) {
		// No matching activity gives null, and the method then returns false.
		ComponentName cmpName = target.resolveActivity(this.getPackageManager());
		boolean flag = false;
		if (cmpName != null) { // 说明系统中存在这个activity
			ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the single most recent task is checked, so a parent living in an older task
			// counts as not running.
			List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1); // 获取最近启动的任务的信息
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
				// 判断目标Activity是否为最近启动Task的根Activity
				if (taskInfo.baseActivity.equals(cmpName)) {// 说明它已经启动了
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	
	@Override
	public void onBackPressed() {
		back();
	}

	private class webViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// "https" also starts with "http", so this one test passes both; returning false lets
			// the WebView load the page itself.
			if (url.startsWith("http") || url.startsWith("https")) { // 如果是http开头，直接加载页面
				return false;
			}

			// indexOf finds "tel:" anywhere in the URL; the number is whatever is left once that
			// text is removed.
			if (url.indexOf("tel:") != -1) { // 拨打电话的超链接
				String phone = url.replace("tel:", "");
				callPhone(phone);
				return true;
			} else if (url.indexOf("wtai://wp/mc;") != -1) { // 拨打电话的超链接
				String phone = url.replace("wtai://wp/mc;", "");

				callPhone(phone);
				return true;
			} else if (url.indexOf("sms:") != -1) {
				// Only the text after "body=" is used, up to any second "body="; it is URL-decoded
				// as UTF-8 and passed to sendSMS. Without a body the default handling applies.
				if (url.split("body=").length > 1) {
					try {
						String content = url.split("body=")[1];
						sendSMS(URLDecoder.decode(content, "UTF-8"));
						return true;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			} else { // 其他非http开头（自定义的标签接入操作）
				// Any other scheme is offered to installed apps as a view intent.
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				if (in.resolveActivity(getPackageManager()) == null) {

					view.post(new Runnable() {

						@Override
						public void run() {
							int schemeEnd = url.indexOf("://");
							// A URL without "://", such as "mailto:x", is dropped and nothing is
							// loaded.
							if (schemeEnd < 0) {
								return;
							}
							String splitUrl = url.substring(0, schemeEnd);
							String noAppInstallUrl = url.replace(splitUrl, "http");
							view.loadUrl(noAppInstallUrl);
						}
					});

				} else {

					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(in);
				}
				// Returning true keeps the WebView from loading the non-http URL itself.
				return true;
			}

		}
	}

}
