package com.belberio.android.sdk.soundcloudsource.library.model2;

import com.google.gson.annotations.SerializedName;

/**
 * The tokens the SoundCloud OAuth server hands out for an authorization code or a refresh token.
 */
public class OAuthToken {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("scope")
    private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }
}
