/*
 * Carries a like or unlike of one track, with its id, position, title and artist, between nearby
 * devices as UTF-8 JSON made by Gson, with type set to likeMessage and a fresh random id on each
 * creation.
 */
package com.renvoza.core.nearby.messages;

import com.google.gson.Gson;
import com.google.android.gms.nearby.messages.Message;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Like message sent by a nearby device.
 */
public class LikeMessage extends NearbyMessage {

    private static final Gson gson = new Gson();

    public final String trackId;

    public final int position;

    public final String trackTitle;

    public final String trackArtist;

    public final boolean liked;

    public LikeMessage(String type, String id, String trackId, int position, String trackTitle, String trackArtist, boolean liked) {
        super(type, id);

        this.trackId = trackId;
        this.position = position;
        this.trackTitle = trackTitle;
        this.trackArtist = trackArtist;
        this.liked = liked;
    }

    public static Message createLikeMessage(String trackId, int position, String trackTitle, String trackArtist, boolean liked) {
        // The JSON holds the inherited type and id next to the track fields; the static Gson
        // instance is not serialized.
        LikeMessage message = new LikeMessage("likeMessage", UUID.randomUUID().toString(), trackId, position, trackTitle, trackArtist, liked);
        return new Message(gson.toJson(message).getBytes(Charset.forName("UTF-8")));
    }

    public static LikeMessage parseLikeMessage(Message message) {
        // The payload is decoded into text and trimmed of surrounding whitespace before Gson maps
        // the JSON fields onto a LikeMessage.
        final String messageContent = new String(message.getContent()).trim();
        return gson.fromJson(new String(messageContent.getBytes(Charset.forName("UTF-8"))), LikeMessage.class);
    }
}
