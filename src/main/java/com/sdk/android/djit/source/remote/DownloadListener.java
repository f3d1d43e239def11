package com.sdk.android.djit.source.remote;

import java.io.File;

/**
 * Told of the progress of a track file being downloaded from a remote source.
 */
public interface DownloadListener {

    void onDownloadStarted(File file);

    void onDownloadProgress(long total, long current);

    void onDownloadCompleted(File file);

    void onDownloadFailed();
}
