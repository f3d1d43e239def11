/*
 * Serves SoundCloud tracks, playlists and users to the music-source framework by turning each
 * request into a cached Result that fills page by page through asynchronous REST calls. Each fetch
 * method looks up or creates a Result, either as an entry in a per-key LruCache or as an
 * account-wide field. If a request is already loading, it returns a copy at once; otherwise
 * preparePage decides from the item count, total and result code whether another page is needed.
 * The Retrofit callbacks merge each reply with appendPage or appendItem, then push a copy tagged
 * with this source's id to every listener. Login, failed login and logout wipe all cached state
 * through release, and track files come from a small file cache or a newly started downloader.
 */
package com.belberio.android.sdk.soundcloudsource.library;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.belberio.android.sdk.soundcloudsource.library.download.DownloadedFileCache;
import com.belberio.android.sdk.soundcloudsource.library.download.SoundCloudDownloader;
import com.belberio.android.sdk.soundcloudsource.library.model.paging.CollectionItem;
import com.belberio.android.sdk.soundcloudsource.library.model.paging.PagedCollection;
import com.belberio.android.sdk.soundcloudsource.library.model.paging.PagedList;
import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudPlaylist;
import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudTrack;
import com.belberio.android.sdk.soundcloudsource.library.model2.SoundCloudUser;
import com.belberio.android.sdk.soundcloudsource.library.rest.SoundcloudClient;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.Source.Result;
import com.sdk.android.djit.source.remote.ConnectableSource;
import com.sdk.android.djit.source.remote.DownloadListener;
import com.sdk.android.djit.source.remote.RemoteSource;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Data;
import com.sdk.android.djit.datamodels.Genre;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.datamodels.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implementation of {@link RemoteSource} for soundcloud music api
 */
public class SoundCloudLibrary extends RemoteSource implements SoundcloudSource.ConnectionListener {

    /**
     * Account-wide activity result, created lazily by ensureResult and set to null by release; the
     * next href stored on it by the previous reply supplies the cursor for the following request.
     */
    Result<Track> myActivityTracks;

    /**
     * Followings and followers fill through PagedResponseCallback, whose parseItems copies the
     * server's next href onto these fields.
     */
    Result<User> myFollowings;
    Result<User> myFollowers;
    private Result<Genre> genresSecondary;

    /**
     * Callback for replies whose body wraps the items: T is the Result's element type, U the
     * parsed element type and V the body type. Subclasses pull the items out in parseItems and say
     * in hasMorePages whether the list is closed.
     */
    abstract class PagedResponseCallback<T extends Data, U extends T, V> implements Callback<V> {
        protected Result<T> result;
        /**
         * Item count the result had when the request was built; appendPage discards the page with
         * code 42 if the count differs when the reply arrives.
         */
        protected int offset;
        /**
         * Last successful body; hasMorePages and some notifyListeners overrides read it, and it
         * stays null until success runs.
         */
        protected V response;

        public PagedResponseCallback(Result<T> result, int offset) {
            this.result = result;
            this.offset = offset;
        }

        @Override
        public void success(V o, Response response) {
            if (result != null) {
                // Stored before parseItems and hasMorePages run, since hasMorePages reads this
                // field rather than a parameter.
                this.response = o;
                List<U> items = parseItems(o);
                appendPage(offset, result, items);
                // A true return closes the list: code 2 with total equal to the item count, the
                // one state preparePage leaves without sending a request. Otherwise appendPage's
                // code 0 and total of count + 1 remain, so the next call fetches again. Example:
                // 40 items gives total 40 and code 2.
                if (hasMorePages()) {
                    result.setResultCode(2);
                    result.setTotal(result.getResultList().size());
                }
                // Loading is cleared before listeners run, so a listener that calls the fetch
                // method again can start the next request instead of getting the running-request
                // copy.
                result.setLoading(false);
                notifyListeners();
            }
        }

        /**
         * Turns the body into the items to append; overrides may also record paging data such as
         * the next href on the shared result.
         */
        public abstract List<U> parseItems(V o);

        public abstract void notifyListeners();


        @Override
        public void failure(RetrofitError retrofitError) {
            // Failure keeps the items already loaded and sets code 42; because preparePage turns
            // every code other than 2 into 1, the next call retries from the same offset.
            if (result != null) {
                result.setResultCode(42);
                result.setLoading(false);
                notifyListeners();
            }
        }

        /**
         * Called only after a successful parse, with response set; true marks the result complete.
         */
        protected abstract boolean hasMorePages();
    }

    /**
     * Callback for endpoints that answer with a bare list: the whole list is appended as one page,
     * so an empty list ends the result with code 2 and a non-empty one leaves code 0 for another
     * page.
     */
    abstract class ListResponseCallback<T extends Data, U extends T> implements Callback<List<U>> {
        protected Result<T> result;
        protected int offset;

        public ListResponseCallback(Result<T> result, int offset) {
            this.result = result;
            this.offset = offset;
        }

        @Override
        public void success(List<U> list, Response response) {
            onListResponse(list, response);
        }


