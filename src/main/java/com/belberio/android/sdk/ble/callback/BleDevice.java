package com.belberio.android.sdk.ble.callback;

import android.bluetooth.BluetoothDevice;

import com.belberio.android.sdk.ble.scan.ScanRecord;

/**
 * Common interface of the BLE devices, which permits/provides the addition of specific
 * listeners, the {@link #connect()} and {@link #disconnect()} actions and the
 * calibration of the fader {@link #startCalibration()}.
 *
 */
public interface BleDevice
{
	void addLifecycleListener(DeviceLifecycleListener listener);

	void addCounterListener(DeviceCounterListener listener);

	void addStatusListener(DeviceStatusListener listener);

	void addFloatListener(DeviceFloatListener listener);

	/**
	 * Sends the cut point offsets (at most 63 each); false when they are out of range.
	 */
	boolean setCalibrationOffsets(int low, int high);

	/**
	 * Returns true when the scan result belongs to this device; BleScanner also calls it on a new
	 * device to load it from the first result.
	 */
	boolean matchesScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi);

	void disconnect();

	int getRssi();

	void setInverted(boolean inverted);

	boolean isReady();

	boolean isInverted();

	boolean isConnected();

	void setBacklight(boolean enabled);

	String getName();

	void startCalibration();

	void cancelCalibration();

	boolean isCalibrating();

	int getCalibrationStep();

	String getSerialNumber();

	int getVersion();

	void connect();
}
