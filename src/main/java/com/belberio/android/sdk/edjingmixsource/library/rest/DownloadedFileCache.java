/*
 * Maps file ids to downloaded files in an LRU cache and deletes each file from disk when its entry
 * leaves, whether by eviction, removal or replacement under the same key. With LruCache's default
 * size measure each entry counts as one, so maxSize is a file count.
 */
package com.belberio.android.sdk.edjingmixsource.library.rest;

import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.File;

public class DownloadedFileCache extends LruCache<String, File> {

    public DownloadedFileCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, File oldValue, File newValue) {
        deleteFile(evicted, key, oldValue, newValue);
    }

    protected void deleteFile(boolean evicted, String key, File oldValue, File newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        String TAG = "DownloadedFileLruCache";
        if ( oldValue.exists() && oldValue.delete() ) {
            Log.d(TAG, "entryRemoved : " + key);
        } else {
            Log.d(TAG, "entry not removed : " + key + " - " + oldValue.exists());
        }
    }
}
