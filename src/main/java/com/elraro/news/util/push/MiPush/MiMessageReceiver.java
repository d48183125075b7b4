/*
 * Handles push SDK callbacks. When a notification is tapped, the JSON text under the "extra" key
 * is parsed into a PushMessageInfo, and the app opens either the news detail screen or a URL
 * screen. Arrival and command callbacks only record the topic, alias or registration id into
 * instance fields and log them.
 */
package com.elraro.news.util.push.MiPush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.PushMessageInfo;
import com.elraro.news.ui.NewsDetailActivity;
import com.elraro.news.ui.PushReceiveActivity;
import com.socks.library.KLog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 点击状态栏的推送消息，进入的页面
 */

public class MiMessageReceiver extends PushMessageReceiver {

	private static final String TAG = "MiMessageReceiver";
	private String mRegId;//注册id
	private String mTopic;//主题
	private String mAlias;
	private String mAccount;
	private String mStartTime;
	private String mEndTime;

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		// Topic takes precedence over alias; if both are empty, neither field changes.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
			Log.e(TAG, mTopic);
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
			Log.e(TAG, mAlias);
		}
		try{
			// If the extras map has no "extra" entry, the toString call throws, and the catch
			// below logs it and opens nothing.
			PushMessageInfo pushMessageInfo= JSON.parseObject(message.getExtra().get("extra").toString(), PushMessageInfo.class);
			if(pushMessageInfo!=null){
				// Copies id, index and detail path into a ListItemInfo, which the detail screen
				// receives under "newsInfo".
				ListItemInfo listItemInfo = new ListItemInfo();
				listItemInfo.setId(pushMessageInfo.getNewsId());
				listItemInfo.setIndex(pushMessageInfo.getIndex());
				listItemInfo.setDetailPath(pushMessageInfo.getDetailPath());
				// Only type "openDetail" leads to the detail screen; any other type, including
				// null, opens PushReceiveActivity with the message's URL.
				if(pushMessageInfo.getType()!=null&&pushMessageInfo.getType().equals("openDetail")  ){
					Intent intent = new Intent(context, NewsDetailActivity.class);
					listItemInfo.setNewsRelation("push");
					intent.putExtra("newsInfo", listItemInfo);
					// NEW_TASK is required because a receiver context starts the activity outside
					// any activity task. CLEAR_TOP with SINGLE_TOP reuses an existing detail
					// screen at the top instead of stacking another.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context, PushReceiveActivity.class);
					// Without SINGLE_TOP, under the standard launch mode CLEAR_TOP recreates an
					// existing PushReceiveActivity, so it gets the new URL as a fresh start.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("url",pushMessageInfo.getUrl());//put URL
					context.startActivity(intent);
				}

			}
		}catch (Exception e){
			// Any parse or launch failure is logged, and the tap is otherwise ignored.
			KLog.a(e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		String log = "Arrived a notification message. Content is " + message.getContent();
		// Same topic-over-alias rule as on click, but nothing is launched on arrival.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		Log.e("morgan", "message.getNotifyId()" + message.getContent() + "        " + message.getNotifyId());
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Log.v(TAG, "onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Arguments are read by position; a null or short list yields null instead of throwing.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
			// Result code 0 means success; the first argument is then the registration id.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				Log.e(TAG, "Register push success.");
			} else {
				Log.e(TAG, "Register push fail.");
			}
		} else {
			String log = message.getReason();
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		// Handles registration the same way as onCommandResult's register branch; other commands
		// are ignored here.
		Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				Log.e(TAG, "Register push success.");
			}else{
				Log.e(TAG, "Register push fail.");
			}
		}
	}
}
