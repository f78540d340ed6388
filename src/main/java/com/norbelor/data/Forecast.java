/*
 * Holds one forecast day as the service's strings: day name, low and high temperature, and a
 * condition code. Nothing is parsed or converted here, so units and formatting are left to whoever
 * reads the getters.
 */
package com.norbelor.data;

//一天的天气预报
public class Forecast {

	private String day;

	private String lowTemp;

	private String highTemp;

	private String conditionId;

	/**
	 * The date and text are given by the service but not shown, so they are not kept.
	 */
	public Forecast(String day, String date, String lowTemp, String highTemp,
			String conditionId, String text) {
		this.day = day;
		this.lowTemp = lowTemp;
		this.highTemp = highTemp;
		this.conditionId = conditionId;
	}

	public String getDay() {
		return day;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public String getConditionId() {
		return conditionId;
	}
}
