/*
 * Builds a tag list from the user's subscribed channels and registers it with JPush.
 * getUserChannel reads channels from the database (the logged-in user's list or the default list),
 * joins their names with commas, URL-encodes the result and returns it. setJpushTag caches that
 * string in the static dyString on a background executor, decodes and splits it, adds each name to
 * the shared NewsApplication.tagSet, then sends the tags with the device id as alias.
 */
package com.elraro.news.util.jpush;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.elraro.news.entity.SubscriptionItem;
import com.elraro.news.entity.SubscriptionPlatform;
import com.elraro.news.util.NewsApplication;
import com.elraro.news.util.ResourcePool;
import com.elraro.news.util.SharedPreferencesUtils;
import com.elraro.news.util.UserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class JpushService {

	private Context mContext;
	/**
	 * Shared across instances and replaced on each getUserChannel call.
	 */
	public static ArrayList<SubscriptionItem> userChannelList = new ArrayList<SubscriptionItem>();
	/**
	 * URL-encoded, comma-joined channel names, reused while non-empty.
	 */
	public static String dyString;


	public JpushService(Context mContext) {
		this.mContext = mContext;
	}

	public void setJpushTag() {
		ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
	   		public void run() {
				// Only the first call, or one after an empty result, reads the database.
				if (TextUtils.isEmpty(dyString)) {
					dyString = getUserChannel();
				}
				try {
					String decoded = URLDecoder.decode(dyString, "UTF-8");
					String[] dyids = decoded.split(",");
					for (int i = 0; i < dyids.length; i++) {
						// Tags accumulate in the shared set; none are removed here.
						NewsApplication.tagSet.add(dyids[i]);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				JPushInterface.setAliasAndTags(mContext.getApplicationContext(),
						NewsApplication.deviceId, NewsApplication.tagSet, null);
			}
		});
	}

	public String getUserChannel() {
		String string = "";
		// The login flag decides whether channels come from the user's stored list or the default
		// one.
		if (SharedPreferencesUtils.getBoolean(mContext, "is_login")) {
			String uid = UserUtils.getUserId(mContext);
			SubscriptionPlatform manage = SubscriptionPlatform.getManage(
					mContext, NewsApplication.getInstance().getSQLHelper());
			userChannelList = (ArrayList<SubscriptionItem>) manage
					.getLoginUserFromDB(uid);
		} else {
			SubscriptionPlatform manage = SubscriptionPlatform.getManage(
					mContext, NewsApplication.getInstance().getSQLHelper());
			userChannelList = (ArrayList<SubscriptionItem>) manage
					.getUserChannelFromDB();
		}
		if (null != userChannelList && userChannelList.size() > 0) {
			StringBuffer dyString = new StringBuffer();
			// the first four channels are not used as tags
			for (int i = 4; i < userChannelList
					.size(); i++) {
				// The rename is kept on the list item itself, so later readers see the city name.
				if ("本地".equals(userChannelList.get(i).getName())) {
					userChannelList.get(i)
							.setName(NewsApplication.mCurrentCity);
				}
				// A single null name discards every name and returns an empty string.
				if (userChannelList.get(i).getName() == null) {
					return "";
				}
				dyString.append(userChannelList.get(i).getName().toString()
						+ ",");
			}
			string = dyString.toString();
			// Drops the trailing comma; names "A","B" from index 4 give "A,B," and then "A,B".
			// With four or fewer channels the string stays empty.
			if (dyString.toString().length() >= 1) {
				if (String.valueOf(
						dyString.toString().charAt(
								dyString.toString().length() - 1)).equals(",")) {
					string = dyString.toString().subSequence(
							0,
							dyString.toString().length() - 1)
							.toString();
				} else {
					string = dyString.toString();
				}
			}
			try {
				// Encoding turns commas into %2C; setJpushTag decodes before splitting.
				string = URLEncoder.encode(string, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return string;
	}

}
