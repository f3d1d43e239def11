package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the double flip effect. Callbacks are posted on the main thread.
 */
public interface SSDoubleFlipObserver {

    void onDoubleFlipActiveChanged(boolean isActive, SSDeckController deck);
}
