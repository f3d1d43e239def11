/*
 * Request body for MailingService.subscribe; Gson writes each field under its SerializedName key,
 * so refererApp goes out as referer_app and countryCode as country_code.
 */
package com.belberio.android.sdk.mailing;

import com.google.gson.annotations.SerializedName;

class SubscriptionRequest {

    @SerializedName("email")
    private final String email;
    @SerializedName("referer_app")
    private final String refererApp;
    @SerializedName("subscriptions")
    private final String[] subscriptions;
    @SerializedName("platforms")
    private final String[] platforms;
    @SerializedName("country_code")
    private final String countryCode;

    /**
     * The arrays are stored as given, so later changes to the caller's arrays would show up in the
     * serialized body.
     */
    SubscriptionRequest(String email, String refererApp, String[] subscriptions, String[] platforms, String countryCode) {
        this.email = email;
        this.refererApp = refererApp;
        this.subscriptions = subscriptions;
        this.platforms = platforms;
        this.countryCode = countryCode;
    }
}
