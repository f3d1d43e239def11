package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the playing status. Callbacks are posted on the main thread.
 */
public interface SSPlayingStatusObserver {

    void onPlayingStatusDidChange(boolean isPlaying, SSDeckController deck);

    void onEndOfMusic(SSDeckController deck);
}
