package com.belberio.android.sdk.ble.callback;

/**
 * Permits to get four values from the device.
 *
 */
public interface DeviceQuadListener
{
	/**
	 * Called with four values from the device at once.
	 */
	public void onQuadChanged(BleDevice device, int first, int second, int third, int fourth);
}
