/*
 * Base for an ad source. It holds the listeners and the loaded, content, loading, failed and
 * closed flags that subclasses read and set.
 */
package com.belberio.android.sdk.ads.core;

import java.util.List;

public abstract class AdContent {
    protected List<AdContentListener> listeners;
    protected boolean loaded = false;
    protected boolean hasContent = false;
    protected boolean loading = false;
    protected boolean failed = false;
    protected boolean closed = false;

    public interface AdContentListener {
        void onContentAvailabilityChanged(AdContent adContent, boolean adAvailable);
        void onContentClosed(AdContent adContent);
        void onContentLoaded(AdContent adContent);
    }


    /**
     * The id is the key into an AdPlacementComparator's priority map.
     */
    public abstract String getId();
}
