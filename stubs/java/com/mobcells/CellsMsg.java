/* Stand-in for the MobCells online parameters: every parameter answers its default. */
package com.mobcells;

import android.content.Context;

public class CellsMsg {

	public static String getConfig(Context context, String key, String defaultValue) {
		return defaultValue;
	}
}
