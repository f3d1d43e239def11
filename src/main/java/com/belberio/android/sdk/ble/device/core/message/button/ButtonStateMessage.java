/*
 * DeviceMessage subtype for button state, with getKind 11, the kind ButtonHandler matches.
 */
package com.belberio.android.sdk.ble.device.core.message.button;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;

public class ButtonStateMessage extends DeviceMessage {

	public ButtonStateMessage(int type) {
		super(type);
	}

	@Override
	public int getKind() {
		return 11;
	}

	@Override
	public String toString() {
		return "ButtonStateMessage{" + super.toString() + "}";
	}
}
