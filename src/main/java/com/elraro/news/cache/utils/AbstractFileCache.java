/*
 * Maps each url to a file under a cache directory chosen by a subclass, and creates that directory
 * when constructed.
 */
package com.elraro.news.cache.utils;

import android.content.Context;

import java.io.File;

/**
 * 以文件保存的缓存：子类给出缓存目录和每个 url 的保存路径
 */
public abstract class AbstractFileCache {

	public AbstractFileCache(Context context) {
		new File(getCacheDir()).mkdirs();
	}

	public File getFile(String url) {
		return new File(getSavePath(url));
	}

	public abstract String getSavePath(String url);

	public abstract String getCacheDir();
}
