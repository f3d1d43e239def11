/*
 * Receives tracking calls from any thread and funnels them through one background dispatch thread,
 * which stores events and starts uploads. Each track method builds an Event and posts message 0;
 * the handler gives it to the parallel executor, which enqueues it in EventQueueManager under the
 * shared lock. Upload requests pass a network or interval check and post message 1; the upload
 * then runs on the serial executor under the same lock, so an upload and a queue change never
 * overlap. Uploader, queue and wakeup callbacks come back through the listener methods here, and
 * tracker listeners are always notified on the main thread.
 */
package com.belberio.android.sdk.end.events;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.events.eventtypes.AdvertisementEvent;
import com.belberio.android.sdk.end.events.eventtypes.BasicEvent;
import com.belberio.android.sdk.end.events.eventtypes.Event;
import com.belberio.android.sdk.end.events.eventtypes.PushEvent;
import com.belberio.android.sdk.end.networkstatus.NetworkUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The wakeup, queue and uploader listeners are registered in the constructor only when the SDK has
 * both a context and an application; the identifier listener also needs an API key.
 */
class EventTrackerImpl
        extends EventTracker
        implements EventUploader.UploadListener, EventQueueManager.EventQueueListener, EventWakeupController.EventWakeupListener, EndManager.IdListener
{
    /**
     * Event message.
     */
    private class DispatchMessage
    {
        /**
         * Declared as Object so the handler can branch between a single Event and a List of
         * events.
         */
        public final Object payload;

        /**
         * Whether the event must be cached; passed to the queue as mustCache.
         */
        public final boolean persist;

        public DispatchMessage (Event event, boolean persist)
        {
            this.payload = event;
            this.persist = persist;
        }
    }

    /**
     * Runs on the dispatch HandlerThread's looper, so track and upload messages are handled one at
     * a time in the order they were sent.
     */
    private static class DispatchHandler extends Handler
    {
        private final EventTrackerImpl owner;


        DispatchHandler (Looper looper, EventTrackerImpl host)
        {
            super(looper);
            this.owner = host;
        }

        @Override
        public void handleMessage (Message msg)
        {
            // Code 0 carries a DispatchMessage to store; code 1 requests an upload, described by
            // arg1 and arg2.
            switch (msg.what)
            {
                case 0: // EVENT_TRACK_ACTION
                    // Track event, single or list, and save to database.
                    DispatchMessage action = (DispatchMessage) msg.obj;
                    if (action.payload instanceof Event)
                    {
                        Event event = (Event) action.payload;
                        boolean persist = action.persist;
                        owner.storeEvent(event, persist);
                    }
                    else if (action.payload instanceof List)
                    {
                        List<Event> events = (List<Event>) action.payload;
                        owner.storeEvents(events);
                    }
                    break;

                case 1: // EVENT_UPLOAD_ACTION
                    // Upload pending events. Arg1 is used as the max number of batches
                    // if the value is greater than zero and Arg2 is zero.
                    int maxBatches = msg.arg1;
                    int allowedNetwork = msg.arg2;
                    // scheduleUpload sends arg1 as maxBatches and arg2 as 0, so a request for 6
                    // batches goes to uploadInBackground(6). requestUpload's obtainMessage(1)
                    // leaves both args at 0, so it falls through to requestUploadNow, which picks
                    // 6 or 3 batches by Wi-Fi.
                    if (maxBatches > 0 && allowedNetwork == 0)
                    {
                        owner.uploadInBackground(maxBatches);
                    }
                    else
                    {
                        owner.requestUploadNow();
                    }
                    break;
                default:
                    // This class only sends codes 0 and 1; any other code fails loudly on the
                    // dispatch thread.
                    throw new AssertionError("Unknown dispatcher message: " + msg.what);
            }
        }
    }

    /**
     * Captured so each notify method can tell whether it already runs on the main thread and, if
     * not, repost itself through mainHandler.
     */
    private final Thread mainThread;
    private final Handler mainHandler;

    /**
     * Background-priority thread whose looper drives dispatchHandler. Both are null when the SDK
     * has no context or application, which turns trackEvent and upload requests into no-ops.
     */
    private final HandlerThread handlerThread;
    private final DispatchHandler dispatchHandler;
    /**
     * Uploads are submitted here through uploadInBackground, while storing events goes to
     * parallelExecutor.
     */
    private final ExecutorService serialExecutor;
    private final ExecutorService parallelExecutor;

    private final Context context;
    private final EventUploader eventUploader;
    private final EventQueueManager eventQueue;
    private final EventWakeupController wakeupManager;
    private final UploadIntervalManager uploadIntervals;
    private final List<TrackerListener> listeners = new ArrayList<>();
    private final EventBlacklist eventStore;
    /**
     * Shared monitor held while enqueuing, while uploading and while deleting uploaded events, so
     * those three never interleave.
     */
    private final Object lock = new Object();
    /**
     * Read once in the constructor; a null key makes isUnavailable return true.
     */
    private String appKey;

    private final Gson gson = new Gson();

    /**
     * mainHandler and both executors are always created. Everything tied to the SDK context is
     * created only in the branch below, so a tracker built too early keeps null collaborators.
     */
    EventTrackerImpl ()
    {
        mainThread = Looper.getMainLooper().getThread();
        mainHandler = new Handler(Looper.getMainLooper());

        serialExecutor = new EventApiFactory.EventSerialExecutor();
        parallelExecutor = new EventApiFactory.EventBoundedExecutor();

        final EndManager sdk = EndManager.getInstance();
        this.context = sdk.getContext();
        final Application application = sdk.getApplication();
        if (this.context != null && application != null)
        {
            handlerThread = new HandlerThread("End-EventDispatcherHandler", Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();

            dispatchHandler = new DispatchHandler(handlerThread.getLooper(), this);

            // UploadIntervalManager reads the last foreground time from ForegroundTracker; below
            // API 14 that manager uses a fixed interval instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                ForegroundTracker.register(application);
            }

            // listen for identifier changes only when an app key is set
            appKey = sdk.getApiKey();
            if (appKey != null)
            {
                sdk.addIdListener(this);
            }

            eventStore = EventBlacklist.getInstance();

            eventQueue = EventQueueManager.getInstance(eventStore);
            eventQueue.setListener(this);

            eventUploader = EventUploader.getInstance(eventStore);
            // The uploader keeps a single listener field, so registering here moves upload
            // callbacks away from any earlier tracker that holds the same uploader instance.
            eventUploader.setListener(this);

            wakeupManager = EventWakeupController.getInstance();
            wakeupManager.scheduleWakeup();
            wakeupManager.setListener(this);

            uploadIntervals = new UploadIntervalManager();
        }
        else
        {
            // Every collaborator stays null here, so tracking and uploading do nothing for this
            // instance.
            eventStore = null;
            eventQueue = null;
            eventUploader = null;
            wakeupManager = null;
            handlerThread = null;
            dispatchHandler = null;
            uploadIntervals = null;
        }
    }

    @Override
    public void trackMapEvent (String type, String category, String action, Map<String, String> pushEventDict)
    {
        // The map is serialized to a JSON string with Gson and sent as the string payload, with no
        // label and no forced caching.
        String dict = gson.toJson(pushEventDict);
        trackStringEvent(type, category, action, null, dict, false);
    }

    @Override
    public void trackStringEvent (final String type, final String category, final String action, final String label, String pushEventDict, final boolean
            mustCache)
    {
        // Timestamped at call time, before the event crosses to the dispatch thread.
        final Event event = new BasicEvent(type, category, action, label, pushEventDict, System.currentTimeMillis());
        trackEvent(event, mustCache);
    }

    @Override
    public void trackLongEvent (final String type, final String category, final String action, final long label, final boolean mustCache)
    {
        final Event event = new PushEvent(type, category, action, label);
        trackEvent(event, mustCache);
    }

    @Override
    public void trackMapEventAt (final String type, final String category, Map<String, String> pushEventDict, long timeAt, final boolean mustCache)
    {
        // timeAt is passed through to the event instead of the current time.
        final Event event = new PushEvent(type, category, gson.toJson(pushEventDict), timeAt);
        trackEvent(event, mustCache);
    }

    @Override
    public void trackDetailedEvent (final String type,
                                    final String action,
                                    final String adNetwork,
                                    final String placement,
                                    final String advertiserPlacement,
                                    final String advertisementId,
                                    final String adErrorMessage,
                                    final String pushEventDict,
                                    final long advertiserCpm,
                                    final boolean mustCache)
    {
        final Event event = new AdvertisementEvent(type, action, adNetwork, placement, advertiserPlacement, advertisementId, adErrorMessage, pushEventDict, advertiserCpm);
        trackEvent(event, mustCache);
    }

    /**
     * Track an event.
     *
     * @param event     event to track.
     * @param mustCache cache the event to satisfy quality of service requirement.
     */
    public void trackEvent (final Event event, final boolean mustCache)
    {
        // Returns immediately, and storing happens later on the dispatch thread; events tracked
        // while the tracker has no dispatch handler are dropped.
        if (dispatchHandler != null)
        {
            dispatchHandler.sendMessage(dispatchHandler.obtainMessage(0, new DispatchMessage(event, mustCache)));
        }
    }

    //region ======== EventQueueListener ========

    /**
     * Callback when the queue requests a flush.
     *
     * @param force upload without waiting for the upload interval.
     */
    @Override
    public void onFlushRequested (boolean force)
    {
        // The queue's flush request goes through the same network and interval gate as any other
        // upload request.
        requestUpload(force);
    }

    /**
     * Callback on event saved success.
     *
     * @param event     saved event.
     * @param mustCache force persistent upload.
     */
    @Override
    public void onEventStored (Event event, boolean mustCache)
    {
        notifyEventTracked(event, mustCache);
    }

    /**
     * Callback on events saved success.
     *
     * @param events list of events saved.
     * @param wait   force persistent upload.
     */
    @Override
    public void onEventsStored (List<Event> events, boolean wait)
    {
        notifyEventsTracked(events, wait);
    }

    //endregion

    //region ======== EventWakeupListener ========

    @Override
    public void onStarted (int limit)
    {
        notifyUploadStarted();

        // On a connected network without Wi-Fi this schedules a non-forced upload of up to limit
        // batches, while on Wi-Fi it hands over to onStopped with 6 batches. With no connection
        // only the listener notice is sent.
        if (context != null && wakeupManager != null && uploadIntervals != null && NetworkUtils.isNetworkConnected(context))
        {
            final boolean isWifiConnected = WifiReceiver.isWifiConnected(context);
            if (!isWifiConnected)
            {
                scheduleUpload(limit, false);
            }
            else
            {
                onStopped(6);
            }
        }
    }

    @Override
    public void onStopped (int limit)
    {
        notifyUploadStopped();

        // This mirrors onStarted: on Wi-Fi it schedules limit batches, and on a connection that is
        // not Wi-Fi it hands over to onStarted with 3.
        if (context != null && wakeupManager != null && uploadIntervals != null && NetworkUtils.isNetworkConnected(context))
        {
            final boolean isWifiConnected = WifiReceiver.isWifiConnected(context);
            if (isWifiConnected)
            {
                scheduleUpload(limit, false);
            }
            else
            {
                onStarted(3);
            }
        }
    }

    @Override
    public void onUploadTimeChanged (long timestamp)
    {
        // Called by the uploader when an upload begins; shouldSendData measures the next interval
        // from this stored time.
        if (uploadIntervals != null)
        {
            uploadIntervals.saveLastUploadTime(timestamp);
        }
    }

    @Override
    public void onEventsUploaded (final List<Event> events)
    {
        // Guarantee that upload listener callbacks happen exclusively from the dispatch thread.
        if (Thread.currentThread() != handlerThread)
        {
            // Reposts itself so the removal below always runs on the dispatch thread; with no
            // dispatch handler the callback is dropped.
            if (dispatchHandler != null)
            {
                dispatchHandler.post(new Runnable()
                {
                    @Override
                    public void run ()
                    {
                        onEventsUploaded(events);
                    }
                });
            }
        }
        else
        {
            // Held so that deletion cannot interleave with an enqueue or with an upload that is
            // paging through the queue; the events are removed from both the blacklist store and
            // the queue.
            synchronized (lock)
            {
                // Remove uploaded events from the store and the queue.
                if (eventStore != null)
                {
                    eventStore.removeEvents(events);
                }
                if (eventQueue != null)
                {
                    eventQueue.deleteEvents(events);
                }
            }
        }
    }

    //endregion

    //region ======== Event upload ========

    /**
     * Save event to cache.
     *
     * @param event     event to save.
     * @param mustCache force persistent queue.
     */
    private void storeEvent (final Event event, final boolean mustCache)
    {
        // Runs off the dispatch thread, and the lock makes the enqueue wait for any upload() call
        // in progress.
        parallelExecutor.submit(new Runnable()
        {
            @Override
            public void run ()
            {
                synchronized (EventTrackerImpl.this.lock)
                {
                    if (eventQueue != null)
                    {
                        eventQueue.enqueueEvent(event, mustCache);
                    }
                }
            }
        });
    }

    /**
     * Save event to cache.
     *
     * @param events list of events to save.
     */
    private void storeEvents (final List<Event> events)
    {
        parallelExecutor.submit(new Runnable()
        {
            @Override
            public void run ()
            {
                synchronized (EventTrackerImpl.this.lock)
                {
                    if (eventQueue != null)
                    {
                        eventQueue.enqueueEvents(events);
                    }
                }
            }
        });
    }

    /**
     * Upload events from cache. Action may be blocked due to internal policies.
     *
     * @param force force upload.
     */
    void requestUpload (boolean force)
    {
        // A forced request on a connected network passes at once. Otherwise shouldUploadNow
        // decides, and when it returns true it has already saved state and moved the backoff
        // interval one step. The message has no args, so the handler uses requestUploadNow.
        if (dispatchHandler != null && (isUploadAllowed(force) || shouldUploadNow()))
        {
            dispatchHandler.sendMessage(dispatchHandler.obtainMessage(1));
        }
    }

    void scheduleUpload (final int maxBatches, final boolean force)
    {
        if (dispatchHandler != null && (isUploadAllowed(force) || shouldUploadNow()))
        {
            // arg1 carries maxBatches and arg2 is 0, so the handler calls
            // uploadInBackground(maxBatches) for a positive limit; a zero or negative limit falls
            // back to requestUploadNow.
            dispatchHandler.sendMessage(dispatchHandler.obtainMessage(1, maxBatches, 0));
        }
    }

    private boolean isUploadAllowed (boolean force)
    {
        // force alone is not enough: without a connection this is false, and shouldUploadNow also
        // needs a connection, so nothing is sent offline.
        return force && context != null && NetworkUtils.isNetworkConnected(context);
    }

    private boolean shouldUploadNow ()
    {
        // getPendingCount returns -1 without a queue, which shouldSendData treats as nothing to
        // send; on Wi-Fi the policy uses its short fixed interval.
        return context != null && uploadIntervals != null && NetworkUtils.isNetworkConnected(context) &&
                uploadIntervals.shouldSendData(getPendingCount(), WifiReceiver.isWifiConnected(context));
    }

    private void requestUploadNow ()
    {
        if (context != null)
        {
            // 6 batches on Wi-Fi and 3 otherwise; with a null context no upload starts.
            final int maxBatches = WifiReceiver.isWifiConnected(context) ? 6 : 3;
            uploadInBackground(maxBatches);
        }
    }

    private void uploadInBackground (final int maxBatches)
    {
        // Runs on the serial executor and holds the lock so that uploads
        // do not overlap with queue changes.
        serialExecutor.submit(new Runnable()
        {
            @Override
            public void run ()
            {
                // No concurrent upload.
                synchronized (lock)
                {
                    // Listeners are told first, through a post to the main thread. upload() then
                    // runs while the lock is held, so no enqueue or deletion shifts the queue
                    // offsets mid-upload.
                    notifyUploadScheduled(maxBatches);
                    if (eventUploader != null)
                    {
                        eventUploader.upload(eventQueue, maxBatches);
                    }
                }
            }
        });
    }

    //endregion

    //region ======== Utility ========

    @Override
    protected boolean isUnavailable ()
    {
        // EventTracker.getInstance builds a fresh tracker whenever this is true, so a tracker
        // created before the SDK has a context and API key is replaced on a later call.
        return context == null || appKey == null;
    }

    /**
     * Requests an upload when a new identifier is received.
     *
     * @param installationId new installation identifier.
     * @return boolean true if an upload was requested.
     */
    @Override
    public boolean onIdChanged (String installationId)
    {
        boolean changed = false;
        if (null != installationId)
        {
            // This is a non-forced request, so it only goes through if the interval policy allows
            // it now; a null identifier requests nothing and returns false.
            requestUpload(false);
            changed = true;
        }

        return changed;
    }
    //endregion

    //region ======== Listeners ========

    private void notifyEventTracked (final Event event, final boolean persisted)
    {
        // Each notify method has this shape: off the main thread it reposts itself through
        // mainHandler, and on the main thread it calls every listener while holding the list's
        // monitor.
        if (Thread.currentThread() != mainThread)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run ()
                {
                    notifyEventTracked(event, persisted);
                }
            });
        }
        else
        {
            synchronized (listeners)
            {
                for (TrackerListener listener : listeners)
                {
                    listener.onEventTracked(event, persisted);
                }
            }
        }
    }

    private void notifyEventsTracked (final List<Event> events, final boolean persisted)
    {
        if (Thread.currentThread() != mainThread)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run ()
                {
                    notifyEventsTracked(events, persisted);
                }
            });
        }
        else
        {
            synchronized (listeners)
            {
                for (TrackerListener listener : listeners)
                {
                    listener.onEventsTracked(events, persisted);
                }
            }
        }
    }

    private void notifyUploadScheduled (final int maxBatches)
    {
        if (Thread.currentThread() != mainThread)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run ()
                {
                    notifyUploadScheduled(maxBatches);
                }
            });
        }
        else
        {
            synchronized (listeners)
            {
                for (TrackerListener listener : listeners)
                {
                    listener.onUploadScheduled(maxBatches);
                }
            }
        }
    }

    private void notifyUploadStarted ()
    {
        if (Thread.currentThread() != mainThread)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run ()
                {
                    notifyUploadStarted();
                }
            });
        }
        else
        {
            synchronized (listeners)
            {
                for (TrackerListener listener : listeners)
                {
                    listener.onUploadStarted();
                }
            }
        }
    }

    private void notifyUploadStopped ()
    {
        if (Thread.currentThread() != mainThread)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run ()
                {
                    notifyUploadStopped();
                }
            });
        }
        else
        {
            synchronized (listeners)
            {
                for (TrackerListener listener : listeners)
                {
                    listener.onUploadStopped();
                }
            }
        }
    }
    //endregion

    //region ========= Misc ==========
    public int getPendingCount ()
    {
        // Returns -1 when the tracker was built without a queue.
        return eventQueue != null ? eventQueue.getPendingCount() : -1;
    }
    //endregion

}
