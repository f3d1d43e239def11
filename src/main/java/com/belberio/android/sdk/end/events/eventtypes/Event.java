package com.belberio.android.sdk.end.events.eventtypes;

import com.google.gson.annotations.SerializedName;

/**
 * Container for an Event.
 */
public class Event {

    /**
     * Transient keeps the id out of Gson output; -1 marks an event built by the user constructor
     * that has no persisted id yet.
     */
    @SuppressWarnings("unused")
    private transient long eventId = -1L;

    @SuppressWarnings("unused")
    @SerializedName("kind")
    protected final String mKind;

    /**
     * Not final, unlike the other fields, so the timestamp can be reassigned after construction.
     */
    @SerializedName("time")
    protected long mTimestamp;

    @SuppressWarnings("unused")
    @SerializedName("properties")
    protected final String mProperties;

    /**
     * Create an {@link Event} with user parameters
     * You must specify the {@code kind} parameter
     *
     * @param kind       the kind of the event
     * @param properties the properties of the event
     * @param timestamp  the timestamp of the event
     */
    public Event(String kind, String properties,
                 long timestamp) {
        // Kind is the one field every subclass must supply; properties may be null.
        NullChecks.checkNotNull(kind);

        mKind = kind;
        mProperties = properties;
        mTimestamp = timestamp;
    }

    /**
     * Create an {@link Event} with all the available parameters.
     * <p/>
     * For internal purpose only !
     * You should use {@link Event#Event(String, String, long)}
     *
     * @param eventId    the persisted identifier
     * @param kind       the kind of the event
     * @param properties the properties of the event
     * @param timestamp  the timestamp of the event
     */
    public Event(long eventId, String kind, String properties,
                 long timestamp) {
        NullChecks.checkNotNull(kind);
        this.eventId = eventId;
        mKind = kind;
        mProperties = properties;
        mTimestamp = timestamp;
    }

    /**
     * Get the persisted identifier.
     *
     * @return a long
     */
    public long getEventId() {
        return eventId;
    }

    /**
     * Get the timestamp of the event.
     *
     * @return a {@link long}
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Get the properties of the event.
     *
     * @return a {@link String}
     */
    public String getProperties() {
        return mProperties;
    }

    @Override
    public String toString() {
        return "Event{" +
                "mId=" + eventId +
                ", mKind='" + mKind + '\'' +
                ", mProperties='" + mProperties + '\'' +
                ", mTimestamp=" + mTimestamp +
                '}';
    }
}
