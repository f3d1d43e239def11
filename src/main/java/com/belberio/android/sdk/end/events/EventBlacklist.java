/*
 * Keeps a shared, in-memory set of event ids grouped into five lists by event class, used to stop
 * those events from being saved or sent. addEvents and removeEvents edit the lists,
 * checkNotBlocked throws when any given event's id is listed, and getCategories hands the lists
 * out by position so pending events can be loaded. Edits and checks lock on categoryLists, so a
 * check never sees a half-applied batch.
 */
package com.belberio.android.sdk.end.events;

import com.belberio.android.sdk.end.events.eventtypes.AdvertisementEvent;
import com.belberio.android.sdk.end.events.eventtypes.BasicEvent;
import com.belberio.android.sdk.end.events.eventtypes.DurationEvent;
import com.belberio.android.sdk.end.events.eventtypes.Event;
import com.belberio.android.sdk.end.events.eventtypes.PushEvent;
import com.belberio.android.sdk.end.events.eventtypes.SessionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Manage blacklisted index for Event.
 * <p/>
 * This class is shared.
 */
class EventBlacklist {

    private static EventBlacklist instance;

    /**
     * One list per event class; adding never checks for duplicates, so the same id can appear more
     * than once.
     */
    private final List<Long> sessionEventIds;
    private final List<Long> durationEventIds;
    private final List<Long> basicEventIds;
    private final List<Long> pushEventIds;
    private final List<Long> advertisementEventIds;

    private final List<List<Long>> categoryLists;

    private EventBlacklist() {

        sessionEventIds = new ArrayList<>();
        durationEventIds = new ArrayList<>();
        basicEventIds = new ArrayList<>();
        pushEventIds = new ArrayList<>();
        advertisementEventIds = new ArrayList<>();

        categoryLists = new ArrayList<>();

        synchronized (categoryLists) {

            // These positions are fixed: 0 advertisement, 1 basic, 2 push, 3 duration, 4 session.
            // EventQueueManager.loadEvents reads the lists by these indexes, so reordering the
            // adds breaks that mapping.
            categoryLists.add(0, advertisementEventIds);
            categoryLists.add(1, basicEventIds);
            categoryLists.add(2, pushEventIds);
            categoryLists.add(3, durationEventIds);
            categoryLists.add(4, sessionEventIds);
        }
    }

    /**
     * Get the shared instance of the {@link EventBlacklist}.
     *
     * @return shared instance
     */
    static EventBlacklist getInstance() {
        // Created lazily on the first call; later calls return the same object, so every caller
        // shares one set of lists.
        if (instance == null)
            instance = new EventBlacklist();

        return instance;
    }

    /**
     * Add indexes to categorize an event and to be able to track or not its save depending
     * the event state (enable or disable).
     *
     * @param events Events to add.
     */
    void addEvents(List<Event> events) {

        synchronized (categoryLists) {
            for (Event event : events) {

                // Only the first matching type in this chain takes the id, so an event that is an
                // instance of several types is listed once. An event of none of these types is
                // skipped.
                if (event instanceof AdvertisementEvent)
                    advertisementEventIds.add(event.getEventId());
                else if (event instanceof BasicEvent)
                    basicEventIds.add(event.getEventId());
                else if (event instanceof DurationEvent)
                    durationEventIds.add(event.getEventId());
                else if (event instanceof SessionEvent)
                    sessionEventIds.add(event.getEventId());
                else if (event instanceof PushEvent)
                    pushEventIds.add(event.getEventId());
            }
        }
    }

    /**
     * Remove indexes to categorize an event and to be able to track or not its save depending
     * the event state (enable or disable).
     *
     * @param events Events to remove.
     */
    void removeEvents(List<Event> events) {

        synchronized (categoryLists) {
            for (Event event : events) {

                // The boxed Long makes remove match by value rather than by list position. It
                // drops only the first occurrence, so an id added twice stays listed until it is
                // removed twice.
                if (event instanceof AdvertisementEvent)
                    advertisementEventIds.remove(Long.valueOf(event.getEventId()));
                else if (event instanceof BasicEvent)
                    basicEventIds.remove(Long.valueOf(event.getEventId()));
                else if (event instanceof DurationEvent)
                    durationEventIds.remove(Long.valueOf(event.getEventId()));
                else if (event instanceof SessionEvent)
                    sessionEventIds.remove(Long.valueOf(event.getEventId()));
                else if (event instanceof PushEvent)
                    pushEventIds.remove(Long.valueOf(event.getEventId()));
            }
        }
    }

    /**
     * Test if the given list of event can be saved or no.
     *
     * @param events Events to test.
     */
    void checkNotBlocked(List<Event> events) {

        synchronized (categoryLists) {
            // Every event is checked against all five lists whatever its own type, so an id listed
            // in any category blocks it. The first hit throws, and an empty events list passes.
            for (Event e : events) {
                for (Long id : advertisementEventIds) {
                    if (e.getEventId() == id) {
                        throw new IllegalStateException("Do not send this event " + id);
                    }
                }
                for (Long id : basicEventIds) {
                    if (e.getEventId() == id) {
                        throw new IllegalStateException("Do not send this event " + id);
                    }
                }
                for (Long id : durationEventIds) {
                    if (e.getEventId() == id) {
                        throw new IllegalStateException("Do not send this event " + id);
                    }
                }
                for (Long id : sessionEventIds) {
                    if (e.getEventId() == id) {
                        throw new IllegalStateException("Do not send this event " + id);
                    }
                }
                for (Long id : pushEventIds) {
                    if (e.getEventId() == id) {
                        throw new IllegalStateException("Do not send this event " + id);
                    }
                }
            }
        }
    }

    /**
     * Locks on this object rather than on categoryLists and returns the list itself, so callers
     * read the live lists as later adds and removes change them.
     */
    synchronized List<List<Long>> getCategories() {
        return categoryLists;
    }
}
