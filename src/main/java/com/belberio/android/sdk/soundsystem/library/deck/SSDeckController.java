package com.belberio.android.sdk.soundsystem.library.deck;

import android.content.Context;

import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.PreLoadDataUtils;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.SoundSystemPreloadData;

import java.nio.ByteBuffer;

/**
 * The sound system deck controller.<br>
 * <br>
 * Use this to communicate with the engine native libraries.
 * SSController is a virtual link between the engine and the user interface. Its goal is to share
 * all the parameter values to the user interface, and send possible inputs to the engine.<br>
 * <br>
 * In SoundSystem, we have xy pads linked to two effects simultaneously. For example, filter xy pad
 * allow to select frequency (x) and resonance (y) for both filter and vintage tape filter (it's a
 * resonant filter with saturation).
 */
public class SSDeckController implements SSDeckInterface {

    /**
     * The TAG of the class.
     */
    private static final String TAG = "SSDeckController";

    // =============
    // RAW INSTANCES
    // =============

    private SSDeck mSSDeck = null;
    /**
     * This is the scratch shared buffer obtained from the engine. It is refreshed in setInterface
     * and at each setScratchStart. While it is null, scratch angles are dropped silently.
     */
    private ByteBuffer mScratchSharedMemory = null;
    /**
     * This caches the read-position shared buffer. getReadPosition overwrites it on every call, so
     * this cached value is only a last-seen reference.
     */
    private ByteBuffer mReadPositionSharedMemory = null;

    /**
     * This is held only on the Java side for the UI. It is never sent to the engine by this class.
     */
    private float mFreezeReadPosition = 0;

    /**
     * This is the byte index in the scratch shared buffer where the scratch angle float (4 bytes)
     * is written by setScratchAngle.
     */
    private static final int JNI_SCRATCH_BYTE_OFFSET = 0;

    // ==========
    // ATTRIBUTES
    // ==========

    private SSDeckControllerCallbackManager mSSDeckControllerCallbackManager;
    /**
     * This is a UI-side setting with a default of 1. setLargeSpectrumMode stores it here only and
     * does not forward it to the engine.
     */
    private int mSpectrumMode = 1;

    /**
     * The deck id that is used for {@link SSDeck} native call.
     */
    private int mDeckId;

    // ===========
    // CONSTRUCTOR
    // ===========

    public SSDeckController(Context context, int deckId) {
        // Every call to the native layer passes this id to select the deck. Changing it after
        // construction would address a different deck.
        mDeckId = deckId;
        // The callback manager is created once per controller and is exposed through the getter
        // for listeners.
        mSSDeckControllerCallbackManager = new SSDeckControllerCallbackManager(context);
    }

    /**
     * Set the reference to the native library.
     *
     * @param ssDeck the low level object.
     */
    void setInterface(SSDeck ssDeck) {
        // setInterface must run before any other engine-backed method. Until then mSSDeck is null
        // and every delegating call throws NullPointerException.
        mSSDeck = ssDeck;
        // Both shared buffers are looked up per deck id, so each controller reads and writes only
        // its own deck's memory. Unsubscribing passes null and leaves the buffers as they are.
        if (ssDeck != null) {
            mReadPositionSharedMemory = mSSDeck.getReadPositionSharedMemory(mDeckId);
            mScratchSharedMemory = mSSDeck.getScratchSharedMemory(mDeckId);
        }
    }

    /**
     * @return the callback manager.
     */
    public SSDeckControllerCallbackManager getSSDeckControllerCallbackManager() {
        return mSSDeckControllerCallbackManager;
    }

    /**
     * @return the deck id.
     */
    public int getDeckId() {
        return mDeckId;
    }

    // ==========
    // ANALYSE UI
    // ==========

    /**
     * Set the analyse beat sequence offset.
     *
     * @param beatSequenceOffset is the beat sequence offset which have been modified by the UI
     *                           interface.
     */
    @Override
    public void setAnalyseBeatSequenceOffset(char beatSequenceOffset) {
        // The char is passed straight through to the engine, with the same unsigned 16-bit range
        // as getBeatSequenceOffset.
        mSSDeck.setAnalyseBeatSequenceOffset(mDeckId, beatSequenceOffset);
    }

    /**
     * Manually correct the analysis results.<br>
     */
    @Override
    public void manualAnalyzeCorrection() {
        mSSDeck.manualAnalyzeCorrection(mDeckId);
    }

    /**
     * Correct the bpm value of the current track loaded<br>
     * <br>
     * If we're in correction mode, it divides the value by 2.<br>
     * If we're in normal mode it only updates the correct bpm section in the analyse (we don't modify all the beat list matrix)
     */
    @Override
    public void onManualAnalyzeCorrectionDivisionButtonClick() {
        mSSDeck.onManualAnalyzeCorrectionDivisionButtonClick(mDeckId);
    }

    /**
     * Correct the bpm value of the current track loaded<br>
     * <br>
     * If we're in correction mode, it multiplies the value by 2.<br>
     * If we're in normal mode it only updates the correct bpm section in the analyse (we don't modify all the beat list matrix)
     */
    @Override
    public void onManualAnalyzeCorrectionMultiplicationButtonClick() {
        mSSDeck.onManualAnalyzeCorrectionMultiplicationButtonClick(mDeckId);
    }

    // ===========
    // SEEK HELPER
    // ===========

    /**
     * @return the current reading time of the sound in an int array of size 3 where :
     * - the first index is for the hour.
     * - the second index is for the minutes.
     * - the third index is for seconds.
     */
    public int[] getCurrentTime() {
        //get the time in seconds.
        double currentFrame = getReadPosition();
        double sampleRate = getSampleRate();
        // This is a double division, so a sample rate of 0 gives Infinity or NaN instead of
        // throwing. The int casts below then turn NaN into 0.
        double time = currentFrame / sampleRate;

        // The read position is converted to whole seconds and then split, with any fractional
        // second dropped. For example, 164268900 frames at 44100 Hz is 3724.9 s, which gives {1,
        // 2, 4}.
        int hoursInt = (int) ((int) time / 3600.0f);
        // The hours already counted are removed before dividing by 60, so the minutes stay in
        // 0..59. With 3724.9 s, 3724.9 - 3600 = 124.9, which truncates to 124 and then 124 / 60
        // gives 2.
        int minutesInt = (int) ((int) (time - hoursInt * 3600.0f) / 60.0f);
        // The seconds are what remains after hours and minutes: 3724.9 - 3600 - 120 = 4.9, which
        // truncates to 4.
        int secondsInt = (int) (time - hoursInt * 3600.0f - minutesInt * 60.0f);

        return new int[]{hoursInt, minutesInt, secondsInt};
    }

    /**
     * Return the current time in millisecond of the current sound.
     *
     * @return time in milliseconds.
     */
    public int getCurrentTimeMilliseconds() {
        // The cast binds to the quotient before the multiplication, so the result is always a
        // whole number of seconds times 1000. For example, 463050 frames at 44100 Hz is 10.5 s,
        // which becomes 10 and then 10000, not 10500.
        return (int) (getReadPosition() / getSampleRate()) * 1000;
    }

    /**
     * Return a float between 0.0f, 1.0f corresponding to the current reading position divided by the
     * total number of frame.
     *
     * @return ratio between current playing sound and total duration. Can be used in a seek bar.
     */
    public float getCurrentTimeProgress() {
        // This is floating-point division, so 0 total frames gives NaN or Infinity rather than an
        // exception. For example, 220500 / 441000 gives 0.5.
        return (float) (getReadPosition() / getTotalNumberFrames());
    }

