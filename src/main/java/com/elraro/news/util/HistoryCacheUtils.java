/*
 * Stores each HistoryRecord as its own serialized file in a read_history cache subdirectory, named
 * by the record's id. Records are read back ordered by file modification time. Rewriting an id
 * replaces its file, which moves that record to the newest position. Records are removed by id
 * list or by age, and every public method is synchronized on the class.
 */
package com.elraro.news.util;

import android.content.Context;

import com.elraro.news.entity.HistoryRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HistoryCacheUtils {

	private static String getHistoryNewsCacheDir(Context c) {
		String path = c.getCacheDir().getPath() + "/read_history";
		File dir = new File(path);
		// Creates the directory on every lookup, so each caller can assume it exists.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;

	}

	public synchronized static void writeCacheFile(Context c, HistoryRecord obj) {
		if (obj != null) {
			// The record id is used unchanged as the file name, and an existing file for that id
			// is deleted before writing.
			File file = new File(getHistoryNewsCacheDir(c), obj.getId());
			if (file.exists()) {
				file.delete();
			}
			ObjectOutputStream mOos = null;
			try {
				mOos = new ObjectOutputStream(new FileOutputStream(file));
				mOos.writeObject(obj);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (mOos != null) {
					try {
						mOos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns null for a missing file, a read error, or an object that is not a HistoryRecord.
	 */
	private synchronized static HistoryRecord readCacheFile(File file) {
		if (file.exists()) {
			Object obj = null;
			ObjectInputStream mOis = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				mOis = new ObjectInputStream(fis);
				obj = mOis.readObject();
				return obj != null && obj instanceof HistoryRecord ? (HistoryRecord) obj : null;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (mOis != null) {
					try {
						mOis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 获得缓存对象，最早存的在前
	 * 
	 * @param c
	 * @return
	 */
	public synchronized static List<HistoryRecord> getHistoryAll(Context c) {
		File dir = new File(getHistoryNewsCacheDir(c));
		File[] files = dir.listFiles();
		if (files != null) {
			// Orders oldest first: files modified at 100 and 200 come back in that order. Files
			// that cannot be read are skipped. Null is returned only when the directory cannot be
			// listed.
			Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
			List<HistoryRecord> list = new ArrayList<HistoryRecord>();
			for (File file : files) {
				HistoryRecord item = readCacheFile(file);
				if (item != null) {
					list.add(item);
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * 取消history记录
	 * 
	 * @param c
	 * @param temp
	 */
	public synchronized static void deleteList(Context c,
			List<HistoryRecord> temp) {
		File dir = new File(getHistoryNewsCacheDir(c));
		File[] files = dir.listFiles();
		// Compares every listed file name with every record id, so an id matches only a file of
		// exactly that name.
		for (HistoryRecord item : temp) {
			for (File file : files) {
				if (file.getName().equals(item.getId())) {
					file.delete();
				}
			}
		}
	}

	public synchronized static void deleteExpireData(Context c) {
		File dir = new File(getHistoryNewsCacheDir(c));
		File[] files = dir.listFiles();
		// entries older than three days expire
		long time = System.currentTimeMillis()
				- 259200000L;
		for (File file : files) {
			long cTime = file.lastModified();
			// The difference is negative only when the file was modified before the cutoff. A
			// record written four days ago is deleted; one written two days ago is kept.
			if (cTime - time < 0) {
				file.delete();
			}
		}
	}
}
