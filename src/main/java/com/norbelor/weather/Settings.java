/*
 * Lets the user choose °C or °F. The radio group starts from the stored unit, each change is
 * written at once as "c" or "f", and Back relaunches MainActivity.
 */
package com.norbelor.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.norbelor.app.Application;
import com.norbelor.utils.SharePreferenceUtil;

//设置:温度显示单位
public class Settings extends Activity {

	private SharePreferenceUtil mSpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		mSpUtil = Application.getInstance().getSharePreferenceUtil();
		RadioGroup unitRg = (RadioGroup) findViewById(R.id.temp_unit);
		// Any stored value other than "f" checks Celsius; SettingsTest expects a fresh install to
		// show Celsius.
		unitRg.check(mSpUtil.getTempUnit().equals("f") ? R.id.unit_f : R.id.unit_c);
		unitRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Saved on every change rather than on leaving, so the stored unit is already
				// current when onBackPressed relaunches MainActivity.
				mSpUtil.setTempUnit(checkedId == R.id.unit_f ? "f" : "c");
			}
		});
	}

	/**
	 * MainActivity finished itself before opening this screen; it comes back and fetches the
	 * weather again in the unit now stored.
	 */
	@Override
	public void onBackPressed() {
		Intent it = new Intent(this, MainActivity.class);
		it.putExtra("refresh", true);
		// dontGoAddCity stops MainActivity from leaving for the city screen when no current city
		// is set.
		it.putExtra("dontGoAddCity", true);
		finish();
		startActivity(it);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
