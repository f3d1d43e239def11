/*
 * Binder interface that exposes the listener holder behind a wrapped callback.
 */
package com.md.android.ads.internal;

import android.os.IBinder;

public interface CallbackBinder<C> extends IBinder {
   ListenerHolder<C> getCallbackHolder();
}
