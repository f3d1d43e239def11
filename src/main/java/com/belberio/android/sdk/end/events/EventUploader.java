package com.belberio.android.sdk.end.events;

import com.belberio.android.sdk.end.events.eventtypes.Event;

import java.util.List;

/**
 * Abstract engine that performs actual upload to Events API.
 */
abstract class EventUploader
{
    /**
     * Upload event listener.
     */
    interface UploadListener
    {
        void onUploadTimeChanged (long timestamp);

        void onEventsUploaded (List<Event> events);
    }

    /**
     * Lazily created and not synchronized. The first eventStore passed in wins and later arguments
     * are ignored.
     */
    private static EventUploader instance;

    protected UploadListener listener;

    /**
     * Get singleton instance.
     * @param eventStore reference to event store/blacklist.
     * @return uploader.
     */
    public static EventUploader getInstance (EventBlacklist eventStore)
    {
        if (instance == null)
        {
            instance = new DefaultEventUploader(eventStore);
        }
        return instance;
    }

    void setListener (UploadListener listener)
    {
        this.listener = listener;
    }

    /**
     * Process pending upload in minibatches, limited by <code>maxBatches</code>.
     *
     * @param eventQueue source queue to upload, cannot be null.
     * @param maxBatches maximum number of minibatches.
     */
    abstract void upload (EventQueueManager eventQueue, int maxBatches);
}
