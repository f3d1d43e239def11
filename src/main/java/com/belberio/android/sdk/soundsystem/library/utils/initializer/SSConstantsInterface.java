package com.belberio.android.sdk.soundsystem.library.utils.initializer;

/**
 * Cue layout constants of the native engine: the index ranges of the standard and freeze cues, the
 * index of the auto seek cue, and the number of cues. The native libraries must be loaded first.
 */
class SSConstantsInterface {

    static native int getCueRangeMin();

    static native int getCueRangeMax();

    static native int getFreezeCueRangeMin();

    static native int getFreezeCueRangeMax();

    static native int getSeekBeatScaledCueIndex();

    static native int getNbCue();
}
