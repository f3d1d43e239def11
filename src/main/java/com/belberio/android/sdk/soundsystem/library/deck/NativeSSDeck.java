/*
 * Connects Java to a multi-deck native audio engine. Every call in either direction is keyed by an
 * integer deck number. The native methods at the bottom are how Java queries and drives one deck's
 * playback, loops, cues, effects, EQ, gain, scratch and beat analysis. The private static handlers
 * at the top take engine events and pass them on to a single static listener, with the same deck
 * number. That listener field is shared by every instance and every deck, so the last
 * setNativeListener call decides who hears events for all decks. Events that arrive while no
 * listener is set are dropped, not stored. Only onPitchChanged and onPlayingStatusDidChange change
 * their arguments on the way through.
 */
package com.belberio.android.sdk.soundsystem.library.deck;

import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.SoundSystemPreloadAnalyseData;
import com.belberio.android.sdk.soundsystem.library.utils.preloaddata.SoundSystemPreloadData;

import java.nio.ByteBuffer;

/**
 * SS Deck Private API
 */
class NativeSSDeck {

    /*
     * ############## - Static variables - ##############
     */
    private final static String TAG = NativeSSDeck.class.getSimpleName();

    /*
     * ############## - Statics - ##############
     */

    /**
     * Native listener
     */
    private static NativeSSDeckListener sNativeListener;

    /**
     * Replaces the one listener used for every deck, and for every instance, since the field is
     * static. There is no list of listeners, so a second caller silently displaces the first.
     * Passing null turns every handler below into a no-op. No event is replayed when a listener is
     * attached, so a new listener must read the current state through the native getters.
     */
    static void setNativeListener(NativeSSDeckListener nativeListener) {
        NativeSSDeck.sNativeListener = nativeListener;
    }

    /**
     * Callback called when Reverse Active Changed
     *
     * @param deckNumber deck which has changed
     * @param reverseMode reverse active state
     */
    private static void onReverseActiveChanged(int deckNumber, boolean reverseMode) {
        // Every handler guards the same way: with no listener the event is lost, not queued. No
        // Java code in this class calls these private handlers. Private members can still be
        // reached through JNI or reflection, because neither enforces Java access modifiers.
        // Renaming a handler or changing its parameter types therefore gives no compile error if
        // such a caller exists. The current reverse state can be read back at any time with
        // native_is_reverse_active.
        if (sNativeListener != null) {
            sNativeListener.onReverseActiveChanged(deckNumber, reverseMode);
        }
    }

    /**
     * Callback called when onAnalyseBeatSequenceOffsetChanged
     *
     * @param deckNumber deck which has changed
     * @param analyseBeatSequenceOffset offset change
     */
    private static void onAnalyseBeatSequenceOffsetChanged(int deckNumber, char analyseBeatSequenceOffset) {
        if (sNativeListener != null) {
            // A Java char is an unsigned 16-bit value, so the offset arrives in the range 0 to
            // 65535 and cannot be negative. It is forwarded as a char without widening. The getter
            // and setter for this offset use char as well, so a value read and written back keeps
            // all 16 bits.
            sNativeListener.onAnalyseBeatSequenceOffsetChanged(deckNumber, analyseBeatSequenceOffset);
        }
    }

    /**
     * Carries only the deck number, not the path or the preload data. A listener that needs to
     * know which file finished must remember what it passed to native_load_file for that deck.
     */
    private static void onMusicLoaded(int deckNumber) {
        if (sNativeListener != null) {
            sNativeListener.onMusicLoaded(deckNumber);
        }
    }

    /**
     * Failure is a separate event from success and carries no reason code, only the deck number.
     */
    private static void onMusicLoadFailed(int deckNumber) {
        if (sNativeListener != null) {
            sNativeListener.onMusicLoadFailed(deckNumber);
        }
    }

    /**
     * The progress float is forwarded without clamping or scaling, so its range is whatever the
     * engine sends. The same holds for onComputationReadyToPlay below.
     */
    private static void onComputationComplete(int deckNumber, float progress) {
        if (sNativeListener != null) {
            sNativeListener.onComputationComplete(deckNumber, progress);
        }
    }

    /**
     * Carries no payload apart from the deck. Whether the computation later finished can also be
     * polled with native_is_computation_complete.
     */
    private static void onComputationStarted(int deckNumber) {
        if (sNativeListener != null) {
            sNativeListener.onComputationStarted(deckNumber);
        }
    }

    /**
     * Forwards only the deck number. The extracted data itself is read through getters such as
     * native_get_beat_list and native_get_analyse_xcorr.
     */
    private static void onAllDataExtracted(int deckNumber) {
        if (sNativeListener != null) {
            sNativeListener.onAllDataExtracted(deckNumber);
        }
    }

    private static void onPlayingStatusDidChange(int deckNumber, boolean status) {
        if (sNativeListener != null) {
            // The listener method takes its arguments in the opposite order, status first and then
            // deck. The swap happens here, so the handler signature and the listener signature
            // must not be aligned by position. Because the types differ (boolean and int), a wrong
            // order would fail to compile rather than mix up values.
            sNativeListener.onPlayingStatusDidChange(status, deckNumber);
        }
    }

    /**
     * Like the other event handlers, it forwards the deck number only. Whether the deck is still
     * playing can be checked with native_is_playing.
     */
    private static void onEndOfMusic(int deckNumber) {
        if (sNativeListener != null) {
            sNativeListener.onEndOfMusic(deckNumber);
        }
    }

    /**
     * Carries a progress float next to the deck number. It is passed through unchanged, with no
     * check that it lies between 0 and 1.
     */
    private static void onComputationReadyToPlay(int deckNumber, float progress) {
        if (sNativeListener != null) {
            sNativeListener.onComputationReadyToPlay(deckNumber, progress);
        }
    }

