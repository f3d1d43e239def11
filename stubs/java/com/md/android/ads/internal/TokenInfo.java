// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): a token with its callback binder, as TokenInfoCreator reads it.
package com.md.android.ads.internal;

import android.os.IBinder;

public class TokenInfo {
    final int versionCode;
    private final String token;
    private final IBinder callbackBinder;

    TokenInfo(int versionCode, String token, IBinder callbackBinder) {
        this.versionCode = versionCode;
        this.token = token;
        this.callbackBinder = callbackBinder;
    }

    public String getToken() {
        return token;
    }

    public IBinder getCallbackBinder() {
        return callbackBinder;
    }
}
