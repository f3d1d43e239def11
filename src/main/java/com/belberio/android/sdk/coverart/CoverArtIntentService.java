/*
 * Fetches cover art for tracks, albums and artists in the background and keeps a file cache of it,
 * recorded through the CoverArtDao held by CoverArtManager. Callers go through startDownload,
 * which packs the item's type code, id and names into an ACTION_DOWNLOAD_ART intent.
 * onHandleIntent unpacks them, skips items already in the cache, searches with CoverArtFinder,
 * saves the image under the manager's per-type cache directory and inserts a CoverArt row. Two
 * other actions prune the cache, one down to the manager's maximum count and one entirely,
 * deleting each file before its row.
 */
package com.belberio.android.sdk.coverart;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belberio.android.sdk.coverart.database.CoverArtDao;
import com.belberio.android.sdk.coverart.model.CoverArt;
import com.belberio.android.sdk.musicmetadata.coverart.model.CoverImage;
import com.belberio.android.sdk.musicmetadata.search.CoverArtFinder;
import com.sdk.android.djit.datamodels.Album;
import com.sdk.android.djit.datamodels.Artist;
import com.sdk.android.djit.datamodels.Data;
import com.sdk.android.djit.datamodels.Track;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.InvalidParameterException;
import java.util.List;

public class CoverArtIntentService extends IntentService {

    /**
     * Android creates the service through this no-argument constructor, and it names the worker
     * thread after the class.
     */
    public CoverArtIntentService() {
        super(CoverArtIntentService.class.getName());
    }

    public CoverArtIntentService(String name) {
        super(name);
    }

    /**
     * IntentService runs this on its single worker thread one intent at a time, so downloads and
     * clears handled here never overlap.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action.equals(ACTION_DOWNLOAD_ART)) {
                // -1 is the default when the extra is absent, which happens when the intent was
                // not built by startDownload.
                int dataType = intent.getIntExtra(EXTRA_DATA_TYPE, -1);
                if (dataType == -1) throw new IllegalArgumentException("use startForDownload method");

                long dataId;
                // startDownload stores the id as a string. A missing or non-numeric value makes
                // parseLong throw NumberFormatException, which is rethrown as the same argument
                // error.
                String dataIdString = intent.getStringExtra(EXTRA_DATA_ID);
                try {
                    dataId = Long.parseLong(dataIdString);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("use startForDownload method");
                }

                // Any existing row stops the download, including a row with a null uri left by an
                // earlier failed search, so an item is searched for only once until its row is
                // removed.
                if (CoverArtManager.getInstance(getApplicationContext())
                        .getCache()
                        .getCoverArt(dataType, String.valueOf(dataId)) == null) {
                    String trackName = null;
                    String artistName = null;
                    String albumName = null;
                    String contentUri = intent.getStringExtra(EXTRA_CONTENT_URI);

                    // Case 100 falls through into 102: a track reads its own name and then the
                    // artist and album names, an album reads artist and album, and an artist reads
                    // only the artist name. Names that are not read stay null for the finder.
                    switch (dataType) {
                        case 100: // track
                            trackName = intent.getStringExtra(EXTRA_TRACK_NAME);
                        case 102: // album
                            artistName = intent.getStringExtra(EXTRA_ARTIST_NAME);
                            albumName = intent.getStringExtra(EXTRA_ALBUM_NAME);
                            break;
                        case 101: // artist
                            artistName = intent.getStringExtra(EXTRA_ARTIST_NAME);
                            break;
                        default:
                            throw new IllegalArgumentException("use startForDownload method");
                    }

                    downloadArt(dataType, dataId, trackName, artistName, albumName, contentUri);
                }
            } else if (action.equals(ACTION_CLEAR_OLDEST_ART)) {
                clearOldestArt();
            } else if (action.equals(ACTION_CLEAR_ALL_ART)) {
                clearAllArt();
            }
        }
    }

    private void downloadArt(int dataType, long dataId, String trackName, String artistName, String albumName, String contentUri) {
        String cacheFilePath = null;
        // A new finder is built for each request. A null result means no image was found, and the
        // row is still stored, with a null uri.
        CoverImage coverImage = new CoverArtFinder.CoverArtFinderBuilder().build().find(trackName, artistName, albumName);
        if (coverImage != null) {
            File cacheDir = CoverArtManager.getInstance(getApplicationContext()).getCacheDir(dataType);
            // Uses the image's 500 by 500 url and stores it under the cache key; for example, type
            // 100 with id 42 becomes the file "100_42" in the track cache directory.
            cacheFilePath = downloadToFile(coverImage.getUrlForSize(500, 500),
                    cacheDir.getAbsolutePath(),
                    cacheKey(dataType, dataId));
        }

        CoverArt coverArt = new CoverArt();
        coverArt.mDataId = dataId;
        coverArt.mDataType = dataType;
        // This is null when nothing was found, the download failed or the file already existed.
        coverArt.mDataUri = cacheFilePath;
        coverArt.mTimestampLastUsage = System.currentTimeMillis();

        CoverArtManager.getInstance(getApplicationContext()).getCache().insert(coverArt);
    }

    private String cacheKey(int dataType, long dataId) {
        return dataType + "_" + dataId;
    }

    /**
     * Downloads the source into the target file, unless that file already exists.
     *
     * @return the "file://" uri of the downloaded file, or <code>null</code> if nothing was downloaded
     */
    private String downloadToFile(String sourceUrl, String targetDirectory, String targetFilename) {
        String cacheFilePath = null;
        String filePath = targetDirectory + File.separator + targetFilename;

        // An existing file is left untouched and null is returned, so the caller stores its row
        // without a uri.
        if (!new File(filePath).exists()) {
            try {
                URL url = new URL(sourceUrl);

                URLConnection connection = url.openConnection();
                connection.connect();

                connection.getContentLength();

                // Reads from a stream opened by url.openStream with an 8 KB buffer and copies it
                // in 1 KB chunks until read returns -1 at the end of the stream.
                InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);

                OutputStream outputStream = new FileOutputStream(filePath);

                byte data[] = new byte[1024];
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();

                outputStream.close();
                inputStream.close();

                cacheFilePath = "file://" + filePath;
            } catch (IOException ignored) {
            }
        }

