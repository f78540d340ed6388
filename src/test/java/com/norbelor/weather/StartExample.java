/*
 * A JUnit method serves as a runnable demo. It drives the app from H5View for about 5 s of looper
 * time and collects every activity started. It then walks the view tree of the last unfinished one
 * and prints its visible texts, hints and list rows.
 */
package com.norbelor.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example (README), not a test: it does the host's part only. It starts the weather
 * service replacement on a connected network, starts the launcher, brings up each activity that
 * the app starts while the main looper runs (past the app's fetches and its ad), and prints what the resting screen shows.
 */
public class StartExample extends AppTestBase {

	@Test
	public void start() throws Exception {
		List<Activity> started = new ArrayList<>();
		started.add(Robolectric.buildActivity(H5View.class).setup().get());
		// 250 rounds, each of 20 ms real sleep and 20 ms of looper time, about 5 s, which is long
		// enough for LoadingActivity's 1500 ms wait; at most one started activity is brought up
		// per round.
		for (int i = 0; i < 250; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
				started.add(startNext());
			}
		}
		Activity screen = null;
		for (Activity activity : started) {
			System.out.println("started " + activity.getClass().getName());
			// Keeps the last activity that is not finishing; activities that finished themselves
			// are only listed.
			screen = activity.isFinishing() ? screen : activity;
		}
		System.out.println("resting on " + screen.getClass().getName() + ":");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty TextView, such as an empty EditText, prints its hint instead; with neither
			// text nor hint, nothing is printed.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null) {
				System.out.println("  " + text);
			}
		} else if (view instanceof AdapterView) {
			// Rows come from the adapter, not from laid-out children, so every row is printed even
			// if the list was never measured.
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++) {
				print(list.getAdapter().getView(i, null, list));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
