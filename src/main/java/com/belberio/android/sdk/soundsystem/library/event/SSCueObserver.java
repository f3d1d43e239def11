package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the cue points. Callbacks are posted on the main thread.
 */
public interface SSCueObserver {

    interface Mode {
        void onCueJumpModeChanged(int cueIndex, SSDeckController deck);
        void onCueModeChanged(int cueIndex, SSDeckController deck);
    }

    interface State {
        void onCuePointForCueIndexChanged(int cueIndex, SSDeckController deck);
        void onCuePressChanged(int cueIndex, SSDeckController deck);
    }
}
