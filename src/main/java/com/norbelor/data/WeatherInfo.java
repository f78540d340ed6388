/*
 * Shared, mutable record of one weather answer: the parser sets each field from the service's tags
 * and appends days to forecastList, and readers take them through the getters. WeatherTest reads a
 * parse result back through Application.getCurWeatherInfo. Every value stays as the service's
 * text.
 */
package com.norbelor.data;

import java.util.ArrayList;
import java.util.List;

//当前天气信息,由FetchWeather.parse填写
public class WeatherInfo {

	private String city;
	private String pubDate;
	private String sunrise;
	private String sunset;
	private String humidity;
	private String pressure;
	private String visibility;
	private String windSpeed;
	private String windDirection;
	private String temp;
	private String condition;
	private String conditionId;

	/**
	 * Final and never replaced, so a caller that keeps the list from getForecastList sees every
	 * later change; a parse appends, so earlier days stay until the list is cleared.
	 */
	private final List<Forecast> forecastList = new ArrayList<Forecast>();

	/**
	 * 清空上一次的天气信息; the forecast list is cleared by MainActivity before it parses.
	 */
	public void reset() {
		// Chained assignment nulls every scalar field, so any field the next answer lacks reads as
		// null rather than keeping the previous city's value.
		city = pubDate = sunrise = sunset = null;
		humidity = pressure = visibility = null;
		windSpeed = windDirection = null;
		temp = condition = conditionId = null;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public List<Forecast> getForecastList() {
		return forecastList;
	}
}
