/*
 * Stores the city list as one text value in the app's SharePreferenceUtil. writeCities replaces
 * the whole value, so callers read the list, change it and write all of it back. readCities
 * rebuilds fresh City objects on every call.
 */
package com.norbelor.data;

import com.norbelor.app.Application;
import com.norbelor.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved cities, one "name|woeid" a line, in SharePreferenceUtil's city list.
 */
public class StorageCities {

	public static List<City> readCities() {
		List<City> cities = new ArrayList<City>();
		for (String line : getSpUtil().getCities().split("\n")) {
			String[] arr = line.split("\\|");
			// An empty store splits into one empty line, which fails this check, so it yields an
			// empty list; any other line lacking a '|' is dropped the same way.
			if (arr.length > 1) {
				cities.add(new City(arr[0], arr[1]));
			}
		}
		return cities;
	}

	public static void writeCities(List<City> cities) {
		StringBuilder sb = new StringBuilder();
		for (City city : cities) {
			sb.append(city.getCityName()).append("|").append(city.getWoeid()).append("\n");
		}
		getSpUtil().setCities(sb.toString());
	}

	private static SharePreferenceUtil getSpUtil() {
		return Application.getInstance().getSharePreferenceUtil();
	}
}
