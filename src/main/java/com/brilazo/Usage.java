package com.brilazo;

import android.app.Activity;

import adkit.api.AdConfig;
import adkit.api.AdsListener;
import adkit.api.App;
import adkit.api.RequestListener;
import adkit.api.XReceiver;

/**
 * Static facade that wires the ad library and receiver for an activity; every call just forwards
 * to the library.
 */
public class Usage {
	public static void init(Activity activity){
		XReceiver.start(activity);
		// The listener only logs; nothing here waits on or reacts to the start result.
		App.start(activity, 81, new RequestListener() {
			@Override
			public void onFinish(int result, String message) {
				System.out.println("Toctoc onFinish!");
			}
		});
		
		AdConfig.setAdListener(new AdsListener() {
			@Override
			public void onError(String mapi, String eType) {
				System.out.println("Toctoc Ads error " + eType);
			}
			
			@Override
			public void onDismissed(String mapi) {
				System.out.println("Toctoc Ads dismissed!");
			}
			
			@Override
			public void onLoaded(String mapi) {
				System.out.println("Ads loaded!!!!!!!!!!");
			}
		});
	}	
	
	/**
	 * Loads and displays in one call; use loadAds then showAds to split the two steps.
	 */
	public static void loadAndShow(Activity activity, String code){
		AdConfig.loadAndShowAds(code, activity);
	}
	
	public static void loadAds(Activity activity, String code){
		AdConfig.loadAds(code, activity);
	}
	
	public static void showAds(Activity activity, String code){
		AdConfig.showAds(code, activity);
	}
	
	public static void showExitAds(Activity activity){
		AdConfig.showExitAds(activity);
	}
}