        public void onListResponse(List<U> list, Response response) {
            if (result != null) {
                // Example: with 20 cached items and offset 20, a page of 20 gives 40 items, total
                // 41 and code 0; an empty page gives total 20 and code 2.
                appendPage(offset, result, list);
                result.setLoading(false);
                notifyListeners();
            }
        }

        public abstract void notifyListeners();


        @Override
        public void failure(RetrofitError retrofitError) {
            // Same failure handling as PagedResponseCallback: items kept, code 42, loading
            // cleared, listeners told.
            if (result != null) {
                result.setResultCode(42);
                result.setLoading(false);
                notifyListeners();
            }
        }

    }


    /**
     * Callback for single-object endpoints: appendItem replaces the list with that one object and
     * sets code 2, so later calls for the same key are served from the cache without a request.
     */
    abstract class ItemResponseCallback<T extends Data, U extends T> implements Callback<U> {
        protected Result<T> result;
        protected int offset;

        public ItemResponseCallback(Result<T> result, int offset) {
            this.result = result;
            this.offset = offset;
        }

        @Override
        public void success(U u, Response response) {
            onItemResponse(u, response);
        }


        public void onItemResponse(U u, Response response) {
            if (result != null) {
                appendItem(offset, result, u);
                result.setLoading(false);
                notifyListeners();
            }
        }

        public abstract void notifyListeners();


        @Override
        public void failure(RetrofitError retrofitError) {
            if (result != null) {
                result.setResultCode(42);
                result.setLoading(false);
                notifyListeners();
            }
        }

    }


    private RestAdapter.LogLevel logLevel;
    private SoundcloudClient restClient;
    /**
     * Per-key results, each LruCache holding at most 10 entries since every entry counts as one.
     * An evicted key starts again from an empty Result on its next lookup, while a callback still
     * in flight keeps writing to the evicted object.
     */
    private LruCache<String, Result<Track>> trackSearchCache;
    private LruCache<String, Result<Playlist>> playlistSearchCache;
    private LruCache<String, Result<Track>> trackByIdCache;
    private LruCache<String, Result<Playlist>> playlistByIdCache;
    private LruCache<String, Result<User>> userCache;
    private LruCache<String, Result<Track>> playlistTracksCache;
    private LruCache<String, Result<Track>> trackCache;
    private LruCache<String, Result<Track>> userTracksCache;
    private LruCache<String, Result<Playlist>> userPlaylistsCache;
    private LruCache<String, Result<Track>> userFavoritesCache;
    private Context context;
    /**
     * Account-wide results belong to the logged-in user, not to a string key; ensureResult creates
     * them on first use and release sets them back to null.
     */
    Result<Track> myTracks;
    private Result<Playlist> myPlaylists;
    private Result<Track> myFavoriteTracks;
    private SoundcloudSource manager;
    /**
     * Downloaded files keyed by track data id; it is an LruCache keyed by String, is handed to
     * every SoundCloudDownloader and is emptied by release.
     */
    private DownloadedFileCache fileCache;
    private Result<User> users;
    private Result<Genre> genres;
    /**
     * Set through setSyncState and reported as getType; values 1 and 2 make getMyTracks flag its
     * tracks as recordable.
     */
    int syncState = 0;

    public SoundCloudLibrary(int sourceId, SoundcloudSource manager, RestAdapter.LogLevel logLevel) {
        super(sourceId);
        this.logLevel = logLevel;
        this.manager = manager;
        // Registration routes the manager's login, login-failure and logout events to the handlers
        // below, each of which calls release.
        this.manager.addListener(this);
        this.restClient = new SoundcloudClient(this.logLevel);
        this.trackSearchCache = new LruCache<String, Result<Track >>(10);
        this.playlistSearchCache = new LruCache<String, Result<Playlist >>(10);
        this.trackByIdCache = new LruCache<String, Result<Track >>(10);
        this.playlistByIdCache = new LruCache<String, Result<Playlist >>(10);
        this.userCache = new LruCache<String, Result<User>>(10);
        this.playlistTracksCache = new LruCache<String, Result<Track>>(10);
        this.trackCache = new LruCache<String, Result<Track>>(10);
        this.userTracksCache = new LruCache<String, Result<Track>>(10);
        this.userPlaylistsCache = new LruCache<String, Result<Playlist>>(10);
        this.userFavoritesCache = new LruCache<String, Result<Track>>(10);
        this.fileCache = new DownloadedFileCache(4);
    }

    /**
     * Empties every keyed cache and drops each account-wide result, so the next fetch starts from
     * a fresh Result with code 1. Callbacks already in flight still hold the old results in their
     * result field and update those.
     */
    @Override
    public void release() {
        clearCache(trackSearchCache);
        clearCache(playlistSearchCache);
        clearCache(trackByIdCache);
        clearCache(playlistByIdCache);
        clearCache(userCache);
        clearCache(playlistTracksCache);
        clearCache(trackCache);
        clearCache(userTracksCache);
        clearCache(userPlaylistsCache);
        clearCache(userFavoritesCache);
        clearCache(fileCache);
        this.myActivityTracks = null;
        this.users = null;

        this.myTracks = null;
        this.myPlaylists = null;
        this.myFavoriteTracks = null;
        this.myFollowers = null;
        this.myFollowings = null;

        this.genres = null;
        this.genresSecondary = null;
    }

