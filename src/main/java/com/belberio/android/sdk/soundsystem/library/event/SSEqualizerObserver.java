package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the equalizer (linear gain and gain in dB). Callbacks are posted on the main thread.
 */
public interface SSEqualizerObserver {

    void onEqLowGainChanged(float eqLowGain, float eqLowDbValue, SSDeckController deck);

    void onEqMedGainChanged(float eqMedGain, float eqMedDbValue, SSDeckController deck);

    void onEqHighGainChanged(float eqHighGain, float eqHighDbValue, SSDeckController deck);
}
