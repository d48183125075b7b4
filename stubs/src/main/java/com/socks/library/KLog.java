// Stand-in for the KLog logging library: writes to android.util.Log under the tag "KLog".
package com.socks.library;

import android.util.Log;

public final class KLog {
	private static final String TAG = "KLog";

	private KLog() {
	}

	public static void a(Object msg) {
		Log.println(Log.ASSERT, TAG, String.valueOf(msg));
	}

	public static void e(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
