package com.belberio.android.sdk.end.events.eventtypes;

import com.google.gson.annotations.SerializedName;

/**
 * Container for a duration event.
 */
public final class DurationEvent extends Event {

    /**
     * The duration is a plain long with no range check, so zero or negative values are stored and
     * serialized as given.
     */
    @SuppressWarnings("unused")
    @SerializedName("duration")
    protected final long mDuration;

    @SuppressWarnings("unused")
    @SerializedName("category")
    protected final String mCategory;

    @SuppressWarnings("unused")
    @SerializedName("action")
    protected final String mAction;

    @SuppressWarnings("unused")
    @SerializedName("label")
    protected final String mLabel;


    /**
     * Create an {@link DurationEvent} with all the available parameters.
     *
     * @param eventId   the persisted identifier
     * @param category  the category of the event
     * @param action    the action of the event
     * @param label     the label of the event
     * @param duration  the duration of the event
     * @param properties   the properties of the event
     * @param timestamp the timestamp of the event
     */
    public DurationEvent(long eventId, String category, String action, long duration, String label,
                         String properties, long timestamp) {
        // This is the only constructor, so every duration event carries an explicit event id and
        // its fields are never null-checked here.
        super(eventId, "duration", properties, timestamp);

        mDuration = duration;
        mCategory = category;
        mAction = action;
        mLabel = label;
    }

    /**
     * Get the action of the event.
     *
     * @return a {@link String}
     */
    public String getAction() {
        return mAction;
    }

    /**
     * Get the category of the event.
     *
     * @return a {@link String}
     */
    public String getCategory() {
        return mCategory;
    }

    /**
     * Get the label of the event.
     *
     * @return a {@link String}
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Get the duration of the event.
     *
     * @return a {@link long}
     */
    public long getDuration() {
        return mDuration;
    }
}
