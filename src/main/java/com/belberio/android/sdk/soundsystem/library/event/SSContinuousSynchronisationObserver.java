package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;

/**
 * Observer for the continuous synchronisation between a master and a slave deck. Callbacks are posted on the main thread.
 */
public interface SSContinuousSynchronisationObserver {

    void onContinuousSynchronisationStatusChanged(boolean continuousSynchronisationOn, int slaveDeckId, SSTurntableController turntableController);

    void onContinuousSynchronisationFailedForSlaveId(int slaveDeckId, SSTurntableController turntableController);
}
