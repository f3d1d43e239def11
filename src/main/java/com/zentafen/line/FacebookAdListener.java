package com.zentafen.line;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class FacebookAdListener implements InterstitialAdListener {
    final AdManager manager;

    FacebookAdListener(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClicked(Ad ad) {
        this.manager.tracker.stop();
        Storage.onAdFinished();
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        this.manager.tracker.stop();
        this.manager.callback.onTimerFired();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        this.manager.tracker.stop();
        Storage.onAdFinished();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