    /**
     * The effect handlers from here on follow one scheme per effect: an ActiveChanged event with a
     * boolean, events for single parameters, and usually an XandY event.
     */
    private static void onPhaserActiveChanged(int deckNumber, boolean enabled) {
        if (sNativeListener != null) {
            sNativeListener.onPhaserActiveChanged(deckNumber, enabled);
        }
    }

    private static void onPhaserFrequencyChanged(int deckNumber, float frequency) {
        if (sNativeListener != null) {
            sNativeListener.onPhaserFrequencyChanged(deckNumber, frequency);
        }
    }

    private static void onPhaserDryWetChanged(int deckNumber, float dryWet) {
        if (sNativeListener != null) {
            sNativeListener.onPhaserDryWetChanged(deckNumber, dryWet);
        }
    }

    /**
     * X and Y arrive together in one call, so a listener sees both coordinates change at once
     * instead of two events with one stale value in between. The matching setter
     * native_set_phaser_x_and_y also takes both values.
     */
    private static void onPhaserXandYChanged(int deckNumber, float x, float y) {
        if (sNativeListener != null) {
            sNativeListener.onPhaserXandYChanged(deckNumber, x, y);
        }
    }

    /**
     * The cue handlers pass an int called cueIndex and no new value. A listener reads the current
     * point with native_get_cue_point_for_cue_index for the same deck and index.
     */
    private static void onCuePointForCueIndexChanged(int deckNumber, int cueIndex) {
        if (sNativeListener != null) {
            sNativeListener.onCuePointForCueIndexChanged(deckNumber, cueIndex);
        }
    }

    /**
     * The pressed state itself is not forwarded. It can be read with
     * native_is_cue_press_for_cue_index using the deck number and the cueIndex received here.
     */
    private static void onCuePressChanged(int deckNumber, int cueIndex) {
        if (sNativeListener != null) {
            sNativeListener.onCuePressChanged(deckNumber, cueIndex);
        }
    }

    /**
     * The second argument is forwarded as cueIndex. The current mode for a cue is exposed by
     * native_get_cue_mode_for_cue_index.
     */
    private static void onCueModeChanged(int deckNumber, int cueIndex) {
        if (sNativeListener != null) {
            sNativeListener.onCueModeChanged(deckNumber, cueIndex);
        }
    }

    /**
     * Same shape as the cue mode event. The jump mode can be read back with
     * native_get_cue_jump_mode_for_cue_index.
     */
    private static void onCueJumpModeChanged(int deckNumber, int cueIndex) {
        if (sNativeListener != null) {
            sNativeListener.onCueJumpModeChanged(deckNumber, cueIndex);
        }
    }

    /**
     * Resonator events are forwarded unchanged, one handler for the active flag and one for each
     * parameter.
     */
    private static void onResonatorActiveChanged(int deckNumber, boolean enabled) {
        if (sNativeListener != null) {
            sNativeListener.onResonatorActiveChanged(deckNumber, enabled);
        }
    }

    private static void onResonatorDelayMSChanged(int deckNumber, float resonatorDelayMs) {
        if (sNativeListener != null) {
            sNativeListener.onResonatorDelayMSChanged(deckNumber, resonatorDelayMs);
        }
    }

    private static void onResonatorDryWetChanged(int deckNumber, float resonatorDryWet) {
        if (sNativeListener != null) {
            sNativeListener.onResonatorDryWetChanged(deckNumber, resonatorDryWet);
        }
    }

    /**
     * Both resonator coordinates come in one call, matching native_set_resonator_x_and_y.
     */
    private static void onResonatorXandYChanged(int deckNumber, float x, float y) {
        if (sNativeListener != null) {
            sNativeListener.onResonatorXandYChanged(deckNumber, x, y);
        }
    }

    /**
     * Whether a loop is active is also available from native_is_loop_active. This boolean is the
     * state as reported by the event.
     */
    private static void onLoopActiveChanged(int deckNumber, boolean loopActive) {
        if (sNativeListener != null) {
            sNativeListener.onLoopActiveChanged(deckNumber, loopActive);
        }
    }

    /**
     * Loop positions travel as double both here and in native_get_loop_in and native_set_loop_in.
     * Unlike pitch, they keep full precision on the way to the listener.
     */
    private static void onLoopInChanged(int deckNumber, double loopIn) {
        if (sNativeListener != null) {
            sNativeListener.onLoopInChanged(deckNumber, loopIn);
        }
    }

    private static void onLoopOutChanged(int deckNumber, double loopOut) {
        if (sNativeListener != null) {
            sNativeListener.onLoopOutChanged(deckNumber, loopOut);
        }
    }

    /**
     * The jump mode is an int code forwarded as is. Its meaning is defined by the engine and the
     * listener, not here.
     */
    private static void onLoopJumpModeChanged(int deckNumber, int loopJumpMode) {
        if (sNativeListener != null) {
            sNativeListener.onLoopJumpModeChanged(deckNumber, loopJumpMode);
        }
    }

    /**
     * This class declares no native getter for the standard loop length, so this event is the only
     * way Java is told its value. A listener that misses it cannot poll for it.
     */
    private static void onLoopStandardLengthChanged(int deckNumber, int loopStandardLength) {
        if (sNativeListener != null) {
            sNativeListener.onLoopStandardLengthChanged(deckNumber, loopStandardLength);
        }
    }

    /**
     * The EQ and gain handlers carry two numbers: a linear value and the same setting in dB. Both
     * are computed natively and forwarded without conversion. The allowed dB range per band is
     * exposed by the eq_*_gain_db_min_value and eq_*_gain_db_max_value getters.
     */
    private static void onEqLowGainChanged(int deckNumber, float value, float valueDb) {
        if (sNativeListener != null) {
            sNativeListener.onEqLowGainChanged(deckNumber, value, valueDb);
        }
    }

    private static void onEqMedGainChanged(int deckNumber, float value, float valueDb) {
        if (sNativeListener != null) {
            sNativeListener.onEqMedGainChanged(deckNumber, value, valueDb);
        }
    }

