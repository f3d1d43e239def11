package com.belberio.android.sdk.ble.callback;

/**
 * Used to notify the client when an integer value changes in the
 * device.
 *
 */
public interface DeviceIntListener
{
	/**
	 * Called with the new integer value of the device.
	 */
	void onIntChanged(BleDevice device, int value);
}
