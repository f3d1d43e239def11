package com.belberio.android.sdk.soundcloudsource.library.download;

import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.File;

/**
 * Implement a cache for downloaded file,
 * and delete them when they are removed from the cache.
 */
public class DownloadedFileCache extends LruCache<String, File> {

    @Override
    protected void entryRemoved(boolean evicted, String key, File oldValue, File newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // The file is deleted on eviction, explicit removal and replacement alike, so a caller
        // must not keep using a File after putting a new one under the same key.
        if (oldValue.exists() && oldValue.delete()) {
            Log.d("DownloadedFileLruCache", "entryRemoved : " + key);
        }
        else {
            Log.d("DownloadedFileLruCache", "entry not removed : " + key + " - " + oldValue.exists());
        }
    }

    public DownloadedFileCache(int maxSize) {
        super(maxSize);
    }
}
