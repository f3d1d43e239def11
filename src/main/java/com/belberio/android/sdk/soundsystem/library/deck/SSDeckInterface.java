/*
 * Public contract for controlling and reading one audio deck: transport, gain and fader,
 * three-band EQ, cue points by index, loops, scratch, rolls, beat grid and a set of effects.
 * Positions given to seekToFrame, cues and loops are frame counts held as doubles, so dividing by
 * getSampleRate converts them to seconds. Most controls come as a setter with matching getters.
 * Each effect shares the same shape: an active flag, an x/y pad pair and a few named parameters.
 * Many setters have a matching event in NativeSSDeckListener.
 */
package com.belberio.android.sdk.soundsystem.library.deck;

public interface SSDeckInterface {

    // player state
    boolean isPlaying();

    float getGain();

    float getGainDb();

    float getVuMeterChannel1Value();

    // track

    void loadFile(String p0, String p1);

    /**
     * Duration follows from these two values: 2,646,000 frames at 44,100 Hz is 2,646,000 / 44,100
     * = 60 seconds.
     */
    float getSampleRate();

    int getTotalNumberFrames();

    double getReadPosition();

    float getBpm();

    float getLoudness();

    boolean isLoaded();

    boolean isComputationComplete();

    float getPitch();

    float getEqLowGain();

    float getEqMedGain();

    float getEqHighGain();

    float getFader();

    float getFaderDb();

    float getGainDbZeroPos();

    /**
     * Gain and each EQ band expose their limits through min and max getters, so callers can scale
     * input without fixed constants.
     */
    float getGainMaxValue();

    float getGainMinValue();

    float getEqHighGainDbMinValue();

    float getEqHighGainDbMaxValue();

    float getEqHighGainDb();

    float getEqMedGainDbMinValue();

    float getEqMedGainDbMaxValue();

    float getEqMedGainDb();

    float getEqLowGainDbMinValue();

    float getEqLowGainDbMaxValue();

    float getEqLowGainDb();

    int getVinylMode();

    void setVinylMode(int mode);

    /**
     * Cue state is kept per cue index: the mode, the frame position and the pressed flag are each
     * read by index, as is the jump mode further down.
     */
    int getCueModeForCueIndex(int cueIndex);

    double getCuePointForCueIndex(int cueIndex);

    boolean isCuePressForCueIndex(int cueIndex);

    float getVinylAngle();


    // getters booleans

    boolean isEchoActive();

    boolean isEchoOutActive();

    boolean isGateActive();

    boolean isInertiaActive();

    boolean isScratchActive();

    float getEchoAmount();

    float getEchoDelayRatio();

    float getEchoX();

    float getEchoY();

    boolean isAbsorbActive();



    boolean isAbsorbAutoSequenceActive();


    float getAbsorbLHFreq();

    float getCvTkFilterLF();

    float getCvTkFilterHF();

    boolean isCvTkFilterActive();

    float getDvTkFilterLF();

    float getDvTkFilterHF();

    boolean isDvTkFilterActive();




    // beatgrid


    float getCurrentSequenceProgress();

    boolean isBeatGridActive();

    char getBeatSequenceOffset();

    int getBeatGridPreset();

    // setters


    void play();

    void pause();

    void setGain(float val);

    void setFader(float val);

    void setProjectionReadPosition(float readPosition);

    void seekToFrame(double t);

    void setPitch(float val);


    void setEqHighGain(float val);

    void setEqMedGain(float val);

    void setEqLowGain(float val);

    void setSeekMode(int mode);

    void setPitchMode(int val);

    void setInertiaFactor(float val);

    float getInertiaFactor();

    void setLittleSpectrumSize(int LittleSpectrumSize);

    float[] getBeatList();

    int getScratchMode();

    /**
     * A scratch gesture uses three calls: a start with an angle, any number of angle updates, then
     * an end that takes no argument.
     */
    void setScratchStart(float angleDegre);

    void setScratchAngle(float angleDegre);

    void setScratchEnd();

    // bliss

    boolean isBlissActive();

    float getBlissFrequency();

    float getBlissGain();

    float getBlissX();

    float getBlissY();

    float getScratchSmoothnessFactor();

    int getAnalyseVersion();


    // Divers
    float[] getAnalyseXCorr();

    int getAnalyseXCorrLength();

    float[] getAnalyseBeatList();

    int getAnalyseBeatListLength();


    void setCuePress(int cueIndex, boolean val);

    void setInertiaActive(boolean val);



    void setScratchMode(int val);

    int getSeekMode();


    //filters
    //filtre cv_tk
    boolean isRollActive();

    /**
     * Each filter has two views: x/y pad coordinates, and LF/HF values that also have separate
     * Real variants.
     */
    void setCvTkFilterXandY(float x, float y);

    void setCvTkFilterActive(boolean val);

    float getRealCvTkFilterLF();

    float getRealCvTkFilterHF();

    //filtre dv_tk
    void setDvTkFilterXandY(float x, float y);

    void setDvTkFilterActive(boolean val);

    float getRealDvTkFilterLF();

    float getRealDvTkFilterHF();

    float getDvTkFilterX();

    float getDvTkFilterY();

    float getCvTkFilterX();

    float getCvTkFilterY();

    /**
     * A cue can be placed at an explicit frame position or set by index alone, and it is removed
     * by index.
     */
    void setCuePositionForCueIndex(double positionNumberFrame, int cueIndex);
    void setCuePointForCueIndex(int cueIndex);
    void removeCuePositionForCueIndex(int cueIndex);

