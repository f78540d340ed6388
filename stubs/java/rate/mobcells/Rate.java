/* Stand-in for the MobCells quit-and-rate dialog: it quits at once. */
package rate.mobcells;

import android.app.Activity;

public class Rate {

	public static void showQuitRate(Activity activity) {
		activity.finish();
	}
}
