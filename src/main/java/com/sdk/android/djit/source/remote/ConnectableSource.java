package com.sdk.android.djit.source.remote;

import android.app.Activity;

/**
 * The account side of a remote source: the user connects, and the source serves the user's data
 * while connected.
 */
public interface ConnectableSource {

    boolean isConnected();

    void connect(Activity activity);

    void disconnect(Activity activity);
}
