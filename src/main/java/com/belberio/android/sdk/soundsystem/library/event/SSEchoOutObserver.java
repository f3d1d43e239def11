package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the echo out effect. Callbacks are posted on the main thread.
 */
public interface SSEchoOutObserver {

    interface State {
        void onEchoOutActiveChanged(boolean isActive, SSDeckController deck);
    }
}
