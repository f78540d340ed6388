/* Stand-in for the MobCells promotion SDK, which no registry here serves: its H5 view has nothing
 * to show and finishes at once; resume and pause are only logged. */
package com.mobcells;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MobCells {

	public static void init(Context context, String appId) {
	}

	public static void showHView(Activity activity, HViewListener listener) {
		listener.onFinish();
	}

	public static void onResume(Activity activity, CellsView cellsView) {
		Log.i("MobCells", "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i("MobCells", "onPause");
	}
}