    /**
     * return the number of milliseconds of the track.
     *
     * @return a number corresponding to the number of millisecond for the current sound track.
     */
    public int getDurationMilliseconds() {
        // The same truncation applies here: 441000 frames at 44100 Hz gives 10000, and 452025
        // frames (10.25 s) also gives 10000.
        return (int) (getTotalNumberFrames() / getSampleRate()) * 1000;
    }

    // ===========
    // TRACK INFOS
    // ===========

    /**
     * @return the sample rate of the song (amount of sample per second, or in audio, amount of Hertz of the sound).
     */
    @Override
    public float getSampleRate() {
        return mSSDeck.getSampleRate(mDeckId);
    }

    /**
     * @return the current position of the readhead.
     */
    @Override
    public double getReadPosition() {
        //assign every time the internal variable to avoid it being null.
        mReadPositionSharedMemory = mSSDeck.getReadPositionSharedMemory(mDeckId);

        // The engine can hand back no buffer, for instance before a track is set up. In that case
        // the read position reads as 0 instead of dereferencing null.
        if (mReadPositionSharedMemory != null) {
            // The value is read from memory shared with the native engine, not fetched through a
            // per-call JNI getter. It is re-fetched on every call, so a buffer replaced on the
            // native side is picked up here.
            return mSSDeck.getReadPositionIntoMemory(mReadPositionSharedMemory);
        } else {
            return 0;
        }
    }

    /**
     * @return the total number of frame.
     */
    @Override
    public int getTotalNumberFrames() {
        return mSSDeck.getTotalNumberFrames(mDeckId);
    }

    // ===============================
    // CENTER VISUALIZATION PROPERTIES
    // ===============================

    /**
     * Store the current interface freeze read position into the controller.
     *
     * @param freezeReadPosition is the current freeze position of the interface.
     */
    public void setFreezeReadPosition(float freezeReadPosition) {
        mFreezeReadPosition = freezeReadPosition;
    }

    /**
     * @return the current position of the freeze.
     */
    public float getFreezeReadPosition() {
        return mFreezeReadPosition;
    }

    // ===============================
    // LITTLE VISUALIZATION PROPERTIES
    // ===============================

    /**
     * Set the size of the little spectrum.
     *
     * @param littleSpectrumSize is the new size of the little spectrum.
     */
    @Override
    public void setLittleSpectrumSize(int littleSpectrumSize) {
        mSSDeck.setLittleSpectrumSize(mDeckId, littleSpectrumSize);
    }

    /**
     * @param spectrumMode the new spectrum mode.
     */
    public void setLargeSpectrumMode(int spectrumMode) {
        mSpectrumMode = spectrumMode;
    }

    /**
     * @return the current spectrum mode.
     */
    public int getLargeSpectrumMode() {
        return mSpectrumMode;
    }

    /**
     * Return the beat list
     *
     * @return a float array corresponding to the beat list from the analyse. The value correspond to
     * the beat position into the song.
     */
    @Override
    public float[] getBeatList() {
        return mSSDeck.getBeatList(mDeckId);
    }

    // ================
    // LEVEL INFO INPUT
    // ================

    /**
     * @return the loudness.
     */
    @Override
    public float getLoudness() {
        return mSSDeck.getLoudness(mDeckId);
    }

    // ================
    // MUSIC CONTROLLER
    // ================

    /**
     * @return true if the current file has been computed, or false if not computed.
     */
    @Override
    public boolean isComputationComplete() {
        return mSSDeck.isComputationComplete(mDeckId);
    }

    /**
     * Load a new song and start the analysis.
     *
     * @param fullMusicPathDescriptionString is the source to get an inputStream of an absolute path
     *                                       directory
     * @param preloadAnalyseResults          is a string containing the json data with the preLoad Data
     *                                       of the sound system corresponding to the sound being loaded by
     *                                       fullMusicPathDescriptionString.
     * @see SoundSystemPreloadData
     */
    @Override
    public void loadFile(String fullMusicPathDescriptionString, String preloadAnalyseResults) {
        // The preload string is always handed to the parser, even when it is null or empty.
        // Whatever object the parser returns is forwarded to the engine together with the file
        // source.
        SoundSystemPreloadData soundSystemPreloadData = PreLoadDataUtils.toSoundSystemPreloadData(preloadAnalyseResults);
        mSSDeck.loadFile(mDeckId, fullMusicPathDescriptionString, soundSystemPreloadData);
    }

    /**
     * Start playing the song.
     */
    @Override
    public void play() {
        mSSDeck.play(mDeckId);
    }

    /**
     * Pause the song.
     */
    @Override
    public void pause() {
        mSSDeck.pause(mDeckId);
    }

    /**
     * @return true if the song is actually playing, false if not.
     */
    @Override
    public boolean isPlaying() {
        return mSSDeck.isPlaying(mDeckId);
    }

    /**
     * @return true if the track of the deck controller is loaded and ready to be played, or false
     * otherwise.
     */
    @Override
    public boolean isLoaded() {
        return mSSDeck.isLoaded(mDeckId);
    }

    // ==========
    // LOOP INPUT
    // ==========

    /**
     * Activate or desactivate the loop.
     *
     * @param isActive true if the loop is active, false else.
     */
    @Override
    public void setLoopActive(boolean isActive) {
        mSSDeck.setLoopActive(mDeckId, isActive);
    }

    /**
     * Return true if the loop is active, and false if it's not.
     *
     * @return true if the loop is active, false if not.
     */
    @Override
    public boolean isLoopActive() {
        return mSSDeck.isLoopActive(mDeckId);
    }

    /**
     * Set the loop jump mode.
     *
     * @param loopMode the mode that we want to set.
     */
    @Override
    public void setLoopJumpMode(int loopMode) {
        mSSDeck.setLoopJumpMode(mDeckId, loopMode);
    }

    /**
     * Return the current jump loop mode of the engine.
     *
     * @return the loop mode.
     */
    @Override
    public int getLoopJumpMode() {
        return mSSDeck.getLoopJumpMode(mDeckId);
    }

    /**
     * Set the input of the loop at the set position.<br>
     *
     * @param loopInPos is a value correspond to the position of the loop.
     */
    @Override
    public void setLoopIn(double loopInPos) {
        // Loop positions use the same frame unit as the read position.
        mSSDeck.setLoopIn(mDeckId, loopInPos);
    }

    /**
     * Set the loop-in to the closest beat value from the parameter position.
     *
     * @param loopInPos is the position of the readhead that we want to adapt at the closest beat.
     */
    @Override
    public void setLoopInToClosestBeat(double loopInPos) {
        mSSDeck.setLoopInToClosestBeat(mDeckId, loopInPos);
    }

    /**
     * Set the output of the loop at the set position.<br>
     *
     * @param loopOutPos is a value corresponding to the position of the loop.
     */
    @Override
    public void setLoopOut(double loopOutPos) {
        mSSDeck.setLoopOut(mDeckId, loopOutPos);
    }

    /**
     * Set the loop-out to the closest beat value from the parameter position.
     *
     * @param loopOutPos is the position of the readhead that we want to adapt at the closest beat.
     */
    @Override
    public void setLoopOutToClosestBeat(double loopOutPos) {
        mSSDeck.setLoopOutToClosestBeat(mDeckId, loopOutPos);
    }

    /**
     * Unset the loop-in position<br>
     * The input position is now EMPTY and waiting for user input.
     */
    @Override
    public void unsetLoopIn() {
        mSSDeck.unsetLoopIn(mDeckId);
    }

    /**
     * Unset the loop-out position<br>
     * The input position is now EMPTY and waiting for user input.
     */
    @Override
    public void unsetLoopOut() {
        mSSDeck.unsetLoopOut(mDeckId);
    }

    /**
     * Set a loop of a standard length from the current read position.
     *
     * @param nbrBeatUnits is the number of beat units.
     */
    @Override
    public void setLoopFromCurrentPositionWithStandardLength(int nbrBeatUnits) {
        mSSDeck.setLoopFromCurrentPositionWithStandardLength(mDeckId, nbrBeatUnits);
    }

