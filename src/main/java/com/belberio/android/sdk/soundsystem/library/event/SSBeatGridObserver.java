package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the beat grid sequencer. Callbacks are posted on the main thread.
 */
public interface SSBeatGridObserver {

    interface Params {
        void onBeatGridMatriceDidChanged(int[] beatMatrix, SSDeckController deck);
        void onBeatGridPresetDidChanged(int beatGridPreset, SSDeckController deck);
    }

    interface State {
        void onBeatGridStatusDidChanged(boolean isOnBeatMatrix, SSDeckController deck);
    }
}
