/*
 * Performs a login request off the UI thread and applies the server's answer to the app.
 * doInBackground downloads the body at the given URL, while onPreExecute and onPostExecute show
 * and dismiss the supplied progress dialog. A JSON reply goes to handleLogin, which picks one of
 * three response shapes. Accepted shapes go through loginSuccess, which stores the profile in
 * default SharedPreferences, starts getMoreUserInfo, sends the login broadcasts and finishes the
 * activity. errMsg is written only when the background step fails and is read afterwards to choose
 * the toast.
 */
package com.elraro.news.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.entity.QQUserInfo;
import com.elraro.news.entity.UserMore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录、注册的异步线程
 */
public class LoginAsyncTask extends AsyncTask<String, Void, String> {
    public static final String TAG = "Elraro";
    private ProgressDialog mProgressDialog;
    /**
     * Key whose presence decides the branch in handleLogin: present and non-null means an
     * account-server reply, absent or JSON null means a QQ user object.
     */
    private static final String KEY_RESULT = "result";
    /**
     * Stays null unless doInBackground hit a non-200 status or an exception. onPostExecute shows
     * it only when the result is also null.
     */
    private String errMsg = null;

    private String error_encoding = "不支持的字符集编码";
    private String error_timeout = "连接超时";
    private String error_io = "似乎已断开与互联网的连接";
    private String error_500 = "服务器暂时不可用";
    private Activity mActivity;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. It is kept because
     * loginSuccess later finishes it.
     */
    public LoginAsyncTask(Context context, ProgressDialog dialog) {
        super();
        mActivity = (Activity) context;
        mProgressDialog = dialog;
    }