    private static void onEqHighGainChanged(int deckNumber, float value, float valueDb) {
        if (sNativeListener != null) {
            sNativeListener.onEqHighGainChanged(deckNumber, value, valueDb);
        }
    }

    /**
     * The flanger has more single parameters than the other effects: delay, depth, speed and
     * dry/wet, each with its own handler.
     */
    private static void onFlangerActiveChanged(int deckNumber, boolean flangerActive) {
        if (sNativeListener != null) {
            sNativeListener.onFlangerActiveChanged(deckNumber, flangerActive);
        }
    }

    private static void onFlangerDelayChanged(int deckNumber, float delay) {
        if (sNativeListener != null) {
            sNativeListener.onFlangerDelayChanged(deckNumber, delay);
        }
    }

    private static void onFlangerDepthChanged(int deckNumber, float depth) {
        if (sNativeListener != null) {
            sNativeListener.onFlangerDepthChanged(deckNumber, depth);
        }
    }

    private static void onFlangerSpeedChanged(int deckNumber, float speed) {
        if (sNativeListener != null) {
            sNativeListener.onFlangerSpeedChanged(deckNumber, speed);
        }
    }

    private static void onFlangerDryWetChanged(int deckNumber, float dryWet) {
        if (sNativeListener != null) {
            sNativeListener.onFlangerDryWetChanged(deckNumber, dryWet);
        }
    }

    /**
     * The listener method keeps this handler's spelling with a capital "And", unlike the XandY
     * names used for the other effects.
     */
    private static void onFlangerXAndYChanged(int deckNumber, float flangerX, float flangerY) {
        if (sNativeListener != null) {
            sNativeListener.onFlangerXAndYChanged(deckNumber, flangerX, flangerY);
        }
    }

    /**
     * Reverb events are forwarded unchanged. The RVT value is a float, mirrored by
     * native_get_reverb_rvt.
     */
    private static void onReverbActiveChanged(int deckNumber, boolean reverbActive) {
        if (sNativeListener != null) {
            sNativeListener.onReverbActiveChanged(deckNumber, reverbActive);
        }
    }

    private static void onReverbRVTChanged(int deckNumber, float reverbRVT) {
        if (sNativeListener != null) {
            sNativeListener.onReverbRVTChanged(deckNumber, reverbRVT);
        }
    }

    private static void onReverbDryWetChanged(int deckNumber, float reverbDryWet) {
        if (sNativeListener != null) {
            sNativeListener.onReverbDryWetChanged(deckNumber, reverbDryWet);
        }
    }

    private static void onReverbXandYChanged(int deckNumber, float reverbX, float reverbY) {
        if (sNativeListener != null) {
            sNativeListener.onReverbXandYChanged(deckNumber, reverbX, reverbY);
        }
    }

    /**
     * Bliss events have the same four-handler shape as reverb: active, gain, frequency, and X/Y.
     */
    private static void onBlissActiveChanged(int deckNumber, boolean blissActive) {
        if (sNativeListener != null) {
            sNativeListener.onBlissActiveChanged(deckNumber, blissActive);
        }
    }

    private static void onBlissGainChanged(int deckNumber, float blissGain) {
        if (sNativeListener != null) {
            sNativeListener.onBlissGainChanged(deckNumber, blissGain);
        }
    }

    private static void onBlissFrequencyChanged(int deckNumber, float blissFrequency) {
        if (sNativeListener != null) {
            sNativeListener.onBlissFrequencyChanged(deckNumber, blissFrequency);
        }
    }

    private static void onBlissXandYChanged(int deckNumber, float blissX, float blissY) {
        if (sNativeListener != null) {
            sNativeListener.onBlissXandYChanged(deckNumber, blissX, blissY);
        }
    }

    private static void onPitchChanged(int deckNumber, double pitch) {
        if (sNativeListener != null) {
            // The double from the engine is narrowed to float here. This rounds to the nearest
            // float, about 7 significant digits, so for example 1.00000001 reaches the listener as
            // 1.0f. native_set_pitch and native_get_pitch also use float, so nothing is lost
            // compared with those.
            sNativeListener.onPitchChanged(deckNumber, (float) pitch);
        }
    }

    /**
     * The pitch mode is an int code. It can be read back with native_get_pitch_mode.
     */
    private static void onPitchModeChanged(int deckNumber, int pitchMode) {
        if (sNativeListener != null) {
            sNativeListener.onPitchModeChanged(deckNumber, pitchMode);
        }
    }

    private static void onAbsorbActiveChanged(int deckNumber, boolean absorbActive) {
        if (sNativeListener != null) {
            sNativeListener.onAbsorbActiveChanged(deckNumber, absorbActive);
        }
    }

    /**
     * A single float for the absorb low/high frequency, matching native_get_absorb_lh_freq and
     * native_set_absorb_lh_freq.
     */
    private static void onAbsorbLHFreqChanged(int deckNumber, float lhFreq) {
        if (sNativeListener != null) {
            sNativeListener.onAbsorbLHFreqChanged(deckNumber, lhFreq);
        }
    }

    private static void onAbsorbAutoSequenceActiveChanged(int deckNumber, boolean autoSequenceActive) {
        if (sNativeListener != null) {
            sNativeListener.onAbsorbAutoSequenceActiveChanged(deckNumber, autoSequenceActive);
        }
    }

    /**
     * The dvtk and cvtk filter families each get an active event and an X/Y event. Their HF and LF
     * values have getters only, and no events.
     */
    private static void onDvTKFilterActiveChanged(int deckNumber, boolean dvTkFilterActive) {
        if (sNativeListener != null) {
            sNativeListener.onDvTKFilterActiveChanged(deckNumber, dvTkFilterActive);
        }
    }

