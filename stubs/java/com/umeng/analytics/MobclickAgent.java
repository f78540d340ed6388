/* Stand-in for the Umeng analytics SDK (analytics are not rebuilt here): resume and pause are
 * only logged. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	/**
	 * Umeng's real onResume starts session timing.
	 */
	public static void onResume(Context context) {
		Log.i("MobclickAgent", "onResume");
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "onPause");
	}
}
