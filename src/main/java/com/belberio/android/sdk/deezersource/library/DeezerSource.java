/*
 * Adapts the Deezer web API to the generic remote music source so that tracks, albums, artists,
 * playlists, radios, genres and the signed-in user's data can be fetched page by page and files
 * can be downloaded. Each getter looks up or creates a mutable Result, either in an LruCache keyed
 * by query or id or in a per-user field. It checks the loading flag and result code, and sends an
 * asynchronous REST call only when more data may exist. A callback object merges the returned page
 * or item into that same cached Result, clears its loading flag and pushes a read-only copy to
 * every registered listener. Callers always get back a copy, never the cached Result, and login
 * state changes wipe every cache through release.
 */
package com.belberio.android.sdk.deezersource.library;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerAlbum;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerArtist;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerGenre;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerItem;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerPlaylist;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerRadio;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerTrack;
import com.belberio.android.sdk.deezersource.library.model.deezer.DeezerUser;
import com.belberio.android.sdk.deezersource.library.model.deezer.collection.DeezerCharts;
import com.belberio.android.sdk.deezersource.library.model.deezer.collection.DeezerCollection;
import com.belberio.android.sdk.deezersource.library.rest.DeezerRestClient;
import com.belberio.android.sdk.deezersource.library.rest.downloader.DeezerDownloadPool;
import com.belberio.android.sdk.deezersource.library.rest.downloader.DeezerTrackDownloader;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Data;
import com.sdk.android.djit.datamodels.Genre;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Radio;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.datamodels.User;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.Source.Result;
import com.sdk.android.djit.source.remote.ConnectableSource;
import com.sdk.android.djit.source.remote.DownloadListener;
import com.sdk.android.djit.source.remote.RemoteSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Remote source for Deezer.
 */
public class DeezerSource extends RemoteSource implements DeezerLibrary.LibraryListener {

    /**
     * Shared completion logic for paged list requests: it merges a DeezerCollection page into the
     * cached Result it was built with, then lets the anonymous subclass tell listeners of the
     * matching kind. T is the generic model type stored in the Result and U is the Deezer model
     * type the server returns, which must be a subtype of T so the page can be appended.
     */
    abstract class CollectionCallback<T extends Data, U extends T> implements Callback {
        protected Result<T> result;
        /**
         * Number of items the cached list held when the request was built; applyCollectionPage
         * only accepts the page if the list still has exactly this many items.
         */
        protected int offset;

        public CollectionCallback(Result<T> result, int offset) {
            this.result = result;
            this.offset = offset;
        }

        @Override
        public void success(final Object object, final Response response) {
            // Unchecked cast: the callback is only handed to service methods that return a
            // DeezerCollection of U, so a mismatched callback and service method would fail here
            // with a ClassCastException.
            handleCollection((DeezerCollection<U>) object, response);
        }

        /**
         * Handle the DeezerCollection object.
         *
         * @param object   deezerCollection to handle
         * @param response unused response parameter.
         */
        public void handleCollection(DeezerCollection<U> object, Response response) {
            // Deezer can answer a request normally but put an error object in the body, so a
            // successful HTTP call may still end as error code 42 with the cached list left
            // unchanged.
            if (object.getError() != null) {
                result.setResultCode(42);
            } else {
                applyCollectionPage(offset, result, object);
            }

            // The loading flag is cleared before listeners run, so a listener that asks for the
            // next page right away is not turned back by the isLoading check in the getter.
            result.setLoading(false);
            notifyListeners();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // On a transport or parse failure, nothing is merged and the list keeps its earlier
            // pages, so a later call with the same key retries from the same offset, because
            // resolveSize resets the code to 1.
            result.setResultCode(42);
            result.setLoading(false);
            notifyListeners();
        }

        /**
         * Each getter supplies this to copy the Result and call the one listener method that fits
         * the data kind, such as onTracksForAlbumUpdated.
         */
        public abstract void notifyListeners();
    }

    /**
     * Completion logic for single-object requests such as a track or user by id; the fetched
     * object replaces the cached list as its only element instead of being appended.
     */
    abstract class ItemCallback<T extends Data, U extends T> implements Callback {
        protected Result<T> result;
        protected int offset;

        public ItemCallback(Result<T> result, int offset) {
            this.result = result;
            this.offset = offset;
        }

        /**
         * Handle an item.
         *
         * @param object to inject into the result.
         */
        @Override
        public void success(final Object object, final Response response) {
            // Unchecked cast to the Deezer model type U chosen by the getter that builds the
            // callback.
            handleItem((U) object, response);
        }

        public void handleItem(U object, Response response) {
            // Every Deezer model passed through here is treated as a DeezerItem so its error field
            // can be read; a model that is not a DeezerItem would throw a ClassCastException.
            if (((DeezerItem) object).getError() != null) {
                result.setResultCode(42);
            } else {
                // For item requests the offset is 0 on a first fetch, so applyItem stores the
                // object only if the cached list is still empty.
                applyItem(offset, result, object);
            }

            result.setLoading(false);
            notifyListeners();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            result.setResultCode(42);
            result.setLoading(false);
            notifyListeners();
        }

        public abstract void notifyListeners();
    }

    /**
     * Completion logic for genre chart requests: one chart response holds several lists, and each
     * subclass picks the one it needs through storeCharts before the page is merged like any other
     * collection.
     */
    abstract class ChartsCallback<T extends Data, U extends T> implements Callback {
        protected int offset;
        protected Result<T> result;
        /**
         * Filled by storeCharts during handleCharts and read straight after it; it stays null
         * until a successful response arrives.
         */
        protected DeezerCollection<U> collection;

        public ChartsCallback(Result<T> result, int offset) {
            this.result = result;
            this.offset = offset;
        }

