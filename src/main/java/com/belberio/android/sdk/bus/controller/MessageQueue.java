/*
 * Fans device messages out to registered handlers in the order they were added. Handlers that also
 * implement FrameListener are kept in a second list and receive crossfader raw frames through
 * dispatchToSources.
 */
package com.belberio.android.sdk.bus.controller;

import com.belberio.android.sdk.ble.device.core.message.DeviceMessage;
import com.belberio.android.sdk.ble.device.core.message.FrameListener;
import com.belberio.android.sdk.ble.device.core.message.MessageHandler;
import com.belberio.android.sdk.f.a.a.c.crossfader.CrossfaderRawMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageQueue {
    private List<MessageHandler> messages = new ArrayList<MessageHandler>();
    private List<FrameListener> sources = new ArrayList<FrameListener>();

    /**
     * Duplicates are detected by contains, so a handler added twice is still called once per
     * dispatch; the FrameListener check runs even when the handler was already present.
     */
    public void addMessage(MessageHandler messageHandler) {
        if (!messages.contains(messageHandler)) {
            messages.add(messageHandler);
        }
        if (messageHandler instanceof FrameListener) {
            if (!sources.contains(messageHandler)) {
                sources.add((FrameListener) messageHandler);
            }
        }
    }

    public void dispatchToMessages(DeviceMessage deviceMessage) {
        // Each handler is called synchronously in registration order on the dispatching thread.
        for (int i = 0; i < messages.size(); i++) {
            MessageHandler messageHandler = messages.get(i);
            messageHandler.handle(deviceMessage);
        }
    }

    /**
     * BusController sends raw crossfader frames only through this method, so handlers lacking
     * FrameListener never see them.
     */
    public void dispatchToSources(CrossfaderRawMessage crossfaderRawMessage) {
        for (int i = 0; i < sources.size(); i++) {
            FrameListener messageHandler = sources.get(i);
            messageHandler.onFrame(crossfaderRawMessage);
        }
    }
}
