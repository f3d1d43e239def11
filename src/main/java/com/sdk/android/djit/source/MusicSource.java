package com.sdk.android.djit.source;

import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of tracks, albums, artists and playlists. Each query returns the result as it stands;
 * a source that loads in the background tells its registered listeners when the result changes.
 * The int argument of a query is the position the caller has reached (the offset of the next
 * page); sources that answer at once ignore it.
 */
public abstract class MusicSource extends Source {

    // A listener may unregister itself while it is being told of a result.
    protected List<MusicSourceListener> listeners = new CopyOnWriteArrayList<>();

    protected MusicSource(int id) {
        super(id);
    }

    public void register(MusicSourceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(MusicSourceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Whether the tracks of this source may be used in a recorded mix.
     */
    public abstract boolean recordAllowed();

    public abstract boolean isTrackPresent(Track track);

    public abstract Result<Album> getAlbumsFromTrack(String trackId, int position);

    public abstract Result<Track> getTracksForArtist(String artistId, int position);

    public abstract Result<Track> getTracksForAlbum(String albumId, int position);

    public abstract Result<Track> getTracksForPlaylist(String playlistId, int position);

    public abstract Result<Album> getAlbumForArtist(String artistId, int position);

    public abstract Result<Track> searchTracks(String query, int position);

    public abstract Result<Artist> searchArtists(String query, int position);

    public abstract Result<Album> searchAlbums(String query, int position);

    public abstract Result<Playlist> searchPlaylists(String query, int position);

    public abstract Result<Track> getAllTracks(int position);

    public abstract Result<Album> getAllAlbums(int position);

    public abstract Result<Artist> getAllArtists(int position);

    public abstract Result<Playlist> getAllPlaylists(int position);

    public abstract Result<Track> getTrackForId(String id);

    public abstract Result<Artist> getArtistForId(String id);

    public abstract Result<Album> getAlbumForId(String id);

    public abstract Result<Playlist> getPlaylistForId(String id);
}
