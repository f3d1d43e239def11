package com.belberio.android.sdk.f.a.a.c.dfu;

/**
 * Listener interface to notify about the DFU progress
 */
public interface DfuProcessListener {

    void onDfuReady();
    void onDeviceDisconnected();
    void onDeviceConnected();
}