    private static void onDvTKFilterXandYChanged(int deckNumber, float dvTkFilterX, float dvTkFilterY) {
        if (sNativeListener != null) {
            sNativeListener.onDvTKFilterXandYChanged(deckNumber, dvTkFilterX, dvTkFilterY);
        }
    }

    private static void onCvTKFilterActiveChanged(int deckNumber, boolean cvTkFilterActive) {
        if (sNativeListener != null) {
            sNativeListener.onCvTKFilterActiveChanged(deckNumber, cvTkFilterActive);
        }
    }

    private static void onCvTKFilterXandYChanged(int deckNumber, float cvTkFilterX, float cvTkFilterY) {
        if (sNativeListener != null) {
            sNativeListener.onCvTKFilterXandYChanged(deckNumber, cvTkFilterX, cvTkFilterY);
        }
    }

    /**
     * Gate events are forwarded unchanged, one per parameter plus X/Y.
     */
    private static void onGateActiveChanged(int deckNumber, boolean gateActive) {
        if (sNativeListener != null) {
            sNativeListener.onGateActiveChanged(deckNumber, gateActive);
        }
    }

    private static void onGateIntervalMuxChanged(int deckNumber, float gateIntervalMux) {
        if (sNativeListener != null) {
            sNativeListener.onGateIntervalMuxChanged(deckNumber, gateIntervalMux);
        }
    }

    private static void onGateLowGainChanged(int deckNumber, float gateLowGain) {
        if (sNativeListener != null) {
            sNativeListener.onGateLowGainChanged(deckNumber, gateLowGain);
        }
    }

    private static void onGateXandYChanged(int deckNumber, float gateX, float gateY) {
        if (sNativeListener != null) {
            sNativeListener.onGateXandYChanged(deckNumber, gateX, gateY);
        }
    }

    /**
     * Echo has two separate active flags: this one and onEchoOutActiveChanged below. Each has its
     * own getter and setter.
     */
    private static void onEchoActiveChanged(int deckNumber, boolean echoActive) {
        if (sNativeListener != null) {
            sNativeListener.onEchoActiveChanged(deckNumber, echoActive);
        }
    }

    private static void onEchoAmountChanged(int deckNumber, float echoAmount) {
        if (sNativeListener != null) {
            sNativeListener.onEchoAmountChanged(deckNumber, echoAmount);
        }
    }

    private static void onEchoDelayRatioChanged(int deckNumber, float echoDelayRatio) {
        if (sNativeListener != null) {
            sNativeListener.onEchoDelayRatioChanged(deckNumber, echoDelayRatio);
        }
    }

    private static void onEchoXandYChanged(int deckNumber, float echoX, float echoY) {
        if (sNativeListener != null) {
            sNativeListener.onEchoXandYChanged(deckNumber, echoX, echoY);
        }
    }

    private static void onEchoOutActiveChanged(int deckNumber, boolean echoOutActive) {
        if (sNativeListener != null) {
            sNativeListener.onEchoOutActiveChanged(deckNumber, echoOutActive);
        }
    }

    /**
     * Scratch mode, active state, smoothness, inertia and quick-start each have a handler, and
     * each passes its value through untouched.
     */
    private static void onScratchModeChanged(int deckNumber, int scratchMode) {
        if (sNativeListener != null) {
            sNativeListener.onScratchModeChanged(deckNumber, scratchMode);
        }
    }

    private static void onScratchActiveChanged(int deckNumber, boolean scratchActive) {
        if (sNativeListener != null) {
            sNativeListener.onScratchActiveChanged(deckNumber, scratchActive);
        }
    }

    private static void onScratchSmoothnessFactorChanged(int deckNumber, float smoothnessFactor) {
        if (sNativeListener != null) {
            sNativeListener.onScratchSmoothnessFactorChanged(deckNumber, smoothnessFactor);
        }
    }

    private static void onInertiaFactorChanged(int deckNumber, float inertiaFactor) {
        if (sNativeListener != null) {
            sNativeListener.onInertiaFactorChanged(deckNumber, inertiaFactor);
        }
    }

    private static void onQuickStartFactorChanged(int deckNumber, float quickStartFactor) {
        if (sNativeListener != null) {
            sNativeListener.onQuickStartFactorChanged(deckNumber, quickStartFactor);
        }
    }

    /**
     * Roll positions are doubles, like loop positions, and are forwarded without narrowing.
     */
    private static void onRollActiveChanged(int deckNumber, boolean rollActive) {
        if (sNativeListener != null) {
            sNativeListener.onRollActiveChanged(deckNumber, rollActive);
        }
    }

    private static void onRollInChanged(int deckNumber, double rollIn) {
        if (sNativeListener != null) {
            sNativeListener.onRollInChanged(deckNumber, rollIn);
        }
    }

    private static void onRollOutChanged(int deckNumber, double rollOut) {
        if (sNativeListener != null) {
            sNativeListener.onRollOutChanged(deckNumber, rollOut);
        }
    }

    /**
     * The BPM ratio is an int and is forwarded as received. The same type is used by
     * native_start_roll_with_bpm_ratio and native_get_roll_bpm_ratio.
     */
    private static void onRollBPMRatio(int deckNumber, int bpmRatio) {
        if (sNativeListener != null) {
            sNativeListener.onRollBPMRatio(deckNumber, bpmRatio);
        }
    }

    private static void onRollFilterActiveChanged(int deckNumber, boolean rollFilterActive) {
        if (sNativeListener != null) {
            sNativeListener.onRollFilterActiveChanged(deckNumber, rollFilterActive);
        }
    }

    private static void onRollFilterBPMRatio(int deckNumber, int bpmRatio) {
        if (sNativeListener != null) {
            sNativeListener.onRollFilterBPMRatio(deckNumber, bpmRatio);
        }
    }

    /**
     * Carries an int called delay with the deck number. Its unit and meaning are defined natively.
     */
    private static void onManualAnalyzeCorrectorTapFailed(int deckNumber, int delay) {
        if (sNativeListener != null) {
            sNativeListener.onManualAnalyzeCorrectorTapFailed(deckNumber, delay);
        }
    }

