package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the loops. Callbacks are posted on the main thread.
 */
public interface SSLoopObserver {

    interface Length {
        void onLoopStandardLengthChanged(int loopStandardLength, SSDeckController deck);
    }

    interface Params {
        void onLoopInChanged(double loopIn, SSDeckController deck);
        void onLoopOutChanged(double loopOut, SSDeckController deck);
        void onLoopJumpModeChanged(int loopJumpMode, SSDeckController deck);
    }

    interface State {
        void onLoopActiveChanged(boolean isLooping, SSDeckController deck);
    }
}
