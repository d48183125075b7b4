/*
 * Once init has run, this single handler is the process-wide default handler and keeps the handler
 * it replaced. On an uncaught exception it writes the stack trace to a new file named after the
 * current time and then passes the same thread and exception to the earlier handler.
 */
package com.elraro.news.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常时把堆栈写入 files/crash/，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static CrashHandler getINSTANCE() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// The previous handler is read before the replacement, so crashes still reach it after the
		// log is written.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			dir.mkdirs();
			// One file per crash, named by the current time in milliseconds.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
