/*
 * Finds the city the device is in, using static state shared by every method. init must run first,
 * because all other methods use the context and LocationManager it stores. getLocationCity chooses
 * a provider, asks the system to turn location on if GPS and network are both off, reads the last
 * known fix and reverse-geocodes it to a locality. With no cached fix it registers
 * locationListener and returns an empty string, so a later call is needed to get a city.
 */
package com.norbelor.weather;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public class GetLocation {

	private static Context context;
	
	private static LocationManager locationManager;
	
	private static String provider;
	
	private static Location loc;
	
	private static Address address;
	
	
	public static void init(Context _context){
		
		context = _context;
		
		locationManager = (LocationManager )context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	
	/**
	 * 打开GPS
	 */
	public static void openGPS() {
		// A broadcast to the system settings widget is sent only when both the GPS and network
		// providers are off; otherwise the method only logs.
		if (!locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				&& !locationManager
						.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
			Log.i("gps not open","start");
			Intent GPSIntent = new Intent();
			GPSIntent.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
			GPSIntent.setData(Uri.parse("custom:3"));
			try {
				PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}else{
			Log.i("gps has open","start");
		}
	}
	
	
	/**
	 *   获取地理位置提供者 
	 */
	public static void getProvider(){
		Criteria criteria = new Criteria();
		//获取所有可用的地位位置提供者   
		criteria.setAccuracy(Criteria.ACCURACY_FINE); //设置定位的精确度
		criteria.setAltitudeRequired(false); //是否在编制报告海拔
		criteria.setBearingRequired(false); //是否编制报告方向
		criteria.setCostAllowed(true); //是否允许收费
		criteria.setPowerRequirement(Criteria.POWER_LOW); //设置电池宽带要求 
		
		// Passing true limits the choice to enabled providers, so this can yield null;
		// getLocationCity then falls back to the network provider.
		provider = locationManager.getBestProvider(criteria, true);   
	}

	  private void updateWithNewLocation(Location location) {
	    	if(location != null) {
	    		double lat = location.getLatitude();  
	    	    double lng = location.getLongitude();  
	    	    String str = "\u03b3\ufffd\ufffd:" + lat + "/n\ufffd\ufffd\ufffd\ufffd:" + lng;  
	    	}
	    }

		/**
		 *   获取定位地址 
		 */
	    public static List<Address> getAddressbyGeoPoint(Location location){
	    	// Returns null when the location is null or the geocoder throws, for example an
	    	// IOException when no geocoding service answers; at most one address is asked for.
	    	List<Address>  result = null;
	    	try{
	    		if(location != null){
	    			
	    			Geocoder gc = new Geocoder(context, Locale.getDefault());
	    			result = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1); //根据经纬度算出 地理位置信息
	    			
	    		}
	    		
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	return result;	
	    }
	    
	    
	   /**
	    * Stores the first new fix in the static loc and stops the updates. The toasts use the
	    * context from init().
	    */
	   private static final LocationListener locationListener = new LocationListener() {
	        // The listener removes itself on the first fix, so it stores only one location;
	        // getLocationCity later overwrites this value with a fresh last-known location.
	        public void onLocationChanged(Location location) {
	        		loc = location;
	        		locationManager.removeUpdates(this);
	    			Log.i("location changed","ok");
	    			Toast.makeText(context, "location changed", Toast.LENGTH_SHORT).show();
	        }

	        public void onProviderDisabled(String provider) {
	        	Log.i("provider close","ok");
     			Toast.makeText(context, "provider close", Toast.LENGTH_SHORT).show();
	        }

	        public void onProviderEnabled(String provider) {
	        	Toast.makeText(context, "provider enabled", Toast.LENGTH_SHORT).show();
	        }

	        public void onStatusChanged(String provider, int status, Bundle extras) {
	        	Toast.makeText(context, "provider changed", Toast.LENGTH_SHORT).show();
	        }
	    };   
	    
	    
	    /**
	     *  获得定位所在的城市
	     * 
	     */
	    public static String getLocationCity(){
	       
	    	// getProvider runs before the null check below, so the network fallback covers the
	    	// case where no enabled provider fits the criteria.
	    	getProvider();
	    	openGPS();
	    	
	    	String city = "";
	    	
	    	if(provider == null ){
	    		provider = LocationManager.NETWORK_PROVIDER;
	    	}
	    	loc = locationManager.getLastKnownLocation(provider);
	    	if(loc != null){
	    	    List<Address> addressList = getAddressbyGeoPoint(loc);
	    	    // 地址解析失败时返回空字符串
	    	    if(addressList != null && !addressList.isEmpty()){
	    	    	Address address = addressList.get(0);
	    	    	// getLocality can itself return null, so this branch may return null rather
	    	    	// than the empty string.
	    	    	return address.getLocality();
	    	    }
	    	}else{
	    		// With no cached fix, this registers for updates every 2000 ms or 1 m of movement,
	    		// until a fix comes, and returns "" now.
	    		locationManager.requestLocationUpdates(provider, 2000,1, locationListener);  
	    		Log.i("loc is null","ok");
	    	}
	    	
	    	return city;
	    	
	    }
	    
	    
}
