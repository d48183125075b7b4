/*
 * Fetches text and JSON from HTTP services using two client stacks: Apache HttpClient for the POST
 * helpers and the signed GET, and HttpURLConnection for the plain GET helpers, which report
 * failure with the string "error". The signed requests, getDatas and getSerObjByParam, are
 * instance methods reached through the lazily created shared instance. They attach device, app and
 * time headers plus an MD5 key built from the device id and the current time. Every other request
 * method is static and builds its own client or connection per call, so calls share only the
 * application-wide values read from NewsApplication, AppInfo and GeoInfo. Caught failures are
 * logged and turned into an empty string, "error" or null, while initSSLWithHttpClinet lets I/O
 * errors reach its caller.
 */
package com.elraro.news.bll;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.elraro.news.commom.AppInfo;
import com.elraro.news.commom.GeoInfo;
import com.elraro.news.entity.ShortUrlInfo;
import com.elraro.news.util.MD5;
import com.elraro.news.util.NetworkUtil;
import com.elraro.news.util.NewsApplication;
import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DataRetrieve {
    /**
     * Log tag used by the static helpers; getDatas logs under its own tags instead.
     */
    public static final String TAG = "Elraro";

    /**
     * Sends paramsList as a UTF-8 form-encoded POST with 10 second connect and read timeouts.
     * Returns the body only for status 200; any other status or any caught error yields "".
     */
    public static String getSearchData(String action, List<NameValuePair> paramsList) {
        String result = "";
        try {
            HttpPost request = new HttpPost(action);
            request.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));
            request.addHeader("User-Agent", NewsApplication.userAgent);
            request.addHeader("isapp", "yes");
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
            HttpResponse response = httpclient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
        } catch (Exception e) {
            Log.e(TAG, "getSearchData faied, Error Message: " + e.toString());
        } catch (Throwable e) {
            Log.e(TAG, "getSearchData faied, Error Message: " + e.toString());
        }
        return result;
    }

    /**
     * Shared instance handed out by getInstance, needed only for the two non-static request
     * methods.
     */
    private static DataRetrieve sInstance;

    public static DataRetrieve getInstance() {
        // Created on the first call and reused for every later one; the check is not synchronized.
        if (sInstance == null) {
            sInstance = new DataRetrieve();
        }
        return sInstance;
    }

    /**
     * Shorthand for the HttpURLConnection GET with a 30 second connect and read timeout.
     */
    public static String getServiceObjectString(String path) {
        return getServiceObjectString(path, 30);
    }

    /**
     * Returns null when the fetch reports "error", whether from an HTTP status of 400 or more, a
     * connection failure or an I/O error. Otherwise the body is parsed by fastjson as a JSON array
     * of ShortUrlInfo.
     */
    public static ArrayList<ShortUrlInfo> getShortUrlInfos(String url) {
        ArrayList<ShortUrlInfo> shortUrlInfos = null;
        String resObj = DataRetrieve.getServiceObjectString(url);
        if (!"error".equals(resObj)) {
            shortUrlInfos = JSON.parseObject(resObj, new TypeReference<ArrayList<ShortUrlInfo>>() {
            });
        }
        return shortUrlInfos;
    }

    /**
     * Signed GET whose headers carry app version, location, network type, device id and a
     * timestamp, returning the UTF-8 body on status 200 and "" otherwise.
     */
    public String getDatas(String action) {
        String result = "";
        HttpClient httpClient = new DefaultHttpClient();
        // 设置请求超时和传输超时时间
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, NewsApplication.CONNECT_TIME_OUT);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
        try {
            HttpGet reqGet = new HttpGet(action);
            reqGet.addHeader("User-Agent", NewsApplication.userAgent);
            reqGet.addHeader("isapp", "yes");
            reqGet.addHeader("appversion", NewsApplication.mMnaifestVersionName);
            reqGet.addHeader("lng", GeoInfo.getInstance().getLgd());
            reqGet.addHeader("lat", GeoInfo.getInstance().getLtd());
            // The city and address go through URLEncoder so that non-ASCII text can be placed in a
            // header value. An empty address is sent as an empty header rather than being encoded.
            reqGet.addHeader("city", URLEncoder.encode(GeoInfo.getInstance().getCity(false),
                    "UTF-8"));
            String address = GeoInfo.getInstance().getAddr();
            address = TextUtils.isEmpty(address) ? "" : URLEncoder.encode(address, "UTF-8");
            reqGet.addHeader("loc", address);
            reqGet.addHeader("c", "3");

            reqGet.addHeader("isMobi", "true");
            reqGet.addHeader("os", "2");
            reqGet.addHeader("channelid", AppInfo.getInstance().getChannelId());
            reqGet.addHeader("net", NetworkUtil.getNetType(NewsApplication.sInstance));
            reqGet.addHeader("uid", NewsApplication.deviceId);
            // The time is read once so that the "t" header and the hashed string use the same
            // value. For device id "abc" and t = 1000, the hashed input starts with
            // "abc-1000-0-0-".
            long t = Calendar.getInstance().getTimeInMillis();
            reqGet.addHeader("t", String.valueOf(t));
            String gnsb = NewsApplication.deviceId + "-" + String.valueOf(t)
                    + "-0-0-YOUR_API_SALT";
            // The key is the MD5 of that string, so the server can check it against the uid and t
            // headers sent with it.
            String key = new MD5().getMD5_32(gnsb);
            reqGet.addHeader("key", key);
            HttpResponse res = httpClient.execute(reqGet);
            if (res.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(res.getEntity(), HTTP.UTF_8);
            } else {
                // Non-200 responses are only logged, and the method still returns "".
                Log.i("status code error", "" + res.getStatusLine().getStatusCode());
            }
        } catch (Exception e) {
            Log.e("tbg", action + " getData failed," + "Error Message: " + e.toString());
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager in finally releases this call's sockets on
            // success and failure alike.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * 获取返回的json字符串
     */
    public static String getServiceObjectString(String httpPath, int timeout) {
        // Returns the raw body, or "error" for a bad URL, a status of 400 or more, a failed
        // connection or any I/O error; it never throws.
        String result = "";
        URL url = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            url = new URL(httpPath);
            connection = (HttpURLConnection) url.openConnection();
            // Starts as 404 so that a ConnectException swallowed below leaves a value of 400 or
            // more, and the method returns "error". A refused connection therefore never reaches
            // the read.
            int code = HttpURLConnection.HTTP_NOT_FOUND;
            try {
                connection.setConnectTimeout(timeout * 1000);
                connection.setReadTimeout(timeout * 1000);
                // getResponseCode opens the connection and sends the request itself; the timeouts
                // are multiplied by 1000 because HttpURLConnection takes milliseconds.
                code = connection.getResponseCode();
            } catch (ConnectException e) {
                e.printStackTrace();
            }
            if (code >= 400) {
                // Returning here still runs the finally block, which disconnects the connection.
                return "error";
            }
            // The connection is already open after getResponseCode, so HttpURLConnection ignores
            // this call.
            connection.connect();
            is = connection.getInputStream();
            StringBuffer sb = new StringBuffer();
            // Reads in chunks of up to 1 MB into bos, so the whole body is held in memory before
            // conversion.
            byte[] readByte = new byte[1024 * 1024];
            int len = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = is.read(readByte)) != -1) {
                bos.write(readByte, 0, len);
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset, not a
            // charset taken from the response.
            sb.append(bos.toString());
            result = sb.toString();
        } catch (MalformedURLException e) {
            Log.e(TAG, "getServiceObjectString falied,Error Message: " + e.toString());
            result = "error";
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getServiceObjectString falied ,Error Message: " + e.toString());
            result = "error";
        } catch (IOException e) {
            Log.e(TAG, "getServiceObjectString falied, Error Message: " + e.toString());
            result = "error";
        } catch (Throwable e) {
            Log.e(TAG, "getServiceObjectString falied, Error Message: " + e.toString());
            result = "error";
        } finally {
            try {
                if (is != null)
                    is.close();
                connection.disconnect();
            } catch (IOException e) {
                Log.e(TAG, "httpUrlConnection disconnet failed,, Error Message: " + e.toString());
            } catch (Throwable e) {
                Log.e(TAG, "httpUrlConnection disconnet failed,, Error Message: " + e.toString());
            }
        }
        return result;
    }


    /**
     * 获取返回的json字符串
     */
    public static String getServiceObjectString(String action, String param) {
        // POSTs param as an application/json UTF-8 body with 10 second timeouts. Unlike the GET
        // variant, failure here gives "" rather than "error", so callers must test for the empty
        // string.
        String result = "";
        try {
            HttpPost request = new HttpPost(action);
            StringEntity se = new StringEntity(param, HTTP.UTF_8);
            se.setContentType("application/json");
            request.setEntity(se);
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 10000);
            HttpResponse response = httpclient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            } else {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取返回的json字符串
     */
    public static String getsServiceObjectString(String httpPath) {
        // Same flow as the timed GET above, fixed at 10 seconds, with an 8 KB read buffer and a
        // trimmed result. Only MalformedURLException, FileNotFoundException and IOException are
        // caught, so other runtime exceptions reach the caller.
        String result = "";
        URL url = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            url = new URL(httpPath);
            connection = (HttpURLConnection) url.openConnection();
            // As above, the 404 start value makes a swallowed ConnectException end in "error".
            int code = HttpURLConnection.HTTP_NOT_FOUND;
            try {
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                code = connection.getResponseCode();
            } catch (ConnectException e) {
                e.printStackTrace();
            }
            if (code >= 400) {
                return "error";
            }
            connection.connect();
            is = connection.getInputStream();
            StringBuffer sb = new StringBuffer();
            byte[] readByte = new byte[1024 * 8];
            int len = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = is.read(readByte)) != -1) {
                bos.write(readByte, 0, len);
            }
            sb.append(bos.toString());
            // The trim strips leading and trailing whitespace, so a body made only of whitespace
            // comes back as "".
            result = sb.toString().trim();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = "error";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = "error";
        } catch (IOException e) {
            e.printStackTrace();
            result = "error";

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static JSONObject initSSLWithHttpClinet(String path) throws ClientProtocolException,
            IOException {
        JSONObject jsonObject = null;
        HttpResponse response;
        HttpGet request = null;
        // timeout
        int timeOut = 30000;
        // Builds a dedicated client with 30 second timeouts and TCP no-delay, registering plain
        // sockets on port 80 and the default SSL socket factory on 443.
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);
        HttpConnectionParams.setSoTimeout(httpParams, timeOut);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        ClientConnectionManager clientConnManager = new ThreadSafeClientConnManager(
                httpParams, schemeRegistry);
        HttpClient httpClient = new DefaultHttpClient(clientConnManager,
                httpParams);
        BufferedReader br = null;
        try {
            request = new HttpGet(path);
            // The status code is not checked, so an error page body is read and parsed like any
            // other response.
            response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            br = new BufferedReader(new InputStreamReader(entity
                    .getContent()));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                // readLine drops line breaks, so the joined fallback text is all lines
                // concatenated with no separators.
                sb.append(line);
                // Each line is parsed on its own, so the result is the last line that was a complete
                // JSON object. If no line parsed, the joined lines are parsed as one object, and
                // null is returned if that fails too.
                try {
                    jsonObject = new JSONObject(line);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject == null) {
                try {
                    jsonObject = new JSONObject(sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } finally {
                // Nested finally blocks make sure the connection manager is shut down even when
                // closing the reader throws.
                clientConnManager.shutdown();
            }
        }
        return jsonObject;
    }

    public static String getHttpData(String action) {

        URI uri;
        try {
            // 主要针对action里的中文字符，对各个部分做不同的编码，用URI通过构造器来组装，得到对应的URL编码
            URL url = new URL(action);
            // The five-argument URI constructor has no port or user-info parameter, so those parts
            // of action are not carried into the request, and the fragment is passed as null.
            uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
            KLog.a(uri);
        } catch (Exception e) {
            KLog.a(e.toString());
            Log.e(TAG, action + "getData failed,Error Message: " + e.toString());
            // A URL that cannot be parsed or quoted returns "" before any client is created.
            return "";
        }
        String result = "";
        HttpClient httpClient = new DefaultHttpClient();
        // 设置请求超时和传输超时时间
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, NewsApplication.CONNECT_TIME_OUT);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
        try {

            // Unlike getDatas, this GET sends no app or signing headers, and it returns the body
            // only on status 200.
            HttpGet reqGet = new HttpGet(uri);
            HttpResponse res = httpClient.execute(reqGet);
            if (res.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(res.getEntity(), HTTP.UTF_8);
            }
        } catch (Exception e) {
            KLog.a(e.toString());
            Log.e(TAG, action + "getData failed," + "Error Message: " + e.toString());
        }

        return result;
    }

    /**
     * POSTs params as a JSON body with the same signed headers as getDatas minus the location and
     * network ones, returning the body on status 200 and "" otherwise.
     */
    public String getSerObjByParam(String action, String params) {
        String result = "";
        try {
            HttpPost request = new HttpPost(action);
            request.addHeader("User-Agent", NewsApplication.userAgent);
            request.addHeader("isapp", "yes");

            request.addHeader("appversion", NewsApplication.mMnaifestVersionName);
            request.addHeader("c", "3");
            request.addHeader("isMobi", "true");
            request.addHeader("uid", NewsApplication.deviceId);
            request.addHeader("channelid", AppInfo.getInstance().getChannelId());
            // As in getDatas, one timestamp value feeds both the "t" header and the MD5 key so the
            // two match.
            long t = Calendar.getInstance().getTimeInMillis();
            request.addHeader("t", String.valueOf(t));
            String gnsb = NewsApplication.deviceId + "-" + String.valueOf(t)
                    + "-0-0-YOUR_API_SALT";
            String key = new MD5().getMD5_32(gnsb);
            request.addHeader("key", key);
            StringEntity se = new StringEntity(params, "utf-8");
            se.setContentType("application/json");
            request.setEntity(se);
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 10000);
            HttpResponse response = httpclient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取返回的json字符串
     */
    public static String getServiceGzipObjStr(String action, String param)   {
        // POSTs a JSON body and expects a gzip-compressed reply, which is unzipped and returned as
        // text.
        String result = "";
        try {
            HttpPost request = new HttpPost(action);
            StringEntity se = new StringEntity(param, HTTP.UTF_8);
            se.setContentType("application/json");
            request.setEntity(se);
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 10000);
            HttpResponse response = httpclient.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream is = response.getEntity().getContent();
                BufferedReader br = null;
                try {
                    // GZIPInputStream reads the gzip header in its constructor, so a reply that is
                    // not gzip fails here with an IOException. That exception is caught below, and
                    // the method returns "".
                    InputStream gis = new GZIPInputStream(is);
                    br = new BufferedReader(new InputStreamReader(gis));
                    String line;
                    StringBuffer sb = new StringBuffer();
                    // readLine strips line breaks, so a multi-line reply comes back joined into
                    // one line.
                    while ((line = br.readLine()) != null)
                        sb.append(line);
                    result = sb.toString();
                } finally {
                    // Closing br also closes gis and is. When br was never created because the
                    // gzip header failed, is is closed directly instead.
                    try {
                        if (br != null) {
                            br.close();
                        } else {
                            is.close();
                        }
                    } finally {
                        // The connection manager is shut down only on the status-200 path; the
                        // non-200 branch below leaves the client as it is.
                        httpclient.getConnectionManager().shutdown();
                    }
                }
            } else {
                // Any status other than 200 gives "", the same value as a caught failure.
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            KLog.a(e.toString());
        }
        return result;
    }

}
