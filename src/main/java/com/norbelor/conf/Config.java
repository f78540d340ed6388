package com.norbelor.conf;

/**
 * The weather service's root; the system property weather.server points it elsewhere.
 */
public class Config {
	public final static String SERVER = System.getProperty("weather.server",
			"http://api.weather-service.example");
}
