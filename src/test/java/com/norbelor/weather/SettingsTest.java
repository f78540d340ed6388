/*
 * Checks that the unit chosen in Settings persists and reaches MainActivity. The menu key opens
 * Settings, and choosing °F then going back shows the weather fetched again. After a new process,
 * the choice is still checked.
 */
package com.norbelor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestBase {

	/** Chooses a unit in Settings, goes back and waits for the main screen's weather. */
	private static MainActivity choose(Settings settings, int unit) throws Exception {
		((RadioGroup) settings.findViewById(R.id.temp_unit)).check(unit);
		// Back relaunches MainActivity with refresh set, so the next started activity is a
		// MainActivity that fetches again.
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		MainActivity main = (MainActivity) startNext();
		awaitWeather(main);
		return main;
	}

	@Test
	public void unitChosenInSettingsIsFetchedBackOnTheMainScreen() throws Exception {
		saveCurCity("Beijing|2151330");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitWeather(main);
		// The menu key finishes MainActivity and starts Settings.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(main.isFinishing());
		Settings settings = (Settings) startNext();
		assertEquals(R.id.unit_c, ((RadioGroup) settings.findViewById(R.id.temp_unit)).getCheckedRadioButtonId());

		main = choose(settings, R.id.unit_f);
		// These °F values are WeatherTest's °C ones for this city, converted and rounded: -3 →
		// 26.6 → 27, -8 → 17.6 → 18, -1 → 30.2 → 30.
		assertEquals("27\u00B0", text(main, R.id.cur_temp));
		TextView today = (TextView) WeatherTest.forecast(main).getView(0, null, null)
				.findViewById(R.id.forecast_temp);
		assertEquals("18\u00B0 ~ 30\u00B0", today.getText());

		// Statics are cleared but preferences kept, so the saved unit and the current city both
		// survive.
		newProcess();
		settings = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals(R.id.unit_f, ((RadioGroup) settings.findViewById(R.id.temp_unit)).getCheckedRadioButtonId());
		// Switching back to °C must give the Celsius answer again, -3°.
		assertEquals("-3\u00B0", text(choose(settings, R.id.unit_c), R.id.cur_temp));
	}
}
