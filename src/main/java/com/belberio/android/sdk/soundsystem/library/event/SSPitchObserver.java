package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the pitch. Callbacks are posted on the main thread.
 */
public interface SSPitchObserver {

    interface Params {
        void onPitchModeChanged(int pitchMode, SSDeckController deck);
    }

    interface State {
        void onPitchChanged(float pitch, SSDeckController deck);
    }
}
