package com.belberio.android.sdk.end.events;

import com.belberio.android.sdk.end.events.eventtypes.Event;

import java.util.List;
import java.util.Map;

public abstract class EventTracker
{
    //region =========== Public interface ===========

    /**
     * Event tracker listener.
     */
    public interface TrackerListener
    {
        void onEventTracked (Event event, boolean persisted);

        void onEventsTracked (List<Event> events, boolean persisted);

        void onUploadScheduled (int maxBatches);

        void onUploadStarted ();

        void onUploadStopped ();
    }

    private static EventTracker instance;

    /**
     * Get singleton instance.
     * @return tracker engine.
     */
    public static EventTracker getInstance ()
    {
        // The instance is replaced whenever it lacks a context or app key, so callers may get a
        // fresh tracker after setup finishes.
        if (instance == null || instance.isUnavailable())
        {
            instance = new EventTrackerImpl();
        }
        return instance;
    }

    /**
     * Track an event.
     *
     * @param event     event to track.
     * @param mustCache cache the event to satisfy quality of service requirement.
     */
    public abstract void trackEvent (Event event, boolean mustCache);

    /**
     * The delta is passed through as the event label value.
     */
    public abstract void trackLongEvent (String type, String category, String action, long delta, boolean mustCache);

    /**
     * Track an advertisement event.
     *
     * @param type                 event type.
     * @param action               event action.
     * @param adNetwork            mandatory network identifier.
     * @param placement            placement name
     * @param advertiserPlacement  advertiser placement id.
     * @param advertisementId      Advertisement id
     * @param adErrorMessage       optional longer error message.
     * @param pushEventDict        optional json dictionary.
     * @param mustCache            cache the event to satisfy quality of service requirement.
     */
    public abstract void trackDetailedEvent (String type,
                                             String action,
                                             String adNetwork,
                                             String placement,
                                             String advertiserPlacement,
                                             String advertisementId,
                                             String adErrorMessage,
                                             String pushEventDict,
                                             long advertiserCpm,
                                             boolean mustCache);

    public abstract void trackStringEvent (final String type, final String category, final String action, final String label, String pushEventDict, final boolean mustCache);

    public abstract void trackMapEvent (final String type, final String category, final String action, Map<String, String> pushEventDict);

    public abstract void trackMapEventAt (final String type, final String category, Map<String, String> pushEventDict, final long timeAt, final boolean mustCache);

    //endregion

    /**
     * Request an upload of pending events.
     * The upload is dispatched when forced on an available network or when the upload interval allows it.
     *
     * @param overrideInterval upload without waiting for the upload interval.
     */
    abstract void requestUpload (boolean overrideInterval);

    /**
     * Schedule an upload of pending events.
     *
     * @param maxBatches max number of batches to upload.
     * @param force      upload without waiting for the upload interval.
     */
    abstract void scheduleUpload (int maxBatches, boolean force);

    /**
     * Convenience method used to determine if services were initialized without SDK constraints.
     * @return boolean true if missing objects or credentials.
     */
    protected abstract boolean isUnavailable ();
}
