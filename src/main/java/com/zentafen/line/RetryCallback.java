package com.zentafen.line;

/**
 * Called when an ad failed, to try the backup network.
 */
interface RetryCallback {
    void onTimerFired();
}
