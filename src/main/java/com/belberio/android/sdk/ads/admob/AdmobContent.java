/*
 * Ad content for AdMob, keyed by its class name. A request does nothing while loading or after a
 * failure. When content is present, it reports the loaded flag to every listener. Otherwise it
 * marks itself loading and builds an AdMob request.
 */
package com.belberio.android.sdk.ads.admob;

import android.util.Log;

import com.belberio.android.sdk.ads.core.AdContent;
import com.google.android.gms.ads.AdRequest;

public class AdmobContent extends AdContent {
    private static final String TAG = AdmobContent.class.getName();

    /**
     * The fully qualified class name, which an AdPlacementComparator looks up in its priorities.
     */
    public static final String ID = AdmobContent.class.getName();

    private String adUnitId;

    private AdmobContent(){

    }

    public void requestContent() {
        Log.d(TAG, "Admob requestContent : "+loaded);
        if(loading||failed) {
            //nothing
        } else if(hasContent) {
            Log.d(TAG, "requestContent : no content");
            for (AdContentListener listener : listeners) listener.onContentAvailabilityChanged(this, loaded);
        } else {
            Log.d(TAG, "requestContent : loading content");
            loading = true;
            AdRequest.Builder builder = new AdRequest.Builder();
            if(adUnitId!=null&&!adUnitId.isEmpty()){

            }
            builder.build();
        }

    }

    @Override
    public String getId() {
        return ID;
    }
}
