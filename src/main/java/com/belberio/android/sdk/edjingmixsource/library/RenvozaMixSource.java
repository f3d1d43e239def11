/*
 * Serves the user's locally recorded mixes as a track source and publishes them to a server. Mixes
 * live in a database, and remote mix files are downloaded into an in-memory cache. The constructor
 * only builds the REST client. init(Context) creates the database and the file cache, so it must
 * run before any method that reads mixes, downloads files or calls release. getLocalTracks reloads
 * every mix, drops and deletes those whose audio file is gone, and hands out a copy of a shared,
 * reused result object. publishMix chains two network steps: it first registers the mix with the
 * API, then uploads the audio and optional cover to the URLs the server returns.
 */
package com.belberio.android.sdk.edjingmixsource.library;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.belberio.android.sdk.edjingmixsource.library.database.RenvozaMixDatabase;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.RenvozaMixDist;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.ResultUpload;
import com.belberio.android.sdk.edjingmixsource.library.model.local.RenvozaMix;
import com.belberio.android.sdk.edjingmixsource.library.rest.DownloadCallback;
import com.belberio.android.sdk.edjingmixsource.library.rest.DownloadedFileCache;
import com.belberio.android.sdk.edjingmixsource.library.rest.RestClient;
import com.belberio.android.sdk.edjingmixsource.library.utils.MixJsonUtils;
import com.belberio.android.sdk.edjingmixsource.library.utils.MixUploadFile;
import com.belberio.android.sdk.edjingmixsource.library.utils.UploadNameFormatter;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Data;
import com.sdk.android.djit.datamodels.Playlist;
import com.sdk.android.djit.datamodels.Track;
import com.sdk.android.djit.source.Source;
import com.sdk.android.djit.source.local.LocalSource;
import com.sdk.android.djit.source.local.UploadError;
import com.sdk.android.djit.source.local.UploadListener;
import com.sdk.android.djit.source.remote.ConnectableSource;
import com.sdk.android.djit.source.remote.DownloadListener;
import com.sdk.android.djit.source.remote.RemoteSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * A source of {@link RenvozaMix}'s created by users.
 */
public class RenvozaMixSource extends RemoteSource implements LocalSource {

    //region Fields
    private static final String TAG = RenvozaMixSource.class.getName();

    /**
     * Reported by getType; never changed inside this class.
     */
    private int version = 2;
    /**
     * Read only by publishMix, which takes the hashed device id from it for the createMix request.
     */
    private RenvozaMixConnection connection;

    /**
     * Null until init runs; every mix read, write and prune goes through it.
     */
    private RenvozaMixDatabase database;
    private RestClient apiClient;
    /**
     * Keyed by a mix's data id; getTrackFile reads it and hands it to DownloadCallback, and
     * release empties it.
     */
    private DownloadedFileCache fileCache;
    /**
     * One result object reused across getLocalTracks calls; it is created on first use by
     * ensureResult and overwritten on every call, so callers only ever receive copies made by
     * withSourceId.
     */
    private Source.Result<Track> tracksResult;

    //endregion Fields

    //region Constructor

    /**
     * Creates a new RenvozaMixSource with given <code>sourceId</code> and
     * <code>connection</code>.<br>
     * <br>
     * Use <code>sourceId</code> from your application to identify all tracks
     * from this exact source.
     *
     * @param sourceId   Source identifier used to identify all tracks from this source.
     * @param connection Connection information.
     */
    public RenvozaMixSource(int sourceId, RenvozaMixConnection connection, RestAdapter.LogLevel logLevel) {
        super(sourceId);
        this.connection = connection;
        // Built here rather than in init, so API calls do not depend on init, unlike database and
        // fileCache.
        apiClient = new RestClient(logLevel);
    }

    //endregion Constructor

    //region Source lifecycle

    @Override
    public void init(Context context) {
        // initialize data access object and cache object
        database = new RenvozaMixDatabase(context);
        // The cache is rebuilt on each init, so anything downloaded before a re-init is no longer
        // found by getTrackFile.
        fileCache = new DownloadedFileCache(4);
    }

    /**
     * Only empties the download cache; the database object is left as is. This needs init to have
     * run first, because fileCache is null before that.
     */
    @Override
    public void release() {
        // clear download cache
        clearMap(fileCache);
    }

    //endregion Source lifecycle

    //region Source methods

