package com.sdk.android.djit.source.playlist;

import com.sdk.android.djit.datamodels.Track;

import java.util.List;

/**
 * A source whose playlists the user can edit.
 */
public interface PlaylistEditor {

    boolean createPlaylist(String playlistName, List<Track> tracks);

    boolean editPlaylistName(String playlistId, String newName);

    boolean addTracksToPlaylist(String playlistId, List<Track> tracks);

    boolean deletePlaylist(String playlistId);

    void movePlaylistMember(String playlistId, int positionFrom, int positionTo);

    boolean removeFromPlaylist(String playlistId, Track track, int index);
}
