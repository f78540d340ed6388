/*
 * Wraps one named private SharedPreferences file with typed getters and setters for the city list,
 * temperature unit, cached weather text, fetch timestamp, a time string and the selected city. The
 * editor is created once in the constructor and reused by all setters. Each setter calls commit,
 * which writes synchronously and blocks the calling thread until the write finishes.
 */
package com.norbelor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

	public static final String CITY_SHAREPRE_FILE = "city";
	
	private static final String CITY_LIST = "weather_cities";
	private static final String TEMP_UNIT = "temp_unit"; // 温度类型c,f

	private static final String WEATHER_DATA = "weather_info";
	private static final String TIMESAMP = "timesamp"; // 当前天气信息存储时间

	private static final String TIME = "time"; 
	
	private static final String CUR_CITY = "cur_city"; 
	
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharePreferenceUtil(Context cxt, String file) {
		sp = cxt.getSharedPreferences(file, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 设置已添加城市列表
	 * 
	 */
	public void setCities(String cities) {
		editor.putString(CITY_LIST, cities);
		editor.commit();
	}

	/**
	 * 获取已添加城市列表
	 * 
	 */
	public String getCities() {
		// Returns the empty string, not null, when no list has been saved.
		return sp.getString(CITY_LIST, "");
	}

	/**
	 * 设置温度显示单位类型
	 * 
	 */
	public void setTempUnit(String unit) {
		editor.putString(TEMP_UNIT, unit);
		editor.commit();
	}

	/**
	 * 获取温度显示类型
	 * 
	 * @return
	 */
	public String getTempUnit() {
		// With no stored value the unit defaults to "c".
		return sp.getString(TEMP_UNIT, "c");
	}

	/**
	 * 设置当前城市天气信息缓存
	 * 
	 * @param data
	 */
	public void setWeatherCache(String data) {
		editor.putString(WEATHER_DATA, data);
		editor.commit();
	}

	/**
	 * 获取当前城市天气缓存信息
	 * 
	 * @return
	 */
	public String getWeatherCache() {
		return sp.getString(WEATHER_DATA, "");
	}

	/**
	 * 设置天气信息获取时间戳
	 * 
	 * @param time
	 */
	public void setTimeSamp(long time) {
		editor.putLong(TIMESAMP, time);
		editor.commit();
	}

	/**
	 * 获取天气信息获取时间
	 * 
	 * @return
	 */
	public long getTimeSamp() {
		// With no stored timestamp this returns the current time, so a value that was never saved
		// reads as if the weather had just been fetched.
		return sp.getLong(TIMESAMP, System.currentTimeMillis());
	}

	/**
	 * 设置时间
	 * 
	 * @param time
	 */
	public void setTime(String time) {
		editor.putString(TIME, time);
		editor.commit();
	}

	/**
	 * 获取存储的时间
	 * 
	 * @return
	 */
	public String getTime() {
		return sp.getString(TIME, "");
	}
	
	
	 /**
	  * 设置当前用户选择的显示温度的城市
	  * @param city
	  */
	 public void setCurCity(String city){
		 editor.putString(CUR_CITY, city);
		 editor.commit();
	 }
	 
	 /**
	  * 获取当前用户选择的显示温度的城市
	  * @return
	  */
	 public String getCurCity(){
		 return sp.getString(CUR_CITY, "");
	 }
 
}
