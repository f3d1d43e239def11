package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the resonator effect. Callbacks are posted on the main thread.
 */
public interface SSResonatorObserver {

    interface Params {
        void onResonatorDelayMSChanged(float delayMs, SSDeckController deck);
        void onResonatorDryWetChanged(float dryWet, SSDeckController deck);
    }

    interface State {
        void onResonatorActiveChanged(boolean isActive, SSDeckController deck);
    }

    interface UiParams {
        void onResonatorXandYChanged(float x, float y, SSDeckController deck);
    }
}
