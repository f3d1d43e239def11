/*
 * Merges battery information that arrives in separate messages: state messages update the charging
 * flag, level messages update the level, and each one reports both values together. A connection
 * message with value 2 triggers a read of the battery characteristic through the bus.
 */
package com.belberio.android.sdk.ble.device.core.message.battery;

import com.belberio.android.sdk.bus.controller.BusController;
import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;
import com.belberio.android.sdk.f.a.a.c.connection.ConnectionMessage;

public class BatteryHandler extends MessageHandler {

	private BatteryListener listener = null;
	
	/**
	 * Both fields keep their last value between messages, so level stays 0 until the first level
	 * message and charging stays false until the first state message.
	 */
	private int level;
	private boolean charging;
	
	
	public BatteryHandler(BusController bus) {
		super(bus);
	}

	@Override
	public void handle(DeviceMessage message) {
		if (message instanceof BatteryStateMessage) {
			// Only value 1 means charging; any other value counts as not charging.
			charging = (message.getValue() == 1);
			if(listener != null){
				listener.onBatteryChanged(level, charging);
			}
		}
		else if (message instanceof BatteryLevelMessage) {
			level = message.getValue();
			if(listener != null){
				listener.onBatteryChanged(level, charging);
			}
		} else if (message instanceof ConnectionMessage) {
			// Connection values other than 2 are ignored here.
			if (message.getValue() == 2) {
				requestStatus();
			}
		}
	}
	
	public void requestStatus() {
		bus.readBatteryCharacteristic();
	}

	public void setListener(BatteryListener listener) {
		this.listener = listener;
	}
}
