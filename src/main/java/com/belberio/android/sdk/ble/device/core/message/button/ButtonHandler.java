/*
 * Turns kind-11 messages into pressed or released callbacks. A value of 1 means pressed and
 * anything else released, and the listener is called on every such message, even when the state
 * has not changed.
 */
package com.belberio.android.sdk.ble.device.core.message.button;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;

public class ButtonHandler extends MessageHandler {

	private ButtonListener listener = null;
	
	private boolean pressed = false;
	
	public ButtonHandler(BusController bus) {
		super(bus);
	}

	@Override
	public void handle(DeviceMessage message) {
		// Matching is on getKind rather than class, so any message reporting kind 11 counts, not
		// only ButtonStateMessage.
		if (message.getKind() == 11) {
			pressed = (message.getValue() == 1 );
			if(listener != null){
				listener.onButtonChanged(pressed);
			}
		}
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}
}
