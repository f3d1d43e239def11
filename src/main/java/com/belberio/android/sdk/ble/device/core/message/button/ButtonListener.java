/*
 * Receives the button state after each button message.
 */
package com.belberio.android.sdk.ble.device.core.message.button;

public interface ButtonListener {
	void onButtonChanged(boolean isPressed);
}
