package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the divergent TK filter. Callbacks are posted on the main thread.
 */
public interface SSDvTKFilterObserver {

    interface State {
        void onDvTKFilterActiveChanged(boolean isActive, SSDeckController deck);
    }

    interface UiParams {
        void onDvTKFilterXandYChanged(float x, float y, SSDeckController deck);
    }
}
