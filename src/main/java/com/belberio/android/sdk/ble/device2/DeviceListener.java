/*
 * Callback interface for BleDevice's RSSI reports and its connection, disconnection and failure
 * events.
 */
package com.belberio.android.sdk.ble.device2;

public interface DeviceListener {

    public void onRssiChanged(BleDevice device, int rssi);
    public void onConnected(BleDevice device);
    public void onDeviceReady(BleDevice device);
    public void onConnectionFailed(BleDevice device);
}
