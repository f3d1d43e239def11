/*
 * Lazily created shared controller: the first getInstance call builds an AdDownloadManager, and
 * every later call returns that same object.
 */
package com.belberio.android.sdk.end.djitads;

abstract class AdController {

    private static AdDownloadManager instance;

    static AdController getInstance(){
        if(instance == null){
            instance = new AdDownloadManager();
        }
        return instance;
    }

    abstract boolean requestAd(InterstitialAd ad);

    abstract void destroy();

}
