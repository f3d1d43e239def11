package com.zentafen.line;

/**
 * Hears from AdTracker when a shown ad covers the app and when the app is back.
 */
interface TrackerListener {
    void onAdShown();

    void onAdDismissed();
}