    /**
     * Set the loop-in to the closest beat multiple by nbrBeatUnits, and the loop-out to a distance
     * multiple of nbrBeatUnits.
     *
     * @param nbrBeatUnits value corresponding to the number of beat to get from the beat matrix.
     */
    @Override
    public void setLoopFromClosestBeatWithStandardLength(int nbrBeatUnits) {
        mSSDeck.setLoopFromClosestBeatWithStandardLength(mDeckId, nbrBeatUnits);
    }

    /**
     * Set the loop end to a standard length from the loop start.
     *
     * @param nbrBeatUnits is the number of beat units.
     */
    @Override
    public void setLoopEndWithStandardLength(int nbrBeatUnits) {
        mSSDeck.setLoopEndWithStandardLength(mDeckId, nbrBeatUnits);
    }

    /**
     * Set the loop end to two times the loop length.
     */
    @Override
    public void setLoopEndWithTwiceLoopLength() {
        mSSDeck.setLoopEndWithTwiceLoopLength(mDeckId);
    }

    /**
     * Set the loop end to half the loop length.
     */
    @Override
    public void setLoopEndWithHalfLoopLength() {
        mSSDeck.setLoopEndWithHalfLoopLength(mDeckId);
    }

    /**
     * Return the loop in position (the position of the readhead).
     *
     * @return the loop input value (it can be 0).
     */
    @Override
    public double getLoopIn() {
        return mSSDeck.getLoopIn(mDeckId);
    }

    /**
     * Return the loop out position (the position of the readhead). It can be 0.
     *
     * @return the loop out position.
     */
    @Override
    public double getLoopOut() {
        return mSSDeck.getLoopOut(mDeckId);
    }

    // ===================
    // EQ3BANDS LIVE INPUT
    // ===================

    /**
     * @return the equalizer low on gain <b>in percentage (1 = 100%).</b>
     */
    @Override
    public float getEqLowGain() {
        return mSSDeck.getEqLowGain(mDeckId);
    }

    /**
     * @return the equalizer low on gain <b>in dB.</b>
     */
    @Override
    public float getEqLowGainDb() {
        return mSSDeck.getEqLowGainDb(mDeckId);
    }

    /**
     * @return the minimum equalizer low gain <b>in dB.</b>
     */
    @Override
    public float getEqLowGainDbMinValue() {
        return mSSDeck.getEqLowGainDbMinValue(mDeckId);
    }

    /**
     * @return the maximum equalizer low gain <b>in dB.</b>
     */
    @Override
    public float getEqLowGainDbMaxValue() {
        return mSSDeck.getEqLowGainDbMaxValue(mDeckId);
    }

    /**
     * Set the equalizer low gain value.
     *
     * @param equalizerLowGain is the value that we want to set to our current equalizer low gain.
     */
    @Override
    public void setEqLowGain(float equalizerLowGain) {
        mSSDeck.setEqLowGain(mDeckId, equalizerLowGain);
    }

    /**
     * @return the equalizer mid on gain <b>in percentage (1 = 100%).</b>
     */
    @Override
    public float getEqMedGain() {
        return mSSDeck.getEqMedGain(mDeckId);
    }

    /**
     * @return the equalizer mid on gain <b>in dB.</b>
     */
    @Override
    public float getEqMedGainDb() {
        return mSSDeck.getEqMedGainDb(mDeckId);
    }

    /**
     * @return the minimum equalizer mid gain <b>in dB.</b>
     */
    @Override
    public float getEqMedGainDbMinValue() {
        return mSSDeck.getEqMedGainDbMinValue(mDeckId);
    }

    /**
     * @return the maximum equalizer mid gain <b>in dB.</b>
     */
    @Override
    public float getEqMedGainDbMaxValue() {
        return mSSDeck.getEqMedGainDbMaxValue(mDeckId);
    }

    /**
     * Set the equalizer mid gain value.
     *
     * @param equalizerMedGain is the value that we want to set to our current equalizer mid gain.
     */
    @Override
    public void setEqMedGain(float equalizerMedGain) {
        mSSDeck.setEqMedGain(mDeckId, equalizerMedGain);
    }

    /**
     * @return the equalizer high on gain <b>in percentage (1 = 100%).</b>
     */
    @Override
    public float getEqHighGain() {
        return mSSDeck.getEqHighGain(mDeckId);
    }

    /**
     * @return the equalizer high on gain <b>in dB.</b>
     */
    @Override
    public float getEqHighGainDb() {
        return mSSDeck.getEqHighGainDb(mDeckId);
    }

    /**
     * @return the minimum equalizer high gain <b>in dB.</b>
     */
    @Override
    public float getEqHighGainDbMinValue() {
        return mSSDeck.getEqHighGainDbMinValue(mDeckId);
    }

    /**
     * @return the maximum equalizer high gain <b>in dB.</b>
     */
    @Override
    public float getEqHighGainDbMaxValue() {
        return mSSDeck.getEqHighGainDbMaxValue(mDeckId);
    }

    /**
     * Set the equalizer high gain value.
     *
     * @param equalizerHighGain is the value that we want to set to our current equalizer high gain.
     */
    @Override
    public void setEqHighGain(float equalizerHighGain) {
        mSSDeck.setEqHighGain(mDeckId, equalizerHighGain);
    }

    // ===============
    // FLANGER EFFECTS
    // ===============

    /**
     * @return true if the effect is active or false in the other case.
     */
    @Override
    public boolean isFlangerActive() {
        return mSSDeck.isFlangerActive(mDeckId);
    }

    /**
     * Set the flanger active.
     *
     * @param isFlangerActive true if we want to activate the flanger, or false if we want to
     *                        desactivate it.
     */
    @Override
    public void setFlangerActive(boolean isFlangerActive) {
        mSSDeck.setFlangerActive(mDeckId, isFlangerActive);
    }

    /**
     * @return the flanger delay power.
     */
    @Override
    public float getFlangerDelay() {
        return mSSDeck.getFlangerDelay(mDeckId);
    }

    /**
     * Set the flanger delay power.
     *
     * @param power is the flanger delay power.
     */
    @Override
    public void setFlangerDelay(float power) {
        mSSDeck.setFlangerDelay(mDeckId, power);
    }

    /**
     * @return the flanger depth power.
     */
    @Override
    public float getFlangerDepth() {
        return mSSDeck.getFlangerDepth(mDeckId);
    }

    /**
     * Set the flanger depth power.
     *
     * @param power is the flanger depth power.
     */
    @Override
    public void setFlangerDepth(float power) {
        mSSDeck.setFlangerDepth(mDeckId, power);
    }

    /**
     * @return the flanger speed power.
     */
    @Override
    public float getFlangerSpeed() {
        return mSSDeck.getFlangerSpeed(mDeckId);
    }

    /**
     * Set the flanger speed power.
     *
     * @param power is the flanger speed power.
     */
    @Override
    public void setFlangerSpeed(float power) {
        mSSDeck.setFlangerSpeed(mDeckId, power);
    }

    /**
     * @return the flanger dry power.
     */
    @Override
    public float getFlangerDryWet() {
        return mSSDeck.getFlangerDryWet(mDeckId);
    }

    /**
     * Set the flanger dry power.
     *
     * @param power is the flanger dry power.
     */
    @Override
    public void setFlangerDryWet(float power) {
        mSSDeck.setFlangerDryWet(mDeckId, power);
    }

    /**
     * @return the x value of the flanger effect.
     */
    @Override
    public float getFlangerX() {
        return mSSDeck.getFlangerX(mDeckId);
    }

