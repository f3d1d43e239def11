/*
 * Base for handlers that share a BusController and receive DeviceMessages through handle; register
 * passes the handler to the bus's message queue via addMessage.
 */
package com.belberio.android.sdk.ble.device.core.message;

import com.belberio.android.sdk.bus.controller.BusController;

public abstract class MessageHandler {
	protected BusController bus;
	
	public MessageHandler(BusController bus) {
		super();
		this.bus = bus;
	}
	
	public abstract void handle(DeviceMessage message);
	
	public void register() {
		bus.getMessageQueue().addMessage(this);
	}
}
