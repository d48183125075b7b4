/*
 * Miscellaneous helpers: screen size, reading a raw template, the image display setting, the
 * version name and version comparison, a one-second click guard, storing the share icon and
 * choosing a storage root. The singleton carries only the two instance methods; the rest are
 * static.
 */
package com.elraro.news.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.elraro.news.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 杂项工具
 */
public class UtilTools {

	private static UtilTools instance;
	/**
	 * Holds the time of the last isRepeatClick call, shared by every caller. It is 0 before the
	 * first call, so the first call never counts as a repeat.
	 */
	private static long lastClickTime;

	public static synchronized UtilTools getInstance() {
		if (instance == null) {
			instance = new UtilTools();
		}
		return instance;
	}

	/** 屏幕宽高（像素） */
	public int[] getWidthHeight(Activity ac) {
		DisplayMetrics dm = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 读取 raw 资源中的 html 模板 */
	public String readTemplateHtml(Context context, int rawId) {
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, including a missing resource id, yields "" rather than an exception.
			return "";
		}
	}

	/** 图片显示方式（"pic" 文件：0 显示，1 仅 wifi，2 不显示） */
	public static boolean getIsShowImg(Context context) {
		// An unset value reads as 0, so images show until the user changes the setting.
		int flag = context.getSharedPreferences("pic", Context.MODE_PRIVATE).getInt("pic", 0);
		return flag == 0 || (flag == 1 && NetworkUtil.isWifi(context));
	}

	public static void initAppVersionName(Context context) {
		try {
			NewsApplication.mMnaifestVersionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
	}

	/** 把应用图标存为分享时的默认图片 */
	public static void storeDefaultImage(Context context) {
		File file = FileHelper.getFile(context, "image", "defaut_icon_share.png");
		// An existing file is kept as it is, so the icon is written only once.
		if (file.exists()) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.toutiao);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
		}
	}

	/** 一秒内的重复点击 */
	public static synchronized boolean isRepeatClick() {
		long now = System.currentTimeMillis();
		boolean repeat = now - lastClickTime < 1000;
		// The time is updated even on a repeat, so taps at t, t+600 and t+1200 ms are all repeats
		// after the first, because each gap is under 1000 ms.
		lastClickTime = now;
		return repeat;
	}

	/** 按点分隔的各段比较版本名称, 数字段按数值比较 */
	public static int compareVersion(String local, String server) {
		String[] l = local.split("\\.");
		String[] s = server.split("\\.");
		for (int i = 0; i < Math.max(l.length, s.length); i++) {
			// Missing segments count as "0", so "1.0" equals "1".
			String lp = i < l.length ? l[i].trim() : "0";
			String sp = i < s.length ? s[i].trim() : "0";
			int c;
			try {
				long ln = Long.parseLong(lp);
				long sn = Long.parseLong(sp);
				// "1.10" against "1.9" gives 1, because 10 > 9 as numbers even though "10" sorts
				// before "9" as text.
				c = ln < sn ? -1 : (ln > sn ? 1 : 0);
			} catch (NumberFormatException e) {
				// Non-numeric segments fall back to String.compareTo, whose result can be any int
				// and not just ±1. For example, "2beta" against "2" is positive.
				c = lp.compareTo(sp);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public static int dip2px(Context context, float dpValue) {
		return ScreenUtil.dip2px(context, dpValue);
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD 卡根目录，无 SD 卡时为 /data/data/，以 / 结尾 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}
