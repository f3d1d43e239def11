package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the brake out effect. Callbacks are posted on the main thread.
 */
public interface SSBrakeObserver {

    void onBrakeOutStateChanged(boolean isInProgress, SSDeckController deck);
}
