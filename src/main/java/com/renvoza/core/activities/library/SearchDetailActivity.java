package com.renvoza.core.activities.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belberio.android.sdk.multisourcelib.MultiSourceManager;
import com.renvoza.core.search.SearchResultPresenter;
import com.renvoza.core.search.singlesource.SingleSourceAlbumPresenter;
import com.renvoza.core.search.singlesource.SingleSourceArtistPresenter;
import com.renvoza.core.search.singlesource.SingleSourcePlaylistPresenter;
import com.renvoza.core.search.singlesource.SingleSourceTrackPresenter;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;

/**
 * All the results of a search in one source, for one kind of data (tracks, artists, albums or
 * playlists).
 */
public class SearchDetailActivity extends AbstractLibraryActivity {

    private static final String EXTRA_QUERY = "SearchDetailActivity.Extra.EXTRA_QUERY";
    private static final String EXTRA_SOURCE_ID = "SearchDetailActivity.Extra.EXTRA_SOURCE_ID";
    private static final String EXTRA_DATA_TYPE = "SearchDetailActivity.Extra.EXTRA_DATA_TYPE";

    private MusicSource source;
    private MusicSourceListener listener;

    /**
     * @param dataType data type of the results (e.g. 100 a device track, 201 a Deezer artist).
     */
    public static void startForSearch(Context context, String query, int sourceId, int dataType) {
        Intent intent = new Intent(context, SearchDetailActivity.class);
        intent.putExtra(EXTRA_QUERY, query);
        intent.putExtra(EXTRA_SOURCE_ID, sourceId);
        intent.putExtra(EXTRA_DATA_TYPE, dataType);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    @Override
    protected void setupContent() {
        final String query = getIntent().getStringExtra(EXTRA_QUERY);
        final int sourceId = getIntent().getIntExtra(EXTRA_SOURCE_ID, 0);
        int dataType = getIntent().getIntExtra(EXTRA_DATA_TYPE, 100);
        source = MultiSourceManager.getInstance().getSource(sourceId);

        SearchResultPresenter<?> presenter;
        switch (getKind(dataType)) {
            case 1:
                final SingleSourceArtistPresenter artists = new SingleSourceArtistPresenter(this, source);
                artists.showLoading();
                artists.showResult(sourceId, source.searchArtists(query, 0));
                listener = new MusicSourceListener() {
                    @Override
                    public void onSearchArtistsUpdated(MusicSource.Result<Artist> result) {
                        if (query.equals(result.getQuery())) {
                            artists.showResult(sourceId, result);
                        }
                    }
                };
                presenter = artists;
                break;
            case 2:
                final SingleSourceAlbumPresenter albums = new SingleSourceAlbumPresenter(this, source);
                albums.showLoading();
                albums.showResult(sourceId, source.searchAlbums(query, 0));
                listener = new MusicSourceListener() {
                    @Override
                    public void onSearchAlbumsUpdated(MusicSource.Result<Album> result) {
                        if (query.equals(result.getQuery())) {
                            albums.showResult(sourceId, result);
                        }
                    }
                };
                presenter = albums;
                break;
            case 3:
                final SingleSourcePlaylistPresenter playlists = new SingleSourcePlaylistPresenter(this, source);
                playlists.showLoading();
                playlists.showResult(sourceId, source.searchPlaylists(query, 0));
                listener = new MusicSourceListener() {
                    @Override
                    public void onSearchPlaylistsUpdated(MusicSource.Result<Playlist> result) {
                        onSearchPlaylists(result);
                    }

                    @Override
                    public void onSearchPlaylists(MusicSource.Result<Playlist> result) {
                        if (query.equals(result.getQuery())) {
                            playlists.showResult(sourceId, result);
                        }
                    }
                };
                presenter = playlists;
                break;
            default:
                final SingleSourceTrackPresenter tracks = new SingleSourceTrackPresenter(this, source);
                tracks.showLoading();
                tracks.showResult(sourceId, source.searchTracks(query, 0));
                listener = new MusicSourceListener() {
                    @Override
                    public void onSearchTracksUpdated(MusicSource.Result<Track> result) {
                        onSearchTracks(result);
                    }

                    @Override
                    public void onSearchTracks(MusicSource.Result<Track> result) {
                        if (query.equals(result.getQuery())) {
                            tracks.showResult(sourceId, result);
                        }
                    }
                };
                presenter = tracks;
                break;
        }
        source.register(listener);
        setContentBelowToolbar(presenter.getView(), query);
    }

    @Override
    protected void releaseResources() {
        source.unregister(listener);
    }

    /**
     * @return 0 for tracks, 1 artists, 2 albums, 3 playlists. The hundreds of a data type name the
     * source and the units the kind, except SoundCloud playlists (401) and app playlists (0).
     */
    static int getKind(int dataType) {
        if (dataType == 401 || dataType == 0) {
            return 3;
        }
        int kind = dataType % 100;
        return kind <= 3 ? kind : 0;
    }
}
