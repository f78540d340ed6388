/*
 * setWeatherCache writes the answer and then a write-time stamp into a per-woeid
 * SharePreferenceUtil. getWeatherCache compares that stamp with the clock and hands back "" once
 * it is older than EXPIRE_TIME, so callers must treat "" as "fetch again".
 */
package com.norbelor.utils;

import com.norbelor.app.Application;

/**
 * Keeps each city's last weather response in a preferences file of its own, named by its woeid.
 */
public class ConfigCache {

	/**
	 * 60 × 60 × 1000 = 3,600,000 ms, which fits in int before it is widened to long.
	 */
	private static final long EXPIRE_TIME = 60 * 60 * 1000; // 缓存一小时有效

	private static SharePreferenceUtil getCache(String woeid) {
		return new SharePreferenceUtil(Application.getInstance(), "weather_" + woeid);
	}

	/**
	 * 获取该城市的天气缓存, 没有缓存或已过期时返回空字符串
	 */
	public static String getWeatherCache(String woeid) {
		SharePreferenceUtil cache = getCache(woeid);
		// The test is strictly greater, so an answer exactly one hour old is still served;
		// WeatherTest moves the stamp 61 minutes back to get "".
		if (System.currentTimeMillis() - cache.getTimeSamp() > EXPIRE_TIME) {
			return "";
		}
		return cache.getWeatherCache();
	}

	/**
	 * 存储该城市的天气信息, 获取失败(null)时不存储
	 */
	public static void setWeatherCache(String data, String woeid) {
		if (data == null) {
			return;
		}
		SharePreferenceUtil cache = getCache(woeid);
		cache.setWeatherCache(data);
		cache.setTimeSamp(System.currentTimeMillis());
	}
}
