// Stand-in for JPush's JPushInterface: keeps the state each call sets (started, stopped, alias, tags); delivers nothing.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class JPushInterface {
	private static boolean sInited;
	private static boolean sStopped;
	private static String sAlias;
	private static final Set<String> sTags = new LinkedHashSet<String>();

	private JPushInterface() {
	}

	public static synchronized void init(Context context) {
		sInited = true;
	}

	public static synchronized void stopPush(Context context) {
		sStopped = true;
	}

	public static synchronized void resumePush(Context context) {
		sStopped = false;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return !sInited || sStopped;
	}

	/** The process is about to end: the SDK is no longer started. */
	public static synchronized void onKillProcess(Context context) {
		sInited = false;
	}

	/** Session statistics of an activity: nothing is counted here. */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Replaces alias and tags; the callback, when given, gets result 0 (success) at once. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			sAlias = alias;
			sTags.clear();
			if (tags != null) {
				sTags.addAll(tags);
			}
		}
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
