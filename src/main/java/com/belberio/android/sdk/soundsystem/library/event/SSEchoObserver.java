package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the echo effect. Callbacks are posted on the main thread.
 */
public interface SSEchoObserver {

    interface Params {
        void onEchoAmountChanged(float amount, SSDeckController deck);
        void onEchoDelayRatioChanged(float delayRatio, SSDeckController deck);
    }

    interface State {
        void onEchoActiveChanged(boolean isActive, SSDeckController deck);
    }

    interface UiParams {
        void onEchoXandYChanged(float x, float y, SSDeckController deck);
    }
}
