package com.belberio.android.sdk.ble.callback;

import android.bluetooth.BluetoothDevice;

import com.belberio.android.sdk.ble.scan.ScanRecord;

/**
 * Common interface of the BLE devices, which permits/provides the addition of specific
 * listeners, the {@link #disconnect()} action, the
 * {@link #refresh()} update and the close mechanics {@link #destroy()}.
 *
 */
public interface BleDevice
{
	void addLifecycleListener(DeviceLifecycleListener listener);

	void addCounterListener(DeviceCounterListener listener);

	void addStatusListener(DeviceStatusListener listener);

	void addFloatListener(DeviceFloatListener listener);

	/**
	 * Reports whether this device covers the inclusive or exclusive start..end range.
	 */
	boolean coversRange(int start, int end);

	/**
	 * Returns true when the scan result belongs to this device; BleScanner also calls it on a new
	 * device to load it from the first result.
	 */
	boolean matchesScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi);

	void disconnect();

	int getRssi();

	void setAutoConnect(boolean autoConnect);

	boolean isReady();

	boolean isDiscovering();

	boolean isConnected();

	void setEnabled(boolean enabled);

	String getName();

	void refresh();

	void update();

	/**
	 * Decides whether the device should stay in lists.
	 */
	boolean shouldBeKept();

	int getSignalLevel();

	String getAddress();

	int getVersion();

	/**
	 * Final teardown; the device should not be used afterwards.
	 */
	void destroy();
}
