/*
 * Shows the MobCells H5 view on creation. When that view reports it is finished, or the user
 * presses back, InitActivity is started and this activity then closes through the default back
 * handling.
 */
package com.norbelor.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mobcells.HViewListener;
import com.mobcells.MobCells;

public class H5View extends Activity {

	@Override 
	public void onCreate(Bundle onSavedInstanceBundle) {
		super.onCreate(onSavedInstanceBundle);
		
		//初始化MobCells实例
		MobCells.init(H5View.this, "YOUR_MOBCELLS_APP_ID");
		//show H5 view
		MobCells.showHView(this, new HViewListener() {
			@Override
		    public void onFinish() { 
				onBackPressed();	
		    }
		});
		
	}

	
	 @Override
	 public void onBackPressed(){
		 Intent it = new Intent();
		 it.setClass(this,InitActivity.class);
		 startActivity(it);
		 super.onBackPressed();
	 } 

}