    /**
     * @return the y value of the flanger effect.
     */
    @Override
    public float getFlangerY() {
        return mSSDeck.getFlangerY(mDeckId);
    }

    /**
     * Set the x and y values of the flanger effect.
     *
     * @param delayRateX is the x value of the flanger effect.
     * @param delayRateY is the y value of the flanger effect.
     */
    @Override
    public void setFlangerXandY(float delayRateX, float delayRateY) {
        mSSDeck.setFlangerXandY(mDeckId, delayRateX, delayRateY);
    }

    // =============
    // PHASER EFFECT
    // =============

    /**
     * Set the phaser effect active or inactive.
     *
     * @param active is true if we want to set the phaser active, or false if we want to desactivate
     *               it.
     */
    @Override
    public void setPhaserActive(boolean active) {
        mSSDeck.setPhaserActive(mDeckId, active);
    }

    /**
     * Set the phaser frequency.
     *
     * @param frequency is the new frequency value.
     */
    @Override
    public void setPhaserFrequency(float frequency) {
        mSSDeck.setPhaserFrequency(mDeckId, frequency);
    }

    /**
     * Set the phaser dry wet.
     *
     * @param dryWet is the new dry wet value.
     */
    @Override
    public void setPhaserDryWet(float dryWet) {
        mSSDeck.setPhaserDryWet(mDeckId, dryWet);
    }

    /**
     * Set the x and y values of the phaser effect.
     *
     * @param x is the new x value.
     * @param y is the new y value.
     */
    @Override
    public void setPhaserXandY(float x, float y) {
        mSSDeck.setPhaserXandY(mDeckId, x, y);
    }

    /**
     * @return true if the phaser effect is active, or false in the other case.
     */
    @Override
    public boolean isPhaserActive() {
        return mSSDeck.isPhaserActive(mDeckId);
    }

    /**
     * @return return the frequency of the phaser.
     */
    @Override
    public float getPhaserFrequency() {
        return mSSDeck.getPhaserFrequency(mDeckId);
    }

    /**
     * @return return the phaser dry wet.
     */
    @Override
    public float getPhaserDryWet() {
        return mSSDeck.getPhaserDryWet(mDeckId);
    }

    /**
     * @return the x value of the phaser effect.
     */
    @Override
    public float getPhaserX() {
        return mSSDeck.getPhaserX(mDeckId);
    }

    /**
     * @return the y value of the phaser effect.
     */
    @Override
    public float getPhaserY() {
        return mSSDeck.getPhaserY(mDeckId);
    }

    // ================
    // REVERSE EFFECTS
    // ================

    /**
     * @return true if the effect is active or false in the other case.
     */
    @Override
    public boolean isReverseActive() {
        return mSSDeck.isReverseActive(mDeckId);
    }

    /**
     * Set the reverse active.
     *
     * @param isReverseActive true if we want to activate the reverse, or false if we want to
     *                        desactivate it.
     */
    @Override
    public void setReverseActive(boolean isReverseActive) {
        mSSDeck.setReverseActive(mDeckId, isReverseActive);
    }

    // ================
    // REVERB EFFECT
    // ================

    /**
     * @return true if the effect is active or false in the other case.
     */
    @Override
    public boolean isReverbActive() {
        return mSSDeck.isReverbActive(mDeckId);
    }

    /**
     * Set the reverb active.
     *
     * @param isReverbActive true if we want to activate the reverb, or false if we want to
     *                       desactivate it.
     */
    @Override
    public void setReverbActive(boolean isReverbActive) {
        // The public "reverb" names map to the engine's "reverberation" methods. Keep that mapping
        // when adding new reverb parameters.
        mSSDeck.setReverberationActive(mDeckId, isReverbActive);
    }

    /**
     * @return the reverb RVT value.
     */
    @Override
    public float getReverbRVT() {
        return mSSDeck.getReverberationRVT(mDeckId);
    }

    /**
     * Set the reverb RVT power.
     *
     * @param reverbRealTime is the reverb RVT power.
     */
    @Override
    public void setReverbRVT(float reverbRealTime) {
        mSSDeck.setReverberationRVT(mDeckId, reverbRealTime);
    }

    /**
     * @return the reverb dry power.
     */
    @Override
    public float getReverbDryWet() {
        return mSSDeck.getReverberationDryWet(mDeckId);
    }

    /**
     * Set the reverb dry power.
     *
     * @param reverbDryWet is the reverb dry power.
     */
    @Override
    public void setReverbDryWet(float reverbDryWet) {
        mSSDeck.setReverberationDryWet(mDeckId, reverbDryWet);
    }

    /**
     * @return the reverb x value of the effect.
     */
    @Override
    public float getReverbX() {
        return mSSDeck.getReverberationX(mDeckId);
    }

    /**
     * @return the reverb y value of the effect.
     */
    @Override
    public float getReverbY() {
        return mSSDeck.getReverberationY(mDeckId);
    }

    /**
     * Set the x and y values of the reverb effect.
     *
     * @param reverbRealTimeValue is the x value of the reverb effect.
     * @param reverbDryWetValue   is the y value of the reverb effect.
     */
    @Override
    public void setReverbXandY(float reverbRealTimeValue, float reverbDryWetValue) {
        mSSDeck.setReverberationXandY(mDeckId, reverbRealTimeValue, reverbDryWetValue);
    }

    // ==============
    // BLISS EFFECT
    // ==============

    /**
     * @return true if the effect is active or false in the other case.
     */
    @Override
    public boolean isBlissActive() {
        return mSSDeck.isBlissActive(mDeckId);
    }

    /**
     * Set the bliss active.
     *
     * @param isBlissActive true if we want to activate the bliss, or false if we want to
     *                      desactivate it.
     */
    @Override
    public void setBlissActive(boolean isBlissActive) {
        mSSDeck.setBlissActive(mDeckId, isBlissActive);
    }

    /**
     * @return the bliss gain value.
     */
    @Override
    public float getBlissGain() {
        return mSSDeck.getBlissGain(mDeckId);
    }

    /**
     * Set the bliss gain power.
     *
     * @param blissGain is the bliss gain power.
     */
    @Override
    public void setBlissGain(float blissGain) {
        mSSDeck.setBlissGain(mDeckId, blissGain);
    }

    /**
     * @return the bliss frequency power.
     */
    @Override
    public float getBlissFrequency() {
        return mSSDeck.getBlissFrequency(mDeckId);
    }

    /**
     * Set the bliss frequency power.
     *
     * @param blissFrequency is the bliss frequency power.
     */
    @Override
    public void setBlissFrequency(float blissFrequency) {
        mSSDeck.setBlissFrequency(mDeckId, blissFrequency);
    }

    /**
     * @return the bliss x value of the effect.
     */
    @Override
    public float getBlissX() {
        return mSSDeck.getBlissX(mDeckId);
    }

    /**
     * @return the bliss y value of the effect.
     */
    @Override
    public float getBlissY() {
        return mSSDeck.getBlissY(mDeckId);
    }

    /**
     * Set the x and y values of the bliss effect.
     *
     * @param blissGainValue      is the x value of the bliss effect.
     * @param blissFrequencyValue is the y value of the bliss effect.
     */
    @Override
    public void setBlissXandY(float blissGainValue, float blissFrequencyValue) {
        mSSDeck.setBlissXandY(mDeckId, blissGainValue, blissFrequencyValue);
    }

    // ====================
    // PITCH LIVE PROPERTIES
    // ====================

    /**
     * Set the pitch value (bpm change)
     *
     * @param pitch pitch value to be computed.
     */
    @Override
    public void setPitch(float pitch) {
        // The engine applies the pitch according to its current pitch mode, so the mode set
        // through setPitchMode affects how this value is interpreted.
        mSSDeck.setPitch(mDeckId, pitch);
    }

