package com.belberio.android.sdk.end.events.storage;

import com.belberio.android.sdk.end.events.eventtypes.Event;

import java.util.List;

/**
 * Persistent queue of the events waiting for upload.
 */
public interface EventStore {

    int getPendingCount();

    boolean insertEvent(Event event);

    /**
     * Stores all the events or none.
     */
    boolean insertEvents(List<Event> events);

    /**
     * Loads a page of stored events, oldest first, rebuilt with their persisted ids. The page is
     * taken before the excluded ids (events being uploaded) are left out of it.
     *
     * @param limit  page size
     * @param offset index of the page's first stored event
     */
    List<Event> loadEvents(int limit, int offset, List<Long> advertisementIds, List<Long> basicIds,
                           List<Long> durationIds, List<Long> pushIds, List<Long> sessionIds);

    void deleteEvents(List<Event> events);
}
