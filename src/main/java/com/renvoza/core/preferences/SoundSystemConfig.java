/*
 * Holds sound system settings with chainable setters and writes them out in two separate steps.
 * applyDefaultValues turns the boolean modes into the integer codes that SoundSystemDefaultValues
 * takes. applyToTurntable sends the crossfader mode and precueing settings to a turntable. The two
 * apply methods touch different targets and do not depend on each other, so they can run in either
 * order.
 */
package com.renvoza.core.preferences;

import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableInterface;
import com.belberio.android.sdk.soundsystem.library.utils.initializer.SoundSystemDefaultValues;
import com.renvoza.core.share.Preconditions;

import java.util.Arrays;

/**
 * Class representing sound system configuration. It is used to set DJC sound system some
 * parameters.
 */
public class SoundSystemConfig {

    /**
     * These initial values are what a new instance carries until a setter changes them, for
     * example crossfader mode 1, 4 cue points and precueing gain 1.0.
     */
    private boolean enabled = false;
    private float crossfaderVolume = 0.5F;
    private float balance = 0.5F;
    private int crossfaderMode = 1;
    private boolean scratchMode = false;
    private boolean pitchSolaActive = false;
    private float smoothing = 0.3F;
    private boolean autoSync = true;
    private float playbackRate = 1.0F;
    private int cuePointCount = 4;
    private boolean loopJumpMode = false;
    private boolean cueJumpMode = false;
    private boolean seekMode = false;

    private boolean freezeJumpMode = false;
    private boolean precueingRenderingOn = false;
    private float precueingGain = 1.0F;

    private float cueDuration = 10.0F;
    private float loopDuration = 30.0F;
    private boolean freezeEnabled = true;

    private boolean pendingFlag = false;

    /**
     * apply values to defaultValues
     *
     * @param defaultValues matched default values to apply on
     */
    public void applyDefaultValues(SoundSystemDefaultValues defaultValues) {
        // The argument is checked with Preconditions.checkNotNull before any setter below runs.
        // Each call writes a different setter, so their order does not change the result.
        Preconditions.checkNotNull(defaultValues);

        applyScratchMode(defaultValues);
        applyPitchSolaActive(defaultValues);
        applyLoopJumpMode(defaultValues);
        applyCueJumpMode(defaultValues);
        applySeekMode(defaultValues);
        applyFreezeJumpMode(defaultValues);
    }

    /**
     * apply values to turntable
     *
     * @param turntable Turntable to apply values on
     */
    public void applyToTurntable(SSTurntableInterface turntable) {
        Preconditions.checkNotNull(turntable);

        applyCrossfaderMode(turntable);
        applyPrecueing(turntable);
    }

    private void applyCrossfaderMode(SSTurntableInterface turntable) {
        turntable.setCrossfaderMode(crossfaderMode);
    }

    /**
     * true maps to 2 and false to 1, the same codes BaseSettingsFragment sends to the live decks,
     * so stored defaults and runtime changes agree.
     */
    private void applyScratchMode(SoundSystemDefaultValues defaultValues) {
        if (scratchMode) {
            defaultValues.setScratchMode(2);
        } else {
            defaultValues.setScratchMode(1);
        }
    }

    private void applyPitchSolaActive(SoundSystemDefaultValues defaultValues) {
        defaultValues.setPitchSolaActif(pitchSolaActive);
    }

    private void applyLoopJumpMode(SoundSystemDefaultValues defaultValues) {
        if (loopJumpMode) {
            defaultValues.setLoopJumpMode(2);
        } else {
            defaultValues.setLoopJumpMode(1);
        }
    }

    private void applyCueJumpMode(SoundSystemDefaultValues defaultValues) {
        int cueJumpModeValue;
        if (cueJumpMode) {
            cueJumpModeValue = 2;
        } else {
            cueJumpModeValue = 1;
        }

        // One entry per cue point, all holding the same code. cuePointCount has no setter here, so
        // with its value of 4 and cueJumpMode false the array is [1, 1, 1, 1].
        int[] cueJumpModes = new int[cuePointCount];
        Arrays.fill(cueJumpModes, cueJumpModeValue);

        defaultValues.setCuejumpMode(cueJumpModes);
    }

    private void applySeekMode(SoundSystemDefaultValues defaultValues) {
        if (seekMode) {
            defaultValues.setSeekMode(2);
        } else {
            defaultValues.setSeekMode(1);
        }
    }

    private void applyFreezeJumpMode(SoundSystemDefaultValues defaultValues) {
        if (freezeJumpMode) {
            defaultValues.setFreezeJumpMode(2);
        } else {
            defaultValues.setFreezeJumpMode(1);
        }
    }

    /**
     * The rendering flag and the gain are always sent together, and the gain is passed exactly as
     * stored, with no range check.
     */
    private void applyPrecueing(SSTurntableInterface turntable) {
        turntable.setPrecueingRenderingOn(precueingRenderingOn);
        turntable.setPrecueingGain(precueingGain);
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Setters only store the value and return this. Nothing reaches a sound system until
     * applyDefaultValues or applyToTurntable is called.
     */
    public SoundSystemConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public int getCrossfaderMode() {
        return crossfaderMode;
    }

    public SoundSystemConfig setCrossfaderMode(int crossfaderMode) {
        this.crossfaderMode = crossfaderMode;
        return this;
    }

    public boolean getScratchMode() {
        return scratchMode;
    }

    public SoundSystemConfig setScratchMode(boolean scratchMode) {
        this.scratchMode = scratchMode;
        return this;
    }

    /**
     * pitchSolaActive has no getter here; it reaches the sound system only through
     * applyPitchSolaActive.
     */
    public SoundSystemConfig setPitchSolaActive(boolean pitchSolaActive) {
        this.pitchSolaActive = pitchSolaActive;
        return this;
    }

    public float getSmoothing() {
        return smoothing;
    }

    public SoundSystemConfig setSmoothing(float smoothing) {
        this.smoothing = smoothing;
        return this;
    }

    public boolean getAutoSync() {
        return autoSync;
    }

    public SoundSystemConfig setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
        return this;
    }

    public SoundSystemConfig setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
        return this;
    }

    public boolean getLoopJumpMode() {
        return loopJumpMode;
    }

    public SoundSystemConfig setLoopJumpMode(boolean loopJumpMode) {
        this.loopJumpMode = loopJumpMode;
        return this;
    }

    public boolean getCueJumpMode() {
        return cueJumpMode;
    }

    public SoundSystemConfig setCueJumpMode(boolean cueJumpMode) {
        this.cueJumpMode = cueJumpMode;
        return this;
    }

    public boolean getSeekMode() {
        return seekMode;
    }

    public SoundSystemConfig setSeekMode(boolean seekMode) {
        this.seekMode = seekMode;
        return this;
    }

    public boolean getPrecueingRenderingOn() {
        return precueingRenderingOn;
    }

    public SoundSystemConfig setPrecueingRenderingOn(boolean precueingRenderingOn) {
        this.precueingRenderingOn = precueingRenderingOn;
        return this;
    }

    public float getPrecueingGain() {
        return precueingGain;
    }

    public SoundSystemConfig setPrecueingGain(float precueingGain) {
        this.precueingGain = precueingGain;
        return this;
    }

    /**
     * cueDuration, loopDuration and freezeEnabled have no setters here, so these getters return
     * their initial values: 10.0, 30.0 and true.
     */
    public float getCueDuration() {
        return cueDuration;
    }

    public float getLoopDuration() {
        return loopDuration;
    }

    public boolean getFreezeEnabled() {
        return freezeEnabled;
    }

}