    /**
     * Set the pitch time mode (bpm change) to the engine.
     *
     * @param pitchMode pitch mode to be set to the engine.
     */
    @Override
    public void setPitchMode(int pitchMode) {
        mSSDeck.setPitchMode(mDeckId, pitchMode);
    }

    /**
     * @return the current pitch value of the engine => bpm change value.
     */
    @Override
    public float getPitch() {
        return mSSDeck.getPitch(mDeckId);
    }

    /**
     * @return the current pitch mode of the engine.
     */
    @Override
    public int getPitchMode() {
        return mSSDeck.getPitchMode(mDeckId);
    }

    // ==============
    // ABSORB EFFECT
    // ==============

    /**
     * Set the absorb effect active or inactive.
     *
     * @param isActive is true to activate the absorb, or false to desactivate it.
     */
    @Override
    public void setAbsorbActive(boolean isActive) {
        mSSDeck.setAbsorbActive(mDeckId, isActive);
    }

    /**
     * Set the absorb low-high frequency.
     *
     * @param lhFreq is the new low-high frequency value.
     */
    @Override
    public void setAbsorbLHFreq(float lhFreq) {
        mSSDeck.setAbsorbLHFreq(mDeckId, lhFreq);
    }

    /**
     * Set the absorb auto sequence active or inactive.
     *
     * @param isActive is true to activate the auto sequence, or false to desactivate it.
     */
    @Override
    public void setAbsorbAutoSequenceActive(boolean isActive) {
        mSSDeck.setAbsorbAutoSequenceActive(mDeckId, isActive);
    }

    /**
     * @return true if the absorb is active.
     */
    @Override
    public boolean isAbsorbActive() {
        return mSSDeck.isAbsorbActive(mDeckId);
    }

    /**
     * @return true if the absorb auto sequence is active.
     */
    @Override
    public boolean isAbsorbAutoSequenceActive() {
        return mSSDeck.isAbsorbAutoSequenceActive(mDeckId);
    }

    /**
     * @return the absorb low-high frequency.
     */
    @Override
    public float getAbsorbLHFreq() {
        return mSSDeck.getAbsorbLHFreq(mDeckId);
    }

    // ==============
    // VINYL PROPERTIES
    // ==============

    /**
     * @return the current angle of the vinyl.
     */
    @Override
    public float getVinylAngle() {
        return mSSDeck.getVinylAngle(mDeckId);
    }

    // ===============
    // SCRATCH PROPERTIES
    // ===============

    /**
     * @return true if the scratch is active.
     */
    @Override
    public boolean isScratchActive() {
        return mSSDeck.isScratchActive(mDeckId);
    }

    /**
     * Active the scratch feature and set the position of scratch start to the given position.
     * In order to inform the native library of the scratch start, we create a shared memory, which
     * allow the two library to share the same data without copying them over JNI.
     *
     * @param scratchStart the scratch start position.
     */
    @Override
    public void setScratchStart(float scratchStart) {
        /**
         * The first thing we have to do when the scratch begin is create the shared memory. By
         * using it, we can allow native library to share the same memory, so that it is faster to
         * exchange data between them.
         */
        mScratchSharedMemory = mSSDeck.getScratchSharedMemory(mDeckId);

        /**
         * It inform the native library of the scratch start.
         */
        mSSDeck.setScratchStart(mDeckId, scratchStart);
    }

    /**
     * Reset the scratch feature. Clear all data that has been computed during scratch.
     */
    @Override
    public void setScratchEnd() {
        mSSDeck.setScratchEnd(mDeckId);
    }

    /**
     * Set the scratch angle to the native engine.<br>
     * The angle is only written if the scratch shared memory exists.
     *
     * @param scratchAngle is the angle which has to be sent.
     */
    @Override
    public void setScratchAngle(float scratchAngle) {
        /**
         * The angle is sent to the Native library through the shared ByteBuffer instead of a
         * JNI call: we put in this ByteBuffer the scratch angle, and the Native library will take
         * it on its side.
         */
        if (mScratchSharedMemory != null) {
            // This is an absolute put at a fixed index, so the buffer's position is left unchanged
            // and every call overwrites the same 4 bytes. The byte order is whatever order the
            // buffer carries, and the native side reads these same bytes.
            mScratchSharedMemory.putFloat(JNI_SCRATCH_BYTE_OFFSET, scratchAngle);
        }
    }

    /**
     * Return the current scratch mode of the engine.
     *
     * @return an integer corresponding to the scratch mode.
     */
    @Override
    public int getScratchMode() {
        return mSSDeck.getScratchMode(mDeckId);
    }

    /**
     * Set the scratch mode.
     *
     * @param scratchMode is the corresponding mode.
     */
    @Override
    public void setScratchMode(int scratchMode) {
        mSSDeck.setScratchMode(mDeckId, scratchMode);
    }

    /**
     * @return the vinyl mode.
     */
    @Override
    public int getVinylMode() {
        return mSSDeck.getVinylMode(mDeckId);
    }

    /**
     * Set the vinyl mode.
     *
     * @param vinylMode the vinyl mode.
     */
    @Override
    public void setVinylMode(int vinylMode) {
        mSSDeck.setVinylMode(mDeckId, vinylMode);
    }

    /**
     * @return the scratch smoothness.
     */
    @Override
    public float getScratchSmoothnessFactor() {
        return mSSDeck.getScratchSmoothnessFactor(mDeckId);
    }

    /**
     * Set the scratch smoothness factor.
     *
     * @param scratchSmoothnessFactor is the new scratch smoothness factor.
     */
    @Override
    public void setScratchSmoothnessFactor(float scratchSmoothnessFactor) {
        mSSDeck.setScratchSmoothnessFactor(mDeckId, scratchSmoothnessFactor);
    }

    /**
     * Activate or desactivate the Inertia.
     *
     * @param isInertiaActive is 'true' if we want to activate the inertia, or 'false' if we
     *                        want to desactivate it.
     */
    @Override
    public void setInertiaActive(boolean isInertiaActive) {
        mSSDeck.setInertiaActive(mDeckId, isInertiaActive);
    }

    /**
     * @return true if the inertia is active, and false if not.
     */
    @Override
    public boolean isInertiaActive() {
        return mSSDeck.isInertiaActive(mDeckId);
    }

    /**
     * Set the inertia factor. It correspond to the "slowness" of the read position that gonna continue
     * to move after the user have end his scratch, while in the "inertia mode."
     *
     * @param inertiaFactor is the new inertia factor.
     */
    @Override
    public void setInertiaFactor(float inertiaFactor) {
        mSSDeck.setInertiaFactor(mDeckId, inertiaFactor);
    }

    /**
     * @return the current inertia frame factor.
     */
    @Override
    public float getInertiaFactor() {
        return mSSDeck.getInertiaFactor(mDeckId);
    }

    /**
     * Set the quick start factor.
     *
     * @param quickStartFactor is the new quick start factor.
     */
    @Override
    public void setQuickStartFactor(float quickStartFactor) {
        mSSDeck.setQuickStartFactor(mDeckId, quickStartFactor);
    }

    /**
     * @return the quick start factor.
     */
    @Override
    public float getQuickStartFactor() {
        return mSSDeck.getQuickStartFactor(mDeckId);
    }

    /**
     * Set the projection read position.
     *
     * @param currentProjectionReadPosition is the new projection read position.
     */
    @Override
    public void setProjectionReadPosition(float currentProjectionReadPosition) {
        // This is a float, while the read position is a double. Frame positions beyond float
        // precision (about 16.7 million) lose exactness when passed here.
        mSSDeck.setProjectionReadPosition(mDeckId, currentProjectionReadPosition);
    }

    // =============
    // ROLL EFFECTS
    // =============

