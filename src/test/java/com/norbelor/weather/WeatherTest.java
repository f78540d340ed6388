/*
 * Checks MainActivity's weather screen against stub.WeatherServer's answers. It also covers the
 * hour-long cache and the refresh button through a failed fetch. It tests FetchWeather.parse on
 * compact XML, and ConfigCache's expiry directly.
 */
package com.norbelor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelor.app.Application;
import com.norbelor.data.FetchWeather;
import com.norbelor.data.WeatherInfo;
import com.norbelor.utils.ConfigCache;
import com.norbelor.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeatherTest extends AppTestBase {

	/**
	 * Builds MainActivity with whatever current city the test saved, and waits until its first
	 * fetch has been handled.
	 */
	private static MainActivity startMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitWeather(main);
		return main;
	}

	static ListAdapter forecast(MainActivity main) {
		return ((ListView) main.findViewById(R.id.forecast_list)).getAdapter();
	}

	@Test
	public void currentCityShowsItsWeatherAndForecast() throws Exception {
		saveCurCity("Beijing|2151330");
		MainActivity main = startMain();
		// Celsius values for woeid 2151330, shown with the screen's own labels and degree sign.
		assertEquals("-3\u00B0", text(main, R.id.cur_temp));
		assertEquals("Light Snow Showers", text(main, R.id.condition));
		assertEquals("Humidity:45%", text(main, R.id.humidity));
		assertEquals("Wind:9 mp/h", text(main, R.id.wind));
		// The shown publish time must begin with today's date in English.
		assertTrue(text(main, R.id.pub_time).startsWith(
				new SimpleDateFormat("EEE, d MMM yyyy", Locale.US).format(new Date())));
		// The date line is formatted in the default locale, so the test uses it too.
		assertEquals(new SimpleDateFormat("MM/dd E").format(new Date()), text(main, R.id.datetime));
		assertEquals("Beijing", text(main, R.id.title_city_name));
		assertEquals(R.drawable.bg_static_snow_day,
				shadowOf(main.findViewById(R.id.bg_img).getBackground()).getCreatedFromResId());

		ListAdapter rows = forecast(main);
		// Five forecast days, and row 0 is labelled Today instead of a day name.
		assertEquals(5, rows.getCount());
		View today = rows.getView(0, null, null);
		assertEquals("Today", ((TextView) today.findViewById(R.id.forecast_day)).getText());
		assertEquals("-8\u00B0 ~ -1\u00B0",
				((TextView) today.findViewById(R.id.forecast_temp)).getText());
		assertEquals(R.drawable.climate_14, shadowOf(((ImageView) today
				.findViewById(R.id.forecast_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void secondStartWithinTheHourTakesTheCache() throws Exception {
		// The first start fetches online and fills the cache for London; offline, a second start
		// within the hour still shows the cached condition and all five days.
		saveCurCity("London|44418");
		startMain();
		setConnected(false);
		MainActivity again = startMain();
		assertEquals("Showers", text(again, R.id.condition));
		assertEquals(5, forecast(again).getCount());
	}

	@Test
	public void refreshFetchesAgainAndTheButtonComesBackWhenAFetchFails() throws Exception {
		saveCurCity("London|44418");
		// Starting offline leaves the progress view hidden, so the failed fetch has ended and the
		// button is back.
		setConnected(false);
		MainActivity main = startMain();
		assertEquals(View.GONE, main.findViewById(R.id.title_update_progress).getVisibility());
		setConnected(true);
		main.findViewById(R.id.title_update_btn).performClick();
		// The progress view turns visible on the click itself, before the fetch thread answers.
		assertEquals(View.VISIBLE, main.findViewById(R.id.title_update_progress).getVisibility());
		awaitWeather(main);
		assertEquals(5, forecast(main).getCount());
		setConnected(false);
		main.findViewById(R.id.title_update_btn).performClick();
		// The rows that the list shows change on the UI thread only, when the fetch's answer is handled.
		Field handler = MainActivity.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		// Polls without running the looper until mHandler holds a message with what 2, so the
		// answer is queued but not yet handled.
		for (int i = 0; i < 500 && !((Handler) handler.get(main)).hasMessages(2); i++) {
			Thread.sleep(20);
		}
		// Still unhandled, so the old five rows remain.
		assertEquals(5, forecast(main).getCount());
		awaitWeather(main);
		// Once handled, the failed fetch leaves the list empty.
		assertEquals(0, forecast(main).getCount());
	}

	@Test
	public void parseReadsTagsThatFollowEachOtherDirectly() {
		// Self-closing tags placed back to back, with no whitespace between them.
		new FetchWeather().parse("<rss><channel><location city=\"Oslo\"/><pubDate>Mon</pubDate>"
				+ "<condition text=\"Fog\" code=\"20\" temp=\"2\"/><forecast day=\"Mon\" code=\"20\"/>"
				+ "<forecast day=\"Tue\" code=\"26\"/></channel></rss>");
		WeatherInfo info = Application.getCurWeatherInfo();
		assertEquals("Mon", info.getPubDate());
		assertEquals("20", info.getConditionId());
		assertEquals(2, info.getForecastList().size());
	}

	@Test
	public void cacheKeepsEachWoeidForAnHourAndNoFailedFetch() {
		// A null write is ignored, so "<rss/>" stays for woeid 1. Woeid 2 has a file of its own
		// and gets "". A stamp 61 minutes old is past the 60-minute limit.
		ConfigCache.setWeatherCache("<rss/>", "1");
		ConfigCache.setWeatherCache(null, "1");
		assertEquals("<rss/>", ConfigCache.getWeatherCache("1"));
		assertEquals("", ConfigCache.getWeatherCache("2"));
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "weather_1")
				.setTimeSamp(System.currentTimeMillis() - 61 * 60 * 1000);
		assertEquals("", ConfigCache.getWeatherCache("1"));
	}
}
