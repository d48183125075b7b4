/*
 * Runs an OAuth login inside a WebView and hands the resulting token back to the calling activity
 * through setResult. The caller passes the authorization URL and a provider type in the intent,
 * and onCreate configures the WebView and action bar before loading that URL. The WebViewClient
 * watches navigations for two callback address prefixes and passes matches to handleRedirectUrl.
 * That method parses the token according to mOAuthType and finishes with it as extras, or reports
 * failure through this activity's own WeiboAuthListener callbacks.
 */
package com.elraro.news;

import com.elraro.news.util.NewsApplication;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.elraro.news.model.OAuth;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.oauthv2.OAuthV2Client;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.Utility;

public class AuthWebViewActivity extends BaseActivity implements WeiboAuthListener {
	private ActionBar mActionBar;
	private WebView mWebView;
	private String mOAuthUrl = null;
	private WeiboAuthListener mAuthListener;
	/**
	 * The value 1 selects the query-string parsing in handleRedirectUrl and 2 selects the OAuthV2
	 * token parsing; the default 0 matches neither branch, so no callback is ever handled.
	 */
	private int mOAuthType;
	ProgressBar mProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NewsApplication.mActivities.add(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		initComponent();
		customActionBar();
		// The WebView is configured before loadUrl below, so the first page already runs with
		// JavaScript and with the redirect interception.
		initWebView();
		mOAuthUrl = getIntent().getStringExtra("oAuthUrl");
		mOAuthType = getIntent().getIntExtra("oAuthType", 0);
		mWebView.loadUrl(mOAuthUrl);
	}

	@Override
	protected void onDestroy() {
		mWebView.clearCache(true);
		super.onDestroy();
	}

	/**
	* 获取控件
	*/
	private void initComponent() {
		mAuthListener = this;
		mProgressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		mWebView = (WebView) findViewById(R.id.wv_auth);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings settings = mWebView.getSettings();
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		// All cookies are removed, so the login page starts without any earlier session.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the exact values 10 and 100 change the bar; if an update skips 10 the bar
				// stays hidden, and other values leave it as it is.
				switch (newProgress) {
				case 10:
					mProgressBar.setVisibility(View.VISIBLE);
					break;
				case 100:
					mProgressBar.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Callback addresses are handled here and not loaded; any other URL is loaded in
				// this same WebView, and returning true keeps navigation inside it.
				if (url.startsWith("http://mobile.news.example") || url.startsWith("http://portal.news.example/news/index.htm")) {
					handleRedirectUrl(view, url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("started url");
				// Checked again when a page starts, because redirects and the initial loadUrl can
				// reach a page without passing through shouldOverrideUrlLoading; stopLoading keeps
				// the callback page from being shown.
				if (url.startsWith("http://mobile.news.example")) {
					handleRedirectUrl(view, url);
					view.stopLoading();
				} else if (url.startsWith("http://portal.news.example/news/index.htm")) {
					handleRedirectUrl(view, url);
					view.stopLoading();
				} else {
					// An error in a URL on this third host is treated as a refusal: a toast
					// appears and the caller receives result 3451240 with no data.
					if (url.startsWith("https://open.t.qq.com") && url.contains("error")) {
						Toast.makeText(getApplicationContext(), "拒绝授权", Toast.LENGTH_SHORT).show();
						view.stopLoading();
						setResult(3451240);
						finish();
					}
					super.onPageStarted(view, url, favicon);
				}
			}
		});

	}

	private void handleRedirectUrl(WebView view, String url) {
		Intent mIntent = new Intent();
		Bundle bundle = new Bundle();
		// The callback query is parsed into a Bundle. A URL with error=access_denied goes to
		// onCancel, one with error=x and error_code=5 goes to onWeiboException with code 5 (-1
		// when error_code is absent), and one with neither key is returned whole with result
		// 234234.
		if (mOAuthType == 1) {
			bundle = Utility.parseUrl(url);
			System.out.println("SINA redirect");
			String error = bundle.getString("error");
			String error_code = bundle.getString("error_code");
			if (error == null && error_code == null) {
				mIntent.putExtras(bundle);
				setResult(234234, mIntent);
				finish();
			} else if ("access_denied".equals(error)) {
				mAuthListener.onCancel();
			} else {
				mAuthListener.onWeiboException(new WeiboException(error, error_code == null ? -1 : Integer.parseInt(error_code)));
			}
		} else if (mOAuthType == 2) {
			// Everything from "access_token=" to the end of the URL is parsed into an OAuthV2. It
			// is returned as the "oauth" extra and also as plain access_token and expires_in
			// strings; a callback URL without that key is ignored and the page stays open.
			if (url.indexOf("access_token=") != -1) {
				OAuthV2 oAuth = new OAuthV2();
				int start = url.indexOf("access_token=");
				String responseData = url.substring(start);
				OAuthV2Client.parseAccessTokenAndOpenId(responseData, oAuth);
				mIntent.putExtra("oauth", oAuth);
				bundle.putString("access_token", oAuth.getAccessToken());
				bundle.putString("expires_in", oAuth.getExpiresIn());
				mIntent.putExtras(bundle);
				System.out.println("QQ redirect");
				setResult(234234, mIntent);
				finish();
			}
		}
	}

	private void customActionBar() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		setCustomView();
	}

	private void setCustomView() {
		View view = LayoutInflater.from(this).inflate(R.layout.news_header_hint, null);
		TextView mTextView = (TextView) view.findViewById(R.id.tv_hint);
		ImageButton mBtnBack = (ImageButton) view.findViewById(R.id.ibtn_back);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AuthWebViewActivity.this.finish();
			}
		});
		mTextView.setText("绑定帐号");
		mActionBar.setCustomView(view);

	}

	/**
	* 认证操作被用户取消
	*/
	@Override
	public void onCancel() {

	}

	@Override
	public void onComplete(Bundle values) {
		// Builds an Oauth2AccessToken from the returned strings. Only when isSessionValid accepts
		// it are the token and its absolute expiry time, as a string, copied into a type 1 OAuth
		// model.
		mProgressBar.setVisibility(View.GONE);
		String accessToken = values.getString("access_token");
		String expiresIn = values.getString("expires_in");
		System.out.println("expiresIn = " + expiresIn);
		Oauth2AccessToken mOauth2AccessToken = new Oauth2AccessToken(accessToken, expiresIn);
		if (mOauth2AccessToken.isSessionValid()) {
			String token = mOauth2AccessToken.getToken();
			String refreshToken = mOauth2AccessToken.getRefreshToken();
			long expriesTime = mOauth2AccessToken.getExpiresTime();
			System.out.println("过期时间 ： " + expriesTime);
			OAuth oAuth = new OAuth();
			oAuth.setoAuthAccessToken(token);
			oAuth.setoAuthExpiresTime(new StringBuilder(String.valueOf(expriesTime)).toString());
			oAuth.setoAuthType(1);
			oAuth.setoAuthNote("新浪微博");
			oAuth.setoAuthExpiresIn(expiresIn);
			oAuth.setoAuthUserId("123456");
			oAuth.setoAuthUserNick("星河");
		}

	}

	@Override
	public void onError(WeiboDialogError arg0) {
		Toast.makeText(getApplicationContext(), "认证出错", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		Toast.makeText(getApplicationContext(), "认证异常", Toast.LENGTH_SHORT).show();
	}

}
