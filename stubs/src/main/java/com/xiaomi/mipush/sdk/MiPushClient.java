// Stand-in for MiPush's MiPushClient: keeps the state each call sets (registration, pause, alias, topics); delivers nothing by itself.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public final class MiPushClient {
	private static String sAppId;
	private static boolean sPaused;
	private static final Set<String> sAliases = new LinkedHashSet<String>();
	private static final Set<String> sTopics = new LinkedHashSet<String>();

	private MiPushClient() {
	}

	public static synchronized void registerPush(Context context, String appId, String appKey) {
		sAppId = appId;
		sPaused = false;
		Logger.log("registerPush " + appId);
	}

	public static synchronized void pausePush(Context context, String category) {
		sPaused = true;
		Logger.log("pausePush");
	}

	public static synchronized void resumePush(Context context, String category) {
		sPaused = false;
		Logger.log("resumePush");
	}

	public static synchronized void setAlias(Context context, String alias, String category) {
		sAliases.add(alias);
		Logger.log("setAlias " + alias);
	}

	public static synchronized void subscribe(Context context, String topic, String category) {
		sTopics.add(topic);
		Logger.log("subscribe " + topic);
	}

	/** Whether a message handed to PushMessageReceiver reaches the app: registered, not paused, and for this alias/topic. */
	static synchronized boolean delivers(MiPushMessage message) {
		return sAppId != null && !sPaused
				&& (TextUtils.isEmpty(message.getAlias()) || sAliases.contains(message.getAlias()))
				&& (TextUtils.isEmpty(message.getTopic()) || sTopics.contains(message.getTopic()));
	}
}