    @Override
    protected String doInBackground(String... params) {
        String resultString = null;
        if (params != null) {
            String url = params[0];

            HttpURLConnection connection = null;
            InputStream in = null;
            try {
                connection = (HttpURLConnection) new URL(
                        url).openConnection();
                // getResponseCode sends the request. Any status other than 200, for example 404,
                // is reported with the server-unavailable message.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = connection.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    resultString = new String(out.toByteArray(), "utf-8").trim();
                } else {
                    this.errMsg = error_500;
                }
            } catch (UnsupportedEncodingException e) {
                this.errMsg = error_encoding;
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                this.errMsg = error_timeout;
                e.printStackTrace();
            } catch (IOException e) {
                this.errMsg = error_io;
                e.printStackTrace();
            } finally {
                // The stream is closed before the connection is disconnected. A failing close is
                // only logged, so it cannot hide the result already computed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return resultString;
    }

    @Override
    protected void onPreExecute() {
        try {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            super.onPreExecute();
        } catch (Exception e) {
            Log.e(TAG, "mProgressDialog" + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The dialog is dismissed before the result is examined, so it closes on success and
        // failure alike. A body that is not valid JSON, or a JSONException raised inside
        // handleLogin, ends in the generic communication-failure toast.
        super.onPostExecute(result);

        try {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果线程执行中没有失败，则进行，否则提示失败原因
        if (result == null) {
            if (this.errMsg != null) {
                NewsApplication.showShortToast(errMsg);
            }
        } else {
            try {
                JSONObject response = new JSONObject(result);
                handleLogin(response);
            } catch (JSONException e) {
                NewsApplication.showShortToast("通讯失败，请重试！");
            }
        }
    }

    /**
     * Case one: errCode "1" reads the user from the nested result object. Case two: errCode empty
     * reads it from the top-level object. Any other errCode shows the server's errMsg. Case three
     * has no usable result key, and the whole object is parsed as a QQUserInfo.
     */
    private void handleLogin(JSONObject response) throws JSONException {
        String errCode;
        if (response != null) {
            Log.e(TAG, "response received");
            if (!response.isNull(KEY_RESULT)) {
                // optString returns "" for a missing key. A reply that has result but no errCode
                // therefore falls into the second branch and is treated as a top-level user
                // object.
                errCode = response.optString("errCode");
                if (errCode != null && errCode.equalsIgnoreCase("1")) {
                    JSONObject resultJson = response.optJSONObject(KEY_RESULT);
                    loginSuccess(mActivity, resultJson,0);
                    // The success toast depends on a non-empty id, because loginSuccess shows its
                    // own failure toast and stores nothing when id is empty.
                    if (!TextUtils.isEmpty(resultJson.optString("id"))) {
                        NewsApplication.showShortToast("登录成功");
                    }
                } else if (errCode != null && errCode.equalsIgnoreCase("")) {
                    loginSuccess(mActivity, response,0);
                    if (!TextUtils.isEmpty(response.optString("id"))) {
                        NewsApplication.showShortToast("登录成功");
                    }
                } else {// 登录错误
                    String errorMsg = response.optString("errMsg");
                    if (errorMsg != null) {
                        errorMsg = "登录失败,失败原因 :: " + errorMsg;
                    } else {
                        errorMsg = "登录失败";
                    }
                    NewsApplication.showShortToast(errorMsg);
                }
            } else {// QQ登录
                // A fastjson parse failure is only logged and leaves qqUserInfo null, which leads
                // to the plain failure toast. Type 1 tells loginSuccess not to decrypt the id.
                QQUserInfo qqUserInfo = null;
                try {
                    qqUserInfo = JSON.parseObject(response.toString(), QQUserInfo.class);
                } catch (Exception e) {
                    Log.e(TAG, "Can not parse the object!!!");
                    Log.e(TAG, e.toString());
                }
                if (qqUserInfo != null) {
                    loginSuccess(mActivity, response,1);
                    if (!TextUtils.isEmpty(response.optString("id"))) {
                        NewsApplication.showShortToast("登录成功");
                    }
                } else {
                    NewsApplication.showShortToast("登录失败");
                }
            }
        }
    }


    /**
     * Returns the stored password, or "" when id is empty, in which case nothing is saved. Type 0
     * means the id arrives RSA-encrypted and is decrypted first; any other type stores it as
     * received. c must be an Activity because it is finished at the end, which closes the login
     * screen.
     */
    public static String loginSuccess(Context c, JSONObject response,int type) {
        String miID = response.optString("id");
        String miPassword;
        if (TextUtils.isEmpty(miID)) {
            Toast.makeText(c, "id为空，登录失败", Toast.LENGTH_SHORT).show();
            miPassword = "";
        } else {
            // 解密id
            if(type==0){
                miID = RSAUtils.decrypt(miID);
            }

            // optInt yields 0 for a missing key, so level, integral and coin default to 0. Boxing
            // them into Integer lets toString and valueOf run without null checks.
            Integer miLevel = response.optInt("level");                 // 您的账号等级
            miPassword = response.optString("password");          // 您的登录密码
            String miAccount = response.optString("account");         // 您的登录名
            String miNickName = response.optString("nickname");    // 您的昵称
            String miProv = response.optString("prov");         // 您所在的省份
            String miCity = response.optString("city");            // 您所在的城市
            String miSex = response.optString("sex");              // 您的性别
            String miBirthday = response.optString("birthday");    // 您的生日
            Integer miIntegral = response.optInt("integral"); // 您的积分
            Integer miCoin = response.optInt("coin");           // 您的币
            String miPhoto = response.optString("photo");          // 您的头像
            String miDatecreation = response.optString("datecreation");    // 账号创建时间
            String miTelNum = response.optString("telnum");    // 手机号码
            // 保存到sharePreference
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
            preferences.edit().putBoolean("is_login", true).commit();
            // photo_mi_id holds the id encrypted again with the private key, while mi_id holds the
            // plain id.
            preferences.edit().putString("photo_mi_id", RSAUtils.encryptWithPrivateKey(miID)).commit();
            preferences.edit().putString("mi_id", miID).commit();
            // mi_id is committed on the line above before this call because the background task
            // reads the id from preferences rather than receiving it as an argument.
            getMoreUserInfo(preferences);
            preferences.edit().putString("mi_lv", miLevel.toString()).commit();
            preferences.edit().putString("mi_password", miPassword).commit();
            preferences.edit().putString("mi_datecreation", miDatecreation).commit();
            preferences.edit().putString("mi_account", miAccount).commit();
            preferences.edit().putString("mi_nickname", miNickName).commit();
            preferences.edit().putString("mi_prov", miProv).commit();
            preferences.edit().putString("mi_city", miCity).commit();
            preferences.edit().putString("mi_sex", miSex).commit();
            preferences.edit().putString("mi_birthday", miBirthday).commit();
            preferences.edit().putString("mi_photo", miPhoto).commit();
            preferences.edit().putString("mi_telnum", miTelNum).commit();

            // Integral is stored as an int, while coin is stored as a String under my_coin, so
            // readers must use the matching getter.
            preferences.edit().putInt("mint_integral", miIntegral).commit();
            preferences.edit().putString("my_coin", String.valueOf(miCoin)).commit();
            // 同步新闻标签
            NewsApplication.syncNewsTag();
            // 发送登录成功广播
            Intent broadcast = new Intent("com.newslogin.broadcast");
            // The login broadcast goes system-wide with no receiver permission. The headline
            // refresh below uses LocalBroadcastManager, so only receivers in this process get it.
            c.sendBroadcast(broadcast, null);
            // 刷新头条
            Intent intent = new Intent(HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE);
            intent.putExtra(HeadLineUtils.KEY_WHERE,HeadLineUtils.FLAG_LOGIN_OR_UNLOGIN);
            LocalBroadcastManager.getInstance(c).sendBroadcast(intent);


            // 设置签到币数量
            UserUtils.getInstance().setCoinNum(String.valueOf(miCoin));
            ((Activity) c).finish();

        }
        return miPassword;

    }

    /**
     * Fetches extra profile fields for the stored mi_id, or the literal string "null" if none is
     * stored. On success it writes them under keys without the mi_ prefix, such as prov and city.
     * A null result leaves preferences unchanged.
     */
    private static void getMoreUserInfo(final SharedPreferences preferences) {
        AsyncTask<String,Void,UserMore> task = new AsyncTask<String,Void,UserMore>(){

            @Override
            protected UserMore doInBackground(String... arg0) {
                return TopNewsProcess.moreUserInfo(preferences.getString("mi_id", "null"));
            }

            @Override
            protected void onPostExecute(UserMore result) {
                if(null!=result){
                    preferences.edit().putString("affection", result.getAffection()).commit();
                    preferences.edit().putString("book", result.getBook()).commit();
                    preferences.edit().putString("brand", result.getBrand()).commit();
                    preferences.edit().putString("education", result.getEducation()).commit();
                    preferences.edit().putString("enjoy", result.getEnjoy()).commit();
                    preferences.edit().putString("homeplace", result.getHomeplace()).commit();
                    preferences.edit().putString("horoscope", result.getHoroscope()).commit();
                    preferences.edit().putString("id", result.getId()).commit();
                    preferences.edit().putString("movie", result.getMovie()).commit();
                    preferences.edit().putString("music", result.getMusic()).commit();
                    preferences.edit().putString("occupational", result.getOccupational()).commit();
                    preferences.edit().putString("otherHobby", result.getOtherHobby()).commit();
                    preferences.edit().putString("sports", result.getSports()).commit();
                    preferences.edit().putString("stature", result.getStature()).commit();
                    preferences.edit().putString("weight", result.getWeight()).commit();
                    preferences.edit().putString("prov", result.getProv()).commit();
                    preferences.edit().putString("city", result.getCity()).commit();
                    preferences.edit().putString("trade", result.getTrade()).commit();
                }
            }};
            // Started with no arguments, because doInBackground ignores its parameters and reads
            // the id from preferences.
            task.execute();
    }
}