    @Override
    public File getTrackFile(Track track, DownloadListener listener) {
        File output = null;
        // A null track or a track without a data id is reported through the listener, if any, and
        // null is returned.
        if (track == null || track.getDataId() == null) {
            // notify user
            if (listener != null) {
                listener.onDownloadFailed();
            }
        } else {
            // Only RenvozaMix carries a server mix URL, so any other Track type is rejected
            // instead of downloaded.
            if (!(track instanceof RenvozaMix)) {
                throw new IllegalArgumentException("track should be an instance of RenvozaMix");
            }

            // A cache hit returns the file at once and no download starts.
            output = fileCache.get(track.getDataId());

            // check if file has already been downloaded
            if (output == null) {
                RenvozaMix mix = (RenvozaMix) track;
                // On a cache miss the download is asynchronous and this method returns null; the
                // file reaches the caller through DownloadCallback, which also stores it in
                // fileCache under the data id. The server URL is split into a base URL, which
                // picks the service, and a relative path.
                apiClient.getPrimaryFileService(MixJsonUtils.getBaseUrl(mix.getServerMixUrl()))
                        .downloadFile(
                                MixJsonUtils.getRelativePath(mix.getServerMixUrl()),
                                new DownloadCallback(track.getDataId(), listener, fileCache));
            }
        }
        return output;
    }

    @Override
    public boolean isTrackPresent(Track track) {
        boolean isPresent = false;

        // Each check reloads all mixes from the database, which also deletes mixes whose files are
        // missing, so a mix whose file was removed counts as absent. The track and its data id
        // must be non-null.
        List<Track> localMixes = getLocalTracks(0).getResultList();
        for (Track currentTrack : localMixes) {
            // Data ids are compared ignoring case, so ids differing only in letter case count as
            // the same mix.
            if (track.getDataId().equalsIgnoreCase(currentTrack.getDataId())) {
                isPresent = true;
                break;
            }
        }

        return isPresent;
    }

