/*
 * Static helpers for weather data: getWeatherUrl turns a city name and day count into a query URL,
 * getDataString downloads that URL's body as one string, and handleWeatherData parses its "items"
 * field into WeatherEntity objects. isDaytime classifies the current local hour. Network errors
 * and org.json parse errors come back as an empty string or null rather than as exceptions.
 */
package com.elraro.news.weather;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气工具类
 */
public class WeatherUtils {

    /**
     * 白色
     */
    public static final String PREFIX_WHITE = "wx_";
    /**
     * 蓝色
     */
    public static final String PREFIX_BLUE = "wi_";
    /**
     * 灰色背景
     */
    public static final String PREFIX_BACKGROUND = "wb_";

    /** 请求一天天气 */
    public static final int REQUEST_ONE = 1;
    /** 请求四天天气 */
    public static final int REQUEST_ALL = 4;

    /**
     * 根据日期判断白天黑夜<br>
     * 白天: 07~17，实际时间为 07:00~17:59<br>
     * 黑夜: 18~06，实际时间为 18:00~06:59
     */
    public static boolean isDaytime() {
        boolean isDay = false;
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Hours 7 through 17 count as day, so 17:59 is day and 18:00 is night, using the device's
        // default time zone.
        if (hour >= 7 && hour < 18) {
            isDay = true;
        }
        return isDay;
    }

    /**
     * 根据URL拿String
     *
     * @param downloadUrl
     */
    public static String getDataString(String downloadUrl) {
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(downloadUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 5000 ms; a timeout throws, is swallowed below, and the method
            // returns whatever was appended so far, often nothing.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            int code = urlConnection.getResponseCode(); // 服务器响应的http 码
            // Any non-200 response yields an empty string, the same result as an empty body.
            if (HttpURLConnection.HTTP_OK == code) {
                InputStream is = urlConnection.getInputStream();
                // No charset is given, so the platform default decoding is used.
                InputStreamReader isr = new InputStreamReader(is);
                reader = new BufferedReader(isr);
                String lineData;
                // readLine strips line terminators, so lines are joined with no separator between
                // them.
                while (null != (lineData = reader.readLine())) {
                    sb.append(lineData);
                }
            }
        } catch (Exception e) {
        } finally {
            // Closing the reader also closes the underlying stream; the connection is released
            // separately afterwards.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return sb.toString();
    }

    /**
     * 获取天气URL
     *
     * @param request
     *            请求天数, 如 {@link #REQUEST_ONE} 或 {@link #REQUEST_ALL}
     */
    public static String getWeatherUrl(String city, int request) {
        String uri = "";
        try {
            // A null or empty city falls back to a default city name.
            if (TextUtils.isEmpty(city)) {
                city = "北京";
            }
            // Strips a trailing 市; the next check strips the 特别行政区 suffix, whose length is the 5
            // subtracted there.
            if (city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            }
            if (city.endsWith("特别行政区")) {
                city = city.substring(0, city.length() - 5);
            }
            // Percent-encodes the name as UTF-8 so non-ASCII characters survive in the query
            // string.
            city = URLEncoder.encode(city, "UTF-8");
            // request is inserted unchecked, so callers pass REQUEST_ONE or REQUEST_ALL.
            uri = "http://api.example/weather/getCityWeather4AppJson.htm?city=" + city + "&num=" + request;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 天气信息处理，无数据时，返回 null
     */
    public static List<WeatherEntity> handleWeatherData(String str) {
        // Stays null for empty input, an empty items value, or malformed JSON.
        List<WeatherEntity> weatherList = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                // getString throws JSONException when items is missing, which is caught below and
                // leaves the result null.
                String array = json.getString("items");
                if (!TextUtils.isEmpty(array)) {
                    // fastjson maps each element of the items array onto a WeatherEntity.
                    weatherList = JSON.parseArray(array.toString(), WeatherEntity.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return weatherList;
    }

}
