// Stand-in for MiPush's Logger: holds the app's logger, which MiPushClient writes each call to.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {
	private static LoggerInterface sLogger;

	private Logger() {
	}

	public static void setLogger(Context context, LoggerInterface logger) {
		sLogger = logger;
		if (logger != null) {
			logger.setTag("MiPush");
		}
	}

	static void log(String content) {
		if (sLogger != null) {
			sLogger.log(content);
		}
	}
}
