package com.elraro.news.model;

/**
 * 天气对象
 */
public class WeatherItem {
	/**
	 * 日期
	 */
	public String date;
	/**
	 * 温度
	 */
	public String temperature;
	/**
	 * 白天天气
	 */
	public String dayWeather;
	/**
	 * 白天天气图片名
	 */
	public String dayImgName;
	/**
	 * 星期
	 */
	public String week;
}
