package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;

/**
 * Observer for the pre-cueing. Callbacks are posted on the main thread.
 */
public interface SSPrecueingObserver {

    interface Mode {
        void onPrecueingModeChanged(int precueingMode, SSTurntableController turntableController);
    }

    interface Params {
        void onPrecueingGainChanged(float precueingGain, SSTurntableController turntableController);
        void onPrecueingMixChanged(float precueingMix, SSTurntableController turntableController);
    }

    interface State {
        void onPrecueingRenderingStatusChanged(boolean precueingRenderingOn, SSTurntableController turntableController);
        void onPrecueingRenderingStatusForDeckChanged(boolean precueingRenderingOn, int deckId, SSTurntableController turntableController);
    }
}
