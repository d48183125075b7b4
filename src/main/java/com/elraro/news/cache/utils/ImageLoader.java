/*
 * Loads bitmaps into ImageViews by trying a shared in-memory LRU first, then a file per url, then
 * an HTTP download into that file. DisplayImage records the url each view last asked for and runs
 * the slow lookup on the ResourcePool executor. Any bitmap it finds goes into the memory cache and
 * is posted to the main thread, where it is set only if the view still wants that url.
 */
package com.elraro.news.cache.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.elraro.news.util.ResourcePool;
import com.elraro.news.utils.FileControlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载：内存缓存 → 文件缓存 → 网络
 */
public class ImageLoader {

	/**
	 * Shared by every ImageLoader, with a limit in bytes because sizeOf weighs each bitmap as row
	 * bytes times height; a 100×100 ARGB_8888 bitmap counts 400 × 100 = 40,000.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private final AbstractFileCache fileCache;
	/**
	 * Weak keys let discarded views drop out, and each value is the url the view asked for last.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	/**
	 * @param isLoadOnlyFromCache 为 true 时（如列表滚动中）只用缓存，不去网络下载
	 */
	public void DisplayImage(final String url, final ImageView imageView, final boolean isLoadOnlyFromCache) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url, isLoadOnlyFromCache);
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 视图已被复用给别的 url 时不再设置
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, boolean onlyFromCache) {
		File file = fileCache.getFile(url);
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		// A cached file that fails to decode also falls through to a download, unless only the
		// cache may be used.
		if (bitmap != null || onlyFromCache) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			try {
				FileControlUtils.copyFile(conn.getInputStream(), new FileOutputStream(file));
			} finally {
				conn.disconnect();
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			// Removes a partly written file so a later call won't read it as a cache hit.
			file.delete();
			return null;
		}
	}
}
