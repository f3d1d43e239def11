package com.sdk.android.djit.source.local;

/**
 * Told of the progress of a file being published by a source.
 */
public interface UploadListener {

    void onUploadStarted();

    void onUploadProgress(long total, long current);

    void onUploadCompleted();

    void onUploadFailed(UploadError error);
}
