package com.zentafen.line;

class AdCallback implements TrackerListener {
    final AdManager manager;

    AdCallback(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdDismissed() {
        Storage.onAdFinished();
        this.manager.tracker.stop();
    }
}
