package com.belberio.android.sdk.soundsystem.library.event;

/**
 * Listener of the time (hours, minutes, seconds) at the read position of a deck, as shown by a spectrum view.
 */
public interface SSCurrentTimeOnTrackListener {

    void onTimeChangedOnTrack(int deckId, int[] currentTime);
}
