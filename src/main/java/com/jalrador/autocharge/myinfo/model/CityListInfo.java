/*
 * Holds the hot-city reply: errorCode, msg, and one CityItem with an id and a name for each city.
 */
package com.jalrador.autocharge.myinfo.model;

import java.util.List;

/**
 * 热门城市接口 city/getHotCity.json 的返回
 */
public class CityListInfo {
	public int errorCode;
	public String msg;
	public List<CityItem> data;

	public static class CityItem {
		public int cityId;
		public String cityName;
	}
}
