package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the scratch. Callbacks are posted on the main thread.
 */
public interface SSScratchObserver {

    interface Mode {
        void onScratchModeChanged(int scratchMode, SSDeckController deck);
    }

    interface Params {
        void onScratchSmoothnessFactorChanged(float factor, SSDeckController deck);
        void onInertiaFactorChanged(float factor, SSDeckController deck);
        void onQuickStartFactorChanged(float factor, SSDeckController deck);
    }

    interface State {
        void onScratchActiveChanged(boolean isActive, SSDeckController deck);
    }
}
