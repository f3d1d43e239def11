package com.belberio.android.sdk.ble.callback;

/**
 * Used to give some feedback to the client regarding the
 * status of the device.
 *
 */
public interface DeviceStatusListener
{
	/**
	 * Status reported either as an int or as a flag.
	 */
	void onStatusInt(BleDevice device, int value);

	void onStatusFlag(BleDevice device, boolean value);
}