    private static void onDoubleFlipActiveChanged(int deckNumber, boolean doubleFlipActive) {
        if (sNativeListener != null) {
            sNativeListener.onDoubleFlipActiveChanged(deckNumber, doubleFlipActive);
        }
    }

    private static void onBeatGridStatusDidChanged(int deckNumber, boolean active) {
        if (sNativeListener != null) {
            sNativeListener.onBeatGridStatusDidChanged(deckNumber, active);
        }
    }

    /**
     * The array reference is forwarded as is, and no copy is made in this method. Whoever created
     * the array and the listener therefore hold the same int[], and changes made by one are
     * visible to the other. A null array is passed through as null.
     */
    private static void onBeatGridMatriceDidChanged(int deckNumber, int[] matrice) {
        if (sNativeListener != null) {
            sNativeListener.onBeatGridMatriceDidChanged(deckNumber, matrice);
        }
    }

    private static void onBeatGridPresetDidChanged(int deckNumber, int preset) {
        if (sNativeListener != null) {
            sNativeListener.onBeatGridPresetDidChanged(deckNumber, preset);
        }
    }

    /**
     * The boolean is forwarded as given, and it is a separate event from onMusicLoaded. A listener
     * may receive both for one load.
     */
    private static void onTrackLoaded(int deckNumber, boolean trackLoaded) {
        if (sNativeListener != null) {
            sNativeListener.onTrackLoaded(deckNumber, trackLoaded);
        }
    }

    private static void onTrackUnloaded(int deckNumber, boolean trackUnloaded) {
        if (sNativeListener != null) {
            sNativeListener.onTrackUnloaded(deckNumber, trackUnloaded);
        }
    }

    /**
     * Carries only the deck number, with no progress value.
     */
    private static void onTrackLoading(int deckNumber) {
        if (sNativeListener != null) {
            sNativeListener.onTrackLoading(deckNumber);
        }
    }

    /**
     * Like the EQ handlers, gain arrives as a linear value plus its dB equivalent. Both are passed
     * through without change.
     */
    private static void onGainChanged(int deckNumber, float gain, float gainDb) {
        if (sNativeListener != null) {
            sNativeListener.onGainChanged(deckNumber, gain, gainDb);
        }
    }

    private static void onFaderChanged(int deckNumber, float fader) {
        if (sNativeListener != null) {
            sNativeListener.onFaderChanged(deckNumber, fader);
        }
    }

    /**
     * The boolean is forwarded unchanged. It is named after the state change itself, not a new
     * state.
     */
    private static void onBrakeOutStateChanged(int deckNumber, boolean brakeOutStateChanged) {
        if (sNativeListener != null) {
            sNativeListener.onBrakeOutStateChanged(deckNumber, brakeOutStateChanged);
        }
    }

    /**
     * Carries only the deck number. Whether inertia is currently on can be read with
     * native_is_inertia_active.
     */
    private static void onEndOfInertia(int deckNumber) {
        if (sNativeListener != null) {
            sNativeListener.onEndOfInertia(deckNumber);
        }
    }

    /*
     * ############## - Native methods - ##############
     */
    protected native float native_get_absorb_lh_freq(int deckNumber);

    /**
     * These native declarations are instance methods, yet each takes the deck number as its first
     * argument. The deck is chosen by that number, not by which instance the call is made on. A
     * native method with no registered implementation throws UnsatisfiedLinkError when it is
     * called.
     */
    protected native float[] native_get_analyse_beat_list(int deckNumber);

    protected native char native_get_analyse_beat_sequence_offset(int deckNumber);

    protected native int native_get_analyse_version(int deckNumber);

    protected native float[] native_get_analyse_xcorr(int deckNumber);

    protected native int[] native_get_beat_grid_matrice(int deckNumber);

    protected native int native_get_beat_grid_preset(int deckNumber);

    protected native float[] native_get_beat_list(int deckNumber);

    /**
     * The beat list and its length come from separate calls. Each call reads the engine again, so
     * the two may not describe the same moment if the analysis changes in between.
     */
    protected native int native_get_beat_list_length(int deckNumber);

    protected native float native_get_bliss_frequency(int deckNumber);

    protected native float native_get_bliss_gain(int deckNumber);

    protected native float native_get_bliss_x(int deckNumber);

    protected native float native_get_bliss_y(int deckNumber);

    protected native float native_get_bpm(int deckNumber);

    protected native int native_get_cue_jump_mode_for_cue_index(int deckNumber, int cueIndex);

    protected native int native_get_cue_mode_for_cue_index(int deckNumber, int cueIndex);

    /**
     * Cue points are doubles, and the value is picked per cue by cueIndex.
     */
    protected native double native_get_cue_point_for_cue_index(int deckNumber, int cueIndex);

    protected native float native_get_current_beat_grid_progress_ratio(int deckNumber);

    protected native int native_get_current_double_flip_index(int deckNumber);

    protected native float native_get_current_sequence_progress(int deckNumber);

    protected native float native_get_cvtk_filter_HF(int deckNumber);

    protected native float native_get_cvtk_filter_LF(int deckNumber);

    protected native float native_get_cvtk_filter_X(int deckNumber);

    protected native float native_get_cvtk_filter_Y(int deckNumber);

    protected native float native_get_dvtk_filter_HF(int deckNumber);

    protected native float native_get_dvtk_filter_LF(int deckNumber);

    protected native float native_get_dvtk_filter_X(int deckNumber);

    protected native float native_get_dvtk_filter_Y(int deckNumber);

    /**
     * Echo getters return floats one by one. Reading X and Y takes two calls, though the setter
     * takes both at once.
     */
    protected native float native_get_echo_amount(int deckNumber);

    protected native float native_get_echo_delay_ratio(int deckNumber);

    protected native float native_get_echo_x(int deckNumber);