    void manualAnalyzeCorrection();

    /**
     * Multiplication and division companions to manualAnalyzeCorrection; a failed tap is reported
     * through onManualAnalyzeCorrectorTapFailed.
     */
    void onManualAnalyzeCorrectionMultiplicationButtonClick();

    void onManualAnalyzeCorrectionDivisionButtonClick();



    int getCueJumpModeForCueIndex(int cueIndex);

    void setReverseActive(boolean val);

    boolean isReverseActive();




    void setCueMode(int val, int cueIndex);


    void setCueJumpMode(int val, int cueIndex);


    //loop
    void setLoopIn(double positionNumberFrame);
    /**
     * Loop bounds can be set to an exact frame, snapped to the closest beat, cleared, or derived
     * from a standard length given as an int.
     */
    void unsetLoopIn();
    void setLoopOut(double positionNumberFrame);
    void unsetLoopOut();
    void setLoopFromCurrentPositionWithStandardLength(int standardLoopLength);
    void setLoopFromClosestBeatWithStandardLength(int standardLoopLength);
    void setLoopEndWithStandardLength(int standardLoopLength);
    /**
     * These two calls resize the loop relative to its current length and take no argument.
     */
    void setLoopEndWithHalfLoopLength();
    void setLoopEndWithTwiceLoopLength();
    void setLoopActive(boolean active);
    double getLoopIn();
    double getLoopOut();
    /**
     * Loop jump mode is an int code, which is also reported by onLoopJumpModeChanged.
     */
    void setLoopJumpMode(int jumpMode);
    int getLoopJumpMode();
    void setLoopInToClosestBeat(double readPosition);
    void setLoopOutToClosestBeat(double readPosition) ;
    boolean isLoopActive();


    //etat
    double getRollOut();

    double getRollIn();

    void setAbsorbActive(boolean val);

    void setAbsorbLHFreq(float val);
    void setAbsorbAutoSequenceActive(boolean val);
    void setEchoActive(boolean val);
    void setEchoAmount(float val);
    void setEchoDelayRatio(float val);


    /**
     * Each effect's x/y pair is set in one call, matching the listener's single XandY events.
     */
    void setEchoXandY(float x, float y);
    void setEchoOutActive(boolean val);

    void setGateXandY(float x, float y);
    void setGateLowGain(float val);
    void setGateIntervalMux(float val);
    void setGateActive(boolean val);
    float getGateX();
    float getGateY();
    float getGateLowGain();
    float getGateIntervalMux();

    void setFlangerXandY(float x, float y);
    void setFlangerDryWet(float val);
    void setFlangerDepth(float val);
    void setFlangerDelay(float val);
    void setFlangerSpeed(float val);
    void setFlangerActive(boolean val);
    boolean isFlangerActive();
    float getFlangerX();
    float getFlangerY();
    float getFlangerDryWet();
    float getFlangerDepth();
    float getFlangerDelay();
    float getFlangerSpeed();

    void setPhaserXandY(float x, float y);
    void setPhaserDryWet(float val);
    void setPhaserFrequency(float val);
    void setPhaserActive(boolean val);
    boolean isPhaserActive();
    float getPhaserX();
    float getPhaserY();
    float getPhaserDryWet();
    float getPhaserFrequency();

    void setResonatorXandY(float x, float y);
    void setResonatorDryWet(float val);
    void setResonatorDelayMS(float val);
    void setResonatorActive(boolean val);
    boolean isResonatorActive();
    float getResonatorX();
    float getResonatorY();
    float getResonatorDryWet();
    float getResonatorDelayMS();
    void setReverbXandY(float x, float y);
    void setReverbDryWet(float val);
    void setReverbRVT(float val);
    void setReverbActive(boolean val);
    boolean isReverbActive();
    float getReverbX();
    float getReverbY();
    float getReverbDryWet();
    float getReverbRVT();

    void setBlissXandY(float x, float y);
    /**
     * By their parameter names, the bliss frequency is given in Hz and the gain in dB.
     */
    void setBlissFrequency(float frequencyInHz);
    void setBlissGain(float valueInDb);
    void setBlissActive(boolean val);


    void setAnalyseBeatSequenceOffset(char val);



    /**
     * Roll and roll filter are started with a BPM ratio index and stopped by calls that take no
     * argument; getRollBpmRatio and getRollFilterBpmRatio read the current ratio.
     */
    void startRollWithBpmRatio(int index);

    void startRollFilterWithBpmRatio(int index);

    void stopRollFilter();

    void stopRoll();

    void setBeatGridActive(boolean val);

    void setBeatGridPreset(int val);

    /**
     * The beat grid matrix is replaced as a whole int array; its preset and its enabled flag are
     * set separately.
     */
    void setBeatGridMatrice(int val[] );
    void setQuickStartFactor(float val);
    float getQuickStartFactor();

    boolean isRollFilterActive();



    int getCurrentDoubleFlipIndex();

    /**
     * Double flip has an on/off flag plus a reader for its current index.
     */
    void setDoubleFlipActive(boolean val);

    boolean isDoubleFlipActive();

    // roll
    int getRollBpmRatio();
    int[] getBeatGridMatrice();

    //getters
    int getPitchMode();

    int getRollFilterBpmRatio();
    float getCurrentBeatGridProgressRatio();
    void setScratchSmoothnessFactor(float val);
}
