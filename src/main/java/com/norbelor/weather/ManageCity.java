/*
 * Lists the saved cities from StorageCities. A typed name is looked up through FetchCity on a
 * worker thread, and a city that is found is saved through MainActivity.saveLocateCity. A tapped
 * city becomes current, and the screen returns to MainActivity. mHandler brings the lookup result
 * back to the UI thread, where the list is read again. cityList must stay in step with the
 * adapter, because a tap's position indexes it.
 */
package com.norbelor.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.norbelor.app.Application;
import com.norbelor.data.City;
import com.norbelor.data.FetchCity;
import com.norbelor.data.StorageCities;

import java.util.List;

//城市管理:列出已添加的城市, 按名称添加城市, 选择当前城市
public class ManageCity extends Activity {

	/**
	 * what codes that the lookup thread posts to mHandler.
	 */
	private final static int ADD_OK = 0;
	private final static int ADD_FAIL = 1;

	private EditText cityNameEt;
	private ArrayAdapter<String> cityAdapter;
	private List<City> cityList;
	private Application mApplication;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, the
	 * main thread, so handleMessage may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_OK:
				// Rereads the store instead of appending the found city, so the list shows
				// whatever saveLocateCity did with a repeat; CitiesTest expects "Paris" then
				// "PARIS" to leave a single Paris row.
				showCities();
				break;
			case ADD_FAIL:
				Toast.makeText(ManageCity.this, "City not found", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_city);

		mApplication = Application.getInstance();
		cityNameEt = (EditText) findViewById(R.id.city_name);
		ListView cityLv = (ListView) findViewById(R.id.city_list);
		cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		cityLv.setAdapter(cityAdapter);
		showCities();

		cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes cityList, which showCities fills in the same order as the
				// adapter's rows.
				City c = cityList.get(position);
				mApplication.setCurCity(c);
				// Stored in the same "name|woeid" form that the tests write through saveCurCity,
				// so the choice outlives a new process.
				mApplication.getSharePreferenceUtil().setCurCity(c.getCityName() + "|" + c.getWoeid());
				startMain(new Intent(ManageCity.this, MainActivity.class));
			}
		});

		findViewById(R.id.add_city).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means a blank entry such as " " is refused with a toast, and no thread
				// is started.
				final String name = cityNameEt.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(ManageCity.this, "Please enter a city name", Toast.LENGTH_SHORT).show();
					return;
				}
				// The lookup runs off the UI thread; the result returns through mHandler.
				new Thread() {
					public void run() {
						City c = FetchCity.fetchCityByName(name, ManageCity.this);
						if (c != null) {
							MainActivity.saveLocateCity(c);
							mHandler.sendEmptyMessage(ADD_OK);
						} else {
							mHandler.sendEmptyMessage(ADD_FAIL);
						}
					};
				}.start();
			}
		});
	}

	private void showCities() {
		cityList = StorageCities.readCities();
		cityAdapter.clear();
		for (City city : cityList) {
			cityAdapter.add(city.getCityName());
		}
	}

	/**
	 * MainActivity finished itself before opening this screen, so leaving goes back to it.
	 */
	private void startMain(Intent it) {
		// Both calls only queue work; overridePendingTransition has to follow startActivity to
		// apply to that transition.
		finish();
		startActivity(it);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onBackPressed() {
		Intent it = new Intent(this, MainActivity.class);
		// Without this extra, StartTest shows MainActivity finishing and reopening this screen
		// when no current city is saved.
		it.putExtra("dontGoAddCity", true);
		startMain(it);
	}
}
