/*
 * Holds the QQ and Sina Weibo login constants and the helpers around them. isApkInstalled checks
 * whether a client app is present. startLoginTask builds a LoginAsyncTask with a progress dialog
 * whose message depends on the platform type. It fetches the given URL in the background, then
 * records the platform in default shared preferences before handing the result to the base task.
 */
package com.elraro.news.util.thirdlogin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.elraro.news.util.LoginAsyncTask;

public final class ThirdLoginUtils
{
    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public final static String QQ_PKG_NAME = "com.tencent.mobileqq";

    public final static String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    /** 登录授权成功后的回调地址 */
    public final static String REDIRECT_URL = "http://news.example";
    public final static String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    public final static String SINA_PKG_NAME = "com.sina.mfweibo";

    /**
     * Platform type values passed as platformName to startLoginTask and createProgress. Any other
     * value stores no platform and gets an empty progress message.
     */
    public final static String TYPE_QQ = "QQ";
    public final static String TYPE_SINA_WEIBO = "SinaWeibo";

    /**
     * 检测apk是否安装
     */
    public final static boolean isApkInstalled(Context ctx, String pkg)
    {
        // Stays false unless getApplicationInfo finds the package; a NameNotFoundException leaves
        // it false.
        boolean flag = false;
        try
        {
            ctx.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            flag = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return flag;
    }
    
    public static void startLoginTask(final Context context, final String loginUrl, final String platformName) {
		new LoginAsyncTask(context, createProgress(context, platformName)) {
			
			@Override
			protected String doInBackground(String... params) {
				
				// Whatever params reach doInBackground are ignored; the captured loginUrl is what
				// the base task receives.
				return super.doInBackground(loginUrl);
			}
			
			@Override
			protected void onPostExecute(String result) {
				
				// Stores QQ or Sina under mi_platform before the base onPostExecute runs, so that
				// code already sees the platform that just logged in.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				
				if(TYPE_QQ.equals(platformName)) {
					prefs.edit().putString("mi_platform", "QQ").commit();
				} else if(TYPE_SINA_WEIBO.equals(platformName)) {
					prefs.edit().putString("mi_platform", "Sina").commit();
				}
				
				super.onPostExecute(result);
			}
			
		}.execute();
	}
    
    private static ProgressDialog createProgress(Context context, String platformName) {
    	ProgressDialog loginProgress = new ProgressDialog(context);
		String message = "";
		if(TYPE_QQ.equals(platformName)){
			message = "QQ授权成功,登录中...";
		}else if(TYPE_SINA_WEIBO.equals(platformName)){
			message = "新浪微博授权成功,登录中...";
		}			
		loginProgress.setMessage(message);
		
		return loginProgress;
	}
}
