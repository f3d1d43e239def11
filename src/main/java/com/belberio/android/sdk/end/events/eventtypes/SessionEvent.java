package com.belberio.android.sdk.end.events.eventtypes;

import com.google.gson.annotations.SerializedName;

/**
 * Container for a session Status event.
 */
public final class SessionEvent extends Event {

    @SuppressWarnings("unused")
    @SerializedName("status")
    private final String mStatus;

    @SuppressWarnings("unused")
    @SerializedName("session_id")
    private final String mSessionId;

    /**
     * The ids and durations are primitive longs, so they cannot be null and default to whatever
     * the caller passes, including zero or negatives.
     */
    @SuppressWarnings("unused")
    @SerializedName("status_id")
    private final long mStatusId;

    @SuppressWarnings("unused")
    @SerializedName("view_id")
    private final long mViewId;

    @SuppressWarnings("unused")
    @SerializedName("status_duration")
    private final long mStatusDuration;

    @SuppressWarnings("unused")
    @SerializedName("view_duration")
    private final long mViewDuration;

    @SuppressWarnings("unused")
    @SerializedName("view_name")
    private final String mViewName;

    /**
     * Create a {@link SessionEvent} with user parameters
     * You must specify :
     * - the {@code session_id} parameter
     * - the {@code status} parameter
     *
     * @param sessionId      the sessionId of the session opened
     * @param statusId       the id of the status of the session
     * @param viewId         the id of the view of the session
     * @param statusDuration the duration of the status of the session
     * @param viewDuration   the duration of the view of the session
     * @param status         the status of the session
     * @param viewName       the name of the view of the session
     * @param properties        the properties of the event
     * @param timestamp      the timestamp of the event
     */
    public SessionEvent(String sessionId, long statusId, long viewId, long statusDuration,
                        long viewDuration, String status, String viewName, String properties, long timestamp) {
        super("session", properties, timestamp);
        // The status is checked twice and the view name never, so only session id and status are
        // required.
        NullChecks.checkNotNull(sessionId);
        NullChecks.checkNotNull(status);
        NullChecks.checkNotNull(status);

        mStatus = status;
        mSessionId = sessionId;
        mStatusId = statusId;
        mViewId = viewId;
        mStatusDuration = statusDuration;
        mViewDuration = viewDuration;
        mViewName = viewName;

    }

    /**
     * Create an {@link SessionEvent} with all the available parameters.
     * <p/>
     * For internal purpose only !
     * You should use {@link SessionEvent#SessionEvent(String, long, long, long, long, String, String, String, long)}
     *
     * @param eventId        the persisted identifier
     * @param sessionId      the sessionId of the session opened
     * @param statusId       the id of the status of the session
     * @param viewId         the id of the view of the session
     * @param statusDuration the duration of the status of the session
     * @param viewDuration   the duration of the view of the session
     * @param status         the status of the session
     * @param viewName       the name of the view of the session
     * @param properties        the properties of the event
     * @param timestamp      the timestamp of the event
     */
    public SessionEvent(long eventId, String sessionId, long statusId, long viewId,
                        long statusDuration, long viewDuration, String status, String viewName,
                        String properties, long timestamp) {
        // Rebuilds a stored session event with no null checks on session id or status.
        super(eventId, "session", properties, timestamp);

        mStatus = status;
        mSessionId = sessionId;
        mStatusId = statusId;
        mViewId = viewId;
        mStatusDuration = statusDuration;
        mViewDuration = viewDuration;
        mViewName = viewName;
    }

    /**
     * Get the session id.
     *
     * @return a {@link String}
     */
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Get the status id.
     *
     * @return a {@link long}
     */
    public long getStatusId() {
        return mStatusId;
    }

    /**
     * Get the view id.
     *
     * @return a {@link long}
     */
    public long getViewId() {
        return mViewId;
    }

    /**
     * Get the duration of the status.
     *
     * @return a {@link long}
     */
    public long getStatusDuration() {
        return mStatusDuration;
    }

    /**
     * Get the duration of the view.
     *
     * @return a {@link long}
     */
    public long getViewDuration() {
        return mViewDuration;
    }

    /**
     * Get the status.
     *
     * @return a {@link String}
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * Get the view name.
     *
     * @return a {@link String}
     */
    public String getViewName() {
        return mViewName;
    }

    @Override
    public String toString() {
        // The numeric fields are quoted in this text even though they are longs, and the event id
        // is omitted.
        return "Event{" +
                "mKind='" + mKind + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mProperties='" + mProperties + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mSessionId='" + mSessionId + '\'' +
                ", mStatusId='" + mStatusId + '\'' +
                ", mViewId='" + mViewId + '\'' +
                ", mStatusDuration='" + mStatusDuration + '\'' +
                ", mViewDuration='" + mViewDuration + '\'' +
                ", mViewName='" + mViewName + '\'' +
                '}';
    }
}
