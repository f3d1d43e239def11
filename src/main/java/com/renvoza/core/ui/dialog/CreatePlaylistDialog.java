package com.renvoza.core.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.AppResourceIds;
import com.sdk.android.djit.source.playlist.PlaylistEditor;

/**
 * Dialog to create a playlist for the current source.
 */
public final class CreatePlaylistDialog {

    /**
     * Create a new playlist with the name and content held by the current state,
     * in the source associated.
     *
     * @param context The context
     */
    public static void createPlaylist(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }

        // create the playlist with the source.
        PlaylistEditor source = (PlaylistEditor)MultiSourceManager.getInstance().getSource(MultiSourceManager.getInstance().getPlaybackState().getSourceId());

        // The cast assumes the current source supports editable playlists; any other source type
        // throws ClassCastException.
        source.createPlaylist(MultiSourceManager.getInstance().getPlaybackState().getPlaylistName(), MultiSourceManager.getInstance().getPlaybackState().getPlaylistContent());

        // Send the playlist created event.
        CreatePlaylistReceiver.sendPlaylistCreated(context);

        // Display a toast information.
        Toast.makeText(
                context,
                String.format(context.getString(AppResourceIds.StringIds.dialog_create_new_playlist_created), MultiSourceManager.getInstance().getPlaybackState().getPlaylistName()),
                Toast.LENGTH_SHORT
        ).show();

    }

    /**
     * Receiver for the playlist name dialog. It receive an event when the playlist is created
     */
    public static class CreatePlaylistReceiver extends BroadcastReceiver {

        /**
         * LocalBroadcastManager keeps this event inside the app process.
         */
        private static final String ACTION_PLAYLIST_CREATED = "CreatePlaylistDialogReceiver.Action.ACTION_PLAYLIST_CREATED";

        /**
         * A single shared filter is reused for every registration.
         */
        private static final IntentFilter filter =  new IntentFilter(ACTION_PLAYLIST_CREATED);

        public static void register(Context context, CreatePlaylistReceiver callback) {

            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            if (callback == null) {
                throw new IllegalArgumentException("Callback must not be null");
            }

            // Callers must unregister with the same receiver instance, or it keeps receiving
            // events and stays referenced.
            LocalBroadcastManager.getInstance(context).registerReceiver(callback, filter);
        }

        public static void unregister(Context context, CreatePlaylistReceiver callback) {

            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }

            if (callback == null) {
                throw new IllegalArgumentException("Callback must not be null");
            }

            LocalBroadcastManager.getInstance(context).unregisterReceiver(callback);
        }

        public static void sendPlaylistCreated(Context context) {

            if (context == null) {
                throw new IllegalArgumentException("Context must no be null.");
            }

            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_PLAYLIST_CREATED));
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Other actions are ignored, so a receiver registered with a wider filter stays
            // correct.
            if (intent != null && ACTION_PLAYLIST_CREATED.equals(intent.getAction())) {
                onPlaylistCreated();
            }

        }

        /**
         * Called when the playlist is created.
         */
        protected void onPlaylistCreated() { }

    }


}
