package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the flanger effect. Callbacks are posted on the main thread.
 */
public interface SSFlangerObserver {

    interface Params {
        void onFlangerDelayChanged(float delay, SSDeckController deck);
        void onFlangerDepthChanged(float depth, SSDeckController deck);
        void onFlangerSpeedChanged(float speed, SSDeckController deck);
        void onFlangerDryWetChanged(float dryWet, SSDeckController deck);
    }

    interface State {
        void onFlangerActiveChanged(boolean isActive, SSDeckController deck);
    }

    interface UiParams {
        void onFlangerXAndYChanged(float x, float y, SSDeckController deck);
    }
}
