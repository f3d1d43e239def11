package com.belberio.android.sdk.soundsystem.library.event;

import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableController;
import com.belberio.android.sdk.soundsystem.library.turntable.SSTurntableInterface;

/**
 * Observer for the cross-fader. Callbacks are posted on the main thread.
 */
public interface SSCrossFaderObserver {

    interface Mode {
        void onCrossFaderModeChanged(int crossFaderMode, SSTurntableController turntableController);
    }

    interface Value {
        void onCrossFaderValueChanged(float crossFaderValue, SSTurntableInterface turntable);
    }
}
