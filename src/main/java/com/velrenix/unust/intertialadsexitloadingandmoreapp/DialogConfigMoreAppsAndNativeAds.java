/*
 * Keeps one shared more-apps dialog. loadMoreAppsAndNativeAds builds it, and building it also
 * picks the app to promote. showAds later either shows that dialog or falls back to the start_app
 * ad through Regex.loadAndShow. loadMoreAppsAndNativeAds must run before showAds, because showAds
 * reads the static dialog it creates.
 */
package com.velrenix.unust.intertialadsexitloadingandmoreapp;

import android.app.Activity;
import android.util.Log;

public class DialogConfigMoreAppsAndNativeAds {
    static DialogMoreAppsAndNativeAds dialogMoreAppsAndNativeAds;
    static public String TAG = "DialogConfigMoreAppsAndNativeAds";
    static public void loadMoreAppsAndNativeAds(Activity mContext) {
        Statics.logEventFlurry("load_start_app_and_more_app");
        dialogMoreAppsAndNativeAds = new DialogMoreAppsAndNativeAds(mContext, new DialogMoreAppsAndNativeAds.Listener() {
            @Override
            public void loaded() {

            }

            @Override
            public void loadError() {

            }

            @Override
            public void clickAction() {
                // The dialog's install button calls this before opening the store, so the popup
                // closes first.
                if (dialogMoreAppsAndNativeAds.isShowing())
                    dialogMoreAppsAndNativeAds.dismiss();
            }
        });
    }
    static public void showAds(Activity mContext) {
        Log.d(TAG, "showAds");
        // isMoreApp is false when the list was empty or when the chosen candidates are already
        // installed.
        if (dialogMoreAppsAndNativeAds.isMoreApp) {
            Log.d(TAG, "isMoreApp1");
            dialogMoreAppsAndNativeAds.show();
            Log.d(TAG, "isMoreApp2");
        }
        else {
            Log.d(TAG, "loadAndShow1");
            com.lorrabex.gate.Regex.loadAndShow("start_app", mContext);
            Log.d(TAG, "loadAndShow2");
        }

    }

}