        @Override
        public void success(final Object object, final Response response) {
            handleCharts((DeezerCharts) object, response);
        }

        public void handleCharts(DeezerCharts object, Response response) {
            if (object.getError() != null) {
                result.setResultCode(42);
            } else {
                // storeCharts must run first, because applyCollectionPage reads the collection
                // field that storeCharts assigns.
                storeCharts(object);

                applyCollectionPage(offset, result, collection);
            }

            result.setLoading(false);
            notifyListeners();
        }

        /**
         * Pick the collection to apply from the charts.
         *
         * @param deezerCharts charts to handle.
         */
        public abstract void storeCharts(DeezerCharts deezerCharts);

        @Override
        public void failure(RetrofitError retrofitError) {
            result.setResultCode(42);
            result.setLoading(false);
            notifyListeners();
        }

        public abstract void notifyListeners();
    }

    /**
     * Connection and login holder; it supplies the access tokens sent with user requests and calls
     * back into this class when the login state changes.
     */
    private DeezerLibrary source;
    /**
     * Wraps the Retrofit service whose asynchronous methods deliver results to the callbacks
     * below.
     */
    private DeezerRestClient restClient;

    /**
     * Set to zero in the constructor and not changed anywhere in this class; getOffset returns it.
     */
    private int offset;

    /**
     * Search results keyed by the raw query string; each entry keeps growing as later pages are
     * merged into it.
     */
    private LruCache<String, Result<Track>> searchTracksCache;
    private LruCache<String, Result<Artist>> searchArtistsCache;
    private LruCache<String, Result<Album>> searchAlbumsCache;
    private LruCache<String, Result<Playlist>> searchPlaylistsCache;

    /**
     * Single-object results keyed by id; each entry holds a list with at most one element once
     * loaded.
     */
    private LruCache<String, Result<Track>> trackCache;
    private LruCache<String, Result<Artist>> artistCache;
    private LruCache<String, Result<Album>> albumCache;
    private LruCache<String, Result<Playlist>> playlistCache;
    private LruCache<String, Result<User>> userCache;
    private LruCache<String, Result<Radio>> radioCache;
    private LruCache<String, Result<Genre>> genreCache;

    /**
     * Lists that belong to a parent object, keyed by that parent's id, such as an artist's top
     * tracks keyed by artist id.
     */
    private LruCache<String, Result<Track>> tracksForArtistCache;
    private LruCache<String, Result<Track>> tracksForAlbumCache;
    private LruCache<String, Result<Track>> tracksForPlaylistCache;
    private LruCache<String, Result<Track>> tracksForRadioCache;
    private LruCache<String, Result<Album>> albumsForTrackCache;
    private LruCache<String, Result<Album>> albumsForArtistCache;
    private LruCache<String, Result<Track>> tracksForGenreCache;
    private LruCache<String, Result<Album>> albumsForGenreCache;
    private LruCache<String, Result<Artist>> artistsForGenreCache;
    private LruCache<String, Result<Playlist>> playlistsForGenreCache;
    private LruCache<String, Result<Radio>> radiosForGenreCache;
    /**
     * Results for the signed-in user and for the genre list; they are not keyed, stay null until
     * first requested and are set back to null by release.
     */
    private Result<Track> flowTracks;
    private Result<Track> historyTracks;
    private Result<Track> recommendedTracks;
    private Result<Radio> recommendedRadios;
    private Result<User> me;
    private Result<Track> favoritedTracks;
    private Result<Artist> myArtists;
    private Result<Album> myAlbums;
    private Result<Playlist> myPlaylists;
    private Result<Radio> myRadios;
    private Result<Album> recommendedAlbums;
    private Result<Playlist> recommendedPlaylists;
    private Result<Genre> genres;

    /**
     * Download pools that also work as caches from track id to downloaded file; full tracks and
     * previews are kept apart so a preview is never returned as a full track.
     */
    private DeezerDownloadPool fullTrackDownloader;
    private DeezerDownloadPool previewDownloader;

    /**
     * The id goes to the superclass and is written onto every returned item through
     * copyWithSourceId; logLevel only controls how much the REST client logs.
     */
    public DeezerSource(int id, DeezerLibrary source, RestAdapter.LogLevel logLevel) {
        super(id);
        this.source = source;
        // Registering here makes every login, logout or failed login run release, so cached data
        // from one session is not handed out in the next.
        this.source.addListener(this);

        this.offset = 0;

        restClient = new DeezerRestClient(logLevel);

        // Each LruCache holds at most 10 entries, counted per key because no sizeOf is overridden
        // here; an eleventh query drops the least recently used one, and its pages must then be
        // fetched again from offset 0.
        searchTracksCache = new LruCache<String, Result<Track>>(10);
        searchArtistsCache = new LruCache<String, Result<Artist>>(10);
        searchAlbumsCache = new LruCache<String, Result<Album>>(10);
        searchPlaylistsCache = new LruCache<String, Result<Playlist>>(10);

        trackCache = new LruCache<String, Result<Track>>(10);
        artistCache = new LruCache<String, Result<Artist>>(10);
        albumCache = new LruCache<String, Result<Album>>(10);
        playlistCache = new LruCache<String, Result<Playlist>>(10);
        userCache = new LruCache<String, Result<User>>(10);
        radioCache = new LruCache<String, Result<Radio>>(10);
        genreCache = new LruCache<String, Result<Genre>>(10);

        tracksForArtistCache = new LruCache<String, Result<Track>>(10);
        tracksForAlbumCache = new LruCache<String, Result<Track>>(10);
        tracksForPlaylistCache = new LruCache<String, Result<Track>>(10);
        tracksForRadioCache = new LruCache<String, Result<Track>>(10);
        albumsForTrackCache = new LruCache<String, Result<Album>>(10);
        albumsForArtistCache = new LruCache<String, Result<Album>>(10);
        tracksForGenreCache = new LruCache<String, Result<Track>>(10);
        albumsForGenreCache = new LruCache<String, Result<Album>>(10);
        artistsForGenreCache = new LruCache<String, Result<Artist>>(10);
        playlistsForGenreCache = new LruCache<String, Result<Playlist>>(10);
        radiosForGenreCache = new LruCache<String, Result<Radio>>(10);

        // Each pool is built with 4; the meaning of that value belongs to DeezerDownloadPool.
        fullTrackDownloader = new DeezerDownloadPool(4);
        previewDownloader = new DeezerDownloadPool(4);
    }

