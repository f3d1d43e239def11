package com.belberio.android.sdk.ble.callback;

/**
 * This listener indicates a change in the `level` of the
 * device.
 *
 */
public interface DeviceLevelListener
{
	/**
	 * Called with the device's new level.
	 */
	public void onLevelChanged(BleDevice device, int level);
}