    /**
     * Start the roll effect at the current read position, with the value of bpm_ratio for multiply
     * the bpm value of the differents parts of the roll matrice.
     *
     * @param bpmRatio is the multiplying factor for the different values of the roll matrice.
     */
    @Override
    public void startRollWithBpmRatio(int bpmRatio) {
        mSSDeck.startRollWithBpmRatio(mDeckId, bpmRatio);
    }

    /**
     * Stop the roll effect.
     */
    @Override
    public void stopRoll() {
        mSSDeck.stopRoll(mDeckId);
    }

    /**
     * @return true if the roll is actually playing, or false if it is not.
     */
    @Override
    public boolean isRollActive() {
        return mSSDeck.isRollActive(mDeckId);
    }

    /**
     * Get the start position of the roll.
     *
     * @return the start value of the roll.
     */
    @Override
    public double getRollIn() {
        return mSSDeck.getRollIn(mDeckId);
    }

    /**
     * Get the end position of the roll.
     *
     * @return the end value of the roll.
     */
    @Override
    public double getRollOut() {
        return mSSDeck.getRollOut(mDeckId);
    }

    /**
     * Get the bpm matrice ratio.
     *
     * @return the roll bpm ratio.
     */
    @Override
    public int getRollBpmRatio() {
        return mSSDeck.getRollBpmRatio(mDeckId);
    }

    // =====================
    // ROLL FILTER EFFECTS
    // =====================

    /**
     * Start the roll Filter effect with the value of bpm_ratio for multiply the bpm value.
     *
     * @param bpmRatio is the multiplying factor for the different values of the roll matrice.
     */
    @Override
    public void startRollFilterWithBpmRatio(int bpmRatio) {
        mSSDeck.startRollFilterWithBpmRatio(mDeckId, bpmRatio);
    }

    /**
     * Stop the roll Filter effect.
     */
    @Override
    public void stopRollFilter() {
        mSSDeck.stopRollFilter(mDeckId);
    }

    /**
     * @return true if the roll filter is actually playing, or false if it is not.
     */
    @Override
    public boolean isRollFilterActive() {
        return mSSDeck.isRollFilterActive(mDeckId);
    }

    /**
     * Get the bpm matrice ratio.
     *
     * @return the roll filter bpm ratio.
     */
    @Override
    public int getRollFilterBpmRatio() {
        return mSSDeck.getRollFilterBpmRatio(mDeckId);
    }

    // ====
    // SEEK
    // ====

    /**
     * Set the engine read position by sending the engine a message.
     *
     * @param targetFrame is the wanted read head position frame.
     */
    @Override
    public void seekToFrame(double targetFrame) {
        // The target is given in frames, the same unit as getReadPosition and
        // getTotalNumberFrames. To seek to a ratio r from a seek bar, pass r *
        // getTotalNumberFrames().
        mSSDeck.seekToFrame(mDeckId, targetFrame);
    }

    /**
     * Set the seek mode.
     *
     * @param seekMode we want to set to the engine.
     */
    @Override
    public void setSeekMode(int seekMode) {
        mSSDeck.setSeekMode(mDeckId, seekMode);
    }

    /**
     * Return the current engine seek mode.
     *
     * @return the seek mode of the engine.
     */
    @Override
    public int getSeekMode() {
        return mSSDeck.getSeekMode(mDeckId);
    }

    // ================
    // RESONATOR EFFECT
    // ================

    /**
     * Set the resonator effect active or inactive.
     *
     * @param isActive is true to activate the resonator, or false to desactivate it.
     */
    @Override
    public void setResonatorActive(boolean isActive) {
        mSSDeck.setResonatorActive(mDeckId, isActive);
    }

    /**
     * Set the resonator delay in milliseconds.
     *
     * @param delayMs is the new delay value.
     */
    @Override
    public void setResonatorDelayMS(float delayMs) {
        mSSDeck.setResonatorDelayMS(mDeckId, delayMs);
    }

    /**
     * Set the resonator dry wet.
     *
     * @param dryWet is the new dry wet value.
     */
    @Override
    public void setResonatorDryWet(float dryWet) {
        mSSDeck.setResonatorDryWet(mDeckId, dryWet);
    }

    /**
     * Set the x and y values of the resonator effect.
     *
     * @param x is the new x value.
     * @param y is the new y value.
     */
    @Override
    public void setResonatorXandY(float x, float y) {
        mSSDeck.setResonatorXandY(mDeckId, x, y);
    }

    /**
     * @return true if the resonator is active.
     */
    @Override
    public boolean isResonatorActive() {
        return mSSDeck.isResonatorActive(mDeckId);
    }

    /**
     * @return the resonator delay in milliseconds.
     */
    @Override
    public float getResonatorDelayMS() {
        return mSSDeck.getResonatorDelayMS(mDeckId);
    }

    /**
     * @return the resonator dry wet.
     */
    @Override
    public float getResonatorDryWet() {
        return mSSDeck.getResonatorDryWet(mDeckId);
    }

    /**
     * @return the x value of the resonator effect.
     */
    @Override
    public float getResonatorX() {
        return mSSDeck.getResonatorX(mDeckId);
    }

    /**
     * @return the y value of the resonator effect.
     */
    @Override
    public float getResonatorY() {
        return mSSDeck.getResonatorY(mDeckId);
    }

    // ====================
    // CUE EFFECT LIVE TICK
    // ====================

    /**
     * Return the current cue mode of the selected cue point.
     *
     * @param cueIndex is the index of the corresponding cue point.
     * @return the mode of the corresponding cue point.
     */
    @Override
    public int getCueModeForCueIndex(int cueIndex) {
        return mSSDeck.getCueModeForCueIndex(mDeckId, cueIndex);
    }

    /**
     * Return true if the cue point is press, false if not.
     *
     * @param cueIndex is the index of the corresponding cue point.
     * @return true if the cue is press for the given cue index.
     */
    @Override
    public boolean isCuePressForCueIndex(int cueIndex) {
        return mSSDeck.isCuePressForCueIndex(mDeckId, cueIndex);
    }

    /**
     * Return the current cue jump mode of the selected cue point.
     *
     * @param cueIndex is the index of the current cue point that we want to get
     * @return the cue jump mode of the cue point
     */
    @Override
    public int getCueJumpModeForCueIndex(int cueIndex) {
        return mSSDeck.getCueJumpModeForCueIndex(mDeckId, cueIndex);
    }

    /**
     * Set the cue jump mode of the selected cue point.
     *
     * @param cueIndex is the index of the current cue point
     * @param mode     is the corresponding mode.
     */
    @Override
    public void setCueJumpMode(int cueIndex, int mode) {
        mSSDeck.setCueJumpMode(mDeckId, cueIndex, mode);
    }

    /**
     * Set the current cue mode of the selected cue point.
     *
     * @param cueIndex is the index of the current cue point
     * @param mode     is the corresponding mode.
     */
    @Override
    public void setCueMode(int cueIndex, int mode) {
        mSSDeck.setCueMode(mDeckId, cueIndex, mode);
    }

    /**
     * Set the cue position to the chosen cue index.
     *
     * @param cuePosition is the position of the cue.
     * @param cueIndex    is the index of the cue point where we want to set the cue position.
     */
    @Override
    public void setCuePositionForCueIndex(double cuePosition, int cueIndex) {
        mSSDeck.setCuePositionForCueIndex(mDeckId, cuePosition, cueIndex);
    }

    /**
     * Remove the cue point at the given index.
     *
     * @param index is the current cue point where we have to remove the cue point.
     */
    @Override
    public void removeCuePositionForCueIndex(int index) {
        mSSDeck.removeCuePositionForCueIndex(mDeckId, index);
    }

