// Stand-in for a Google Play services internal (ads / Nearby, under the renamed package of the GMS
// internals in src/main/java; served by no registry): the holder of a callback that a binder hands back.
package com.md.android.ads.internal;

public final class ListenerHolder<T> {

    interface ResultListener<T> {
        void onStatusChanged();
    }
}
