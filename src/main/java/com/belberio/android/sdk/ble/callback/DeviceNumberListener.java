/*
 * Callback through which a device hands the client an integer number.
 */
package com.belberio.android.sdk.ble.callback;

public interface DeviceNumberListener
{
	void onNumberChanged(BleDevice deviceController, int number);
}
