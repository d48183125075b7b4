/*
 * A lazily created, synchronized singleton that holds a list of bitmaps; clearBitmapList recycles
 * them and empties the list.
 */
package com.elraro.news.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 共用的待回收图片列表
 */
public class MyRecycleBitmap {

	private static MyRecycleBitmap instance;
	/**
	 * Guarded by this instance's lock, the same one the synchronized methods take.
	 */
	private final List<Bitmap> bitmapList = new ArrayList<Bitmap>();

	public static synchronized MyRecycleBitmap getInstance() {
		if (instance == null) {
			instance = new MyRecycleBitmap();
		}
		return instance;
	}

	/** 回收列表中的全部图片并清空列表 */
	public synchronized void clearBitmapList() {
		for (Bitmap bitmap : bitmapList) {
			// Skips nulls and bitmaps that are already recycled, since recycling twice is not
			// allowed.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmapList.clear();
	}
}
