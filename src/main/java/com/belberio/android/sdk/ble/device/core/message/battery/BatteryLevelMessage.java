/*
 * DeviceMessage subtype carrying the battery level, with getKind 6, which BatteryHandler matches
 * by class.
 */
package com.belberio.android.sdk.ble.device.core.message.battery;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

public class BatteryLevelMessage extends DeviceMessage {

	public BatteryLevelMessage(int type) {
		super(type);
	}

	@Override
	public int getKind() {
		return 6;
	}
	
	@Override
	public String toString() {
		return "BatteryLevelMessage{" + super.toString() + "}";
	}
}