    /**
     * Return the current cue point at the given index.
     *
     * @param index is the current cue point where we want to get the cue point.
     * @return the cue point value. Note that it can be 0.
     */
    @Override
    public double getCuePointForCueIndex(int index) {
        // A returned value of 0 is also a legal position at the very start of the track, so it
        // cannot be used on its own to tell that a cue is unset.
        return mSSDeck.getCuePointForCueIndex(mDeckId, index);
    }

    /**
     * Set the current position to the cue of the selected cue point.
     *
     * @param index is the index of the current cue point.
     */
    @Override
    public void setCuePointForCueIndex(int index) {
        mSSDeck.setCuePointForCueIndex(mDeckId, index);
    }

    /**
     * Set the cue press to true or false.
     *
     * @param index   Index of the current cue point.
     * @param pressed is the boolean to send to the engine.
     */
    @Override
    public void setCuePress(int index, boolean pressed) {
        mSSDeck.setCuePress(mDeckId, index, pressed);
    }

    // ================
    // GATE EFFECT
    // ================

    /**
     * @return true if the gate is active, or false if not.
     */
    @Override
    public boolean isGateActive() {
        return mSSDeck.isGateActive(mDeckId);
    }

    /**
     * @param isActive is true if you want to activate the gate, or false to desactivate it.
     */
    @Override
    public void setGateActive(boolean isActive) {
        mSSDeck.setGateActive(mDeckId, isActive);
    }

    /**
     * Set the gate low gain
     *
     * @param lowGain is the value to put into the gate.
     */
    @Override
    public void setGateLowGain(float lowGain) {
        mSSDeck.setGateLowGain(mDeckId, lowGain);
    }

    /**
     * Set the gate interval mux.
     *
     * @param scaledAngle is the new interval mux value.
     */
    @Override
    public void setGateIntervalMux(float scaledAngle) {
        mSSDeck.setGateIntervalMux(mDeckId, scaledAngle);
    }

    /**
     * Set the x and y values of the gate effect.
     *
     * @param x is the x value of the gate effect.
     * @param y is the y value of the gate effect.
     */
    @Override
    public void setGateXandY(float x, float y) {
        mSSDeck.setGateXandY(mDeckId, x, y);
    }

    /**
     * @return the gate interval mux.
     */
    @Override
    public float getGateIntervalMux() {
        return mSSDeck.getGateIntervalMux(mDeckId);
    }

    /**
     * @return the gate low gain.
     */
    @Override
    public float getGateLowGain() {
        return mSSDeck.getGateLowGain(mDeckId);
    }

    /**
     * @return the x value of the gate effect.
     */
    @Override
    public float getGateX() {
        return mSSDeck.getGateX(mDeckId);
    }

    /**
     * @return the y value of the gate effect.
     */
    @Override
    public float getGateY() {
        return mSSDeck.getGateY(mDeckId);
    }

    // ================
    // ECHO LIVE TICK
    // ================

    /**
     * @return true if the echo is active, or false if not.
     */
    @Override
    public boolean isEchoActive() {
        return mSSDeck.isEchoActive(mDeckId);
    }

    /**
     * Activate or desactivate the echo effect.
     *
     * @param isActive is true if you want to activate the echo, or false to desactivate it.
     */
    @Override
    public void setEchoActive(boolean isActive) {
        mSSDeck.setEchoActive(mDeckId, isActive);
    }

    /**
     * Set the echo amount of the current echo effect.
     *
     * @param echoAmount is the echo amount.
     */
    @Override
    public void setEchoAmount(float echoAmount) {
        mSSDeck.setEchoAmount(mDeckId, echoAmount);
    }

    /**
     * Set the echo delay ratio.
     *
     * @param echoDelayRatio is the echo delay value
     */
    @Override
    public void setEchoDelayRatio(float echoDelayRatio) {
        mSSDeck.setEchoDelayRatio(mDeckId, echoDelayRatio);
    }

    /**
     * Set the x and y values of the echo effect.
     *
     * @param x is the x value of the echo effect.
     * @param y is the y value of the echo effect.
     */
    @Override
    public void setEchoXandY(float x, float y) {
        mSSDeck.setEchoXandY(mDeckId, x, y);
    }

    /**
     * @return the echo amount.
     */
    @Override
    public float getEchoAmount() {
        return mSSDeck.getEchoAmount(mDeckId);
    }

    /**
     * @return the echo delay ratio.
     */
    @Override
    public float getEchoDelayRatio() {
        return mSSDeck.getEchoDelayRatio(mDeckId);
    }

    /**
     * @return the echo x value.
     */
    @Override
    public float getEchoX() {
        return mSSDeck.getEchoX(mDeckId);
    }

    /**
     * @return the echo y value.
     */
    @Override
    public float getEchoY() {
        return mSSDeck.getEchoY(mDeckId);
    }

    /**
     * Set the echo out to active or not.
     *
     * @param active true if the echo out has to be active.
     */
    @Override
    public void setEchoOutActive(boolean active) {
        mSSDeck.setEchoOutActive(mDeckId, active);
    }

    /**
     * @return true if the echo out is active.
     */
    @Override
    public boolean isEchoOutActive() {
        return mSSDeck.isEchoOutActive(mDeckId);
    }

    // ====================
    // LOW-HIGH FILTER LIVE TICK
    // ====================

    /**
     * Set the DvTk filter to active or not.
     *
     * @param darkFilterIsActive is the active boolean value.
     */
    @Override
    public void setDvTkFilterActive(boolean darkFilterIsActive) {
        mSSDeck.setDvTkFilterActive(mDeckId, darkFilterIsActive);
    }

    /**
     * Set the x and y values of the DvTk filter effect.
     *
     * @param x       is the x position applied to the effect.
     * @param product is the y position applied to the effect.
     */
    @Override
    public void setDvTkFilterXandY(float x, float product) {
        mSSDeck.setDvTkFilterXandY(mDeckId, x, product);
    }

    /**
     * @return true if the DvTk filter is active.
     */
    @Override
    public boolean isDvTkFilterActive() {
        return mSSDeck.isDvTkFilterActive(mDeckId);
    }

    /**
     * @return the current LF value of the engine.
     */
    @Override
    public float getDvTkFilterLF() {
        return mSSDeck.getDvTkFilterLF(mDeckId);
    }

    /**
     * @return the current HF value of the engine.
     */
    @Override
    public float getDvTkFilterHF() {
        return mSSDeck.getDvTkFilterHF(mDeckId);
    }

    /**
     * @return the 'x' value of the current effect.
     */
    @Override
    public float getDvTkFilterX() {
        return mSSDeck.getDvTkFilterX(mDeckId);
    }

    /**
     * @return the 'y' value of the current effect.
     */
    @Override
    public float getDvTkFilterY() {
        return mSSDeck.getDvTkFilterY(mDeckId);
    }

    /**
     * @return the real current LF value of the engine.
     */
    @Override
    public float getRealDvTkFilterLF() {
        return mSSDeck.getRealDvTkFilterLF(mDeckId);
    }

    /**
     * @return the real current HF value of the engine
     */
    @Override
    public float getRealDvTkFilterHF() {
        return mSSDeck.getRealDvTkFilterHF(mDeckId);
    }

    /**
     * Set the CvTk filter to active or not.
     *
     * @param isActive is the active boolean value.
     */
    @Override
    public void setCvTkFilterActive(boolean isActive) {
        mSSDeck.setCvTkFilterActive(mDeckId, isActive);
    }

    /**
     * Set the x and y values of the CvTk filter effect.
     *
     * @param x         is the x position applied to the effect.
     * @param amplitude is the y position applied to the effect.
     */
    @Override
    public void setCvTkFilterXandY(float x, float amplitude) {
        mSSDeck.setCvTkFilterXandY(mDeckId, x, amplitude);
    }

    /**
     * @return true if the CvTk filter is active.
     */
    @Override
    public boolean isCvTkFilterActive() {
        return mSSDeck.isCvTkFilterActive(mDeckId);
    }

