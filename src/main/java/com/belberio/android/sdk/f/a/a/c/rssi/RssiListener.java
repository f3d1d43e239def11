package com.belberio.android.sdk.f.a.a.c.rssi;

/**
 * Listener notified when the Rssi value changes.
 */
public interface RssiListener {
    /**
     * Callback method when the Rssi Value changes.
     *
     * @param value the new Rssi value.
     */
    void onRssiChanged(int value);
}
