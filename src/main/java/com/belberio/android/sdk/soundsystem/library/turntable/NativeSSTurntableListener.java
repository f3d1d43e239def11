package com.belberio.android.sdk.soundsystem.library.turntable;

/**
 * Events sent by the native turntable (cross-fader, pre-cueing, synchronisation, samplers), which
 * may arrive off the main thread.
 */
interface NativeSSTurntableListener {

    void onCrossFaderValueChanged(float crossFaderValue);

    void onCrossFaderModeChanged(int crossFaderMode);

    void onPrecueingRenderingStatusChanged(boolean precueingActive);

    void onPrecueingRenderingStatusForDeckChanged(boolean precueingActive, int deckId);

    void onPrecueingMixChanged(float mix);

    void onPrecueingGainChanged(float gain);

    void onPrecueingModeChanged(int precueingMode);

    void onContinuousSynchronisationStatusChanged(boolean isActive, int slaveId);

    void onContinuousSynchronisationFailedForSlaveId(int slaveId);

    void onTurntableCreated(int identifier, float volume, boolean previewOn);

    void onSamplerCrossfaderAttached(int identifier);

    void onSamplerCrossfaderDetached(int identifier);
}
