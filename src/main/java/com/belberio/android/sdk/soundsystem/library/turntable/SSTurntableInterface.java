package com.belberio.android.sdk.soundsystem.library.turntable;

/**
 * Interface defining what to expect from a Turntable object.
 */
public interface SSTurntableInterface {

    //region BOUNDS

    //region Scratch
    void setScratchCrossfaderLimit(float crossfaderLimit);

    /**
     * Returns the limit last applied through setScratchCrossfaderLimit.
     */
    float getScratchCrossfaderLimit();
    //endregion

    //region Brake effect
    void setBrakeInDuration(float durationInSec);

    /**
     * Durations are in seconds. The brake-in duration is set separately.
     */
    void setBrakeOutDuration(float durationInSec);
    //endregion

    //region Power Brake effect
    void setPowerBrakeInDuration(float durationInSec);

    /**
     * Durations are in seconds, matching the plain brake setters above.
     */
    void setPowerBrakeOutDuration(float durationInSec);
    //endregion
    //endregion

    //region CROSSFADER
    void setCrossfaderMode(int mode);

    /**
     * Returns the int mode code last set through setCrossfaderMode.
     */
    int getCrossfaderMode();

    void setCrossfader(float value);

    float getCrossfader();

    void setAutoGainActive(boolean active);

    boolean isAutoGainActive();
    //endregion

    //region PRECUEING
    void setPrecueingRenderingOn(boolean active);

    boolean isPrecueingRenderingOn();

    /**
     * Toggles precueing for a single deck. setPrecueingRenderingOn toggles the global state.
     */
    void setPrecueingOnDeckWithDeckId(boolean active, int deckId);

    void setPrecueingMix(float mix);

    float getPrecueingMix();

    void setPrecueingGain(float gain);

    float getPrecueingGain();

    void setPrecueingMode(int mode);

    int getPrecueingMode();
    //endregion

    //region RECORD
    void startRecord(String filePath);

    void stopRecord();

    boolean isRecording();

    /**
     * Duration of the recording in progress, as a double.
     */
    double getCurrentRecordDuration();
    //endregion

    //region Scratch smoothness
    void setScratchSmoothnessFactor(float scratchSmoothnessFactor);
    //endregion

    //region QUICK START
    void setQuickStartFactor(float quickStartFactor);
    //endregion

    //region DECELERATE
    void setInertiaFactor(float inertiaFactor);
    //endregion

    //region WICKSMODE
    void setVinyleMode(int vinyleModeType);
    //endregion

    //region SSSampler
    void setCrossfaderGroupForSamplerId(int samplerId, int crossfaderGroup);
    //endregion

    //region CONTINUOUS SYNCHRONISATION
    boolean isContinusouSynchronisationPossibleOnSlaveForDeckId(int masterDeckId, int slaveDeckId, float masterBPM);

    /**
     * Takes the same deck pair and master BPM as
     * isContinusouSynchronisationPossibleOnSlaveForDeckId, so that check can be made first.
     */
    void setContinuousSynchronisationActive(boolean active, int masterDeckId, int slaveDeckId, float masterBPM);
    //endregion

    //region Crossfader group
    void setCrossfaderGroupForDeckId(int deckId, int group);
    //endregion
}
