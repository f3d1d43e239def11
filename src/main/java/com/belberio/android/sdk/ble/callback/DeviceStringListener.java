package com.belberio.android.sdk.ble.callback;

/**
 * In case a client wants to retrieve some text
 * from the BLE device.
 *
 */
public interface DeviceStringListener
{
	/**
	 * Called with text received from the device.
	 */
	public void onStringChanged(BleDevice device, String string);
}
