/*
 * DeviceMessage subtype carrying the charging state, with getKind 9, which BatteryHandler matches
 * by class.
 */
package com.belberio.android.sdk.ble.device.core.message.battery;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

public class BatteryStateMessage extends DeviceMessage {

	public BatteryStateMessage(int type) {
		super(type);
	}

	@Override
	public int getKind() {
		return 9;
	}
	
	@Override
	public String toString() {
		return "BatteryStateMessage{" + super.toString() + "}";
	}
}
