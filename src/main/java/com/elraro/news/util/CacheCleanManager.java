/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * the recursive sizes of both directories and formats the sum for display. clearAllCache removes
 * everything inside both directories but keeps the directories themselves.
 */
package com.elraro.news.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * 应用缓存（内部与外部 cache 目录）的大小与清理
 */
public class CacheCleanManager {

	public static String getTotalCacheSize(Context context) {
		// getExternalCacheDir can be null when external storage is unavailable; getSize then
		// counts it as 0.
		long size = getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
		return Formatter.formatFileSize(context, size);
	}

	public static void clearAllCache(Context context) {
		delete(context.getCacheDir());
		delete(context.getExternalCacheDir());
	}

	private static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null on an I/O error, and that subtree then adds nothing.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	/** 删除目录下的全部内容，保留目录本身 */
	private static void delete(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Children are emptied first because File.delete fails on a directory that still
				// has contents.
				delete(child);
				child.delete();
			}
		}
	}
}
