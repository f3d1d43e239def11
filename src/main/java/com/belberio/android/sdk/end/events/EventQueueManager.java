package com.belberio.android.sdk.end.events;

import android.app.Application;
import android.content.Context;

import com.belberio.android.sdk.end.EndManager;
import com.belberio.android.sdk.end.events.eventtypes.Event;
import com.belberio.android.sdk.end.events.storage.EventDatabase;
import com.belberio.android.sdk.end.events.storage.EventStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage the queue of event waiting to be stored into the database.
 */
class EventQueueManager {

    private static EventQueueManager instance;

    private final EventStore store;

    private EventQueueListener listener;
    private EventBlacklist blacklist;

    /**
     * This is an in-memory counter; it is reset from the store at startup and after each delete,
     * and raised by every accepted enqueue even when the insert fails.
     */
    private int pendingCount;

    /**
     * Create a shared instance of the {@link EventQueueManager}.
     *
     * @return shared instance
     */
    public static EventQueueManager getInstance(EventBlacklist blacklist) {
        if (instance == null)
            instance = new EventQueueManager(blacklist);

        return instance;
    }

    private EventQueueManager(EventBlacklist blacklist) {

        this.blacklist = blacklist;

        final EndManager manager;
        final Context context;
        final Application app;

        manager = EndManager.getInstance();

        context = manager.getContext();
        app = manager.getApplication();

        // Without a context or application there is no store, so every store call returns false
        // and loads return empty lists.
        if (context != null && app != null) {
            store = new EventDatabase(context);
            pendingCount = store.getPendingCount();
        } else {
            store = null;
        }
    }

    /**
     * Store (if not block) and build a new event depending on the parameter.
     *
     * @param event    new pending event
     * @param isForced if we should force endpoint to flush
     * @return if the build operation has succeeded
     */
    boolean enqueueEvent(Event event, boolean isForced) {

        boolean ok;

        ok = false;

        // At most 8000 pending events are kept
        if (pendingCount > 8000) {
            if (listener != null)
                listener.onEventStored(event, false);

        } else {

            pendingCount++;
            ok = storeEvent(event);

            if (listener != null)
                listener.onEventStored(event, ok);

            // A flush is requested every 20 pending events
            if (ok && (isForced || pendingCount % 20 == 0) && listener != null)
                listener.onFlushRequested(isForced);
        }

        return ok;
    }

    /**
     * Store (if not block) and build a new event depending on the parameter.
     *
     * @param events the list of new event
     * @return if the build operation has succeeded
     */
    boolean enqueueEvents(List<Event> events) {

        final int eventsCount;

        boolean ok;

        eventsCount = events.size();

        ok = false;

        // The whole batch is rejected if it would go over 8000; it is never partly stored.
        if (pendingCount + eventsCount > 8000) {
            if (listener != null)
                listener.onEventsStored(events, false);

        } else {

            pendingCount += eventsCount;
            ok = storeEvents(events);

            if (listener != null)
                listener.onEventsStored(events, ok);

            // Flushes fire only when the old count plus one is a multiple of 20. For example,
            // going from 19 to 25 triggers one, but going from 15 to 25 does not, even though it
            // crosses 20.
            if (ok && (pendingCount - eventsCount + 1) % 20 == 0 && listener != null)
                listener.onFlushRequested(false);
        }

        return ok;
    }

    /**
     * Load pending events from database.
     *
     * @param eventSize maximum event count
     * @param offset    offset of the paging
     * @return the loaded unsent pending event list in database
     */
    List<Event> loadEvents(int eventSize, int offset) {

        List<Event> events;

        if (store == null) {
            events = new ArrayList<>();
        } else {

            List<List<Long>> item = blacklist.getCategories();
            // The indexes follow the category order fixed in EventBlacklist: 2 is push and 3 is
            // duration.
            List<Long> advertisementIds = item.get(0);
            List<Long> basicIds = item.get(1);
            List<Long> durationIds = item.get(3);
            List<Long> pushIds = item.get(2);
            List<Long> sessionIds = item.get(4);

            events = store.loadEvents(eventSize, offset, advertisementIds, basicIds, durationIds, pushIds, sessionIds);
        }

        return events;
    }

    /**
     * Delete the list of given events from database.
     *
     * @param events events list to remove from database.
     */
    void deleteEvents(List<Event> events) {

        if (store != null) {
            store.deleteEvents(events);
            // The count is re-read from the store, so it drops increments that never made it to
            // disk.
            pendingCount = store.getPendingCount();
        }
    }

    /**
     * Return the amount of the events waiting to be sent to the endpoint.
     *
     * @return the amount of pending event
     */
    int getPendingCount() {
        return pendingCount;
    }

    /**
     * Set listener to be notified.
     *
     * @param listener listener of the event
     */
    void setListener(EventQueueListener listener) {
        this.listener = listener;
    }

    private boolean storeEvent(Event event) {
        return store != null && store.insertEvent(event);
    }

    private boolean storeEvents(List<Event> events) {
        return store != null && store.insertEvents(events);
    }

    /**
     * The listener interface for receiving EventQueue events.
     * The class that is interested in processing a EventQueue
     * event implements this interface, and the object created
     * with that class is registered with a component using the
     * component's {@link #setListener(EventQueueListener)} method. When
     * the EventQueue event occurs, that object's appropriate
     * method is invoked.
     */
    interface EventQueueListener {

        /**
         * On one events are being stored.
         *
         * @param event   event
         * @param success true if its stored
         */
        void onEventStored(Event event, boolean success);

        /**
         * On events are being stored.
         *
         * @param events  events
         * @param success true if its stored
         */
        void onEventsStored(List<Event> events, boolean success);

        /**
         * On flush is being requested.
         *
         * @param forced indicate if the flush request is forced by the user
         */
        void onFlushRequested(boolean forced);
    }
}
