/*
 * Shows the current weather and a forecast list for one city, loading the data on a background
 * thread and drawing it on the UI thread through a Handler. onCreate restores the current city
 * from preferences, stored as "name|woeid", builds the views and calls updateWeather.
 * updateWeather reads the per-city cache or fetches from the server, then sends the raw text as an
 * UPDATE_EXISTS_CITY message. The handler has fetchWeather parse it, and updateView and
 * ForecastAdapter then read curWeather, the WeatherInfo held by Application. The location button
 * resolves the device's city, saves it to preferences and to the stored city list, and forces a
 * refresh through LOCATION_OK.
 */
package com.norbelor.weather;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobcells.CellsView;
import com.mobcells.MobCells;
import com.norbelor.app.Application;
import com.norbelor.conf.Config;
import com.norbelor.data.City;
import com.norbelor.data.FetchCity;
import com.norbelor.data.FetchWeather;
import com.norbelor.data.Forecast;
import com.norbelor.data.StorageCities;
import com.norbelor.data.WeatherInfo;
import com.norbelor.utils.ConfigCache;
import com.norbelor.utils.SharePreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rate.mobcells.Rate;

public class MainActivity extends Activity implements SurfaceHolder.Callback {
	private TextView curTempTv;
	private TextView conditionTv;
	private TextView windTv;
	private TextView humidityTv;
	private TextView pubTimeTv;
	private TextView curDateTv;

	private ListView forecastLv;
	private ImageView bgImg;

	/**
	 * The same WeatherInfo object that Application hands out; its forecast list is cleared and
	 * refilled on every UPDATE_EXISTS_CITY message, and ForecastAdapter reads it directly, so it
	 * is changed only on the UI thread.
	 */
	private WeatherInfo curWeather;
	private ForecastAdapter forecastAdapter;
	private FetchWeather fetchWeather;

	private ImageView locationBtn;
	private ImageView updateImg;
	private ImageView settingsImg;
	private ProgressBar updatingPb;
	private ImageView manageCityImg;
	private TextView cityNameTv;

	private Application mApplication;
	private SharePreferenceUtil mSpUtil;
	/**
	 * updateWeather appends the city's woeid, then "&u=" and the unit from preferences; a woeid of
	 * 123 gives a URL ending in forecast.php?w=123&u= followed by that unit.
	 */
	private final static String BASE_URL = Config.SERVER + "/weather/forecast.php?w=";
	/**
	 * Message codes for mHandler; handleMessage acts on LOCATION_OK, UPDATE_EXISTS_CITY and
	 * LOCATION_FAIL.
	 */
	private final static int LOCATION_OK = 0;
	private final static int ON_NEW_INTENT = 1;
	private final static int UPDATE_EXISTS_CITY = 2;
	private final static int GET_WEATHER_RESULT = 3;
	private final static int LOCATION_FAIL = 4;
	private SurfaceView bgVideo;
	private MediaPlayer player;
	private SurfaceHolder surfaceHolder;
	private boolean isShowAnim = false;
	private boolean surfaceReady = false;
	/**
	 * When true and no current city is set, updateWeather opens ManageCity and finishes this
	 * activity; the "dontGoAddCity" intent extra sets it to false.
	 */
	private boolean goToAddCity = true;

