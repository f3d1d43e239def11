package com.zentafen.line;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * Shows the Audience Network interstitial as soon as it is loaded, as AdLoadedListener does for
 * AdMob; a failure moves on to the backup network.
 */
class FacebookLoadedListener implements InterstitialAdListener {
    final AdManager manager;

    FacebookLoadedListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        manager.facebookAd.show();
        manager.tracker.start(AdManager.getAdNetworkOf(manager));
        Storage.recordAdShown(AdManager.getContext(manager), manager.widthLimit, manager.heightLimit,
                AdManager.getInterval(manager), manager.threshold, AdManager.getAdNetworkOf(manager));
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        manager.tracker.stop();
        Storage.onAdFinished();
        manager.callback.onTimerFired();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        manager.tracker.stop();
        Storage.onAdFinished();
    }

    @Override
    public void onAdClicked(Ad ad) {
        manager.tracker.stop();
        Storage.onAdFinished();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
