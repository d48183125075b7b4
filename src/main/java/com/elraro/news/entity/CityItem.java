/*
 * Holds a city record as public fields: its number and its county, city and province names.
 */
package com.elraro.news.entity;

public class CityItem {

	public String cityNo;
	public String countyName;
	public String cityName;
	public String provinceName;
	
	public CityItem() {
		super();
	}

	public CityItem(String cityNo, String countyName, String cityName,
			String provinceName) {
		super();
		this.cityNo = cityNo;
		this.countyName = countyName;
		this.cityName = cityName;
		this.provinceName = provinceName;
	}

	@Override
	public String toString() {
		// Prints cityName before countyName, which differs from the field order.
		return "CityItem [cityNo=" + cityNo + ", cityName=" + cityName
				+ ", countyName=" + countyName + ", provinceName="
				+ provinceName + "]";
	}
	
	
}
