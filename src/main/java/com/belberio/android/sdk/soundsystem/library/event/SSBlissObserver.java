package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the bliss effect. Callbacks are posted on the main thread.
 */
public interface SSBlissObserver {

    interface Params {
        void onBlissFrequencyChanged(float frequency, SSDeckController deck);
        void onBlissGainChanged(float gain, SSDeckController deck);
    }

    interface State {
        void onBlissActiveChanged(boolean isActive, SSDeckController deck);
    }

    interface UiParams {
        void onBlissXandYChanged(float x, float y, SSDeckController deck);
    }
}
