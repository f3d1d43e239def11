package com.belberio.android.sdk.soundsystem.library.event;

/**
 * Observer for the samplers. Callbacks are posted on the main thread.
 */
public interface SSSamplerObserver {

    interface FaderListener {
        void onSamplerFaderChanged(int samplerId, float fader);
    }

    interface PreparationListener {
        boolean onSamplerPreparationSucceeded(int samplerId);
        boolean onSamplerPreparationFailed(int samplerId, int errorCode);
    }
}
