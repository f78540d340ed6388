/*
 * Shared Robolectric base for the tests. Before each test it starts stub.WeatherServer, clears two
 * private statics of Application, and marks the network connected. Its helpers bring up the
 * activities the app starts, and they poll the main looper while the app's worker threads run.
 * Tests call newProcess again mid-test to check what survives a restart.
 */
package com.norbelor.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norbelor.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs the app against the weather service replacement, on a connected network, as a new process:
 * the app's static city and preferences holder are cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void newProcess() throws Exception {
		stub.WeatherServer.start();
		// Reflection is used because the fields are private statics. Nulling them makes
		// Application build its city and preferences holder again, while the stored preference
		// data stays, as a real restart would leave it.
		for (String name : new String[] {"curCity", "mSpUtil"}) {
			Field f = Application.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		setConnected(true);
	}

	static void setConnected(boolean connected) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		// A null active network makes NetUtil report 0, and a CONNECTED Wi-Fi info makes it report
		// 1.
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	static void saveCurCity(String city) {
		Application.getInstance().getSharePreferenceUtil().setCurCity(city);
	}

	/** Brings up the activity that the app started last. */
	static Activity startNext() throws Exception {
		// getNextStartedActivity removes the intent it returns, so successive calls walk the
		// started activities in order.
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Class<?> cls = Class.forName(it.getComponent().getClassName());
		// setup drives the activity through create, start, resume and visible, the way the system
		// would, using the app's own Intent so its extras arrive.
		return (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), it).setup().get();
	}

	/** Runs the main looper, while the app's threads work, until done holds. */
	static void await(BooleanSupplier done) throws Exception {
		// At most 500 rounds of 20 ms, about 10 s, before the assertion fails. Sleeping lets
		// worker threads post their results, and idle runs what they posted.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits until the refresh button is back, as the app's fetch has returned. */
	static void awaitWeather(MainActivity main) throws Exception {
		View refresh = main.findViewById(R.id.title_update_btn);
		// This relies on the refresh button being hidden while a fetch runs, so it is visible
		// again only after the answer has been handled.
		await(() -> refresh.getVisibility() == View.VISIBLE);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
