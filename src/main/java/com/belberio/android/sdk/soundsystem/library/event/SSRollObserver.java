package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the roll effect. Callbacks are posted on the main thread.
 */
public interface SSRollObserver {

    interface Length {
        void onRollBPMRatio(int bpmRatio, SSDeckController deck);
    }

    interface Params {
        void onRollInChanged(double rollIn, SSDeckController deck);
        void onRollOutChanged(double rollOut, SSDeckController deck);
    }

    interface State {
        void onRollActiveChanged(boolean isActive, SSDeckController deck);
    }
}
