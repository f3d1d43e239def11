package com.belberio.android.sdk.ble.device.core.message.calibration;

public interface CalibrationListener {
	void onCalibrationStep(int step);
}
