/*
 * Stores serialized NewsInfo objects as one file per id in a news_temp directory. That directory
 * is on external storage when it is mounted and in the app cache otherwise, and its growth is
 * capped by deleting older files. The class also keeps the recommend channel list in one private
 * app file and can wipe the image folders. The read, write and exists methods are synchronized on
 * the class so they don't interleave on a file; checkNewsCacheSize and deleteNewsCache are not.
 * I/O errors in these methods are printed and swallowed, so callers see null, false or no effect.
 */
package com.elraro.news.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elraro.news.entity.ListItemInfo;
import com.elraro.news.entity.NewsInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 新闻缓存管理类。
 */
public final class NewsCacheUtils {

    /**
     * Name of the private app file used through openFileInput and openFileOutput; it is separate
     * from the news_temp directory.
     */
    private static final String RECOMMEND_NEWS = "recommend_news";


    /** 新闻缓存对象目录地址 */
    private static String getNewsCacheDir(Context c) {
        String dir = "";
        // The storage state is read on every call. A file written while external storage was
        // mounted is looked for in the internal cache once storage is unmounted, and then seems
        // missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = getExternalCacheDir();
        } else {
            dir = getInternalCacheDir(c);
        }
        return dir;
    }

    private static String getExternalCacheDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/toubantoutiao/news_temp";
    }

    private static String getInternalCacheDir(Context c) {
        return c.getCacheDir().getPath() + "/news_temp";
    }

    /**
     * 将新闻对象写入缓存
     *
     * @param ctx
     * @param obj
     * @param isCover
     *            是否强行覆盖，如果为false，则会检查缓存是否已经存在
     */
    public static synchronized void writeCacheFile(Context ctx, NewsInfo obj, boolean isCover) {
        if (obj != null) {
            // The news id is the file name, so two objects with the same id share one file and the
            // later write wins only when isCover is true.
            File f = new File(getNewsCacheDir(ctx), obj.getId());
            if (f != null && f.exists() && !isCover) {
                return;
            }
            if (!f.exists()) {
                // Creates news_temp and any missing parents on first write; without it opening the
                // FileOutputStream would fail and only a stack trace would result.
                f.getParentFile().mkdirs();
            }

            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(new FileOutputStream(f));
                // Uses Java serialization, so NewsInfo and everything it references must be
                // Serializable; otherwise the exception is caught and printed.
                oos.writeObject(obj);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** 读取新闻缓存对象 */
    public static synchronized NewsInfo readCacheFile(Context ctx, String id) {
        // Returns null for a missing file, an object that is not a NewsInfo, or any read or
        // deserialization error.
        File f = new File(getNewsCacheDir(ctx), id);
        if (f == null || !f.exists()) {
            return null;
        }
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            ois = new ObjectInputStream(fis);
            Object obj = ois.readObject();
            if (obj != null && obj instanceof NewsInfo) {
                return (NewsInfo) obj;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream it wraps, so fis is
            // closed directly only when the object stream was never created.
            if (ois != null) {
                try {
                    ois.close();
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
    }
    /**
     * 取得文件夹大小
     *
     * @param f
     * @return
     */
    public static long getFolderSize(File f) {
        long size = 0;
        try {
            // listFiles gives null for a plain file or unreadable directory; the resulting
            // exception is caught and the total so far is returned, so a plain file yields 0.
            File[] fileList = f.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    // Recurses into subdirectories; directory entries themselves add no size.
                    size += getFolderSize(fileList[i]);
                } else {
                    size += fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
    /**
     * 检查缓存容量，看是否超出200MB
     *
     * @param c
     */
    public static void checkNewsCacheSize(Context c) {
        File file = new File(getNewsCacheDir(c));
        if (file != null && file.exists() && file.isDirectory()) {
            long size = getFolderSize(file);
            // 200 * 1024 * 1024 = 209,715,200 bytes, which still fits in an int. For a 250 MB
            // folder the cleanup runs, but it removes only files older than two days, so the
            // folder can stay above the limit.
            if (size > 200 * 1024 * 1024) {
                deleteFolderFile(file.getAbsolutePath(), true);
            }
        }
    }


    /**
     * 删除缓存文件夹
     *
     * @param c
     */
    public static void deleteNewsCache(Context c) {
        File file = new File(getNewsCacheDir(c));
        if (file != null && file.exists() && file.isDirectory()) {
            // Passing false removes every file whatever its age.
            deleteFolderFile(file.getAbsolutePath(), false);
        }
    }

    /**
     * 递归的方式删除新闻缓存文件
     *
     * @param filePath
     *            要删除的文件的路径
     * @param isCheckTime
     *            是否只删除超过一定时间未修改的文件
     */
    private static void deleteFolderFile(String filePath, boolean isCheckTime) {
        try {
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file != null) {
                    // A directory is deleted only if it is already empty when visited; one emptied
                    // during this pass stays until a later pass finds it empty.
                    if (file.isDirectory()) {
                        // 当为目录时
                        File files[] = file.listFiles();
                        if (files.length > 0) {
                            for (int i = 0; i < files.length; i++) {
                                deleteFolderFile(files[i].getAbsolutePath(),
                                        isCheckTime);
                            }
                        } else {
                            file.delete();
                        }
                    } else {
                        // 当为文件时
                        if (isCheckTime) {
                            // 如果需要判断文件最后修改时间
                            long lastModifyTime = file.lastModified();
                            // 1000L * 2 * 24 * 60 * 60 = 172,800,000 ms, kept in long arithmetic
                            // by the L suffix. A file last modified at time T goes only once the
                            // current time exceeds T + 172,800,000.
                            if (System.currentTimeMillis() > 1000L * 2 * 24 * 60 * 60 + lastModifyTime) {
                            // 如果超过2天，则可以删除
                                file.delete();
                            }
                        } else {
                            // 直接删除
                            file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断缓存是否存在
     *
     * @param c
     * @param id
     * @return
     */
    public static synchronized boolean checkNewsExists(Context c, String id) {
        try {
            File f = new File(getNewsCacheDir(c), id);
            if (f != null && f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                try {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    // The whole object is deserialized to test existence, so a truncated or
                    // unreadable file counts as absent; closing fis in finally releases the file
                    // on both paths.
                    Object obj = ois.readObject();
                    if (obj != null) { 
                        return true;
                    }
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @SuppressWarnings("unchecked")
    public static List<ListItemInfo> getRecommendNewsCacheData(Context context) {
        if (context == null) {
            return null;
        }
        List<ListItemInfo> data = null;
        ObjectInputStream oi = null;
        FileInputStream fis = null;
        try {
            // When nothing has been saved yet this throws FileNotFoundException, an IOException,
            // so the method returns null.
            fis = context.openFileInput(RECOMMEND_NEWS);
            oi = new ObjectInputStream(fis);
            data = (List<ListItemInfo>) oi.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (oi != null) {
                try {
                    oi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * A null or empty list is not written, so the previously saved list stays and later reads
     * return it; a write with MODE_PRIVATE replaces the file's old content.
     */
    public static void saveRecommendNewsCacheData(Context context, List<ListItemInfo> data) {
        // 保存推荐频道缓存数据
        if (context != null && data != null && data.size() != 0) {
            ObjectOutputStream oos = null;
            try {
                FileOutputStream fos = context.openFileOutput(RECOMMEND_NEWS, Context.MODE_PRIVATE);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(data);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public static synchronized void deleteImages() {
        // Acts only when external storage is mounted; nothing in internal storage is touched.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
            File dir = new File(Environment.getExternalStorageDirectory(), "toubantoutiao");
            if (dir.exists()) {
                // Removes the image and images subfolders with all their contents; the
                // toubantoutiao folder and news_temp remain.
                File dir1 = new File(dir, "image");
                File dir2 = new File(dir, "images");
                deleteFile(dir1);
                deleteFile(dir2);
            }
        }
    }

    /**
     * Unlike deleteFolderFile, this deletes the children first and then the directory itself, so a
     * whole tree goes in one call; a null listing is treated as empty.
     */
    private static void deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length != 0) {
                    for (File f : files) {
                        deleteFile(f);
                    }
                    file.delete();
                } else {
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }
}
