/*
 * Holds the skip button's horizontal and vertical placement strings, which Gson reads from the
 * "horizontal" and "vertical" keys. Each is null when its key is absent.
 */
package com.belberio.android.sdk.end.djitads;

import com.google.gson.annotations.SerializedName;

/**
 * @hide
 */
final class InterstitialAdSkipGravity {
    @SerializedName(JSONKeys.HORIZONTAL)
    private String horizontal;

    @SerializedName(JSONKeys.VERTICAL)
    private String vertical;

    @Override
    public String toString() {
        return "InterstitialAdSkipGravity{" +
                "mSkipGravityH='" + horizontal + '\'' +
                ", mSkipGravityV='" + vertical + '\'' +
                '}';
    }

    /**
     * Returned as received; no values are checked here.
     */
    String getHorizontal() {
        return horizontal;
    }

    String getVertical() {
        return vertical;
    }

    /**
     * @hide
     */
    private static class JSONKeys {
        public static final String HORIZONTAL = "horizontal";
        public static final String VERTICAL = "vertical";
    }
}
