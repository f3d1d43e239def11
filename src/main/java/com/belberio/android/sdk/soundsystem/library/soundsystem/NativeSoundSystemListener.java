package com.belberio.android.sdk.soundsystem.library.soundsystem;

/**
 * Events of the sound system engine itself; the engine sends none to Java yet.
 */
interface NativeSoundSystemListener {
}
