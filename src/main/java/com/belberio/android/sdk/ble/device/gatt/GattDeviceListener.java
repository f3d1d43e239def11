/*
 * Callbacks through which GattDevice reports decoded device data: battery level, app-data
 * structures, raw secondary data, and the active, mode, mode-flag and alert values. The last four
 * fire only when a value changes. No calls are made while the listener is null.
 */
package com.belberio.android.sdk.ble.device.gatt;

public interface GattDeviceListener {

	public void onBatteryLevelChanged(GattDevice device, int batteryLevel);
	public void onAppDataReceived(GattDevice device, AdStructure structure);
	public void onCustomDataReceived(GattDevice device, byte[] data);
	public void onAlertChanged(GattDevice device, int alert);
	public void onActiveChanged(GattDevice device, int active);
	public void onModeChanged(GattDevice device, int mode);
	public void onModeFlagChanged(GattDevice device, int modeFlag);
	/**
	 * Called once notifications are enabled on the main, state and battery characteristics.
	 * @param device the ble device that is now ready for further operations
	 */
	public void onGattDeviceReady(GattDevice device);
}