    @Override
    public boolean recordAllowed() {
        return false;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Albums, artists and library-wide listings are not offered by this source; each of these
     * methods throws UnsupportedOperationException on every call.
     */
    @Override
    public Result<Album> getAlbumsFromTrack(String trackId, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Track> getTracksForArtist(String artistId, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Track> getTracksForAlbum(String albumId, int offset) {
        throw new UnsupportedOperationException();
    }

    /**
     * Tracks of a playlist, cached per playlist id. The offset argument is not read: the offset
     * always comes from the cached item count. This request sends no offset at all, and the tracks
     * are taken from the returned playlist body.
     */
    @Override
    public Result<Track> getTracksForPlaylist(String playlistId, int offset) {
        Result<Track> result = getOrCreateEntry(this.playlistTracksCache, playlistId);

        // While a request is loading, callers get a copy of the current state and no second
        // request starts; listeners hear the outcome when the callback ends.
        if (result.isLoading()) {  // a request is already running
            return copyWithSourceId(result, getId());
        }

        // no request running, test if we have all required items
        result.setLoading(true);
        // preparePage returns the cached item count as the offset and sets code 1 unless the
        // result is already complete.
        int rOffset = preparePage(result);

        // Only code 1 sends a request; loading then stays true until the callback's success or
        // failure clears it.
        if (result.getResultCode() == 1) {

            this.restClient.getService().getTracksForPlaylist(playlistId, this.manager.getClientId(), this.manager.getAccessToken(), new PagedResponseCallback<Track, SoundCloudTrack, SoundCloudPlaylist>(result, rOffset) {

                @Override
                public void notifyListeners() {
                    Result<Track> copy = copyWithSourceId(result, getId());

                    for (MusicSourceListener l : listeners) {
                        l.onTracksForPlaylist(copy);
                    }
                }

                @Override
                public List<SoundCloudTrack> parseItems(SoundCloudPlaylist o) {
                    return o.getTracks();
                }

                @Override
                protected boolean hasMorePages() {
                    // The list counts as finished when the playlist's track count is at most the
                    // number of tracks received. With 12 tracks and a count of 12, 12 < 13 is
                    // true; with 8 tracks and a count of 12, 12 < 9 is false and code 0 remains.
                    return this.response.getTrackCount() < this.response.getTracks().size() + 1;
                }
            });
        } else {
            // Nothing to fetch: loading is cleared again and the result reports code 2.
            result.setLoading(false);
            result.setResultCode(2);
        }

        // When a request was sent, this copy still shows the state before the reply; loaded items
        // reach callers only through the listener.
        return copyWithSourceId(result, getId());

    }



    @Override
    public Result<Album> getAlbumForArtist(String artistId, int offset) {
        throw new UnsupportedOperationException();
    }

    /**
     * Search results are cached per query string and requested 20 at a time, with the cached item
     * count sent as offset.
     */
    @Override
    public Result<Track> searchTracks(String query, int offset) {
        Result<Track> result = getOrCreateEntry(this.trackSearchCache, query);

        if (result.isLoading()) {  // a request is already running
            return copyWithSourceId(result, getId());
        }

        // no request running, test if we have all required items
        result.setLoading(true);
        int rOffset = preparePage(result);
        int rLimit = 20;

        if (result.getResultCode() == 1) {
            this.restClient.getService().getTracksForSearch(this.manager.getClientId(), this.manager.getAccessToken(), query,
                    rOffset, rLimit, new ListResponseCallback<Track, SoundCloudTrack>(result, rOffset) {

                        @Override
                        public void notifyListeners() {
                            Result<Track> copy = copyWithSourceId(result, getId());

                            for (MusicSourceListener l : listeners) {
                                l.onSearchTracks(copy);
                            }
                        }
                    });
        } else {
            result.setLoading(false);
            result.setResultCode(2);
        }

        return copyWithSourceId(result, getId());
    }

    @Override
    public Result<Artist> searchArtists(String query, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Album> searchAlbums(String query, int offset) {
        throw new UnsupportedOperationException();
    }

    /**
     * Same paging as searchTracks, against playlists, in a cache of its own.
     */
    @Override
    public Result<Playlist> searchPlaylists(String query, int offset) {
        Result<Playlist> result = getOrCreateEntry(this.playlistSearchCache, query);

        if (result.isLoading()) {  // a request is already running
            return copyWithSourceId(result, getId());
        }

        // no request running, test if we have all required items
        result.setLoading(true);
        int rOffset = preparePage(result);
        int rLimit = 20;

        if (result.getResultCode() == 1) {

            this.restClient.getService().getPlaylistsForSearch(this.manager.getClientId(), this.manager.getAccessToken(), query, rOffset, rLimit, new ListResponseCallback<Playlist, SoundCloudPlaylist>(result, rOffset) {

                @Override
                public void notifyListeners() {
                    Result<Playlist> copy = copyWithSourceId(result, getId());

                    for (MusicSourceListener l : listeners) {
                        l.onSearchPlaylists(copy);
                    }
                }
            });
        } else {
            result.setLoading(false);
            result.setResultCode(2);
        }

        return copyWithSourceId(result, getId());

    }

    @Override
    public Result<Track> getAllTracks(int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Album> getAllAlbums(int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Artist> getAllArtists(int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Playlist> getAllPlaylists(int offset) {
        throw new UnsupportedOperationException();
    }

    /**
     * A single track by id. After one success the entry holds that track with total 1 and code 2,
     * so preparePage keeps later calls off the network until the entry is evicted or released.
     */
    @Override
    public Result<Track> getTrackForId(String trackId) {
        Result<Track> result = getOrCreateEntry(this.trackByIdCache, trackId);

        if (result.isLoading()) {  // a request is already running
            return copyWithSourceId(result, getId());
        }

        // no request running, test if we have all required items
        result.setLoading(true);
        // For a fresh entry this is 0; appendItem still requires it to equal the item count when
        // the reply arrives.
        int rOffset = preparePage(result);

        if (result.getResultCode() == 1) {

            this.restClient.getService().getTrackForId(trackId, this.manager.getClientId(), this.manager.getAccessToken(), new ItemResponseCallback<Track, SoundCloudTrack>(result, rOffset) {
                @Override
                public void notifyListeners() {
                    Result<Track> copy = copyWithSourceId(result, getId());

                    for (MusicSourceListener l : listeners) {
                        l.onTrackForId(copy);
                    }
                }
            });
        } else {
            result.setLoading(false);
            result.setResultCode(2);
        }

        return copyWithSourceId(result, getId());

    }

    @Override
    public Result<Artist> getArtistForId(String artistId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Album> getAlbumForId(String albumId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Same flow as getTrackForId, keyed by playlist id in its own cache.
     */
    @Override
    public Result<Playlist> getPlaylistForId(String playlistId) {
        Result<Playlist> result = getOrCreateEntry(this.playlistByIdCache, playlistId);

        if (result.isLoading()) {  // a request is already running
            return copyWithSourceId(result, getId());
        }

        // no request running, test if we have all required items
        result.setLoading(true);
        int rOffset = preparePage(result);


        if (result.getResultCode() == 1) {

            this.restClient.getService().getPlaylistForId(playlistId, this.manager.getClientId(), this.manager.getAccessToken(), new ItemResponseCallback<Playlist, SoundCloudPlaylist>(result, rOffset) {
                @Override
                public void notifyListeners() {
                    Result<Playlist> copy = copyWithSourceId(result, getId());

                    for (MusicSourceListener l : listeners) {
                        l.onPlaylistForId(copy);
                    }
                }

            });
        } else {
            result.setLoading(false);
            result.setResultCode(2);
        }

        return copyWithSourceId(result, getId());
    }


    /**
     * Every track is reported as present; no check is made.
     */
    @Override
    public boolean isTrackPresent(Track track) {
        return true;
    }


    /**
     * User-scoped lists are cached per user id, in separate caches for tracks, playlists and
     * favorites, and each is paged 20 at a time.
     */
    @Override
    public Result<Track> getUserTracks(String userId, int offset) {
        Result<Track> result = getOrCreateEntry(this.userTracksCache, userId);

        if (result.isLoading()) {  // a request is already running
            return copyWithSourceId(result, getId());
        }

        // no request running, test if we have all required items
        result.setLoading(true);
        int rOffset = preparePage(result);
        int rLimit = 20;

        if (result.getResultCode() == 1) {
            this.restClient.getService().getTracksForUser(userId, this.manager.getClientId(), this.manager.getAccessToken(),
                    rOffset, rLimit, new ListResponseCallback<Track, SoundCloudTrack>(result, rOffset) {

                        @Override
                        public void notifyListeners() {
                            Result<Track> copy = copyWithSourceId(result, getId());

                            for (MusicSourceListener l : listeners) {
                                l.onUserTracks(copy);
                            }
                        }
                    });
        } else {
            result.setLoading(false);
            result.setResultCode(2);
        }

        return copyWithSourceId(result, getId());

    }

    @Override
    public Result<Playlist> getUserPlaylists(String userId, int offset) {

        Result<Playlist> result = getOrCreateEntry(this.userPlaylistsCache, userId);

        if (result.isLoading()) {  // a request is already running
            return copyWithSourceId(result, getId());
        }

        // no request running, test if we have all required items
        result.setLoading(true);
        int rOffset = preparePage(result);
        int rLimit = 20;

        if (result.getResultCode() == 1) {

            this.restClient.getService().getPlaylistsForUser(userId, this.manager.getClientId(), this.manager.getAccessToken(), rOffset, rLimit, new ListResponseCallback<Playlist, SoundCloudPlaylist>(result, rOffset) {
                @Override
                public void notifyListeners() {
                    Result<Playlist> copy = copyWithSourceId(result, getId());

                    for (MusicSourceListener l : listeners) {
                        l.onUserPlaylists(copy);
                    }
                }
            });
        } else {
            result.setLoading(false);
            result.setResultCode(2);
        }

        return copyWithSourceId(result, getId());
    }

    /**
     * Same paging as getUserTracks, against the tracks the user has favorited.
     */
    public Result<Track> getUserFavoriteTracks(String userId, int offset) {
          Result<Track> result = getOrCreateEntry(this.userFavoritesCache, userId);

        if (result.isLoading()) {  // a request is already running
            return copyWithSourceId(result, getId());
        }

        // no request running, test if we have all required items
        result.setLoading(true);
        int rOffset = preparePage(result);
        int rLimit = 20;

        if (result.getResultCode() == 1) {
            this.restClient.getService().getFavoritedTracksForUser(userId, this.manager.getClientId(), this.manager.getAccessToken(),
                    rOffset, rLimit, new ListResponseCallback<Track, SoundCloudTrack>(result, rOffset) {

                        @Override
                        public void notifyListeners() {
                            Result<Track> copy = copyWithSourceId(result, getId());

                            for (MusicSourceListener l : listeners) {
                                l.onUserFavoriteTracks(copy);
                            }
                        }
                    });
        } else {
            result.setLoading(false);
            result.setResultCode(2);
        }

        return copyWithSourceId(result, getId());
    }

    /**
     * Account-wide lists keep one result in a field instead of a cache; the returned object must
     * be stored back, as ensureResult may create a new one.
     */
    @Override
    public Result<Track> getMyTracks(int offset) {
        this.myTracks = ensureResult(this.myTracks);
        if (this.myTracks.isLoading()) {  // a request is already running
            return copyWithSourceId(this.myTracks, getId());
        }

        // no request running, test if we have all required items
        this.myTracks.setLoading(true);
        int rOffset = preparePage(this.myTracks);
        int rLimit = 20;

        if (this.myTracks.getResultCode() == 1) {

            this.restClient.getService().getTracksForMe(this.manager.getClientId(), this.manager.getAccessToken(), rOffset, rLimit, new ListResponseCallback<Track, SoundCloudTrack>(this.myTracks, rOffset) {

                @Override
                public void notifyListeners() {
                    // With sync state 1 or 2, every track held by the field is flagged recordable
                    // before listeners get their copy, not only the tracks of the new page. The
                    // flag is set on the shared Track objects, so the cached result sees it too.
                    if (syncState == 2 || syncState == 1) {
                        // The field is set to null by release, so it is checked before its list is
                        // read.
                        if(myTracks!=null && myTracks.getResultList()!=null) {
                            for (Track t : myTracks.getResultList()) {
                                t.setCanBeRecorded(true);
                            }
                        }
                    }

                    Result<Track> copy = copyWithSourceId(result, getId());

                    for (MusicSourceListener l : listeners) {
                        l.onMyTracks(copy);
                    }
                }
            });
        } else {
            this.myTracks.setLoading(false);
            this.myTracks.setResultCode(2);
        }

        return copyWithSourceId(this.myTracks, getId());

    }

    @Override
    public Result<Artist> getMyArtists(int offset) {

        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Playlist> getMyPlaylists(int offset) {

        // Same pattern as getMyTracks, for the account's playlists, without the recordable flag.
        this.myPlaylists = ensureResult(this.myPlaylists);
        if (this.myPlaylists.isLoading()) {  // a request is already running
            return copyWithSourceId(this.myPlaylists, getId());
        }

        // no request running, test if we have all required items
        this.myPlaylists.setLoading(true);
        int rOffset = preparePage(this.myPlaylists);
        int rLimit = 20;

        if (this.myPlaylists.getResultCode() == 1) {
            this.restClient.getService().getPlaylistsForMe(this.manager.getClientId(), this.manager.getAccessToken(), rOffset, rLimit, new ListResponseCallback<Playlist, SoundCloudPlaylist>(this.myPlaylists, rOffset) {

                @Override
                public void notifyListeners() {
                    Result<Playlist> copy = copyWithSourceId(result, getId());

                    for (MusicSourceListener l : listeners) {
                        l.onMyPlaylists(copy);
                    }
                }
            });
        } else {
            this.myPlaylists.setLoading(false);
            this.myPlaylists.setResultCode(2);
        }

        return copyWithSourceId(this.myPlaylists, getId());

    }

    @Override
    public Result<Album> getMyAlbums(int offset) {

        throw new UnsupportedOperationException();
    }

    @Override
    public Result<Track> getMyFavoriteTracks(int offset) {

        // Same pattern as getMyTracks, for the account's favorited tracks.
        this.myFavoriteTracks = ensureResult(this.myFavoriteTracks);
        if (this.myFavoriteTracks.isLoading()) {  // a request is already running
            return copyWithSourceId(this.myFavoriteTracks, getId());
        }

        // no request running, test if we have all required items
        this.myFavoriteTracks.setLoading(true);
        int rOffset = preparePage(this.myFavoriteTracks);

        int rLimit = 20;

        if (this.myFavoriteTracks.getResultCode() == 1) {
            this.restClient.getService().getFavoritedTracksForMe(this.manager.getClientId(), this.manager.getAccessToken(), rOffset, rLimit,
                    new ListResponseCallback<Track, SoundCloudTrack>(this.myFavoriteTracks, rOffset) {

                            @Override
                            public void notifyListeners() {
                                Result<Track> copy = copyWithSourceId(result, getId());

                                for (MusicSourceListener l : listeners) {
                                    l.onMyFavoriteTracks(copy);
                                }
                            }
                        });
        } else {
            this.myFavoriteTracks.setLoading(false);
            this.myFavoriteTracks.setResultCode(2);
        }

        return copyWithSourceId(this.myFavoriteTracks, getId());

    }

    /**
     * Followers come back as a paged list with a next href. The offset still comes from the cached
     * count, and the stored next href is not sent with later requests; only the response's next
     * href decides, in hasMorePages, whether the list is closed.
     */
    public Result<User> getMyFollowers(int offset) {

        this.myFollowers = ensureResult(this.myFollowers);
        if (this.myFollowers.isLoading()) {  // a request is already running
            return copyWithSourceId(this.myFollowers, getId());
        }

        // no request running, test if we have all required items
        this.myFollowers.setLoading(true);
        int rOffset = preparePage(this.myFollowers);
        int rLimit = 20;


        if (this.myFollowers.getResultCode() == 1) {
            this.restClient.getService().getFollowersForMe(this.manager.getClientId(), this.manager.getAccessToken(), rOffset, rLimit,
                    new PagedResponseCallback<User, SoundCloudUser, PagedList<SoundCloudUser>>(this.myFollowers, rOffset) {

                @Override
                public void notifyListeners() {
                    Result<User> copy = copyWithSourceId(result, getId());

                    for (MusicSourceListener l : listeners) {
                        l.onMyFollowers(copy);
                    }
                }

                @Override
                public List<SoundCloudUser> parseItems(PagedList<SoundCloudUser> users) {
                    // The next href is copied onto the account-wide field before the items are
                    // returned for appending.
                    myFollowers.setNextHref(users.getNextHref());
                    return users.getItems();
                }

                @Override
                protected boolean hasMorePages() {
                    // True when the server gives no next href, which success turns into code 2
                    // with total equal to the count. A present next href leaves appendPage's code
                    // 0, so the next call asks for the following offset.
                    return this.response.getNextHref()==null;
                }
            });

        } else {
            this.myFollowers.setLoading(false);
            this.myFollowers.setResultCode(2);
        }

        return copyWithSourceId(this.myFollowers, getId());

    }

    /**
     * Mirror of getMyFollowers for the accounts the user follows, with the same next-href rule.
     */
    public Result<User> getMyFollowings(int offset) {

        this.myFollowings = ensureResult(this.myFollowings);
        if (this.myFollowings.isLoading()) {  // a request is already running
            return copyWithSourceId(this.myFollowings, getId());
        }

        // no request running, test if we have all required items
        this.myFollowings.setLoading(true);
        int rOffset = preparePage(this.myFollowings);
        int rLimit = 20;


        if (this.myFollowings.getResultCode() == 1) {
            this.restClient.getService().getFollowingsForMe(this.manager.getClientId(), this.manager.getAccessToken(), rOffset, rLimit,
                    new PagedResponseCallback<User, SoundCloudUser, PagedList<SoundCloudUser>>(this.myFollowings, rOffset) {

                @Override
                public void notifyListeners() {
                    Result<User> copy = copyWithSourceId(result, getId());

                    for (MusicSourceListener l : listeners) {
                        l.onMyFollowings(copy);
                    }
                }

                @Override
                public List<SoundCloudUser> parseItems(PagedList<SoundCloudUser> users) {
                    myFollowings.setNextHref(users.getNextHref());
                    return users.getItems();
                }

                @Override
                protected boolean hasMorePages() {
                    return this.response.getNextHref()==null;
                }
            });

        } else {
            this.myFollowings.setLoading(false);
            this.myFollowings.setResultCode(2);
        }

        return copyWithSourceId(this.myFollowings, getId());

    }

    /**
     * Activity is paged by cursor as well as offset. The cursor is cut from the next href stored
     * by the previous reply, and only entries whose origin is a track are kept.
     */
    public Result<Track> getMyActivityTracks(int offset) {
        this.myActivityTracks = ensureResult(this.myActivityTracks);
        if (this.myActivityTracks.isLoading()) {  // a request is already running
            return copyWithSourceId(this.myActivityTracks, getId());
        }

        // no request running, test if we have all required items
        this.myActivityTracks.setLoading(true);
        int rOffset = preparePage(this.myActivityTracks);
        // take the paging cursor from the next href of the previous page
        String rCursor = null;
        // The cursor is used only when the previous response left a next href. A fresh result has
        // no next href, so its first request carries no cursor.
        if (this.myActivityTracks.getNextHref()!=null) {
            if (this.myActivityTracks.getNextHref().contains("cursor")) {
                // Takes everything after the word cursor and the one character that follows it, up
                // to the end of the string; for a next href ending in cursor=abc123 the cursor is
                // abc123.
                rCursor = this.myActivityTracks.getNextHref().substring(this.myActivityTracks.getNextHref().indexOf("cursor")+"cursor".length()+1);
            }
        }

        int rLimit = 20;
        // Client id and access token are read from the manager at call time, so a new login
        // applies to the next request.
        String rClient = this.manager.getClientId();
        String rCode = this.manager.getAccessToken();

        if (this.myActivityTracks.getResultCode() == 1) {
            this.restClient.getService().getActivityTracksForMe(rClient, rCode, rOffset, rLimit, rCursor,
                    new PagedResponseCallback<Track, SoundCloudTrack, PagedCollection<SoundCloudTrack>>(this.myActivityTracks, rOffset) {

                @Override
                public void notifyListeners() {
                    // A page that kept no tracks while the server still gives a next href is not
                    // the end of the list, so the next call fetches again.
                    if (result.getResultCode() == 2 && this.response != null && this.response.getNextHref() != null) {
                        result.setResultCode(0);
                        // Example: with 15 tracks kept so far, total becomes 16, so preparePage
                        // sees 16 ≠ 15, sets code 1 and fetches with offset 15 and the new cursor.
                        result.setTotal(result.getResultList().size() + 1);
                    }
                    Result<Track> copy = copyWithSourceId(result, getId());

                    for (MusicSourceListener l : listeners) {
                        l.onMyActivityTracks(copy);
                    }
                }

                @Override
                public List<SoundCloudTrack> parseItems(PagedCollection<SoundCloudTrack> soundCloudTrackPagedCollection) {
                    myActivityTracks.setNextHref(soundCloudTrackPagedCollection.getNextHref());
                    List<SoundCloudTrack> data = new ArrayList<>();
                    // Each entry wraps its content in an origin. Entries with no origin, no kind,
                    // or a kind other than track in any letter case are dropped, so a page can
                    // yield fewer than 20 tracks or none.
                    for (CollectionItem<SoundCloudTrack> i : soundCloudTrackPagedCollection.getCollection()) {
                        SoundCloudTrack track = i.getOrigin();

                        if (track != null && track.getKind() != null && "track".equalsIgnoreCase(track.getKind())) {
                            data.add(track);
                        }
                    }
                    return data;
                }

                @Override
                protected boolean hasMorePages() {
                    // Same rule as for followers: no next href closes the list.
                    return this.response.getNextHref()==null;
                }

            });
        } else {
            myActivityTracks.setLoading(false);
            myActivityTracks.setResultCode(2);
        }

        return copyWithSourceId(this.myActivityTracks, getId());
    }

    /**
     * The track must be a SoundCloudTrack or null, or the cast throws ClassCastException. A
     * missing track or data id fails through the callback and returns null. A downloadable track
     * with a download URL is preferred over streaming, and a track with neither returns null
     * without calling the callback.
     */
    @Override
    public File getTrackFile(Track track, DownloadListener callback) {

        SoundCloudTrack progTrack = (SoundCloudTrack) track;

        if (progTrack == null || progTrack.getDataId() == null) {
            if (callback != null) {
                callback.onDownloadFailed();
            }
            return null;
        }

        if (progTrack.isDownloadable() && progTrack.getDownloadUrl() != null) {
            return fetchDownloadFile(track, callback);
        } else if (progTrack.isStreamable() && progTrack.getStreamUrl() != null) {
            return fetchStreamFile(track, callback);
        } else {
            return null;
        }
    }

    private File fetchStreamFile(Track track, DownloadListener callback) {

        // A cached file is returned at once and nothing is downloaded. On a miss, a new downloader
        // is started with the callback and the file cache, and null is returned right away.
        File f = fileCache.get(track.getDataId());
        if (f == null) {
            new SoundCloudDownloader(manager.getClientId(), manager.getAccessToken(), callback, fileCache).streamTrack(track.getDataId());
        }

        return f;
    }

    /**
     * Same as fetchStreamFile, but the new downloader is started through downloadTrack instead of
     * streamTrack.
     */
    private File fetchDownloadFile(Track track, DownloadListener callback) {
        File f = fileCache.get(track.getDataId());
        if (f == null) {
            new SoundCloudDownloader(manager.getClientId(), manager.getAccessToken(), callback, fileCache).downloadTrack(track.getDataId());
        }
        return f;
    }

    /**
     * Login, failed login and logout all drop every cached result, since those results were
     * fetched with the previous access token.
     */
    @Override
    public void onLoggedIn() {
        release();
    }

    @Override
    public void onLoginFailed() {
        release();
    }

    @Override
    public void onLoggedOut() {
        release();
    }

    /**
     * Removes keys one by one from a separate copy of the snapshot's key set, so the cache is not
     * changed while its keys are iterated. Works on any LruCache keyed by String, the file cache
     * included.
     */
    private static <U> void clearCache(LruCache<String, U> cache) {
        for (String key : new ArrayList<String>(cache.snapshot().keySet())) {
            cache.remove(key);
        }
    }


    /**
     * Locks the result so a callback's appendPage cannot change it mid-check, and returns the
     * cached item count as the next offset. Code 2 survives only when total equals the count;
     * every other case becomes code 1, which tells the caller to fetch. Examples: 20 items, total
     * 21, code 0 gives code 1 and offset 20; 20 items, total 20, code 2 is unchanged; code 42
     * always gives code 1.
     */
    private static <T> int preparePage(Result<T> result) {
        synchronized (result) {
            int offset = result.getResultList().size();

            if (result.getTotal() != offset) {
                result.setResultCode(1);
            }

            if (result.getResultCode() != 2) {
                result.setResultCode(1);
            }

            return offset;
        }
    }

    /**
     * A missing key gets a new Result with code 1 whose request id and query are both the key. It
     * is put into the cache before it is returned, so later calls with that key share it.
     */
    private static <T extends Data> Result<T> getOrCreateEntry(LruCache<String, Result<T>> cache, String key) {
        Result<T> result = cache.get(key);
        if (result == null) {
            result = new Result<T>();
            result.setResultCode(1);
            result.setRequestId(key);
            result.setQuery(key);
            cache.put(key, result);
        }

        return result;
    }

    /**
     * Counterpart of getOrCreateEntry for the account-wide fields; no request id or query is set,
     * and the caller must keep the returned object.
     */
    private static <T> Result<T> ensureResult(Result<T> result) {
        if (result == null) {
            result = new Result<T>();
            result.setResultCode(1);

        }

        return result;
    }

    /**
     * Builds, under the result's lock, the snapshot handed to callers and listeners: a new
     * unmodifiable list holding the same item objects, plus request id, total and code; the
     * loading flag is not copied. Source ids are written on the shared items, so the cached items
     * carry them too. The copy's query comes from the request id, which getOrCreateEntry set to
     * the same key.
     */
    private static <T extends Data> Result<T> copyWithSourceId(Result<T> original, int sourceId) {
        Result<T> copy;
        synchronized (original) {
            copy = new Result<T>();
            copy.setRequestId(original.getRequestId());
            List<T> newList = new ArrayList<T>();
            newList.addAll(original.getResultList());

            for (T item : newList) {
                if (item != null) {
                    item.setSourceId(sourceId);
                }
            }
            copy.setResultList(Collections.unmodifiableList(newList));
            copy.setTotal(original.getTotal());
            copy.setResultCode(original.getResultCode());
            copy.setQuery(original.getRequestId());
            return copy;
        }

    }

    /**
     * Merges a page only if the cached count still equals the offset the request was built with.
     * Otherwise the page is discarded and code 42 is set, with total left at the page size.
     */
    private static <T extends Data> void appendPage(int offset, Result<T> node, List<? extends T> page) {
        synchronized (node) {
            int pages = node.getTotal();
            int items = node.getResultList().size();

            int newPages = page.size();
            // Total is first set to the page size. It is then overwritten below whenever the page
            // was asked at the end of the list.
            if (pages != newPages) {
                node.setTotal(newPages);
            }

            if (items == offset) {
                node.setResultList(concatLists(node.getResultList(), page));
                // A page that adds at least one item gets total = size + 1, which keeps total one
                // ahead of the item count. That difference is what makes preparePage ask for
                // another page. A page that adds nothing ends the list: state 2, total = size.
                if (offset < node.getResultList().size()) {
                    node.setTotal(node.getResultList().size() + 1);
                    node.setResultCode(0);
                } else {
                    node.setTotal(node.getResultList().size());
                    node.setResultCode(2);
                }
            } else {
                node.setResultCode(42);
            }
        }
    }

    /**
     * Replaces the list with the single item rather than appending to it, and sets total 1 and
     * code 2. The offset check works as in appendPage, so a mismatch leaves the old list with
     * total 1 and code 42.
     */
    private static <T extends Data, U extends T> void appendItem(int offset, Result<T> node, U item) {
        synchronized (node) {
            int pages = node.getTotal();
            int items = node.getResultList().size();

            node.setTotal(1);

            if (items == offset) {
                List<T> toAppend = new ArrayList<T>();
                toAppend.add(item);
                node.setResultList(toAppend);
                node.setResultCode(2);
            } else {
                node.setResultCode(42);
            }
        }
    }

    /**
     * Returns a new list, so the list object already held by the result or handed out earlier is
     * left unchanged; null on either side counts as empty.
     */
    private static <T> List<T> concatLists(List<T> list1, List<? extends T> list2) {
        List<T> toReturn = new ArrayList<T>();
        if (list1 != null) {
            toReturn.addAll(list1);
        }
        if (list2 != null) {
            toReturn.addAll(list2);
        }
        return toReturn;
    }

    /**
     * The manager that handles login is returned as the connectable part of this source.
     */
    @Override
    public ConnectableSource getConnectableSource() {
        return this.manager;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    /**
     * The type reported to the framework is the sync state set through setSyncState, 0 until it is
     * set.
     */
    @Override
    public int getType() {
        return this.syncState;
    }

}
