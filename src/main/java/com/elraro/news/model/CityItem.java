package com.elraro.news.model;

/**
 * A city of the city list: name, city code and the pinyin of the name.
 */
public class CityItem extends City {
	private String cityCode;
	private String cityPinYinName;

	public String getCityCode() { return cityCode; }
	public void setCityCode(String cityCode) { this.cityCode = cityCode; }
	public String getCityPinYinName() { return cityPinYinName; }
	public void setCityPinYinName(String cityPinYinName) { this.cityPinYinName = cityPinYinName; }
}
