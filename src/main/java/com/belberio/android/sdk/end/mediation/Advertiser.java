package com.belberio.android.sdk.end.mediation;

import com.google.gson.annotations.SerializedName;

/**
 * An advertiser network to request when calling requestAd().
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class Advertiser {

    @SerializedName("ad_network")
    private String network;
    @SerializedName("advertiser_placement")
    private String placement;
    @SerializedName("is_portrait")
    private Boolean portrait;
    // Milliseconds; zero or less disables the timeout.
    @SerializedName("timeout")
    private long timeout;

    /**
     * New instance.
     *
     * @param network   Name of the network.
     * @param placement Placement used for network you request.
     * @param timeoutMs The timeout in ms.
     */
    public Advertiser(String network, String placement, long timeoutMs) {
        this.network = network;
        this.placement = placement;
        this.timeout = timeoutMs;
    }

    /**
     * @return The name of the advertising network.
     */
    public String getNetwork() {
        return network;
    }

    /**
     * @return The placement of the advertiser.
     */
    public String getPlacement() {
        return placement;
    }

    /**
     * @return The maximum timeout for this request. -1 for the "oguri" network.
     */
    public long getTimeout() {
        // The oguri network always reports -1, turning its timeout off whatever value was stored.
        return (network != null && "oguri".equals(network)) ? -1 : timeout;
    }

    @Override
    public String toString() {
        return "Advertiser{" +
                "mAdNetwork='" + network + '\'' +
                ", mAdvertiserPlacement='" + placement + '\'' +
                ", mIsForPortrait=" + portrait +
                ", mTimeout=" + timeout +
                '}';
    }

    /**
     * @return True if the advertiser is for phone portrait. False if for landscape.
     * Null if the advertiser network is not expecting strict orientation.
     */
    Boolean getPortrait() {
        // Boxed so the JSON may leave orientation unset.
        return portrait;
    }

}
