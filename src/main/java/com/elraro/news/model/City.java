package com.elraro.news.model;

/**
 * A city known by its name; CityItem adds its code and pinyin.
 */
public class City {
	private String cityName;

	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }
}
