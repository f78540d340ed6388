/* Stand-in for the MobCells promotion SDK: told when its H5 view is done. */
package com.mobcells;

public interface HViewListener {
	void onFinish();
}
