package com.belberio.android.sdk.ble.callback;

/**
 * Permits to notify the client about the lifecycle of the device.
 *
 */
public interface DeviceLifecycleListener
{
	/**
	 * Lifecycle steps, covering connecting, connected, ready and disconnected.
	 */
	void onConnecting(BleDevice device);

	void onConnected(BleDevice device);

	void onDisconnected(BleDevice device);

	void onReady(BleDevice device);
}
