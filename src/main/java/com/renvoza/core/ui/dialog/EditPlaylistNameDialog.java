/*
 * Renames the selected playlist with the name held in the shared playback state and broadcasts the
 * change within the process. editPlaylistName reads the source, the playlist id and the new name
 * from MultiSourceManager's playback state, and asks the PlaylistEditor source to rename. It then
 * sends the id and name through LocalBroadcastManager. EditPlaylistNameReceiver subclasses
 * registered with register get both values in onPlaylistNameEdited.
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
 * Dialog to edit the name of the selected playlist.
 */
public class EditPlaylistNameDialog {

    /**
     * Change the name of the selected playlist.
     *
     * @param context The context.
     */
    public static void editPlaylistName(Context context) {

        // The current source must be a PlaylistEditor, or this cast throws ClassCastException
        // before anything is renamed.
        PlaylistEditor source = (PlaylistEditor) MultiSourceManager.getInstance().getSource(MultiSourceManager.getInstance().getPlaybackState().getSourceId());

        String playlistId = MultiSourceManager.getInstance().getPlaybackState().getPlaylistId();

        // The playback state's playlist name is read as the new name, so callers must store the
        // new name there before calling.
        String playlistNewName = MultiSourceManager.getInstance().getPlaybackState().getPlaylistName();

        source.editPlaylistName(playlistId, playlistNewName);

        // The broadcast follows the rename; if the id does not parse as a long, parseLong throws
        // NumberFormatException after the source has renamed, and no receiver hears of it.
        EditPlaylistNameReceiver.sendPlaylistNameEdited(context, Long.parseLong(playlistId), playlistNewName);

    }

    /**
     * Receiver for the playlist rename dialog. It receive an event when the playlist is renamed
     */
    public static class EditPlaylistNameReceiver extends BroadcastReceiver {

        private static final String ACTION_PLAYLIST_NAME_EDITED = "EditPlaylistNameDialogReceiver.Action.ACTION_PLAYLIST_NAME_EDITED";

        private static final String EXTRA_PLAYLIST_NEW_NAME = "EditPlaylistNameDialogReceiver.Extra.EXTRA_PLAYLIST_NEW_NAME";
        private static final String EXTRA_PLAYLIST_ID = "EditPlaylistNameDialogReceiver.Extra.EXTRA_PLAYLIST_ID";

        /**
         * Matches only the rename action, so other local broadcasts never reach onReceive through
         * this registration.
         */
        private static final IntentFilter filter =  new IntentFilter(ACTION_PLAYLIST_NAME_EDITED);

        public static void register(Context context, EditPlaylistNameReceiver callback) {

            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            if (callback == null) {
                throw new IllegalArgumentException("Callback must not be null");
            }

            // Each register needs a matching unregister with the same instance, or the receiver
            // stays in LocalBroadcastManager's list.
            LocalBroadcastManager.getInstance(context).registerReceiver(callback, filter);
        }

        public static void unregister(Context context, EditPlaylistNameReceiver callback) {

            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }

            if (callback == null) {
                throw new IllegalArgumentException("Callback must not be null.");
            }

            LocalBroadcastManager.getInstance(context).unregisterReceiver(callback);

        }

        public static void sendPlaylistNameEdited(Context context, long playlistId, String name) {

            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

            Intent intent = new Intent(ACTION_PLAYLIST_NAME_EDITED);

            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
            intent.putExtra(EXTRA_PLAYLIST_NEW_NAME, name);

            localBroadcastManager.sendBroadcast(intent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && ACTION_PLAYLIST_NAME_EDITED.equals(intent.getAction())) {

                // A missing id extra yields 0 and a missing name yields null, so a bare action
                // intent reports (0, null).
                long playlistId = intent.getLongExtra(EXTRA_PLAYLIST_ID, 0);
                String name = intent.getStringExtra(EXTRA_PLAYLIST_NEW_NAME);

                onPlaylistNameEdited(playlistId, name);
            }

        }

        /**
         * Called when the playlist name is edit.
         *
         * @param playlistId the id of the playlist that is edited.
         * @param newName the new name of the playlist.
         */
        protected void onPlaylistNameEdited(long playlistId, String newName) { }

    }

}
