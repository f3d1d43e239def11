package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;

/**
 * Observer for the record of the mix. Callbacks are posted on the main thread.
 */
public interface SSRecordObserver {

    void onRecordingStart(String recordPath, SSTurntableController turntableController);

    void onRecordingStop(SSTurntableController turntableController);
}
