/*
 * Object files live under the app's files directory in dirName and are written and read with Java
 * serialization. String files live under the external storage root in dirName and are stored as
 * UTF-8. Errors are swallowed: reads then give null or "", and writes leave nothing or a partial
 * file. writeObjectToFile runs in the caller's thread or on the ResourcePool executor and can
 * signal a Handler when it finishes.
 */
package com.elraro.news.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件读写：对象存在应用目录，字符串存在 SD 卡根目录（卸载后仍保留）
 */
public class FileHelper {

	/** 应用目录 files/dirName/fileName，目录不存在时创建 */
	public static File getFile(Context context, String dirName, String fileName) {
		File dir = new File(context.getFilesDir(), dirName);
		// Also runs for reads, so reading a missing file still creates its directory.
		dir.mkdirs();
		return new File(dir, fileName);
	}

	public static Object readObjectFromFile(Context context, String dirName, String fileName) {
		File file = getFile(context, dirName, fileName);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				// Returns only the first object in the file; it must have been written by
				// writeObjectToFile or a matching ObjectOutputStream.
				return in.readObject();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** async 为 true 时在线程池中写；写完后若 handler 不为空则发送空消息 0 */
	public static void writeObjectToFile(final Context context, final Object obj, final String dirName,
			final String fileName, boolean async, final Handler handler) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(context, dirName, fileName)));
					try {
						out.writeObject(obj);
					} finally {
						out.close();
					}
				} catch (Exception e) {
				}
				// Message 0 is sent even when the write failed, so the handler cannot tell success
				// from failure.
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}
		};
		// With async false the write blocks the calling thread.
		if (async) {
			ResourcePool.getInstance().getExecutorService().execute(task);
		} else {
			task.run();
		}
	}

	/**
	 * The parameter order is (fileName, dirName), the reverse of writeStringToFile's (dirName,
	 * fileName).
	 */
	public static String getStringFromFile(String fileName, String dirName) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), dirName), fileName);
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// The buffer is sized to the file, and the count actually read is used; a return
				// of -1 becomes 0, which gives "" rather than an exception.
				byte[] data = new byte[(int) file.length()];
				int len = in.read(data);
				return new String(data, 0, Math.max(len, 0), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// A missing or unreadable file gives "".
			return "";
		}
	}

	public static void writeStringToFile(String content, String dirName, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		try {
			// An existing file is replaced, not appended to.
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
		}
	}
}
