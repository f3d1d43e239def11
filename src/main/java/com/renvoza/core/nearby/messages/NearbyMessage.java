/*
 * Base message exchanged between nearby devices: a type string and a random UUID id, sent as UTF-8
 * JSON built by Gson.
 */
package com.renvoza.core.nearby.messages;

import com.google.gson.Gson;
import com.google.android.gms.nearby.messages.Message;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Generic message transmitted by the nearby device.
 */
public class NearbyMessage {

    private static final Gson gson = new Gson();

    public final String type;
    public final String id;

    public static NearbyMessage parseMessage(Message message) {
        final String messageContent = new String(message.getContent()).trim();
        // Gson skips JSON fields the class lacks, so any subclass payload parses here to just type
        // and id, letting a receiver read the type before picking a specific parser.
        return gson.fromJson(new String(messageContent.getBytes(Charset.forName("UTF-8"))), NearbyMessage.class);
    }

    public static Message createMessage(String type) {
        NearbyMessage msg = new NearbyMessage(type, UUID.randomUUID().toString());
        return new Message(gson.toJson(msg).getBytes(Charset.forName("UTF-8")));
    }

    public NearbyMessage(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
