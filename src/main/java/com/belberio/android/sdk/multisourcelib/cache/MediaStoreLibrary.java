/*
 * Serves the device's music library from the system MediaStore as a MusicSource. init, or reload
 * after it, queries tracks, then artists and albums, then playlists into four in-memory
 * SortedItemCache instances, and posts a loaded callback to listeners on the main thread after
 * each step. Browse and id lookups answer from those caches and return Result objects whose lists
 * stay empty until tracks are cached. Search and membership lookups first query the content
 * providers for matching ids, then map those ids onto cached items. Playlist edits write to the
 * external playlists provider through the ContentResolver, keep the playlist cache in step, and
 * depend on the context that init stores.
 */
package com.belberio.android.sdk.multisourcelib.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.belberio.android.sdk.multisourcelib.MediaStoreHelper;
import com.belberio.android.sdk.multisourcelib.model.AlbumItem;
import com.belberio.android.sdk.multisourcelib.model.ArtistItem;
import com.belberio.android.sdk.multisourcelib.model.PlaylistItem;
import com.belberio.android.sdk.multisourcelib.model.TrackItem;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.MusicSource;
import com.sdk.android.djit.source.MusicSourceListener;
import com.sdk.android.djit.source.playlist.PlaylistEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * The Media Store Library retrieves the tracks and data from the system media stores.
 * <p/>
 * The usage is quite simple: create the object and call {@link #init(Context)} in order to initiate the library.
 *
 */
public class MediaStoreLibrary extends MusicSource implements PlaylistEditor {

    /**
     * The projection used when cursors fetch track ids.
     */
    private static final String[] ID_PROJECTION = new String[]{
            MediaStore.Audio.Media._ID
    };

    /**
     * The projection used when cursors fetch tracks data.
     */
    private static final String[] TRACK_PROJECTION = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.TITLE_KEY

    };

    /**
     * The projection used when cursors fetch an artist id.
     */
    private static final String[] ARTIST_ID_PROJECTION = new String[]{
            MediaStore.Audio.Media.ARTIST_ID
    };

    /**
     * The projection used when cursors fetch artist data.
     */
    private static final String[] ARTIST_PROJECTION = new String[]{
            "DISTINCT " + MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_KEY
    };

    /**
     * The projection used when cursors fetch an album id.
     */
    private static final String[] ALBUM_ID_PROJECTION = new String[]{
            MediaStore.Audio.Media.ALBUM_ID
    };

    /**
     * The projection used when cursors fetch album data.
     */
    private static final String[] ALBUM_PROJECTION = new String[]{
            "DISTINCT " + MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_KEY
    };

    /**
     * The projection used when cursors fetch playlist ids.
     */
    private static final String[] PLAYLIST_ID_PROJECTION = new String[]{
            MediaStore.Audio.Playlists._ID
    };

    /**
     * The projection used when cursors fetch playlist data.
     */
    private static final String[] PLAYLIST_PROJECTION = new String[]{
            MediaStore.Audio.Playlists._ID,
            MediaStore.Audio.Playlists.NAME,
            MediaStore.Audio.Playlists.DATA,
            MediaStore.Audio.Playlists.DATE_ADDED
    };

    /**
     * The projection used when cursors fetch playlist member infos.
     */
    private static final String[] PLAYLIST_MEMBER_PROJECTION = new String[]{
            MediaStore.Audio.Playlists.Members.AUDIO_ID,
            MediaStore.Audio.Playlists.Members.PLAY_ORDER
    };

    /**
     * Caches filled by the load methods. Each stays null until its first load and is cleared and
     * refilled in place on reload. Items are looked up by their numeric MediaStore id, so most
     * lookups below turn provider ids into cache hits instead of building items from cursors.
     */
    private SortedItemCache<TrackItem> trackCache = null;
    private SortedItemCache<ArtistItem> artistCache = null;
    private SortedItemCache<AlbumItem> albumCache = null;
    private SortedItemCache<PlaylistItem> playlistCache = null;

    /**
     * Application context stored by init. reload, the search queries and every playlist edit read
     * it, so they only work once init has run.
     */
    private Context context = null;
    /**
     * Load progress: -1 before any load, 0 while a load is running, and 1 once tracks, artists,
     * albums and playlists have all loaded.
     */
    protected int loadState = -1;
    /**
     * Bound to the main looper, so the callbacks posted by notifyListeners run on the main thread
     * whatever thread runs the load.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Initiates the library.
     */
    @Override
    public void init(Context context) {
        // A null context is rejected before any state changes, so loadState stays -1.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        // Only the application context is kept, so the library does not hold on to the caller's
        // activity or service.
        this.context = context.getApplicationContext();
        loadState = 0;

        // Per-id counts of tracks for each artist and album. They are filled from the freshly
        // loaded track cache and handed to the artist and album loaders.
        Hashtable<Long, Integer> artistReferences = new Hashtable<>();
        Hashtable<Long, Integer> albumReferences = new Hashtable<>();
        artistReferences.clear();
        albumReferences.clear();


        // Tracks must load first. countReferences reads the track cache, and calling it earlier
        // would pass empty counts to the artist and album loaders.
        loadTracks(context);
        // The posted callbacks read the caches when they run, not now, so a listener may see data
        // loaded by later steps.
        notifyListeners(0);

        countReferences(artistReferences, albumReferences);

        // Artists load only after the counts exist, because the counts are an argument of the
        // artist load.
        loadArtists(context, artistReferences);
        notifyListeners(1);

        loadAlbums(context, albumReferences);
        notifyListeners(2);

        // Playlists come last and use no reference counts.
        loadPlaylists(context);
        notifyListeners(3);

        // Set only after all four steps finish; an exception from any loader leaves loadState at
        // 0.
        loadState = 1;
    }

    /**
     * Repeats the init sequence with the stored context, clearing and refilling the existing
     * caches in place. It relies on init having run, since the context field is set only there.
     */
    public void reload() {
        loadState = 0;

        Hashtable<Long, Integer> artistReferences = new Hashtable<>();
        Hashtable<Long, Integer> albumReferences = new Hashtable<>();
        artistReferences.clear();
        albumReferences.clear();

        loadTracks(context);
        notifyListeners(0);

        countReferences(artistReferences, albumReferences);

        loadArtists(context, artistReferences);
        notifyListeners(1);

        loadAlbums(context, albumReferences);
        notifyListeners(2);

        loadPlaylists(context);
        notifyListeners(3);

        loadState = 1;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean recordAllowed() {
        return true;
    }

    /**
     * Only passes 0 to MusicSource; nothing is loaded until init is called.
     */
    public MediaStoreLibrary() {
        super(0);
    }

    @Override
    public Result<Album> getAlbumsFromTrack(String trackId, int listId) {
        return null;
    }

    /**
     * When the track cache holds anything, the artist's tracks come from a provider query;
     * otherwise the list is empty. The id must parse as a long, or Long.valueOf throws
     * NumberFormatException. The total always equals the size of the returned list.
     */
    @Override
    public Result<Track> getTracksForArtist(final String artistId, final int listId) {
        Result<Track> infos = new Result<>();
        infos.setRequestId(artistId);
        infos.setResultCode(2);
        if (trackCache != null && !trackCache.isEmpty()) {
            infos.setResultList(getArtistTracks(Long.valueOf(artistId)));
        } else {
            infos.setResultList(new ArrayList<Track>());
        }
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    /**
     * Same pattern as getTracksForArtist. The album's track ids come from MediaStoreHelper and are
     * mapped onto the track cache.
     */
    @Override
    public Result<Track> getTracksForAlbum(final String albumId, final int listId) {
        Result<Track> infos = new Result<>();
        infos.setRequestId(albumId);
        infos.setResultCode(2);
        if (trackCache != null && !trackCache.isEmpty()) {
            infos.setResultList(getAlbumTracks(Long.valueOf(albumId)));
        } else {
            infos.setResultList(new ArrayList<Track>());
        }
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    /**
     * Playlist tracks are the playlist's member ids mapped onto the track cache. A non-numeric id
     * throws NumberFormatException.
     */
    @Override
    public Result<Track> getTracksForPlaylist(String playlistId, final int listId) {
        Result<Track> infos = new Result<>();
        infos.setRequestId(playlistId);
        infos.setResultCode(2);
        if (trackCache != null && !trackCache.isEmpty()) {
            infos.setResultList(getTracksInPlaylist((Long.valueOf(playlistId))));
        } else {
            infos.setResultList(new ArrayList<Track>());
        }
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    /**
     * The guard checks the track cache, not the album cache. getAlbumsForArtist still returns an
     * empty list when the album cache is null.
     */
    @Override
    public Result<Album> getAlbumForArtist(final String artistId, final int listId) {
        Result<Album> infos = new Result<>();
        infos.setRequestId(artistId);
        infos.setResultCode(2);
        if (trackCache != null && !trackCache.isEmpty()) {
            infos.setResultList(getAlbumsForArtist(Long.valueOf(artistId)));
        } else {
            infos.setResultList(new ArrayList<Album>());
        }
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    /**
     * The four searches share this shape. If a find method returns null, the result list and total
     * stay unset, but the query, request id and result code are still filled in.
     */
    @Override
    public Result<Track> searchTracks(String searchCriteria, int listId) {
        Result<Track> infos = new Result<>();
        infos.setRequestId(searchCriteria);
        infos.setQuery(searchCriteria);
        List<Track> tracks = findTracks(searchCriteria);
        if (tracks != null) {
            infos.setResultList(tracks);
            infos.setTotal(tracks.size());
        }
        infos.setResultCode(2);

        return infos;
    }

    @Override
    public Result<Artist> searchArtists(String searchCriteria, int listId) {
        Result<Artist> infos = new Result<>();
        infos.setRequestId(searchCriteria);
        infos.setQuery(searchCriteria);
        List<Artist> artists = findArtists(searchCriteria);
        if (artists != null) {
            infos.setResultList(artists);
            infos.setTotal(artists.size());
        }
        infos.setResultCode(2);

        return infos;
    }

    @Override
    public Result<Album> searchAlbums(String searchCriteria, int listId) {
        Result<Album> infos = new Result<>();
        infos.setRequestId(searchCriteria);
        infos.setQuery(searchCriteria);
        List<Album> albums = findAlbums(searchCriteria);
        if (albums != null) {
            infos.setResultList(albums);
            infos.setTotal(albums.size());
        }
        infos.setResultCode(2);

        return infos;
    }

    @Override
    public Result<Playlist> searchPlaylists(String searchCriteria, int listId) {
        Result<Playlist> infos = new Result<>();
        infos.setRequestId(searchCriteria);
        infos.setQuery(searchCriteria);
        List<Playlist> playlists = findPlaylists(searchCriteria);
        if (playlists != null) {
            infos.setResultList(playlists);
            infos.setTotal(playlists.size());
        }
        infos.setResultCode(2);

        return infos;
    }

    /**
     * Returns every cached track. The list is empty before the first load, or when no row passed
     * the load filter.
     */
    @Override
    public Result<Track> getAllTracks(final int listId) {
        Result<Track> infos = new Result<>();
        infos.setResultCode(2);
        if (trackCache != null && !trackCache.isEmpty()) {
            infos.setResultList(cachedTracks());
        } else {
            infos.setResultList(new ArrayList<Track>());
        }
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    /**
     * This method and the two after it gate on the track cache as well, so an empty track cache
     * hides any cached albums, artists or playlists.
     */
    @Override
    public Result<Album> getAllAlbums(final int listId) {
        Result<Album> infos = new Result<>();
        infos.setResultCode(2);
        if (trackCache != null && !trackCache.isEmpty()) {
            infos.setResultList(getAlbums());
        } else {
            infos.setResultList(new ArrayList<Album>());
        }
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    @Override
    public Result<Artist> getAllArtists(final int listId) {
        Result<Artist> infos = new Result<>();
        infos.setResultCode(2);
        if (trackCache != null && !trackCache.isEmpty()) {
            infos.setResultList(getArtists());
        } else {
            infos.setResultList(new ArrayList<Artist>());
        }
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    /**
     * The list comes from getPlaylists, which also refreshes each playlist's track count. That
     * costs one getPlaylistTrackIds call per playlist on every request.
     */
    @Override
    public Result<Playlist> getAllPlaylists(int listId) {
        Result<Playlist> infos = new Result<>();
        infos.setResultCode(2);
        if (trackCache != null && !trackCache.isEmpty()) {
            infos.setResultList(getPlaylists());
        } else {
            infos.setResultList(new ArrayList<Playlist>());
        }
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    /**
     * When tracks are cached, the list holds exactly one element, whatever getById returns for the
     * parsed id, and the total is 1. Otherwise the list is empty. Long.parseLong throws
     * NumberFormatException for a non-numeric id.
     */
    @Override
    public Result<Track> getTrackForId(String id) {
        Result<Track> infos = new Result<>();
        infos.setResultCode(2);
        List<Track> tracks = new ArrayList<>();

        if (trackCache != null && !trackCache.isEmpty()) {
            tracks.add(getTrackEntry(Long.parseLong(id)));
        }

        infos.setResultList(tracks);
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    /**
     * Same shape as getTrackForId. The lookup goes to the artist cache, while the guard still
     * checks the track cache.
     */
    @Override
    public Result<Artist> getArtistForId(String id) {
        Result<Artist> infos = new Result<>();
        infos.setResultCode(2);
        List<Artist> artists = new ArrayList<>();

        if (trackCache != null && !trackCache.isEmpty()) {
            artists.add(getArtistEntry(Long.parseLong(id)));
        }

        infos.setResultList(artists);
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    /**
     * Same shape as getTrackForId, with the lookup in the album cache.
     */
    @Override
    public Result<Album> getAlbumForId(String id) {
        Result<Album> infos = new Result<>();
        infos.setResultCode(2);
        List<Album> albums = new ArrayList<>();

        if (trackCache != null && !trackCache.isEmpty()) {
            albums.add(getAlbumEntry(Long.parseLong(id)));
        }

        infos.setResultList(albums);
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    /**
     * Same shape as getTrackForId, with the lookup in the playlist cache.
     */
    @Override
    public Result<Playlist> getPlaylistForId(String id) {
        Result<Playlist> infos = new Result<>();
        infos.setResultCode(2);
        List<Playlist> playlists = new ArrayList<>();

        if (trackCache != null && !trackCache.isEmpty()) {
            playlists.add(getPlaylistEntry(Long.parseLong(id)));
        }

        infos.setResultList(playlists);
        infos.setTotal(infos.getResultList().size());

        return infos;
    }

    /**
     * The track's data id must parse as a long. The track counts as present when the track cache
     * returns a non-null item for that id, so the track cache must already exist.
     */
    @Override
    public boolean isTrackPresent(Track track) {
        Track item = getTrackEntry(Long.valueOf(track.getDataId()));
        return item != null;
    }

    /**
     * Adds an empty playlist row to the external provider and returns the URI the resolver gives
     * back, which may be null. No cache is touched here; createPlaylist adds the cached item
     * itself.
     */
    public Uri insertPlaylist(String playlistName) throws IllegalArgumentException {
        if (TextUtils.isEmpty(playlistName)) {
            throw new IllegalArgumentException("Playlist name must not be empty.");
        }

        Uri newPlaylist = null;
        ContentResolver resolver = context.getContentResolver();
        ContentValues newPlaylistValues = new ContentValues(1);
        newPlaylistValues.put(MediaStore.Audio.Playlists.NAME, playlistName);
        // DATE_ADDED holds milliseconds from System.currentTimeMillis. loadPlaylists sorts on this
        // column, newest first.
        newPlaylistValues.put(MediaStore.Audio.Playlists.DATE_ADDED,
                Long.valueOf(System.currentTimeMillis()));
        newPlaylist = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                newPlaylistValues);
        return newPlaylist;
    }

    @Override
    public boolean createPlaylist(String playlistName, List<Track> tracks) {
        if (TextUtils.isEmpty(playlistName)) {
            throw new IllegalArgumentException("Playlist name must not be empty.");
        }

        // Every track id is parsed before anything is written. A non-numeric id therefore throws
        // NumberFormatException before any playlist row is created.
        List<Long> playlistItems = new ArrayList<>();
        for (Track track : tracks) {
            playlistItems.add(Long.parseLong(track.getDataId()));
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues newPlaylistValues = new ContentValues(1);

        Uri newPlaylistUri = insertPlaylist(playlistName);
        if (newPlaylistUri != null) {
            // The new row is read back through its URI, so the cached PlaylistItem carries the id
            // the provider assigned.
            Cursor newPlaylistCursor = resolver.query(newPlaylistUri, PLAYLIST_PROJECTION,
                    null, null, null);
            if (newPlaylistCursor != null && newPlaylistCursor.moveToFirst()) {
                PlaylistItem item = new PlaylistItem();
                item.readFromCursor(newPlaylistCursor, true);
                newPlaylistCursor.close();
                playlistCache.add(item);
                // A new playlist has no members, so numbering starts at play order 1. For example,
                // three tracks get orders 1, 2 and 3.
                final int maxPlayOrder = 0;
                // true is returned once the playlist row exists and is cached; the count returned
                // by insertPlaylistMembers does not affect the result.
                insertPlaylistMembers(resolver, item.getId(), playlistItems,
                        maxPlayOrder + 1);
                return true;
            }
        }
        // false when the insert gave no URI, or when the new row could not be read back.
        return false;
    }

    @Override
    public boolean editPlaylistName(String playlistId, String newName) {
        if (TextUtils.isEmpty(newName)) {
            throw new IllegalArgumentException("New playlist name must not be null.");
        }

        // The update matches the row by _ID. The cached item is renamed only when at least one
        // provider row changed, which keeps cache and provider in step.
        ContentValues params = new ContentValues(1);
        params.put(MediaStore.Audio.Playlists.NAME, newName);

        boolean res = false;
        final ContentResolver resolver = context.getContentResolver();
        int resNum = resolver.update(
                MediaStore.Audio.Playlists.getContentUri("external"),
                params, MediaStore.Audio.Playlists._ID + " = ?", new String[]{playlistId});

        if (resNum > 0) {
            res = true;
            // The playlist must also be in the cache, because the result of getById is used
            // without a check.
            final PlaylistItem item = playlistCache.getById(Long.valueOf(playlistId));
            item.setPlaylistName(newName);
        }

        return res;
    }

    @Override
    public boolean addTracksToPlaylist(String playlistId, List<Track> tracks) {
        boolean res = false;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.Members
                .getContentUri("external", Long.parseLong(playlistId));
        // Members are read in descending play order, so the first row holds the playlist's highest
        // play order.
        Cursor c = resolver.query(uri, new String[]{
                MediaStore.Audio.Playlists.Members._ID,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER
        }, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC");

        // An empty playlist keeps 0, so its new members start at play order 1. For example,
        // existing orders 1, 2 and 5 give a maximum of 5, and two added tracks get 6 and 7.
        int maxPlayOrder = 0;
        if (c != null && c.moveToFirst()) {
            maxPlayOrder = c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
            c.close();
        }

        List<Long> tracksLong = new ArrayList<>();
        for (Track track : tracks) {
            tracksLong.add(Long.parseLong(track.getDataId()));
        }

        int count = 0;
        if (tracksLong != null) {
            count = insertPlaylistMembers(resolver, Long.parseLong(playlistId), tracksLong,
                    maxPlayOrder + 1);
            // Success means the provider reported inserting exactly as many rows as there are
            // tracks.
            if (count == tracksLong.size()) {
                res = true;
            }
        }
        return res;
    }

    @Override
    public boolean deletePlaylist(String playlistId) {
        boolean res = false;
        final ContentResolver resolver = context.getContentResolver();
        // The playlist row is addressed by appending its id to the playlists URI. The cache entry
        // is removed only when the provider reports a deleted row.
        int resNum = resolver.delete(Uri.withAppendedPath(
                MediaStore.Audio.Playlists.getContentUri("external"), String.valueOf(playlistId)),
                null, null);

        if (resNum > 0) {
            res = true;
            playlistCache.removeById(Long.valueOf(playlistId));
        }

        return res;
    }

    @Override
    public void movePlaylistMember(String playlistId, int positionFrom, int positionTo) {
        // The positions go straight to the platform's moveItem, which reorders the members in the
        // provider. No cache is updated here.
        MediaStore.Audio.Playlists.Members.moveItem(context.getContentResolver(),
                Long.parseLong(playlistId), positionFrom, positionTo);
    }

    @Override
    public boolean removeFromPlaylist(String playlist, Track track, int index) {
        boolean res = false;
        final ContentResolver resolver = context.getContentResolver();
        Uri playlistUri = MediaStore.Audio.Playlists.Members
                .getContentUri("external", Long.parseLong(playlist));
        // Members are read in ascending play order, so the index-th row is the member at that
        // position in the playlist.
        Cursor c = resolver.query(playlistUri, PLAYLIST_MEMBER_PROJECTION, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER + " ASC");
        int count = 0;

        if (c != null) {
            // Stays -1 when index is negative or past the last member, and in that case nothing is
            // deleted.
            int playOrder = -1;
            int i = 0;
            while (c.moveToNext()) {
                if (i == index) {
                    playOrder = c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
                    break;
                }
                i++;
            }
            c.close();
            if (playOrder != -1) {
                // Deletes by play order, not by member id, so every member row with that play
                // order is removed. For example, index 2 over orders 1, 2 and 5 deletes the row
                // with order 5.
                count = resolver.delete(playlistUri, MediaStore.Audio.Playlists.Members.PLAY_ORDER
                        + " = ?", new String[]{playOrder + ""});
            }
        }

        // The result tells whether the provider deleted any row. No cache holds playlist members,
        // so there is nothing else to update.
        if (count > 0) {
            res = true;
        }
        return res;
    }

    /**
     * Bulk-inserts one member row per audio id with consecutive play orders. For example, a start
     * of 4 and three ids give orders 4, 5 and 6. Returns the row count the resolver reports.
     */
    private int insertPlaylistMembers(ContentResolver resolver, long playlistId,
                                      List<Long> items, int startingPlayOrder) {
        final int size = items.size();
        final Uri membersUri =
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        ContentValues[] valuesArray = new ContentValues[size];

        for (int i = 0; i < size; ++i) {
            ContentValues itemValues = new ContentValues(2);
            itemValues.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, items.get(i));
            itemValues.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                    Integer.valueOf(startingPlayOrder + i));
            valuesArray[i] = itemValues;
        }
        return resolver.bulkInsert(membersUri, valuesArray);
    }

    /**
     * Posts the loaded tracks (0), artists (1), albums (2) or playlists (3) to every listener on the main thread.
     */
    private void notifyListeners(final int type) {
        // One runnable is posted per listener. Each builds its Result from the caches at the
        // moment it runs, so it reports the cache contents of that moment rather than of the
        // posting time.
        for (final MusicSourceListener listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case 0:
                            Result<Track> resultTracks = new Result<>();
                            resultTracks.setResultList(cachedTracks());
                            listener.onTracksLoaded(resultTracks);
                            break;
                        case 1:
                            Result<Artist> resultArtists = new Result<>();
                            resultArtists.setResultList(getArtists());
                            listener.onArtistsLoaded(resultArtists);
                            break;
                        case 2:
                            Result<Album> resultAlbums = new Result<>();
                            resultAlbums.setResultList(getAlbums());
                            listener.onAlbumsLoaded(resultAlbums);
                            break;
                        case 3:
                            Result<Playlist> resultPlaylists = new Result<>();
                            resultPlaylists.setResultList(getPlaylists());
                            listener.onPlaylistsLoaded(resultPlaylists);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Counts references to artists and albums by going over the track cache.
     */
    private void countReferences(Hashtable<Long, Integer> artistReferences, Hashtable<Long, Integer> albumReferences) {
        // Before the first track load there is nothing to count, and both tables stay empty.
        if (trackCache != null) {
            for (TrackItem track : trackCache.<TrackItem>getAll()) {
                final Long AId = track.getAlbumId();
                final Long ATId = track.getArtistId();
                if (AId != null) {
                    // Counts are tallied per id. For example, tracks with album ids 7, 7 and 9
                    // give 7 a count of 2 and 9 a count of 1. Tracks with a null album or artist
                    // id are skipped for that table.
                    final int referenceCount = albumReferences.containsKey(AId) ? albumReferences.get(AId) + 1 : 1;
                    albumReferences.put(AId, referenceCount);
                }
                if (ATId != null) {
                    final int referenceCount = artistReferences.containsKey(ATId) ? artistReferences.get(ATId) + 1 : 1;
                    artistReferences.put(ATId, referenceCount);
                }
            }
        }
    }

    /**
     * Loads tracks from both internal and external stores.
     */
    private void loadTracks(Context context) {
        // Keeps only rows flagged as music and longer than 5000 ms; MediaStore durations are in
        // milliseconds, so clips of five seconds or less are left out. The arguments bind to the ?
        // placeholders in order.
        String track_sel = MediaStore.Audio.Media.IS_MUSIC + "!=? AND " +
                MediaStore.Audio.Media.DURATION + ">?";
        String[] track_sel_args = new String[]{"0", "5000"};

        // The cache object is reused across reloads, cleared rather than replaced, so any
        // reference to it stays the same object.
        if (trackCache == null) {
            trackCache = new SortedItemCache<>();
        } else {
            trackCache.clear();
        }
        // Rows from the internal and external providers go into one cache, ordered by TITLE_KEY.
        trackCache.loadFromProviders(context, TrackItem.class, MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TRACK_PROJECTION, track_sel, track_sel_args,
                MediaStore.Audio.Media.TITLE_KEY + " ASC", null);
    }

    /**
     * Loads artists from both internal and external stores.
     */
    private void loadArtists(Context context, Hashtable<Long, Integer> artistReferences) {
        if (artistCache == null) {
            artistCache = new SortedItemCache<>();
        } else {
            artistCache.clear();
        }

        // ARTIST_PROJECTION prefixes its first column with DISTINCT, which ends up right after
        // SELECT in the generated SQL. An artist therefore yields one row instead of one per
        // track.
        artistCache.loadFromProviders(context, ArtistItem.class, MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ARTIST_PROJECTION, null, null,
                MediaStore.Audio.Media.ARTIST_KEY + " ASC", artistReferences);
    }

    /**
     * Loads albums from both internal and external stores.
     */
    private void loadAlbums(Context context, Hashtable<Long, Integer> albumReferences) {
        if (albumCache == null) {
            albumCache = new SortedItemCache<>();
        } else {
            albumCache.clear();
        }

        // Albums use the same DISTINCT prefix. DISTINCT applies to all four columns, so an album
        // whose tracks carry different artist names yields one row per artist name.
        albumCache.loadFromProviders(context, AlbumItem.class, MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ALBUM_PROJECTION, null, null,
                MediaStore.Audio.Media.ALBUM_KEY + " ASC", albumReferences);
    }

    /**
     * Loads playlists from the external store only.
     */
    private void loadPlaylists(Context context) {
        if (playlistCache == null) {
            playlistCache = new SortedItemCache<>();
        } else {
            playlistCache.clear();
        }

        // Playlists are read from the external provider only, so the internal URI is null. They
        // are ordered newest DATE_ADDED first.
        playlistCache.loadFromProviders(context, PlaylistItem.class, null,
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, PLAYLIST_PROJECTION,
                null, null, MediaStore.Audio.Playlists.DATE_ADDED + " " + "DESC", null);
    }

    private List<Track> cachedTracks() {
        // Returns an empty list instead of null before the first track load.
        return null != trackCache ? trackCache.getAll() : new ArrayList<Track>();
    }

    public List<Track> getArtistTracks(Long artistId) {
        // Artist tracks come from a provider query filtered on ARTIST_ID, not from a scan of the
        // track cache.
        return queryTracks(context, artistId, MediaStore.Audio.AudioColumns.ARTIST_ID);
    }

    public List<Track> getAlbumTracks(Long albumId) {
        // The album's track ids come from MediaStoreHelper and are boxed into a list for the cache
        // lookup. The track cache is used without a null check here.
        long albumIds[] = MediaStoreHelper.getAlbumTrackIds(context, albumId);
        List<Long> trackIds = new ArrayList<>(albumIds.length);
        for (long id : albumIds) {
            trackIds.add(id);
        }

        return trackCache.<Track>getByIds(trackIds);
    }

    public List<Track> getTracksInPlaylist(Long id) {
        return loadPlaylistTracks(id);
    }

    /**
     * Returns the cached tracks whose given column matches the value.
     */
    private <U> List<U> queryTracks(Context context, Long artistId, String column) {
        // Returns an empty list before the first track load.
        if (null == trackCache) {
            return new ArrayList<>();
        }
        String track_sel = column + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + "!=? AND " +
                MediaStore.Audio.Media.DURATION + ">?";
        // The duration bound here is 10000 ms, while loadTracks keeps tracks over 5000 ms. Cached
        // tracks of five to ten seconds are therefore not returned for an artist.
        String[] track_sel_args = new String[]{String.valueOf(artistId), "0", "10000"};

        return trackCache.queryProviders(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ID_PROJECTION, track_sel, track_sel_args,
                "track");
    }

    public List<Track> loadPlaylistTracks(Long playlistId) {
        if (trackCache == null) {
            return new ArrayList<>();
        } else {
            // The playlist's member track ids come from MediaStoreHelper and are mapped onto
            // cached tracks by getByIds.
            long albumIds[] = MediaStoreHelper.getPlaylistTrackIds(context, playlistId);
            List<Long> trackIds = new ArrayList<>(albumIds.length);
            for (long id : albumIds) {
                trackIds.add(id);
            }
            return trackCache.getByIds(trackIds);
        }
    }

    public List<Album> getAlbumsForArtist(Long artistId) {
        List<Album> returnValues;
        if (trackCache == null) {
            returnValues = new ArrayList<>();
        } else {
            // The artist id is matched with LIKE and no wildcards. The album ids of that artist's
            // tracks, ordered by TITLE_KEY, are then mapped onto the album cache. With no album
            // cache, the result is an empty list.
            String artist_sel = MediaStore.Audio.Media.ARTIST_ID + " LIKE ? ";
            String[] artist_sel_args = new String[]{String.valueOf(artistId)};
            List<Long> ids = TrackSearchUtils.queryIds(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ALBUM_ID_PROJECTION,
                    artist_sel, artist_sel_args, MediaStore.Audio.AudioColumns.TITLE_KEY + " ASC");

            returnValues = albumCache != null ? albumCache.getByIds(ids) : new ArrayList<Album>();
        }
        return returnValues;
    }

    public List<Track> findTracks(final String query) {
        // The query is matched anywhere in the title, artist or album name, and only music longer
        // than 10000 ms is kept. SQL LIKE treats % and _ inside the query as wildcards, so a query
        // of a_b also matches axb.
        String track_sel = "( " + MediaStore.Audio.Media.TITLE + " LIKE ? OR " + MediaStore.Audio.Media.ARTIST +
                " LIKE ? OR " + MediaStore.Audio.Media.ALBUM + " LIKE ? ) AND " +
                MediaStore.Audio.Media.IS_MUSIC + "!=? AND " + MediaStore.Audio.Media.DURATION + ">?";
        String[] track_sel_args = new String[]{"%" + query + "%", "%" + query + "%",
                "%" + query + "%", "0", "10000"};
        final List<Long> ids = TrackSearchUtils.queryIds(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ID_PROJECTION,
                track_sel, track_sel_args, MediaStore.Audio.AudioColumns.TITLE_KEY + " ASC");

        final List<Track> tracks;
        // The provider's TITLE_KEY order is discarded. The cached tracks are re-sorted by
        // TrackSearchUtils.compareTracks against the query.
        if (trackCache != null) {
            tracks = trackCache.getByIds(ids);
            Collections.sort(tracks, new Comparator() {
                @Override
                public int compare(Object t1, Object t2) {
                    return compareTracks((Track) t1, (Track) t2);
                }

                public int compareTracks(Track track1, Track track2) {
                    return TrackSearchUtils.compareTracks(track1, track2, query);
                }
            });
        } else {
            tracks = new ArrayList<>();
        }
        return tracks;
    }

    public List<Artist> findArtists(final String query) {
        // Finds artists whose name contains the query. The provider order is replaced by the sort
        // below, which uses TrackSearchUtils.relevanceDelta on the artist names.
        String artist_sel = MediaStore.Audio.Media.ARTIST + " LIKE ?";
        String[] artist_sel_args = new String[]{"%" + query + "%"};
        final List<Long> ids = TrackSearchUtils.queryIds(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ARTIST_ID_PROJECTION, artist_sel,
                artist_sel_args, MediaStore.Audio.AudioColumns.TITLE_KEY + " ASC");

        final List<Artist> artists;
        if (artistCache != null) {
            artists = artistCache.getByIds(ids);
            Collections.sort(artists, new Comparator() {
                @Override
                public int compare(Object a1, Object a2) {
                    return compareArtists((Artist) a1, (Artist) a2);
                }

                public int compareArtists(Artist artist1, Artist artist2) {
                    return TrackSearchUtils.relevanceDelta(artist1.getArtistName(), artist2
                            .getArtistName(), query);
                }
            });
        } else {
            artists = new ArrayList<>();
        }
        return artists;
    }

    public List<Album> findAlbums(final String query) {
        // Same search shape as findArtists, matching album names and sorting by relevanceDelta on
        // those names.
        String album_sel = MediaStore.Audio.Media.ALBUM + " LIKE ?";
        String[] album_sel_args = new String[]{"%" + query + "%"};
        final List<Long> ids = TrackSearchUtils.queryIds(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ALBUM_ID_PROJECTION, album_sel,
                album_sel_args, MediaStore.Audio.AudioColumns.TITLE_KEY + " ASC");

        final List<Album> albums;
        if (albumCache != null) {
            albums = albumCache.getByIds(ids);
            Collections.sort(albums, new Comparator() {
                @Override
                public int compare(Object t1, Object t2) {
                    return compareAlbums((Album) t1, (Album) t2);
                }

                public int compareAlbums(Album album1, Album album2) {
                    return TrackSearchUtils.relevanceDelta(album1.getAlbumName(), album2
                            .getAlbumName(), query);
                }
            });
        } else {
            albums = new ArrayList<>();
        }
        return albums;
    }

    public List<Playlist> findPlaylists(final String query) {
        // Only the external provider is searched, because loadPlaylists reads playlists only from
        // there. The NAME order is replaced by the relevance sort below.
        String sel = MediaStore.Audio.Playlists.NAME + " LIKE ?";
        String[] selArgs = new String[]{"%" + query + "%"};
        final List<Long> ids = TrackSearchUtils.queryIds(context, null,
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, PLAYLIST_ID_PROJECTION, sel,
                selArgs, MediaStore.Audio.Playlists.NAME + " ASC");
        final List<Playlist> playlists;
        if (playlistCache != null) {
            playlists = playlistCache.getByIds(ids);
            Collections.sort(playlists, new Comparator() {
                @Override
                public int compare(Object p1, Object p2) {
                    return comparePlaylists((Playlist) p1, (Playlist) p2);
                }

                public int comparePlaylists(Playlist pl1, Playlist pl2) {
                    return TrackSearchUtils.relevanceDelta(pl1.getPlaylistName(), pl2
                            .getPlaylistName(), query);
                }
            });
        } else {
            playlists = new ArrayList<>();
        }
        return playlists;
    }

    public int getLoadState() {
        return loadState;
    }

    public List<Artist> getArtists() {
        List<Artist> items = artistCache != null ? artistCache.getAll() : new ArrayList<Artist>();
        return items;
    }

    private ArtistItem getArtistEntry(long id) {
        // The artist cache is used without a null check, so it must already be loaded.
        ArtistItem item = artistCache.getById(id);
        return item;
    }

    public List<Album> getAlbums() {
        List<Album> items = albumCache != null ? albumCache.getAll() : new ArrayList<Album>();
        return items;
    }

    private AlbumItem getAlbumEntry(long id) {
        AlbumItem item = albumCache.getById(id);
        return item;
    }

    public List<Playlist> getPlaylists() {
        List<Playlist> result;
        if (playlistCache != null) {
            result = playlistCache.getAll();
            // Reverses the list that getAll returned before the track counts are set on it.
            Collections.reverse(result);
            // Each playlist's track count is read anew, as its tracks change after the load.
            for (Playlist playlist : result) {
                ((PlaylistItem) playlist).setOrder(loadPlaylistTracks(((PlaylistItem) playlist).getId()).size());
            }
        } else {
            result = new ArrayList<Playlist>();
        }
        return result;
    }

    private Playlist getPlaylistEntry(long id) {
        Playlist item = playlistCache.getById(id);
        return item;
    }

    private Track getTrackEntry(long id) {
        Track item = trackCache.getById(id);

        return item;
    }

    public String getArtistCover(long id) {
        String coverUrl = null;
        // Uses the cover of the artist's first album in getAlbumsForArtist's order, or returns
        // null when that list is empty.
        List<Album> albumList = getAlbumsForArtist(Long.valueOf(id));
        if (albumList != null && !albumList.isEmpty()) {
            Album album = albumList.get(0);
            coverUrl = album.getCover(0, 0);
        }

        return coverUrl;
    }

    public void addTrackEntry(TrackItem track) {
        // Ignored before the first track load or for a null track, so this method never creates
        // the cache.
        if (trackCache != null && track != null) {
            trackCache.add(track);
        }
    }

}
