package com.belberio.android.sdk.deezersource.library.rest.downloader;

import android.support.v4.util.LruCache;

import java.io.File;

/**
 * The downloaded Deezer files by track id; a file that leaves the pool is deleted.
 */
public class DeezerDownloadPool extends LruCache<String, File> {

    public DeezerDownloadPool(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, File oldValue, File newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (oldValue != newValue && oldValue.exists()) {
            oldValue.delete();
        }
    }
}