    /**
     * The catalogue queries below throw because this source only lists mixes, not albums, artists
     * or playlists.
     */
    @Override
    public Source.Result<Album> getAlbumsFromTrack(String dataId, int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Track> getTracksForArtist(String artistId, int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Track> getTracksForAlbum(String albumId, int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Track> getTracksForPlaylist(String playlistId, int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Album> getAlbumForArtist(String artistId, int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Track> searchTracks(String s, int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Artist> searchArtists(String s, int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Album> searchAlbums(String s, int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Playlist> searchPlaylists(String s, int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Track> getAllTracks(int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Album> getAllAlbums(int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Artist> getAllArtists(int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Playlist> getAllPlaylists(int page) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Track> getTrackForId(String id) {
        // The id is echoed as request id and query, and the list starts empty so callers get a
        // valid result even when nothing matches.
        Source.Result<Track> result = new Source.Result<>();
        result.setRequestId(id);
        result.setQuery(id);
        result.setResultList(new ArrayList<Track>());

        // The id must be a decimal database row id, for example "42" looks up mix 42; a
        // non-numeric id makes Long.parseLong throw NumberFormatException.
        RenvozaMix track = database.getMix(Long.parseLong(id));
        if (track != null) {
            result.getResultList().add(track);
        }

        return result;
    }

    @Override
    public Source.Result<Artist> getArtistForId(String s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Album> getAlbumForId(String s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Playlist> getPlaylistForId(String s) {
        throw new UnsupportedOperationException();
    }

    public void onSourceChanged() {
        // Nothing to do here
    }

    @Override
    public boolean recordAllowed() {
        // Recording is always allowed for this source.
        return true;
    }

    @Override
    public ConnectableSource getConnectableSource() {
        throw new UnsupportedOperationException();
    }

    //endregion Source methods

    //region RenvozaMixProvider methods

    /**
     * Insert given mix into database.
     *
     * @param mix mix to insert
     * @return id of mix inserted, or <code>-1</code> in
     * case of failure
     */
    public long saveMix(RenvozaMix mix) {
        return database.insertMix(mix);
    }

    /**
     * Updates given mix into database.
     *
     * @param mix mix to update
     * @return Number of mixes affected
     */
    public long updateMix(RenvozaMix mix) {
        return database.updateMix(mix);
    }

    /**
     * Deletes mix with given <code>mixId</code> from
     * database.
     *
     * @param mixId id of mix to delete
     * @return <code>true</code> if mix has been deleted, <code>false</code> otherwise
     */
    public boolean deleteMix(long mixId) {
        return database.deleteMix(mixId);
    }

    /**
     * Uploads specified mix to Server.
     *
     * @param mix      Mix to upload.
     * @param listener Listener to handle server response.
     */
    public void publishMix(final RenvozaMix mix, String mixTitle, final UploadListener listener) {

        // create renvoza mix dist
        RenvozaMixDist renvozaMixDist = new RenvozaMixDist.Builder()
                .setUsername(mixTitle)
                .setRenvozaMix(mix)
                .build();

        // The device is identified to the API only by this hash, never by the raw id.
        String hashedDeviceId = connection.getHashedDeviceId();

        // upload mix
        apiClient.getApiService()
                .createMix(hashedDeviceId, renvozaMixDist, new Callback<ResultUpload>() {
                    @Override
                    public void success(ResultUpload resultUpload, Response response) {
                        // Runs once the server has created the mix record; the audio and cover
                        // uploads only begin from here.
                        Log.d(TAG, "createMix success : " + response.getStatus());
                        Log.d(TAG, "path : " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
                        // update mix info
                        mix.setServerMixId(resultUpload.getMixId());
                        // The server id and share URL are saved to the database before any file is
                        // sent, so a failed audio upload has to remove them again.
                        mix.setServerShareUrl(resultUpload.getShareUrl());
                        updateMix(mix);

                        // refresh local mixes
                        getLocalTracks(0);

                        // get files
                        File mixFile = new File(Uri.parse(mix.getDataUri()).getPath());
                        // A cover is optional; when getCover(0, 0) is null, only the audio is
                        // uploaded.
                        File coverFile = null;

                        if (mix.getCover(0, 0) != null) {
                            coverFile = new File(Uri.parse(mix.getCover(0, 0)).getPath());
                        }
                        // notify user upload has started
                        if (listener != null) {
                            // Started is reported only after createMix succeeded, so a createMix
                            // failure yields onUploadFailed without onUploadStarted.
                            listener.onUploadStarted();
                        }

                        // Spaces in the file name become underscores before formatting, for
                        // example "My Mix.wav" is passed to UploadNameFormatter.format as
                        // "My_Mix.wav". The listener also goes to MixUploadFile itself.
                        MixUploadFile mixTypedFile = new MixUploadFile(
                                UploadNameFormatter.format(mixFile.getName().replaceAll(" ", "_")),
                                mixFile,
                                listener);
                        // The audio goes to the upload URL returned by createMix, split into base
                        // URL and relative path like the download in getTrackFile.
                        apiClient.getSecondaryFileService(
                                MixJsonUtils.getBaseUrl(resultUpload.getMixUploadUrl()))
                                .uploadFile(
                                        MixJsonUtils.getRelativePath(resultUpload.getMixUploadUrl()),
                                        mixTypedFile,
                                        new Callback<Response>() {
                                            @Override
                                            public void success(Response response, Response response2) {
                                                Log.d(TAG, "mix success : " + response.getStatus());
                                                // the mix is online: a later share gives its link
                                                mix.setServerMixUrl(resultUpload.getMixUploadUrl());
                                                // refresh local mixes
                                                getLocalTracks(0);
                                                // notify mix upload was successful
                                                if (listener != null) {
                                                    // Completion is reported only after the local list
                                                    // has been refreshed, so listeners that reload see
                                                    // the new state.
                                                    listener.onUploadCompleted();
                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                // Server id and share URL are removed and the change
                                                // persisted, so the mix no longer looks published
                                                // after a failed audio upload.
                                                Log.d(TAG, "mix failure : " + error.getLocalizedMessage());
                                                // remove server info
                                                mix.removeServerInfo();
                                                updateMix(mix);
                                                getLocalTracks(0);
                                                // notify failure
                                                if (listener != null) {
                                                    // The error is an empty anonymous UploadError, so
                                                    // listeners cannot tell createMix failures from file
                                                    // upload failures.
                                                    listener.onUploadFailed(new UploadError() {
                                                    });
                                                }
                                            }
                                        });
                        // The cover upload starts right after the audio upload is queued, not
                        // after it finishes; its outcome is only logged and never reaches the
                        // listener.
                        if (coverFile != null) {
                            apiClient.getTertiaryFileService(
                                    MixJsonUtils.getBaseUrl(resultUpload.getCoverUploadUrl()))
                                    .uploadFile(
                                            MixJsonUtils.getRelativePath(resultUpload.getCoverUploadUrl()),
                                            new TypedFile("image/jpeg", coverFile),
                                            new Callback<Response>() {
                                                @Override
                                                public void success(Response response, Response response2) {
                                                    Log.d(TAG, "cover success : " + response.getStatus());
                                                }

                                                @Override
                                                public void failure(RetrofitError error) {
                                                    Log.d(TAG, "cover failure : " + error.getLocalizedMessage());
                                                }
                                            });
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Nothing was stored for this mix yet, so there is no database state to
                        // undo here.
                        Log.d(TAG, "createMix failure : " + error.getLocalizedMessage());
                        // notify failure
                        if (listener != null) {
                            listener.onUploadFailed(new UploadError() {
                            });
                        }
                    }
                });
    }

    //endregion RenvozaMixProvider methods

    //region private methods
    private static <U> void clearMap(LruCache<String, U> registry) {
        // Iterating over a snapshot copy lets entries be removed from the live cache without
        // disturbing the loop.
        Map<String, U> map = registry.snapshot();
        for (String key : map.keySet()) {
            registry.remove(key);
        }
    }

    private static <T extends Data> Source.Result<T> ensureResult(Source.Result<T> result) {
        // A fresh result starts with result code 1; once tracksResult exists it is reused and the
        // code is never reset here.
        if (result == null) {
            result = new Source.Result<>();
            result.setResultCode(1);
        }

        return result;
    }

    /**
     * Casts each element to RenvozaMix, so the list must hold only mixes; mixes with no data uri or
     * no regular file behind it are dropped from the list and deleted from the database.
     */
    private List<? extends Track> removeMissingMixes(List<? extends Track> list) {
        // Mixes to drop are collected first and removed in a second loop, because removing from
        // the list while iterating it would throw ConcurrentModificationException.
        List<RenvozaMix> mixToDelete = new ArrayList<>();

        for (Track mix : list) {
            String dataUriString = ((RenvozaMix) mix).getDataUri();
            if (dataUriString == null) {
                mixToDelete.add((RenvozaMix) mix);
            } else {
                Uri dataUri = Uri.parse(dataUriString);
                File file = new File(dataUri.getPath());
                // A path that exists but names a directory counts as missing too.
                if (!file.exists() || !file.isFile()) {
                    mixToDelete.add((RenvozaMix) mix);
                }
            }
        }

        for (RenvozaMix mix : mixToDelete) {
            list.remove(mix);

            // Deleting the row as well means a mix whose file is gone stays gone from every later
            // database read, not just from this list.
            database.removeMix(mix);
        }

        return list;
    }


    private static <T extends Data> Source.Result<T> withSourceId(Source.Result<T> result, int sourceId) {
        Source.Result<T> copy = new Source.Result<>();

        // The lock is on the source result, so two threads building copies of the same result take
        // turns.
        synchronized (result) {
            // copy data
            copy.setRequestId(result.getRequestId());
            List<Data> data = new ArrayList<>();
            data.addAll(result.getResultList());
            // Only the list is copied; the mix objects are shared, so setting the source id
            // changes them for every holder.
            for (Data track : data) {
                track.setSourceId(sourceId);
            }
            //noinspection unchecked
            copy.setResultList((List<T>) Collections.unmodifiableList(data));
            // copy page data
            copy.setTotal(result.getTotal());
            copy.setQuery(result.getQuery());
            copy.setResultCode(result.getResultCode());
        }

        return copy;
    }
    //endregion private methods

    //region LocalSource methods

    @Override
    public Source.Result<Track> getLocalTracks(int page) {
        // prepare result
        tracksResult = ensureResult(tracksResult);
        // Marked loaded even when the database returns no mixes, so an empty list reads as a
        // finished load.
        tracksResult.setLoaded(true);


        // get mixes
        List<? extends Track> tracks = removeMissingMixes(database.getAllMixes());

        // prepare page data
        tracksResult.setQuery("");
        // All mixes are returned on one page: query and request id are empty, the page argument is
        // ignored, and the total counts only mixes left after pruning.
        tracksResult.setRequestId("");
        tracksResult.setTotal(tracks.size());
        // set result data
        //noinspection unchecked
        tracksResult.setResultList((List<Track>) tracks);

        // Returning a copy stamped with this source's id keeps later getLocalTracks calls, which
        // overwrite tracksResult, from changing a list a caller already holds.
        return withSourceId(tracksResult, getId());
    }

    /**
     * The remaining local queries throw, since only local tracks are listed.
     */
    @Override
    public Source.Result<Artist> getLocalArtists(int page) {
        // only supports tracks for now
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Playlist> getLocalPlaylists(int page) {
        // only supports tracks for now
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Album> getLocalAlbums(int page) {
        // only supports tracks for now
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Track> getRecentLocalTracks(int page) {
        // only supports tracks for now
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Track> getLocalTracksForPlaylist(String playlistId, int page) {
        // only supports tracks for now
        throw new UnsupportedOperationException();
    }

    @Override
    public Source.Result<Playlist> searchLocalPlaylists(String s, int i) {
        // only supports tracks for now
        throw new UnsupportedOperationException();
    }

    //endregion LocalSource methods

    @Override
    public int getType() {
        // Always 2 here, because no code in this class assigns version after its initialiser.
        return version;
    }
}
