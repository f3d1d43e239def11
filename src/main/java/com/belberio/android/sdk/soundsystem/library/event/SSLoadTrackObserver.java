package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for track loading state. Give information on deck if track succeed to load or not.
 *
 */
@SuppressWarnings({"UnusedParameters", "unused"})
public interface SSLoadTrackObserver {

    /**
     * Called when a track begin to be loading on a specific deck. (can be in background thread (non ui thread))
     * @param deck  current deck controller where track is loaded
     * @param isDeckLoading true is deck is correctly loading otherwise false
     */
    void onTrackLoaded(boolean isDeckLoading, SSDeckController deck);

    /**
     * Called when a track failed to load on a specific deck. (can be in background thread (non ui thread))
     * @param deck  current deck controller where track is loaded
     */
    void onTrackLoadFailed(SSDeckController deck);

    /**
     * Callback when a track is unloaded.  (can be in background thread (non ui thread))
     * @param deck the deck where the track has been unloaded
     */
    void onTrackUnloaded(boolean succeed, SSDeckController deck);
}
