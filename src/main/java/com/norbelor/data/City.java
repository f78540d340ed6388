/*
 * Immutable pair of a city's display name and its woeid, built from "name|woeid" text by the city
 * lookup and the stored list.
 */
package com.norbelor.data;

//城市:名称和天气服务的woeid
public class City {

	private String cityName;

	private String woeid;

	public City(String cityName, String woeid) {
		this.cityName = cityName;
		this.woeid = woeid;
	}

	public String getCityName() {
		return cityName;
	}

	public String getWoeid() {
		return woeid;
	}
}
