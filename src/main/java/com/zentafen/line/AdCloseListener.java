package com.zentafen.line;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener {
    final AdManager manager;

    AdCloseListener(AdManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        Storage.onAdFinished();
        manager.tracker.stop();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        Storage.onAdFinished();
        manager.tracker.stop();
        manager.callback.onTimerFired();
    }

    @Override
    public void onAdLeftApplication() {
        Storage.onAdFinished();
        manager.tracker.stop();
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {

    }
}
