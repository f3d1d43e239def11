package com.renvoza.core.automix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belberio.android.sdk.multisourcelib.cache.MediaStoreLibrary;
import com.belberio.android.sdk.multisourcelib.model.PlaylistItem;
import com.belberio.android.sdk.playlistmultisource.library.DjitPlaylistMultisource;
import com.belberio.android.sdk.playlistmultisource.library.djitplaylist.DjitPlaylist;
import com.renvoza.core.AppConfig;
import com.renvoza.core.AppResourceIds;
import com.renvoza.core.selection.PlaybackListener;
import com.renvoza.core.share.ProgressTask;
import com.renvoza.core.share.convert.TrackHelper;
import com.renvoza.core.receivers.ReceiverBroadcaster;
import com.renvoza.core.ui.dialog.AddToPlaylistDialog;
import com.renvoza.core.ui.dialog.EditTextDialog;
import com.renvoza.core.ui.dialog.MessageDialogs;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.playlist.PlaylistEditor;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAddingManager implements DialogInterface.OnCancelListener {
    private static PlaylistAddingManager instance;

    /**
     * Per-session state set by showPlaylistPicker and read later by the dialog callbacks, so only
     * one picker flow works at a time; a new call overwrites the previous session's values.
     */
    private Context context;
    /**
     * Device playlists from source 0 first, then those from source 10; picker row positions index
     * into this list.
     */
    private List<Playlist> playlists;
    /**
     * Holds the caller's own list, not a copy, so the prepend in addTracksToPlaylistData changes
     * it; reset does not clear it.
     */
    private List<Track> tracks;
    /**
     * Set when a row is picked and read later by the duplicate dialog's onStart.
     */
    private Playlist selectedPlaylist;
    private PlaylistAddingListener listener;

    private PlaylistAddingManager() {

    }

    /**
     * Repeated calls keep the first instance.
     */
    public static void init() {
        if (instance == null) {
            instance = new PlaylistAddingManager();
        }
    }

    /**
     * Throws IllegalStateException until init has run.
     */
    public static PlaylistAddingManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must call init() before calling getInstance() of PlaylistAddingManager");
        } else {
            return instance;
        }
    }

    public void showPlaylistPicker(Context context, List<Track> tracks) {
        showPlaylistPicker(context, tracks, null);
    }


    public void showPlaylistPicker(Context context, Track track) {
        showPlaylistPicker(context, track, null);
    }

    /**
     * Wraps the single track in a new modifiable list, so the later prepend in
     * addTracksToPlaylistData has a list it can insert into.
     */
    public void showPlaylistPicker(Context context, Track track, PlaylistAddingListener listener) {
        List<Track> tracks = new ArrayList<>();
        tracks.add(track);
        showPlaylistPicker(context, tracks, listener);
    }

    /**
     * The list must be modifiable, since the duplicate path inserts into it. Playlists are
     * reloaded on each call, so names and positions reflect the sources at this moment.
     */
    public void showPlaylistPicker(Context context, List<Track> tracks, final PlaylistAddingListener listener) {
        this.context = context;
        this.tracks = tracks;
        this.listener = listener;

        loadPlaylists();
        List<String> titles = getPlaylistNames();
        // The dialog reports through PlaybackListener: onPause ends the session, onStop opens an
        // empty name dialog for a new playlist, and onProgress gets the picked position.
        Dialog dialog = AddToPlaylistDialog.create(this.context, titles, new PlaybackListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {
                reset();
            }

            @Override
            public void onStop() {
                showCreatePlaylistDialog("");
            }

            @Override
            public void onProgress(int position) {
                // Positions line up with the titles because getPlaylistNames walks playlists in
                // order; for example, two device playlists and one from source 10 make position 2
                // the source-10 playlist.
                selectedPlaylist = playlists.get(position);
                addToPlaylistOrWarn(selectedPlaylist, PlaylistAddingManager.this.tracks);
            }

            @Override
            public boolean onError(String message) {
                return true;
            }
        });
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    private void addToPlaylistOrWarn(Playlist selectedPlaylist, List<Track> tracks) {
        // Restricted tracks go straight only into a DjitPlaylist; for any other target the user is
        // asked to duplicate instead, and nothing is added unless they accept.
        if (TrackHelper.hasCopyrightRestrictedTrack(tracks)) {
            if (selectedPlaylist instanceof DjitPlaylist) {
                addTracksInBackground(selectedPlaylist, tracks);
            } else {
                showDuplicatePlaylistDialog();
            }
        } else {
            addTracksInBackground(selectedPlaylist, tracks);
        }
    }

    private void showDuplicatePlaylistDialog() {
        // onStart accepts the duplicate offer and onPause ends the session; selectedPlaylist is
        // read from the field, so it is the row picked last.
        Dialog dialog = MessageDialogs.createDialog(42,
                AppResourceIds.StringIds.dialog_duplicate_playlist_title,
                context.getString(AppResourceIds.StringIds.dialog_duplicate_playlist_content),
                AppResourceIds.StringIds.dialog_duplicate_playlist_duplicate,
                android.R.string.cancel,
                context,
                new PlaybackListener() {
                    @Override
                    public void onStart() {
                        addTracksToPlaylistData(selectedPlaylist);
                    }

                    @Override
                    public void onPause() {
                        reset();
                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onProgress(int position) {

                    }

                    @Override
                    public boolean onError(String message) {
                        return true;
                    }
                });
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    private void addTracksToPlaylistData(Playlist playlist) {
        MediaStoreLibrary library = (MediaStoreLibrary) AppConfig.getInstance().getSource(0);
        // Existing tracks from source 0 are inserted before the new ones, so a playlist holding A
        // and B plus a selection of C yields A, B, C. The data id goes through Long.decode, so it
        // must be a decimal, 0x-hex or 0-prefixed octal number, or NumberFormatException is
        // thrown.
        tracks.addAll(0, library.getTracksInPlaylist(Long.decode(playlist.getDataId())));
        // Prefills the old name; because that matches a loaded playlist, the name check rejects it
        // until the user changes it.
        showCreatePlaylistDialog(playlist.getPlaylistName());
    }

    /**
     * runTask adds the tracks, then dismissProgress reports the playlist name. listener is read
     * from the field when the task finishes, so a reset in between means no callback.
     */
    private void addTracksInBackground(final Playlist playlist, final List<Track> tracks) {
        new ProgressTask(this.context){

			@Override
            protected void dismissProgress(Void result) {
                super.dismissProgress(result);
                if (listener != null) {
                    listener.onTracksAdded(playlist.getPlaylistName());
                }
            }

            @Override
            protected Void runTask(Void... params) {
                addTracksToPlaylist(playlist, tracks);
                return super.runTask(params);
            }
        }.execute();
    }

    private void addTracksToPlaylist(Playlist playlist, List<Track> tracks) {
        PlaylistEditor library;
        // PlaylistItem playlists are written through source 0 and every other playlist through
        // source 10; both sources must implement PlaylistEditor, or the cast throws
        // ClassCastException.
        if (playlist instanceof PlaylistItem) {
            library = (PlaylistEditor) AppConfig.getInstance().getSource(0);
        } else {
            library = (PlaylistEditor) AppConfig.getInstance().getSource(10);
        }
        library.addTracksToPlaylist(playlist.getDataId(), tracks);
    }


    /**
     * onError receives the entered name and returns false on a clash, or true once creation has
     * started.
     */
    private void showCreatePlaylistDialog(String initialName) {
        Dialog dialog = EditTextDialog.createEditTextDialog(context,
                AppResourceIds.StringIds.dialog_create_new_playlist_title,
                initialName, new PlaybackListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onPause() {
                        reset();
                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onProgress(int position) {

                    }

                    @Override
                    public boolean onError(String name) {
                        // The comparison ignores case and runs against the playlists loaded when
                        // the picker opened, so "party" clashes with "Party", while playlists
                        // created since then are not checked.
                        for (Playlist playlist : playlists) {
                            if (playlist.getPlaylistName().equalsIgnoreCase(name)) {
                                Toast.makeText(context, AppResourceIds.StringIds.dialog_playlist_name_already_used, Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                        // tracks here is the field, which on the duplicate path already holds the
                        // prepended playlist tracks.
                        createPlaylistInBackground(name, tracks);
                        return true;
                    }
                });
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    /**
     * After creation, dismissProgress shows a toast with the formatted name and then tells the
     * listener, reading context and listener from the fields at that moment.
     */
    private void createPlaylistInBackground(final String name, final List<Track> tracks) {
        new ProgressTask(this.context) {
            @Override
            protected void dismissProgress(Void result) {
                super.dismissProgress(result);
                Toast.makeText(context, String.format(context.getString(AppResourceIds.StringIds.dialog_create_new_playlist_created), name), Toast.LENGTH_SHORT).show();
                if (listener != null) {
                   listener.onPlaylistCreated(name);
                }
            }

            @Override
            protected Void runTask(Void... params) {
                createPlaylist(name, tracks);

                return super.runTask(params);
            }
        }.execute();

    }

    private void createPlaylist(String name, List<Track> tracks) {
        // The same restricted check as in addToPlaylistOrWarn picks the store: restricted sets go
        // to source 10, all others to source 0.
        if (TrackHelper.hasCopyrightRestrictedTrack(tracks)) {
            DjitPlaylistMultisource library = (DjitPlaylistMultisource) AppConfig.getInstance().getSource(10);
            library.createPlaylist(name, tracks);
        } else {
            MediaStoreLibrary library = (MediaStoreLibrary) AppConfig.getInstance().getSource(0);
            library.createPlaylist(name, tracks);
        }
        // Runs after either branch, so receivers hear of the new playlist whichever store got it.
        ReceiverBroadcaster.sendPlaylistCreated(context);
    }

    private void loadPlaylists() {
        playlists = new ArrayList<>();

        MediaStoreLibrary deviceLibrary = (MediaStoreLibrary) AppConfig.getInstance().getSource(0);
        List<Playlist> devicePlaylists = deviceLibrary.getPlaylists();
        playlists.addAll(devicePlaylists);

        DjitPlaylistMultisource djitLibrary = (DjitPlaylistMultisource) AppConfig.getInstance().getSource(10);
        List<Playlist> djitPlaylists = djitLibrary.getAllPlaylists(0).getResultList();
        playlists.addAll(djitPlaylists);
    }

    private List<String> getPlaylistNames() {
        List<String> titles = new ArrayList<>();
        for (Playlist playlist : playlists) {
            titles.add(playlist.getPlaylistName());
        }
        return titles;
    }

    /**
     * Clears session state but leaves tracks, which the next showPlaylistPicker replaces.
     */
    private void reset() {
        context = null;
        playlists = null;
        listener = null;
        selectedPlaylist = null;
    }

    /**
     * Registered on every dialog, so cancelling any of them ends the session.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        reset();
    }

    /**
     * Each callback gets the name of the target or new playlist after its task finishes.
     */
    public interface PlaylistAddingListener {
        void onPlaylistCreated(String name);
        void onTracksAdded(String name);
    }




}
