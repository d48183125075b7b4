/*
 * Reads and clears the logged-in user's profile in default shared preferences, builds a LogInfo
 * record of device and location data for a viewed page, and awards coins for user actions. The
 * static helpers work directly on preferences. The coin flow goes through the lazily created
 * singleton: updateUserCoin stores its arguments in instance fields, checks login and CoinInfo
 * limits, then starts UpdateUserCoinTask, which copies those fields when it is constructed. On
 * reply code "1", the award is the new server total minus the cached coinNum, and setCoinNum then
 * caches the total and persists it under "my_coin", which logout removes.
 */
package com.elraro.news.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elraro.news.R;
import com.elraro.news.bll.TopNewsProcess;
import com.elraro.news.commom.CoinInfo;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.entity.Address;
import com.elraro.news.entity.LogInfo;
import com.elraro.news.entity.ValueResult;
import com.elraro.news.interfaces.DialogParmCall;
import com.elraro.news.ui.BaseActivity;
import com.elraro.news.ui.LoginActivity;
import com.elraro.news.view.CoinActipDig;
import com.elraro.news.view.UnloginTipDialog;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserUtils {
	
	public static UserUtils mInstance;
	
    /**
     * Creates the shared instance on first call and returns the same object afterwards; the coin
     * task reads the cached total through it.
     */
    public static UserUtils getInstance(){
        if(mInstance==null){
            mInstance=new UserUtils();
        }
        return mInstance;
    }

	/**
	 * A missing account gives ""; a stored one is returned after RSAUtils.encrypt, so callers get
	 * the encrypted form, while getNiName decrypts its stored value instead.
	 */
	public static String getAccount(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String account = settings.getString("mi_account", null);
		if (account == null) {
			return "";
		} else {
			// 在rsa加密
			account = RSAUtils.encrypt(account);
			return account;
		}
	}

	/**
	 * A null or empty stored nickname gives "" without calling decrypt.
	 */
	public static String getNiName(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String nickname = settings.getString("mi_nickname", null);
		if (!TextUtils.isEmpty(nickname)) {
			nickname = RSAUtils.decrypt(nickname);
		} else {
			nickname = "";
		}
		return nickname;
	}

	public static LogInfo getLogInfoRecord(Context mContext, String title, String url, Long recordStartTime, Long recordEndTime) {
		// Creating the record before the try means a LogInfo is returned, never null, even if a
		// later step throws; the record may then be only partly filled.
		LogInfo logInfo = new LogInfo();
		try {
			// MODEL is a static field of Build, read here through an instance.
			Build mBuild = new Build();
			logInfo = new LogInfo();
			String deviceId = NewsApplication.deviceId;
			logInfo.setDeviceid(deviceId);
			logInfo.setAppname(mContext.getResources().getString(R.string.app_name));
			String ua = NewsApplication.userAgent;
			logInfo.setUa(ua);
			// Phone, operator, referrer URL and context are always sent as empty strings.
			logInfo.setTel("");
			logInfo.setModel(mBuild.MODEL);
			logInfo.setOperator("");
			String net = NewsApplication.wifiType;
			logInfo.setNet(net);
			String pos = SharedPreferencesUtils.getSharedPref(mContext, "location_address");
			logInfo.setPos(pos);
			logInfo.setChannel(mContext.getResources().getString(R.string.umeng_channel_id));
			logInfo.setArea(GeoInfo.getInstance().getCity(false));
			logInfo.setRefurl("");
			logInfo.setTitle(title);
			logInfo.setUrl(url);
			logInfo.setContext("");
			logInfo.setStarttime(recordStartTime);
			logInfo.setEndtime(recordEndTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return logInfo;
	}
	
	/**
	 * mi_id is read only while is_login is true; otherwise the result is "".
	 */
	public static String getUserId(Context mContext){
		boolean isLogin = SharedPreferencesUtils.getBoolean(mContext, "is_login");
		String mid = "";
		if (isLogin) {
			mid = SharedPreferencesUtils.getString(mContext, "mi_id") ;
		}
		return mid;
	}
	
	/**
	 * Commits is_login false first, then removes each profile key in its own commit. It then
	 * clears the daily coin state, syncs subscriptions, sends the app-wide
	 * "com.newslogin.broadcast", and finally a local head-line refresh.
	 */
	public static void logout(Context mContext) {
		SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mPreferences.edit().putBoolean("is_login", false).commit();
		mPreferences.edit().remove("mi_account").commit();
		mPreferences.edit().remove("mi_nickname").commit();
		mPreferences.edit().remove("mi_prov").commit();
		mPreferences.edit().remove("mi_city").commit();
		mPreferences.edit().remove("mi_sex").commit();
		mPreferences.edit().remove("mi_birthday").commit();
		mPreferences.edit().remove("mi_photo").commit();
		mPreferences.edit().remove("mi_telnum").commit();
		mPreferences.edit().remove("mi_integral").commit();
		mPreferences.edit().remove("mi_id").commit();
		mPreferences.edit().remove("mi_lv").commit();
		mPreferences.edit().remove("mi_password").commit();
		mPreferences.edit().remove("mi_datecreation").commit();
		mPreferences.edit().remove("mi_prov").commit();
		mPreferences.edit().remove("mi_city").commit();
		mPreferences.edit().remove("mi_sex").commit();
		mPreferences.edit().remove("my_coin").commit();
		mPreferences.edit().remove("mint_platform").commit();
		mPreferences.edit().remove("my_coin").commit();
		CoinInfo.getInstance(mContext).clearDayCoin();// 退出后清空所有的
		NewsApplication.syncNewsTag();// 设置同步订阅
		// 发送退出广播
		Intent intent = new Intent("com.newslogin.broadcast");
		mContext.sendBroadcast(intent, null);

		// Reads back the flag committed as false above, so the head-line refresh is sent unless
		// something else set it true in between.
		boolean isLogin = mPreferences.getBoolean("is_login", false);
		if (!isLogin) {
			// 只要退出后就恢复首屏数据,状态为未登录
			Intent headIntent = new Intent(HeadLineUtils.INTENT_ACTION_REFRESH_HEAD_LINE);
			headIntent.putExtra(HeadLineUtils.KEY_WHERE, HeadLineUtils.FLAG_LOGIN_OR_UNLOGIN);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(headIntent);
		}
	}
	
	/**
	 * Hold the arguments of the latest updateUserCoin call; UpdateUserCoinTask copies them when it
	 * is created.
	 */
	private int act = 0;
	private Context mContext;
	private String rid;
	private String actionName;
	private Address address;
	
	public Address getAddress() {
		return address;
	}

	public UserUtils setAddress(Address address) {
		this.address = address;
		return this;
	}

	/**
	 * 更新用户金币接口
	 */
	public void updateUserCoin(String rid, String title, String index, int act, String userId, Context mContext, String actionName) {
		this.act = act;
		this.mContext = mContext;
		this.rid = rid;
		this.actionName = actionName;
		// 如果用户未登录，判断是否是首次未登录
		if (!LoginUtils.isLogin(mContext)) {
			// "unlogin_first" is empty only until the first prompt, and storing any value after
			// showing the dialog means a logged-out user sees it once. Logged-out calls never
			// reach the server.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPref(mContext, "unlogin_first"))) {
				UnloginTipDialog uDialog = new UnloginTipDialog(mContext, new DialogParmCall() {
					@Override
					public void unloginCoin() {
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}
				});
				uDialog.show();
				SharedPreferencesUtils.setSharedPref(mContext, "unlogin_first", "value");
			}
			return;
		} else {// 用户已经登录
			// 如果已经领完，就要弹框提示
			if (CoinInfo.getInstance(mContext).hasGotFullCoin() && !CoinInfo.getInstance(mContext).isHasGetAllCoin()) {
				// The full-coin notice is shown once; setHasGetAllCoin(true) keeps later calls
				// from repeating it while still returning early.
				new CoinActipDig(mContext, "今天的金币已领完，明天继续呦~~", false).showDialog();
				CoinInfo.getInstance(mContext).setHasGetAllCoin(true);
				return;
			}
			// 判断是否已经做过一次了
			if (CoinInfo.getInstance(mContext).hasGotCoinMap != null && CoinInfo.getInstance(mContext).hasGotCoinMap.size() > 0 && CoinInfo.getInstance(mContext).hasGotCoinMap.containsKey(act + "_" + rid) && CoinInfo.getInstance(mContext).hasGotCoinMap.get(act + "_" + rid) == act) {
				// Skips an action already rewarded for this item: act 3 with rid "a9" uses key
				// "3_a9", which the task stores after a "1" reply.
				return;
			}

			// 如果当前的动作已做完,就不要再请求接口了
			if (CoinInfo.getInstance(mContext).isCurActFull(act))
				return;// 判断是否已领取完成
			String url = null;
			try {
				// Only the title is URL-encoded as UTF-8; rid, index and userId are appended as
				// given.
				url = "http://ugc.news.example/u/updateCoinJson.do?rid=" + rid + "&title=" + URLEncoder.encode(title, "utf-8") + "&index=" + index + "&act=" + act + "&userId=" + userId;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The request runs off the main thread in doInBackground; onPostExecute handles the
			// reply on the UI thread.
			new UpdateUserCoinTask().execute(url);
		}
	}

	class UpdateUserCoinTask extends AsyncTask<String, Integer, ValueResult> {
		/**
		 * These initializers run in updateUserCoin when the task is constructed, so a later call
		 * that changes the outer fields does not alter this task's values.
		 */
		private final int act = UserUtils.this.act;
		private final Context mContext = UserUtils.this.mContext;
		private final String rid = UserUtils.this.rid;
		private final String actionName = UserUtils.this.actionName;
		@Override
		protected ValueResult doInBackground(String... params) {
			String url = params[0];
			return TopNewsProcess.getVr(url);
		}

		@Override
		protected void onPostExecute(ValueResult valueResult) {
			super.onPostExecute(valueResult);
			try {
				// Reply codes: "0" shows the server error message, "1" awards coins, "2" hands the
				// act to CoinInfo.saveDayTip, and "3" does nothing. A non-numeric value or any
				// other exception is logged and nothing is shown.
				if (valueResult.getResult() != null && !TextUtils.isEmpty(valueResult.getResult())) {
					if (valueResult != null) {
						if (valueResult.getResult().equals("0")) {//接口失败
							BaseActivity.showMsgBox(valueResult.getErrMsg());
						} else if (valueResult.getResult().equals("1")) {//领取金币
							int value = 0;
							int usevalue = 0;
							if (!TextUtils.isEmpty(valueResult.getValue())) {
								value = Integer.valueOf(valueResult.getValue());
							}
							if (!TextUtils.isEmpty(UserUtils.getInstance().getCoinNum())) {
								usevalue = Integer.valueOf(UserUtils.getInstance().getCoinNum());
							}
							// For example, server total "120" with cached "100" shows 20 coins; an
							// empty cached total counts as 0, so the whole server total is shown.
							int coinNum = value - usevalue;
							new CoinActipDig(mContext, actionName + "  奖励" + coinNum + "金币", true).showDialog();
							//设置给本地保存并显示
							UserUtils.getInstance().setCoinNum(String.valueOf(value));
							//设置hasGotCoinMap成已领取的状态
							CoinInfo.getInstance(mContext).hasGotCoinMap.put(act + "_" + rid, act);
						} else if (valueResult.getResult().equals("2")) {//当天积分获取已领完
							CoinInfo.getInstance(mContext).saveDayTip(String.valueOf(act));
						} else if (valueResult.getResult().equals("3")) {//重复领取
							
						}
					}
				}
			} catch (Exception e) {
				KLog.a(e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * In-memory total, null until setCoinNum is first called; getUserCoin reads the persisted copy
	 * instead.
	 */
	protected String coinNum;
	public String getCoinNum() {
		return coinNum;
	}
	public UserUtils setCoinNum(String coinNum) {
		this.coinNum = coinNum;
		// Persists through the application context, whatever context the caller holds.
		saveTotalCoin(NewsApplication.sInstance,coinNum);
		return this;
	}
	public void saveTotalCoin(Context mContext,String coinNum) {
		PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("my_coin", coinNum).commit();
	}
	
	public String getUserCoin(Context mContext){
		// A missing or empty stored total is reported as "0".
		String coinNum = PreferenceManager.getDefaultSharedPreferences(mContext).getString("my_coin", "");
		if (TextUtils.isEmpty(coinNum))
			coinNum = "0";
		return coinNum;
	}
	
}