	private ProgressDialog progressDialog;
	/**
	 * Created while the activity is being constructed on the main thread, so its messages run
	 * there even when worker threads send them.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses the locating dialog, then forces a network fetch for the newly set city,
			// skipping the cache.
			case LOCATION_OK:
				dismissDialog(0);
				updateWeather(true);
				break;
			case UPDATE_EXISTS_CITY:
				// Cleared before parsing so the previous city's forecast rows do not remain in
				// the list the adapter reads; both run on the UI thread, where the adapter reads it.
				curWeather.getForecastList().clear();
				fetchWeather.parse((String) msg.obj);
				updateView();
				break;
			// Only removes the dialog; the "Locate fail" toast comes from the click handler when
			// no city name is found.
			case LOCATION_FAIL:
				dismissDialog(0);
				break;
			}

		}

	};

	private CellsView cellsView;

	/**
	 * Rounds by adding 0.5 before truncating: at density 1.5, 45dp gives 67.5 + 0.5 = 68px.
	 */
	public int dp2px(Context context, float value) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (value * scale + 0.5f);
	}

	/**
	 * Inverse of dp2px with the same rounding: 90px at density 1.5 gives 60 + 0.5, truncated to
	 * 60dp.
	 */
	public int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		cityNameTv = (TextView) findViewById(R.id.title_city_name);

		locationBtn = (ImageView) findViewById(R.id.title_location);

		mApplication = Application.getInstance();

		mSpUtil = mApplication.getSharePreferenceUtil();

		fetchWeather = new FetchWeather();
		curWeather = Application.getCurWeatherInfo();

		// The pipe is escaped because split takes a regex; "Paris|123" becomes City("Paris",
		// "123"), and a value with no pipe leaves Application's current city as it was.
		String curCityStr = mSpUtil.getCurCity();

		if (!TextUtils.isEmpty(curCityStr)) {
			String[] arr = curCityStr.split("\\|");
			if (arr != null && arr.length > 1) {
				mApplication.setCurCity(new City(arr[0], arr[1]));
			}
		}

		if (cellsView == null) {
			cellsView = new CellsView(this);
		}

		LinearLayout giftLayout = (LinearLayout) findViewById(R.id.gift_layout);
		giftLayout.bringToFront();
		giftLayout.addView(cellsView);
		// Sizes are given in dp and converted to pixels for the current screen density before
		// being passed on.
		cellsView.setCellsSize(dp2px(this, 45), dp2px(this, 45));
		cellsView.setImageSize(dp2px(this, 44), dp2px(this, 44));
		cellsView.setTextSize(13, dp2px(this, 19));

		initView();

		// "refresh" makes the first load skip the cache; without extras the cached data is used
		// when present.
		Bundle b = getIntent().getExtras();
		
		boolean refresh = false;
		if (b != null && b.getBoolean("refresh")) {
			refresh = true;
		}

		if (b != null && b.getBoolean("dontGoAddCity")) {
			goToAddCity = false;
		}
		updateWeather(refresh);
	}

	private void initView() {
		curTempTv = (TextView) findViewById(R.id.cur_temp);
		conditionTv = (TextView) findViewById(R.id.condition);
		windTv = (TextView) findViewById(R.id.wind);
		humidityTv = (TextView) findViewById(R.id.humidity);
		pubTimeTv = (TextView) findViewById(R.id.pub_time);
		forecastLv = (ListView) findViewById(R.id.forecast_list);
		bgVideo = (SurfaceView) findViewById(R.id.bg_video);
		updatingPb = (ProgressBar) findViewById(R.id.title_update_progress);
		updateImg = (ImageView) findViewById(R.id.title_update_btn);
		manageCityImg = (ImageView) findViewById(R.id.title_city_manager);
		curDateTv = (TextView) findViewById(R.id.datetime);
		bgImg = (ImageView) findViewById(R.id.bg_img);
		settingsImg = (ImageView) findViewById(R.id.settings_entry);

		curTempTv.setTypeface(Application.customType);

		// A transparent cache color hint keeps the list from drawing a solid background over the
		// weather image while scrolling.
		forecastLv.setCacheColorHint(0);
		forecastAdapter = new ForecastAdapter(this);
		forecastLv.setAdapter(forecastAdapter);

		surfaceHolder = bgVideo.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setFixedSize(320, 220);

		locationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is not cancelable, so it stays until LOCATION_OK or LOCATION_FAIL
				// dismisses it.
				showDialog(0);
				// The lookup returns a city name; turning it into a City with a woeid needs
				// FetchCity, which runs on the worker thread below.
				GetLocation.init(MainActivity.this);
				String city = GetLocation.getLocationCity();
				
				if (TextUtils.isEmpty(city)) {
					mHandler.sendEmptyMessage(LOCATION_FAIL);
					Toast.makeText(MainActivity.this, "Locate fail", Toast.LENGTH_SHORT).show();
				} else {
					new Thread() {
						public void run() {
							super.run();
							// On success the city is stored in Application, in preferences in the
							// "name|woeid" form that onCreate parses, and in the stored city list,
							// before LOCATION_OK triggers the refresh.
							City c = FetchCity.fetchCityByName(city, MainActivity.this);
							if (c != null) {
								Log.i("city name", c.getCityName());
								mApplication.setCurCity(c);
								mSpUtil.setCurCity(c.getCityName() + "|"
										+ c.getWoeid());
								saveLocateCity(c);
								mHandler.sendEmptyMessage(LOCATION_OK);
							} else {
								mHandler.sendEmptyMessage(LOCATION_FAIL);
							}
						};
					}.start();
				}

			}
		});

		updateImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateWeather(true);
			}
		});

		manageCityImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MainActivity.this, ManageCity.class);
				// Finishing first means this activity is closed rather than left underneath
				// ManageCity.
				MainActivity.this.finish();
				startActivity(it);
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
		});

		settingsImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(MainActivity.this, Settings.class);
				MainActivity.this.finish();
				startActivity(it);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
	}

	/**
	 * Appends the city to the stored list only when no stored city has the same woeid, comparing
	 * with equals on each stored item's woeid, so a city located twice is saved once.
	 */
	static void saveLocateCity(City city) {
		List<City> cityList = new ArrayList<City>();
		// If reading fails nothing is written, so the saved cities are kept.
		try {
			cityList = StorageCities.readCities();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		boolean exist = false;
		for (City item : cityList) {
			if (item.getWoeid().equals(city.getWoeid())) {
				exist = true;
				break;
			}
		}

		if (!exist) {
			cityList.add(city);
			try {
				StorageCities.writeCities(cityList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * changeBg is posted to the handler, so it runs later on the main thread; with no condition id
	 * the background is left unchanged.
	 */
	private void setBg() {
		if (curWeather != null && !TextUtils.isEmpty(curWeather.getConditionId())) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					changeBg();
					bgImg.setVisibility(View.VISIBLE);
				}
			});
		} else {
			Log.i("curweather is null",
					String.valueOf(curWeather == null));
		}
	}
	
	/**
	 * Maps the numeric condition id to a background image; Integer.valueOf throws on a non-numeric
	 * id. Traced: 4 gives thundershower, 6 hail, 11 rain, 21 fog, 27 cloudy night, 28 cloudy day,
	 * 41 snow, and ids outside the listed ranges, such as 17 or 32, get the sun image.
	 */
	private void changeBg() {
		int id = Integer.valueOf(curWeather
			.getConditionId());
		
		if (id >= 3 && id <= 12) { // 雨 3-12
			if (id == 3 || id == 4) { //thundershower
				bgImg.setBackgroundResource(R.drawable.bg_static_thundershower_day);
			} else if (id == 6 || id == 6) {
				bgImg.setBackgroundResource(R.drawable.bg_static_hail_day);
			} else {
				bgImg.setBackgroundResource(R.drawable.bg_static_rain_day);
			}
		} else if (id >= 19 && id <= 23) { // 雾 19, 20, 21, 22, 23
			bgImg.setBackgroundResource(R.drawable.bg_static_fog_day);
		} else if (id >= 26 && id <= 30) { // 云
			if (id == 27 || id == 29) {
				bgImg.setBackgroundResource(R.drawable.bg_static_cloudy_night);
			} else {
				bgImg.setBackgroundResource(R.drawable.bg_static_cloudy_day);
			}
		} else if ((id >= 13 && id <= 16) || (id >= 40 && id <= 43)) { // 雪 13,14,15,16,40,41,42,43
			bgImg.setBackgroundResource(R.drawable.bg_static_snow_day);
		} else { //sun
			bgImg.setBackgroundResource(R.drawable.bg_static_sun_day);
		}
		
	}

	/**
	 * Swaps the refresh button for the progress bar; updateView or the no-city branch swaps them
	 * back.
	 */
	private void updateWeather(final boolean refresh) {
		updateImg.setVisibility(View.GONE);
		updatingPb.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				super.run();
			    String data = "";
			    
			    if (mApplication.getCurCity() != null) {
			    	String w = mApplication.getCurCity().getWoeid();
			      if (!refresh) {
			      	data = ConfigCache.getWeatherCache(w);
			      }
			      
			      // An empty cache, or a forced refresh, leads to a network fetch whose result is
			      // written to the cache under the same woeid.
			      if (TextUtils.isEmpty(data)) {
			        String url = BASE_URL + w + "&u=" + mSpUtil.getTempUnit();
			        data = fetchWeather.fetch(url, MainActivity.this);
			        ConfigCache.setWeatherCache(data, w);
			      }
			      
			      // The handler parses the answer and runs updateView on the main thread.
			      mHandler.obtainMessage(UPDATE_EXISTS_CITY, data).sendToTarget();
			    } else {
			    	if (goToAddCity) {
			    	  Intent it = new Intent(MainActivity.this, ManageCity.class);
				      MainActivity.this.finish();
				      startActivity(it);
				      overridePendingTransition(R.anim.in_from_left,
						    R.anim.out_to_right);
			    	} else {
			    		// views may only be touched on the UI thread
			    		runOnUiThread(new Runnable() {
			    			@Override
			    			public void run() {
			    				updateImg.setVisibility(View.VISIBLE);
			    				updatingPb.setVisibility(View.GONE);
			    			}
			    		});
			    	}
			    }
			}
		}.start();
	}

	/**
	 * Runs on the UI thread from the handler after fetchWeather has parsed the new data.
	 */
	private void updateView() {
		// The refresh button comes back whether or not the fetch brought anything.
		updateImg.setVisibility(View.VISIBLE);
		updatingPb.setVisibility(View.GONE);
		// Without a condition id nothing else is updated.
		if (curWeather != null && !TextUtils.isEmpty(curWeather.getConditionId())) {
			setBg();
			curTempTv.setText(curWeather.getTemp()+ "\u00B0");
			conditionTv.setText(curWeather.getCondition());
			humidityTv.setText("Humidity:" + curWeather.getHumidity());
			windTv.setText("Wind:" + curWeather.getWindSpeed());
			pubTimeTv.setText(curWeather.getPubDate());
			Log.i("curWeather forecast",
					String.valueOf(curWeather.getForecastList().size()));
			forecastAdapter.notifyDataSetChanged();

			Date d = new Date();
			// Month/day followed by the abbreviated day name in the default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd E");
			curDateTv.setText(sdf.format(d));
			
			if (mApplication.getCurCity() != null) {
				cityNameTv.setText(mApplication.getCurCity().getCityName());
			}
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Locating...");
		progressDialog.setCancelable(false);
		return progressDialog;
	}

	/**
	 * Builds one row per forecast entry straight from curWeather's list; getItem returns null, so
	 * rows are addressed only by position.
	 */
	public class ForecastAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;

		public ForecastAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return curWeather.getForecastList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			
			// A position past the end of the list returns convertView as it was given.
			if (curWeather.getForecastList().size() > position) {
				Forecast forecast = curWeather.getForecastList().get(position);
				if (convertView != null) {
					holder = (Holder)convertView.getTag();
				} else {
					holder = new Holder();
					convertView = inflater.inflate(R.layout.forecast_item, null);
					holder.forcastIcon = (ImageView)convertView.findViewById(R.id.forecast_icon);
					holder.forcastDay = (TextView)convertView.findViewById(R.id.forecast_day);
					holder.forcastTemp = (TextView)convertView.findViewById(R.id.forecast_temp);
					convertView.setTag(holder);
				}
				
				// "-1" marks a forecast with no icon; any other id is looked up as the drawable
				// named "climate_" plus the id, so id 28 uses climate_28.
				if (!forecast.getConditionId().equals("-1")) {
					int resId = getResources().getIdentifier("climate_" + forecast.getConditionId(), "drawable", "com.norbelor.weather");
					holder.forcastIcon.setImageResource(resId);
				} else {
					holder.forcastIcon.setImageDrawable(null);
				}
				
				holder.forcastTemp.setText(forecast.getLowTemp() + "\u00B0 ~ " + forecast.getHighTemp() + "\u00B0");
				// The first entry is labelled "Today" instead of its day name.
				if (position == 0) {
					holder.forcastDay.setText("Today");
				} else {
					holder.forcastDay.setText(forecast.getDay());
				}
			}
			
			
			return convertView;
		}
		
		/**
		 * Kept in each row's tag so recycled rows skip the findViewById lookups.
		 */
		class Holder {
			public ImageView forcastIcon;
			public TextView forcastDay;
			public TextView forcastTemp;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		Log.i("on destroy", "destroyed");
		super.onDestroy();
	}
	
    /**
     * The analytics and MobCells pause calls are paired with the resume calls in onResume.
     */
    @Override  
    public void onPause(){  
            super.onPause();  
            MobclickAgent.onPause(this);
            MobCells.onPause(this);
            
            if (player != null && player.isPlaying()) {
				player.pause();
			}
            
    }  
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
    public void onResume(){
            
            super.onResume();
            // Passes the CellsView that onCreate added to the gift layout.
            MobCells.onResume(this, cellsView);
            MobclickAgent.onResume(this);
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Shows the rate prompt instead of the default back behaviour; super is not called, so this
	 * method does not close the activity itself.
	 */
	public void onBackPressed(){
		Rate.showQuitRate(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			break;
		// The menu key opens Settings the same way the settings icon does, finishing this activity
		// first.
		case KeyEvent.KEYCODE_MENU:
			Intent it = new Intent(MainActivity.this, Settings.class);
			MainActivity.this.finish();
			startActivity(it);
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