    /**
     * Setup happens in the constructor, so the context is ignored.
     */
    @Override
    public void init(Context context) {
        // do nothing
    }

    /**
     * Drops every cached Result and file entry so later calls start from offset 0 and send fresh
     * requests. Callbacks still in flight keep a reference to their old Result object, but that
     * object is no longer in any cache, so its updates are not seen by later getter calls.
     */
    @Override
    public void release() {
        clearCache(searchTracksCache);
        clearCache(searchArtistsCache);
        clearCache(searchAlbumsCache);
        clearCache(searchPlaylistsCache);

        clearCache(trackCache);
        clearCache(artistCache);
        clearCache(albumCache);
        clearCache(playlistCache);
        clearCache(userCache);
        clearCache(radioCache);
        clearCache(genreCache);

        clearCache(tracksForArtistCache);
        clearCache(tracksForAlbumCache);
        clearCache(tracksForPlaylistCache);
        clearCache(tracksForRadioCache);
        clearCache(albumsForTrackCache);
        clearCache(albumsForArtistCache);
        clearCache(tracksForGenreCache);
        clearCache(albumsForGenreCache);
        clearCache(artistsForGenreCache);
        clearCache(playlistsForGenreCache);
        clearCache(radiosForGenreCache);

        // DeezerDownloadPool is passed as an LruCache with String keys, so the same key-by-key
        // removal clears its entries.
        clearCache(fullTrackDownloader);
        clearCache(previewDownloader);

        // These fields are recreated by getOrCreate on their next use.
        genres = null;

        me = null;
        favoritedTracks = null;
        myArtists = null;
        myAlbums = null;
        myPlaylists = null;
        myRadios = null;

        historyTracks = null;

        recommendedTracks = null;
        recommendedAlbums = null;
        recommendedPlaylists = null;
        recommendedRadios = null;

        flowTracks = null;
    }

    @Override
    public boolean recordAllowed() {
        // Always refuses recording for this source.
        return false;
    }

