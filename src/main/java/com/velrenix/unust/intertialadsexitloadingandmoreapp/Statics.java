/*
 * Starts analytics and the ad SDK. initAds initialises Flurry, registers an empty AdConfig
 * listener and calls App.start. When App.start completes, it loads and shows the start_app ad and
 * prepares the exit ad through ExitFullAdsLoading.
 */
package com.velrenix.unust.intertialadsexitloadingandmoreapp;

import android.app.Activity;

import com.lorrabex.gate.Regex;
import com.lorrabex.gate.Utils;
import com.flurry.android.FlurryAgent;

import adkit.api.AdConfig;
import adkit.api.AdsListener;
import adkit.api.App;
import adkit.api.RequestListener;

public class Statics {

    static public String idFlurry = "YOUR_FLURRY_API_KEY";
    public static void initAds(final Activity activity) {
        initFlurry(activity);
        AdConfig.setAdListener(new AdsListener() {
            @Override
            public void onDismissed(String adName) {

            }

            @Override
            public void onError(String adName, String error) {

            }

            @Override
            public void onLoaded(String adName) {

            }
        });
        App.start(activity, Utils.team, new RequestListener() {
            @Override
            public void onFinish(int status, String error) {
                Regex.loadAndShow("start_app", activity);
                ExitFullAdsLoading.loadAdsExitApps(activity);

            }
        });
    }
    public static void initFlurry(Activity mContext) {
        // Flurry is initialised with the key held in idFlurry.
        FlurryAgent.init(mContext, idFlurry);
    }
    public static void logEventFlurry(String event_name){
        FlurryAgent.logEvent(event_name);
    }

}
