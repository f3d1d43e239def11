package com.belberio.android.sdk.ble.callback;

/**
 * Used to notify the client about a `float` value of the device.
 *
 */
public interface DeviceFloatListener
{
	/**
	 * Called with the float value of the device.
	 */
	void onFloatChanged(BleDevice device, float value);
}
