/*
 * Declares city storage over CityItem: a bulk insert that returns an int, two list queries, a
 * check by name, and a get/set pair for the selected city.
 */
package com.elraro.news.dao;

import com.elraro.news.model.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 城市数据操作接口
 * </p>
 */
public interface ICityDao {

	public int insert(List<CityItem> cities);

	public ArrayList<CityItem> getCityList();

	public boolean checkCityIsAdded(String cityName);

	public ArrayList<CityItem> getAlwaysSelectedCityList();

	public CityItem getSelectedCity();

	public void setSelectedCity(String cityName);
}
