/*
 * Wires a SoundcloudSource built from the given credentials and log level into a SoundCloudLibrary
 * and initialises it.
 */
package com.belberio.android.sdk.multisourcelib.soundcloud;

import android.content.Context;

import com.belberio.android.sdk.soundcloudsource.library.SoundCloudLibrary;
import com.belberio.android.sdk.soundcloudsource.library.SoundcloudSource;

import retrofit.RestAdapter;

public class SoundcloudSourceFactory {

    public static SoundCloudLibrary create(Context appContext, String clientId, String secretId, String redirectId, String userAgent, RestAdapter.LogLevel logLevel) {
        // The source keeps the application context, while init below receives the context as it
        // was passed in.
        SoundcloudSource soundcloudSource = new SoundcloudSource(appContext.getApplicationContext(), clientId, secretId, redirectId, userAgent, logLevel);
        SoundCloudLibrary soundcloudLibrary = new SoundCloudLibrary(3, soundcloudSource, logLevel);
        soundcloudLibrary.init(appContext);
        return soundcloudLibrary;
    }
}
