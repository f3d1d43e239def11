package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the reverse effect. Callbacks are posted on the main thread.
 */
public interface SSReverseObserver {

    void onReverseActiveChanged(boolean isActive, SSDeckController deck);
}
