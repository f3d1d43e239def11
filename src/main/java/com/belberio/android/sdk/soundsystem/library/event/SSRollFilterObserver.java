package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the roll filter effect. Callbacks are posted on the main thread.
 */
public interface SSRollFilterObserver {

    interface Length {
        void onRollFilterBPMRatio(int bpmRatio, SSDeckController deck);
    }

    interface State {
        void onRollFilterActiveChanged(boolean isActive, SSDeckController deck);
    }
}
