/*
 * Callback that MultiSourceManager.registerSource calls with each source and its ID.
 */
package com.belberio.android.sdk.multisourcelib;

import com.sdk.android.djit.source.MusicSource;

public interface SourceListener {


    void onSourceRegistered(MusicSource source, int ID);
}
