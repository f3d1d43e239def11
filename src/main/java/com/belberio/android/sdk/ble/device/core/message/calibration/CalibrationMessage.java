package com.belberio.android.sdk.ble.device.core.message.calibration;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

public class CalibrationMessage extends DeviceMessage {

	public CalibrationMessage(int type) {
		super(type);
	}

	@Override
	public int getKind() {
		return 14;
	}
	
	@Override
	public String toString() {
		return "CalibrationMessage{" + super.toString() + "}";
	}
}
