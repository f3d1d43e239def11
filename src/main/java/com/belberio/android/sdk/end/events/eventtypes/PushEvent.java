package com.belberio.android.sdk.end.events.eventtypes;

import com.google.gson.annotations.SerializedName;

/**
 * Container for a Push event.
 */
public class PushEvent extends Event {
    @SuppressWarnings("unused")
    @SerializedName("push")
    private final String mPush;

    @SuppressWarnings("unused")
    @SerializedName("action")
    private final String mAction;

    /**
     * Create an {@link PushEvent} with user parameters
     * You must specify :
     * - the {@code action} parameter
     *
     * @param push       the id of the push
     * @param action     the action with the push
     * @param properties the properties of the event
     * @param timestamp  the timestamp of the event
     */
    public PushEvent(String push, String action, String properties, long timestamp) {
        // The kind "push" is fixed; only action is required, so the push id may be null.
        super("push", properties, timestamp);
        NullChecks.checkNotNull(action);

        mPush = push;
        mAction = action;
    }

    /**
     * Create an {@link PushEvent} with all the available parameters.
     * <p/>
     * For internal purpose only !
     * You should use {@link PushEvent#PushEvent(String, String, String, long)}
     *
     * @param eventId    the persisted identifier
     * @param push       the id of the push
     * @param action     the action with the push
     * @param properties the properties of the event
     * @param timestamp  the timestamp of the event
     */
    public PushEvent(long eventId, String push, String action,
                     String properties, long timestamp) {
        // Rebuilds a stored push event; neither push nor action is null-checked on this path.
        super(eventId, "push", properties, timestamp);

        mPush = push;
        mAction = action;
    }

    /**
     * Get the id of the push.
     *
     * @return a {@link String}
     */
    public String getPush() {
        return mPush;
    }

    /**
     * Get the action done with the push.
     *
     * @return a {@link String}
     */
    public String getAction() {
        return mAction;
    }
}