        // An IOException while opening, reading or writing leaves the result null.
        return cacheFilePath;
    }

    /**
     * Trims the cache to the manager's maxCount by deleting the first surplus entries in the order
     * that getAll returns them.
     */
    private void clearOldestArt() {
        CoverArtDao cache = CoverArtManager.getInstance(getApplicationContext()).getCache();
        int maxCount = CoverArtManager.getInstance(getApplicationContext()).getMaxCount();

        List<CoverArt> coverArts = cache.getAll();
        int coverArtCount = coverArts.size();

        // With 1005 rows and maxCount 1000, countToDelete is 5, so entries 0 to 4 are considered.
        // Rows with a null uri among them are skipped and kept, so fewer than 5 may go.
        if (coverArtCount > maxCount) {
            int countToDelete = coverArtCount - maxCount;
            for (int i = 0; i < countToDelete; i++) {
                CoverArt coverArt = coverArts.get(i);
                if (coverArt.mDataUri != null) {
                    File file = new File(Uri.parse(coverArt.mDataUri).getPath());
                    // A row is removed only once its file is gone, either just deleted or already
                    // missing. If the delete fails, the row stays and the file remains tracked.
                    if ((file.exists() && file.delete()) || (!file.exists())) {
                        cache.delete(coverArt._id);
                    }
                }
            }
        }
    }

    /**
     * Applies the same per-entry rule as clearOldestArt to every row, and rows with a null uri
     * stay.
     */
    private void clearAllArt() {
        CoverArtDao cache = CoverArtManager.getInstance(getApplicationContext()).getCache();

        List<CoverArt> coverArts = cache.getAll();
        for (CoverArt coverArt : coverArts) {
            if (coverArt.mDataUri != null) {
                File file = new File(Uri.parse(coverArt.mDataUri).getPath());
                if ((file.exists() && file.delete()) || (!file.exists())) {
                    cache.delete(coverArt._id);
                }
            }
        }
    }

    // -------------------- //
    // BEGIN: Static code   //
    // -------------------- //

    private static final String EXTRA_DATA_TYPE = "CoverArtIntentService.ACTION_DOWNLOAD_ART.data_type";
    private static final String EXTRA_DATA_ID = "CoverArtIntentService.ACTION_DOWNLOAD_ART.data_id";
    private static final String EXTRA_TRACK_NAME = "CoverArtIntentService.ACTION_DOWNLOAD_ART.track_name";
    private static final String EXTRA_ALBUM_NAME = "CoverArtIntentService.ACTION_DOWNLOAD_ART.album_name";
    private static final String EXTRA_ARTIST_NAME = "CoverArtIntentService.ACTION_DOWNLOAD_ART.artist_name";
    private static final String EXTRA_CONTENT_URI = "CoverArtIntentService.ACTION_DOWNLOAD_ART.content_uri";

    /**
     * onHandleIntent matches the action against these strings. The two clear actions carry no
     * extras.
     */
    public static final String ACTION_DOWNLOAD_ART = "com.belberio.android.sdk.coverart.CoverArtIntentService.ACTION_DOWNLOAD_ART";
    public static final String ACTION_CLEAR_OLDEST_ART = "com.belberio.android.sdk.coverart.CoverArtIntentService.ACTION_CLEAR_OLDEST_ART";
    public static final String ACTION_CLEAR_ALL_ART = "com.belberio.android.sdk.coverart.CoverArtIntentService.ACTION_CLEAR_ALL_ART";

    /**
     * Builds an explicit intent for this service from the application context and starts it. The
     * type code must match the object's class, because each case casts data to Track, Album or
     * Artist.
     */
    public static void startDownload(Context context, Data data) {
        Context applicationContext = context.getApplicationContext();

        Intent intent = new Intent(ACTION_DOWNLOAD_ART, null, applicationContext, CoverArtIntentService.class);

        switch (data.getDataType()) {
            case 100: // track
                Track track = (Track) data;
                intent.putExtra(EXTRA_TRACK_NAME, track.getTrackName());
                intent.putExtra(EXTRA_ARTIST_NAME, track.getTrackArtist());
                intent.putExtra(EXTRA_ALBUM_NAME, track.getTrackAlbum());
                break;
            case 102: // album
                Album album = (Album) data;
                intent.putExtra(EXTRA_ARTIST_NAME, album.getAlbumArtist());
                intent.putExtra(EXTRA_ALBUM_NAME, album.getAlbumName());
                break;
            case 101: // artist
                Artist artist = (Artist) data;
                intent.putExtra(EXTRA_ARTIST_NAME, artist.getArtistName());
                break;
            default:
                throw new InvalidParameterException("data should be an instance of LocalTrack, LocalAlbum or LocalArtist");
        }

        // The data's own 500 by 500 cover uri is also sent in the intent.
        intent.putExtra(EXTRA_CONTENT_URI, data.getCover(500, 500));
        intent.putExtra(EXTRA_DATA_TYPE, data.getDataType());
        // The id is sent as the string from getDataId, and onHandleIntent parses it as a long.
        intent.putExtra(EXTRA_DATA_ID, data.getDataId());

        applicationContext.startService(intent);
    }
    // ------------------ //
    // END: Static code   //
    // ------------------ //
}
