package com.belberio.android.sdk.ble.callback;

/**
 * Used to give some feedback to the client regarding the
 * device, associated with a flag (boolean).
 *
 */
public interface DeviceFlagListener
{
	/**
	 * Called when a boolean value of the device changes.
	 */
	void onFlagChanged(BleDevice device, boolean value);
}
