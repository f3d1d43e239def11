package com.belberio.android.sdk.soundsystem.library.event;

/**
 * Listener of the encoding of a record to mp3 (SSEncodingUtils.exportToMp3). Callbacks come on the thread
 * the encoder reports from.
 */
public interface SSEncodingListener {

    void onEncodingCompleted(String filePath);

    void onEncodingProgressChanged(float progress);

    void onEncodingFailed(int errorCode);
}
