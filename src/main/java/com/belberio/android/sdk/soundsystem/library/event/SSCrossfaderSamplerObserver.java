package com.belberio.android.sdk.soundsystem.library.event;

/**
 * Observer for the sampler attachment to the cross-fader. Callbacks are posted on the main thread.
 */
public interface SSCrossfaderSamplerObserver {

    interface CrossfaderListener {
        void onSamplerCrossfaderAttached(int samplerIdentifier);
        void onSamplerCrossfaderDetached(int samplerIdentifier);
    }
}
