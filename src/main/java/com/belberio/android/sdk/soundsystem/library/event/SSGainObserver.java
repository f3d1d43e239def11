package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the deck gain (linear and in dB). Callbacks are posted on the main thread.
 */
public interface SSGainObserver {

    void onGainChanged(float gainValue, float gainDbValue, SSDeckController deck);
}
