package com.sdk.android.djit.source.remote;

import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;

import java.io.File;

/**
 * A source whose tracks live on a server: its files are downloaded before they are played, and
 * the user's own lists need a connection. The user queries a source does not serve throw
 * UnsupportedOperationException.
 */
public abstract class RemoteSource extends MusicSource {

    protected RemoteSource(int id) {
        super(id);
    }

    public abstract ConnectableSource getConnectableSource();

    public int getOffset() {
        return 0;
    }

    /**
     * Which tracks of this source may be recorded in a mix: 2 all of them, 1 those whose own flag
     * allows it, anything else none.
     */
    public int getType() {
        return 0;
    }

    /**
     * The local file of the track, or null when it is being downloaded; the listener is told of
     * the download.
     */
    public File downloadTrack(Track track, DownloadListener listener) {
        return getTrackFile(track, listener);
    }

    public File getTrackFile(Track track, DownloadListener listener) {
        throw new UnsupportedOperationException();
    }

    public Result<Track> getTracksForUser(String userId, int position) {
        return getUserTracks(userId, position);
    }

    public Result<Track> getUserTracks(String userId, int position) {
        throw new UnsupportedOperationException();
    }

    public Result<Playlist> getPlaylistsForUser(String userId, int position) {
        return getUserPlaylists(userId, position);
    }

    public Result<Playlist> getUserPlaylists(String userId, int position) {
        throw new UnsupportedOperationException();
    }

    // The connected user's lists.

    public Result<Track> getUserTracks(int position) {
        throw new UnsupportedOperationException();
    }

    public Result<Track> getFavoritedTracks(int position) {
        throw new UnsupportedOperationException();
    }

    public Result<Artist> getUserArtists(int position) {
        throw new UnsupportedOperationException();
    }

    public Result<Album> getUserAlbums(int position) {
        throw new UnsupportedOperationException();
    }

    public Result<Playlist> getUserPlaylists(int position) {
        throw new UnsupportedOperationException();
    }

    public Result<Track> getMyTracks(int position) {
        throw new UnsupportedOperationException();
    }

    public Result<Track> getMyFavoriteTracks(int position) {
        throw new UnsupportedOperationException();
    }

    public Result<Artist> getMyArtists(int position) {
        throw new UnsupportedOperationException();
    }

    public Result<Album> getMyAlbums(int position) {
        throw new UnsupportedOperationException();
    }

    public Result<Playlist> getMyPlaylists(int position) {
        throw new UnsupportedOperationException();
    }
}
