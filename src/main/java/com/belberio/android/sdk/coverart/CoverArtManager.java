/*
 * Decides which cover uri to return for a track, album or artist and feeds the cover cache that
 * CoverArtIntentService fills. A single instance holds the application context, the CoverArtDao, a
 * cap of 1000 entries and a five-thread pool. When the cache is used, getCover returns a cached
 * uri and refreshes its usage time. On a miss it returns null at once and queues a CoverFetchTask,
 * which stores the data's own cover if it can be opened and then asks the service to download one.
 */
package com.belberio.android.sdk.coverart;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.belberio.android.sdk.coverart.database.CoverArtDao;
import com.belberio.android.sdk.coverart.model.CoverArt;
import com.sdk.android.djit.datamodels.Data;

import java.io.File;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoverArtManager {
    private static CoverArtManager instance = null;

    /**
     * Creates the instance on the first call, and later calls ignore their context argument.
     */
    public static CoverArtManager getInstance(Context context) {
        if (instance == null) {
            instance = new CoverArtManager(context);
        }

        return instance;
    }

    // -------------------- //
    // BEGIN: Object code   //
    // -------------------- //

    private Context context;
    private boolean useDataCover;
    private int maxCount;
    private CoverArtDao cache;
    private ExecutorService executor;
    private ContentResolver contentResolver;

    protected CoverArtManager(Context context) {
        // Only the application context is kept, so the long-lived instance holds no reference to
        // the calling component.
        this.context = context.getApplicationContext();

        contentResolver = this.context.getContentResolver();

        maxCount = 1000;
        cache = new CoverArtDao(this.context);
        // Up to five cover fetches run at once, and further tasks wait in the pool's queue.
        executor = Executors.newFixedThreadPool(5);
    }

    public void setUseDataCover(boolean use) {
        this.useDataCover = use;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public CoverArtDao getCache() {
        return this.cache;
    }

    /**
     * Returns filesDir/coverart/ followed by localtrack, localartist or localalbum for type 100,
     * 101 or 102, creating the directory if needed. Other types throw.
     */
    public File getCacheDir(int dataType) {
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(File.separator);
        pathBuilder.append("coverart");
        pathBuilder.append(File.separator);

        switch (dataType) {
            case 100: // track
                pathBuilder.append("localtrack");
                break;
            case 101: // artist
                pathBuilder.append("localartist");
                break;
            case 102: // album
                pathBuilder.append("localalbum");
                break;
            default:
                throw new InvalidParameterException("dataType should be LocalTrack, LocalAlbum or LocalArtist");
        }

        pathBuilder.append(File.separator);

        String path = context.getFilesDir().getAbsolutePath() + pathBuilder.toString();

        File cacheDir = new File(path);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    public String getCover(Data data, int width, int height) {
        String uri = null;

        // When this flag is set, the cache is bypassed and the data's own cover is returned.
        // useDataCover starts as false.
        if (useDataCover) {
            uri = data.getCover(width, height);
        } else {
            switch (data.getDataType()) {
                case 100: // track
                case 101: // artist
                case 102: // album
                    CoverArt coverArt = cache.getCoverArt(data.getDataType(), data.getDataId());
                    if (coverArt == null) {
                        // A cover found by the task or the service shows up only on a later call,
                        // once a row has been stored.
                        executor.execute(new CoverFetchTask(data, width, height));
                    } else {
                        uri = coverArt.mDataUri;

                        // Each hit stamps and saves the time of last use.
                        coverArt.mTimestampLastUsage = System.currentTimeMillis();
                        cache.update(coverArt);
                    }
                    break;
                default:
                    // Types other than the three cached ones go straight to the data's own cover.
                    uri = data.getCover(width, height);
                    break;
            }
        }

        return uri;
    }

    // -------------------- //
    // END: Object code     //
    // -------------------- //

    private class CoverFetchTask implements Runnable {
        private final Data data;
        private final int width;
        private final int height;

        public CoverFetchTask(Data data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            String uri = data.getCover(width, height);

            if (uri != null) {
                Uri uri2 = Uri.parse(uri);
                try {
                    // only cache the data's own cover if it can actually be opened
                    InputStream inputStream = contentResolver.openInputStream(uri2);
                    // Opening the uri through the ContentResolver throws if it cannot be read, and
                    // the catch then skips the insert.
                    inputStream.close();

                    CoverArt coverArt = new CoverArt();
                    // The id is parsed as a long to match the id that the service stores.
                    coverArt.mDataId = Long.parseLong(data.getDataId());
                    coverArt.mDataType = data.getDataType();
                    coverArt.mDataUri = uri;
                    coverArt.mTimestampLastUsage = System.currentTimeMillis();

                    cache.insert(coverArt);
                } catch (Exception ignored) {
                }
            }

            // This call always runs. If the row above was inserted, the service finds it in the
            // cache and does not download.
            CoverArtIntentService.startDownload(context, data);
        }
    }
}
