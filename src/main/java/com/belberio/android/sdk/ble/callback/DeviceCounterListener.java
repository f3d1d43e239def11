package com.belberio.android.sdk.ble.callback;

/**
 * Used to give some feedback to the client regarding the
 * device, associated with a counter value.
 *
 */
public interface DeviceCounterListener
{
	/**
	 * Called with the new counter value of the device.
	 */
	void onCounterChanged(BleDevice device, int value);
}
