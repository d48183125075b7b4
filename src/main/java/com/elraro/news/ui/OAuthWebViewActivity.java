/*
 * Runs an in-app OAuth login for one of two providers, chosen by the "type" extra (0 QQ, 1 Weibo),
 * and feeds the result into the app's own third-party login endpoint. A WebView loads the
 * provider's authorize page, and onPageStarted watches for the redirect URL. handleRedirectUrl
 * then copies the QQ token and openid, or the Weibo code, into fields and starts a
 * GetInfoAndLoginAsyncTask. In the background, getLoginUrl turns those fields into an encrypted
 * account id plus profile data on a login URL, which is handed to the base LoginAsyncTask. When
 * the task completes, the platform name is saved to the default preferences and the activity
 * closes.
 */
package com.elraro.news.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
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

import com.elraro.news.R;
import com.elraro.news.util.AppConnUrl;
import com.elraro.news.util.LoginAsyncTask;
import com.elraro.news.util.RSAUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OAuthWebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private TextView mTvTitle;
    private ProgressBar mProgressBar;// webview 加载进度条
    private ProgressDialog mProgressDialog;
    private ImageButton mIBtnTopBack;
    /**
     * 0 selects the QQ flow and 1 the Weibo flow; any other value loads the QQ page, but no login
     * URL is built.
     */
    private int mType;

    /**
     * These four fields are filled on the UI thread by the redirect handlers and read by
     * getLoginUrl on the background thread; which ones are set depends on mType.
     */
    private String mAccessToken = null;
    private String mUId = null;
    private String mOpenId = null;
    private String mCode = null;

    /**
     * Only one task is kept: a running one is cancelled before a new one starts, and the progress
     * dialog's cancel button cancels whichever is current.
     */
    private GetInfoAndLoginAsyncTask mTask;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oauth);
        initView();
        initWebView();
        mIBtnTopBack.setOnClickListener(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // 判断加载哪个网站 第三方登录qq 和 sina (type=0：qq ;type=1:新浪微博)
        mType = getIntent().getIntExtra("type", 0);

        // The QQ flow asks for response_type=token, so the token arrives directly in the redirect
        // URL; the Weibo flow below gets only a code that is exchanged later.
        String oauthUrl = "https://openmobile.qq.com/oauth2.0/m_authorize?" +
                "client_id=YOUR_QQ_APP_ID&response_type=token&redirect_uri=auth://auth.qq.com&scope=get_user_info,list_album,upload_pic,do_like";
        if (1 == mType) {// type=1 新浪微博
            oauthUrl = "https://api.weibo.com/oauth2/authorize?client_id=YOUR_WEIBO_APP_KEY&response_type=code&redirect_uri=http://n.newsapp.example&display=mobile";
        }
        mWebView.loadUrl(oauthUrl);
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvTitle.setText(R.string.tv_oauth_login);

        mWebView = (WebView) findViewById(R.id.wv_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progress);
        mIBtnTopBack = (ImageButton) findViewById(R.id.ibtn_top_back);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("正在和服务器通信中……");
        // Cancelling the task means AsyncTask calls onCancelled instead of onPostExecute, so the
        // activity stays open after this button.
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressDialog.dismiss();
                if (mTask != null) {
                    mTask.cancel(true);
                }
            }
        });

        // Created here so that the first redirect can execute this still-PENDING instance instead
        // of building another.
        mTask = new GetInfoAndLoginAsyncTask(this, mProgressDialog);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();

        mWebView.cancelLongPress(); // 禁用长按事件
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so no context menu or text selection
                // appears.
                return true;
            }
        });

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);

        CookieSyncManager.createInstance(this);

        CookieManager cookieManager = CookieManager.getInstance();
        // Every cookie is removed before the first page loads, so no earlier session cookie is
        // sent to the provider.
        cookieManager.removeAllCookie();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the exact values 10 and 100 change the bar; other progress values leave its
                // visibility as it was.
                switch (newProgress) {
                    case 10:
                        // 当加载网页的时候，打开该空间时显示出
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case 100:
                        // 加载完成时，进度条自动隐藏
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
                if (url.startsWith("http://n.newsapp.example")) {
                } else if (url.startsWith("http://hao.newsapp.example/news/index.htm")) {
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d("NewsApp", "started url = " + url);

                // Redirects are caught at page start, so the token or code is taken and loading is
                // stopped at once rather than after the redirect page finishes.
                if (url.startsWith("http://n.newsapp.example")) {
                    // 新浪授权成功后的重定向url
                    if (url.contains("?code=")) {
                        handleRedirectUrl(view, url);
                        view.stopLoading();
                        return;
                    }
                } else if (url.startsWith("http://qzs.qq.com/open/mobile/login/proxy.html") ||
                        url.startsWith("https://imgcache.qq.com/open/connect/widget/mobile/login/proxy.htm")) {

                    // QQ授权成功后的重定向url和Sina的不同
                    // http://qzs.qq.com/open/mobile/login/proxy.html#access_token
                    // =...&expires_in=...&openid=...&pf=desktop_m_qq-..-android-
                    // ..-..-..
                    handleRedirectUrl(view, url);

                    // Returning skips the refusal and error-title checks below for a successful QQ
                    // redirect.
                    view.stopLoading();
                    return;
                } else if (url.startsWith("https://open.t.qq.com") && url.contains("error")) {
                    Toast.makeText(getApplicationContext(), "拒绝授权", Toast.LENGTH_SHORT).show();
                    view.stopLoading();
                    finish();
                }

                // Reached for every page start that did not return above; a page carrying this
                // error title also ends the activity.
                if ("第三方授权错误".equals(view.getTitle())) {
                    Toast.makeText(getApplicationContext(), " 授权登录失败", Toast.LENGTH_SHORT).show();
                    view.stopLoading();
                    finish();
                }

                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * Runs on the UI thread. Type 0 parses the token and openid right away, while type 1 only
     * stores the code and leaves the token exchange to the background task.
     */
    private void handleRedirectUrl(WebView view, String url) {

        if (mType == 0) {
            // QQ access_token=*****&expires_in=7776000&openid=******
            int start = url.indexOf("access_token=");
            // From ...#access_token=T&expires_in=7776000&openid=O, the substring starts at
            // access_token=, and the split gives access_token=T, expires_in=7776000 and openid=O.
            // mAccessToken becomes T and mOpenId becomes O; a pair with nothing after = fails the
            // length check and is skipped.
            String[] tokenArray = url.substring(start).split("&");
            Log.d("NewsApp", "QQ redirect url received");

            if (tokenArray != null && tokenArray.length > 0) {
                for (String str : tokenArray) {
                    if (str.contains("access_token") && str.split("=").length > 1) {
                        mAccessToken = str.split("=")[1];
                    }
                    if (str.contains("openid") && str.split("=").length > 1) {
                        mOpenId = str.split("=")[1];
                    }
                }
            }
            Log.d("NewsApp", "QQ : openId = " + mOpenId);
        } else if (mType == 1) {
            newMethodToHandleSinaLogin(url);
        }
        // An AsyncTask can execute only once, so a running task is cancelled and a fresh one is
        // made unless the current one has never started; the first redirect reuses the PENDING
        // task from initView.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }
        if (mTask == null || mTask.getStatus() != AsyncTask.Status.PENDING) {
            mTask = new GetInfoAndLoginAsyncTask(this, mProgressDialog);
        }
        mTask.execute();
    }

    /**
     * 从授权成功后的服务器跳转链接中取出code： http://n.newsapp.example?code=...
     *
     * @param url
     */
    private void newMethodToHandleSinaLogin(String url) {

        // Everything after the first code= is taken, so ...?code=abc gives abc; without code=
        // (index -1), mCode keeps its previous value.
        int start = url.indexOf("code=");
        if (start > 0) {
            mCode = url.substring(start + 5);
            System.out.println("Sina Code received");
        }
        if (mCode != null) {
        }
    }

    /**
     * Blocking POST that trades mCode for an access token and uid; it is called from getLoginUrl
     * on the background thread. Only a 200 response updates the fields, and a key missing from the
     * JSON sets its field to null.
     */
    private void getSinaAccessTokenUID() throws ClientProtocolException,
            IOException, JSONException, ParseException {
        String url = "https://api.weibo.com/oauth2/access_token?client_id=YOUR_WEIBO_APP_KEY&client_secret=YOUR_WEIBO_APP_SECRET" +
                "&grant_type=authorization_code&redirect_uri=http://n.newsapp.example&code=" + mCode;
        HttpPost httpPost = new HttpPost(URI.create(url));
        HttpClient httpClient = new DefaultHttpClient();

        HttpResponse response = httpClient.execute(httpPost);

        if (response.getStatusLine().getStatusCode() == 200) {
            String responseString = EntityUtils.toString(response.getEntity());
            System.out.println("access token response received");
            JSONObject jsonObject = new JSONObject(responseString);
            mAccessToken = jsonObject.optString("access_token", null);
            mUId = jsonObject.optString("uid", null);
        }
    }

    private void oldMethodToHandleSinaLogin(String url) {
        int start = url.indexOf("access_token=");
        String[] tokenArray = url.substring(start).split("&");
        System.out.println("SINA redirect url received");

        if (tokenArray != null && tokenArray.length > 0) {
            for (String str : tokenArray) {
                if (str.contains("access_token") && str.split("=").length > 1) {
                    mAccessToken = str.split("=")[1];
                }
                if (str.contains("uid") && str.split("=").length > 1) {
                    mUId = str.split("=")[1];
                }
            }
        }
        System.out.println("SINA : uid = " + mUId);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ibtn_top_back:
                back();
                break;

            default:
                break;
        }
    }

    private void back() {
        // The back button reports RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        finish();
    }

    private String getLoginUrl() throws IOException, JSONException {
        String loginUrl = null;
        String infoUrl = null;

        if (mType == 1) {

            /**
             * 用code换取uid和access_token
             * 第三方登录parm acc=RSA 加密(sina_uid@RB@1) 1:表示新浪
             */

            // 登录使用
            getSinaAccessTokenUID();
            // The uid is known only after the exchange above, so the encryption has to follow it.
            String ecryptdUid = RSAUtils
                    .encrypt(mUId + "@RB@1");
            loginUrl = AppConnUrl.THIRD_LOGIN_URL + "?acc=" + ecryptdUid;// 缺少头像和姓名参数需要获取

            // SINA 利用token和uid获取用户昵称和头像
            infoUrl = "https://api.weibo.com/2/users/show.json?uid=" + mUId + "&access_token=" + mAccessToken;// 获取用户信息

            HttpURLConnection connection = (HttpURLConnection) new URL(infoUrl)
                    .openConnection();
            try {
            if (connection.getResponseCode() == 200) {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int len;

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The whole body is collected in 1024-byte chunks before being decoded as UTF-8,
                // so a multibyte character split across chunks still decodes correctly.
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                StringBuffer stringBuffer = new StringBuffer(new String(bytes.toByteArray(), "utf-8"));
                in.close();
                System.out.println("Sina User Info: "
                        + stringBuffer.toString().trim());
                String result = stringBuffer.toString().trim();
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null) {
                    String nickName = jsonObject.optString("screen_name", null);
                    String imgPath = jsonObject.optString("profile_image_url",
                            null);
                    if (nickName != null) {
                        // The nickname is encrypted before it is appended to the login URL.
                        loginUrl += "&nickName=" + RSAUtils.encrypt(nickName);
                    }
                }
            }
            } finally {
                // Runs even when reading or parsing throws, so the connection is released on every
                // path.
                connection.disconnect();
            }

        } else if (mType == 0) {
            // 第三方登录parm acc=RSA 加密(qq_openid@RB@2) 2:表示qq
            String ecryptdOpenId = RSAUtils.encrypt(mOpenId + "@RB@2");

            infoUrl = "https://graph.qq.com/user/get_user_info?openid=" + mOpenId + "&access_token=" + mAccessToken + "&appid=YOUR_QQ_APP_ID";
            // The empty tel, prov, city and age parameters are always sent for QQ, with blank
            // values.
            loginUrl = AppConnUrl.THIRD_LOGIN_URL + "?acc=" + ecryptdOpenId + "&tel=&prov=&city=&ageYear=&ageMonth=&ageDay=";

            HttpURLConnection connection = (HttpURLConnection) new URL(infoUrl).openConnection();
            try {
            if (connection.getResponseCode() == 200) {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int len = -1;

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                StringBuffer stringBuffer = new StringBuffer(new String(bytes.toByteArray(), "utf-8"));
                in.close();
                System.out.println("QQ User Info: "
                        + stringBuffer.toString().trim());
                String result = stringBuffer.toString().trim();
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null) {
                    String nickName = jsonObject.optString("nickname", null);
                    String gender = jsonObject.optString("gender", "女");
                    String imgPath = jsonObject.optString("figureurl", null);
                    if (nickName != null) {
                        String encryptedNickName = RSAUtils.encrypt(nickName);
                        loginUrl += "&nickName=" + encryptedNickName;
                    }

                    if (imgPath != null) {
                        // Unlike the nickname, the image URL is appended as returned, without
                        // encryption.
                        loginUrl += "&imgPath=" + imgPath;
                    }

                    // TODO QQ是否需要TEL PROV CITY AGEY， AGEM， AGED？目前缺省为空
                    System.out.println("nickName = " + nickName + " gender = " + gender + " imgPath = " + imgPath);
                }
            }
            } finally {
                // Releases the QQ connection on every path, including a thrown read or JSON error.
                connection.disconnect();
            }
        }
        System.out.println("loginUrl = " + loginUrl);
        return loginUrl;
    }

    /**
     * Puts the login-URL step in front of the base LoginAsyncTask's work; any params passed to
     * execute are ignored.
     */
    private class GetInfoAndLoginAsyncTask extends LoginAsyncTask {
        public GetInfoAndLoginAsyncTask(Context context,
                                        ProgressDialog mProgressDialog) {
            super(context, mProgressDialog);
        }

        @Override
        protected String doInBackground(String... params) {
            String loingUrl = null;
            try {
                loingUrl = getLoginUrl();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When no URL was built, including after a caught IOException or JSONException, the
            // task returns null without calling the base implementation.
            return loingUrl == null ? null : super.doInBackground(loingUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mWebView.stopLoading();

            // 登陆成功后保存登陆方式 mi_platform
            if (result == null) {
                // 登录失败，不保存登陆方式
            } else if (mType == 0) {
                // The platform is stored only for a non-null result; commit writes it
                // synchronously on the UI thread.
                preferences.edit().putString("mi_platform", "QQ").commit();
            } else if (mType == 1) {
                preferences.edit().putString("mi_platform", "Sina").commit();
            }
            // The activity closes after every completed task, whether or not the login succeeded.
            finish();
        }
    }

}
