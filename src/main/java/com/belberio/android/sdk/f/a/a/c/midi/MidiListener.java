package com.belberio.android.sdk.f.a.a.c.midi;

/**
 * Listener for the {@link MidiUnit}.
 */
public interface MidiListener {
}
