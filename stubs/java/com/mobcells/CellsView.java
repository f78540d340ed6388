/* Stand-in for the MobCells promotion cells: an empty view of the cell size, with no promotions. */
package com.mobcells;

import android.content.Context;
import android.view.View;

public class CellsView extends View {

	public CellsView(Context context) {
		super(context);
	}

	public void setCellsSize(int width, int height) {
		setMinimumWidth(width);
		setMinimumHeight(height);
	}

	public void setImageSize(int width, int height) {
	}

	public void setTextSize(int size, int height) {
	}
}
