/*
 * Wraps a NearbyPlaylist in a message of type playlistMessage with a random id, and turns it into
 * and out of UTF-8 JSON through Gson.
 */
package com.renvoza.core.nearby.messages;

import com.renvoza.core.models.nearby.NearbyPlaylist;
import com.google.gson.Gson;
import com.google.android.gms.nearby.messages.Message;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Playlist message.
 */
public class PlaylistMessage extends NearbyMessage {

    private static final Gson gson = new Gson();

    public final NearbyPlaylist playlist;

    /**
     * Private, so outgoing instances come only from createPlaylistMessage, which fixes the type
     * string.
     */
    private PlaylistMessage(String type, String id, NearbyPlaylist playlist) {
        super(type, id);

        this.playlist = playlist;
    }

    public static Message createPlaylistMessage(NearbyPlaylist playlist) {
        // The playlist is written as a nested JSON object built from its own fields.
        PlaylistMessage message = new PlaylistMessage("playlistMessage", UUID.randomUUID().toString(), playlist);
        return new Message(gson.toJson(message).getBytes(Charset.forName("UTF-8")));
    }

    public static PlaylistMessage parsePlaylistMessage(Message message) {
        final String messageContent = new String(message.getContent()).trim();
        return gson.fromJson(new String(messageContent.getBytes(Charset.forName("UTF-8"))), PlaylistMessage.class);
    }
}