    protected native float native_get_echo_y(int deckNumber);

    /**
     * Each EQ band has four getters: linear gain, gain in dB, and the minimum and maximum allowed
     * in dB.
     */
    protected native float native_get_eq_high_gain(int deckNumber);

    protected native float native_get_eq_high_gain_db(int deckNumber);

    protected native float native_get_eq_high_gain_db_max_value(int deckNumber);

    protected native float native_get_eq_high_gain_db_min_value(int deckNumber);

    protected native float native_get_eq_low_gain(int deckNumber);

    protected native float native_get_eq_low_gain_db(int deckNumber);

    protected native float native_get_eq_low_gain_db_max_value(int deckNumber);

    protected native float native_get_eq_low_gain_db_min_value(int deckNumber);

    protected native float native_get_eq_med_gain(int deckNumber);

    protected native float native_get_eq_med_gain_db(int deckNumber);

    protected native float native_get_eq_med_gain_db_max_value(int deckNumber);

    protected native float native_get_eq_med_gain_db_min_value(int deckNumber);

    protected native float native_get_fader(int deckNumber);

    protected native float native_get_fader_db(int deckNumber);

    protected native float native_get_flanger_delay(int deckNumber);

    protected native float native_get_flanger_depth(int deckNumber);

    protected native float native_get_flanger_dryWet(int deckNumber);

    protected native float native_get_flanger_speed(int deckNumber);

    protected native float native_get_flanger_x(int deckNumber);

    protected native float native_get_flanger_y(int deckNumber);

    /**
     * Gain has a linear value, a dB value, a dB zero position, and minimum and maximum bounds, all
     * read separately.
     */
    protected native float native_get_gain(int deckNumber);

    protected native float native_get_gain_db(int deckNumber);

    protected native float native_get_gain_db_zero_pos(int deckNumber);

    protected native float native_get_gain_max_value(int deckNumber);

    protected native float native_get_gain_min_value(int deckNumber);

    protected native float native_get_gate_interval_mux(int deckNumber);

    protected native float native_get_gate_low_gain(int deckNumber);

    protected native float native_get_gate_x(int deckNumber);

    protected native float native_get_gate_y(int deckNumber);

    protected native float native_get_inertia_factor(int deckNumber);

    /**
     * Loop in and loop out are doubles, the same type used by the setters and the loop events.
     */
    protected native double native_get_loop_in(int deckNumber);

    protected native int native_get_loop_jump_mode(int deckNumber);

    protected native double native_get_loop_out(int deckNumber);

    protected native float native_get_loudness(int deckNumber);

    protected native float native_get_phaser_dry_wet(int deckNumber);

    protected native float native_get_phaser_frequency(int deckNumber);

    protected native float native_get_phaser_x(int deckNumber);

    protected native float native_get_phaser_y(int deckNumber);

    protected native float native_get_pitch(int deckNumber);

    protected native int native_get_pitch_mode(int deckNumber);

    protected native float native_get_quick_start_factor(int deckNumber);

    /**
     * Returns a ByteBuffer instead of a number. The caller reads the read position out of the
     * buffer, and its layout comes from the native side. Java ByteBuffers start in big-endian
     * order, so multi-byte reads depend on the order the caller sets.
     */
    protected native ByteBuffer native_get_read_position_shared_memory(int deckNumber);

    /**
     * The real_ variants of the HF and LF getters are separate native calls from the plain ones at
     * native_get_cvtk_filter_HF and native_get_dvtk_filter_HF.
     */
    protected native float native_get_real_cvtk_filter_HF(int deckNumber);

    protected native float native_get_real_cvtk_filter_LF(int deckNumber);

    protected native float native_get_real_dvtk_filter_HF(int deckNumber);

    protected native float native_get_real_dvtk_filter_LF(int deckNumber);

    protected native float native_get_resonator_delay_ms(int deckNumber);

    protected native float native_get_resonator_dry_wet(int deckNumber);

    protected native float native_get_resonator_x(int deckNumber);

    protected native float native_get_resonator_y(int deckNumber);

    protected native float native_get_reverb_dry_wet(int deckNumber);

    protected native float native_get_reverb_rvt(int deckNumber);

    protected native float native_get_reverb_x(int deckNumber);

    protected native float native_get_reverb_y(int deckNumber);

    protected native int native_get_roll_bpm_ratio(int deckNumber);

    protected native int native_get_roll_filter_bpm_ratio(int deckNumber);

    protected native double native_get_roll_in(int deckNumber);

    protected native double native_get_roll_out(int deckNumber);

    /**
     * The sample rate is a float. Dividing a frame count by it gives seconds, for example 441000
     * frames at 44100 gives 10 seconds.
     */
    protected native float native_get_sample_rate(int deckNumber);

    protected native int native_get_scratch_mode(int deckNumber);

    /**
     * Another ByteBuffer view, used for scratch data. Like the read-position buffer, nothing in
     * this class decodes it.
     */
    protected native ByteBuffer native_get_scratch_shared_memory(int deckNumber);

    protected native float native_get_scratch_smoothness_factor(int deckNumber);

    protected native int native_get_seek_mode(int deckNumber);

    /**
     * The frame count is an int, so it tops out at 2147483647 frames. At a rate of 44100 that is
     * roughly 48695 seconds, about 13.5 hours.
     */
    protected native int native_get_total_number_frames(int deckNumber);

    protected native float native_get_vinyl_angle(int deckNumber);

    protected native int native_get_vinyl_mode(int deckNumber);

    protected native float native_get_vu_meter_channel1_value(int deckNumber);

    protected native int native_get_xcorr_length(int deckNumber);

    protected native boolean native_is_absorb_active(int deckNumber);

    protected native boolean native_is_absorb_auto_sequence_active(int deckNumber);

    protected native boolean native_is_beat_grid_active(int deckNumber);

    protected native boolean native_is_bliss_active(int deckNumber);

