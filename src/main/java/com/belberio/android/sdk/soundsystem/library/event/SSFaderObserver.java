package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the channel fader. Callbacks are posted on the main thread.
 */
public interface SSFaderObserver {

    void onFaderChanged(float faderValue, SSDeckController deck);
}
