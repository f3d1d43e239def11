package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the convergent TK filter. Callbacks are posted on the main thread.
 */
public interface SSCvTKFilterObserver {

    interface State {
        void onCvTKFilterActiveChanged(boolean isActive, SSDeckController deck);
    }

    interface UiParams {
        void onCvTKFilterXandYChanged(float x, float y, SSDeckController deck);
    }
}