    protected native boolean native_is_computation_complete(int deckNumber);

    /**
     * Whether a cue is pressed is asked per cue index, the same index the cue handlers above
     * carry.
     */
    protected native boolean native_is_cue_press_for_cue_index(int deckNumber, int cueIndex);

    protected native boolean native_is_cvtk_filter_active(int deckNumber);

    protected native boolean native_is_double_flip_active(int deckNumber);

    protected native boolean native_is_dvtk_filter_active(int deckNumber);

    protected native boolean native_is_echo_active(int deckNumber);

    protected native boolean native_is_echo_out_active(int deckNumber);

    protected native boolean native_is_flanger_active(int deckNumber);

    protected native boolean native_is_gate_active(int deckNumber);

    protected native boolean native_is_inertia_active(int deckNumber);

    /**
     * Polls the loaded state. This suits a listener that was attached after the load events had
     * already gone by.
     */
    protected native boolean native_is_loaded(int deckNumber);

    protected native boolean native_is_loop_active(int deckNumber);

    protected native boolean native_is_phaser_active(int deckNumber);

    protected native boolean native_is_playing(int deckNumber);

    protected native boolean native_is_resonator_active(int deckNumber);

    protected native boolean native_is_reverb_active(int deckNumber);

    protected native boolean native_is_reverse_active(int deckNumber);

    protected native boolean native_is_roll_active(int deckNumber);

    protected native boolean native_is_roll_filter_active(int deckNumber);

    protected native boolean native_is_scratch_active(int deckNumber);

    /**
     * The call returns nothing. Whether loading worked shows up through native_is_loaded and
     * through the load-related handlers above.
     */
    protected native void native_load_file(int deckNumber, String path, SoundSystemPreloadData preloadData);

    /**
     * The manual analysis correction has three entry points: a tap, a division button and a
     * multiplication button. A failed tap is reported through onManualAnalyzeCorrectorTapFailed.
     */
    protected native void native_manual_analyze_correction_tapped(int deckNumber);

    protected native void native_on_manual_analyze_correction_division_button_click(int deckNumber);

    protected native void native_on_manual_analyze_correction_multiplication_button_click(int deckNumber);

    protected native void native_pause(int deckNumber);

    protected native void native_play(int deckNumber);

    protected native void native_remove_cue_position_for_cue_index(int deckNumber, int cueIndex);

    /**
     * Takes the target frame as a double and also returns a double, so the caller gets back a
     * value instead of just a void acknowledgement.
     */
    protected native double native_seek_to_frame(int deckNumber, double frame);

    protected native void native_set_absorb_active(int deckNumber, boolean activate);

    protected native void native_set_absorb_auto_sequence_active(int deckNumber, boolean activate);

    protected native void native_set_absorb_lh_freq(int deckNumber, float lhFreq);

    /**
     * Takes a char called delta, the same unsigned 16-bit type the offset getter and
     * onAnalyseBeatSequenceOffsetChanged use.
     */
    protected native void native_set_analyze_beat_sequence_offset(int deckNumber, char delta);

    protected native void native_set_beat_grid_active(int deckNumber, boolean activate);

    /**
     * Passes an int[] to native code. The beat grid can also be chosen by an int preset through
     * native_set_beat_grid_preset.
     */
    protected native void native_set_beat_grid_matrice(int deckNumber, int[] matrice);

    protected native void native_set_beat_grid_preset(int deckNumber, int preset);

    protected native void native_set_bliss_active(int deckNumber, boolean activate);

    protected native void native_set_bliss_frequency(int deckNumber, float frequency);

    protected native void native_set_bliss_gain(int deckNumber, float blissGain);

    protected native void native_set_bliss_x_and_y(int deckNumber, float blissX, float blissY);

    protected native void native_set_cue_jump_mode(int deckNumber, int cueIndex, int jumpMode);

    protected native void native_set_cue_mode(int deckNumber, int cueIndex, int cueMode);

    /**
     * Takes only the deck and the cue index, with no position. The next method supplies an
     * explicit position instead.
     */
    protected native void native_set_cue_point_for_cue_index(int deckNumber, int cueIndex);

    /**
     * The argument order differs from the other cue methods: the position comes before cueIndex.
     * Because both are numeric, swapped arguments would still compile after the int is widened to
     * double.
     */
    protected native void native_set_cue_position_for_cue_index(int deckNumber, double position, int cueIndex);

    /**
     * Sets the pressed flag per cue. It is read back with native_is_cue_press_for_cue_index.
     */
    protected native void native_set_cue_press(int deckNumber, int cueIndex, boolean activate);

    protected native void native_set_cvtk_filter_active(int deckNumber, boolean activate);

    protected native void native_set_cvtk_filter_x_and_y(int deckNumber, float cvtkX, float cvtkY);

    protected native void native_set_double_flip_active(int deckNumber, boolean activate);

    protected native void native_set_dvtk_filter_active(int deckNumber, boolean activate);

    protected native void native_set_dvtk_filter_x_and_y(int deckNumber, float dvtkX, float dvtkY);

    protected native void native_set_echo_active(int deckNumber, boolean activate);

    protected native void native_set_echo_amount(int deckNumber, float amount);

    protected native void native_set_echo_delay_ratio(int deckNumber, float delayRatio);

    protected native void native_set_echo_out_active(int deckNumber, boolean activate);

    protected native void native_set_echo_x_and_y(int deckNumber, float echoX, float echoY);

    /**
     * EQ setters take only the linear gain. The dB value is derived natively and comes back
     * through the EQ events and the *_db getters.
     */
    protected native void native_set_eq_high_gain(int deckNumber, float gain);

    protected native void native_set_eq_low_gain(int deckNumber, float gain);

    protected native void native_set_eq_med_gain(int deckNumber, float gain);

    protected native void native_set_fader(int deckNumber, float fader);

    protected native void native_set_flanger_active(int deckNumber, boolean activate);

