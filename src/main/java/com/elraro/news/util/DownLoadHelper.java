/*
 * Fetches an HTTP resource as a single string. The one-argument overload uses a 4000 ms timeout.
 * The result is "" for an empty path, a non-200 response or any exception, and line breaks are
 * dropped.
 */
package com.elraro.news.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载信息。
 * 从给定的HTTP Path上下载需要的信息。
 *
 */
public class DownLoadHelper {

    /**
     * 从给定的路径下载相关的信息。
     * @param httpPath http的路径。
     * @return 下载后的内容。
     */
    public  static  String downLoadServiceObject(String httpPath) {
        // 4000 ms applies to both the connect and the read timeout.
        return downLoadServiceObject(httpPath , 4000);
    }

    /**
     * 从给定的路径下载相关的信息。
     * @param httpPath http的路径。
     * @param time 下载等待的时间。
     * @return 下载后的内容。
     */
    public  static  String downLoadServiceObject(String httpPath ,int time) {
        StringBuffer  sb = new StringBuffer();
        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        try{
            if(!TextUtils.isEmpty(httpPath)){
                httpUrlConnection = (HttpURLConnection) new URL(httpPath).openConnection();

                httpUrlConnection.setConnectTimeout(time);
                httpUrlConnection.setReadTimeout(time);
                // A non-200 response returns "" without logging.
                if(httpUrlConnection.getResponseCode() == 200)
                {
                    inputStream = httpUrlConnection.getInputStream();
                    // No charset is given, so the platform default charset decodes the body.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = bufferedReader.readLine();
                    while(line != null){
                        // readLine removes terminators, so "a\nb" comes back as "ab".
                        sb.append(line);
                        line = bufferedReader.readLine();
                    }
                    bufferedReader.close();
                }
            }
        }
        catch (Exception e){
           e.printStackTrace();
           // Discards anything read before the exception, so callers never get partial content.
           sb.setLength(0);
        }
        finally {
            // Closing again after bufferedReader.close() has no further effect.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if(httpUrlConnection != null)
                httpUrlConnection.disconnect();
        }

        return sb.toString();
    }


}
