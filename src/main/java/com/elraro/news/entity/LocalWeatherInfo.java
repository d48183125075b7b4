/*
 * Weather result held in public fields. The nested data and WeatherBean classes are non-static
 * inner classes, and no field here refers to data.
 */
package com.elraro.news.entity;

import java.util.List;

public class LocalWeatherInfo {


	public String result;
	public String date;
	public class data{
		public String city;
		public List<WeatherBean> weather_data;
		public String realTimeTemp;
		public String Dressing;
		public String pm25;
		public class WeatherBean{
			public String weatherPic;
			public String temperature;
			public String weather;
			public String week;
		}
	}
}
