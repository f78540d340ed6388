/*
 * Shows the waiting layout for 1.5 s, then finishes and calls the listener that loadingStart
 * stored. StartTest sees the ad logged only after this screen has closed.
 */
package com.welvatia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * A short waiting screen; when it closes, the listener is told, so the caller can show its ad.
 */
public class LoadingActivity extends Activity {

	public interface LoadingListener {
		void loadingFinish();
	}

	/**
	 * Static, so the instance that the Intent creates can reach it; a second loadingStart replaces
	 * it before an earlier screen closes.
	 */
	private static LoadingListener listener;

	public static void loadingStart(Activity activity, LoadingListener loadingListener) {
		listener = loadingListener;
		activity.startActivity(new Intent(activity, LoadingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mob_waiting);
		// The Handler uses the main Looper, so finish and the listener both run on the UI thread,
		// 1500 ms after onCreate.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
				listener.loadingFinish();
			}
		}, 1500);
	}
}