    /**
     * @return the current LF value of the engine.
     */
    @Override
    public float getCvTkFilterLF() {
        return mSSDeck.getCvTkFilterLF(mDeckId);
    }

    /**
     * @return the current HF value of the engine.
     */
    @Override
    public float getCvTkFilterHF() {
        return mSSDeck.getCvTkFilterHF(mDeckId);
    }

    /**
     * @return the 'x' value of the current effect.
     */
    @Override
    public float getCvTkFilterX() {
        return mSSDeck.getCvTkFilterX(mDeckId);
    }

    /**
     * @return the 'y' value of the current effect.
     */
    @Override
    public float getCvTkFilterY() {
        return mSSDeck.getCvTkFilterY(mDeckId);
    }

    /**
     * @return the real current LF value of the engine.
     */
    @Override
    public float getRealCvTkFilterLF() {
        return mSSDeck.getRealCvTkFilterLF(mDeckId);
    }

    /**
     * @return the real current HF value of the engine.
     */
    @Override
    public float getRealCvTkFilterHF() {
        return mSSDeck.getRealCvTkFilterHF(mDeckId);
    }

    // ===============
    // ANALYSE OUTPUT
    // ===============

    /**
     * @return the size of the beat list.
     */
    @Override
    public int getAnalyseBeatListLength() {
        return mSSDeck.getAnalyseBeatListLength(mDeckId);
    }

    /**
     * @return the size of the correlation matrice.
     */
    @Override
    public int getAnalyseXCorrLength() {
        return mSSDeck.getAnalyseXCorrLength(mDeckId);
    }

    /**
     * @return the bpm value of the song.
     */
    @Override
    public float getBpm() {
        return mSSDeck.getBpm(mDeckId);
    }

    /**
     * @return the beat sequence offset of the current song.
     */
    @Override
    public char getBeatSequenceOffset() {
        // The offset is carried as a char, matching setAnalyseBeatSequenceOffset, so the value is
        // unsigned in the range 0..65535.
        return mSSDeck.getBeatSequenceOffset(mDeckId);
    }

    /**
     * @return the beat list of the current song, for checking it.
     */
    @Override
    public float[] getAnalyseBeatList() {
        return mSSDeck.getAnalyseBeatList(mDeckId);
    }

    /**
     * @return the correlation list of the current song, for checking it.
     */
    @Override
    public float[] getAnalyseXCorr() {
        return mSSDeck.getAnalyseXCorr(mDeckId);
    }

    /**
     * @return the analyse version.
     */
    @Override
    public int getAnalyseVersion() {
        return mSSDeck.getAnalyseVersion(mDeckId);
    }

    // ===========
    // ANALYSED DATA SECTION
    // ===========

    /**
     * @return the preload data of this deck serialized as a JSON string.
     */
    public String getStringPreloadData(){
        // The JSON is built from a snapshot taken through this controller's own getters. It
        // reflects the engine state at the moment of the call.
        return PreLoadDataUtils.getJSONPreloadData(PreLoadDataUtils.getPreloadData(this));
    }

    // =================
    // PRELOADED ANALYSE SECTION
    // =================

    /**
     * Reset the analyse results with the given JSON preload data. Does nothing if it is null or empty.
     *
     * @param preLoadAnalyseData the JSON preload data.
     */
    public void resetAnalyseWithPreloadAnalyseData(String preLoadAnalyseData) {
        // Null or empty input is skipped entirely, so the current analyse results stay as they are
        // and no parsing is attempted.
        if (preLoadAnalyseData != null && !preLoadAnalyseData.isEmpty()) {
            SoundSystemPreloadData soundSystemPreloadData = PreLoadDataUtils.toSoundSystemPreloadData(preLoadAnalyseData);
            // Only the analyse part of the parsed preload data is applied. Any other fields in the
            // JSON are ignored by this method.
            mSSDeck.setupResultsAnalyseWithPreloadAnalyseData(mDeckId, soundSystemPreloadData.getPreloadAnalyseData());
        }
    }

    // =================
    // DOUBLE-FLIP ANALYSE SECTION
    // =================

    @Override
    public void setDoubleFlipActive(boolean active) {
        mSSDeck.setDoubleFlipActive(mDeckId, active);
    }

    /**
     * Return true if the double-flip mode is active
     * @return true if the double-flip mode is active or false if not.
     */
    @Override
    public boolean isDoubleFlipActive() {
        return mSSDeck.isDoubleFlipActive(mDeckId);
    }

    /**
     * Return the current double Flip index of the engine.
     * @return the current double-flip index.
     */
    @Override
    public int getCurrentDoubleFlipIndex() {
        return mSSDeck.getCurrentDoubleFlipIndex(mDeckId);
    }

    // =======================
    // BEAT GRID ANALYSE SECTION
    // =======================

    @Override
    public void setBeatGridActive(boolean active) {
        mSSDeck.setBeatGridActive(mDeckId, active);
    }

    @Override
    public void setBeatGridMatrice(int[] matrice) {
        mSSDeck.setBeatGridMatrice(mDeckId, matrice);
    }

    @Override
    public void setBeatGridPreset(int beatGridPreset) {
        mSSDeck.setBeatGridPreset(mDeckId, beatGridPreset);
    }

    @Override
    public boolean isBeatGridActive() {
        return mSSDeck.isBeatGridActive(mDeckId);
    }

    @Override
    public int getBeatGridPreset() {
        return mSSDeck.getBeatGridPreset(mDeckId);
    }

    @Override
    public float getCurrentBeatGridProgressRatio() {
        return mSSDeck.getCurrentBeatGridProgressRatio(mDeckId);
    }

    @Override
    public int[] getBeatGridMatrice() {
        return mSSDeck.getBeatGridMatrice(mDeckId);
    }

    // ================
    // GAIN / FADER
    // ================

    /**
     * Set the gain to the engine
     *
     * @param gain is the gain value.
     */
    @Override
    public void setGain(float gain) {
        mSSDeck.setGain(mDeckId, gain);
    }

    /**
     * @return the gain in percentage.
     */
    @Override
    public float getGain() {
        return mSSDeck.getGain(mDeckId);
    }

    /**
     * @return the gain in dB.
     */
    @Override
    public float getGainDb() {
        return mSSDeck.getGainDb(mDeckId);
    }

    /**
     * @return the gain zero pos in dB.
     */
    @Override
    public float getGainDbZeroPos() {
        return mSSDeck.getGainDbZeroPos(mDeckId);
    }

    /**
     * @return the max gain in percentage.
     */
    @Override
    public float getGainMaxValue() {
        return mSSDeck.getGainMaxValue(mDeckId);
    }

    /**
     * @return the min gain in percentage.
     */
    @Override
    public float getGainMinValue() {
        return mSSDeck.getGainMinValue(mDeckId);
    }

    /**
     * Set the fader linearly, from min to max.
     *
     * @param fader is the value.
     */
    @Override
    public void setFader(float fader) {
        mSSDeck.setFader(mDeckId, fader);
    }

    /**
     * @return the fader value in Db.
     */
    @Override
    public float getFaderDb() {
        return mSSDeck.getFaderDb(mDeckId);
    }

    /**
     * @return the fader value.
     */
    @Override
    public float getFader() {
        return mSSDeck.getFader(mDeckId);
    }

    /**
     * @return the peak value of the corresponding peak channel.
     */
    @Override
    public float getVuMeterChannel1Value() {
        return mSSDeck.getVuMeterChannel1Value(mDeckId);
    }

    /**
     * @return the current value of the sequence progress.
     */
    @Override
    public float getCurrentSequenceProgress() {
        return mSSDeck.getCurrentSequenceProgress(mDeckId);
    }

}
