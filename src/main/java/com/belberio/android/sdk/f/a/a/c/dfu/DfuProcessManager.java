package com.belberio.android.sdk.f.a.a.c.dfu;

import android.util.Log;

/**
 * Manage the DFU process: the DFU is only launched once the devices have
 * connected and disconnected.
 */
class DfuProcessManager {

    private boolean running;
    private boolean connectedFlag;
    private boolean disconnectedFlag;
    private DfuProcessListener listener;

    DfuProcessManager() {
        listener = null;
        running = false;
        connectedFlag = false;
        disconnectedFlag = false;
    }

    /**
     * This resets the flags only while running.
     */
    void cancel() {
        Log.i("DfuProcessManager", "cancelDfuProcess");

        //If no DFU process was running, stop right now
        if (!running) {
            return;
        }
        //Reset all
        running = false;
        connectedFlag = false;
        disconnectedFlag = false;
    }

    void onDeviceConnected() {
        running = true;
        if (listener != null)
            listener.onDeviceConnected();
    }

    /**
     * The first call sets the flag and may trigger readiness. Duplicate calls do nothing.
     */
    void markConnected() {
        if (!connectedFlag) {
            connectedFlag = true;
            notifyIfReady();
        }
    }

    void markDisconnected() {
        if (!disconnectedFlag) {
            // The listener hears the disconnect before the readiness check runs.
            disconnectedFlag = true;
            if (listener != null)
                listener.onDeviceDisconnected();
            notifyIfReady();
        }
    }

    private void notifyIfReady() {
        //Only launch DFU once the devices have been marked both connected and disconnected
        if (connectedFlag && disconnectedFlag && listener != null) {
            // This fires once both flags are set, whichever flag came last.
            listener.onDfuReady();
        }
    }

    boolean isRunning() {
        return running;
    }

    void setListener(DfuProcessListener listener) {
        this.listener = listener;
    }
}
