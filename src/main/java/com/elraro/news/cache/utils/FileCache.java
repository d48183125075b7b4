/*
 * Maps an image URL to a cache file path: the MD5 of the URL plus ".png", placed under the image
 * folder that FileManager returns.
 */
package com.elraro.news.cache.utils;

import android.content.Context;

import com.elraro.news.utils.MD5;

public class FileCache extends AbstractFileCache {
	
	public FileCache(Context context){
		super(context);
	}
	
	@Override
	public String getSavePath(String url) {
		String filename = MD5.generate(url) + ".png";
		return getCacheDir() + filename;
	}
	
	@Override
	public String getCacheDir() {
		return FileManager.getSaveImgFilePath();
	}

}
