/*
 * Fetches one image over HTTP and decodes it into a Bitmap, with no caching.
 */
package com.elraro.news.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片
 */
public class PicUtil {

	/** 下载网络图片，失败时为 null */
	public static Bitmap getbitmap(String imageUri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUri).openConnection();
			// Only the connect timeout is set; reads use the connection's default timeout.
			conn.setConnectTimeout(NewsApplication.CONNECT_TIME_OUT);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream gives null for a body that is not an image; an HTTP error status
				// makes getInputStream throw, which also ends in null.
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream and the connection are released even when decoding throws.
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
