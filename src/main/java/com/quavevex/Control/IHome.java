/*
 * Declares the home screen's two network lookups, which report through UICallBackDao, and a local
 * store of weather JSON per city with a display index, plus a single interest-list JSON entry.
 */
package com.quavevex.Control;

import com.quavevex.Model.Weather;
import com.quavevex.Network.UICallBackDao;

import java.util.List;

public interface IHome {
	
	//获取天气预报
	public void WeatherHollow(String city, boolean isLoading, UICallBackDao backDao, int whichurl);
	//获取城市列表
	public void WeatherCity(String location, UICallBackDao backDao);

	/**获取天气相关操作*/
	public boolean addWeatherIntoDataBase(String eventJson, String city, int index);
	public boolean deleteWeatherInfoIntoDataBase(String cityname);
	public boolean deleteAllWeatherInfoIntoDataBase();
	public boolean updateWeatherInfoIntoDataBase(String eventJson, String city, int index);
	/**
	 * The two-argument update takes no index; IHomeImpl applies it to every row whose
	 * weather_index is 0.
	 */
	public boolean updateWeatherInfoIntoDataBase(String eventJson, String city);
	public boolean updateWeatherIndexInfoIntoDataBase(String cityName, int index);
	public int updateWeatherCountIntoDataBase();
	public String queryWeatherIntoDataBase(String userid);
	public List<Weather> queryWeatherIntoDataBase();
	public int queryWeatherCityCountIntoDataBase();
	
	/**兴趣组列表 相关操作*/
	public boolean addInterestIntoDataBase(String eventJson);
	/**
	 * The interest-list methods take no user id.
	 */
	public boolean updateInterestInfoIntoDataBase(String eventJson);
	public String queryInterestIntoDataBase();
	public boolean deleteInterestInfoIntoDataBase();
	
	public void closeDataBase();
}