    @Override
    public Result<Album> getAlbumsFromTrack(String trackId, int position) {
        // Throws UnsupportedOperationException, as do the other getters below that have no
        // matching Deezer request here.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the artist's top tracks collected so far and, when more may exist, asks for the next
     * page starting after them. For example, with 25 tracks cached and a result code other than 2,
     * the request starts at offset 25, and listeners get the merged 50 when it returns. The
     * position argument is not used; paging is driven only by the cached list size.
     */
    @Override
    public Result<Track> getTracksForArtist(String artistId, final int position) {
        // Creates and caches an empty Result for a new artist id, so the callback and later calls
        // share one object.
        Result<Track> result = getFromCache(tracksForArtistCache, artistId);

        // A request for this key is already pending, so no second request is sent; the caller gets
        // a snapshot and receives the update through onTracksForArtistUpdated.
        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            // Set before the request goes out and cleared by the callback, or by the branches
            // below if no request is sent.
            result.setLoading(true);

            // resolveSize also decides whether a request is needed: it leaves code 2 only when the
            // list is complete, and otherwise sets code 1.
            final int size = resolveSize(result);

            // Code 1 means more data may exist; code 2 means the whole list is already cached and
            // is returned as is.
            if (result.getResultCode() == 1) {
                try {
                    // The callback is built with size as its offset, so a reply is merged only if
                    // the list still has that many items.
                    restClient.getService().getTopTracksForArtist(artistId, size, null, new CollectionCallback<Track, DeezerTrack>(result, size) {
                        @Override
                        public void notifyListeners() {
                            Result<Track> response = copyWithSourceId(result, getId());

                            for (MusicSourceListener listener : listeners) {
                                listener.onTracksForArtistUpdated(response);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    // Caught around the call because the service method may throw
                    // NumberFormatException while the id is being prepared; the request is then
                    // dropped and the caller sees error code 42 at once, with no listener call.
                    result.setLoading(false);
                    result.setResultCode(42);
                    return copyWithSourceId(result, getId());
                }
            } else {
                // Nothing to fetch: the flag is cleared at once and code 2 is kept, so this call
                // gives a complete list with no network traffic.
                result.setLoading(false);
                result.setResultCode(2);
            }

            // Returned right away, before the request finishes; on a first call it is usually an
            // empty list with code 1.
            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Track> getTracksForAlbum(final String albumId, final int position) {
        Result<Track> result = getFromCache(tracksForAlbumCache, albumId);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                try {
                    restClient.getService().getTracksForAlbum(albumId, size, null, new CollectionCallback<Track, DeezerTrack>(result, size) {
                        @Override
                        public void notifyListeners() {
                            Result<Track> response = copyWithSourceId(result, getId());

                            for (MusicSourceListener listener : listeners) {
                                listener.onTracksForAlbumUpdated(response);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    // A NumberFormatException from the service call ends the attempt with code 42,
                    // and the loading flag is cleared so the next call can try again.
                    result.setResultCode(42);
                    result.setLoading(false);
                    return copyWithSourceId(result, getId());
                }
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Track> getTracksForPlaylist(final String playlistId, final int position) {
        Result<Track> result = getFromCache(tracksForPlaylistCache, playlistId);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                try {
                    restClient.getService().getTracksForPlaylist(playlistId, size, null, new CollectionCallback<Track, DeezerTrack>(result, size) {
                        @Override
                        public void notifyListeners() {
                            Result<Track> response = copyWithSourceId(result, getId());
                            for (MusicSourceListener listener : listeners) {
                                listener.onTracksForPlaylistUpdated(response);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    result.setResultCode(42);
                    result.setLoading(false);
                    return copyWithSourceId(result, getId());
                }
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Album> getAlbumForArtist(final String artistId, final int position) {
        Result<Album> result = getFromCache(albumsForArtistCache, artistId);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                try {
                    restClient.getService().getAlbumsForArtist(artistId, size, null, new CollectionCallback<Album, DeezerAlbum>(result, size) {
                        @Override
                        public void notifyListeners() {
                            Result<Album> response = copyWithSourceId(result, getId());
                            for (MusicSourceListener listener : listeners) {
                                listener.onAlbumsForArtistUpdated(response);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    result.setResultCode(42);
                    result.setLoading(false);
                    return copyWithSourceId(result, getId());
                }
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Track> searchTracks(String query, final int position) {
        Result<Track> result = getFromCache(searchTracksCache, query);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                // The query is sent unchanged, and the cached Result's request id and query fields
                // hold the same text.
                restClient.getService().getTracksForSearch(query, size, null, new CollectionCallback<Track, DeezerTrack>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Track> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onSearchTracksUpdated(response);
                        }
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Artist> searchArtists(String query, final int position) {
        Result<Artist> result = getFromCache(searchArtistsCache, query);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                restClient.getService().getArtistsForSearch(query, size, null, new CollectionCallback<Artist, DeezerArtist>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Artist> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onSearchArtistsUpdated(response);
                        }
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Album> searchAlbums(String query, final int position) {
        Result<Album> result = getFromCache(searchAlbumsCache, query);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                restClient.getService().getAlbumsForSearch(query, size, null, new CollectionCallback<Album, DeezerAlbum>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Album> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onSearchAlbumsUpdated(response);
                        }
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Playlist> searchPlaylists(String query, final int position) {
        Result<Playlist> result = getFromCache(searchPlaylistsCache, query);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                restClient.getService().getPlaylistsForSearch(query, size, null, new CollectionCallback<Playlist, DeezerPlaylist>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Playlist> response = copyWithSourceId(result, getId());

                        for (MusicSourceListener listener : listeners) {
                            listener.onSearchPlaylistsUpdated(response);
                        }
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Track> getAllTracks(int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Album> getAllAlbums(int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Artist> getAllArtists(int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Playlist> getAllPlaylists(int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Track> getTrackForId(String id) {
        Result<Track> result = getFromCache(trackCache, id);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            // Here size is 0 before the first load, and the item callback only stores the track if
            // the list is still empty at that point.
            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                // The single-object endpoint takes no paging arguments, so size is used only as
                // the callback's expected list length.
                restClient.getService().getTrackForId(id, new ItemCallback<Track, DeezerTrack>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Track> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onTrackUpdated(response);
                        }
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Artist> getArtistForId(String id) {
        Result<Artist> result = getFromCache(artistCache, id);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                restClient.getService().getArtistForId(id, new ItemCallback<Artist, DeezerArtist>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Artist> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onArtistUpdated(response);
                        }
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Album> getAlbumForId(String id) {
        Result<Album> result = getFromCache(albumCache, id);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                restClient.getService().getAlbumForId(id, new ItemCallback<Album, DeezerAlbum>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Album> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onAlbumUpdated(response);
                        }
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Playlist> getPlaylistForId(String id) {
        Result<Playlist> result = getFromCache(playlistCache, id);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                restClient.getService().getPlaylistForId(id, new ItemCallback<Playlist, DeezerPlaylist>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Playlist> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onPlaylistUpdated(response);
                        }
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public boolean isTrackPresent(Track track) {
        // Always reports the track as present, whatever track is passed.
        return true;
    }

    /**
     * The genre list has no key, so one field holds it instead of an LruCache; it is created on
     * first use and paged like the other lists.
     */
    public Result<Genre> getGenres(final int position) {
        // getOrCreate sets code 1 but no request id or query, so copies of this Result carry
        // whatever Result uses by default for those.
        genres = getOrCreate(genres);

        if (genres.isLoading()) {
            return copyWithSourceId(genres, getId());
        } else {
            genres.setLoading(true);

            final int size = resolveSize(genres);

            if (genres.getResultCode() == 1) {
                // The callback is given the genres field itself, which is why notifyListeners
                // reads the callback's result and not the field that release may set to null.
                restClient.getService().getGenres(size, null, new CollectionCallback<Genre, DeezerGenre>(genres, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Genre> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onGenresUpdated(response);
                        }
                    }
                });
            } else {
                genres.setLoading(false);
                genres.setResultCode(2);
            }

            return copyWithSourceId(genres, getId());
        }
    }

    public Result<Track> getTracksForGenre(String genreId, final int position) {
        // The genre's tracks come from the genre chart response, which holds several lists;
        // ChartsCallback keeps only the track list.
        Result<Track> result = getFromCache(tracksForGenreCache, genreId);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                restClient.getService().getChartsForGenre(genreId, size, null, new ChartsCallback<Track, DeezerTrack>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Track> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onTracksForGenreUpdated(response);
                        }
                    }

                    @Override
                    public void storeCharts(DeezerCharts object) {
                        // Picks the chart's track list; applyCollectionPage then merges it with
                        // the offset and next-page rules used for ordinary collections.
                        collection = object.getTracks();
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    public Result<Artist> getArtistsForGenre(String genreId, final int position) {
        // Same chart endpoint as getTracksForGenre, but the callback keeps the artist list, and
        // the result is cached separately in artistsForGenreCache.
        Result<Artist> result = getFromCache(artistsForGenreCache, genreId);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                restClient.getService().getChartsForGenre(genreId, size, null, new ChartsCallback<Artist, DeezerArtist>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Artist> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onArtistsForGenreUpdated(response);
                        }
                    }

                    @Override
                    public void storeCharts(DeezerCharts object) {
                        // Picks the artist list out of the chart response for merging.
                        collection = object.getArtists();
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    public Result<Album> getAlbumsForGenre(String genreId, final int position) {
        // Albums for a genre, taken from the album list of the same chart endpoint.
        Result<Album> result = getFromCache(albumsForGenreCache, genreId);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                restClient.getService().getChartsForGenre(genreId, size, null, new ChartsCallback<Album, DeezerAlbum>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Album> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onAlbumsForGenreUpdated(response);
                        }
                    }

                    @Override
                    public void storeCharts(DeezerCharts object) {
                        // Picks the album list out of the chart response for merging.
                        collection = object.getAlbums();
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    public Result<Playlist> getPlaylistsForGenre(String genreId, final int position) {
        // Playlists for a genre, taken from the playlist list of the same chart endpoint.
        Result<Playlist> result = getFromCache(playlistsForGenreCache, genreId);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                restClient.getService().getChartsForGenre(genreId, size, null, new ChartsCallback<Playlist, DeezerPlaylist>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Playlist> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onPlaylistsForGenreUpdated(response);
                        }
                    }

                    @Override
                    public void storeCharts(DeezerCharts object) {
                        // Picks the playlist list out of the chart response for merging.
                        collection = object.getPlaylists();
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    public Result<Radio> getRadiosForGenre(String genreId, final int position) {
        // Unlike the other genre getters, radios come from a plain collection endpoint, so an
        // ordinary CollectionCallback is used.
        Result<Radio> result = getFromCache(radiosForGenreCache, genreId);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                restClient.getService().getRadiosForGenre(genreId, size, null, new CollectionCallback<Radio, DeezerRadio>(result, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Radio> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onRadiosForGenreUpdated(response);
                        }
                    }
                });
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    public Result<Track> getTracksForRadio(final String radioId, final int position) {
        // Pages through a radio's tracks keyed by radio id; like the artist, album and playlist
        // getters, it turns a NumberFormatException into code 42.
        Result<Track> result = getFromCache(tracksForRadioCache, radioId);

        if (result.isLoading()) {
            return copyWithSourceId(result, getId());
        } else {
            result.setLoading(true);

            final int size = resolveSize(result);

            if (result.getResultCode() == 1) {
                try {
                    restClient.getService().getTracksForRadio(radioId, size, null, new CollectionCallback<Track, DeezerTrack>(result, size) {
                        @Override
                        public void notifyListeners() {
                            Result<Track> response = copyWithSourceId(result, getId());
                            for (MusicSourceListener listener : listeners) {
                                listener.onTracksForRadioUpdated(response);
                            }
                        }
                    });
                } catch (NumberFormatException e) {
                    result.setLoading(false);
                    result.setResultCode(42);
                    return copyWithSourceId(result, getId());
                }
            } else {
                result.setLoading(false);
                result.setResultCode(2);
            }

            return copyWithSourceId(result, getId());
        }
    }

    @Override
    public Result<Track> getTracksForUser(String userId, final int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Playlist> getPlaylistsForUser(String userId, int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ConnectableSource getConnectableSource() {
        // Gives the same library object that was passed to the constructor.
        return source;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    /**
     * Fetches the signed-in user's profile with the current access token and keeps it until
     * release; once loaded, code 2 and a list of one stop further requests.
     */
    public Result<User> getMe() {
        me = getOrCreate(me);

        if (me.isLoading()) {
            return copyWithSourceId(me, getId());
        } else {
            me.setLoading(true);

            final int size = resolveSize(me);

            if (me.getResultCode() == 1) {
                // The token is read when the request is built, so a token that changes later is
                // only used by requests sent after the change.
                restClient.getService().getMe(source.getConnect().getAccessToken(), new ItemCallback<User, DeezerUser>(me, size) {
                    @Override
                    public void notifyListeners() {
                        Result<User> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onMeUpdated(response);
                        }
                    }
                });
            } else {
                me.setLoading(false);
                me.setResultCode(2);
            }

            return copyWithSourceId(me, getId());
        }
    }

    @Override
    public Result<Track> getUserTracks(int position) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Track> getFavoritedTracks(final int position) {
        favoritedTracks = getOrCreate(favoritedTracks);

        if (favoritedTracks.isLoading()) {
            return copyWithSourceId(favoritedTracks, getId());
        } else {
            favoritedTracks.setLoading(true);

            final int size = resolveSize(favoritedTracks);

            if (favoritedTracks.getResultCode() == 1) {
                // The request starts at size, the cached item count the callback checks the page
                // against.
                restClient.getService().getFavoritedTracksForMe(source.getConnect().getAccessToken(), size, null, new CollectionCallback<Track, DeezerTrack>(favoritedTracks, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Track> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onFavoritedTracksUpdated(response);
                        }
                    }
                });
            } else {
                favoritedTracks.setLoading(false);
                favoritedTracks.setResultCode(2);
            }

            return copyWithSourceId(favoritedTracks, getId());
        }
    }

    @Override
    public Result<Artist> getUserArtists(final int position) {
        myArtists = getOrCreate(myArtists);

        if (myArtists.isLoading()) {
            return copyWithSourceId(myArtists, getId());
        }

        myArtists.setLoading(true);

        final int size = resolveSize(myArtists);

        if (myArtists.getResultCode() == 1) {
            restClient.getService().getArtistsForMe(source.getConnect().getAccessToken(), size, null, new CollectionCallback<Artist, DeezerArtist>(myArtists, size) {
                @Override
                public void notifyListeners() {
                    Result<Artist> response = copyWithSourceId(result, getId());
                    for (MusicSourceListener listener : listeners) {
                        listener.onMyArtistsUpdated(response);
                    }
                }
            });
        } else {
            myArtists.setLoading(false);
            myArtists.setResultCode(2);
        }

        return copyWithSourceId(myArtists, getId());
    }

    @Override
    public Result<Album> getUserAlbums(final int position) {
        myAlbums = getOrCreate(myAlbums);

        if (myAlbums.isLoading()) {
            return copyWithSourceId(myAlbums, getId());
        } else {
            myAlbums.setLoading(true);

            final int size = resolveSize(myAlbums);

            if (myAlbums.getResultCode() == 1) {
                restClient.getService().getAlbumsForMe(source.getConnect().getAccessToken(), size, null, new CollectionCallback<Album, DeezerAlbum>(myAlbums, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Album> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onMyAlbumsUpdated(response);
                        }
                    }
                });
            } else {
                myAlbums.setLoading(false);
                myAlbums.setResultCode(2);
            }

            return copyWithSourceId(myAlbums, getId());
        }
    }

    @Override
    public Result<Playlist> getUserPlaylists(final int position) {
        myPlaylists = getOrCreate(myPlaylists);

        if (myPlaylists.isLoading()) {
            return copyWithSourceId(myPlaylists, getId());
        } else {
            myPlaylists.setLoading(true);

            final int size = resolveSize(myPlaylists);

            if (myPlaylists.getResultCode() == 1) {
                restClient.getService().getPlaylistsForMe(source.getConnect().getAccessToken(), size, null, new CollectionCallback<Playlist, DeezerPlaylist>(myPlaylists, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Playlist> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onMyPlaylistsUpdated(response);
                        }
                    }
                });
            } else {
                myPlaylists.setLoading(false);
                myPlaylists.setResultCode(2);
            }

            return copyWithSourceId(myPlaylists, getId());
        }
    }

    /**
     * Pages through the signed-in user's radios; paging and error codes work as for the other
     * per-user lists.
     */
    public Result<Radio> getRadiosForMe(final int position) {
        myRadios = getOrCreate(myRadios);

        if (myRadios.isLoading()) {
            return copyWithSourceId(myRadios, getId());
        } else {
            myRadios.setLoading(true);

            final int size = resolveSize(myRadios);

            if (myRadios.getResultCode() == 1) {
                restClient.getService().getRadiosForMe(source.getConnect().getAccessToken(), size, null, new CollectionCallback<Radio, DeezerRadio>(myRadios, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Radio> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onMyRadiosUpdated(response);
                        }
                    }
                });
            } else {
                myRadios.setLoading(false);
                myRadios.setResultCode(2);
            }

            return copyWithSourceId(myRadios, getId());
        }
    }

    /**
     * Pages through the signed-in user's listening history; each call that is not turned back asks
     * for the items after the ones already cached.
     */
    public Result<Track> getHistoryForMe(final int position) {
        historyTracks = getOrCreate(historyTracks);

        if (historyTracks.isLoading()) {
            return copyWithSourceId(historyTracks, getId());
        } else {
            historyTracks.setLoading(true);

            final int size = resolveSize(historyTracks);

            if (historyTracks.getResultCode() == 1) {
                restClient.getService().getHistoryForMe(source.getConnect().getAccessToken(), size, null, new CollectionCallback<Track, DeezerTrack>(historyTracks, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Track> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onHistoryUpdated(response);
                        }
                    }
                });
            } else {
                historyTracks.setLoading(false);
                historyTracks.setResultCode(2);
            }

            return copyWithSourceId(historyTracks, getId());
        }
    }

    /**
     * Pages through tracks recommended to the signed-in user, kept in one field until release.
     */
    public Result<Track> getTracksRecommendationForMe(int position) {
        recommendedTracks = getOrCreate(recommendedTracks);

        if (recommendedTracks.isLoading()) {
            return copyWithSourceId(recommendedTracks, getId());
        } else {
            recommendedTracks.setLoading(true);

            final int size = resolveSize(recommendedTracks);

            if (recommendedTracks.getResultCode() == 1) {
                restClient.getService().getTracksRecommendationForMe(source.getConnect().getAccessToken(), size, null, new CollectionCallback<Track, DeezerTrack>(recommendedTracks, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Track> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onRecommendedTracksUpdated(response);
                        }
                    }
                });
            } else {
                recommendedTracks.setLoading(false);
                recommendedTracks.setResultCode(2);
            }

            return copyWithSourceId(recommendedTracks, getId());
        }
    }

    /**
     * Pages through albums recommended to the signed-in user, kept in one field until release.
     */
    public Result<Album> getAlbumsRecommendationForMe(int position) {
        recommendedAlbums = getOrCreate(recommendedAlbums);

        if (recommendedAlbums.isLoading()) {
            return copyWithSourceId(recommendedAlbums, getId());
        } else {
            recommendedAlbums.setLoading(true);

            final int size = resolveSize(recommendedAlbums);

            if (recommendedAlbums.getResultCode() == 1) {
                restClient.getService().getAlbumsRecommendationForMe(source.getConnect().getAccessToken(), size, null, new CollectionCallback<Album, DeezerAlbum>(recommendedAlbums, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Album> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onRecommendedAlbumsUpdated(response);
                        }
                    }
                });
            } else {
                recommendedAlbums.setLoading(false);
                recommendedAlbums.setResultCode(2);
            }

            return copyWithSourceId(recommendedAlbums, getId());
        }
    }

    /**
     * Pages through playlists recommended to the signed-in user, kept in one field until release.
     */
    public Result<Playlist> getPlaylistsRecommendationForMe(int position) {
        recommendedPlaylists = getOrCreate(recommendedPlaylists);

        if (recommendedPlaylists.isLoading()) {
            return copyWithSourceId(recommendedPlaylists, getId());
        } else {
            recommendedPlaylists.setLoading(true);

            final int size = resolveSize(recommendedPlaylists);

            if (recommendedPlaylists.getResultCode() == 1) {
                restClient.getService().getPlaylistsRecommendationForMe(source.getConnect().getAccessToken(), size, null, new CollectionCallback<Playlist, DeezerPlaylist>(recommendedPlaylists, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Playlist> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onRecommendedPlaylistsUpdated(response);
                        }
                    }
                });
            } else {
                recommendedPlaylists.setLoading(false);
                recommendedPlaylists.setResultCode(2);
            }

            return copyWithSourceId(recommendedPlaylists, getId());
        }
    }

    /**
     * Pages through radios recommended to the signed-in user, kept in one field until release.
     */
    public Result<Radio> getRadiosRecommendationForMe(int position) {
        recommendedRadios = getOrCreate(recommendedRadios);

        if (recommendedRadios.isLoading()) {
            return copyWithSourceId(recommendedRadios, getId());
        } else {
            recommendedRadios.setLoading(true);

            final int size = resolveSize(recommendedRadios);

            if (recommendedRadios.getResultCode() == 1) {
                restClient.getService().getRadiosRecommendationForMe(source.getConnect().getAccessToken(), size, null, new CollectionCallback<Radio, DeezerRadio>(recommendedRadios, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Radio> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onRecommendedRadiosUpdated(response);
                        }
                    }
                });
            } else {
                recommendedRadios.setLoading(false);
                recommendedRadios.setResultCode(2);
            }

            return copyWithSourceId(recommendedRadios, getId());
        }
    }

    /**
     * Pages through the signed-in user's flow tracks; listeners are told through onFlowUpdated.
     */
    public Result<Track> getFlowForMe(int position) {
        flowTracks = getOrCreate(flowTracks);

        if (flowTracks.isLoading()) {
            return copyWithSourceId(flowTracks, getId());
        } else {
            flowTracks.setLoading(true);

            final int size = resolveSize(flowTracks);

            if (flowTracks.getResultCode() == 1) {
                restClient.getService().getFlowForMe(source.getConnect().getAccessToken(), size, null, new CollectionCallback<Track, DeezerTrack>(flowTracks, size) {
                    @Override
                    public void notifyListeners() {
                        Result<Track> response = copyWithSourceId(result, getId());
                        for (MusicSourceListener listener : listeners) {
                            listener.onFlowUpdated(response);
                        }
                    }
                });
            } else {
                flowTracks.setLoading(false);
                flowTracks.setResultCode(2);
            }

            return copyWithSourceId(flowTracks, getId());
        }
    }

    @Override
    public File downloadTrack(final Track object, DownloadListener listener) {
        File file;

        // A missing track or track id fails at once: the listener, if one was given, hears
        // onDownloadFailed, and null is returned.
        if (object == null || object.getDataId() == null) {
            file = null;

            if (listener != null) {
                listener.onDownloadFailed();
            }
        } else {
            // The pool works as a cache keyed by the Deezer track id, so repeated calls for the
            // same track do not download it again.
            file = fullTrackDownloader.get(object.getDataId());

            if (file == null) {
                // The full track needs both the library's own access token and the user connection
                // token; the endpoint is read from a system property with a built-in default, and
                // the pool is passed in so the downloader can store the file there.
                new DeezerTrackDownloader(object.getDataId(), source.getAccessToken(), source.getConnect().getAccessToken(), listener, fullTrackDownloader).download(System.getProperty("renvoza.deezer.partnerUrl", "https://api.mixer.example/v1/partner/deezer/track"));
            }
        }

        return file;
    }

    /**
     * Works like downloadTrack but for the preview, cached in its own pool; the track must be a
     * DeezerTrack, because its preview URL is read through a cast.
     */
    public File downloadPreview(final Track object, DownloadListener listener) {
        File file;

        if (object == null || object.getDataId() == null) {
            file = null;

            if (listener != null) {
                listener.onDownloadFailed();
            }
        } else {
            file = previewDownloader.get(object.getDataId());

            if (file == null) {
                // Previews are fetched straight from the preview URL with no tokens.
                new DeezerTrackDownloader(object.getDataId(), listener, previewDownloader).download(((DeezerTrack) object).getPreviewUrl());
            }
        }

        return file;
    }

    /**
     * Any change in login state, successful or not, runs release, so user-specific lists and
     * downloads from the earlier session are dropped and fetched again on demand.
     */
    @Override
    public void onLoggedIn() {
        release();
    }

    @Override
    public void onLoggedOut() {
        release();
    }

    @Override
    public void onLoginFailed() {
        release();
    }

    /**
     * Clear the specified cache
     *
     * @param cache to clear
     */
    private static <U> void clearCache(LruCache<String, U> cache) {
        // Keys are read from a snapshot, which LruCache returns as a separate map, so removing
        // entries does not change the collection being looped over.
        for (String key : cache.snapshot().keySet()) {
            cache.remove(key);
        }
    }

    /**
     * Resolve the size parameter depending of the current state of the current result.
     *
     * @param result {@link Result} to check
     * @return Current size of the result, used as the request offset
     */
    private static <T> int resolveSize(Result<T> result) {
        // Returns the cached list size as the next request offset, and sets the code that tells
        // the getter whether a request is needed. For example: 50 items with total 51 and code 0
        // ends as code 1, so a request starts at 50; 50 items with total 50 and code 2 keeps code
        // 2, so nothing is sent; 20 items with total 30 and code 2 drops back to code 1 and
        // fetches again.
        synchronized (result) {
            int size = result.getResultList().size();

            // reset the state when the total doesn't match the loaded size
            if (result.getTotal() != size) {
                result.setResultCode(1);
            }

            // Any code other than 2, including an earlier 42, becomes 1, so failed lists are
            // retried on the next call.
            if (result.getResultCode() != 2) {
                result.setResultCode(1);
            }

            return size;
        }
    }

    /**
     * Used for the unkeyed fields: creates an empty Result with code 1 when the field is null so
     * the first call always sends a request.
     */
    private static <T extends Data> Result<T> getOrCreate(Result<T> result) {
        if (result == null) {
            result = new Result<T>();
            result.setResultCode(1);
        }

        return result;
    }

    /**
     * Fetch a {@link Result} from the cache, if it not exist creates it.
     *
     * @param cache to fetch from
     * @param key   to search for
     * @return result
     */
    private static <T extends Data> Result<T> getFromCache(LruCache<String, Result<T>> cache, String key) {
        // A miss creates the Result and stores it under the key right away, so the callback and
        // any later call for the same key work on the same object.
        Result<T> result = cache.get(key);

        if (result == null) {
            result = new Result<T>();
            result.setResultCode(1);
            // The key is kept as both the request id and the query so the copies sent to listeners
            // tell which query or parent id they belong to.
            result.setRequestId(key);
            result.setQuery(key);
            cache.put(key, result);
        }

        return result;
    }

    /**
     * Copy a {@link Result} and change the source Id of all its items.
     *
     * @param copy {@link Result} to copy
     * @param id   of the new result content.
     * @return New copy of a {@link Result}
     */
    private static <T extends Data> Result<T> copyWithSourceId(Result<T> copy, int id) {
        // Callers and listeners get this new Result, so they never hold the cached object whose
        // list the callbacks replace.
        Result<T> duplicate = new Result<T>();

        synchronized (copy) {
            duplicate.setRequestId(copy.getQuery());

            final List<T> tempList = new ArrayList<T>();
            // Only the references are copied into the new list, so the source id set below is also
            // written onto the items kept in the cache.
            tempList.addAll(copy.getResultList());

            for (T data : tempList) {
                data.setSourceId(id);
            }

            // The copy's list is read-only, so a caller that tries to add or remove items gets an
            // UnsupportedOperationException instead of changing the snapshot.
            final List<T> unmodifiableList = Collections.unmodifiableList(tempList);

            duplicate.setResultList(unmodifiableList);
            duplicate.setTotal(copy.getTotal());
            duplicate.setResultCode(copy.getResultCode());
            duplicate.setQuery(copy.getQuery());
        }
        return duplicate;
    }

    /**
     * Apply a collection as a result page.
     *
     * @param position             starting point at the result.
     * @param deezerCollection     collection to extract data from.
     */
    private static <T extends Data> void applyCollectionPage(int position, Result<T> result, DeezerCollection<? extends T> deezerCollection) {
        // Locked on the Result so resolveSize and copyWithSourceId do not see a half-merged list.
        // For example, with 25 items cached and position 25, a page of 25 that has a next link
        // gives 50 items, total 51 and code 0; the same page with no next link gives 50 items, the
        // server's total and code 2.
        synchronized (result) {

            // Update total count.
            final int currentTotal = result.getTotal();
            final int currentSize = result.getResultList().size();
            final int newTotal = deezerCollection.getTotal();

            // The server total is stored first, but when a next link exists it is replaced below.
            if (currentTotal != newTotal) {
                result.setTotal(newTotal);
            }

            // The page is merged only if it starts right after the cached items; if the list size
            // has changed since the request was sent, the page is thrown away and code 42 is set.
            if (currentSize == position) {
                final List<? extends T> data = deezerCollection.getData();

                // Extract the data
                result.setResultList(mergeLists(result.getResultList(), data));

                // Update the hasNext properties.
                if (deezerCollection.getNext() != null) {
                    // Setting the total to one more than the list size keeps total and size
                    // different, so resolveSize always asks for the next page even when the
                    // server's total is smaller.
                    result.setTotal(result.getResultList().size() + 1);
                    result.setResultCode(0);
                } else {
                    // With no next link, code 2 is kept only if the server total matches the
                    // merged size; if they differ, resolveSize resets the code and the next call
                    // fetches again from the end of the list.
                    result.setResultCode(2);
                }
            } else {
                // A stale page marks the Result as failed without changing its list.
                result.setResultCode(42);
            }
        }
    }

    /**
     * Stores a single fetched object as a one-element list under the Result lock; for item
     * requests position is the list size when the request was sent, normally 0.
     */
    private static <T extends Data, U extends T> void applyItem(int position, Result<T> result, U item) {
        synchronized (result) {

            // Update total count.
            final int currentTotal = result.getTotal();
            final int currentSize = result.getResultList().size();
            // A single item always makes the total 1, so after a successful store the size and
            // total match and resolveSize keeps code 2.
            final int newTotal = 1;

            result.setTotal(newTotal);

            // If the list already held the item when this reply arrived, the sizes differ (1
            // against 0), and the reply is marked 42 instead of replacing it.
            if (currentSize == position) {
                List<T> dataList = new ArrayList<T>();
                dataList.add(item);

                result.setResultList(dataList);
                result.setResultCode(2);
            } else {
                result.setResultCode(42);
            }
        }
    }

    /**
     * Builds a new list with the cached items first and the new page after them, so callers that
     * hold the old list see no change; a null on either side counts as empty, so two nulls give an
     * empty list.
     */
    private static <U> List<U> mergeLists(List<U> destination, List<? extends U> source) {
        final List<U> merge = new ArrayList<U>();

        if (destination != null) {
            merge.addAll(destination);
        }

        if (source != null) {
            merge.addAll(source);
        }

        return merge;
    }
}