    protected native void native_set_flanger_delay(int deckNumber, float flangerDelay);

    protected native void native_set_flanger_depth(int deckNumber, float flangerDepth);

    protected native void native_set_flanger_dryWet(int deckNumber, float flangerDryWet);

    protected native void native_set_flanger_speed(int deckNumber, float flangerSpeed);

    protected native void native_set_flanger_x_and_y(int deckNumber, float x, float y);

    /**
     * Gain is also set as a linear value. Its dB form and bounds are available only from the
     * getters.
     */
    protected native void native_set_gain(int deckNumber, float gain);

    protected native void native_set_gate_active(int deckNumber, boolean activate);

    protected native void native_set_gate_interval_mux(int deckNumber, float gateIntervalMux);

    protected native void native_set_gate_low_gain(int deckNumber, float gateLowGain);

    protected native void native_set_gate_x_and_y(int deckNumber, float gateX, float gateY);

    protected native void native_set_inertia_active(int deckNumber, boolean activate);

    protected native void native_set_inertia_factor(int deckNumber, float inertiaFactor);

    /**
     * Takes an int size. No matching getter is declared in this class.
     */
    protected native void native_set_little_spectrum_size(int deckNumber, int size);

    protected native void native_set_loop_active(int deckNumber, boolean activate);

    /**
     * Resizes the loop end without a length argument. The half and twice variants change the loop
     * relative to its current length, as their names state.
     */
    protected native void native_set_loop_end_with_half_loop_length(int deckNumber);

    /**
     * The standard-length loop calls take the length as an int. The loop can start at the current
     * position or at the closest beat, depending on which method is called.
     */
    protected native void native_set_loop_end_with_standard_length(int deckNumber, int beatStandardLength);

    protected native void native_set_loop_end_with_twice_loop_length(int deckNumber);

    protected native void native_set_loop_from_closest_beat_with_standard_length(int deckNumber, int beatStandardLength);

    protected native void native_set_loop_from_current_position_with_standard_length(int deckNumber, int beatStandardLength);

    /**
     * Loop in and loop out can be set directly or snapped to the closest beat from a given double
     * position. native_unset_loop_in and native_unset_loop_out clear them.
     */
    protected native void native_set_loop_in(int deckNumber, double loopIn);

    protected native void native_set_loop_in_to_closest_beat(int deckNumber, double position);

    protected native void native_set_loop_jump_mode(int deckNumber, int jumpMode);

    protected native void native_set_loop_out(int deckNumber, double loopOut);

    protected native void native_set_loop_out_to_closest_beat(int deckNumber, double position);

    protected native void native_set_phaser_active(int deckNumber, boolean activate);

    protected native void native_set_phaser_dry_wet(int deckNumber, float phaserDryWet);

    protected native void native_set_phaser_frequency(int deckNumber, float phaserFrequency);

    protected native void native_set_phaser_x_and_y(int deckNumber, float x, float y);

    protected native void native_set_pitch(int deckNumber, float pitch);

    protected native void native_set_pitch_mode(int deckNumber, int pitchMode);

    /**
     * Takes a double called progress. It is separate from native_seek_to_frame, which takes a
     * frame.
     */
    protected native void native_set_projection_read_position(int deckNumber, double progress);

    protected native void native_set_quick_start_factor(int deckNumber, float quickStartFactor);

    protected native void native_set_resonator_active(int deckNumber, boolean activate);

    protected native void native_set_resonator_delay_ms(int deckNumber, float resonatorDelayMs);

    protected native void native_set_resonator_dry_wet(int deckNumber, float resonatorDryWet);

    protected native void native_set_resonator_x_and_y(int deckNumber, float resonatorX, float resonatorY);

    protected native void native_set_reverb_active(int deckNumber, boolean activate);

    protected native void native_set_reverb_dry_wet(int deckNumber, float reverbDryWet);

    protected native void native_set_reverb_rvt(int deckNumber, float reverbRVT);

    protected native void native_set_reverb_x_and_y(int deckNumber, float x, float y);

    protected native void native_set_reverse_active(int deckNumber, boolean activate);

    /**
     * Scratch is driven by a start call carrying a float called PCMSpeed and an end call with no
     * data. This class does not enforce the order in which they are called.
     */
    protected native void native_set_scratch_end(int deckNumber);

    protected native void native_set_scratch_mode(int deckNumber, int scratchMode);

    protected native void native_set_scratch_smoothness_factor(int deckNumber, float val);

    protected native void native_set_scratch_start(int deckNumber, float PCMSpeed);

    /**
     * The seek mode and vinyl mode are int codes, each with a matching getter.
     */
    protected native void native_set_seek_mode(int deckNumber, int seekMode);

    protected native void native_set_vinyl_mode(int deckNumber, int vinylMode);

    /**
     * The only setup call that returns a boolean. Callers can see whether applying the preload
     * analysis data was accepted.
     */
    protected native boolean native_setup_results_analyse_with_preload_analyse_data(int deckNumber, SoundSystemPreloadAnalyseData preloadAnalyseData);

    /**
     * Roll and roll filter each start with an int BPM ratio and stop with a call that takes only
     * the deck. The ratio used can be read back with native_get_roll_bpm_ratio and
     * native_get_roll_filter_bpm_ratio.
     */
    protected native void native_start_roll_filter_with_bpm_ratio(int deckNumber, int bpmRatio);

    protected native void native_start_roll_with_bpm_ratio(int deckNumber, int bpmRatio);

    protected native void native_stop_roll(int deckNumber);

    protected native void native_stop_roll_filter(int deckNumber);

    /**
     * Clears the loop in point without needing a position. It is the counterpart to
     * native_set_loop_in.
     */
    protected native void native_unset_loop_in(int deckNumber);

    /**
     * Clears the loop out point. It is the counterpart to native_set_loop_out.
     */
    protected native void native_unset_loop_out(int deckNumber);
}
