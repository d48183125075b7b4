package com.elraro.news.entity;

/**
 * A city of the city picker: its name, the index letter it sorts under and its full pinyin.
 */
public class CityModel {
    private String cityName, nameSort, nameLong;

    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getNameSort() { return nameSort; }
    public void setNameSort(String nameSort) { this.nameSort = nameSort; }
    public String getNameLong() { return nameLong; }
    public void setNameLong(String nameLong) { this.nameLong = nameLong; }
}
