package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the track analysis. Callbacks are posted on the main thread.
 */
public interface SSAnalyseObserver {

    void onComputationComplete(float bpm, SSDeckController deck);

    void onComputationStarted(SSDeckController deck);

    interface Loudness {
        void onComputationReadyToPlay(float loudness, SSDeckController deck);
    }
}
