package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the phaser effect. Callbacks are posted on the main thread.
 */
public interface SSPhaserObserver {

    interface Params {
        void onPhaserDryWetChanged(float dryWet, SSDeckController deck);
        void onPhaserFrequencyChanged(float frequency, SSDeckController deck);
    }

    interface State {
        void onPhaserActiveChanged(boolean isActive, SSDeckController deck);
    }

    interface UiParams {
        void onPhaserXandYChanged(float x, float y, SSDeckController deck);
    }
}
