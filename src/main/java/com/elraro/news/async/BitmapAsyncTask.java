/*
 * Supplies a focus-image bitmap, preferring a file cached on disk while the current minute lies
 * inside a stored start/end window, and otherwise fetching fresh metadata. getBitmap reads a JSON
 * description from the given URL and checks its startTime/endTime window. It then records the
 * window and image URL in NewsApplication.mPreferences, downloads the image through saveImageFile
 * only when the URL changed, and decodes the file. Times are compared as "yyyy-MM-dd HH:mm"
 * strings, whose fixed-width, most-significant-first layout makes string order match time order.
 * The result reaches subclasses through onTaskFinish on the UI thread.
 */
package com.elraro.news.async;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.elraro.news.util.NewsApplication;
import com.elraro.news.cache.utils.FileManager;
import com.elraro.news.utils.NetWorkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BitmapAsyncTask extends AsyncTask<String, Integer, Bitmap> {
	/**
	 * Milliseconds, applied to both connect and read on the metadata connection and the image
	 * connection.
	 */
	private static final int TIME_OUT = 2000;

	/**
	 * Preference key holding the last downloaded image URL; FOCUS_IMG has the same text but names
	 * the image file.
	 */
	private static final String PREF_FOCUS_IMG = "focus_img";

	protected static final String FOCUS_IMG = "focus_img";

	private Activity activity;
	/**
	 * Minute resolution; both doInBackground and getBitmap format the current time with it before
	 * comparing against the stored window strings.
	 */
	SimpleDateFormat effectiveDate;

	protected BitmapAsyncTask(Activity activity) {
		this.activity = activity;
		effectiveDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		File imgFile = new File(FileManager.getSaveImgFilePath() +FOCUS_IMG);
		long currentTime = System.currentTimeMillis();
		String start_time = NewsApplication.mPreferences.getString("fouce_image_start_time", "");
		String end_time = NewsApplication.mPreferences.getString("fouce_image_end_time", "");
		String syncDate = effectiveDate.format(new Date());
		// The cached file is used only when now is strictly after the stored start, strictly
		// before the stored end, and the file exists; with no window stored both strings are
		// empty, any formatted time compares greater than "", and the fetch path runs.
		if (!"".equals(currentTime)&&syncDate.compareTo(end_time)<0&&syncDate.compareTo(start_time)>0&&imgFile.exists()) {
			if (imgFile.exists()) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// inSampleSize 2 halves each dimension, so an 800x600 file decodes to 400x300.
				opt.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(imgFile.getPath(), opt);
			}
		} else {
			// Forgetting the stored URL makes getBitmap treat any fetched URL as new and download
			// it again.
			NewsApplication.mPreferences.edit().remove(PREF_FOCUS_IMG).commit();

			if (NetWorkUtils.isNetworkAvailable(activity)) {
				// When offline, the result stays null.
				bitmap = getBitmap(params[0]);
			}
		}
		return bitmap;
	}

	/**
	 * Errors are only printed; a file that fails partway through writing is removed.
	 */
	protected void saveImageFile(String fileName, InputStream iStream) {
		String filePath = FileManager.getSaveImgFilePath();
		File fileDir = new File(filePath);
		// mkdirs also creates any missing parent folders.
		if (!fileDir.exists())
			fileDir.mkdirs();

		File imgFile = new File(fileDir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imgFile);
			byte[] buffer = new byte[8192];
			int len = -1;
			// Copies in 8 KB chunks; the caller still owns iStream and closes it.
			while ((len = iStream.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
			imgFile.delete();
		}

	}

	@Override
	protected void onPostExecute(Bitmap result) {
		onTaskFinish(result);
	}

	public abstract void onTaskFinish(Bitmap result);

	public Bitmap getBitmap(String urlString) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);

			if (conn.getResponseCode() == 200) {
				InputStream iStream = conn.getInputStream();

				byte[] buffer = new byte[1024];
				int len = -1;
				StringBuffer sBuffer = new StringBuffer();
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				
			while (true) {
					len = iStream.read(buffer);
					if (len == -1)
						break;
					bOut.write(buffer, 0, len);
				}
				iStream.close();
				sBuffer.append(new String(bOut.toByteArray(), "UTF-8"));
				
				// Any body containing "error" anywhere is treated as having no focus image, and
				// null is returned.
				if (sBuffer.toString().contains("error")) {
					// error response: no focus image
				} else {
					JSONObject object = new JSONObject(sBuffer.toString());

					String start_time = object.optString("startTime");
					String end_time = object.optString("endTime");
					String syncDate = effectiveDate.format(new Date());
					// Returns null before anything is stored when startTime is missing or now lies
					// outside the open interval between startTime and endTime.
					if ("".equals(start_time)||!(syncDate.compareTo(end_time)<0&&syncDate.compareTo(start_time)>0)) {
						return bitmap;
					}
					
					String img_url = object.optString("imgUrl");
					
					//获得焦点图开始时间
					NewsApplication.mPreferences.edit().putString("fouce_image_start_time", start_time).commit();
					//获得焦点图结束时间
					NewsApplication.mPreferences.edit().putString("fouce_image_end_time", end_time).commit();
					if (img_url != null) {

						String old_URL = NewsApplication.mPreferences.getString(PREF_FOCUS_IMG, null);
						// Only a changed URL triggers deleting the old file and a new download; an
						// unchanged URL reuses the file already on disk.
						if (!img_url.equals(old_URL)) {
							File file = new File(FileManager.getSaveImgFilePath() +FOCUS_IMG);
							if (file.exists()) {
								file.delete();
							}
							HttpURLConnection conn_bm = (HttpURLConnection) new URL(img_url).openConnection();
							try {
								conn_bm.setConnectTimeout(TIME_OUT);
								conn_bm.setReadTimeout(TIME_OUT);

								if (conn_bm.getResponseCode() == 200) {
									InputStream iStream_bm = conn_bm.getInputStream();
									saveImageFile(FOCUS_IMG, iStream_bm);
									iStream_bm.close();
								}
							} finally {
								conn_bm.disconnect();
							}
						}
						// The URL is recorded even when the download returned a non-200 status, in
						// which case decodeFile finds no file and returns null.
						NewsApplication.mPreferences.edit().putString(PREF_FOCUS_IMG, img_url).commit();
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inSampleSize = 2;
						bitmap = BitmapFactory.decodeFile(FileManager.getSaveImgFilePath() + FOCUS_IMG, opt);
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			// Timeouts print a short message instead of a stack trace; every caught failure falls
			// through to return the bitmap, which is still null.
			System.out.println("获取焦点图片 ：： 超时");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return bitmap;
	}

}
