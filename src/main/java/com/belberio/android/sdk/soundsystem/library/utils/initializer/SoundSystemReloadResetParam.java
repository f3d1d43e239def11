package com.belberio.android.sdk.soundsystem.library.utils.initializer;

/**
 * What the engine resets to its default value when a new track is loaded on a deck. The engine
 * reads the fields.
 */
public class SoundSystemReloadResetParam {

    /**
     * True to reset the pitch of a deck on each load.
     */
    private boolean mPitch = false;

    public void setPitch(boolean pitch) {
        mPitch = pitch;
    }
}
