package com.sdk.android.djit.source.local;

import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.Source.Result;

/**
 * A source that keeps tracks on the device, such as the recorded mixes.
 */
public interface LocalSource {

    Result<Track> getLocalTracks(int page);

    Result<Artist> getLocalArtists(int page);

    Result<Playlist> getLocalPlaylists(int page);

    Result<Album> getLocalAlbums(int page);

    Result<Track> getRecentLocalTracks(int page);

    Result<Track> getLocalTracksForPlaylist(String playlistId, int page);

    Result<Playlist> searchLocalPlaylists(String query, int page);
}
