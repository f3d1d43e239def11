package com.belberio.android.mixfader.library.listener;

import com.belberio.android.mixfader.library.manager.Mixfader;

/**
 * This interface allows the user to listen every connection and disconnection
 */
public interface MixfaderConnectionListener {
    /**
     * Called with the mixfader that connected or disconnected.
     */
    void onMixfaderConnected(Mixfader mixfader);
    void onMixfaderDisconnected(Mixfader mixfader);
}
