/*
 * A Runnable that downloads a URL into a named file under a directory obtained from
 * NewsApplication.getFileDirectory. run skips the download when the file already exists or the
 * path is empty. Otherwise the file is created, the body is copied in 1024-byte chunks on a 200
 * response, and the file is deleted afterwards unless the copy finished. A positive timeOut sets
 * both timeouts; 0 keeps the connection defaults. Because failed files are removed, a later run
 * tries again.
 */
package com.elraro.news.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadReturnPathHandler implements Runnable {

    private String httpPath;
    private File fileDirectory;
    private String fileName;
    private Handler mHandler;
    private int timeOut;

    public FileDownloadReturnPathHandler(String httpPath, Handler progressHandler,String dirName,String fileName,int timeOut) {
        this.httpPath = httpPath;
        this.mHandler = progressHandler;
        this.fileName = fileName;
        this.timeOut = timeOut;
        // If the application instance is null, fileDirectory stays null; updataDownload then
        // throws at fileDirectory.exists(), the error is logged, and no file is created.
        if(NewsApplication.sInstance != null){
            fileDirectory = NewsApplication.sInstance.getFileDirectory(dirName);
        }
    }

    public FileDownloadReturnPathHandler(String httpPath, Handler progressHandler, String dirName, String fileName) {
        // timeOut 0 means the connection keeps its default timeouts.
        this(httpPath,progressHandler,dirName,fileName,0);
    }

    @Override
    public void run() {

        // 本地文件不存在时才下载
        File imgFile = new File(fileDirectory,fileName);
        // An existing file counts as done, whatever its size.
        if(!imgFile.exists() && !TextUtils.isEmpty(httpPath))
            updataDownload(httpPath);

    }

    private void updataDownload(String httpPath) {
        URL httpUrl = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        File file = null;
        HttpURLConnection httpUrlConnection = null;
        boolean completed = false;
        try {
            httpUrl = new URL(httpPath);
            if(!fileDirectory.exists())
                fileDirectory.mkdirs();
            file = new File(fileDirectory,fileName);
            // The file is created before the response is checked; a non-200 response leaves
            // inputStream null, so the file is deleted at the end.
            file.createNewFile();
            httpUrlConnection = (HttpURLConnection) httpUrl.openConnection();
            if(timeOut>0){
                httpUrlConnection.setReadTimeout(timeOut);
                httpUrlConnection.setConnectTimeout(timeOut);
            }
            if(httpUrlConnection.getResponseCode() == 200){
                fileOutputStream = new FileOutputStream(file);
                // getResponseCode has already connected, so this call has no further effect.
                httpUrlConnection.connect();
                inputStream = httpUrlConnection.getInputStream();
                byte[] b = new byte[1024];
                int i=-1;
                while ((i = inputStream.read(b)) != -1) {
                    fileOutputStream.write(b, 0, i);
                }
            }

            if(inputStream != null)
                inputStream.close();

            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }

            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
            // True only after a 200 response was fully copied; an exception skips this line and
            // leaves it false.
            completed = inputStream != null;

        } catch (Exception e) {
            Log.e("updata download",e.toString());
        } finally {
            // Second close after the normal path; any error from it is ignored.
            try { if (inputStream != null) inputStream.close(); } catch (IOException ignored) { }
            try { if (fileOutputStream != null) fileOutputStream.close(); } catch (IOException ignored) { }
            if (httpUrlConnection != null) httpUrlConnection.disconnect();
        }
        // Removes empty or partial files so that the existence check in run does not skip them
        // next time.
        if (!completed && file != null) {
            file.delete();
        }
        if (file != null) {
            System.out.println( file.exists() + " :  file.getPath = "+file.getPath() );
        }
    }

    private void sendMsg(String path){
        Message msg = new Message();
        msg.obj = path;
        msg.what = 1112;
        mHandler.sendMessage(msg);
    }
}
