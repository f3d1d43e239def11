/*
 * Callback through which CrossfaderRawMessage frames reach a listener such as CalibrationHandler.
 */
package com.belberio.android.sdk.ble.device.core.message;

import com.belberio.android.sdk.f.a.a.c.crossfader.CrossfaderRawMessage;

public interface FrameListener {
	void onFrame(CrossfaderRawMessage message);
}
