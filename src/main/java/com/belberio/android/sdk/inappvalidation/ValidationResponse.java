/*
 * Gson model of the decoded validation reply; matchesToken is true only when validated is set and
 * the reply's token equals the non-null token given.
 */
package com.belberio.android.sdk.inappvalidation;

import com.google.gson.annotations.SerializedName;

/**
 * Json model for response
 */
class ValidationResponse {

    @SerializedName("validated")
    private boolean validated;

    @SerializedName("token")
    private String token;

    public boolean matchesToken(String token) {
        return token != null && validated && token.equals(this.token);
    }

}
