package com.belberio.android.sdk.end.events.eventtypes;

import com.google.gson.annotations.SerializedName;

/**
 * Container for an Advertisement event.
 */
public final class AdvertisementEvent extends Event {

    /**
     * Gson writes each field under its SerializedName key, so renaming a Java field leaves the
     * JSON unchanged but changing the annotation changes the wire format.
     */
    @SuppressWarnings("unused")
    @SerializedName("ad_network")
    private final String mAdNetwork;

    @SuppressWarnings("unused")
    @SerializedName("placement")
    private final String mPlacement;

    @SuppressWarnings("unused")
    @SerializedName("advertiser_placement")
    private final String mAdvertiserPlacement;

    @SuppressWarnings("unused")
    @SerializedName("action")
    protected final String mAction;

    @SerializedName("advertisement_id")
    @SuppressWarnings("unused")
    private final String mAdvertisementId;

    @SuppressWarnings("unused")
    @SerializedName("error_code")
    private final String mErrorCode;

    @SuppressWarnings("unused")
    @SerializedName("error_message")
    private final String mErrorMessage;

    /**
     * Create an {@link AdvertisementEvent} with user parameters
     * You must specify :
     * - the {@code adNetwork} parameter
     * - the {@code placement} parameter
     * - the {@code advertiserPlacement} parameter
     * - the {@code action} parameter
     *
     * @param adNetwork          the network of the ad
     * @param placement          the placement of the ad
     * @param advertiserPlacement the advertiser placement
     * @param action             the action of the ad
     * @param advertisementId    advertisement id
     */
    public AdvertisementEvent(String adNetwork, String placement, String advertiserPlacement, String action,
                              String advertisementId, String errorCode, String errorMessage,
                              String properties, long timestamp) {
        // The kind "advertisement" is fixed here and checked non-null by the parent before the
        // four required ad fields are checked, so a missing ad field fails only after the parent
        // constructor has run.
        super("advertisement", properties, timestamp);
        // Only network, placement, advertiser placement and action are required; advertisement id,
        // error code and error message may be null.
        NullChecks.checkNotNull(adNetwork);
        NullChecks.checkNotNull(placement);
        NullChecks.checkNotNull(advertiserPlacement);
        NullChecks.checkNotNull(action);

        mAction = action;
        mAdNetwork = adNetwork;
        mPlacement = placement;
        mAdvertiserPlacement = advertiserPlacement;
        mAdvertisementId = advertisementId;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * Create an {@link AdvertisementEvent} with all the available parameters.
     * <p/>
     * For internal purpose only !
     * You should use {@link AdvertisementEvent#AdvertisementEvent(String, String, String, String, String, String, String, String, long)}
     *
     * @param eventId            the persisted identifier
     * @param adNetwork          the network of the ad
     * @param placement          the placement of the ad
     * @param advertiserPlacement the advertiser placement
     * @param action             the action of the ad
     * @param properties         the properties of the event
     * @param timestamp          the timestamp of the event
     */
    public AdvertisementEvent(int eventId, String adNetwork, String placement, String advertiserPlacement,
                              String action, String advertisementId, String errorCode, String errorMessage,
                              String properties, long timestamp) {
        // This path rebuilds a persisted event and skips the per-field null checks, so any field
        // may come back null.
        super(eventId, "advertisement", properties, timestamp);

        mAction = action;
        mAdNetwork = adNetwork;
        mPlacement = placement;
        mAdvertiserPlacement = advertiserPlacement;
        mAdvertisementId = advertisementId;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    /**
     * Get the action of the ad.
     *
     * @return a {@link String}
     */
    public String getAction() {
        // Returns the action; callers get the value mapped to "action".
        return mAction;
    }

    /**
     * Get the placement of the ad.
     *
     * @return a {@link String}
     */
    public String getPlacement() {
        return mPlacement;
    }

    /**
     * Get the advertiser placement.
     *
     * @return a {@link String}
     */
    public String getAdvertiserPlacement() {
        return mAdvertiserPlacement;
    }

    /**
     * Get the ad network.
     *
     * @return a {@link String}
     */
    public String getAdNetwork() {
        // Returns the ad network; callers get the value mapped to "ad_network".
        return mAdNetwork;
    }


    /**
     * @return the advertisementId
     */
    public String getAdvertisementId() {
        return mAdvertisementId;
    }

    /**
     * @return the errorCode
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        // The advertisement id is printed under the label mAdvertisementUuid, and the event id is
        // left out of this text.
        return "Event{" +
                "mKind='" + mKind + '\'' +
                ", mProperties='" + mProperties + '\'' +
                ", mTimestamp='" + mTimestamp + '\'' +
                ", mAdNetwork='" + mAdNetwork + '\'' +
                ", mPlacement='" + mPlacement + '\'' +
                ", mAdvertiserPlacement='" + mAdvertiserPlacement + '\'' +
                ", mAction='" + mAction + '\'' +
                ", mAdvertisementUuid='" + mAdvertisementId + '\'' +
                ", mErrorCode='" + mErrorCode + '\'' +
                ", mErrorMessage='" + mErrorMessage + '\'' +
                '}';
    }
}
