/*
 * Keeps process-wide state in static fields that onCreate fills in: the instance returned by
 * getInstance, a private preferences file, an empty WeatherInfo, the network state read once at
 * start, and a typeface loaded from assets. getInstance returns null until onCreate has run. The
 * current city and a lazily built SharePreferenceUtil over the city file are also held statically,
 * so every caller shares one copy.
 */
package com.norbelor.app;

import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.norbelor.data.City;
import com.norbelor.data.WeatherInfo;
import com.norbelor.utils.NetUtil;
import com.norbelor.utils.SharePreferenceUtil;

public class Application extends android.app.Application {

	private static Application mApplication;
	
	public static Typeface customType;
	
	public static int mNetWorkState;
	
	/** 
	* 存储当前天的天气信息
	* **/
	private static WeatherInfo curWeatherInfo;
	
	/** 用来存放SharedPreferences文件中存有的是关于设置的一些属性 **/
    private final String WEATHER_FILE = "DfWeather";
    private static SharedPreferences sp;
	
    private static SharePreferenceUtil mSpUtil; //城市相关配置的存储
	
	public static synchronized Application getInstance() {
		return mApplication;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		
		sp = getSharedPreferences(WEATHER_FILE, MODE_PRIVATE);
		
		// FetchWeather.parse gets this object through getCurWeatherInfo and fills it in place, so
		// it must exist before any parse runs.
		curWeatherInfo = new WeatherInfo();
		
		mNetWorkState = NetUtil.getNetworkState(this);
		
		customType = Typeface.createFromAsset(getAssets(), "fonts/CE38.otf");
			
	}

	 /**
	  * value的值就是当前天气的数据
	  */
    public static WeatherInfo getCurWeatherInfo() {
         return curWeatherInfo;
    }

     public static void setCurWeatherInfo(WeatherInfo value) {
          curWeatherInfo = value;
     }
	
     
	  private static City curCity;
	  
	  public void setCurCity(City city){
	     curCity = city;
	  }
	  
	  public City getCurCity(){
		 return curCity;
	  }
     
	  
	    /* 获取一个singleton 实例 */
		public synchronized SharePreferenceUtil getSharePreferenceUtil() {
			if (mSpUtil == null) {
				mSpUtil = new SharePreferenceUtil(this, SharePreferenceUtil.CITY_SHAREPRE_FILE);
			}
			return mSpUtil;
		}
}
