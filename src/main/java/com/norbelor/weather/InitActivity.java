/*
 * Starts loading an interstitial ad two seconds after creation, then at once finishes itself and
 * opens MainActivity. The ad unit id and whether to show the ad come from CellsMsg.getConfig, with
 * the given strings as defaults. When the ad loads and the flag is "on", LoadingActivity runs
 * first, and the ad is shown only after it finishes and only if the ad is still loaded.
 */
package com.norbelor.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welvatia.LoadingActivity;
import com.mobcells.CellsMsg;

public class InitActivity extends Activity {

    ///**********用于显示广告*********/////////
    private InterstitialAd interstitial;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init);
		Log.i("INIT","Render init");
		
		interstitial = new InterstitialAd(this);
		//根据在线参数确定广告id
		String admobId =  CellsMsg.getConfig(this, "admobid", "YOUR_ADMOB_AD_UNIT_ID");//去AdMob取的自己的广告id
	    interstitial.setAdUnitId(admobId);
		
		interstitial.setAdListener(new AdListener() {
			@Override
		      public void onAdLoaded() {
				  //根据在线参数确定是否展示广告
				  if(interstitial != null && CellsMsg.getConfig(InitActivity.this, "admob", "on").equals("on")) {
					  LoadingActivity.loadingStart(InitActivity.this, new LoadingActivity.LoadingListener() {
							@Override
							public void loadingFinish() {
							    //load finished, and show the ad, and the user can click the ad
								  if(interstitial != null && interstitial.isLoaded()){
									  interstitial.show();
								  }
							}
							  
						  });
				  }
		      }
			
			// Clearing the field on close makes the null checks above skip any later show.
			@Override
			public void onAdClosed(){
				  //the ad will disappear and will never show again, destory resource
				  interstitial = null;
			}
		});
		
		//延迟2秒后加载插屏广告
		new Handler().postDelayed(new Runnable() { 
		   public void run() {  
			   interstitial.loadAd(new AdRequest.Builder().build());
		   }},2000);
		
		// finish() is called before startActivity, but the delayed load still runs because finish
		// does not remove the posted runnable from the handler.
		final Intent it = new Intent(this, MainActivity.class); 
		finish(); 
		startActivity(it);
		
	}

}
