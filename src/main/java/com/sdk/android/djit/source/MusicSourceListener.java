package com.sdk.android.djit.source;

import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Genre;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Radio;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.datamodels.User;

import com.sdk.android.djit.source.Source.Result;

/**
 * Told by a source when the result of a query has changed. Each callback receives a copy of the
 * whole result loaded so far; a screen overrides the callbacks of the queries it made. Callbacks
 * run on the main thread.
 */
public abstract class MusicSourceListener {

    public void onTracksLoaded(Result<Track> result) {
    }

    public void onTracksForArtistUpdated(Result<Track> result) {
    }

    public void onTracksForAlbumUpdated(Result<Track> result) {
    }

    public void onTracksForPlaylistUpdated(Result<Track> result) {
    }

    public void onSearchTracksUpdated(Result<Track> result) {
    }

    public void onTrackUpdated(Result<Track> result) {
    }

    public void onTracksForGenreUpdated(Result<Track> result) {
    }

    public void onTracksForRadioUpdated(Result<Track> result) {
    }

    public void onFavoritedTracksUpdated(Result<Track> result) {
    }

    public void onHistoryUpdated(Result<Track> result) {
    }

    public void onRecommendedTracksUpdated(Result<Track> result) {
    }

    public void onFlowUpdated(Result<Track> result) {
    }

    public void onTracksForPlaylist(Result<Track> result) {
    }

    public void onSearchTracks(Result<Track> result) {
    }

    public void onTrackForId(Result<Track> result) {
    }

    public void onUserTracks(Result<Track> result) {
    }

    public void onUserFavoriteTracks(Result<Track> result) {
    }

    public void onMyTracks(Result<Track> result) {
    }

    public void onMyFavoriteTracks(Result<Track> result) {
    }

    public void onMyActivityTracks(Result<Track> result) {
    }

    public void onArtistsLoaded(Result<Artist> result) {
    }

    public void onSearchArtistsUpdated(Result<Artist> result) {
    }

    public void onArtistUpdated(Result<Artist> result) {
    }

    public void onArtistsForGenreUpdated(Result<Artist> result) {
    }

    public void onMyArtistsUpdated(Result<Artist> result) {
    }

    public void onAlbumsLoaded(Result<Album> result) {
    }

    public void onAlbumsForArtistUpdated(Result<Album> result) {
    }

    public void onSearchAlbumsUpdated(Result<Album> result) {
    }

    public void onAlbumUpdated(Result<Album> result) {
    }

    public void onAlbumsForGenreUpdated(Result<Album> result) {
    }

    public void onMyAlbumsUpdated(Result<Album> result) {
    }

    public void onRecommendedAlbumsUpdated(Result<Album> result) {
    }

    public void onPlaylistsLoaded(Result<Playlist> result) {
    }

    public void onSearchPlaylistsUpdated(Result<Playlist> result) {
    }

    public void onPlaylistUpdated(Result<Playlist> result) {
    }

    public void onPlaylistsForGenreUpdated(Result<Playlist> result) {
    }

    public void onMyPlaylistsUpdated(Result<Playlist> result) {
    }

    public void onRecommendedPlaylistsUpdated(Result<Playlist> result) {
    }

    public void onSearchPlaylists(Result<Playlist> result) {
    }

    public void onPlaylistForId(Result<Playlist> result) {
    }

    public void onUserPlaylists(Result<Playlist> result) {
    }

    public void onMyPlaylists(Result<Playlist> result) {
    }

    public void onMeUpdated(Result<User> result) {
    }

    public void onMyFollowers(Result<User> result) {
    }

    public void onMyFollowings(Result<User> result) {
    }

    public void onGenresUpdated(Result<Genre> result) {
    }

    public void onRadiosForGenreUpdated(Result<Radio> result) {
    }

    public void onMyRadiosUpdated(Result<Radio> result) {
    }

    public void onRecommendedRadiosUpdated(Result<Radio> result) {
    }
}
