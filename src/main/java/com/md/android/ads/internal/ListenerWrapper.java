/*
 * Adapts a listener from the ads library to the Binder callback: when notifyLoaded is called, the
 * received ad is wrapped in a CustomRenderedAdImpl and passed to onCustomRenderedAdLoaded.
 */
package com.md.android.ads.internal;

import android.support.annotation.Keep;

import com.google.android.gms.ads.doubleclick.OnCustomRenderedAdLoadedListener;

@Keep
public final class ListenerWrapper extends ICustomRenderedAdLoadedListener.Stub {
    private final OnCustomRenderedAdLoadedListener listener;

    public ListenerWrapper(OnCustomRenderedAdLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyLoaded(CustomRenderedAd ad) {
        this.listener.onCustomRenderedAdLoaded(new CustomRenderedAdImpl(ad));
    }
}
