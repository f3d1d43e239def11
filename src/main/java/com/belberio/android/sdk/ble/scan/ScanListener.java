package com.belberio.android.sdk.ble.scan;

import com.belberio.android.sdk.ble.callback.BleDevice;

/**
 * Notifies when a device is found, updated or lost, and when the
 * scanning state changes. A lost device is removed from the list
 * of scanned devices.
 *
 */
public interface ScanListener
{
	/**
	 * Called once per new device whose version is 9 or higher.
	 */
	public void onDeviceFound(BleDevice device);

	/**
	 * foundDevice becomes true once any scan result has passed filtering.
	 */
	public void onScanStateChanged(boolean scanning, boolean foundDevice);

	/**
	 * Called only after two consecutive checks find the device neither connected nor ready.
	 */
	public void onDeviceLost(BleDevice device);

	public void onDeviceUpdated(BleDevice device);
}
