/*
 * Sends the events held in EventQueueManager to the events API, one page of up to 80 events per
 * request. upload first checks that events are enabled, a network is connected, and an API key and
 * installation id exist. It then reports the start time to its listener, reads pages by offset and
 * passes each page to sendBatch. sendBatch registers the batch with EventBlacklist and enqueues an
 * asynchronous Retrofit call. A successful response reports the batch as uploaded, while an HTTP
 * error, a network failure, a missing body or send_events of false disables events in EndManager.
 */
package com.belberio.android.sdk.end.events;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.events.eventtypes.Event;
import com.belberio.android.sdk.end.networkstatus.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serial event uploader engine implementation.
 */
class DefaultEventUploader extends EventUploader
{
    private final List<EventTracker.TrackerListener> listeners = new ArrayList<>();

    private final EventTrackService eventsApi; // Events API
    private final EventBlacklist settings;

    private final EndManager sdk;
    private final Context context;

    private String appKey;
    private int appVersion;

    /**
     * eventsApi and appKey are set only when the SDK has both a context and an application;
     * otherwise eventsApi stays null and upload never sends anything.
     */
    DefaultEventUploader (EventBlacklist settings)
    {
        this.settings = settings;
        this.sdk = EndManager.getInstance();

        final Context context = sdk.getContext();
        final Application application = sdk.getApplication();
        this.context = context;

        if (context != null && application != null)
        {
            appVersion = EndManager.getInstance().getVersionCode();
            appKey = EndManager.getInstance().getApiKey();

            eventsApi = EventApiFactory.createRetrofit(sdk.isDebug()).create(EventTrackService.class);
        }
        else
        {
            eventsApi = null;
        }
    }

    @Override
    void upload (EventQueueManager eventQueue, int maxBatches)
    {
        final String installationId = sdk.getInstallationId();
        if (context != null && EndManager.getInstance().isEventEnabled() && NetworkUtils.isNetworkConnected(context) && eventsApi != null && appKey != null && !TextUtils.isEmpty(appKey) && installationId != null && !TextUtils.isEmpty(
                installationId))
        {
            UploadListener listener = this.listener;
            if (listener != null)
            {
                // EventTrackerImpl, as listener, stores this as the last upload time, which the
                // interval policy measures the next wait from.
                listener.onUploadTimeChanged(System.currentTimeMillis());
            }

            final List<Event> events = new ArrayList<>();
            int offset = 0;
            int batchCount = 0;
            do
            {
                // Counted before each page is loaded; the loop ends when the count passes
                // maxBatches or a load comes back empty.
                if (batchCount++ > maxBatches)
                {
                    break;
                }

                events.clear();
                // Pages by offset because uploaded events are deleted only later, on the dispatch
                // thread under the lock this upload runs under, so they are still in the queue
                // when the next page is read.
                events.addAll(eventQueue.loadEvents(80, offset));
                if (!events.isEmpty())
                {
                    sendBatch(appKey, installationId, eventsApi, events);
                }

                // E.g. pages of 80, 80 and 15 move offset to 80, 160 and 175; the next load is
                // empty and ends the loop.
                offset += events.size();
            }
            // stop once no more events are loaded
            while (!events.isEmpty());
        }
    }

    private void sendBatch (final String appKey, final String installationId, final EventTrackService service, final List<Event> events)
    {
        final List<Event> batch;
        // Copied because the caller clears and refills its list for the next page while this
        // request and its callback still use the batch.
        batch = new ArrayList<>(events);

        if (EndManager.getInstance().isDebug())
        {
            settings.checkNotBlocked(batch);
        }

        // Recorded in the store so that onEventsUploaded can remove these same events once the
        // server accepts them.
        settings.addEvents(batch);
        TrackRequest request = new TrackRequest(appVersion, appKey, installationId, batch);
        service.trackEvents(request).enqueue(new retrofit2.Callback<EventsResponse>()
        {
            @Override
            public void onResponse(retrofit2.Call<EventsResponse> call, retrofit2.Response<EventsResponse> response)
            {
                if (response.isSuccessful())
                {
                    if (listener != null)
                    {
                        // The listener removes these events from the store and the queue; this
                        // happens before the send_events flag is checked.
                        listener.onEventsUploaded(batch);
                    }

                    EventsResponse eventsResponse = response.body();
                    // A missing body is handled the same as send_events being false.
                    if (eventsResponse == null || !eventsResponse.isSendEvents())
                    {
                        EndManager.getInstance().disableEvents();
                    }
                }
                else
                {
                    EndManager.getInstance().disableEvents();
                }

            }

            @Override
            public void onFailure(retrofit2.Call<EventsResponse> call, Throwable t)
            {
                EndManager.getInstance().disableEvents();
            }
        });
    }

}
