package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the gate effect. Callbacks are posted on the main thread.
 */
public interface SSGateObserver {

    interface Params {
        void onGateIntervalMuxChanged(float intervalMux, SSDeckController deck);
        void onGateLowGainChanged(float lowGain, SSDeckController deck);
    }

    interface State {
        void onGateActiveChanged(boolean isActive, SSDeckController deck);
    }

    interface UiParams {
        void onGateXandYChanged(float x, float y, SSDeckController deck);
    }
}
