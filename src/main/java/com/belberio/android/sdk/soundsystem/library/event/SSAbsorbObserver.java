package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the absorb filter. Callbacks are posted on the main thread.
 */
public interface SSAbsorbObserver {

    interface Params {
        void onAbsorbLHFreqChanged(float lhFreq, SSDeckController deck);
    }

    interface State {
        void onAbsorbActiveChanged(boolean isActive, SSDeckController deck);
        void onAbsorbAutoSequenceActiveChanged(boolean isActive, SSDeckController deck);
    }
}
