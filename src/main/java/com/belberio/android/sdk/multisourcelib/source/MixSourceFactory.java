/*
 * Builds a connection that carries the application context and the device's ANDROID_ID secure
 * setting. It wraps that connection in a new source with the given Retrofit log level, initialises
 * the source, and returns it.
 */
package com.belberio.android.sdk.multisourcelib.source;

import android.content.Context;

import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixConnection;
import com.belberio.android.sdk.edjingmixsource.library.RenvozaMixSource;

import retrofit.RestAdapter;

public class MixSourceFactory
{
    public static RenvozaMixSource createSource(Context applicationContext, RestAdapter.LogLevel logLevel)
    {
        // build the proper connection
        final RenvozaMixConnection connection = new RenvozaMixConnection.RenvozaMixConnectionBuilder()
                .setContext(applicationContext)
                .setDeviceId(android.provider.Settings.Secure.getString(applicationContext.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID))
                .build();

        // create and init the proper source
        final RenvozaMixSource source = new RenvozaMixSource(1, connection, logLevel);
        // init runs before returning, so the caller receives a source already initialised with the
        // same context.
        source.init(applicationContext);

        return source;
    }
}
