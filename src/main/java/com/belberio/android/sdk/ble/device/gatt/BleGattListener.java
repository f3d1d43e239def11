/*
 * Callbacks that BleGattCallback forwards: parsed data-characteristic records split at type 20
 * into short and full messages, raw values from the command, firmware and battery-level
 * characteristics as primary, secondary and tertiary data, connection and service results, RSSI
 * readings, read errors, and notification-enabled confirmations.
 */
package com.belberio.android.sdk.ble.device.gatt;

public interface BleGattListener {
	void onMessage(AdStructure message);

	void onPrimaryData(byte[] data);

	void onConnected(int newState);

	void onShortMessage(AdStructure message);

	void onSecondaryData(byte[] data);

	void onTertiaryData(byte[] data);

	void onServicesError(int status);

	void onReadError(int status);

	void onRssiRead(int rssi);

	void onRssiError(int status);

	void onDisconnected();

	void onServicesReady();

	void onMessagesNotifyEnabled();

	void onPrimaryNotifyEnabled();

	void onTertiaryNotifyEnabled();
}
