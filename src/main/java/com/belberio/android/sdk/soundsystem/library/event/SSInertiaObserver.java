package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the vinyl inertia. Callbacks are posted on the main thread.
 */
public interface SSInertiaObserver {

    void onEndOfInertia(SSDeckController deck);
}
