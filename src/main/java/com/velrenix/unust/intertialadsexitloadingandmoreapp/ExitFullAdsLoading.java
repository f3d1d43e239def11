/*
 * Drives the exit flow around the exit_full_ads ad. loadAdsExitApps asks Regex to load the ad,
 * creates the loading dialog and registers an AdConfig listener whose onLoaded sets loadExit.
 * showAdsFullExitApps then shows the ad, or finishes the activity at once if nothing loaded. When
 * the exit ad is dismissed, the listener shows the loading dialog for 1.5 seconds and then
 * finishes the activity.
 */
package com.velrenix.unust.intertialadsexitloadingandmoreapp;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.lorrabex.gate.Regex;

import adkit.api.AdConfig;
import adkit.api.AdsListener;

public class ExitFullAdsLoading {
    static DialogExitAppsLoading dialogExitAppsLoading;
    static CountDownTimer mTimerExit;
    /**
     * Set when the exit ad reports loaded and cleared by any onError, whichever ad that error
     * names; showAdsFullExitApps reads it.
     */
    static boolean loadExit;
    static public String TAG = "ExitFullAdsLoading";
    static public  void loadAdsExitApps(final Activity mContext){
        Log.i(TAG, "loadAdsExitApps");
        Statics.logEventFlurry("loadAdsExitApps_full_ads");
        try {
            Regex.loadAds("exit_full_ads",mContext);
            dialogExitAppsLoading = new DialogExitAppsLoading(mContext);
            AdConfig.setAdListener(new AdsListener() {
                @Override
                public void onDismissed(String adName) {
                    Log.i(TAG, "onDismissed :" + adName);
                    // Dismissals of other ads are ignored here; only the exit ad leads on to
                    // finishing the activity.
                    if (adName.equals("exit_full_ads"))
                    {
                        try {
                            dialogExitAppsLoading.show();

                            // Runs 1500 ms with ticks every 1000 ms. onTick does nothing; onFinish
                            // closes the dialog if it is still showing, then finishes the
                            // activity.
                            mTimerExit = new CountDownTimer(1500, 1000) {
                                public void onTick(long millisUntilFinished) {

                                }

                                public void onFinish() {
                                    if (dialogExitAppsLoading.isShowing()) {
                                        dialogExitAppsLoading.dismiss();
                                    }
                                    mContext.finish();
                                }
                            };
                            mTimerExit.start();
                            Log.i(TAG, "ExitADGG_onAdClosed");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(String adName, String error) {
                    Log.i(TAG, "onError:" + adName);
                    // An error for any ad name clears loadExit, even if the exit ad had already
                    // loaded.
                    loadExit = false;

                }

                @Override
                public void onLoaded(String adName) {
                    if (adName.equals("exit_full_ads")) {
                        loadExit = true;
                    }
                    Log.i(TAG, "onLoaded :" + adName);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    static public  void showAdsFullExitApps(final Activity mContext){
        Statics.logEventFlurry("show_exit_apps_full_ads");
        try {
            // Without a loaded ad the activity finishes immediately, so leaving the app does not
            // wait on the ad.
            if (loadExit) {
                Log.i(TAG, "showAdsFullExitApps");
                Statics.logEventFlurry("show_exit_apps_full_ads_succes");
                Regex.showAds("exit_full_ads",mContext);
                // The dialog comes from loadAdsExitApps, so that call must have run earlier; any
                // exception is caught below.
                if (dialogExitAppsLoading.isShowing()) {
                    dialogExitAppsLoading.dismiss();
                }
            } else {
                Statics.logEventFlurry("show_exit_apps_full_ads_fail");
                mContext.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
