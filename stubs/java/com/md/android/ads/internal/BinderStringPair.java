// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): a binder and a string, as BinderStringCreator reads them.
package com.md.android.ads.internal;

import android.os.IBinder;

public class BinderStringPair {
    private final IBinder binder;
    private final String value;

    BinderStringPair(IBinder binder, String value) {
        this.binder = binder;
        this.value = value;
    }

    public IBinder getBinder() {
        return binder;
    }

    public String getValue() {
        return value;
    }
}
