/*
 * Covers the launch path and MainActivity's lifetime. It follows H5View to InitActivity to
 * MainActivity, and the fall-through to ManageCity when no city is saved. It checks that the
 * interstitial is shown only after LoadingActivity closes, that Back quits, and that the cells
 * view in gift_layout hears resume and pause.
 */
package com.norbelor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.mobcells.CellsView;
import com.welvatia.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

public class StartTest extends AppTestBase {

	@Test
	public void launcherLeadsThroughInitToCitiesWhenNoCityIsSaved() throws Exception {
		// The launcher finishes itself at once, and so does the next started activity, which the
		// following test shows is InitActivity.
		assertTrue(Robolectric.buildActivity(H5View.class).setup().get().isFinishing());
		assertTrue(startNext().isFinishing());
		MainActivity main = (MainActivity) startNext();
		// With no saved city, MainActivity finishes itself in posted work and starts ManageCity.
		await(main::isFinishing);
		assertTrue(startNext() instanceof ManageCity);
	}

	@Test
	public void interstitialIsShownOnceTheWaitingScreenCloses() throws Exception {
		saveCurCity("Cairo|1521894");
		Robolectric.buildActivity(H5View.class).setup();
		assertTrue(startNext() instanceof InitActivity);
		awaitWeather((MainActivity) startNext());
		// Two seconds of looper time are enough for MainActivity to start the waiting screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LoadingActivity loading = (LoadingActivity) startNext();
		assertNotNull(loading.findViewById(com.welvatia.R.id.progressBar1));
		// The InterstitialAd class on the test classpath logs under this tag only in show(), so
		// the ad has not been shown while the screen is up.
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		// This passes LoadingActivity's 1500 ms delay, which finishes the screen and calls the
		// listener that shows the ad exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(loading.isFinishing());
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void backOnTheMainScreenQuits() throws Exception {
		saveCurCity("Cairo|1521894");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void promoCellsSitInGiftLayoutAndAreToldOfResumeAndPause() throws Exception {
		saveCurCity("Cairo|1521894");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewGroup gift = (ViewGroup) controller.get().findViewById(R.id.gift_layout);
		assertTrue(gift.getChildAt(0) instanceof CellsView);
		controller.pause();
		// Both tags must log onResume and then onPause, in that order, from setup and pause.
		for (String tag : new String[] {"MobCells", "MobclickAgent"}) {
			assertEquals("onResume", ShadowLog.getLogsForTag(tag).get(0).msg);
			assertEquals("onPause", ShadowLog.getLogsForTag(tag).get(1).msg);
		}
	}
}
