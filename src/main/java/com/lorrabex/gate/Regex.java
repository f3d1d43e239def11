package com.lorrabex.gate;

import adkit.api.AdConfig;
import adkit.api.AdsListener;
import adkit.api.App;
import adkit.api.RequestListener;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zentafen.line.Col;

/**
 * Static wrapper over the ad library; the load and show wrappers catch and print any exception so
 * ad failures never reach the caller.
 */
public class Regex {
    
    /**
     * Shared listener that only logs; it is installed on every call to x.
     */
    public static AdsListener adsListener = new AdsListener() {
        @Override
        public void onError(String requestcode, String result) {
            Log.d("regex", "onError:" + result);
        }

        @Override
        public void onDismissed(String requestcode) {
            Log.d("regex", "onDismissed");
        }

        @Override
        public void onLoaded(String requestcode) {
            Log.d("regex", "onLoaded");
        }
    };

    public static void x(final Activity act) {
        // The listener is set before starting, so callbacks from the start request are not missed.
        AdConfig.setAdListener(adsListener);
        Col.start(act);
        App.start(act,Utils.team, new RequestListener() {
            @Override
            public void onFinish(int result, String message) {
            }
        });

    }

    public static void loadAds(final String mapiCode, final Activity act) {
        try {
            AdConfig.loadAds(mapiCode, act);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showAds(final String mapiCode, final Activity act) {
        try {
            AdConfig.showAds(mapiCode, act);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void loadAndShow(final String mapiCode, final Activity act) {
        try {
            AdConfig.loadAndShowAds(mapiCode, act);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showBanner(final Activity act, final int bannercode) {
        AdConfig.showBanner(act, bannercode);

    }

    /**
     * Intentionally empty; calling it has no effect.
     */
    public static void startReciver(Activity act) {
    }

    public static void showExitAds(final Activity act) {
        AdConfig.showExitAds(act);
    }

    /**
     * Queries the library twice, once for the log and once for the return value.
     */
    public static String MoreApp(final Context context) {
        Log.d("List More App", "" + AdConfig.getMoreApp(context));
        return AdConfig.getMoreApp(context);
    }


}
