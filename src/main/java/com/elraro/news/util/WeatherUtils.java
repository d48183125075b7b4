/*
 * Fetches JSON over HTTP and turns it into weather records for display. getDataString downloads a
 * URL into one string, and handleWeatherItems parses such a string into a list of four WeatherItem
 * objects, one per weather_data entry. The two methods share no state; callers feed the downloaded
 * text into the parser, and failures come back as an empty or partial string or a null list rather
 * than as exceptions.
 */
package com.elraro.news.util;

import android.text.TextUtils;

import com.elraro.news.entity.WeatherItem;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 天气处理的工具类
 * @name WeatherUtils
 */
public class WeatherUtils
{

	// 接口数据结点
	private static final String TAG_DATE = "date";
	/**
	 * Keys read from the top-level object, the nested data object and each weather_data entry;
	 * they must match the server JSON exactly, including the capital D in Dressing.
	 */
	private static final String TAG_DATA = "data";
	private static final String TAG_CITY = "city";
	private static final String TAG_PM25 = "pm25";
	private static final String TAG_REALTIMETEMP = "realTimeTemp";
	private static final String TAG_DRESSING = "Dressing";
	private static final String TAG_WEATHER_DATA = "weather_data";
	private static final String TAG_WEEK = "week";
	private static final String TAG_WEATHER_PIC = "weatherPic";
	private static final String TAG_WEATHER = "weather";
	private static final String TAG_TEMPERATURE = "temperature";

	/**
	 * @方法说明 获取到天气的json格式转成实体类
	 * @方法名称 handleWeatherItems
	 */
	public static LinkedList<WeatherItem> handleWeatherItems(String result)
	{
		// Stays null, and is returned as null, when the input is empty, equals sampleuser in any
		// case, lacks a data object or lacks a weather_data array.
		LinkedList<WeatherItem> infos = null;
		try
		{
			if (!TextUtils.isEmpty(result)
			    && !result.equalsIgnoreCase("sampleuser"))
			{
				JSONObject dataJson = new JSONObject(result);
				if (null != dataJson)
				{
					String date = dataJson.optString(TAG_DATE);
					JSONObject cityObj = dataJson.optJSONObject(TAG_DATA);
					if (null != cityObj)
					{
						String city = cityObj.optString(TAG_CITY);
						String pm25 = cityObj.optString(TAG_PM25);
						String realTimeTemp = cityObj
						    .optString(TAG_REALTIMETEMP);
						String dressing = cityObj.optString(TAG_DRESSING);
						JSONArray weatherDatas = cityObj
						    .optJSONArray(TAG_WEATHER_DATA);
						if (null != weatherDatas)
						{
							infos = new LinkedList<WeatherItem>();
							// Reads exactly four entries; with fewer than four, getJSONObject
							// throws a JSONException, the catch below discards the items built so
							// far and the method returns null.
							for (int i = 0; i < 4; i++)
							{
								String week = weatherDatas.getJSONObject(i)
								    .optString(TAG_WEEK);
								String weatherPic = weatherDatas
								    .getJSONObject(i)
								    .optString(TAG_WEATHER_PIC);
								String weather = weatherDatas.getJSONObject(i)
								    .optString(TAG_WEATHER);
								String temperature = weatherDatas
								    .getJSONObject(i).optString(
								    TAG_TEMPERATURE);
								WeatherItem wi = new WeatherItem();

								// 城市进行处理适配显示长度
								if (!TextUtils.isEmpty(city)
								    && "市".equals(city.substring(
								        city.length() - 1))) { // 去掉市字
									city = city
									    .substring(0, city.length() - 1);
								}
								wi.city = city;
								wi.week = week;
								wi.weatherPic = weatherPic;
								wi.weather = weather;
								wi.temperature = temperature;
								wi.Dressing = dressing;
								// Only the first item carries the date, PM2.5 and real-time
								// temperature; the other three leave those fields unset.
								if (i == 0)
								{
									wi.date = date;
									wi.pm25 = pm25;
									wi.realTimeTemp = realTimeTemp;
								}
								infos.add(wi);
							}
						}
					}
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			infos = null;
		}
		return infos;
	}

	/**
	 * @方法说明 获取网络请求的json数据
	 * @方法名称 getDataString
	 */
	public static String getDataString(String downloadUrl)
	{
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		HttpURLConnection urlConnection = null;
		InputStreamReader isr = null;
		try
		{
			URL url = new URL(downloadUrl);

			urlConnection = (HttpURLConnection) url.openConnection();
			// Both timeouts are one second, so a slow server ends in an exception caught below and
			// an empty or partial result.
			urlConnection.setConnectTimeout(1000);
			urlConnection.setReadTimeout(1000);

			// Any status other than 200 skips reading and yields an empty string.
			if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode())
			{
				isr = new InputStreamReader(urlConnection.getInputStream());
				br = new BufferedReader(isr);
				String line = null;
				while (null != (line = br.readLine()))
				{
					// Lines are joined without separators, so line breaks in the response are
					// dropped.
					sb.append(line);
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				// Closing the BufferedReader also closes the wrapped InputStreamReader, so only
				// one of the two is closed.
				if (null != br)
				{
					br.close();
				} else if (null != isr)
				{
					isr.close();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if (null != urlConnection)
			{
				urlConnection.disconnect();
			}
		}
		return sb.toString();
	}

}
