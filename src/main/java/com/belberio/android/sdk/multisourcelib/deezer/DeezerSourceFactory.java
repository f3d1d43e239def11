/*
 * Builds a DeezerSource with ID 2 from a library set up with the app id, permissions, version
 * components and preference file, and returns it already initialized.
 */
package com.belberio.android.sdk.multisourcelib.deezer;

import android.content.Context;

import com.garlemex.sdk.version.VersionComponents;
import com.garlemex.sdk.version.VersionOneSix;
import com.garlemex.sdk.version.VersionOneZero;
import com.belberio.android.sdk.deezersource.library.DeezerLibrary;
import com.belberio.android.sdk.deezersource.library.DeezerSource;

import retrofit.RestAdapter;

public class DeezerSourceFactory {

    public static DeezerSource create(Context context, String appId, String[] permissions, boolean oneSix, String preferenceFile, RestAdapter.LogLevel logLevel){
        // The flag chooses VersionOneSix when true and VersionOneZero otherwise.
        VersionComponents versionComponents = oneSix ? new VersionOneSix() : new VersionOneZero();
        DeezerLibrary deezerLibrary = new DeezerLibrary(context.getApplicationContext(), appId, permissions, versionComponents, preferenceFile);

        DeezerSource deezerSource = new DeezerSource(2, deezerLibrary, logLevel);
        // Both the library and init get the application context, so the caller's own context is
        // not passed on.
        deezerSource.init(context.getApplicationContext());

        return deezerSource;
    }
}
