package com.elraro.news.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elraro.news.R;
import com.elraro.news.util.MyWebViewDownLoadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import flyn.Eyes;

/**
 * In-app web page for the extras adlink (URL) and title; with no title the page's own title is
 * shown. Links of fromType "tradeUnion" (ads) may download apps.
 */
public class HotScrollowDetailActivity extends BaseActivity {

	private WebView webView;
	private TextView titleTv;
	private ProgressBar progressBar;
	private boolean hasTitle;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_scrollow_detail);
		Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.white));

		String title = getIntent().getStringExtra("title");
		hasTitle = !TextUtils.isEmpty(title);
		titleTv = (TextView) findViewById(R.id.btn_back);
		titleTv.setText(hasTitle ? title : "");
		titleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.pb_progress);

		webView = (WebView) findViewById(R.id.webview_content);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http")) {
					return false;
				}
				if (url.startsWith("tel:")) {
					callPhone(url.substring(4));
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (!hasTitle && title != null) {
					titleTv.setText(title);
				}
			}
		});
		if ("tradeUnion".equals(getIntent().getStringExtra("fromType"))) {
			webView.setDownloadListener(new MyWebViewDownLoadListener(this));
		}
		String url = getIntent().getStringExtra("adlink");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/** Leaves the page; subclasses may go somewhere else first. */
	protected void close() {
		finish();
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			close();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
