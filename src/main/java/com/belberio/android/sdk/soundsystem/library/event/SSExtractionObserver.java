package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the data extraction of a loaded track. Callbacks are posted on the main thread.
 */
public interface SSExtractionObserver {

    void onAllDataExtracted(SSDeckController deck);
}
