// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): the ads log.
package com.md.android.ads.internal;

import android.util.Log;

final class AdLogger {

    private AdLogger() {
    }

    static void error(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
