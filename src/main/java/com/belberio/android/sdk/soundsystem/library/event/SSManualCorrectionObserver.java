package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.deck.SSDeckController;

/**
 * Observer for the manual (tap) correction of the analysis. Callbacks are posted on the main thread.
 */
public interface SSManualCorrectionObserver {

    void onManualAnalyzeCorrectorTapFailed(int error, SSDeckController deck);
}
