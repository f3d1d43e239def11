package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the reverb effect. Callbacks are posted on the main thread.
 */
public interface SSReverbObserver {

    interface Params {
        void onReverbDryWetChanged(float dryWet, SSDeckController deck);
        void onReverbRVTChanged(float rvt, SSDeckController deck);
    }

    interface State {
        void onReverbActiveChanged(boolean isActive, SSDeckController deck);
    }

    interface UiParams {
        void onReverbXandYChanged(float x, float y, SSDeckController deck);
    }
}
