/*
 * Tests city handling from end to end. It adds cities by name through ManageCity, checks the list
 * after a new process, and chooses a city for MainActivity. It also tests locating the device
 * through a shadowed Geocoder, once with a fix and once without one.
 */
package com.norbelor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.norbelor.data.City;
import com.norbelor.data.StorageCities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Config(shadows = CitiesTest.ShadowCityGeocoder.class)
public class CitiesTest extends AppTestBase {

	/** The device's geocoder: every point lies in London. */
	@Implements(Geocoder.class)
	public static class ShadowCityGeocoder {
		/**
		 * Ignores the coordinates and maxResults, so the app's reverse lookup never depends on
		 * real geocoding data.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setLocality("London");
			return Collections.singletonList(address);
		}
	}

	private static ManageCity startManageCity() {
		return Robolectric.buildActivity(ManageCity.class).setup().get();
	}

	/** Adds a city by name and waits for the list to be shown again, or for the toast. */
	private static void add(ManageCity manage, String name, String toast) throws Exception {
		// A one-element array lets the anonymous observer set the flag; ArrayAdapter's clear and
		// add in showCities fire onChanged.
		boolean[] listed = {false};
		((ListView) manage.findViewById(R.id.city_list)).getAdapter()
				.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						listed[0] = true;
					}
				});
		((EditText) manage.findViewById(R.id.city_name)).setText(name);
		manage.findViewById(R.id.add_city).performClick();
		// When toast is null the wait ends on a list change, otherwise on that exact toast text; a
		// blank name's toast appears at once, with no thread.
		await(() -> toast == null ? listed[0] : toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static List<String> names() {
		// Reads the store directly, so it checks what was saved rather than what a screen shows.
		return StorageCities.readCities().stream().map(City::getCityName).toList();
	}

	@Test
	public void citiesAreAddedByNameListedAndChosen() throws Exception {
		// Back from the city screen with no city saved must leave MainActivity open and fetching,
		// rather than sending the user back here.
		ManageCity manage = startManageCity();
		manage.onBackPressed();
		MainActivity main = (MainActivity) startNext();
		awaitWeather(main);
		assertFalse(main.isFinishing());

		manage = startManageCity();
		// A blank name, an unknown name, two new cities, and one repeat in other case: only London
		// and Paris should end up stored.
		add(manage, " ", "Please enter a city name");
		add(manage, "Atlantis", "City not found");
		add(manage, "london", null);
		add(manage, "Paris", null);
		add(manage, "PARIS", null);
		// Clears Application's statics, so the list below can come only from the stored
		// preferences.
		newProcess();
		manage = startManageCity();
		ListView list = (ListView) manage.findViewById(R.id.city_list);
		assertEquals(2, list.getCount());
		// Position 1 is the second city added, so stored order is insertion order.
		assertEquals("Paris", list.getItemAtPosition(1));

		// The tap makes Paris current and finishes the city screen before MainActivity starts.
		shadowOf(list).performItemClick(1);
		assertTrue(manage.isFinishing());
		main = (MainActivity) startNext();
		awaitWeather(main);
		assertEquals("Paris", text(main, R.id.title_city_name));
		assertEquals("6\u00B0", text(main, R.id.cur_temp));
	}

	@Test
	public void locateShowsTheDevicesCityAndListsItOnce() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Both providers get the same fix, so locating succeeds whichever provider the app reads.
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location location = new Location(provider);
			location.setLatitude(51.5);
			location.setLongitude(-0.1);
			shadowOf(lm).simulateLocation(location);
		}
		MainActivity main = startMainWithoutCity();
		// Locating twice must show London both times but store it only once, which names() checks
		// at the end.
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.title_location).performClick();
			// The locating dialog must close before the weather is awaited.
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
			awaitWeather(main);
			assertEquals("London", text(main, R.id.title_city_name));
			assertEquals("8\u00B0", text(main, R.id.cur_temp));
		}
		assertEquals(List.of("London"), names());
	}

	@Test
	public void locateWithoutAFixFailsAndClosesTheDialog() throws Exception {
		// No location is simulated here, so locating fails within one looper pass: the toast shows
		// and the dialog closes.
		MainActivity main = startMainWithoutCity();
		main.findViewById(R.id.title_location).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Locate fail", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The updates asked for meanwhile stop once a fix has come.
		LocationManager lm = main.getSystemService(LocationManager.class);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// A Location with no coordinates set is enough to count as the first fix, after which no
		// update listener may remain.
		shadowOf(lm).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/**
	 * dontGoAddCity keeps MainActivity open with no current city, instead of sending it to
	 * ManageCity.
	 */
	private static MainActivity startMainWithoutCity() {
		return Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("dontGoAddCity", true)).setup().get();
	}
}
