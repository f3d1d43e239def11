/*
 * DeviceMessage subtype whose getKind returns 1; apart from that it adds only a wrapped toString.
 */
package com.belberio.android.sdk.ble.device.core.message;

public class SlaveMessage extends DeviceMessage {

	public SlaveMessage(int type) {
		super(type);
	}

	@Override
	public int getKind() {
		return 1;
	}
	
	@Override
	public String toString() {
		return "SlaveMessage{" + super.toString() + "}";
	}
}
