/*
 * Package-private callback contract through which a deck reports state changes, so only types in
 * this package can implement or hold it. Each event names the deck by its id, and most also carry
 * the new value. Many events mirror a setter in SSDeckInterface, for example setEchoXandY and
 * onEchoXandYChanged. Gain and EQ events report each value both in linear form and in decibels.
 */
package com.belberio.android.sdk.soundsystem.library.deck;

interface NativeSSDeckListener {
    // deck events
    void onTrackLoading(int deckId);

    void onTrackLoaded(int deckId, boolean isBPMReleve);

    void onTrackUnloaded(int deckId, boolean isFreeMemory);

    /**
     * Unlike every other event here, this one takes the deck id second, after the playing flag.
     */
    void onPlayingStatusDidChange(boolean playing, int deckId);   // true = playing, false = no playing

    void onFaderChanged(int deckId, float val);

    /**
     * Reports the gain both as a linear value and in decibels, the two forms that SSDeckInterface
     * reads through getGain and getGainDb.
     */
    void onGainChanged(int deckId, float val_linear, float val_db);

    void onEchoActiveChanged(int deckId, boolean active);

    void onEchoAmountChanged(int deckId, float val);

    void onEchoDelayRatioChanged(int deckId, float val);

    /**
     * x and y arrive together, so a two-axis pad position updates in a single event; the filters
     * and each effect from bliss to reverb follow the same pattern.
     */
    void onEchoXandYChanged(int deckId, float x, float y);

    void onEchoOutActiveChanged(int deckId, boolean active);

    void onAbsorbActiveChanged(int deckId, boolean active);

    void onAbsorbAutoSequenceActiveChanged(int deckId, boolean active);

    void onAbsorbLHFreqChanged(int deckId, float val);

    void onEqHighGainChanged(int deckId, float val_linear, float val_db);

    void onEqMedGainChanged(int deckId, float val_linear, float val_db);

    void onEqLowGainChanged(int deckId, float val_linear, float val_db);

    void onPitchChanged(int deckId, float val);

    void onPitchModeChanged(int deckId, int val);

    void onCuePressChanged(int deckId, int val);    // val : cueIndex

    void onCueModeChanged(int deckId, int val);  // val : inCueIndex

    /**
     * Only the index is sent; the new position is read back with
     * SSDeckInterface.getCuePointForCueIndex.
     */
    void onCuePointForCueIndexChanged(int deckId, int val);    // val : inCueIndex

    void onEndOfMusic(int deckId);

    void onEndOfInertia(int deckId);

    //Filtres
    //Filtre CV
    void onCvTKFilterXandYChanged(int deckId, float x, float y);

    void onCvTKFilterActiveChanged(int deckId, boolean val);

    //Filtre DV
    void onDvTKFilterXandYChanged(int deckId, float x, float y);

    void onDvTKFilterActiveChanged(int deckId, boolean val);

    // manual analyzeCorrector event
    void onManualAnalyzeCorrectorTapFailed(int deckId, int currentTapIndex);


    void onCueJumpModeChanged(int deckId, int cueIndex);

    //scratch
    void onScratchSmoothnessFactorChanged(int deckId, float val);

    void onScratchModeChanged(int deckId, int val);

    void onScratchActiveChanged(int deckId, boolean val);

    // loop

    void onLoopInChanged(int deckId, double val);

    void onLoopOutChanged(int deckId, double val);

    void onLoopActiveChanged(int deckId, boolean val);

    void onLoopStandardLengthChanged(int deckId, int val);

    public void onLoopJumpModeChanged(int deckId, int jumpMode);

    // bliss
    public void onBlissActiveChanged(int deckId, boolean active);

    public void onBlissXandYChanged(int deckId, float x, float y);

    public void onBlissGainChanged(int deckId, float val);

    public void onBlissFrequencyChanged(int deckId, float val);

    //phaser
    public void onPhaserActiveChanged(int deckId, boolean active);

    public void onPhaserXandYChanged(int deckId, float x, float y);

    public void onPhaserDryWetChanged(int deckId, float val);

    public void onPhaserFrequencyChanged(int deckId, float val);

    //flanger
    public void onFlangerActiveChanged(int deckId, boolean active);

    public void onFlangerXAndYChanged(int deckId, float x, float y);

    public void onFlangerDryWetChanged(int deckId, float val);

    public void onFlangerDepthChanged(int deckId, float val);

    public void onFlangerDelayChanged(int deckId, float val);

    public void onFlangerSpeedChanged(int deckId, float val);

    //resonator
    public void onResonatorActiveChanged(int deckId, boolean active);

    public void onResonatorXandYChanged(int deckId, float x, float y);

    public void onResonatorDryWetChanged(int deckId, float val);

    public void onResonatorDelayMSChanged(int deckId, float val);

    //gate
    public void onGateActiveChanged(int deckId, boolean active);

    public void onGateXandYChanged(int deckId, float x, float y);

    public void onGateLowGainChanged(int deckId, float val);

    public void onGateIntervalMuxChanged(int deckId, float val);

    //reverb
    public void onReverbActiveChanged(int deckId, boolean active);

    public void onReverbXandYChanged(int deckId, float x, float y);

    public void onReverbDryWetChanged(int deckId, float val);

    public void onReverbRVTChanged(int deckId, float val);

    // beatgrid
    public void onComputationStarted(int deckId);

    /**
     * Computation progress is reported as a float percentComplete, and the ready-to-play event is
     * separate from the complete event.
     */
    public void onComputationComplete(int deckId, float percentComplete);

    public void onComputationReadyToPlay(int deckId, float percentComplete);

    /**
     * The offset is a char, matching setAnalyseBeatSequenceOffset and getBeatSequenceOffset.
     */
    public void onAnalyseBeatSequenceOffsetChanged(int deckId, char val);

    public void onAllDataExtracted(int deckId);


    public void onBeatGridStatusDidChanged(int deckId, boolean beatgridEnabled);

    /**
     * The whole matrix is sent as an int array, the type that setBeatGridMatrice takes and
     * getBeatGridMatrice returns.
     */
    public void onBeatGridMatriceDidChanged(int deckId, int[] matrice_8bits);

    public void onBeatGridPresetDidChanged(int deckId, int preset);


    // music loading
    public void onMusicLoaded(int deckId);

    /**
     * These events are distinct from onTrackLoaded, which also carries isBPMReleve.
     */
    public void onMusicLoadFailed(int deckId);

    public void onRollActiveChanged(int deckId, boolean activated);
    public void onRollBPMRatio(int deckId, int ratio);
    /**
     * Roll bounds are doubles like loop bounds, and they are read back through getRollIn and
     * getRollOut.
     */
    public void onRollInChanged(int deckId, double val);
    public void onRollOutChanged(int deckId, double val);
    public void onRollFilterActiveChanged(int deckId, boolean activated);
    public void onBrakeOutStateChanged(int deckId, boolean activated);
    public void onDoubleFlipActiveChanged(int deckId, boolean val);
    public void onReverseActiveChanged(int deckId, boolean val);
    public void onInertiaFactorChanged(int deckId, float val);
    void onRollFilterBPMRatio(int deckId, int bpmRatio);
    /**
     * Reports a new quick start factor, which can be read later through
     * SSDeckInterface.getQuickStartFactor.
     */
    void onQuickStartFactorChanged(int deckId, float factor);
}
