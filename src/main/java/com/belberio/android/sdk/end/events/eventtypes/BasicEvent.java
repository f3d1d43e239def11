package com.belberio.android.sdk.end.events.eventtypes;

import com.google.gson.annotations.SerializedName;

/**
 * Container for a basic event.
 */
public final class BasicEvent extends Event {


    @SuppressWarnings("unused")
    @SerializedName("category")
    protected final String mCategory;

    @SuppressWarnings("unused")
    @SerializedName("action")
    protected final String mAction;

    @SuppressWarnings("unused")
    @SerializedName("label")
    protected final String mLabel;

    @SuppressWarnings("unused")
    @SerializedName("value")
    protected final String mValue;

    /**
     * Create an {@link BasicEvent} with user parameters
     * You must specify :
     * - the {@code category} parameter
     * - the {@code action} parameter
     *
     * @param category  the category of the event
     * @param action    the action of the event
     * @param label     the label of the event
     * @param value     the value of the event
     * @param properties   the properties of the event
     * @param timestamp the timestamp of the event
     */
    public BasicEvent(String category, String action, String label, String value, String properties,
                      long timestamp) {
        // The kind is always "basic" for this type; category and action must be non-null, while
        // label and value may be null.
        super("basic", properties, timestamp);

        NullChecks.checkNotNull(category);
        NullChecks.checkNotNull(action);

        mCategory = category;
        mAction = action;
        mLabel = label;
        mValue = value;
    }

    /**
     * Create an {@link BasicEvent} with all the available parameters.
     * <p/>
     * For internal purpose only !
     * You should use {@link BasicEvent#BasicEvent(String, String, String, String, String, long)}
     *
     * @param eventId   the persisted identifier
     * @param category  the category of the event
     * @param action    the action of the event
     * @param label     the label of the event
     * @param value     the value of the event
     * @param properties   the properties of the event
     * @param timestamp the timestamp of the event
     */
    public BasicEvent(long eventId, String category, String action, String label,
                      String value, String properties, long timestamp) {
        // Rebuilds a stored event with its id and runs no null checks on category or action.
        super(eventId, "basic", properties, timestamp);

        mCategory = category;
        mAction = action;
        mLabel = label;
        mValue = value;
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
     * Get the value of the event.
     *
     * @return a {@link String}
     */
    public String getValue() {
        return mValue;
    }
}
