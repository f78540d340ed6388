/*
 * Looks a city up by name on the weather server: the name is URL-encoded onto the city query, the
 * text is fetched through FetchWeather, and the answer is split into a City.
 */
package com.norbelor.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norbelor.conf.Config;

//按名称在天气服务上查找城市
public class FetchCity {

	private final static String CITY_URL = Config.SERVER + "/weather/city.php?q=";

	/**
	 * The service answers "name|woeid". Returns null when it knows no such city or the fetch
	 * fails.
	 */
	public static City fetchCityByName(String name, Context context) {
		// Uri.encode turns spaces and reserved characters into %-escapes, so "New York" is sent as
		// New%20York.
		String data = new FetchWeather().fetch(CITY_URL + Uri.encode(name), context);
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		// Trimming drops a line break around the answer so it does not end up in the woeid:
		// "London|44418\n" gives name London and woeid 44418.
		String[] arr = data.trim().split("\\|");
		return new City(arr[0], arr[1]);
	}
}
