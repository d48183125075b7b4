/*
 * Base fragment that uploads visit reports: every stored row becomes a LogInfo filled with device,
 * app, network, location and channel details, the rows are deleted, and the JSON is posted on a
 * background executor. Once a send succeeds, the advert log is cleared as well. It also provides
 * screen navigation, SMS and direct call helpers, and reports resume and pause to the analytics
 * agent.
 */
package com.elraro.news.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elraro.news.R;
import com.elraro.news.bll.DataRetrieve;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.dao.UserAgentDao;
import com.elraro.news.entity.AdvertUnion;
import com.elraro.news.entity.LogInfo;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 基于Fragment基类 埋点获取数据整理，访问内容上报
 */
public class BaseFragment extends Fragment {
	/**
	 * Overwritten by each getRecord call, which builds a new object each time, so the list entries
	 * stay separate.
	 */
	private LogInfo logInfo;
	private ArrayList<Map<String, String>> uaList = new ArrayList<Map<String, String>>();
	private Map<String, Object> itmeMap;
	/**
	 * Created in onCreateView, and created on demand if a report runs before that.
	 */
	ExecutorService exService;

	/** 启动下个页面 */
	public static void jumpToNextActivity(Context context, Class<?> activity) {
		// No new-task flag is added, so context should be an Activity.
		Intent intent = new Intent(context, activity);
		context.startActivity(intent);
	}

	/**
	 * Phone, operator, referrer and context are left blank; if a getter throws, the partly filled
	 * record is still returned. getString needs the fragment to be attached.
	 */
	private LogInfo getRecord(String mtitle, String murl) {
		try {
			// The instance is used only to read the static MODEL field.
			Build bld = new Build();
			logInfo = new LogInfo();
			String deviceid = NewsApplication.deviceId;
			logInfo.setDeviceid(deviceid);
			logInfo.setAppname(getString(R.string.app_name));
			logInfo.setUa(NewsApplication.userAgent);

			logInfo.setTel("");
			logInfo.setModel(bld.MODEL);
			logInfo.setOperator("");
			logInfo.setNet(NewsApplication.wifiType);
			logInfo.setPos(SharedPreferencesUtils.getSharedPref(getActivity(),
					"location_address"));
			logInfo.setChannel(getString(R.string.umeng_channel_id));
			logInfo.setArea(GeoInfo.getInstance().getCity(false));
			logInfo.setRefurl("");
			logInfo.setTitle(mtitle);
			logInfo.setUrl(murl);
			logInfo.setContext("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logInfo;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 上报访问记录
	 */
	public synchronized void getRecordeUaPost() {
		// Synchronized on the fragment, so for one instance each read-and-delete pass ends before
		// the next one starts.
		final UserAgentDao userAgentDao = new UserAgentDao(getActivity());
		uaList = userAgentDao.listUserAgent(null, null, true);
		try {
			if (uaList != null && uaList.size() > 0) {
				ArrayList<LogInfo> mLogInfo = new ArrayList<LogInfo>();
				itmeMap = new HashMap<String, Object>();
				for (int i = 0; i < uaList.size(); i++) {
					mLogInfo.add(getRecord(uaList.get(i).get("title"), uaList
							.get(i).get("url")));

				}
				itmeMap.put("items", mLogInfo);
				itmeMap.put("total", mLogInfo.size());
				final Map<String, Object> postMap = itmeMap;
				// Read, delete, then post: rows added meanwhile wait for the next call.
				userAgentDao.deleteAll(true);
				if (exService == null) {
					exService = Executors.newCachedThreadPool();
				}

				// run task in another thread
				exService.execute(new Runnable() {
					public void run() {
						try {
							String jstr = JSON
									.toJSONString(
											postMap,
											new SerializerFeature[] { SerializerFeature.DisableCircularReferenceDetect });
							DataRetrieve
									.getServiceObjectString(
											"https://appsupport.example/addSites.rob",
											jstr);
							// The advert log is cleared only after a send that did not throw.
							AdvertUnion.getInstance().delAdverLogInfo();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every new view gets a new executor.
		exService = Executors.newCachedThreadPool();
		return super.onCreateView(inflater, container,
				savedInstanceState);
	}

	/**
	 * 发送短信
	 */
	public void sendSMS(String smsContent) {
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", smsContent);
		startActivity(intent);
	}

	/**
	 * 拨打电话（直接拨打电话）
	 */
	public void callPhone(String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ phoneNum));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can time each visit to the screen.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

}
