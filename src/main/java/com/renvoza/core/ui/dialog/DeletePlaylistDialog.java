/*
 * Deletes the playlist named by the shared playback state and announces the deletion through a
 * local broadcast. deletePlaylist casts the current source to PlaylistEditor, deletes the playlist
 * whose id the playback state holds, then sends that id as a long. DeletePlaylistReceiver
 * subclasses register with LocalBroadcastManager and receive the id in onPlaylistDeleted. Only
 * receivers registered in the same process through register get the event.
 */
package com.renvoza.core.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.sdk.android.djit.source.playlist.PlaylistEditor;

/**
 * Dialog to delete a selected playlist.
 */
public final class DeletePlaylistDialog {

    /**
     * Delete the current playlist selected.
     *
     * @param context The context.
     */
    public static void deletePlaylist(Context context) {

        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }

        // Assumes the current source is a PlaylistEditor; otherwise the cast throws.
        PlaylistEditor source = (PlaylistEditor) MultiSourceManager.getInstance().getSource(MultiSourceManager.getInstance().getPlaybackState().getSourceId());

        // The id comes from the playback state as a string; it must be set there before this call.
        String playlistId = MultiSourceManager.getInstance().getPlaybackState().getPlaylistId();

        // delete playlist
        source.deletePlaylist(playlistId);

        // The id must parse as a long: a string such as "42" sends 42. A non-numeric one makes
        // parseLong throw NumberFormatException after the source has already deleted the playlist,
        // so no broadcast goes out.
        DeletePlaylistReceiver.sendPlaylistDeleted(context, Long.parseLong(playlistId));
    }

    /**
     * Receiver for the playlist delete dialog. It receive an event when the playlist is deleted
     */
    public static class DeletePlaylistReceiver extends BroadcastReceiver {

        private static final String ACTION_PLAYLIST_DELETED = "DeletePlaylistDialogListener.Action.ACTION_PLAYLIST_DELETED";

        private static final String EXTRA_PLAYLIST_ID = "DeletePlaylistDialogListener.Extra.EXTRA_PLAYLIST_ID";

        /**
         * Shared by every registered instance; it matches only the deletion action.
         */
        private static final IntentFilter filter =  new IntentFilter(ACTION_PLAYLIST_DELETED);

        public static void register(Context context, DeletePlaylistReceiver callback) {

            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            if (callback == null) {
                throw new IllegalArgumentException("Callback must not be null");
            }

            // Registration lasts until unregister is called with the same instance, so each
            // register needs a matching unregister.
            LocalBroadcastManager.getInstance(context).registerReceiver(callback, filter);
        }

        public static void unregister(Context context, DeletePlaylistReceiver callback) {

            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }

            if (callback == null) {
                throw new IllegalArgumentException("Callback must not be null.");
            }

            LocalBroadcastManager.getInstance(context).unregisterReceiver(callback);

        }

        public static void sendPlaylistDeleted(Context context, long playlistId) {

            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

            Intent intent = new Intent(ACTION_PLAYLIST_DELETED);

            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

            localBroadcastManager.sendBroadcast(intent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && ACTION_PLAYLIST_DELETED.equals(intent.getAction())) {

                // 0 is returned when the extra is missing, so an intent carrying only the action
                // reports id 0.
                final long playlistId = intent.getLongExtra(EXTRA_PLAYLIST_ID, 0);
                onPlaylistDeleted(playlistId);
            }

        }

        /**
         * Called when the playlist is delete.
         *
         * @param playlistId The id of the playlist deleted.
         */
        protected void onPlaylistDeleted(long playlistId) { }

    }
}
