/*
 * Receives the combined battery level and charging flag.
 */
package com.belberio.android.sdk.ble.device.core.message.battery;

public interface BatteryListener {
	void onBatteryChanged(int level, boolean charging);
}
